/*
 * Shows a number picker of week labels counted from a start date and returns the chosen label to
 * its target fragment. onCreateDialog reads the start date and current label from the arguments,
 * initWeekList builds 45 labels of the form "第N周 (MM.DD - MM.DD)" and notes which one equals the
 * passed label, and the OK button sends the picked entry back under EXTRA_WEEK.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.ui.DialogCustomTitle;
import com.elleza.ztcnative.common.util.MyDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PracticeChooseWeekDialog extends DialogFragment {
	
	private List<String> mList;
	
	/**
	 * Picker index to preselect; stays 0 when no generated label equals mWeek.
	 */
	private int mNow;
	
	public static final String EXTRA_WEEK = "practice.addWeekly.week";
	
	public static final String EXTRA_START = "practice.addWeekly.date";
	
	private String mStartDate;
	
	private String mWeek;
	
	/**
	 * The result is delivered by calling the target's onActivityResult directly; with no target
	 * nothing is sent.
	 */
	private void sendResult(int resultCode) {
		if(getTargetFragment()==null) {
			return;
		}
		
		Intent intent = new Intent();
		intent.putExtra(EXTRA_WEEK, mWeek);
		
		getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
	}
	
	public static PracticeChooseWeekDialog newInstance(String startDate, String week) {
		Bundle args = new Bundle();
		args.putString(EXTRA_START, startDate);
		args.putString(EXTRA_WEEK, week);
		
		PracticeChooseWeekDialog dialog = new PracticeChooseWeekDialog();
		dialog.setArguments(args);
		
		return dialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mStartDate = getArguments().getString(EXTRA_START);
		mWeek = getArguments().getString(EXTRA_WEEK);
		
		mList = new ArrayList<>();
		initWeekList();
		
		View view = getActivity().getLayoutInflater()
				.inflate(R.layout.dialog_practice_week_picker, null);
		final NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.dialog_practice_weekPicker);
		numberPicker.setDisplayedValues(mList.toArray(new String[mList.size()]));
		numberPicker.setMinValue(0);
		numberPicker.setMaxValue(mList.size()-1);
		numberPicker.setValue(mNow);
		numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		return new AlertDialog.Builder(getActivity())
				.setCustomTitle(DialogCustomTitle.getCustomTitle(getActivity(), "请选择周次"))
				.setView(view)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mWeek = mList.get(numberPicker.getValue());
						sendResult(Activity.RESULT_OK);
					}
				})
				.create();
	}
	
	/**
	 * Week 1 runs from the start date to the first Sunday on or after it. DAY_OF_WEEK counts
	 * Sunday as 1 up to Saturday as 7, so endDay = (9 - nowDay) % 7 with 0 turned into 7: a
	 * Wednesday (4) gives 5 and adds 4 days, a Monday (2) gives 7 and adds 6, a Sunday (1) gives 1
	 * and adds 0.
	 */
	private void initWeekList() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(MyDate.String2Date(mStartDate));
		
		int nowDay = calendar.get(Calendar.DAY_OF_WEEK);
		
		// 生成第一周的周次
		String weekStr = "第1周 (";
		weekStr += calendar2Str(calendar);
		weekStr += " - ";
		
		int endDay = 9 - nowDay;
		endDay %= 7;
		if(endDay==0) {
			endDay = 7;
		}
		calendar.add(Calendar.DAY_OF_MONTH, endDay-1);
		
		weekStr += calendar2Str(calendar);
		weekStr += ")";
		
		mList.add(weekStr);
		if(weekStr.equals(mWeek)) {
			mNow = 0;
		}
		
		// 生成后续周的周次
		for(int i=2;i<46;i++) {
			// 加一天，使其与上一周的周日无缝衔接
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			// Weeks 2 through 45 each span seven days, so the list holds 45 entries and the
			// picker's max value is 44.
			weekStr = "第"+i+"周 (";
			weekStr += calendar2Str(calendar);
			weekStr += " - ";
			
			calendar.add(Calendar.DAY_OF_MONTH, 6);
			weekStr += calendar2Str(calendar);
			weekStr += ")";
			
			mList.add(weekStr);
			if(weekStr.equals(mWeek)) {
				mNow = i-1;
			}
		}
	}
	
	/**
	 * Calendar months are zero-based, hence the +1; both parts are padded to two digits, so month
	 * index 2 and day 5 give "03.05", matching the label format the calling fragment builds.
	 */
	private String calendar2Str(Calendar calendar) {
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String monthString = "" + (month<10 ? ("0"+month) : month);
		String dayString = "" + (day<10 ? ("0"+day) : day);
		return monthString+"."+dayString;
	}

}
