/*
 * Course home screen: a grid of hot categories above a pull-to-refresh course list. Three fields
 * form every list query: mIsCommom, the category type; mOrderIndex, newest or popular; and mflg,
 * all, favourites or recent. Clicks change them and reload the first page. onCreateView loads the
 * categories and the first page. Pull-down refresh replaces the list contents, and load-more
 * appends a page, using the last shown course as a cursor kept in mLastCourse. Results come back
 * from the CoursePresenter through the show, refresh and getMore callbacks, which swap in or edit
 * the adapter.
 */
package com.elleza.ztcnative.course.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.ui.GridViewWithoutScroll;
import com.elleza.ztcnative.common.ui.OnRefreshListener;
import com.elleza.ztcnative.common.ui.ProgressLoadingDialog;
import com.elleza.ztcnative.common.ui.RefreshListView;
import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.adpter.CourseCategoryAdapter;
import com.elleza.ztcnative.course.adpter.CourseListAdapter;
import com.elleza.ztcnative.course.bean.Course;
import com.elleza.ztcnative.course.bean.TreeObject;
import com.elleza.ztcnative.course.model.Constants;
import com.elleza.ztcnative.course.model.CourseModel;
import com.elleza.ztcnative.course.presenter.CoursePresenter;

import java.util.List;

/**
 * 描述: 课程主页
 */

public class CourseMainFragment extends Fragment implements CourseContract.View, View.OnClickListener, com.elleza.ztcnative.common.ui.OnRefreshListener {
    private RefreshListView mRefreshListView;
    private GridViewWithoutScroll mGridView;
    private CourseListAdapter mCourseListAdapter;

    private CourseCategoryAdapter mCourseCategoryAdapter;

    private CourseContract.Presenter mPresenter;
    private CourseModel mModel;

    private TextView mTvStsqb, mTvStssc, mTvStszj;

    private TreeObject mTreeObject;
    //当前刷新的列表数据的最后的一项
    private Course mLastCourse;
    /**
     * Each of these images stands in for its list or grid when that has no data.
     */
    private ImageView mCourseListNoData;
    private ImageView mCourseCategoryNoData;

    private ProgressLoadingDialog mPprogress;

    private Context mContext;
    // list of categories
    private List<TreeObject> mCourseModelList;
    //当前查询的课程分类类型
    private Integer mIsCommom = Constants.CourseCategory_isCommon_yxzs;

    //课程列表查询时候的排序字段：最新、热门
    private Integer mOrderIndex = Constants.Course_ListView_OrderIndex_ZX;

    //全部课程，我收藏的，最近学习传递的动态参数
    private Integer mflg = Constants.Course_ListView_Flg_QB;

    /**
     * The presenter is built before the two initial loads so their callbacks have somewhere to go.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_main, container, false);

        mContext = getActivity();

        mGridView = (GridViewWithoutScroll) view.findViewById(R.id.gv_coursecategory);

        mRefreshListView = (RefreshListView) view.findViewById(R.id.lv_course_list);
        mRefreshListView.setOnRefreshListener(this);

        mModel = new CourseModel(getActivity());
        mPresenter = new CoursePresenter(mModel, this);

        //找到全部课程，我的收藏，最近学习控件
        mTvStsqb = (TextView) view.findViewById(R.id.tv_sts_qb);
        // The "all" tab starts highlighted to match the default mflg.
        mTvStsqb.setTextColor(ContextCompat.getColor(getActivity(), R.color.title_textColor));
        mTvStsqb.setBackgroundResource(R.drawable.course_tab2);
        mTvStsqb.setOnClickListener(this);
        mTvStssc = (TextView) view.findViewById(R.id.tv_sts_sc);
        mTvStssc.setOnClickListener(this);
        mTvStszj = (TextView) view.findViewById(R.id.tv_sts_zj);
        mTvStszj.setOnClickListener(this);

        //课程搜索按钮
        ImageButton mImageButton = (ImageButton) view.findViewById(R.id.ib_course_search);
        mImageButton.setOnClickListener(this);

        //刷新课程列表排序方式，按最新查询，热门查询
        TextView mTvOrderIndex = (TextView) view.findViewById(R.id.tv_sts_orderIndex);
        mTvOrderIndex.setOnClickListener(this);

        //君品与油气切换
        RadioButton mbtnJpkc = (RadioButton)view.findViewById(R.id.school_leave_teacher_unResolve);
        mbtnJpkc.setOnClickListener(this);

        RadioButton mbtnYxzs = (RadioButton)view.findViewById(R.id.school_leave_teacher_resolved);
        mbtnYxzs.setOnClickListener(this);


        mCourseListNoData = (ImageView) view.findViewById(R.id.iv_course_list_nodata);
        mCourseCategoryNoData = (ImageView) view.findViewById(R.id.iv_course_category_nodata);
        mPresenter.loadCourseType(mIsCommom, Constants.CourseCategory_PageSize);
        //初次加载课程列表
        mPresenter.loadCourseList(null,Constants.Course_ListView_PageSize,
                mIsCommom,null,null,mOrderIndex,null,null,null,mflg);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Null or empty input shows the placeholder and returns early, so the previous adapter,
     * mCourseModelList and mTreeObject are left untouched.
     */
    @Override
    public void showHotCategoryView(List<TreeObject> courseCategoryList, TreeObject treeObject) {
        if (courseCategoryList == null || courseCategoryList.size() == 0) {
            mCourseCategoryNoData.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            return;
        }else{
            mCourseCategoryNoData.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
        }

        // A new adapter is built on every call and is given the presenter.
        mCourseCategoryAdapter = new CourseCategoryAdapter(courseCategoryList, mPresenter);
        mGridView.setAdapter(mCourseCategoryAdapter);
        mCourseCategoryAdapter.notifyDataSetChanged();
        mCourseModelList = courseCategoryList;
        mTreeObject = treeObject;
    }

