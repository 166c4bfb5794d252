/*
 * Shows a paged list of class messages in a pull-to-refresh list, fetching pages from the server
 * through getClassInfo and appending parsed ClassInfoModel rows to the adapter. onCreateView
 * builds the empty adapter and issues the first load, while pull-down and scroll-to-end route into
 * accessData with different flags. mLastId and mLastLength carry paging state between requests:
 * the id of the last row received and the size of the last page. Leaving through the back text
 * first reports read message ids with sendReadMessage, then finishes the activity.
 */
package com.elleza.ztcnative.school.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.login.http.HttpLoginInterface;
import com.elleza.ztcnative.school.activity.ClassChooseActivity;
import com.elleza.ztcnative.school.adapter.ClassInfoAdapter;
import com.elleza.ztcnative.school.model.ClassInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassInfoFragment extends Fragment implements OnRefreshListener {

    /**
     * Page size, and also the threshold onLoadingMore uses to decide whether another page may
     * exist.
     */
    private static final int EVERY_LENGTH = 8;
    private RefreshListView mListView;
    private ImageView mNoDataImage;
    private ClassInfoAdapter mAdapter;
    /**
     * Paging cursor passed as the first argument to getClassInfo: -1 for the first load, 0 after a
     * refresh, otherwise the id of the last row parsed.
     */
    private int mLastId = -1;
    /**
     * Number of rows in the last non-empty response; it is reset to 0 when a load-more returns
     * nothing, so further scrolling only hides the footer.
     */
    private int mLastLength = 0;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school_class,
                container, false);
        mListView = (RefreshListView) view.findViewById(R.id.school_class_list);
        mNoDataImage = (ImageView) view.findViewById(R.id.school_class_noData);
        
        TextView backText = (TextView) view
                .findViewById(R.id.school_class_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReadMessage();
                getActivity().finish();
            }
        });
        
        ImageView sendImage = (ImageView) view
                .findViewById(R.id.school_class_send);
        sendImage.setOnClickListener(sendListener);
        // Students cannot compose; INVISIBLE hides the icon but keeps its layout space.
        if (UtilFunction.isStudent(getActivity())) {
            sendImage.setVisibility(View.INVISIBLE);
        }
        
        mListView.setOnRefreshListener(this);
        List<ClassInfoModel> models = new ArrayList<ClassInfoModel>();
        mAdapter = new ClassInfoAdapter(getActivity(), models);
        mListView.setAdapter(mAdapter);
        // Initial load: both flags false, which is the only case where getClassInfo receives true
        // as its fourth argument.
        accessData(false, false);
        return view;
    }

    /**
     * Requests one page and merges it into the adapter: isLoadingMore continues after the current
     * cursor, isRefresh reloads from cursor 0, and with both false it is the first load.
     */
    private void accessData(final boolean isLoadingMore, final boolean isRefresh) {
        int length = EVERY_LENGTH;
        if (isRefresh) {
            // A refresh re-fetches everything currently shown so the list does not shrink: with 20
            // rows shown it asks for 20, with 3 shown it asks for 8.
            length = Math.max(mAdapter.getCount(), EVERY_LENGTH);
            mLastId = 0;
        }
        HttpLoginInterface.getInstance(getActivity()).getClassInfo(mLastId,
                length, "", (!isLoadingMore && !isRefresh ? true : false),
                new HttpCallbacks() {
                    @Override
                    public void onSuccess(Object object) throws JSONException {
                        mListView.hideFooterView();
                        mListView.hideHeaderView();
                        String jsonStr = (String) object;
                        // Any body shorter than five characters, such as "[]", counts as no data;
                        // on a first load or a refresh this hides the list and shows the empty
                        // image.
                        if ((jsonStr.length() < 5) && (!isLoadingMore)) {
                            mListView.setVisibility(View.GONE);
                            mNoDataImage.setVisibility(View.VISIBLE);
                        } else if ((jsonStr.length() < 5) && (isLoadingMore)) {
                            Toast.makeText(getActivity(), "暂无更多消息",
                                    Toast.LENGTH_SHORT).show();
                            mLastLength = 0;
                        } else {
                            // Old rows are cleared only once a non-empty refresh response arrives,
                            // so a failed refresh leaves the existing list in place.
                            if (isRefresh) {
                                mAdapter.getModels().clear();
                            }
                            JSONArray jsonArray = new JSONArray(jsonStr);
                            mLastLength = jsonArray.length();
                            for(int i=0; i<jsonArray.length(); i++){
                                JSONObject messageJson = jsonArray.getJSONObject(i);
                                ClassInfoModel model = new ClassInfoModel();
                                // Overwritten on every row, so after the loop the cursor holds the
                                // id of the last row in the page, which the next load-more sends.
                                mLastId = messageJson.getInt("id");
                                model.setId(mLastId);
                                model.setTime(messageJson.getString("createTimeStr"));
                                model.setName(messageJson.getString("createRealName"));
                                model.setPhoto(UtilFunction.getSmallPhoto(messageJson.getString("createPhoto")));
                                model.setType(messageJson.getInt("msgType"));
                                model.setText(messageJson.getString("msgTextMsg"));
                                model.setUrl(messageJson.getString("msgUrl"));
                                // Teachers and students get different fields; a missing key makes
                                // getInt or getString throw JSONException, which onSuccess passes
                                // on, stopping the parse with the earlier rows of the page already
                                // added.
                                if(!UtilFunction.isStudent(getActivity())){
                                    model.setUnReadCount(messageJson.getInt("noReadMessageUserCount"));
                                    model.setTargetType(messageJson.getInt("targetType"));
                                    // The comma-separated target string becomes an array; an empty
                                    // string yields a single empty element.
                                    model.setTargets(messageJson.getString("target").split(","));
                                }else{
                                    model.setNoRead(messageJson.getInt("noRead"));
                                }
                                mAdapter.getModels().add(model);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // Header and footer are hidden on every outcome so neither loading
                        // indicator is left showing.
                        mListView.hideFooterView();
                        mListView.hideHeaderView();
                        Toast.makeText(getActivity(), message,
                                Toast.LENGTH_SHORT).show();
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
        accessData(false, true);
    }

    @Override
    public void onLoadingMore() {
        // A page shorter than EVERY_LENGTH means no more rows are expected, so no request is sent:
        // a last page of 5 stops here, a page of 8 triggers another load.
        if (mLastLength < EVERY_LENGTH) {
            mListView.hideFooterView();
        } else {
            accessData(true, false);
        }
    }
    
    View.OnClickListener sendListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            startActivity(new Intent(getActivity(), ClassChooseActivity.class));
        }
    };
    
    /**
     * Sends the ids the adapter reports as read, if any; an empty string skips the request. The
     * back handler calls this just before finish().
     */
    public void sendReadMessage(){
        String ids = mAdapter.getReadString();
        if(ids.length() >= 1){
            // The application context is taken before the asynchronous call because getActivity()
            // returns null once the fragment is detached after the activity finishes.
            final Context appContext = getActivity().getApplicationContext();
            HttpLoginInterface.getInstance(appContext).sendReadedInfo(ids,new HttpCallbacks() {
                
                @Override
                public void onSuccess(Object object) throws JSONException {}
                
                @Override
                public void onNetFailed() {}
                
                @Override
                public void onError(String message) {
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
