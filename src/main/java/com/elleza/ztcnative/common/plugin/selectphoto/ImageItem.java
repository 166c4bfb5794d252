/*
 * Describes one picked image, local or remote, and decodes it into a downsampled Bitmap on first
 * use. getBitmap chooses the file to read and hands it to revitionImageSize. A remote entry is
 * read from the app cache directory, under the last segment of its path. revitionImageSize decodes
 * once for bounds only and again at a power-of-two sample size, and the result is kept for later
 * calls.
 */
package com.elleza.ztcnative.common.plugin.selectphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Function:  选择的图片
 */
public class ImageItem {

    //图片的id
    public String imageId;
    //图片的路径和用于显示的缩略图
    public String imagePath;
    public String thumbnailPath;
    //被选择的状态
    public boolean isSelected = false;
    //自己添加的url判断图片是否为网路图片，网络图片则为true，本地则为false
    private boolean isUrl;
    //图片的bitmap
    private Bitmap bitmap;

    public ImageItem(String imagePath, boolean isUrl) {
        this.imagePath = imagePath;
        this.isUrl = isUrl;
    }

    public Bitmap getBitmap() {
        // A null result, from a missing file or an IOException, is not cached, so the next call
        // tries to decode again.
        if (bitmap == null) {
            try {
                bitmap = revitionImageSize(isUrl
                        ? "/data/data/com.elleza.ztcnative/cache/" + imagePath.substring(imagePath.lastIndexOf("/") + 1)
                        : imagePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public boolean isUrl() {
        return isUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    //计算获取并显示的大小
    public Bitmap revitionImageSize(String path) throws IOException {
        Bitmap bitmap = null;
        File file = new File(path);
        if (file.exists()) {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Finds the smallest shift i at which both sides fit within 1000 pixels. For
            // 3000x2000, i=1 gives 1500x1000, which still fails on width, so i becomes 2 (750x500)
            // and inSampleSize is 4.
            int i = 0;
            while (true) {
                if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000)) {
                    break;
                }
                i++;
            }
            // A new stream is opened because the bounds pass has already consumed and closed the
            // first one.
            BufferedInputStream decodeIn = new BufferedInputStream(new FileInputStream(new File(path)));
            options.inSampleSize = (int) Math.pow(2.0, i);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(decodeIn, null, options);
            decodeIn.close();
        }
        return bitmap;
    }

}
