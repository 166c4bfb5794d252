/*
 * Finds the device's location and lists the users near it. onCreateView opens a progress dialog
 * that cannot be cancelled, and onResume registers locationReceiver for the
 * "com.elleza.get.location" broadcast and then starts GetLocationService once both location
 * permissions are held. When a location arrives, the receiver closes the dialog, runs the location
 * through UtilFunction.bd_decrypt, asks getAroundFriend for nearby users and rebuilds mFriendList
 * and the list's adapter. A pull-down starts the service again, so a fresh broadcast reloads the
 * list; loading more fetches nothing and only hides the footer after two seconds. mIsFirst is true
 * until the first successful response.
 */
package com.elleza.ztcnative.practice.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.easemob.chatuidemo.DemoHelper;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.plugin.location.GetLocationService;
import com.elleza.ztcnative.common.ui.CustomProgressDialog;
import com.elleza.ztcnative.common.ui.OnRefreshListener;
import com.elleza.ztcnative.common.ui.RefreshListView;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.practice.adapter.PracticeFriendAdapter;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;
import com.elleza.ztcnative.practice.model.PracticeFriendModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PracticeFriendSearch
 */
public class PracticeFriendSearchFragment extends Fragment implements OnRefreshListener {

    // 对话框
    private CustomProgressDialog mProgressDialog;

    // 控件
    private RefreshListView mRefreshListView;
    /**
     * The same list object is cleared and refilled on each successful response, and every adapter
     * wraps it.
     */
    private List<PracticeFriendModel> mFriendList;

    // 刷新标志
    private boolean mIsFirst = true;

    // 定位权限申请状态码
    private static final int MY_PERMISSIONS_REQUEST_LOCATION_CODE = 110;


    //===============================================================================================
    // 重写函数
    //===============================================================================================


    /**
     * 加载布局文件
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState savedInstanceState
     * @return 返回值
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        View view = inflater.inflate(R.layout.fragment_practice_search_friend, container, false);

        // 返回按钮一
        TextView backText = (TextView) view.findViewById(R.id.practice_friend_search_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // 搜索好友列表
        mRefreshListView = (RefreshListView) view.findViewById(R.id.practice_friend_search_listView);
        // The fragment receives both the pull-down and the load-more callbacks of the list.
        mRefreshListView.setOnRefreshListener(this);
        mRefreshListView.setRefreshType(2);
        mFriendList = new ArrayList<>();

        // 显示定位的进度条
        mProgressDialog = CustomProgressDialog.createDialog(getActivity());
        mProgressDialog.setMessage("正在定位...");
        mProgressDialog.setCancelable(false);
        // Not cancelable. The dialog is dismissed when a location broadcast reaches
        // locationReceiver, or when the location permission is refused.
        mProgressDialog.show();

        return view;
    }

    /**
     * 下拉刷新，重新定位
     */
    @Override
    public void onDownPullRefresh() {

        // 启动服务
        getActivity().startService(new Intent(getActivity(), GetLocationService.class));
    }

    /**
     * 开始加载更多
     */
    @Override
    public void onLoadingMore() {
        // No further page is requested; the footer is hidden after two seconds, and the empty
        // message means no toast is shown.
        updateDoNothing(false, "");
    }

    /**
     * 生命周期
     */
    @Override
    public void onResume() {
        super.onPause();

        // 注册位置广播
        IntentFilter filter = new IntentFilter();
        // The receiver only sees broadcasts with this action, the same key under which onReceive
        // reads the location extra.
        filter.addAction("com.elleza.get.location");
        // The receiver is registered on each resume and unregistered in onPause, and each resume
        // also runs the permission check and starts the service again, so each return to this
        // screen triggers a new location lookup.
        getActivity().registerReceiver(locationReceiver, filter);

        // 申请定位权限
        requestLocationRuntimePermissions();
    }

    /**
     * 生命周期
     */
    @Override
    public void onPause() {
        super.onResume();

        // 注销广播
        getActivity().unregisterReceiver(locationReceiver);
    }

