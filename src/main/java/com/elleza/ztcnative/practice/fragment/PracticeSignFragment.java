/*
 * Runs the location sign-in screen: it shows a Baidu map, requests periodic location fixes, and
 * lets the user sign in with the current position or open the leave and detail screens.
 * onCreateView binds the views, creates the LocationClient in initMap and fetches existing sign
 * records. Locating starts only once both location permissions are granted, either immediately or
 * in onRequestPermissionsResult. The isFirstLocation flag links the listeners: the location
 * callback adopts the next fix that has address data and clears the flag, the refresh button sets
 * it again, and sign-in is refused while it is set. A successful sign-in records the local date
 * through saveSign and shows the sign-success image.
 */
package com.elleza.ztcnative.practice.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.util.FileUtil;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.practice.activity.PracticeDetailActivity;
import com.elleza.ztcnative.practice.activity.PracticeLeaveActivity;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;
import com.elleza.ztcnative.practice.ui.ButtonWaveAnimation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class PracticeSignFragment extends Fragment {
    private static final int LOCATION_TIME = 6;  // 定位刷新时间（秒）
    /**
     * True means "waiting for a fix". The next fix with address data is adopted into mLocation and the texts, and
     * sign-in is refused until that happens. The refresh button sets it back to true.
     */
    private boolean isFirstLocation = true;      // 是否第一次定位
    private MapView mMapView;                    // 地图view
    private BaiduMap mBaiduMap;                  // 地图
    public LocationClient mLocationClient;       // 百度定位类
    public MyLocationListener mMyLocationListener; // 定位监听
    private BDLocation mLocation;                // 定位数据
    private ImageView mSuccessImage;             // 签到成功图片
    private TextView mLocationText;              // 地点信息
    private TextView mDurationText;              // 描述信息
    private ImageView mUpdateImage;              // 刷新图片
    private RotateAnimation mAnimation;          // 更新动画
    private ImageView mWave1;                    // 波纹1
    private ImageView mWave2;                    // 波纹2

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_sign, container, false);
        // 返回键
        TextView backText = (TextView) view.findViewById(R.id.practice_sign_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // 实习详情
        ImageView signDetail = (ImageView) view.findViewById(R.id.practice_sign_detail);
        signDetail.setOnClickListener(detailListener);
        // 签到成功
        mSuccessImage = (ImageView) view.findViewById(R.id.practice_sign_success);
        // 地点，描述
        mLocationText = (TextView) view.findViewById(R.id.practice_sign_localText);
        mDurationText = (TextView) view.findViewById(R.id.practice_sign_durationText);
        // 更新
        mUpdateImage = (ImageView) view.findViewById(R.id.practice_sign_updateImage);
        // Created once and reused: the refresh button restarts it and the first adopted fix
        // cancels it.
        mAnimation = getRotateAnimation();
        LinearLayout updateLinear = (LinearLayout) view.findViewById(R.id.practice_sign_update);
        updateLinear.setOnClickListener(updateListener);
        // 请假
        LinearLayout leaveLinear = (LinearLayout) view.findViewById(R.id.practice_sign_leave);
        leaveLinear.setOnClickListener(leaveListener);
        // 波纹
        mWave1 = (ImageView) view.findViewById(R.id.practice_sign_wave1);
        mWave2 = (ImageView) view.findViewById(R.id.practice_sign_wave2);
        // 签到
        ImageView mSignImage = (ImageView) view.findViewById(R.id.practice_sign_sign);
        // Order matters below: the wave images must be bound before initSignInfo starts their
        // animation. initMap must also run before requestLocationRuntimePermissions, which starts
        // the client initMap creates.
        mSignImage.setOnClickListener(signListener);
        // 地图初始化
        initMap(view);
        // 获取签到信息
        initSignInfo();
        // 定位权限检查
        requestLocationRuntimePermissions();
        return view;
    }

    /**
     * 地图初始化
     */
    private void initMap(View view) {
        mMapView = (MapView) view.findViewById(R.id.practice_sign_map);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        // The listener is registered here, before the client is started in
        // requestLocationRuntimePermissions or onRequestPermissionsResult.
        mLocationClient.registerLocationListener(mMyLocationListener);
        initLocation();
    }

    /**
     * 百度定位初始化
     */
    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        // 定位模式：高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 坐标类型：百度经纬度坐标
        option.setCoorType("bd09ll");
        // 定位请求间隔，单位ms
        option.setScanSpan(LOCATION_TIME * 1000);
        // 使用gps
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        // 需要位置描述、POI列表和地址信息
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIsNeedAddress(true);
        // 不允许模拟GPS
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }

    // 定位监听类
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // mMapView is set to null in onDestroy, so fixes delivered after destruction are
            // ignored.
            if (location != null && mMapView != null){
                // Every fix moves the location marker, using the fix radius as accuracy and a
                // fixed direction of 100; only the block below depends on isFirstLocation.
                MyLocationData LocData = new MyLocationData
                        .Builder().accuracy(location.getRadius())
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(LocData);
                // A fix is adopted only while waiting and only when it carries both an address and
                // a description. Fixes without them leave the flag set and the refresh image
                // spinning.
                if (isFirstLocation && location.getAddrStr() != null
                        && location.getLocationDescribe() != null) { // 第一次定位
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // Centers the map on the fix at zoom level 18.
                    MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(18).build();
                    MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
                    mBaiduMap.setMapStatus(update);
                    // The address text drops its first two characters and the description drops
                    // its first one. signListener applies the same cuts to the submitted text, so
                    // the two stay consistent.
                    mLocationText.setText(location.getAddrStr().substring(2));
                    mDurationText.setText(location.getLocationDescribe().substring(1));
                    // 停止定位动画
                    mAnimation.cancel();
                    isFirstLocation = false;
                    // Assigned in the same block that clears the flag, so once isFirstLocation is
                    // false, mLocation is non-null for signListener.
                    mLocation = location;
                }
            }
        }
    }

    /*
    定位权限检查，已授权则开始定位，否则申请权限
    */
    public void requestLocationRuntimePermissions(){
        // Both fine and coarse location must be granted. If either is missing, both are requested
        // together, and the result arrives in this fragment's onRequestPermissionsResult.
        int isAllowed = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        int isAllowed2 = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        if(isAllowed == PackageManager.PERMISSION_GRANTED &&
                isAllowed2 == PackageManager.PERMISSION_GRANTED){
            // start begins the periodic requests configured in initLocation; requestLocation asks
            // for a fix right away.
            mLocationClient.start();
            mLocationClient.requestLocation();
            return;
        }else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == MY_PERMISSIONS_REQUEST_LOCATION_CODE){
            // Locating starts only when exactly two results come back and both are granted. A
            // denial of either, or the empty array of a cancelled request, shows the
            // permission-error toast and no fixes arrive.
            if(grantResults.length == 2 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                mLocationClient.start();
                mLocationClient.requestLocation();
            }else{
                Toast.makeText(getActivity(), "权限错误，无法正常工作", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Ties requestPermissions to its result callback; results carrying any other code are ignored
     * there.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION_CODE = 110;

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The client is stopped before the map is destroyed. Nulling mMapView makes any late fix
        // fail the null check in onReceiveLocation.
        mLocationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    /**
     * 获取签到信息
     */
    private void initSignInfo() {
        // Starts the wave animations on the two images bound in onCreateView, then asks the server
        // for the sign records.
        ButtonWaveAnimation animation = new ButtonWaveAnimation();
        animation.setWaveAnimation(mWave1);
        animation.setWaveAnimation(mWave2);
        HttpPracticeInterface.getInstance(getActivity()).getSignInfo(new HttpCallbacks() {
            @Override
            public void onNetFailed() {

            }

            @Override
            public void onSuccess(Object object) throws JSONException {
                String resultStr = (String) object;
                // An empty string or "[]" means no records, and the success image stays as the
                // layout defines it. Otherwise only the last array element is examined. A
                // checkInType equal to PracticeDetailFragment.TYPE_SIGN shows the sign drawable,
                // and any other value shows the leave drawable.
                if(resultStr.length() > 0 && !resultStr.equals("[]")){
                    JSONArray resultArray = new JSONArray(resultStr);
                    int checkInType = resultArray.getJSONObject(resultArray.length()-1).getInt("checkInType");
                    if(checkInType == PracticeDetailFragment.TYPE_SIGN){
                        // 签到
                        mSuccessImage.setVisibility(View.VISIBLE);
                        mSuccessImage.setImageResource(R.drawable.practice_sign_sucess);
                    }else {
                        // 请假
                        mSuccessImage.setVisibility(View.VISIBLE);
                        mSuccessImage.setImageResource(R.drawable.practice_leave_sucess);
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 实习详情点击事件
     */
    View.OnClickListener detailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(getActivity(), PracticeDetailActivity.class));
        }
    };

    /**
     * 请假点击事件
     */
    View.OnClickListener leaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(getActivity(), PracticeLeaveActivity.class));
        }
    };

    /**
     * 更新点击事件
     */
    View.OnClickListener updateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored while a fix is already awaited, so repeated taps neither restart the
            // animation nor change state. Otherwise the spin restarts, and the next qualifying fix
            // replaces mLocation and both texts.
            if(!isFirstLocation) {
                mUpdateImage.startAnimation(mAnimation);
                isFirstLocation = true;
            }
        }
    };

    /**
     * 签到点击事件
     */
    View.OnClickListener signListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sign-in is refused with a toast while waiting for a fix, including after a refresh
            // until a new fix is adopted.
            if(isFirstLocation){
                Toast.makeText(getActivity(),"暂无定位信息",Toast.LENGTH_SHORT).show();
            }else {
                String addressStr = mLocation.getAddrStr().substring(2);
                String durationStr = mLocation.getLocationDescribe().substring(1);
                // Joins the trimmed address and the trimmed description with a semicolon. For
                // example, address "XYabc" and description "Zdef" give "abc;def".
                String combineStr = addressStr +";"+ durationStr;
                // The latitude and longitude sent come from UtilFunction.bd_decrypt applied to the
                // stored fix, while the altitude is read from the stored fix itself.
                BDLocation bdLocation = UtilFunction.bd_decrypt(mLocation);
                // The callbacks use the captured application context rather than getActivity,
                // which can return null if the reply arrives after the fragment is detached.
                final Context appContext = getActivity().getApplicationContext();
                HttpPracticeInterface.getInstance(getActivity()).
                        submitSignInfo(bdLocation.getLatitude(),bdLocation.getLongitude(),
                                mLocation.getAltitude(), combineStr, new HttpCallbacks() {
                            @Override
                            public void onNetFailed() {

                            }

                            @Override
                            public void onSuccess(Object object) throws JSONException {
                                Toast.makeText(appContext,"签到成功",Toast.LENGTH_SHORT).show();
                                // The local date is recorded only after the server reports
                                // success. The image is made visible and shows the sign
                                // drawable.
                                saveSign(appContext);
                                mSuccessImage.setVisibility(View.VISIBLE);
                                mSuccessImage.setImageResource(R.drawable.practice_sign_sucess);
                            }

                            @Override
                            public void onError(String error) {
                                Toast.makeText(appContext,error,Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    };

    /**
     * 保存签到信息
     */
    public static void saveSign(Context context){
        // Formats the current time as year-month-day and writes it under "practice_last_sign"
        // through FileUtil.putStr2Sp, replacing any earlier value. Several sign-ins on the same
        // day write the same string. Being static, it needs only a Context.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);//设置日期格式
        String presentTime = df.format(new Date(System.currentTimeMillis()));// 当前系统时间
        FileUtil.putStr2Sp(context,"practice_last_sign",presentTime);
    }

    /**
     * 获取旋转动画
     */
    private RotateAnimation getRotateAnimation(){
        // Rotates about the view's center from 2160 to 0 degrees, which is six full backward turns
        // per cycle. Over the 6000 ms duration that makes one turn per second, repeating until
        // onReceiveLocation calls cancel.
        RotateAnimation animation = new RotateAnimation(2160, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(LOCATION_TIME * 1000);
        animation.setFillAfter(false);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }
}
