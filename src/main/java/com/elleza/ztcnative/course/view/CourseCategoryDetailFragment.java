/*
 * Shows one category's courses as swipeable tabs: a first tab for the whole category and one tab
 * per child category, each page a CourseCategoryDetailItemFragment built from the matching
 * TreeObject. onCreateView links the tabs and the pager so each follows the other, creates the
 * model and presenter, and reads the tree and starting position from the intent. It then builds
 * the pages through showCourseListView. The starting position counts child categories from 0, and
 * -1 selects the whole-category tab. The back button finishes the activity, and
 * showLoading/hideLoading drive one progress dialog created on first use.
 */
package com.elleza.ztcnative.course.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.ui.ProgressLoadingDialog;
import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.adpter.CourseCategoryDetailPagerAdapter;
import com.elleza.ztcnative.course.bean.Course;
import com.elleza.ztcnative.course.bean.TreeObject;
import com.elleza.ztcnative.course.model.CourseModel;
import com.elleza.ztcnative.course.presenter.CourseCategoryDetailPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类课程专区展示的Fragment
 */
public class CourseCategoryDetailFragment extends Fragment
        implements CourseContract.CourseCategoryDetailView
        ,TabLayout.OnTabSelectedListener,View.OnClickListener{
    /**
     * Created on the first showLoading and reused afterwards.
     */
    private ProgressLoadingDialog mPprogress;//加载框
    /**
     * Set in onCreateView and used as the dialog's context.
     */
    private Context mContext;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Category tree from the intent's "data" extra; it is null when the extra is missing.
     */
    private TreeObject mTreeObject;//加载数据
    private CourseModel mCourseModel;
    private CourseCategoryDetailPresenter mPresenter;
    private CourseCategoryDetailPagerAdapter mVpAdapter;
    /**
     * Child index from the "postion" extra; -1 means the whole-category tab.
     */
    private Integer mPostion;//加载条目


    /**
     * 创建View
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState savedInstanceState
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course_category_detail, container, false);

        mTabLayout = (TabLayout) rootView.findViewById(R.id.tl_course_category_detail);
        // Tab clicks move the pager through onTabSelected.
        mTabLayout.setOnTabSelectedListener(this);
        mViewPager = (ViewPager) rootView.findViewById(R.id.vp_course_category_detail);
        TextView mTitle = (TextView) rootView.findViewById(R.id.tv_course_category_detail_title);
        TextView mBack = (TextView) rootView.findViewById(R.id.tv_course_category_detail_back);
        mBack.setOnClickListener(this);
        // Swipes update the selected tab; together with onTabSelected, tabs and pages stay in step
        // both ways.
        TabLayout.TabLayoutOnPageChangeListener tabListent = new TabLayout.TabLayoutOnPageChangeListener(mTabLayout);
        //tab跟随视图变化
        mViewPager.addOnPageChangeListener(tabListent);
        mCourseModel = new CourseModel(getActivity());
        mPresenter = new CourseCategoryDetailPresenter(mCourseModel, this);
        mContext = getActivity();
        Intent intent = getActivity().getIntent();


        if (null != intent) {
            mTreeObject = (TreeObject) intent.getSerializableExtra("data");
            // Defaults to -1 when the extra is absent, which selects the first tab.
            mPostion = intent.getIntExtra("postion",-1);
            // The title falls back to an empty string when no tree was passed.
            mTitle.setText(null == mTreeObject?"":mTreeObject.getName());
        }
        // The argument is ignored: pages are built from mTreeObject, so this call must come after
        // mTreeObject and mPostion are read.
        showCourseListView(null);
        return rootView;
    }


    /**
     * tab选中
     *
     * @param tab tab值
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Shows the page whose index matches the clicked tab.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * view 点击事件监听的onClick方法
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_course_category_detail_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * 显示课表条目
     *
     * @param courseList 课表条目
     */
    @Override
    public void showCourseListView(List<Course> courseList) {
        // Titles and pages are built as parallel lists, so index i of each describes the same tab.
        List<String> mTabNames = new ArrayList<>();
        List<Fragment> mFragments = new ArrayList<>();

        // Tab 0 is added in every case, built from the whole tree, even when that tree is null.
        mTabNames.add("全部");
        mFragments.add(CourseCategoryDetailItemFragment.newInstance(mTreeObject));

        if(null != mTreeObject && null != mTreeObject.getChildNodes()) {
            // Each child adds one tab; for example, three children give four tabs: 全部 plus the
            // three child names.
            for (int i=0;i<mTreeObject.getChildNodes().size();i++) {
                TreeObject treeObject = mTreeObject.getChildNodes().get(i);
                mTabNames.add(treeObject.getName());
                mFragments.add(CourseCategoryDetailItemFragment.newInstance(treeObject));
            }
        }


        // The pages are managed by the activity's support fragment manager.
        mVpAdapter = new CourseCategoryDetailPagerAdapter(getActivity().getSupportFragmentManager(),mFragments,mTabNames);
        mViewPager.setAdapter(mVpAdapter);
        // Called after setAdapter so the tabs are created from the pager's adapter.
        mTabLayout.setupWithViewPager(mViewPager);
        // The offset of one accounts for the leading whole-category tab: position -1 selects tab
        // 0, and position 2 selects tab 3.
        mTabLayout.getTabAt(mPostion+1).select();
    }

    @Override
    public void toCourseDetail(Course course) {
    }

    @Override
    public void refreshCourseListView(List<Course> courseList) {

    }

    @Override
    public void getMoreCourseListView(List<Course> courseList) {
    }

    @Override
    public void showLoading() {
        // The dialog is built once; the back button can cancel it, but touches outside it cannot.
        if (mPprogress == null) {
            mPprogress = new ProgressLoadingDialog(mContext);
            mPprogress.setCancelable(true);
            mPprogress.setCanceledOnTouchOutside(false);
        }
        mPprogress.show();
    }

    @Override
    public void hideLoading() {
        // The null check covers a hideLoading that arrives before any showLoading.
        if (mPprogress != null)
            mPprogress.dismiss();
    }

}
