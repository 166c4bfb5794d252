/*
 * Supplies one list row per journal entry model, each showing a photo and a name in the
 * item_practice_student layout. Each row's child views are found once, when the row is inflated,
 * and kept in a ViewHolder stored as the view's tag. Recycled rows reuse the holder. The adapter
 * keeps a reference to the caller's list, so changes the caller makes to it show on the next
 * redraw.
 */
package com.elleza.ztcnative.practice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.practice.model.PracticeTeacherJournalModel;

import java.util.List;

/**
 * 教师查看的学生日志/周志列表（已完成或未完成）：头像和姓名
 */
public class PracticeTeacherJournalAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's own list, used directly by every count, item and row lookup.
     */
    private List<PracticeTeacherJournalModel> mModels;

    /**
     * Keeps the two child views of an inflated row, so a recycled row skips findViewById.
     */
    class ViewHolder {
        ImageView imageView;
        TextView nameText;
    }

    public PracticeTeacherJournalAdapter(Context context, List<PracticeTeacherJournalModel> models) {
        mContext = context;
        mModels = models;
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row is free for reuse, so a new one is inflated and tagged
        // with its holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_practice_student, parent, false);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.practice_student_photo);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.practice_student_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PracticeTeacherJournalModel model = mModels.get(position);
        // Cleared first because a recycled row still shows the previous student's photo until a
        // new image is set.
        viewHolder.imageView.setImageDrawable(null);
        // The model receives the image view. When it returns null the row stays blank here.
        Bitmap bitmap = model.getBitmap(viewHolder.imageView);
        if (bitmap != null) {
            viewHolder.imageView.setImageBitmap(bitmap);
        }
        viewHolder.nameText.setText(model.getName());

        return convertView;
    }
}
