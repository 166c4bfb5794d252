/*
 * Runs the course search screen. Hot tags come from the presenter, and past searches come from
 * SQLite through a loader; both are shown as clickable chips. A new query comes back from
 * SearchCourseActivity in onActivityResult, and results fill a RefreshListView that supports
 * pull-down refresh and load-more. mSearchCondition holds the current query and mLastCourse holds
 * the paging position, and both are shared between these callbacks. onCreateView must set the
 * static mHelper before initLoader, because the loader reads it.
 */
package com.elleza.ztcnative.course.view;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.sqlite.SQLiteCursorLoader;
import com.elleza.ztcnative.common.sqlite.ZtcDatabaseHelper;
import com.elleza.ztcnative.common.ui.FlowLayout;
import com.elleza.ztcnative.common.ui.OnRefreshListener;
import com.elleza.ztcnative.common.ui.ProgressLoadingDialog;
import com.elleza.ztcnative.common.ui.RefreshListView;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.adpter.CourseListAdapter;
import com.elleza.ztcnative.course.bean.Course;
import com.elleza.ztcnative.course.model.Constants;
import com.elleza.ztcnative.course.model.CourseModel;
import com.elleza.ztcnative.course.presenter.CoursePresenter;
import com.elleza.ztcnative.evaluation.activity.SearchCourseActivity;

import java.util.List;

/**
 * Acts as the view for CoursePresenter, as the click and refresh listener, and as the loader
 * callbacks for the history cursor.
 */
