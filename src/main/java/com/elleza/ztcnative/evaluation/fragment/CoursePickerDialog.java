/*
 * Lets the user pick a week, a weekday and a section from a three-level tree and, on OK, asks the
 * server whether that slot can be added before closing the host activity. The tree arrives as a
 * serialized argument through newInstance. onCreateDialog fills three NumberPickers from the first
 * branch of the tree. The week and weekday listeners then rebuild the pickers below them whenever
 * a value changes. The OK listener walks the tree with the three picker indices to find the chosen
 * section node, sends its date and course numbers to teacherCanAdd, and on success finishes the
 * activity with RESULT_OK and the node id.
 */
package com.elleza.ztcnative.evaluation.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.ui.DialogCustomTitle;
import com.elleza.ztcnative.evaluation.http.HttpEvaluationInterface;
import com.elleza.ztcnative.evaluation.model.CoursePickerTree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CoursePickerDialog extends DialogFragment {
	
	public static final String EXTRA_DATA = "com.elleza.coursePicker.data";
	
	String mTag;
	private NumberPicker mWeekPicker,mWeekdayPicker,mSectionPicker;
	/**
	 * Each week node's child list holds weekday nodes, and each weekday node's child list holds
	 * section nodes; every list must be non-empty, because the code always reads index 0 when it
	 * fills the pickers below.
	 */
	private List<CoursePickerTree> mList;//周、星期、节次的树形数据
	/**
	 * Passed to getArrayFromList to choose the label format for each picker.
	 */
	private final int TYPE_WEEK = 0,TYPE_WEEKDAY = 1,TYPE_SECTION = 2;
	private Context mContext;

	public CoursePickerDialog() {
		super();
	}
	
	public static CoursePickerDialog newInstance(List<CoursePickerTree> weekList) {
		Bundle args = new Bundle();
		// The cast needs a List implementation that is Serializable, such as ArrayList; any other
		// list fails here with ClassCastException.
		args.putSerializable(EXTRA_DATA, (Serializable) weekList);
		CoursePickerDialog fragment = new CoursePickerDialog();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
		mTag = tag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View v = getActivity().getLayoutInflater()
				.inflate(R.layout.dialog_date_picker, null);
		
		mWeekPicker = (NumberPicker)v.findViewById(R.id.course_add_picker_week);
		mWeekdayPicker = (NumberPicker)v.findViewById(R.id.course_add_picker_weekday);
		mSectionPicker = (NumberPicker)v.findViewById(R.id.course_add_picker_section);
		// The activity is kept because the HTTP callbacks run after the click and cast it to
		// Activity to set the result and finish it.
		mContext = getActivity();
		
		mWeekPicker.setOnValueChangedListener(weekListener);
		mWeekdayPicker.setOnValueChangedListener(dayListener);
		
		// The tree is read back from the arguments on every creation, so a recreated dialog
		// rebuilds the same choices.
		mList = (List<CoursePickerTree>) getArguments().getSerializable(EXTRA_DATA);
		changePickerView();
		
		AlertDialog d = new AlertDialog.Builder(getActivity())
				.setCustomTitle(DialogCustomTitle.getCustomTitle(getActivity(),
						getResources().getString(R.string.course_picker_title)))
				.setView(v)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, positiveListener)
				.create();
		// Only the two buttons close the dialog; taps outside it are ignored.
		d.setCanceledOnTouchOutside(false);
		return d;
	}
	
	/**
	 * Sets the initial state: first week, first weekday of that week, and the last section of that
	 * weekday.
	 */
	private void changePickerView(){
		String[] weekData = getArrayFromList(mList, TYPE_WEEK);
		List<CoursePickerTree> weekdayList = mList.get(0).getChildList();
		String[] weekdayData = getArrayFromList(weekdayList, TYPE_WEEKDAY);
		List<CoursePickerTree> sectionList = weekdayList.get(0).getChildList();
		String[] sectionData = getArrayFromList(sectionList, TYPE_SECTION);
		
		// Displayed values are set before the max, because NumberPicker rejects a range wider than
		// the array of labels.
		mWeekPicker.setDisplayedValues(weekData);
		mWeekPicker.setMinValue(0);
		mWeekPicker.setMaxValue(weekData.length - 1);
		mWeekPicker.setValue(0);
		// Blocking descendant focus keeps the picker's inner text field from taking focus, so
		// values can only be scrolled, not typed.
		mWeekPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		mWeekdayPicker.setDisplayedValues(weekdayData);
		mWeekdayPicker.setMinValue(0);
		mWeekdayPicker.setMaxValue(weekdayData.length - 1);
		mWeekdayPicker.setValue(0);
		mWeekdayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		mSectionPicker.setDisplayedValues(sectionData);
		mSectionPicker.setMinValue(0);
		mSectionPicker.setMaxValue(sectionData.length - 1);
		// The section picker starts on its last entry, unlike the two pickers above it, which
		// start at 0.
		mSectionPicker.setValue(sectionData.length - 1);
		mSectionPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}
	
	/**
	 * Builds one label per node in list order, so a picker index equals the node's list position.
	 * For example, week value 3 gives "第3周", weekday value "一" gives "周一", and section value "1,2"
	 * gives "1-2节". A section value with no comma throws ArrayIndexOutOfBoundsException, and an
	 * unknown type yields an empty array.
	 */
	private String[] getArrayFromList(List<CoursePickerTree> list,int type){//格式化成选择器显示的文字
		List<String> strList = new ArrayList<String>();
		for(int i= 0;i < list.size();i++){
			if(type == TYPE_WEEK){
				strList.add("第" + list.get(i).getValue() + "周");
			}else if(type == TYPE_WEEKDAY){
				strList.add("周" + list.get(i).getValue());
			}else if(type == TYPE_SECTION){
				String[] sections = list.get(i).getValue().split(",");
				strList.add(sections[0] + "-" + sections[1] + "节");
			}
		}
		return strList.toArray(new String[strList.size()]);
	}
	
	DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Every picker has min 0 and labels in list order, so each picker value can be used
			// directly as a list index at its level of the tree.
			final int id = mList.get(mWeekPicker.getValue()).getChildList()
					.get(mWeekdayPicker.getValue()).getChildList()
					.get(mSectionPicker.getValue()).getId();
			CoursePickerTree weekdayPickerTree = mList
					.get(mWeekPicker.getValue()).getChildList()
					.get(mWeekdayPicker.getValue());
			
			CoursePickerTree sectionPickerTree = weekdayPickerTree
					.getChildList().get(mSectionPicker.getValue());
			
			// The date and course numbers of the chosen section are what the server checks; the id
			// is only returned when the check succeeds.
			String teachingDate = sectionPickerTree.getTeachingDate();
			
			String courseNumbers = sectionPickerTree.getCourseNumber();
			
			HttpEvaluationInterface
			.getInstance(getActivity())
			.teacherCanAdd(teachingDate, courseNumbers,
					new HttpCallbacks() {
						
						@Override
						public void onSuccess(Object object) throws JSONException {
							// The caller reads the chosen section's id from the "id" extra of the
							// RESULT_OK intent.
							Intent i = new Intent();
							i.putExtra("id", id);
							((Activity)mContext).setResult(Activity.RESULT_OK, i);
							((Activity)mContext).finish();
						}
						
						@Override
						public void onNetFailed() {
							
						}
						
						@Override
						public void onError(String message) {
							 // A server-side refusal or error is shown to the user as a long
							 // toast.
							 Toast.makeText(mContext, message,
					                 Toast.LENGTH_LONG).show();
						}
					});
			
		}
	};
	
	NumberPicker.OnValueChangeListener weekListener = new NumberPicker.OnValueChangeListener() {
		
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			List<CoursePickerTree> weekdayList = mList.get(newVal)
					.getChildList();
			
			// The range is collapsed to 0..0 before the labels are swapped, because a shorter
			// array with the old max would be rejected. For example, with 5 old weekdays (max 4)
			// and 3 new ones: shrink to 0, set the 3 labels, then raise max to 2.
			mWeekdayPicker.setMaxValue(0);
			mWeekdayPicker.setMinValue(0);
			mWeekdayPicker.setValue(0);
			mWeekdayPicker.setDisplayedValues(
					getArrayFromList(weekdayList, TYPE_WEEKDAY));
			mWeekdayPicker.setMaxValue(weekdayList.size() - 1);
			
			// The weekday picker was just reset to 0, so the sections come from the first weekday,
			// and the section picker is reset to 0 here.
			List<CoursePickerTree> sectionList = weekdayList
					.get(0).getChildList();
			mSectionPicker.setMaxValue(0);
			mSectionPicker.setMinValue(0);
			mSectionPicker.setValue(0);
			mSectionPicker.setDisplayedValues(
					getArrayFromList(sectionList, TYPE_SECTION));
			mSectionPicker.setMaxValue(sectionList.size() - 1);
		}
	};
	
	NumberPicker.OnValueChangeListener dayListener = new NumberPicker.OnValueChangeListener() {
		
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Sections come from the currently selected week and the newly chosen weekday; only
			// the section picker is rebuilt, using the same shrink-then-grow order as the week
			// listener.
			List<CoursePickerTree> weekList = mList.get(mWeekPicker.getValue())
					.getChildList();
			List<CoursePickerTree> sectionList = weekList.get(newVal)
					.getChildList();
			mSectionPicker.setMaxValue(0);
			mSectionPicker.setMinValue(0);
			mSectionPicker.setValue(0);
			mSectionPicker.setDisplayedValues(
					getArrayFromList(sectionList, TYPE_SECTION));
			mSectionPicker.setMaxValue(sectionList.size() - 1);
		}
	};
}
