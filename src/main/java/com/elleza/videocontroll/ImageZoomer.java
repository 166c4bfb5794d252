/*
 * Touch listener that lets a user drag an ImageView's image with one finger and pinch-scale it
 * with two, writing the result into the view's image Matrix. After the first layout it records the
 * view and drawable sizes and calls fixCenter, which stretches the image to fill the view at the
 * origin and turns panning off. Lifting a pointer after a pinch runs afterZoom. That method scales
 * back up to at least the view size, clamps the offset to the view bounds, and stores the scaled
 * size and whether panning is allowed. Drag moves are clamped against the offset saved at touch
 * down, and canLeft, canRight and canMove report whether the last drag stayed between both
 * horizontal edges.
 */
package com.elleza.videocontroll;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 图片放大器
 */

public class ImageZoomer implements View.OnTouchListener {

    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

    private ImageView imgview;
    /**
     * viewWidth and viewHeight are the view size, and imageWidth and imageHeight are the drawable
     * bounds. currWidth and currHeight hold the scaled size from the last afterZoom and set the
     * drag limits.
     */
    private int viewWidth;
    private int viewHeight;
    private int imageWidth;
    private int imageHeight;
    private int currWidth;
    private int currHeight;
    private Matrix matrix = new Matrix();
    /**
     * The matrix as it was when the gesture began. Each move rebuilds from it, so deltas are
     * measured from the start and do not add up.
     */
    private Matrix savedMatrix = new Matrix();

    int mode = NONE;

    PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Finger spacing when the second pointer went down. The pinch scale is newDist / oldDist.
     */
    float oldDist = 1f;
    /**
     * Set only by afterZoom when the scaled image is larger than the view on either axis.
     * fixCenter clears it.
     */
    private boolean moveable = false;
    private boolean canleft = false;
    private boolean canright = false;

