/*
 * Shows one row per PracticeTeacherScoreModel with a photo, name and status text. The wording of
 * that text depends on the model's type string. getView reuses rows through the ViewHolder and
 * resets the photo before asking the model for a bitmap. A switch on the type then picks which
 * score or content field decides between a filled-in text and an empty-state text. getModels
 * exposes the adapter's own list, so edits made through it change the rows shown after
 * notifyDataSetChanged.
 */
package com.elleza.ztcnative.practice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.practice.model.PracticeTeacherScoreModel;

import java.util.List;

public class PracticeTeacherScoreAdapter extends BaseAdapter {

    private Context mContext;
    private List<PracticeTeacherScoreModel> mModels;

    public PracticeTeacherScoreAdapter(Context context,  List<PracticeTeacherScoreModel> models) {
        mContext=context;
        mModels=models;
    }

    /**
     * Returns the same list instance the adapter reads, not a copy.
     */
    public List<PracticeTeacherScoreModel> getModels() {
        return mModels;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder=new ViewHolder();
            convertView=LayoutInflater.from(mContext).inflate(R.layout.item_practice_score_all,parent,false);
            viewHolder.photoImage= (ImageView) convertView.findViewById(R.id.practice_score_photo);
            viewHolder.nameText= (TextView) convertView.findViewById(R.id.practice_score_name);
            viewHolder.scoreText= (TextView) convertView.findViewById(R.id.practice_score_number);
            viewHolder.arrowImage= (ImageView) convertView.findViewById(R.id.practice_score_arrow);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        // The position indexes mModels directly, so the cast always matches the list's element
        // type.
        PracticeTeacherScoreModel model= (PracticeTeacherScoreModel) getItem(position);
        // The photo view is reset to the placeholder first; if the bitmap is null, it keeps it.
        viewHolder.photoImage.setImageResource(R.drawable.noimage_circle);
        Bitmap bitmap = model.getBitmap(viewHolder.photoImage);
        if (model.getBitmap(viewHolder.photoImage) != null) {
            viewHolder.photoImage.setImageBitmap(bitmap);
        }
        viewHolder.nameText.setText(model.getName());

        // A switch on a String compares with equals, so a null type throws NullPointerException.
        // In each case one colour marks entries with data and another marks empty ones.
        switch (model.getType()) {
            case "company":
                // A company score counts as submitted only when it is above zero. Zero or a
                // negative value shows the not-submitted label and hides the arrow. Only this case
                // sets the arrow's visibility.
                if (model.getCompanyScore() > 0) {
                    viewHolder.scoreText.setText("已提交");
                    viewHolder.scoreText.setTextColor(Color.parseColor("#2EC38C"));
                    viewHolder.arrowImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.scoreText.setText("未提交");
                    viewHolder.scoreText.setTextColor(Color.parseColor("#B8B8B8"));
                    viewHolder.arrowImage.setVisibility(View.INVISIBLE);
                }
                break;

            case "teacher":
                // This case decides by the presence of comment text, not by the score. Non-empty
                // content shows the score with a leading space (90 gives " 90"), while empty
                // content shows the not-evaluated label.
                if (model.getTeacherContent().length() > 0) {
                    String scoreStr = " " + model.getTeacherScore();
                    viewHolder.scoreText.setText(scoreStr);
                    viewHolder.scoreText.setTextColor(Color.parseColor("#2EC38C"));
                } else {
                    viewHolder.scoreText.setText("未评价");
                    viewHolder.scoreText.setTextColor(Color.parseColor("#B8B8B8"));
                }

                break;

            case "performance":
                // Uses the same rule as the teacher case, but with the performance content and
                // score.
                if (model.getPerformanceContent().length() > 0) {
                    String scoreStr = " " + model.getPerformanceScore();
                    viewHolder.scoreText.setText(scoreStr);
                    viewHolder.scoreText.setTextColor(Color.parseColor("#2EC38C"));
                } else {
                    viewHolder.scoreText.setText("未评价");
                    viewHolder.scoreText.setTextColor(Color.parseColor("#B8B8B8"));
                }
                break;

            case "all":
                // Zero counts as a real total here, and only a negative value means there is none.
                // Example: a total of 85 with isConfirm 1 gives "85  已确认". Any isConfirm value
                // other than 1 gives the unconfirmed suffix.
                if (model.getAllScore() >=0) {
                    String scoreStr = model.getAllScore() + (model.getIsConfirm() == 1 ? "  已确认" : "  未确认");
                    viewHolder.scoreText.setText(scoreStr);
                    viewHolder.scoreText.setTextColor(Color.parseColor("#2EC38C"));
                } else {
                    viewHolder.scoreText.setText("暂无");
                    viewHolder.scoreText.setTextColor(Color.parseColor("#B8B8B8"));
                }
                break;

            // An unrecognised type sets nothing on the score view.
            default:
                break;
        }
        return convertView;
    }

    /**
     * Holds the four row views found once per inflation, kept in the row's tag.
     */
    private class ViewHolder {
        ImageView photoImage;
        TextView nameText;
        TextView scoreText;
        ImageView arrowImage;

    }

}
