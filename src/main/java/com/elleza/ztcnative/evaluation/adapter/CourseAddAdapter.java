/*
 * Binds course search results to list rows and, when a row's button is tapped, fetches that
 * course's schedule and opens a picker dialog on it. Each row shows the title, teacher and
 * location of one CourseAdd from the list shared with the hosting fragment. The button's listener
 * sends that row's teacher id, course id, class ids and location to searchCourseDate. json2List
 * turns the reply, a JSON object nested three levels deep, into a CoursePickerTree hierarchy whose
 * leaves carry a lesson id, teaching date and course numbers. CoursePickerDialog receives that
 * tree and is shown through the fragment's manager.
 */
package com.elleza.ztcnative.evaluation.adapter;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.evaluation.fragment.CoursePickerDialog;
import com.elleza.ztcnative.evaluation.http.HttpEvaluationInterface;
import com.elleza.ztcnative.evaluation.model.CourseAdd;
import com.elleza.ztcnative.evaluation.model.CoursePickerTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加课程adapter
 */
public class CourseAddAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so rows the fragment appends to this same list appear once it
     * calls notifyDataSetChanged.
     */
    private List<CourseAdd> mList;
    /**
     * Supplies the activity used for inflating rows and for the HTTP singleton, and the fragment
     * manager that shows the dialog.
     */
    private Fragment mFragment;

    public CourseAddAdapter(List<CourseAdd> list, Fragment context) {
        mList = list;
        mFragment = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only when a new row is inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_add_course, parent, false);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.course_add_item_title);
            viewHolder.teacherText = (TextView) convertView.findViewById(R.id.course_add_item_teacher);
            viewHolder.localText = (TextView) convertView.findViewById(R.id.course_add_item_local);
            viewHolder.button = (Button) convertView.findViewById(R.id.course_add_item_button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.titleText.setText(mList.get(position).getTitle());
        viewHolder.teacherText.setText(mList.get(position).getTeacher());
        viewHolder.localText.setText(mList.get(position).getLocal());
        // The listener is replaced on every bind, so a recycled row always acts on the position it
        // currently shows rather than the one it was first built for.
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseAdd courseAdd = mList.get(position);
                HttpEvaluationInterface.getInstance(mFragment.getActivity()).searchCourseDate(
                        courseAdd.getTeacherId(), courseAdd.getCourseId(), courseAdd.getClassIds(),
                        courseAdd.getLocal(), new HttpCallbacks() {
                            @Override
                            public void onSuccess(Object t) throws JSONException {
                                // The reply can arrive after the fragment has left its activity;
                                // the dialog is skipped then, because the activity and fragment
                                // manager it needs are gone.
                                if (!mFragment.isAdded()) {
                                    return;
                                }
                                CoursePickerDialog coursePickerDialog = CoursePickerDialog.newInstance(json2List((String) t));
                                // The row position, as text, is the dialog's fragment tag.
                                coursePickerDialog.show(mFragment.getFragmentManager(), String.valueOf(position));
                            }

                            @Override
                            public void onError(String message) {

                            }

                            @Override
                            public void onNetFailed() {

                            }

                        });
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView titleText;
        TextView teacherText;
        TextView localText;
        Button button;
    }

    /**
     * Walks three nested key levels. Each top-level key becomes a node, each key under it a child,
     * and each third-level key a leaf built from that entry's id, teachingDateStr and
     * courseNumbers. Upper nodes get id 0 and null date and numbers. Any missing key or non-object
     * value throws JSONException, which leaves onSuccess before the dialog is built.
     */
    private List<CoursePickerTree> json2List(String json) throws JSONException {
        JSONObject jsonDatas = new JSONObject(json);
        List<CoursePickerTree> datas = new ArrayList<>();
        List<CoursePickerTree> itemDates;
        List<CoursePickerTree> itemTimes;
        Iterator<String> mIterator = jsonDatas.keys();
        while (mIterator.hasNext()) {
            String key = mIterator.next();
            itemDates = new ArrayList<>();
            CoursePickerTree item = new CoursePickerTree(key, itemDates, 0, null, null);
            datas.add(item);
            JSONObject json2 = jsonDatas.getJSONObject(key);
            Iterator<String> mIterator2 = json2.keys();
            while (mIterator2.hasNext()) {
                String key2 = mIterator2.next();
                itemTimes = new ArrayList<>();
                CoursePickerTree child = new CoursePickerTree(key2, itemTimes, 0, null, null);
                itemDates.add(child);
                JSONObject json3 = json2.getJSONObject(key2);
                Iterator<String> mIterator3 = json3.keys();
                while (mIterator3.hasNext()) {
                    String key3 = mIterator3.next();
                    JSONObject json4 = json3.getJSONObject(key3);
                    List<CoursePickerTree> itemChildren = new ArrayList<>();
                    int id = json4.getInt("id");
                    String date = json4.getString("teachingDateStr");
                    String numbers = json4.getString("courseNumbers");
                    CoursePickerTree citem = new CoursePickerTree(key3, itemChildren, id, date, numbers);
                    itemTimes.add(citem);
                }
            }
        }
        // Only the top level is sorted, by CoursePickerTree's own ordering; children and leaves
        // keep the order in which the keys were iterated.
        Collections.sort(datas);
        return datas;
    }
}
