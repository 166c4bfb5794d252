/*
 * Shows the sign-in and leave records for one chosen day. The adapter keeps the full list in
 * mModels and a filtered copy in mSelectModels. setSelectDate rebuilds that copy, and every count,
 * item lookup and row bind reads only from it. The constructor selects today's records, and later
 * calls switch to another day. Sign rows show the place, time and distance, while leave rows show
 * the time and the leave type.
 */
package com.elleza.ztcnative.practice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.util.MyDate;
import com.elleza.ztcnative.practice.fragment.PracticeDetailFragment;
import com.elleza.ztcnative.practice.model.PracticeSignInfoModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PracticeSignDetailAdapter extends BaseAdapter {

    /**
     * The full list is held by reference, so changes to it appear only after setSelectDate runs
     * again.
     */
    private List<PracticeSignInfoModel> mModels;
    /**
     * Records of the chosen day. Positions given to getItem and getView index this list, not
     * mModels.
     */
    private List<PracticeSignInfoModel> mSelectModels;
    private Context mContext;

    public PracticeSignDetailAdapter(Context context, List<PracticeSignInfoModel> models) {
        mModels = models;
        mContext = context;
        mSelectModels = new ArrayList<>();

        // Today's date is formatted by MyDate.Date2String so it compares directly with each
        // record's sign string.
        setSelectDate(MyDate.Date2String(new Date()));
    }

    /**
     * Matching is exact string equality against getSignStr, so the argument must use the same
     * format. No match leaves the list empty and the adapter shows zero rows. A model with a null
     * sign string throws here.
     */
    public void setSelectDate(String selectDateStr) {
        mSelectModels.clear();
        for (PracticeSignInfoModel model : mModels) {
            if (model.getSignStr().equals(selectDateStr)) {
                mSelectModels.add(model);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSelectModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mSelectModels.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_practice_sign_detail, parent, false);
            viewHolder.localText = (TextView) convertView.findViewById(R.id.practice_detail_local);
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.practice_detail_leaveType);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.practice_detail_time);
            viewHolder.distanceText = (TextView) convertView.findViewById(R.id.practice_detail_distance);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.practice_detail_success);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PracticeSignInfoModel model = (PracticeSignInfoModel) getItem(position);

        // Each branch sets the visibility of every view it uses, because a recycled row may come
        // from the other record type.
        if (model.getSignType() == PracticeDetailFragment.TYPE_SIGN) {
            viewHolder.imageView.setImageResource(R.drawable.practice_sign_sucess);
            viewHolder.timeText.setText(model.getUpdateDate());
            viewHolder.typeText.setVisibility(View.INVISIBLE);

            viewHolder.localText.setVisibility(View.VISIBLE);
            viewHolder.distanceText.setVisibility(View.VISIBLE);

            String local=model.getAddress();
            // Only the text before the first ';' is shown: "A;B;C" becomes "A".
            if (local.contains(";")) {
                local=local.substring(0, local.indexOf(";"));
            }
            viewHolder.localText.setText(local);

            String distance = model.getDistance();
            // The decimal part is cut, not rounded: "12.7" becomes "12". The literal string "null"
            // hides the distance view. Any other string is shown whole between the prefix and the
            // suffix.
            if (distance.contains(".")) {
                distance = distance.substring(0, distance.indexOf("."));
            }else if (distance.equals("null")) {
                viewHolder.distanceText.setVisibility(View.GONE);
            }
            String distanceStr = "距离常用签到点" + distance + "米";
            viewHolder.distanceText.setText(distanceStr);
        } else if (model.getSignType() == PracticeDetailFragment.TYPE_LEAVE) {
            viewHolder.imageView.setImageResource(R.drawable.practice_leave_sucess);

            viewHolder.localText.setVisibility(View.INVISIBLE);
            viewHolder.typeText.setVisibility(View.VISIBLE);
            viewHolder.distanceText.setVisibility(View.GONE);

            viewHolder.timeText.setText(model.getUpdateDate());
            // absentType indexes the list from getLeaveType. Values 0 to 3 pick the four labels in
            // order, and any other value throws IndexOutOfBoundsException.
            String leaveType = (String) getLeaveType().get(model.getAbsentType());
            viewHolder.typeText.setText(leaveType);
        }
        return convertView;
    }

    /**
     * Builds a new four-label list on every call. The label order must match the absent-type
     * codes.
     */
    private ArrayList<String> getLeaveType() {
        ArrayList<String> list = new ArrayList<>();
        list.add("事假");
        list.add("病假");
        list.add("调休");
        list.add("其它");
        return list;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView localText;
        TextView typeText;
        TextView timeText;
        TextView distanceText;
    }
}
