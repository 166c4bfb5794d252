// Stand-in for the multiple-images-selector's zoomable PhotoView: a plain image view (no zoom) that reports taps.
package com.zfdang.multiple_images_selector.imagezoom;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private float tapX = 0.5f;
    private float tapY = 0.5f;

    public PhotoView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fractions here are of the whole view, not of the shown photo as in PhotoView, and
        // nothing zooms.
        tapX = event.getX() / getWidth();
        tapY = event.getY() / getHeight();
        return super.onTouchEvent(event);
    }

    public void setOnPhotoTapListener(final PhotoViewAttacher.OnPhotoTapListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPhotoTap(v, tapX, tapY);
            }
        });
    }
}
