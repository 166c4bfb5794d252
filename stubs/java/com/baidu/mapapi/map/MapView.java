// Stand-in for the Baidu map SDK's MapView: a plain view (no map is drawn) holding a BaiduMap; a click reports its place.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MapView extends ViewGroup {

    private final BaiduMap map = new BaiduMap();
    private float touchX = -1;
    private float touchY = -1;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8E4D8);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // a click without a touch (e.g. performClick) is at the centre
                map.click(touchX < 0 ? getWidth() / 2f : touchX, touchY < 0 ? getHeight() / 2f : touchY, getWidth(), getHeight());
                touchX = -1;
                touchY = -1;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
