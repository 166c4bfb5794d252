/*
 * Lets the user search for courses and page through the results in a pull-to-refresh list. A
 * keyword comes back from SearchCourseActivity through onActivityResult, which resets paging,
 * loads page one and builds a fresh CourseAddAdapter over mList. Loading more appends the next
 * page to that same list and notifies the adapter. listIndex and maxIndex hold the paging state. A
 * page shorter than LIST_LENGTH lowers maxIndex to the last page loaded. Pull-down refresh and the
 * end of the results only close the refresh header or footer after a two-second delay.
 */
package com.elleza.ztcnative.evaluation.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.ui.OnRefreshListener;
import com.elleza.ztcnative.common.ui.RefreshListView;
import com.elleza.ztcnative.evaluation.activity.SearchCourseActivity;
import com.elleza.ztcnative.evaluation.adapter.CourseAddAdapter;
import com.elleza.ztcnative.evaluation.http.HttpEvaluationInterface;
import com.elleza.ztcnative.evaluation.model.CourseAdd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCourseFragment extends Fragment implements OnRefreshListener {

    private CourseAddAdapter mAdapter;
    private List<CourseAdd> mList;
    private RefreshListView mCourseList;
    private TextView mSearchText;
    private ImageView mNoDataImg;

    /**
     * Page size. A reply with fewer rows than this is treated as the final page.
     */
    private final int LIST_LENGTH = 20;
    /**
     * One-based number of the last page requested.
     */
    private int listIndex = 1;
    /**
     * Highest page that may be requested, capped at 10 until a short page sets it lower.
     */
    private int maxIndex = 10;
    /**
     * Kept from the last search so that later pages are fetched with the same keyword.
     */
    private String keyWord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_course, container, false);
        mNoDataImg = (ImageView) view.findViewById(R.id.course_no_data);
        mCourseList = (RefreshListView) view.findViewById(R.id.course_add_list);
        mSearchText = (TextView) view.findViewById(R.id.course_add_search_text);
        mList = new ArrayList<>();
        mCourseList.setRefreshType(1);
        mCourseList.setOnRefreshListener(this);
        TextView cancelText = (TextView) view.findViewById(R.id.course_add_back);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving this way reports a cancelled result to whoever started the host
                // activity.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });
        LinearLayout searchImage = (LinearLayout) view.findViewById(R.id.course_add_search);
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchCourseActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK is handled, and for that result the intent is expected to carry
            // "searchStr".
            keyWord = data.getStringExtra("searchStr");
            mSearchText.setText(keyWord);
            mNoDataImg.setVisibility(View.GONE);
            // a new search starts again from the first page
            listIndex = 1;
            maxIndex = 10;
            HttpEvaluationInterface.getInstance(getActivity()).searchCourseList(listIndex, LIST_LENGTH, keyWord,
                    true, new HttpCallbacks() {

                        @Override
                        public void onSuccess(Object t) throws JSONException {
                            mList.clear();
                            JSONArray jsonArray = new JSONArray((String) t);
                            // A first page shorter than the page size means there is nothing more.
                            // With maxIndex at 1, onLoadingMore goes straight to the "no more
                            // data" path.
                            if (jsonArray.length() < LIST_LENGTH)
                                maxIndex = 1;
                            json2Course(jsonArray);
                            // A new adapter is built over the cleared and refilled list;
                            // onLoadingMore later appends to this same list and relies on this
                            // adapter.
                            mAdapter = new CourseAddAdapter(mList, AddCourseFragment.this);
                            mCourseList.setAdapter(mAdapter);
                        }

                        @Override
                        public void onError(String message) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                            mNoDataImg.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNetFailed() {
                            mNoDataImg.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    @Override
    public void onDownPullRefresh() {
        // Nothing is reloaded. The header is only hidden once the two-second delay in
        // updateDoNothing ends.
        updateDoNothing(true, "");
    }

    @Override
    public void onLoadingMore() {
        // Example: page 1 returned 20 rows, so maxIndex stays 10 and page 2 is requested. If page
        // 2 returns 7 rows, maxIndex becomes 2, and the next call shows the "no more data" toast.
        if (listIndex >= maxIndex) {
            updateDoNothing(false, "没有更多数据");
        } else {
            // listIndex advances when the request is sent and steps back if the request fails.
            HttpEvaluationInterface.getInstance(getActivity()).searchCourseList(++listIndex, LIST_LENGTH, keyWord,
                    false, new HttpCallbacks() {

                        @Override
                        public void onSuccess(Object t) throws JSONException {
                            JSONArray jsonArray = new JSONArray((String) t);
                            if (jsonArray.length() < LIST_LENGTH)
                                maxIndex = listIndex;
                            json2Course(jsonArray);
                            mCourseList.hideFooterView();
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(String message) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            // Undoing the increment lets the next load-more retry the same page.
                            listIndex--;
                            mCourseList.hideFooterView();
                        }

                        @Override
                        public void onNetFailed() {
                            listIndex--;
                            mCourseList.hideFooterView();
                        }
                    });
        }
    }

    /**
     * Appends one CourseAdd per array element to mList, mapping courseName to the title and
     * address to the location. A missing key throws JSONException partway through, and the rows
     * added before it remain in the list.
     */
    private void json2Course(JSONArray jsonArray) throws JSONException {
        int courseId, teacherId;
        String classIds, className, teacherName, address;
        CourseAdd courseAdd;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            courseId = jsonObject.getInt("courseId");
            teacherId = jsonObject.getInt("teacherId");
            classIds = jsonObject.getString("classIds");
            className = jsonObject.getString("courseName");
            teacherName = jsonObject.getString("teacherName");
            address = jsonObject.getString("address");
            courseAdd = new CourseAdd(courseId, teacherId, classIds, className, teacherName, address);
            mList.add(courseAdd);
        }
    }

    /**
     * Sleeps two seconds on a background thread, then on the UI thread closes the header if isHead
     * is true and the footer otherwise. An empty message shows no toast.
     */
    private void updateDoNothing(final boolean isHead, final String message) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // If interrupted, the stack trace is printed and the views are still hidden,
                    // only sooner.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (isHead) {
                    mCourseList.hideHeaderView();
                } else {
                    mCourseList.hideFooterView();
                }
                if (message.length() > 0) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
