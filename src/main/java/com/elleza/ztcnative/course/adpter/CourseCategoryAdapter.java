/*
 * Binds a list of category tree nodes to rows of the course category screen. Each row shows the
 * node's name, or the fixed text 更多分类 when the node reports isAll, plus a count of its child nodes
 * and a background from a fixed set of six drawables. Tapping a row passes that node to the
 * presenter's loadDeatilCourseCategory, so the presenter decides where the tap leads. The list is
 * held by reference, so later changes by the caller show up on the next getCount or getView.
 */
package com.elleza.ztcnative.course.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.bean.TreeObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程分类界面顶层分类适配器
 */
public class CourseCategoryAdapter extends BaseAdapter {
    /**
     * Held as passed in; getCount calls size() on it directly, so it must not be null.
     */
    private List<TreeObject> mCourseCategoryList;

    private CourseContract.Presenter mPresenter;

    /**
     * Backgrounds are picked by row position and repeat every six rows. Row 0
     * gets course_category1 and row 5 gets course_category6.
     */
    private List<Integer> listret;
    /**
     * The order of the six adds below sets which drawable each row position gets.
     */
    public CourseCategoryAdapter(List<TreeObject> courseCategoryList, CourseContract.Presenter presenter){
        mPresenter = presenter;
        mCourseCategoryList = courseCategoryList;

        listret = new ArrayList<>();
        listret.add(R.drawable.course_category1);
        listret.add(R.drawable.course_category2);
        listret.add(R.drawable.course_category3);
        listret.add(R.drawable.course_category4);
        listret.add(R.drawable.course_category5);
        listret.add(R.drawable.course_category6);
    }
    @Override
    public int getCount() {
        return mCourseCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCourseCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the ViewHolder stored in a recycled row's tag, so findViewById runs only when a row
     * is first inflated.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;//加载界面组件
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_category,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.categoryName = (TextView) convertView.findViewById(R.id.tv_category_name);
            viewHolder.childCategory = (TextView) convertView.findViewById(R.id.tv_childCategory);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        if ((mCourseCategoryList != null)||(mCourseCategoryList.size()>0)){

            if (!mCourseCategoryList.get(position).isAll()){
                viewHolder.categoryName.setText(mCourseCategoryList.get(position).getName());
            }else{
                viewHolder.categoryName.setText("更多分类");
            }
            // A node with null children counts as 0; for example, three child nodes give the label
            // 3子分类.
            Integer chlidNodesNum = (mCourseCategoryList.get(position).getChildNodes()==null)?0:mCourseCategoryList.get(position).getChildNodes().size();
            viewHolder.childCategory.setText(chlidNodesNum.toString()+"子分类");
        }
        //设置背景图片
        convertView.setBackgroundResource(listret.get(position % listret.size()));

        // A new listener is set on every bind and replaces the one from the row's earlier
        // position, so a recycled row opens the category it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadDeatilCourseCategory(mCourseCategoryList.get(position));
            }
        });
        return convertView;
    }
    private class ViewHolder{
        TextView categoryName;
        TextView childCategory;
    }
}