public class CourseSearchFragment extends Fragment
        implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>, CourseContract.CourseSearchView, OnRefreshListener {
    private TextView mSearchText;
    private ScrollView mScrollViewSearch;
    private FlowLayout mHistoryFlow;
    private FlowLayout mHotFlow;
    private ImageView mSearchNoData;
    private Context mContext;
    private RefreshListView mRefreshListView;
    /**
     * Static so that the static CourseSearchLoader can reach it. Each onCreateView replaces it
     * with a new helper on the application context.
     */
    private static ZtcDatabaseHelper mHelper;
    private CourseContract.Presenter mCourseSearchPresenter;
    /**
     * Current query, reused by pull-down refresh and load-more; null until the first search or
     * chip tap.
     */
    private String mSearchCondition;
    private CourseListAdapter mCourseListAdapter;
    /**
     * Last course of the shown list, whose id and counters become the paging keys in
     * onLoadingMore.
     */
    private Course mLastCourse;
    private LinearLayout mSearchLinear;
    private ProgressLoadingDialog mProgress;

    public CourseSearchFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_search, container, false);

        TextView backText = (TextView) view.findViewById(R.id.course_search_back_text);
        backText.setOnClickListener(this);
        TextView clearText = (TextView) view.findViewById(R.id.course_search_history_clear);
        clearText.setOnClickListener(this);

        mSearchLinear = (LinearLayout) view.findViewById(R.id.course_search_search_linear);
        mSearchLinear.setOnClickListener(this);
        mSearchText = (TextView) view.findViewById(R.id.course_search_search_text);

        mHistoryFlow = (FlowLayout) view.findViewById(R.id.course_search_history_flow);
        mHotFlow = (FlowLayout) view.findViewById(R.id.course_search_hot_flow);
        mScrollViewSearch = (ScrollView) view.findViewById(R.id.sv_search_result);

        mRefreshListView = (RefreshListView) view.findViewById(R.id.rl_search_result);
        mRefreshListView.setOnRefreshListener(this);
        mSearchNoData = (ImageView) view.findViewById(R.id.iv_course_search_nodata);
        mContext = getActivity();

        // The presenter is given this fragment as its view, so the hot tags arrive later through
        // showSearchView.
        CourseModel courseModel = new CourseModel(getActivity());
        mCourseSearchPresenter = new CoursePresenter(courseModel, this);
        mCourseSearchPresenter.loadHotTags();

        // Must be assigned before initLoader, since CourseSearchLoader.loadCursor reaches the
        // database only through this static field.
        mHelper = new ZtcDatabaseHelper(getActivity().getApplicationContext());
        // Loader id 0 with no args; onCreateLoader ignores both, and the cursor arrives in
        // onLoadFinished.
        getLoaderManager().initLoader(0, null, this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_search_back_text:
                getActivity().finish();
                break;
            // The bar is hidden while SearchCourseActivity is open and shown again in
            // onActivityResult; the current query is passed under "searchStr".
            case R.id.course_search_search_linear:
                mSearchLinear.setVisibility(View.GONE);
                Intent i = new Intent(getActivity(), SearchCourseActivity.class);
                i.putExtra("searchStr", mSearchCondition);
                // Request code 0 is the only one that onActivityResult accepts.
                startActivityForResult(i, 0);
                break;
            // Clears both the chips on screen and the stored history rows, so a later loader
            // reload shows nothing.
            case R.id.course_search_history_clear:
                mHistoryFlow.removeAllViews();
                mHelper.clearCourseHistory();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Restored before the early return, so the bar comes back even when the search was
        // cancelled.
        mSearchLinear.setVisibility(View.VISIBLE);
        // resultCode 0 is Activity.RESULT_CANCELED, in which case data may be null and is not
        // read.
        if (resultCode == 0 || requestCode != 0) {
            return;
        }
        String searchStr = data.getStringExtra("searchStr");
        // First page: no sort key and no counters, only the page size and the typed text.
        mCourseSearchPresenter.loadSearchCourseList(null, Constants.Course_ListView_PageSize, null, searchStr, null, null, null, null, null, null);
        mSearchText.setText(searchStr);
        mSearchCondition = searchStr;
        // Empty text is not stored; a result of -1 from insertCourseSearch adds no chip, so the
        // screen only shows entries the helper reported as inserted.
        if (!Strings.isNullOrEmpty(searchStr) && mHelper.insertCourseSearch(searchStr) != -1L) {
            addTextView(searchStr, mHistoryFlow);
        }
    }

    /**
     * Shared by history and hot-tag chips: the chip text becomes the new query, and a first-page
     * search runs, without writing to history.
     */
    private View.OnClickListener mFlowItemOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String text = ((TextView) v).getText().toString();
            mSearchCondition = text;
            mCourseSearchPresenter.loadSearchCourseList(null, Constants.Course_ListView_PageSize, null, text, null, null, null, null, null, null);
            mSearchText.setText(text);
        }
    };

    /**
     * Builds one chip: text size is in dp, padding is 12 raw pixels on each side.
     */
    private void addTextView(String string, FlowLayout flowLayout) {
        TextView tv = new TextView(getActivity());
        tv.setBackgroundResource(R.drawable.stroke_around);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tv.setPadding(12, 12, 12, 12);
        tv.setText(string);
        tv.setOnClickListener(mFlowItemOnclick);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        flowLayout.addView(tv, params);
    }

    @Override
    public void showSearchView(List<String> tagList) {
        // A null or empty tag list leaves the hot-tag flow unchanged.
        if (tagList == null || tagList.size() == 0) {
            return;
        }
        for (String s : tagList) {
            addTextView(s, mHotFlow);
        }
    }

    @Override
    public void showSearchResult(List<Course> courses) {
        // The suggestion area (history and hot tags) is hidden once any result arrives, even an
        // empty one.
        mScrollViewSearch.setVisibility(View.GONE);
        if (courses == null || courses.size() == 0) {
            mSearchNoData.setVisibility(View.VISIBLE);
            mRefreshListView.setVisibility(View.GONE);
        } else {
            mRefreshListView.setVisibility(View.VISIBLE);
            mSearchNoData.setVisibility(View.GONE);
        }
        // A fresh adapter per new search; refresh and load-more later edit this adapter's list in
        // place.
        mCourseListAdapter = new CourseListAdapter(courses, mCourseSearchPresenter);
        mRefreshListView.setAdapter(mCourseListAdapter);
        // An empty Course stands in when there are no results, so mLastCourse is not left pointing
        // at a previous search.
        mLastCourse = (courses != null && courses.size() > 0) ? courses.get(courses.size() - 1) : new Course();
    }

    @Override
    public void toCourseDetail(Course course) {
        Intent i = new Intent(getActivity(), CourseDetailActivity.class);
        i.putExtra("data", course);
        getActivity().startActivity(i);
    }

    @Override
    public void refreshCourseListView(List<Course> courses) {
        if (courses == null || courses.size() == 0) {
            mSearchNoData.setVisibility(View.VISIBLE);
            mRefreshListView.setVisibility(View.GONE);
        } else {
            mRefreshListView.setVisibility(View.VISIBLE);
            mSearchNoData.setVisibility(View.GONE);
            // Clear-then-addAll replaces the rows while keeping the same adapter; on an empty
            // refresh the old rows stay in the adapter but the list is hidden.
            mCourseListAdapter.getmCourseList().clear();
            mCourseListAdapter.getmCourseList().addAll(courses);
            mCourseListAdapter.notifyDataSetChanged();
        }
        mRefreshListView.hideHeaderView();
        // As in showSearchResult, an empty refresh resets the paging position to a blank Course.
        mLastCourse = (courses != null && courses.size() > 0) ? courses.get(courses.size() - 1) : new Course();
    }

    @Override
    public void getMoreCourseListView(List<Course> courses) {
        mRefreshListView.setVisibility(View.VISIBLE);
        mSearchNoData.setVisibility(View.GONE);
        // Appends the page after the rows already shown.
        mCourseListAdapter.getmCourseList().addAll(courses);
        mCourseListAdapter.notifyDataSetChanged();
        mRefreshListView.hideFooterView();
        // An empty page keeps the previous last course, so the next load-more asks again from the
        // same position.
        mLastCourse = (courses != null && courses.size() > 0) ? courses.get(courses.size() - 1) : mLastCourse;
    }

    @Override
    public void showLoading() {
        if (null == mProgress) {
            mProgress = new ProgressLoadingDialog(mContext);
            mProgress.setCancelable(true);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();
    }

    @Override
    public void hideLoading() {
        if (null != mProgress) {
            mProgress.dismiss();
        }
    }

    @Override
    public void onDownPullRefresh() {
        // The header is shown here, and refreshCourseListView hides it after the presenter
        // answers.
        mRefreshListView.showHeaderView();
        mCourseSearchPresenter.refreshSearchCourseList(null, Constants.Course_ListView_PageSize, null,
                mSearchCondition, null, null, null, null, null, null);
    }

    @Override
    public void onLoadingMore() {
        // Paging keys come from the last row. For example, id 57 with likeCount "12" and an empty
        // commentCount gives sortId 57, likeCount 12, commentCount null. A non-numeric count
        // string makes Integer.valueOf throw NumberFormatException.
        Integer sortId = mLastCourse.getId();
        Integer likeCount = Strings.isNullOrEmpty(mLastCourse.getLikeCount()) ? null : Integer.valueOf(mLastCourse.getLikeCount());
        Integer commentCount = Strings.isNullOrEmpty(mLastCourse.getCommentCount()) ? null : Integer.valueOf(mLastCourse.getCommentCount());
        Integer studyCount = Strings.isNullOrEmpty(mLastCourse.getStudyCount()) ? null : Integer.valueOf(mLastCourse.getStudyCount());
        mCourseSearchPresenter.loadMoreSearchCourseList(sortId, Constants.Course_ListView_PageSize, null,
                mSearchCondition, null, null, likeCount, commentCount, studyCount, null);
    }

    /**
     * id and args are ignored; only loader 0 is started.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CourseSearchLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Cleared first so that a reload does not duplicate chips. The cast relies on
        // CourseSearchLoader returning a SearchCourseCursor. The cursor is rewound before the
        // first row, since a redelivered cursor may already be at its end.
        mHistoryFlow.removeAllViews();
        ZtcDatabaseHelper.SearchCourseCursor courseCursor = (ZtcDatabaseHelper.SearchCourseCursor) data;
        // Position -1 is before the first row, so the first moveToNext lands on row 0.
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            addTextView(courseCursor.getKeyWord(), mHistoryFlow);
        }
    }

    /**
     * No cursor reference is kept, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Static nested class, so it holds no fragment reference and reaches the database through the
     * static mHelper.
     */
    private static class CourseSearchLoader extends SQLiteCursorLoader {

        public CourseSearchLoader(Context context) {
            super(context);
        }

        @Override
        protected Cursor loadCursor() {
            // History is filtered by the current user's full user name, taken from the loader's
            // context.
            return mHelper.queryCourseHistory(UtilFunction.getFullUserName(getContext()));
        }
    }
}
