/*
 * Fills a grid with the names of one category node's direct children. A click does not pass the
 * child itself: the presenter's loadDeatilCourseCategory receives the parent node and the tapped
 * index and must look the child up. A null parent or a null child list yields an empty grid.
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

import java.util.List;

/**
 * 家在所有课程类别时的适配器
 */
public class CourseCategoryAllGvAdapter extends BaseAdapter {
    private List<TreeObject> mTreeObjectList;
    private TreeObject mTreeObject;
    private CourseContract.CourseCategoryAllPresenter mPresenter;

    public CourseCategoryAllGvAdapter(TreeObject treeObject, CourseContract.CourseCategoryAllPresenter presenter) {
        // The child list is read once here; a null node leaves it null, which getCount and getItem
        // treat as empty.
        this.mTreeObjectList = (treeObject==null)?null:treeObject.getChildNodes();
        this.mTreeObject=treeObject;
        this.mPresenter=presenter;
    }
    @Override
    public int getCount() {
        return (mTreeObjectList==null)?0:mTreeObjectList.size();
    }

    @Override
    public Object getItem(int position) {
        return (mTreeObjectList==null)?null:mTreeObjectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_category_all_gv,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.category = (TextView) convertView.findViewById(R.id.tv_course_category_all_gv);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if ((mTreeObjectList != null)&&(mTreeObjectList.size()>0)){
            viewHolder.category.setText(mTreeObjectList.get(position).getName());
            viewHolder.category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, tapping the third cell sends the parent node and 2. The
                    // listener is set only when the list has items.
                    mPresenter.loadDeatilCourseCategory(mTreeObject,position);
                }
            });
        }
        return convertView;
    }
    private class ViewHolder{
        TextView category;
    }
}
