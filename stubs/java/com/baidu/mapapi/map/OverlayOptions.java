// Stand-in for the Baidu map SDK's OverlayOptions: makes the overlay that BaiduMap.addOverlay places.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay create();
}
