/*
 * Lists a course's exercises as rows of five kinds, section headers plus single, first, middle and
 * last exercise rows, each inflated from its own item_lesson layout. getItemViewType and getView
 * apply the same flag order (header, only, first, last, else middle), so a recycled row arrives
 * with the holder type its branch casts to. Tapping a non-header row opens CourseExamMainActivity
 * with the exercise's id in the "id" extra.
 */
package com.elleza.ztcnative.course.adpter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.course.bean.Courseexercises;
import com.elleza.ztcnative.course.view.exam.CourseExamMainActivity;

import java.util.List;

public class CourseTaskAdapter extends BaseAdapter{

    /**
     * Stored as given. getCount and getItem read null as empty, whereas getItemViewType and
     * getView index it directly.
     */
    private List<Courseexercises> mCourseexercisesList;
    private boolean isFirstLesson = false;

    public CourseTaskAdapter(List<Courseexercises> courselessonList) {
        mCourseexercisesList = courselessonList;
    }

    @Override
    public int getCount() {
        return mCourseexercisesList==null?0:mCourseexercisesList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCourseexercisesList==null?null:mCourseexercisesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Gives five pools, for types 0 to 4 from getItemViewType. A type at or above this count
        // would be out of range for ListView's recycler.
        return 5;
    }

    /**
     * One type per row kind, in the order of the checks in getView, so a recycled row is always of
     * the kind its tag holder was made for.
     */
    @Override
    public int getItemViewType(int position) {
        Courseexercises item = mCourseexercisesList.get(position);
        // Worked case: an exercise with isHeader false, isOnly false, isFirstLesson true and
        // isLastLesson true gets type 2 and the up layout, since first is tested before last.
        return item.isHeader() ? 0 : item.isOnly() ? 1 : item.isFirstLesson() ? 2 : item.isLastLesson() ? 3 : 4;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // Only the holder matching this row's flags is assigned. The final text step tests the
        // flags in that same order, so the holder it writes to is the one assigned here.
        ViewHolderHeader viewHolderHeader = null;
        ViewHolderUp viewHolderUp=null;
        ViewHolderMid viewHolderMid=null;
        ViewHolderDown viewHolderDown=null;
        ViewHolderOne viewHolderOne=null;

        // Without a recycled view, the row kind picks the layout to inflate, and its title
        // TextView is looked up once and stored as the tag.
        if (convertView == null) {
            if (mCourseexercisesList.get(position).isHeader()){

                viewHolderHeader=new ViewHolderHeader();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson_header, parent, false);

                viewHolderHeader.title= (TextView) convertView.findViewById(R.id.tv_course_lesson_item_header);

                convertView.setTag(viewHolderHeader);
                isFirstLesson=true;

            }else{

                if (mCourseexercisesList.get(position).isOnly()){

                    viewHolderOne=new ViewHolderOne();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson_one, parent, false);

                    viewHolderOne.title= (TextView) convertView.findViewById(R.id.tv_course_lesseon_item_title);

                    convertView.setTag(viewHolderOne);

                    isFirstLesson=false;
                }else if(mCourseexercisesList.get(position).isFirstLesson()){

                    viewHolderUp=new ViewHolderUp();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson_up, parent, false);

                    viewHolderUp.title= (TextView) convertView.findViewById(R.id.tv_course_lesseon_item_title);

                    convertView.setTag(viewHolderUp);

                }else if(mCourseexercisesList.get(position).isLastLesson()){
                    viewHolderDown=new ViewHolderDown();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson_down, parent, false);

                    viewHolderDown.title= (TextView) convertView.findViewById(R.id.tv_course_lesseon_item_title);

                    convertView.setTag(viewHolderDown);

                }else{
                    viewHolderMid=new ViewHolderMid();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson_mid, parent, false);

                    viewHolderMid.title= (TextView) convertView.findViewById(R.id.tv_course_lesseon_item_title);

                    convertView.setTag(viewHolderMid);
                }
            }
        } else {

            // On the reuse path, ListView supplies only views of this position's type, so the
            // tag's class fits the cast this branch makes.
            if (mCourseexercisesList.get(position).isHeader()) {
                viewHolderHeader = (ViewHolderHeader) convertView.getTag();
            }else{

                if (mCourseexercisesList.get(position).isOnly()){
                    viewHolderOne=(ViewHolderOne)convertView.getTag();
                }else if(mCourseexercisesList.get(position).isFirstLesson()){
                    viewHolderUp=(ViewHolderUp)convertView.getTag();
                }else if(mCourseexercisesList.get(position).isLastLesson()){
                    viewHolderDown=(ViewHolderDown)convertView.getTag();
                }else{
                    viewHolderMid=(ViewHolderMid)convertView.getTag();
                }
            }
        }

        // Headers recycle only into header positions, so an exercise's listener does not carry
        // over onto a header view.
        if (!mCourseexercisesList.get(position).isHeader()) {
            // Header rows get no listener and stay unclickable. The exercise is looked up at
            // click time from the position of this bind.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap builds a new Intent from the parent's Context and starts the exam
                    // screen through that same Context.
                    Intent intent=new Intent(parent.getContext(), CourseExamMainActivity.class);
                    intent.putExtra("id",mCourseexercisesList.get(position).getId());
                    parent.getContext().startActivity(intent);
                }
            });
        }

        // When the guard passes, the exercise's name is written into the one holder the branches
        // above set.
        if (mCourseexercisesList!=null&&mCourseexercisesList.size()>0){

            if (mCourseexercisesList.get(position).isHeader()){
                viewHolderHeader.title.setText(mCourseexercisesList.get(position).getName());
            }else{

                if (mCourseexercisesList.get(position).isOnly()){
                    viewHolderOne.title.setText(mCourseexercisesList.get(position).getName());
                }else if(mCourseexercisesList.get(position).isFirstLesson()){
                    viewHolderUp.title.setText(mCourseexercisesList.get(position).getName());
                    isFirstLesson=false;
                }else if(mCourseexercisesList.get(position).isLastLesson()){
                    viewHolderDown.title.setText(mCourseexercisesList.get(position).getName());
                }else{
                    viewHolderMid.title.setText(mCourseexercisesList.get(position).getName());
                }
            }

        }

        return convertView;
    }

    /**
     * Five one-field holders, one per row kind, so each tag's class records which layout the row
     * was inflated from.
     */
    private class ViewHolderHeader{

        TextView title;
    }

    private class ViewHolderOne{

        TextView title;
    }

    private class ViewHolderUp{
        //上
        TextView title;
    }

    private class ViewHolderDown{
        //下
        TextView title;
    }

    private class ViewHolderMid{
        //中
        TextView title;

    }
}
