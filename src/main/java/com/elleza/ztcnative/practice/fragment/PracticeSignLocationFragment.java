/*
 * Lets the user pick a point on a map and hands it back to the calling activity as a result. The
 * starting point comes from the launching intent: a stored LatLng under "mapLocation" (unless
 * "research" is true), else a search text under "locationStr", else the device location, which
 * needs runtime permission and arrives as a "com.elleza.get.location" broadcast from
 * GetLocationService. Map taps, location broadcasts and geocoding results all go through
 * resetLocation, which keeps a single marker in mMarker, and the confirm control returns that
 * marker's position. A text search runs an HTTP geocoding request on a background thread and posts
 * the outcome back to the UI thread, with the search button disabled and the confirm control
 * hidden while the request is in flight.
 */
package com.elleza.ztcnative.practice.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.plugin.location.GetLocationService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PracticeSignLocationFragment extends Fragment {
    private TextView mSureText;
    private MapView mMapView;
    private EditText mSearchEdit;
    private Button mSearchButton;
    private ProgressBar mProgressBar;

    /**
     * Request code that onRequestPermissionsResult checks to recognise the answer to this
     * fragment's location permission request.
     */
    private final int MY_PERMISSIONS_REQUEST_LOCATION_CODE = 110;
    private BaiduMap mBaiduMap;
    /**
     * The one marker on the map, or null until a location has been set; onSureClick refuses to
     * finish while it is null.
     */
    private Marker mMarker;
    /**
     * Geocoder base URL, which the ztc.geocoder system property can override, followed by fixed
     * query parameters; searchByStr appends the URL-encoded search text to the trailing address=
     * parameter, and onSuccess parses the output=json response.
     */
    private final String SEARCH_URL = System.getProperty("ztc.geocoder", "http://api.map.baidu.com/geocoder/v2") + "/?mcode=" +
            "YOUR_MCODE;" + "com.elleza.ztcnative&" +
            "ak=YOUR_BAIDU_AK&output=json&address=";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_sign_location, container, false);
        TextView backText = (TextView) view.findViewById(R.id.practice_sign_location_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        mSureText = (TextView) view.findViewById(R.id.practice_sign_location_sure);
        mSureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSureClick();
            }
        });
        mSearchButton = (Button) view.findViewById(R.id.practice_sign_location_searchButton);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches whatever is in the edit field; the text watcher below makes the button
                // clickable only while that text is non-empty.
                searchByStr(mSearchEdit.getText().toString());
                InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard using the window token of the fragment's root view (the outer
                // view, not the clicked button).
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
        // Starts unclickable because the edit field starts empty; setting text in initLocation
        // fires the watcher, and searchByStr then disables the button again during the request.
        mSearchButton.setClickable(false);
        mSearchEdit = (EditText) view.findViewById(R.id.practice_sign_location_edit);
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Uses the same pairing as setSearchButtonEnable: empty text disables the button
                // and switches it to the greyed background.
                if (charSequence.toString().length() == 0) {
                    mSearchButton.setClickable(false);
                    mSearchButton.setBackgroundResource(R.drawable.login_button_click_unable);
                } else {
                    mSearchButton.setClickable(true);
                    mSearchButton.setBackgroundResource(R.drawable.login_button);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mProgressBar = (ProgressBar) view.findViewById(R.id.practice_sign_location_progress);

        mMapView = (MapView) view.findViewById(R.id.practice_sign_location_map);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap moves only the marker and leaves the camera where it is, so the area the
                // user is looking at stays in view.
                resetLocation(latLng, false);
            }
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        // Must be registered before initLocation, which may start the service that sends this
        // broadcast; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter("com.elleza.get.location");
        getActivity().registerReceiver(locationReceiver, filter);
        initLocation();
        return view;
    }

    @Override
    public void onPause() {
        // The map view needs to be told about lifecycle changes; onPause, onResume and onDestroy
        // each forward to it.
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
        mMapView.onDestroy();
        mMapView = null;
        getActivity().unregisterReceiver(locationReceiver);

        super.onDestroy();
    }

    private void onSureClick() {
        // With no marker, no location has been chosen yet, so a toast says so and the screen stays
        // open.
        if (mMarker == null) {
            Toast.makeText(getActivity(), "还未确定位置", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            // The caller reads the chosen LatLng under the same "mapLocation" key that
            // initLocation reads on the way in.
            intent.putExtra("mapLocation", mMarker.getPosition());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    // 初始化地图位置
    private void initLocation() {
        LatLng mapLocation = getActivity().getIntent().getParcelableExtra("mapLocation");
        String searchStr = getActivity().getIntent().getStringExtra("locationStr");
        boolean research = getActivity().getIntent().getBooleanExtra("research", false);
        // Priority example: with mapLocation set and research false, the map centres on it; with
        // research true, the stored point is ignored and a locationStr of at least two characters
        // is searched; otherwise the device location is requested.
        if (mapLocation != null && (!research)) {

            resetLocation(mapLocation, true);
        } else if (searchStr != null && searchStr.length() > 1) {
            mSearchEdit.setText(searchStr);
            searchByStr(searchStr);
        } else {
            requestLocationRuntimePermissions();
        }
    }

    /**
     * Starts GetLocationService only when both fine and coarse location are granted; if either is
     * missing, both are requested and the answer comes back in onRequestPermissionsResult.
     */
    public void requestLocationRuntimePermissions() {
        boolean havePermissions = true;
        // 判断是否具备权限
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission
                .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


            havePermissions = false;
        }

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission
                .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            havePermissions = false;
        }

        // 已经具备权限
        if (havePermissions) {

            getActivity().startService(new Intent(getActivity(), GetLocationService.class));

        } else {
            // 没有权限，去申请
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
                            .ACCESS_COARSE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION_CODE
            );

        }
    }

    // 权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION_CODE) {
            // Both permissions must be granted, in the order requested; an empty result array or
            // any denial shows an error toast, and no location is fetched.
            if (grantResults.length == 2 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                getActivity().startService(new Intent(getActivity(), GetLocationService.class));

            } else {
                Toast.makeText(getActivity(), "权限错误，无法正常工作", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The service sends its BDLocation under this key; a broadcast without it is ignored.
            BDLocation bdLocation = intent.getParcelableExtra("com.elleza.get.location.key");
            if (bdLocation == null) {
                return;
            }
            LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            // A device fix moves the camera as well as the marker.
            resetLocation(latLng, true);
        }
    };

    // 更新地图位置
    private void resetLocation(LatLng latLng, boolean move) {
        // When move is true, the camera recentres on the point at zoom level 18; map taps pass
        // false and only relocate the marker.
        if (move) {
            MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(18).build();
            MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
            mBaiduMap.setMapStatus(statusUpdate);
        }

        // The old marker is removed first, so at most one marker is on the map and mMarker always
        // refers to the visible one.
        if (mMarker != null) {
            mMarker.remove();
        }
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable
                .practice_sign_map_mark);
        // The marker is draggable, and onSureClick reads getPosition() at confirm time rather than
        // a stored LatLng.
        OverlayOptions options = new MarkerOptions().position(latLng).icon(descriptor).draggable
                (true);
        mMarker = (Marker) mBaiduMap.addOverlay(options);
    }

    // 按关键字搜索位置
    private void searchByStr(String string) {
        // Locks the UI before the thread starts; every exit from run() ends in onSuccess or
        // onError, and both restore the progress bar, the confirm control and the search button on
        // the UI thread.
        mProgressBar.setVisibility(View.VISIBLE);
        mSureText.setVisibility(View.INVISIBLE);
        setSearchButtonEnable(false);
        // Network I/O runs on a plain background thread; views are touched only from Runnables
        // posted back with runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    // UTF-8 URL encoding makes spaces and non-ASCII text safe to append to
                    // address=; for example "a b" becomes "a+b".
                    String search = URLEncoder.encode(string, "utf-8");
                    String search_URL = SEARCH_URL + search;
                    URL url = new URL(search_URL);
                    con = (HttpURLConnection) url.openConnection();
                    con.setAllowUserInteraction(false);
                    con.setInstanceFollowRedirects(true); //设置该连接自动处理重定向
                    // Only the connect timeout is set; reads keep the connection's default
                    // timeout.
                    con.setConnectTimeout(5000);
                    con.setRequestMethod("GET");
                    // Any status other than 200 is reported as a service error and is not parsed.
                    if (con.getResponseCode() == 200) {
                        onSuccess(con.getInputStream());
                    } else {
                        onError();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    onError();
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * Runs on the search thread: it reads the whole body, parses it, and posts only the resulting
     * point to the UI thread.
     */
    private void onSuccess(InputStream inputStream) throws IOException, JSONException {
        StringBuilder stringBuilder = new StringBuilder();
        byte[] bytes = new byte[1024];
        int n;
        while ((n = inputStream.read(bytes)) != -1) {
            stringBuilder.append(new String(bytes, 0, n));
        }
        JSONObject jsonObject = new JSONObject(stringBuilder.toString());
        final LatLng lng;
        // Status "0" means a match, and result.location's lat/lng become the new point; any other
        // status yields null, which the UI step reports as no result.
        if (jsonObject.getString("status").equals("0")) {
            JSONObject pointObject = jsonObject.getJSONObject("result").getJSONObject("location");
            lng = new LatLng(pointObject.getDouble("lat"), pointObject.getDouble("lng"));
        } else {
            lng = null;
        }

        // If the fragment has detached before the response arrives, getActivity() is null and the
        // result is dropped without touching any views.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.INVISIBLE);
                mSureText.setVisibility(View.VISIBLE);
                setSearchButtonEnable(true);
                if (lng != null) {
                    resetLocation(lng, true);
                } else {
                    // Asks the user to refine the keywords.
                    Toast.makeText(activity, "未搜索出结果，请优化关键字", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Called from the search thread; restores the same UI state as onSuccess and then shows a
     * service-unavailable toast.
     */
    private void onError() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.INVISIBLE);
                mSureText.setVisibility(View.VISIBLE);
                setSearchButtonEnable(true);
                Toast.makeText(activity, "搜索服务异常，请稍后再试", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Applies the same clickable and background pairing as the text watcher, used to lock and
     * unlock the button around a search.
     */
    private void setSearchButtonEnable(boolean bEnable) {
        if (bEnable) {
            mSearchButton.setClickable(true);
            mSearchButton.setBackgroundResource(R.drawable.login_button);
        } else {
            mSearchButton.setClickable(false);
            mSearchButton.setBackgroundResource(R.drawable.login_button_click_unable);
        }
    }
}