    @Override
    public void showCourseListView(List<Course> courseList) {
        // The last item becomes the load-more cursor; an empty result stores a fresh Course, so
        // onLoadingMore still has an object to read.
        mLastCourse = (courseList != null && courseList.size() > 0 ?
                courseList.get(courseList.size() - 1) : new Course());

        if (courseList == null || courseList.size() == 0) {
            mCourseListNoData.setVisibility(View.VISIBLE);
            mRefreshListView.setVisibility(View.GONE);
        } else {
            mCourseListNoData.setVisibility(View.GONE);
            mRefreshListView.setVisibility(View.VISIBLE);
        }

        // This adapter is replaced wholesale here; refreshCourseListView and getMoreCourseListView
        // edit the list returned by its getmCourseList, so they rely on this method having run
        // first.
        mCourseListAdapter = new CourseListAdapter(courseList, mPresenter);
        mRefreshListView.setAdapter(mCourseListAdapter);
        mCourseListAdapter.notifyDataSetChanged();
    }



    //进行刷新，先清空列表，再进行重新赋值
    @Override
    public void refreshCourseListView(List<Course> courseList) {
        mLastCourse = (courseList != null && courseList.size() > 0 ?
                courseList.get(courseList.size() - 1) : new Course());

        // On an empty result the old items stay in the adapter, and only the list view is hidden.
        if (courseList == null || courseList.size() == 0) {
            mCourseListNoData.setVisibility(View.VISIBLE);
            mRefreshListView.setVisibility(View.GONE);
        } else {
            mCourseListNoData.setVisibility(View.GONE);
            mRefreshListView.setVisibility(View.VISIBLE);
            mCourseListAdapter.getmCourseList().clear();
            mCourseListAdapter.getmCourseList().addAll(courseList);
            mCourseListAdapter.notifyDataSetChanged();
        }
        // The header is hidden in both branches, so the pull-down indicator stops even when no
        // data comes back.
        mRefreshListView.hideHeaderView();
    }

    //进行加载更多
    @Override
    public void getMoreCourseListView(List<Course> courseList) {
        //赋值是防止之后没有更多的时候 mLastCourse报空指针
        mLastCourse = (courseList != null && courseList.size() > 0 ?
                courseList.get(courseList.size() - 1) : mLastCourse);
        // The list is always shown here, even for an empty page.
        mCourseListNoData.setVisibility(View.GONE);
        mRefreshListView.setVisibility(View.VISIBLE);
        mCourseListAdapter.getmCourseList().addAll(courseList);
        mCourseListAdapter.notifyDataSetChanged();
        // Stops the load-more footer started by the list view.
        mRefreshListView.hideFooterView();

    }

