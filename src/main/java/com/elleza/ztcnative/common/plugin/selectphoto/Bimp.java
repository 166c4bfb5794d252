/*
 * Holds the images picked so far as a list of ImageItem entries, with an int field named max.
 */
package com.elleza.ztcnative.common.plugin.selectphoto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Function:  临时选择的图片信息
 */
public class Bimp implements Serializable {
    public int max = 0;
    // 这里装入所有选择的图片信息
    public ArrayList<ImageItem> tempSelectBitmap = new ArrayList<>();
}
