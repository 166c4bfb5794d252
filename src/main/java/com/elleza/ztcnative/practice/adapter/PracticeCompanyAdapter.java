/*
 * Shows company evaluation rows, each with the company name and either a colored score or a
 * not-yet-evaluated marker, using a ViewHolder to reuse row views.
 */
package com.elleza.ztcnative.practice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.practice.model.PracticeEvaluateCompanyModel;

import java.util.List;

/**
 * 实习单位评价列表，页面的适配器
 */

public class PracticeCompanyAdapter extends BaseAdapter {
    private List<PracticeEvaluateCompanyModel> mModels;
    private Context mContext;

    public PracticeCompanyAdapter(Context context, List<PracticeEvaluateCompanyModel> models) {
        mModels = models;
        mContext = context;
    }

    public List<PracticeEvaluateCompanyModel> getModels() {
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

    /**
     * The score view and the marker view share space. Whichever is hidden uses INVISIBLE, so the
     * row layout stays the same either way.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_practice_evaluate_company, parent, false);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.practice_evaluate_company_name);
            viewHolder.scoreText = (TextView) convertView.findViewById(R.id.practice_evaluate_company_score);
            viewHolder.undoText = (TextView) convertView.findViewById(R.id.practice_evaluate_company_undo);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final PracticeEvaluateCompanyModel model = (PracticeEvaluateCompanyModel) getItem(position);
        viewHolder.nameText.setText(model.getCompanyName());
        String score = model.getScore();

        // An empty score, or the literal text "null", counts as not yet evaluated and shows the
        // marker. The score must not be Java null, because length() is called on it.
        if (score.length() > 0 && !score.equals("null")) {
            viewHolder.undoText.setVisibility(View.INVISIBLE);
            viewHolder.scoreText.setVisibility(View.VISIBLE);
            viewHolder.scoreText.setText(score);

            // Any other score must be an integer string, since Integer.valueOf throws
            // NumberFormatException otherwise. A score of "60" or more, such as "75", gets
            // #2cad75, while "59" gets #f22522.
            if (Integer.valueOf(score) >= 60) {
                viewHolder.scoreText.setTextColor(Color.parseColor("#2cad75"));
            } else {
                viewHolder.scoreText.setTextColor(Color.parseColor("#f22522"));
            }
        } else {
            viewHolder.undoText.setVisibility(View.VISIBLE);
            viewHolder.scoreText.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Static holder for the three row views, kept on each row through setTag.
     */
    private static class ViewHolder {
        TextView nameText;
        TextView scoreText;
        TextView undoText;
    }
}
