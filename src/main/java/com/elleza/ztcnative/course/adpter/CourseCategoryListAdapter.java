/*
 * Builds the all-categories list: one row per child of the given root, with the child's name in a
 * text colour and background chosen by position, and a nested grid of that child's own children.
 * Both styles come from parallel ten-entry lists indexed by position modulo 10, so they stay
 * paired. A tap on the row title calls the presenter with the row's node and -1, while a grid tap
 * goes through CourseCategoryAllGvAdapter with the node and the child index, so the presenter can
 * tell a parent pick from a child pick.
 */
package com.elleza.ztcnative.course.adpter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.bean.TreeObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示全部分类适配器
 */
public class CourseCategoryListAdapter extends BaseAdapter {
    /**
     * Never null after construction: a null root or a null child list becomes an empty list.
     */
    List<TreeObject> mTreeObjectList;
    private CourseContract.CourseCategoryAllPresenter mPresenter;
    /**
     * Background drawables for row titles; this list and mListColor must both keep ten entries to
     * match the modulo in setBack and setColor.
     */
    List<Integer> mListBack;
    List<Integer> mListColor;
    public  CourseCategoryListAdapter(TreeObject treeObject, CourseContract.CourseCategoryAllPresenter presenter){
        mTreeObjectList = (treeObject==null || treeObject.getChildNodes()==null)?new ArrayList<TreeObject>():treeObject.getChildNodes();

        mListBack = new ArrayList<>();
        mListColor = new ArrayList<>();
        mListBack.add(R.drawable.item_back_category_one);
        mListBack.add(R.drawable.item_back_category_two);
        mListBack.add(R.drawable.item_back_category_thr);
        mListBack.add(R.drawable.item_back_category_for);
        mListBack.add(R.drawable.item_back_category_fiv);
        mListBack.add(R.drawable.item_back_category_six);
        mListBack.add(R.drawable.item_back_category_sen);
        mListBack.add(R.drawable.item_back_category_eig);
        mListBack.add(R.drawable.item_back_category_nine);
        mListBack.add(R.drawable.item_back_category_ten);

        mListColor.add(R.color.course_category_one);
        mListColor.add(R.color.course_category_two);
        mListColor.add(R.color.course_category_thr);
        mListColor.add(R.color.course_category_for);
        mListColor.add(R.color.course_category_fiv);
        mListColor.add(R.color.course_category_six);
        mListColor.add(R.color.course_category_sen);
        mListColor.add(R.color.course_category_eig);
        mListColor.add(R.color.course_category_nin);
        mListColor.add(R.color.course_category_ten);
        mPresenter = presenter;
    }
    @Override
    public int getCount() {
        return mTreeObjectList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTreeObjectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_category_all,parent,false);
            viewHolder.category = (TextView) convertView.findViewById(R.id.tv_course_category_all_parent);
            viewHolder.childNotes = (GridView) convertView.findViewById(R.id.gv_course_category_all);
            viewHolder.categoryBack = (TextView) convertView.findViewById(R.id.tv_course_category_all_parent_back);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if ((mTreeObjectList != null)&&(mTreeObjectList.size()>0)){
            final TreeObject treeObject = mTreeObjectList.get(position);
            if (treeObject!=null){
                viewHolder.category.setText(treeObject.getName());
                setBack(viewHolder.categoryBack,position);
                setColor(viewHolder.category,position,parent.getContext());

                // Only a non-null empty child list hides the grid; a null list keeps it visible
                // with an adapter that reports zero cells.
                if ((treeObject.getChildNodes()!=null) &&(treeObject.getChildNodes().size()==0)){
                    viewHolder.childNotes.setVisibility(View.GONE);
                }else {
                    // 复用的条目可能之前被隐藏过
                    viewHolder.childNotes.setVisibility(View.VISIBLE);
                    // A fresh grid adapter is built on every bind because the row may be recycled
                    // from another category.
                    CourseCategoryAllGvAdapter adapter = new CourseCategoryAllGvAdapter(treeObject,mPresenter);
                    viewHolder.childNotes.setAdapter(adapter);
                }
                // -1 marks a title tap, as distinct from the 0-based child index the grid sends.
                viewHolder.category.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //父分类时进入分类详情别
                        mPresenter.loadDeatilCourseCategory(treeObject,-1);
                    }
                });
            }

        }
        return convertView;
    }

    /**
     * 设置背景
     * @param textView
     * @param postion
     */
    private void setBack(TextView textView,Integer postion){
        if ((textView != null)||(postion>=0)){
            // For example, position 13 gives index 3, which is item_back_category_for.
            Integer integer = postion%10;
            textView.setBackgroundResource(mListBack.get(integer));
        }
    }


    /**
     * 设置文字颜色
     * @param textView
     * @param postion
     * @param context
     */
    private void setColor(TextView textView, Integer postion, Context context){
        if ((textView != null)||(postion>=0)){
            // Uses the same index as setBack, so position 13 pairs course_category_for with
            // item_back_category_for.
            Integer integer = postion%10;
            textView.setTextColor(ContextCompat.getColor(context,mListColor.get(integer)));
        }
    }
    private class ViewHolder{
        GridView childNotes;
        TextView category;
        TextView categoryBack;
    }
}
