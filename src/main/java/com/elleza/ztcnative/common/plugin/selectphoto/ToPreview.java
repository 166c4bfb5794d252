/*
 * Routes a tap on a photo grid position either to the multi-image selector or to a preview of one
 * picked image. start compares the tapped position with the number of images in the given Bimp.
 * getPhotoList turns that selection into the file paths the selector starts with.
 */
package com.elleza.ztcnative.common.plugin.selectphoto;

import android.app.Fragment;
import android.content.Intent;

import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;

/**
 * Function:  切换到预览或者查看大图
 */
public class ToPreview {

    public static void start(Fragment fragment, int position, int limit, int minSize, boolean isJustShowCamera, Bimp bimp, String frag) {
        // A position equal to the list size is the slot after the last picked image, so it opens
        // the selector; any smaller index previews the image at that index.
        if (position == bimp.tempSelectBitmap.size()) {
            Intent intent = new Intent(fragment.getActivity(), ImagesSelectorActivity.class);
            // max number of images to be selected
            intent.putExtra("selector_max_image_number", limit);
            // min size of image which will be shown; to filter tiny images (mainly icons)
            intent.putExtra("selector_min_image_size", minSize);
            // show camera or not
            intent.putExtra("selector_show_camera", isJustShowCamera);
            // pass current selected images as the initial value
            intent.putStringArrayListExtra("selector_initial_selected_list", getPhotoList(bimp));
            // start the selector
            fragment.startActivityForResult(intent, REQUEST_PREVIEW);
        } else {
            Intent intent = new Intent(fragment.getActivity(), PhotoPreviewActivity.class);
            intent.putExtra("position", "1");
            intent.putExtra("ID", position);
            intent.putExtra("from",frag);
            fragment.startActivity(intent);
        }
    }

    /**
     * Request code for the selector launch; the result comes back to the fragment's
     * onActivityResult with this code.
     */
    public static final int REQUEST_PREVIEW = 21;

    private static ArrayList<String> getPhotoList(Bimp bimp) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < bimp.tempSelectBitmap.size(); i++) {
            ImageItem item = bimp.tempSelectBitmap.get(i);
            if (item.isUrl()) {
                // Remote items are passed as their cached file, using the same last-segment
                // mapping that ImageItem.getBitmap reads from.
                String url = "/data/data/com.elleza.ztcnative/cache/" + item.imagePath.substring(item.imagePath.lastIndexOf("/") + 1);
                list.add(url);
            } else {
                list.add(item.getImagePath());
            }
        }

        return list;
    }

}
