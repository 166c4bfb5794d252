/*
 * Adapts a list of PayMoreModel arrears records to item_pay_more rows, with a radio button marking
 * one selected row. The selected index starts at 0 and changes through setSelectItem, which
 * refreshes the list only when the index actually changes; getSelectModel then returns the model
 * at that index. Each row shows the model's term, date, detail and amount owed, plus a school name
 * read once from UserDetail when the adapter is built.
 */
package com.elleza.ztcnative.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.util.UserDetail;

import java.util.List;

public class PayMoreAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<PayMoreModel> mModels;
	private int mSelectItem;
	private String mSchoolStr;

    public PayMoreAdapter(Context c, List<PayMoreModel> models) {
    	this.mContext = c;
    	this.mModels = models;
    	this.mSelectItem = 0;
    	// Read only once here, so a school name that changes later is not shown until a new
    	// adapter is created.
    	this.mSchoolStr = new UserDetail(mContext).getSchoolName();
	}
    
    public void setSelectItem(int selectIndex){
    	if (this.mSelectItem != selectIndex) {
    		this.mSelectItem = selectIndex;
			notifyDataSetChanged();
		}
    }
    
    /**
     * Goes through getItem, so on an empty list, or an index past the end, it throws from List.get
     * instead of returning null.
     */
    public PayMoreModel getSelectModel(){
    	return (PayMoreModel) getItem(mSelectItem);
    }
    
    /**
     * Returns the same list the adapter reads, so changes made through it appear only after
     * notifyDataSetChanged.
     */
    public List<PayMoreModel> getModels(){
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
		
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_more, parent, false);
			
			viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.pay_more_radio);
			viewHolder.termText = (TextView) convertView.findViewById(R.id.pay_more_term);
			viewHolder.moneyText = (TextView) convertView.findViewById(R.id.pay_more_money);
			viewHolder.dateText = (TextView) convertView.findViewById(R.id.pay_more_date);
			viewHolder.detailText = (TextView) convertView.findViewById(R.id.pay_more_detail);
			viewHolder.schoolText = (TextView) convertView.findViewById(R.id.pay_more_school);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final PayMoreModel more = (PayMoreModel) getItem(position);
		// The checked state is set on every bind, so a recycled row never keeps the radio state of
		// its earlier position.
		viewHolder.radioButton.setChecked(mSelectItem == position);
		viewHolder.termText.setText(more.getTerm());
		
		viewHolder.schoolText.setText(mSchoolStr);

		viewHolder.dateText.setText(more.getDate());
		viewHolder.detailText.setText(more.getDetail());
		
		String str = "欠费: " + more.getMoney();
		viewHolder.moneyText.setText(str);

		return convertView;
	}
	
	private class ViewHolder{
		RadioButton radioButton;
		TextView termText;
		TextView moneyText;
		TextView schoolText;
		TextView dateText;
		TextView detailText;
	}
	
}
