/*
 * List adapter for SortModel rows that expects equal sort letters to sit next to each other, as
 * sorting with PinyinComparator gives. getView shows a letter header on the first row of each run
 * of equal letters. getPositionForSection lets an index such as SideBar jump to a letter's first
 * row. updateListView swaps in another list, such as filtered results.
 */
package com.elleza.ztcnative.login.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elleza.ztcnative.R;

import java.util.List;

/**
 * 学校列表适配器：每个首字母的第一行上方显示该字母
 */
public class SortAdapter extends BaseAdapter {

    private Context mContext;
    private List<SortModel> mList;

    public SortAdapter(Context context, List<SortModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * 数据变化时（如筛选）更新列表
     */
    public void updateListView(List<SortModel> list) {
        // The adapter keeps the given list object itself, and notifyDataSetChanged makes the view
        // redraw from it.
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SortModel getItem(int position) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_login_sort, parent, false);
            viewHolder.letterText = (TextView) convertView.findViewById(R.id.item_login_sort_catalog);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_login_sort_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SortModel model = mList.get(position);
        // 该字母的第一行显示字母分类
        if (position == 0 || !model.getSortLetters().equals(mList.get(position - 1).getSortLetters())) {
            viewHolder.letterText.setVisibility(View.VISIBLE);
            viewHolder.letterText.setText(model.getSortLetters());
        } else {
            viewHolder.letterText.setVisibility(View.GONE);
        }
        viewHolder.nameText.setText(model.getName());
        return convertView;
    }

    /**
     * 返回首字母为section的第一行位置，没有则返回-1
     */
    public int getPositionForSection(char section) {
        // A linear scan that returns the first match in list order. Only the first char of each
        // sort letter is compared, and a letter with no rows gives -1.
        for (int i = 0; i < getCount(); i++) {
            if (mList.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    private static class ViewHolder {
        TextView letterText;
        TextView nameText;
    }
}
