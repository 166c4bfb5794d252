// Stand-in for the Baidu map SDK's BaiduMap: keeps the own location, the map status and the overlays.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    private MapStatus status = new MapStatus(new LatLng(Double.parseDouble(System.getProperty("ztc.lat", "30.25920")),
            Double.parseDouble(System.getProperty("ztc.lng", "120.13080"))), 12);
    private MyLocationData locationData;
    private final List<Overlay> overlays = new ArrayList<>();
    private OnMapClickListener clickListener;

    /**
     * This is ignored in this stub; in the SDK it turns on the own-location layer, without which
     * setMyLocationData shows nothing.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /** A click at (x, y) of a w x h view: the point's place at the status's zoom (256 px tiles). */
    void click(float x, float y, int w, int h) {
        if (clickListener != null) {
            double degreesPerPixel = 360 / (256 * Math.pow(2, status.zoom));
            double lat = status.target.latitude - (y - h / 2f) * degreesPerPixel * Math.cos(Math.toRadians(status.target.latitude));
            double lng = status.target.longitude + (x - w / 2f) * degreesPerPixel;
            clickListener.onMapClick(new LatLng(lat, lng));
        }
    }
}
