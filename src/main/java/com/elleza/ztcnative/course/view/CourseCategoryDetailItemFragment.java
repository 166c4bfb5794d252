/*
 * Lists the courses of one category in a pull-to-refresh list and opens a course's detail screen
 * on request. onCreateView creates a CourseModel and a presenter, then asks for the first page.
 * The presenter answers through showCourseListView, refreshCourseListView and
 * getMoreCourseListView, which fill the adapter and switch between the list and the no-data image.
 * Two radio buttons choose the sort order kept in mOrderIndex, and the initial load, refresh and
 * load-more requests all send that order and the same category id. mLastCourse holds the last
 * course received and supplies the cursor for the next page.
 */
package com.elleza.ztcnative.course.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.google.common.base.Strings;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.ui.OnRefreshListener;
import com.elleza.ztcnative.common.ui.ProgressLoadingDialog;
import com.elleza.ztcnative.common.ui.RefreshListView;
import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.adpter.CourseListDetailAdapter;
import com.elleza.ztcnative.course.bean.Course;
import com.elleza.ztcnative.course.bean.TreeObject;
import com.elleza.ztcnative.course.model.Constants;
import com.elleza.ztcnative.course.model.CourseModel;
import com.elleza.ztcnative.course.presenter.CourseCategoryDetailPresenter;

import java.util.List;

/**
 * 课程分类明细列表子项fragment
 */
