/*
 * Binds PracticeJournalModel entries to list rows that show the work date, the content and the
 * update time, with each '-' in both dates replaced by '.'. Every bind also paints the row's
 * colour strip with a colour from UtilFunction.getRandomColor using one shared Random. As a
 * result, a row's colour can change each time it is rebound, for example when scrolling back. A
 * ViewHolder on the row's tag caches the four views.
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
import com.elleza.ztcnative.practice.model.PracticeJournalModel;

import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 实习日志列表：日期、工作内容和更新时间
 */
public class PracticeJournalAdapter extends BaseAdapter {

    private List<PracticeJournalModel> mList;
    private Context mContext;
    /**
     * One Random per adapter, created in the constructor and passed to every getRandomColor call
     * instead of a new one per row.
     */
    private Random mRandom;

    public PracticeJournalAdapter(Context context, List<PracticeJournalModel> list) {
        mContext = context;
        mList = list;
        mRandom = new Random();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_practice_journal, parent, false);
            viewHolder.view = convertView.findViewById(R.id.practice_journal_item_view);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.practice_journal_item_date);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.practice_journal_item_content);
            viewHolder.updateText = (TextView) convertView.findViewById(R.id.practice_journal_item_update);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PracticeJournalModel model = mList.get(position);
        // getWorkDate is treated as epoch milliseconds for java.util.Date. Date2String's text then
        // has every '-' turned into '.'.
        viewHolder.dateText.setText(MyDate.Date2String(new Date(model.getWorkDate())).replace('-', '.'));
        viewHolder.contentText.setText(model.getWorkContent());
        // The update time is already a string, so only its separators are changed; a null update
        // time throws here.
        viewHolder.updateText.setText(model.getUpdateTime().replace('-', '.'));
        viewHolder.view.setBackgroundColor(UtilFunction.getRandomColor(mRandom));

        return convertView;
    }

    private static class ViewHolder {
        View view;
        TextView dateText;
        TextView contentText;
        TextView updateText;
    }
}
