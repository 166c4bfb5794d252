// Stand-in for the Baidu map SDK's Overlay: something placed on a BaiduMap.
package com.baidu.mapapi.map;

public class Overlay {

    BaiduMap map;

    public void remove() {
        map.removeOverlay(this);
    }
}
