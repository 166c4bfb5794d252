/*
 * Started service that gets one location fix from the Baidu location SDK, broadcasts it and then
 * stops itself. The client is built once, on the first start, with high-accuracy mode, GPS on and
 * the coordinate type set. Every start call, including a repeat while a fix is pending, calls
 * start on that same client.
 */
package com.elleza.ztcnative.common.plugin.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Function:  定位一次，以广播"com.elleza.get.location"发出位置（百度坐标）
 */
public class GetLocationService extends Service {

    /**
     * Receivers register for this action and read the location object from the extra key below.
     */
    public static final String ACTION_LOCATION = "com.elleza.get.location";
    public static final String EXTRA_LOCATION = "com.elleza.get.location.key";

    private LocationClient mLocationClient;

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; callers use startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setOpenGps(true);
            mLocationClient.setLocOption(option);
            mLocationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // The first callback ends the run: it broadcasts the result, stops location
                    // updates and shuts the service down, so one fix is delivered per run.
                    Intent broadcast = new Intent(ACTION_LOCATION);
                    broadcast.putExtra(EXTRA_LOCATION, location);
                    sendBroadcast(broadcast);
                    mLocationClient.stop();
                    stopSelf();
                }
            });
        }
        mLocationClient.start();
        // If the process is killed before a fix arrives, the system does not recreate the service.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mLocationClient.stop();
        super.onDestroy();
    }
}
