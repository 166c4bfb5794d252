/*
 * Shows a course's lessons as rows of five kinds, section headers, a lone lesson, and the first,
 * middle and last lesson of a run, each kind with its own layout. getItemViewType and getView test
 * each Courselesson's flags in the same order (header, only, first, last, else middle). That keeps
 * the holder stored in a recycled row's tag matched to the branch that reads it. Tapping any
 * non-header row hands that Courselesson to the presenter's loadLessonFile.
 */
package com.elleza.ztcnative.course.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.bean.Courselesson;

import java.util.List;

public class CourseLessonAdapter extends BaseAdapter{

    /**
     * Held by reference, not copied. getCount and getItem treat null as an empty list, while
     * getItemViewType and getView index it directly.
     */
    private List<Courselesson> mCourselessonList;
    private CourseContract.CourseLessonPresenter mPresenter;
    private boolean isFirstLesson = false;

    public CourseLessonAdapter(List<Courselesson> courselessonList, CourseContract.CourseLessonPresenter mPresenter) {
        mCourselessonList = courselessonList;
        this.mPresenter=mPresenter;
    }

    @Override
    public int getCount() {
        return mCourselessonList==null?0:mCourselessonList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCourselessonList==null?null:mCourselessonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must be at least one more than the largest value getItemViewType returns (4), because
        // ListView uses the type as an index into its recycling pools.
        return 5;
    }

    /**
     * One type per row kind, in the order of the checks in getView, so a recycled row is always of
     * the kind its tag holder was made for.
     */
    @Override
    public int getItemViewType(int position) {
        Courselesson item = mCourselessonList.get(position);
        // Flags are tested by precedence. A lesson marked both only and first gets type 1 and the
        // single-row layout; one marked first and last but not only gets type 2.
        return item.isHeader() ? 0 : item.isOnly() ? 1 : item.isFirstLesson() ? 2 : item.isLastLesson() ? 3 : 4;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // Only one of these five is set below, by the same flag checks as getItemViewType. The
        // bind step at the end relies on that pairing, since reading any other holder would hit
        // null.
        ViewHolderHeader viewHolderHeader = null;
        ViewHolderUp viewHolderUp=null;
        ViewHolderMid viewHolderMid=null;
        ViewHolderDown viewHolderDown=null;
        ViewHolderOne viewHolderOne=null;

        // A new row inflates the layout for its kind and caches its title view in the tag, so
        // findViewById runs once per inflated row rather than on each bind.
        if (convertView == null) {
            if (mCourselessonList.get(position).isHeader()){

                viewHolderHeader=new ViewHolderHeader();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson_header, parent, false);

                viewHolderHeader.title= (TextView) convertView.findViewById(R.id.tv_course_lesson_item_header);

                convertView.setTag(viewHolderHeader);
                isFirstLesson=true;

            }else{

                if (mCourselessonList.get(position).isOnly()){

                    viewHolderOne=new ViewHolderOne();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson_one, parent, false);

                    viewHolderOne.title= (TextView) convertView.findViewById(R.id.tv_course_lesseon_item_title);

                    convertView.setTag(viewHolderOne);

                    isFirstLesson=false;
                }else if(mCourselessonList.get(position).isFirstLesson()){

                    viewHolderUp=new ViewHolderUp();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson_up, parent, false);

                    viewHolderUp.title= (TextView) convertView.findViewById(R.id.tv_course_lesseon_item_title);

                    convertView.setTag(viewHolderUp);

                }else if(mCourselessonList.get(position).isLastLesson()){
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

            // A recycled row comes from the pool of this position's view type, so its tag is
            // already the holder class this branch casts to.
            if (mCourselessonList.get(position).isHeader()) {
                viewHolderHeader = (ViewHolderHeader) convertView.getTag();
            }else{

                if (mCourselessonList.get(position).isOnly()){
                    viewHolderOne=(ViewHolderOne)convertView.getTag();
                }else if(mCourselessonList.get(position).isFirstLesson()){
                    viewHolderUp=(ViewHolderUp)convertView.getTag();
                }else if(mCourselessonList.get(position).isLastLesson()){
                    viewHolderDown=(ViewHolderDown)convertView.getTag();
                }else{
                    viewHolderMid=(ViewHolderMid)convertView.getTag();
                }
            }
        }

        // Headers recycle only into header positions, so a lesson's click listener does not carry
        // over onto a header view.
        if (!mCourselessonList.get(position).isHeader()) {
            // Header rows get no listener and stay unclickable. The item is looked up at click
            // time from the position of this bind.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.loadLessonFile(mCourselessonList.get(position));
                }
            });
        }

        // When the guard passes, the name is written into whichever holder the branches above
        // filled.
        if (mCourselessonList!=null&&mCourselessonList.size()>0){

            if (mCourselessonList.get(position).isHeader()){
                viewHolderHeader.title.setText(mCourselessonList.get(position).getName());
            }else{

                if (mCourselessonList.get(position).isOnly()){
                    viewHolderOne.title.setText(mCourselessonList.get(position).getName());
                }else if(mCourselessonList.get(position).isFirstLesson()){
                    viewHolderUp.title.setText(mCourselessonList.get(position).getName());
                    isFirstLesson=false;
                }else if(mCourselessonList.get(position).isLastLesson()){
                    viewHolderDown.title.setText(mCourselessonList.get(position).getName());
                }else{
                    viewHolderMid.title.setText(mCourselessonList.get(position).getName());
                }
            }
        }

        return convertView;
    }

    /**
     * The header, single, first, last and middle holders each cache just the title view of their
     * layout. Keeping them as separate classes ties each tag cast to one row kind.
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