public class CourseCategoryDetailItemFragment extends Fragment implements CourseContract.CourseCategoryDetailView,
        View.OnClickListener, OnRefreshListener {
    private Context mContext;
    private ImageView mCourseCategoryDetailNoData;
    private RefreshListView mRefreshListView;//课程列表
    private CourseModel mCourseModel;
    private CourseListDetailAdapter mCourseListAdapter;
    private CourseContract.CourseCategoryDetailPresenter mPresenter;
    private ProgressLoadingDialog mPprogress;
    private String mCategoryId;//课程分类id
    /**
     * Current sort order. It starts at the ZX order, which rb_sts_zx also selects, and refresh and
     * load-more reuse it so later pages follow the same order as the first.
     */
    private Integer mOrderIndex = Constants.Course_ListView_OrderIndex_ZX;
    /**
     * Last course of the newest page, which onLoadingMore reads as its paging cursor. A full load
     * or refresh that returns nothing sets it to an empty Course.
     */
    private Course mLastCourse;


    /**
     * The category is stored as a serializable argument under "data", so it comes back with the
     * fragment's arguments. onCreateView reads only its id.
     */
    public static CourseCategoryDetailItemFragment newInstance(TreeObject treeObject) {
        CourseCategoryDetailItemFragment fragment = new CourseCategoryDetailItemFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", treeObject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_course_category_detail_item,
                container, false);
        // Arguments are null when the fragment was built without newInstance. treeObject then
        // stays null and mCategoryId is never set.
        TreeObject treeObject = getArguments() == null ? null :
                (TreeObject) getArguments().getSerializable("data");
        mCourseModel = new CourseModel(getActivity());
        mPresenter = new CourseCategoryDetailPresenter(mCourseModel, this);
        mRefreshListView = (RefreshListView) rootView.findViewById(R.id.lv_course_category_detail_list);
        mRefreshListView.setOnRefreshListener(this);
        mCourseCategoryDetailNoData = (ImageView) rootView.findViewById(R.id.iv_course_category_detail_nodata);
        RadioButton rbzx =(RadioButton) rootView.findViewById(R.id.rb_sts_zx);
        rbzx.setOnClickListener(this);
        RadioButton rbzr =(RadioButton) rootView.findViewById(R.id.rb_sts_zr);
        rbzr.setOnClickListener(this);
        mContext=getActivity();
        if(null != treeObject){
            mCategoryId=treeObject.getId();
        }
        // Initial load with a null cursor, which asks for the first page. mCategoryId must hold a
        // decimal integer string here, because Integer.valueOf throws NumberFormatException for
        // null or non-numeric text.
        mPresenter.loadCourseList(null,Constants.Course_ListView_PageSize,null,null,Integer.valueOf(mCategoryId),
                mOrderIndex,null,null,null,Constants.Course_ListView_Flg_QB);
        return rootView;
    }

    @Override
    public void showCourseListView(List<Course> courseList) {
        //展示课程列表
        if (courseList == null || courseList.size() == 0) {
            mCourseCategoryDetailNoData.setVisibility(View.VISIBLE);
            mRefreshListView.setVisibility(View.GONE);
        } else {
            mCourseCategoryDetailNoData.setVisibility(View.GONE);
            mRefreshListView.setVisibility(View.VISIBLE);
        }
        // A full load replaces the adapter instead of refilling it. Later refresh and load-more
        // calls work on the list this adapter holds.
        mCourseListAdapter = new CourseListDetailAdapter(courseList, mPresenter);
        mRefreshListView.setAdapter(mCourseListAdapter);
        mCourseListAdapter.notifyDataSetChanged();
        mLastCourse = courseList != null && courseList.size() > 0 ? courseList.get(courseList.size() - 1) : new Course();
    }

    @Override
    public void toCourseDetail(Course course) {
        //跳转到课程详情界面
        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
        intent.putExtra("data", course);
        getActivity().startActivity(intent);
    }

    @Override
    public void refreshCourseListView(List<Course> courseList) {
        if (courseList == null || courseList.size() == 0) {
            mCourseCategoryDetailNoData.setVisibility(View.VISIBLE);
            mRefreshListView.setVisibility(View.GONE);
        } else {
            mCourseCategoryDetailNoData.setVisibility(View.GONE);
            mRefreshListView.setVisibility(View.VISIBLE);
            // Refresh refills the existing adapter's list in place. An empty result only shows the
            // no-data image and leaves the old rows in the adapter.
            mCourseListAdapter.getmCourseList().clear();
            mCourseListAdapter.getmCourseList().addAll(courseList);
            mCourseListAdapter.notifyDataSetChanged();
        }
        mLastCourse = courseList != null && courseList.size() > 0 ? courseList.get(courseList.size() - 1) : new Course();
        // Closes the pull-down header that onDownPullRefresh opened, whether or not any data came
        // back.
        mRefreshListView.hideHeaderView();
    }

    @Override
    public void getMoreCourseListView(List<Course> courseList) {
        mCourseCategoryDetailNoData.setVisibility(View.GONE);
        //刷新换成列表
        mRefreshListView.setVisibility(View.VISIBLE);
        mCourseListAdapter.getmCourseList().addAll(courseList);
        mCourseListAdapter.notifyDataSetChanged();
        // An empty page keeps the previous cursor, so another load-more asks from the same
        // position.
        mLastCourse = courseList != null && courseList.size() > 0 ? courseList.get(courseList.size() - 1) : mLastCourse;
        mRefreshListView.hideFooterView();
    }

    @Override
    public void showLoading() {
        // The dialog is built once and reused. Back can cancel it, but touches outside it cannot.
        if (mPprogress == null) {
            mPprogress = new ProgressLoadingDialog(mContext);
            mPprogress.setCancelable(true);
            mPprogress.setCanceledOnTouchOutside(false);
        }
        mPprogress.show();
    }

    @Override
    public void hideLoading() {
        if (mPprogress != null) {
            mPprogress.dismiss();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_sts_zx:
                mOrderIndex = Constants.Course_ListView_OrderIndex_ZX;
                mPresenter.loadCourseList(null,Constants.Course_ListView_PageSize,null,null,Integer.valueOf(mCategoryId),
                        mOrderIndex,null,null,null,Constants.Course_ListView_Flg_QB);
                break;
            case R.id.rb_sts_zr:
                mOrderIndex = Constants.Course_ListView_OrderIndex_RQ;
                mPresenter.loadCourseList(null,Constants.Course_ListView_PageSize,null,null,Integer.valueOf(mCategoryId),
                        mOrderIndex,null,null,null,Constants.Course_ListView_Flg_QB);
                break;
            default:
                break;
        }
    }
    @Override
    public void onDownPullRefresh() {
        // The header is shown before the request, and refreshCourseListView hides it when the
        // presenter answers. The null cursor restarts from the first page in the current order.
        mRefreshListView.showHeaderView();
        mPresenter.refreshCourseList(null,Constants.Course_ListView_PageSize,null,null,Integer.valueOf(mCategoryId),
                mOrderIndex,null,null,null,Constants.Course_ListView_Flg_QB);
    }

    @Override
    public void onLoadingMore() {
        // Builds a keyset cursor from the last course: its id plus its like, comment and study
        // counts, each parsed from text. A null or empty count becomes null, so likeCount "12"
        // gives 12 and "" gives null. A non-numeric count throws NumberFormatException.
        Integer lastId = mLastCourse.getId();
        Integer minLikeCount = Strings.isNullOrEmpty(mLastCourse.getLikeCount()) ? null : Integer.valueOf(mLastCourse.getLikeCount());
        Integer minCommentCount = Strings.isNullOrEmpty(mLastCourse.getCommentCount()) ? null : Integer.valueOf(mLastCourse.getCommentCount());
        Integer minStudyCount = Strings.isNullOrEmpty(mLastCourse.getStudyCount()) ? null : Integer.valueOf(mLastCourse.getStudyCount());
        mPresenter.loadMoreCourseList(lastId, Constants.Course_ListView_PageSize, null, null, Integer.valueOf(mCategoryId),
                mOrderIndex, minLikeCount, minCommentCount, minStudyCount, Constants.Course_ListView_Flg_QB);
    }

}
