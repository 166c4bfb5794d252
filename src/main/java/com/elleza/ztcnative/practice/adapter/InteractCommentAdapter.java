/*
 * Turns a list of comment models into one TextView row each, using the recycled ViewHolder
 * pattern. Each row shows either a plain comment or a reply, with the user names colored by spans.
 */
package com.elleza.ztcnative.practice.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.practice.model.InteractCommentModel;

import java.util.List;

/**
 * 互动评论适配器
 *
 */

public class InteractCommentAdapter extends BaseAdapter {
    /**
     * Backing list that supplies the count, items and row text; setModels swaps it without
     * notifying, so the caller must trigger a refresh.
     */
    private List<InteractCommentModel> mModels;
    private Context mContext;

    public InteractCommentAdapter(Context context, List<InteractCommentModel> models) {
        mContext = context;
        mModels = models;
    }

    public List<InteractCommentModel> getModels() {
        return mModels;
    }

    /**
     * The owning adapter calls this with the post's current comment list, because a sent or
     * deleted comment replaces that list with a new object.
     */
    public void setModels(List<InteractCommentModel> mModels) {
        this.mModels = mModels;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_interact_comment, parent, false);
            viewHolder.commentText = (TextView) convertView.findViewById(R.id.interact_comment_text);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InteractCommentModel model = (InteractCommentModel) getItem(position);
        viewHolder.commentText.setText(getCommentText(model));

        return convertView;
    }

    /**
     * Each name gets its own span object, because attaching the same span object a second time
     * would only move it rather than color both names.
     */
    private SpannableStringBuilder getCommentText(InteractCommentModel model) {
        String commentText;
        SpannableStringBuilder sb;
        ForegroundColorSpan fcs1 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.title_textColor));
        ForegroundColorSpan fcs2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.title_textColor));

        // A toUserId of 0 selects the plain form "name：content", with only the name colored.
        if (model.getToUserId() == 0) {
            commentText = model.getRealName() + "：" + model.getContent();
            sb = new SpannableStringBuilder(commentText);
            sb.setSpan(fcs1, 0, model.getRealName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            commentText = model.getRealName() + "回复" + model.getToRealName() + "：" + model.getContent();
            sb = new SpannableStringBuilder(commentText);
            sb.setSpan(fcs1, 0, model.getRealName().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The reply target starts after the author name plus the two characters of "回复". For
            // example, with the author "Li" (length 2) the target name begins at index 4.
            int position = model.getRealName().length() + 2;
            sb.setSpan(fcs2, position, position + model.getToRealName().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    class ViewHolder {
        TextView commentText;
    }
}