    /**
     * A null category is ignored. isAll chooses CourseCategoryAllActivity over
     * CourseCategoryDetailActivity. Both receive the category and the current mIsCommom, so the
     * next screen queries the same type.
     */
    @Override
    public void toCourseCategoryDetail(TreeObject courseCategory) {
        if (courseCategory != null) {
            if (courseCategory.isAll()) {
                Intent intent = new Intent(getActivity(), CourseCategoryAllActivity.class);
                intent.putExtra("data", courseCategory);
                intent.putExtra("isCommon",mIsCommom);
                getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), CourseCategoryDetailActivity.class);
                intent.putExtra("data", courseCategory);
                intent.putExtra("isCommon",mIsCommom);
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void toCourseDetail(Course course) {
        // The course travels under the "data" key.
        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
        intent.putExtra("data", course);
        getActivity().startActivity(intent);
    }

    /**
     * Each case only updates state or styles. The reload at the end runs for every click,
     * including the search button and any id matched by no case.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.school_leave_teacher_unResolve:
                //君品课程
                mIsCommom = Constants.CourseCategory_isCommon_yxzs;
                // Changing the type also reloads the category grid, not just the list.
                mPresenter.loadCourseType(mIsCommom, Constants.CourseCategory_PageSize);
                break;
            case R.id.school_leave_teacher_resolved:
                //油气资料
                mIsCommom = Constants.CourseCategory_isCommon_jpkc;
                mPresenter.loadCourseType(mIsCommom, Constants.CourseCategory_PageSize);
                break;
            case R.id.ib_course_search:
                Intent intent = new Intent(getActivity(), CourseSearchActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.tv_sts_qb:
                //初始化 全部课程，我收藏的，最近学习传递的动态参数
                mflg = Constants.Course_ListView_Flg_QB;
                //动态切换标题字体的style
                mTvStsqb.setTextColor(ContextCompat.getColor(mContext, R.color.title_textColor));
                mTvStsqb.setBackgroundResource(R.drawable.course_tab2);
                mTvStszj.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                mTvStszj.setBackgroundResource(R.drawable.course_tab);
                mTvStssc.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                mTvStssc.setBackgroundResource(R.drawable.course_tab);
                break;
            case R.id.tv_sts_sc:
                mflg = Constants.Course_ListView_Flg_SC;
                //动态切换标题字体的style
                mTvStsqb.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                mTvStsqb.setBackgroundResource(R.drawable.course_tab);
                mTvStszj.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                mTvStszj.setBackgroundResource(R.drawable.course_tab);
                mTvStssc.setTextColor(ContextCompat.getColor(mContext, R.color.title_textColor));
                mTvStssc.setBackgroundResource(R.drawable.course_tab2);
                break;
            case R.id.tv_sts_zj:
                mflg = Constants.Course_ListView_Flg_ZJ;
                //动态切换标题字体的style
                mTvStsqb.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                mTvStsqb.setBackgroundResource(R.drawable.course_tab);
                mTvStszj.setTextColor(ContextCompat.getColor(mContext, R.color.title_textColor));
                mTvStszj.setBackgroundResource(R.drawable.course_tab2);
                mTvStssc.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                mTvStssc.setBackgroundResource(R.drawable.course_tab);
                break;
            case R.id.tv_sts_orderIndex:
                // Toggles between two values: if the order is ZX it becomes RQ, and anything else
                // becomes ZX. Example: starting at ZX, the first tap gives RQ with the
                // course_sts_zr label, and a second tap returns to ZX with course_sts_zx.
                mOrderIndex = (Constants.Course_ListView_OrderIndex_ZX == mOrderIndex ?
                        Constants.Course_ListView_OrderIndex_RQ : Constants.Course_ListView_OrderIndex_ZX);
                // The clicked view is this TextView itself, so its label is updated in place.
                TextView tvzr = (TextView) view;
                if(mOrderIndex == Constants.Course_ListView_OrderIndex_ZX){
                    tvzr.setText(R.string.course_sts_zx);
                }else {
                    tvzr.setText(R.string.course_sts_zr);
                }
                break;
        }
        // Always asks for the first page (lastId null) with the current type, order and flag, so a
        // previous load-more position is dropped.
        mPresenter.loadCourseList(null,Constants.Course_ListView_PageSize,
                mIsCommom,null,null,mOrderIndex,null,null,null,mflg);
    }

    @Override
    public void showLoading() {
        // The same lazy one-time dialog setup as on the course info screen.
        if(mPprogress == null){
            mPprogress = new ProgressLoadingDialog(mContext);
            mPprogress.setCancelable(true);
            mPprogress.setCanceledOnTouchOutside(false);
        }
        mPprogress.show();
    }

    @Override
    public void hideLoading() {
        // A no-op if showLoading never ran.
        if(mPprogress != null){
            mPprogress.dismiss();
        }
    }

    @Override
    public void onDownPullRefresh() {
        // The header shown here is hidden again in refreshCourseListView.
        mRefreshListView.showHeaderView();
        //下拉刷新始终重新加载第一页数据
        mPresenter.refreshCourseList(null,Constants.Course_ListView_PageSize,
                mIsCommom,null,null,mOrderIndex,null,null,null,mflg);
    }

    /**
     * The next page's cursor comes from mLastCourse, so some list callback must have set it first.
     * Each count is a string that is parsed, and null or empty becomes null. Example: likeCount
     * "12" and commentCount "" give minLikeCount 12 and minCommentCount null. A non-numeric count
     * makes Integer.valueOf throw NumberFormatException.
     */
    @Override
    public void onLoadingMore() {
        Integer lastId;
        Integer minLikeCount;
        Integer minCommentCount;
        Integer minStudyCount;
        //赋值为当前列表的最后一项CourseId
        lastId = mLastCourse.getId();
        minLikeCount = (Strings.isNullOrEmpty(mLastCourse.getLikeCount()) ?
                null : Integer.valueOf(mLastCourse.getLikeCount()));
        minCommentCount =(Strings.isNullOrEmpty(mLastCourse.getCommentCount()) ?
                null : Integer.valueOf(mLastCourse.getCommentCount()));
        minStudyCount = (Strings.isNullOrEmpty(mLastCourse.getStudyCount()) ?
                null : Integer.valueOf(mLastCourse.getStudyCount()));

        // Type, order and flag match the first page so pages stay consistent; the two category
        // parameters stay null as in every other list query here.
        mPresenter.loadMoreCourseList(lastId,Constants.Course_ListView_PageSize
                ,mIsCommom,null,null,mOrderIndex,minLikeCount,minCommentCount,minStudyCount,mflg);
    }
}