    /**
     * 申请定位权限
     */
    public void requestLocationRuntimePermissions() {
        // 判断定位权限是否被用户授权
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // 已经授权了,启动服务
            getActivity().startService(new Intent(getActivity(), GetLocationService.class));
        } else {
            // 未获得权限
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION_CODE);
        }
    }

    /**
     * 请求权限结果
     * @param requestCode 请求码
     * @param permissions 权限
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION_CODE) {
            // Both location permissions must be granted; otherwise no location broadcast will
            // come, so the non-cancelable dialog is closed here.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // 申请定位权限成功,启动服务
                getActivity().startService(new Intent(getActivity(), GetLocationService.class));
            } else {
                // 申请定位权利失败
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(), "权限错误，无法正常工作", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 位置广播接受者
    BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        // Each broadcast, whether from the first lookup, a resume or a pull-down, sends a new
        // nearby-users query, and the search values 5000 and Integer.MAX_VALUE are passed as they
        // are.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 取消进度条
            mProgressDialog.dismiss();

            // 获取坐标位置
            BDLocation location = intent.getParcelableExtra("com.elleza.get.location.key");

            // 解密
            BDLocation ggLocation = UtilFunction.bd_decrypt(location);

            // 计算范围，查询请求
            HttpPracticeInterface.getInstance(getActivity()).getAroundFriend(ggLocation.getLatitude(), ggLocation.getLongitude(), 5000, Integer.MAX_VALUE, mIsFirst, new HttpCallbacks() {
                @Override
                public void onSuccess(Object object) throws JSONException {
                    // The reply is parsed as a JSON array string; any other shape throws
                    // JSONException out of onSuccess.
                    JSONArray jsonArray = new JSONArray((String) object);

                    // 清除标志
                    mIsFirst = false;

                    // 清空表格
                    mFriendList.clear();

                    // 如果不含有记录
                    if (jsonArray.length() == 0) {
                        // 设置为可见
                        ImageView imageView = (ImageView) getActivity().findViewById(R.id.practice_friend_search_zero);
                        // An empty result shows the zero-results image over an empty list.
                        imageView.setVisibility(View.VISIBLE);
                        // An empty result still sets an adapter over the cleared list, so rows
                        // from an earlier result disappear.
                        mRefreshListView.setAdapter(new PracticeFriendAdapter(getActivity(), mFriendList));
                        // Hiding the header ends the pull-down refresh in both branches.
                        mRefreshListView.hideHeaderView();

                    } else {
                        // A non-empty result hides the zero-results image that an earlier empty
                        // result may have shown.
                        getActivity().findViewById(R.id.practice_friend_search_zero).setVisibility(View.GONE);
                        // 遍历记录
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            // 获取项目
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // 距离
                            String distance = jsonObject.getString("distance");
                            // Only the digits before the first dot are kept, then "m" is added:
                            // "1234.56" becomes "1234m" and "800" becomes "800m".
                            if (distance.contains("."))
                                distance = distance.substring(0, distance.indexOf(".")) + "m";
                            else
                                distance += "m";

                            // 用户id
                            JSONObject userJson = jsonObject.getJSONObject("user");
                            // A missing key here throws JSONException, which stops the loop and
                            // leaves the remaining rows unadded.
                            String realName = userJson.getString("realName");
                            String photo = userJson.getString("photo");
                            // The user's userName value is used as the id, so the friend check
                            // matches it against the keys of the contact list.
                            String userId = userJson.getString("userName");

                            // 是否是好友？
                            boolean isFriend = false;
                            // The contact list is only checked while logged in; otherwise every
                            // row is shown as not a friend.
                            if (DemoHelper.getInstance().isLoggedIn()) {
                                isFriend = DemoHelper.getInstance().getContactList().containsKey(userId);
                            }

                            // 生成项目对象
                            PracticeFriendModel model = new PracticeFriendModel(photo, realName, distance, userId, isFriend);

                            // 加入列表
                            mFriendList.add(model);
                        }

                        // 添加适配器
                        PracticeFriendAdapter adapter = new PracticeFriendAdapter(getActivity(), mFriendList);
                        // A new adapter is built on each success rather than updating the old one.
                        mRefreshListView.setAdapter(adapter);
                        mRefreshListView.hideHeaderView();
                    }
                }

                // The server's message is shown, and the header is hidden so the pull-down does
                // not stay open.
                @Override
                public void onError(String message) {
                    // 相关错误提示
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    mRefreshListView.hideHeaderView();
                }

                @Override
                public void onNetFailed() {
                    // A network failure only ends the pull-down, with no message.
                    mRefreshListView.hideHeaderView();
                }
            });
        }
    };


    //===============================================================================================
    // 功能函数
    //===============================================================================================

    /**
     * 延时2秒后隐藏刷新视图，并显示提示
     */
    private void updateDoNothing(final boolean isHead, final String message) {
        // 睡眠2秒
        new AsyncTask<Void, Void, Void>() {
            // The two-second wait runs on a background thread so the UI thread is not blocked.
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // isHead chooses whether the header or the footer is hidden once the wait is over.
                if(isHead){
                    mRefreshListView.hideHeaderView();
                }else{
                    mRefreshListView.hideFooterView();
                }
                // An empty message shows no toast.
                if (message.length() > 0) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
