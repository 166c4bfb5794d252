/*
 * Lists the child categories of one category tree passed in the launching intent and hands a
 * chosen one on to the category detail screen. onCreateView reads the TreeObject from the "data"
 * extra, builds CourseModel and CourseCategoryAllPresenter, then fills the ListView through
 * CourseCategoryListAdapter, or shows a placeholder image when there is nothing to list. The view
 * callback showCourseCategoryDetail closes this screen and opens CourseCategoryDetailActivity with
 * the tree and the chosen child position.
 */
package com.elleza.ztcnative.course.view;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.adpter.CourseCategoryListAdapter;
import com.elleza.ztcnative.course.bean.TreeObject;
import com.elleza.ztcnative.course.model.CourseModel;
import com.elleza.ztcnative.course.presenter.CourseCategoryAllPresenter;

/**
 * 全部课程专区展示的Fragment
 */
public class CourseCategoryAllFragement extends Fragment implements CourseContract.CourseCategoryAllView, View.OnClickListener {
    /**
     * Created in onCreateView and handed to the list adapter.
     */
    private CourseCategoryAllPresenter mPresenter;
    /**
     * Tree whose child nodes become the rows; it is null when the intent lacks the "data" extra.
     */
    private TreeObject mTreeObject;
    private ListView mListView;
    private ImageView mCategoryListNoData;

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
        Intent intent = getActivity().getIntent();
        // When getIntent() returns null an empty TreeObject is used; a missing extra leaves
        // mTreeObject null, and showCategoryList treats that as empty.
        mTreeObject = null == intent ? new TreeObject() : (TreeObject) intent.getSerializableExtra("data");
        View view = inflater.inflate(R.layout.fragment_course_category_all, container, false);
        //返回按钮
        TextView tvBack = (TextView) view.findViewById(R.id.tv_course_category_all_back);
        tvBack.setOnClickListener(this);
        CourseModel model = new CourseModel(getActivity());
        // The presenter must exist before showCategoryList runs, because the adapter is
        // constructed with it.
        mPresenter = new CourseCategoryAllPresenter(model, this);
        //所有课表信息
        mListView = (ListView) view.findViewById(R.id.lv_course_category_all);
        //空页面显示
        mCategoryListNoData = (ImageView) view.findViewById(R.id.iv_category_list_nodata);
        showCategoryList();
        return view;
    }

    /**
     * 按钮点击事件监听的onClick方法
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_course_category_all_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * 显示课表信息adapter初始化，数据加载
     */
    private void showCategoryList() {
        // A null tree, null children or zero children all count as empty: the list is hidden and
        // the no-data image is shown.
        if(null == mTreeObject || null == mTreeObject.getChildNodes() || mTreeObject.getChildNodes().size()==0 ){
            mListView.setVisibility(View.GONE);
            mCategoryListNoData.setVisibility(View.VISIBLE);
        }else {
            mListView.setVisibility(View.VISIBLE);
            mCategoryListNoData.setVisibility(View.GONE);
            // The adapter receives the whole tree and the presenter.
            CourseCategoryListAdapter adapter = new CourseCategoryListAdapter(mTreeObject,mPresenter);
            mListView.setAdapter(adapter);
        }
    }

    /**
     * 显示加载框
     */
    @Override
    public void showLoading() {

    }

    /**
     * 隐藏加载框
     */
    @Override
    public void hideLoading() {

    }

    /**
     * 跳转到分类课程详情
     *
     * @param treeObject 分类信息
     * @param postion    选中的子分类位置
     */
    @Override
    public void showCourseCategoryDetail(TreeObject treeObject, Integer postion) {
        //跳转至分类课程专区
        getActivity().finish();
        // finish() only requests closing, so getActivity() still works here, and this screen is
        // not left in the back stack under the detail screen.
        Intent intent  = new Intent(getActivity(), CourseCategoryDetailActivity.class);
        intent.putExtra("data",treeObject);
        // The key is spelled "postion", and CourseCategoryDetailFragment reads the same spelling,
        // so both must change together.
        intent.putExtra("postion",postion);
        getActivity().startActivity(intent);
    }
}
