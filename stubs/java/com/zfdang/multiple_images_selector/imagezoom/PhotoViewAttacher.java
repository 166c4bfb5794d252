// Stand-in for the multiple-images-selector's PhotoViewAttacher: only its tap listener is used.
package com.zfdang.multiple_images_selector.imagezoom;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        /** x and y are the tap's place as fractions of the view's width and height. */
        void onPhotoTap(View view, float x, float y);
    }
}
