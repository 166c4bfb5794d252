/*
 * Shows a paged list of school notices fetched through HttpLoginInterface, with pull-down refresh
 * and pull-up load-more. onCreateView wires the back button, list and adapter, then starts the
 * first load. The refresh listener callbacks route into accessData, which parses the JSON response
 * into SchoolNoticeModel items in the adapter. mLastId and mLastLength carry paging state between
 * requests.
 */
package com.elleza.ztcnative.school.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.ui.OnRefreshListener;
import com.elleza.ztcnative.common.ui.RefreshListView;
import com.elleza.ztcnative.login.http.HttpLoginInterface;
import com.elleza.ztcnative.school.adapter.SchoolNoticeAdapter;
import com.elleza.ztcnative.school.model.SchoolNoticeModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNoticeFragment extends Fragment implements OnRefreshListener {

    private RefreshListView mListView;
    private SchoolNoticeAdapter mAdapter;
    private ImageView mNoDataImage;
    /**
     * Id of the last notice appended, sent as the cursor for the next load-more request and reset
     * to 0 on refresh.
     */
    private int mLastId = 0;
    /**
     * Item count of the most recent response, which onLoadingMore compares with REQUEST_LENGTH to
     * decide whether another page may exist.
     */
    private int mLastLength = 0;
    private static final int REQUEST_LENGTH = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school_notice, container, false);
        TextView backText = (TextView) view.findViewById(R.id.school_notice_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mNoDataImage = (ImageView) view.findViewById(R.id.school_notice_noData);
        mListView = (RefreshListView) view.findViewById(R.id.school_notice_listView);
        mAdapter = new SchoolNoticeAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        // The first load uses the load-more path, so an empty response with an empty adapter shows
        // the no-data image.
        accessData(false, true);
        return view;
    }

    /**
     * 网络获取通知列表
     *
     * @param isRefresh true:下拉刷新   false:上拉加载更多
     */
    private void accessData(final boolean isRefresh, boolean isFirst) {
        // A refresh re-requests everything currently shown from the start, so 30 loaded notices
        // come back in one request of 30 rather than shrinking to one page of 10; load-more asks
        // for one page.
        int length = (isRefresh ? mAdapter.getCount() : REQUEST_LENGTH);
        mLastId = (isRefresh ? 0 : mLastId);
        HttpLoginInterface.getInstance(getActivity()).getSchoolNoticeList(mLastId, length, isFirst, new HttpCallbacks() {
            @Override
            public void onSuccess(Object object) throws JSONException {
                if (isRefresh) {
                    mListView.hideHeaderView();
                    // Models are cleared only after a successful response, so a failed refresh
                    // leaves the old list on screen.
                    mAdapter.getModels().clear();
                } else {
                    mListView.hideFooterView();
                }
                JSONArray jsonArray = new JSONArray((String) object);
                mLastLength = jsonArray.length();
                // An empty first load or load-more with nothing shown hides the list and shows the
                // no-data image.
                if (mLastLength == 0 && !isRefresh && mAdapter.getCount() == 0) {
                    mNoDataImage.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                } else if (mLastLength == 0) {
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "暂无更多通知", Toast.LENGTH_SHORT).show();
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        SchoolNoticeModel model = new SchoolNoticeModel();
                        // The loop overwrites mLastId per item, leaving it at the id of the last
                        // element, which becomes the next cursor.
                        mLastId = jsonObject.getInt("id");
                        model.setId(mLastId);
                        model.setName(jsonObject.getString("publisher"));
                        model.setTime(jsonObject.getString("lastUpdateTimeStr"));
                        model.setTitle(jsonObject.getString("title"));
                        mAdapter.getModels().add(model);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String message) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                // The callback does not record which indicator was shown, so both are hidden.
                mListView.hideFooterView();
                mListView.hideHeaderView();
            }

            @Override
            public void onNetFailed() {
                mListView.hideFooterView();
                mListView.hideHeaderView();
            }
        });
    }

    @Override
    public void onDownPullRefresh() {
        accessData(true, false);
    }

    @Override
    public void onLoadingMore() {
        // A short last page, such as 7 of 10, means the server had no more notices, so the footer
        // is hidden without another request.
        if (mLastLength < REQUEST_LENGTH) {
            mListView.hideFooterView();
        } else {
            accessData(false, false);
        }
    }
}
