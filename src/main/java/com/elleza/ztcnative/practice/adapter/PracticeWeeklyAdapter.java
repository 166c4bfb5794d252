/*
 * Lists weekly entries, one row per PracticeWeeklyModel. getView builds a label from the week
 * number, counted from practiceStartDate by MyDate.getWeekNum, and the entry's start-to-end range.
 * It shows the update date on a second line and paints a side view with a random colour on each
 * bind. Rows are reused through the ViewHolder kept in the tag.
 */
package com.elleza.ztcnative.practice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.util.MyDate;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.practice.model.PracticeWeeklyModel;

import java.util.List;
import java.util.Random;

public class PracticeWeeklyAdapter extends BaseAdapter {

    private List<PracticeWeeklyModel> mList;
    private Context mContext;
    /**
     * The reference date passed with each entry's start date to MyDate.getWeekNum. Both must use
     * the format that method expects.
     */
    private String practiceStartDate;
    private Random mRandom;


    public PracticeWeeklyAdapter(Context context, List<PracticeWeeklyModel> mList, String practiceStartDate) {
        this.mContext=context;
        this.mList = mList;
        this.practiceStartDate = practiceStartDate;
        // A single Random is shared by all binds of this adapter.
        mRandom=new Random();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_practice_weekly, parent, false);
            viewHolder.view = convertView.findViewById(R.id.practice_weekly_view);
            viewHolder.weekNum = (TextView) convertView.findViewById(R.id.practice_weekly_weekNum);
            viewHolder.periodDate = (TextView) convertView.findViewById(R.id.practice_weekly_Date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PracticeWeeklyModel model = mList.get(position);
        // Week number 3, for example, gives "第3周".
        String weekNumStr = "第" + MyDate.getWeekNum(practiceStartDate, model.getStartDate()) + "周";
        // Every '-' in both dates becomes '.', and the two dates are joined by " -- ". The full
        // range is then appended in brackets to the week label.
        String periodStr = model.getStartDate().replace('-', '.') + " -- " + model.getEndDate().replace('-', '.');
        String updateStr = model.getUpdateDate().replace('-', '.');

        weekNumStr += " (" + periodStr + ")";
        viewHolder.weekNum.setText(weekNumStr);
        // The view held as periodDate shows the update date. The period itself goes into the
        // weekNum label.
        viewHolder.periodDate.setText(updateStr);
        // A new random colour is picked on every bind, so a row's colour can change each time it
        // scrolls back into view.
        viewHolder.view.setBackgroundColor(UtilFunction.getRandomColor(mRandom));

        return convertView;
    }

    /**
     * Holds the three row views found once per inflation. It is static, so it keeps no reference
     * to the adapter.
     */
    private static class ViewHolder {
        View view;
        TextView weekNum;
        TextView periodDate;
    }
}
