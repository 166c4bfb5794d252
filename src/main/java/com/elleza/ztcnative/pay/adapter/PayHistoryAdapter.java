/*
 * Adapts a list of PayHistoryModel records to item_pay_history rows in a list view. getView
 * inflates a row only when no recycled view is supplied. It caches the row's five TextViews in a
 * ViewHolder stored as the view's tag, then fills in the term, a type badge, the bill number, the
 * amount and the date from the model at that position.
 */
package com.elleza.ztcnative.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elleza.ztcnative.R;

import java.util.List;

public class PayHistoryAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * Kept by reference and read on every call; the adapter itself never changes it.
	 */
	private List<PayHistoryModel> mModels;

    public PayHistoryAdapter(Context c, List<PayHistoryModel> models) {
    	this.mContext = c;
    	this.mModels = models;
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
		// Ids are simply positions, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_history, parent, false);
			
			viewHolder.termText = (TextView) convertView.findViewById(R.id.pay_history_item_semester);
			viewHolder.typeText = (TextView) convertView.findViewById(R.id.pay_history_item_type);
			viewHolder.moneyText = (TextView) convertView.findViewById(R.id.pay_history_item_money);
			viewHolder.numberText = (TextView) convertView.findViewById(R.id.pay_history_item_number);
			viewHolder.dateText = (TextView) convertView.findViewById(R.id.pay_history_item_date);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final PayHistoryModel history = (PayHistoryModel) getItem(position);
		viewHolder.termText.setText(history.getTerm());
		
		// Type 0 gets the tuition badge and type 1 the supplementary-payment badge. Any other
		// value sets neither, so a recycled row keeps the badge text and background of the item it
		// showed before.
		if(history.getType() == 0){
			viewHolder.typeText.setBackgroundResource(R.drawable.practice_journal_round_pay);
			viewHolder.typeText.setText("学费");
		}else if(history.getType() == 1){
			viewHolder.typeText.setBackgroundResource(R.drawable.practice_journal_round_more);
			viewHolder.typeText.setText("补缴");
		}
		
		String str = "缴费单号:" + history.getNumber();
		viewHolder.numberText.setText(str);
		viewHolder.moneyText.setText(history.getMoney());
		viewHolder.dateText.setText(history.getDate());
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView termText;
		TextView typeText;
		TextView moneyText;
		TextView numberText;
		TextView dateText;
	}
	
}