    public ImageZoomer(ImageView view) {
        this.imgview = view;
        imgview.setOnTouchListener(this);
        imgview.setScaleType(ImageView.ScaleType.MATRIX);

        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                // Removing itself makes this run once, on the first layout. It needs a drawable
                // already set on the view.
                imgview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                viewWidth = imgview.getWidth();
                viewHeight = imgview.getHeight();
                imageWidth = imgview.getDrawable().getBounds().width();
                imageHeight = imgview.getDrawable().getBounds().height();
                fixCenter();
            }
        });
    }

    /**
     * Euclidean distance between pointers 0 and 1.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.performClick();
                matrix.set(imgview.getImageMatrix());
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                // Stores the image's x and y offset at touch down. Drag clamping is measured from
                // it.
                setPoint(savedMatrix, savedPoint);
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Pointers 10 px apart or closer are ignored, since the ratio from such a small
                // distance is unstable.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Any pointer going up ends the gesture. Later moves change nothing until a new
                // ACTION_DOWN, and afterZoom tidies the scale and position.
                mode = NONE;
                afterZoom();
                break;
            case MotionEvent.ACTION_MOVE:

                if (mode == DRAG) {
                    if (moveable) {
                        matrix.set(savedMatrix);
                        float dx = event.getX() - start.x;
                        float dy = event.getY() - start.y;
                        // A positive maxright means the image is narrower than the view, so
                        // horizontal drag is frozen.
                        float maxright = viewWidth - currWidth;
                        if (maxright > 0) {
                            dx = 0;
                        } else {
                            float maxleft = 0;
                            float offsetleft = savedPoint.x + dx;
                            // With a view 1080 wide and an image 1620 wide, maxright is -540. A
                            // saved x of -100 and dx of -600 give -700, which is past -540, so dx
                            // becomes -440 and the image stops at its right edge.
                            if (offsetleft < maxright) {
                                dx = maxright - savedPoint.x;
                                canright = false;
                            } else if (offsetleft > maxleft) {
                                // The left edge has been reached, so canleft is cleared.
                                dx = maxleft - savedPoint.x;
                                canleft = false;
                            } else {
                                canleft = true;
                                canright = true;
                            }
                        }

                        // The same clamp applies vertically, but without edge flags.
                        float maxLowerBand = viewHeight - currHeight;
                        if (maxLowerBand > 0) {
                            dy = 0;
                        } else {
                            float maxTopBand = 0;
                            float offsetY = savedPoint.y + dy;
                            if (offsetY < maxLowerBand) { // 想要向上移超过最大极限
                                dy = maxLowerBand - savedPoint.y;
                            } else if (offsetY > maxTopBand) {// 想要向下移的时候超过最大极限
                                dy = maxTopBand - savedPoint.y;
                            }
                        }
                        matrix.postTranslate(dx, dy);
                    }
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Scales relative to the spacing at pointer down, about the midpoint saved
                        // then. Going from 200 to 300 px gives 1.5.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                imgview.setImageMatrix(matrix);
                break;
        }
        // Returning false leaves the view's own touch handling running as well.
        return false;
    }

    public boolean canLeft(){
        return canleft;
    }

    public boolean canRight(){
        return canright;
    }

    /**
     * Stretches each axis on its own so the image exactly fills the view, which can distort its
     * shape, then moves it to 0,0. values[0] and values[4] are the x and y scale. An image 540x960
     * at scale 1 in a 1080x1920 view gets a zoom of 2 on both axes.
     */
    public void fixCenter() {
        boolean changed = false;
        matrix.set(imgview.getImageMatrix());
        float[] values = new float[9];
        matrix.getValues(values);

        float curScaleX = values[0];
        float curScaleY = values[4];
        float currentImageWidth = imageWidth * curScaleX;
        float currentImageHeight = imageHeight * curScaleY;
        float widthzoom = viewWidth / currentImageWidth;
        float heightzoom = viewHeight / currentImageHeight;

        if (widthzoom != 1 || heightzoom != 1) {
            currentImageWidth *= widthzoom;
            currentImageHeight *= heightzoom;
            matrix.postScale(widthzoom, heightzoom);
            matrix.getValues(values);
            changed = true;
        }

        float top = values[Matrix.MTRANS_Y];
        float left = values[Matrix.MTRANS_X];

        float targetLeft = 0;
        float targetTop = 0;

        if (targetLeft != left || targetTop != top) {
            matrix.postTranslate(targetLeft - left, targetTop - top);
            changed = true;
        }
        if (changed) {
            imgview.setImageMatrix(matrix);
        }
        // Panning ends up off. currWidth and currHeight are not updated here.
        moveable = false;
        canleft = moveable;
        canright = moveable;
    }

    /**
     * Runs when a pointer lifts. If either side is smaller than the view, both axes are rescaled
     * to the view size, so an image 1620x900 in a 1080x1920 view becomes 1080x1920, with x scaled
     * by 0.667 and y by 2.133.
     */
    private void afterZoom() {
        boolean changed = false;
        matrix.set(imgview.getImageMatrix());
        float[] values = new float[9];
        matrix.getValues(values);

        float curScaleX = values[0];
        float curScaleY = values[4];
        float currentImageWidth = imageWidth * curScaleX;
        float currentImageHeight = imageHeight * curScaleY;

        if (currentImageWidth < viewWidth || currentImageHeight < viewHeight) {
            float widthzoom = viewWidth / currentImageWidth;
            float heightzoom = viewHeight / currentImageHeight;
            currentImageWidth *= widthzoom;
            currentImageHeight *= heightzoom;
            matrix.postScale(widthzoom, heightzoom);// 如果小于view的尺寸，会放大到view尺寸
            matrix.getValues(values);
            changed = true;
        }

        float top = values[Matrix.MTRANS_Y];
        float left = values[Matrix.MTRANS_X];

        float targetLeft = left;
        float targetTop = top;
        // Keeps the offset between view size minus image size and 0, so no empty strip shows at
        // any edge.
        if (targetLeft > 0) {
            targetLeft = 0;
        } else if (targetLeft < viewWidth - currentImageWidth) {
            targetLeft = viewWidth - currentImageWidth;
        }
        if (targetTop > 0) {
            targetTop = 0;
        } else if (targetTop < viewHeight - currentImageHeight) {
            targetTop = viewHeight - currentImageHeight;
        }

        if (targetLeft != left || targetTop != top) {
            matrix.postTranslate(targetLeft - left, targetTop - top);
            changed = true;
        }
        if (changed) {
            imgview.setImageMatrix(matrix);
        }

        // Rounded sizes become the drag limits. Panning is enabled when either side is larger than
        // the view.
        currHeight = Math.round(currentImageHeight);
        currWidth = Math.round(currentImageWidth);
        if (currHeight > viewHeight || currWidth > viewWidth) {
            moveable = true;
        } else {
            moveable = false;
        }
        canleft = moveable;
        canright = moveable;
    }

    /**
     * True only after a drag that stayed strictly between both horizontal limits, or right after
     * afterZoom enables panning.
     */
    public boolean canMove() {
        return canleft && canright;
    }

    /**
     * Matrix x and y offset copied at the last ACTION_DOWN.
     */
    PointF savedPoint = new PointF();

    /**
     * Copies MTRANS_X and MTRANS_Y from m into p.
     */
    private void setPoint(Matrix m, PointF p) {
        float[] values = new float[9];
        m.getValues(values);
        float top = values[Matrix.MTRANS_Y];
        float left = values[Matrix.MTRANS_X];
        p.x = left;
        p.y = top;
    }
}
