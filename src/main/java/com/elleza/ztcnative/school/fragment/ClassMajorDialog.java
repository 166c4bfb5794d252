/*
 * Dialog with three linked NumberPickers for choosing a grade year, a college and one of its
 * majors, returning the choice to a target fragment through onActivityResult. newInstance packs
 * the college tree and the preselected grade, college code and major code into arguments;
 * onCreateDialog reads them, fills the pickers in changePickerView and then applies the
 * preselection. Changing the college reloads the major picker with that college's children. OK
 * returns Activity.RESULT_OK and the neutral button returns RESULT_CLEAR, both carrying the
 * current picker values.
 */
package com.elleza.ztcnative.school.fragment;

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
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.school.model.ClassMajorModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClassMajorDialog extends DialogFragment {
    private static final String EXTRA_LIST = "class_major_dialog_list";
    private static final String EXTRA_GRADE = "class_major_dialog_grade";
    private static final String EXTRA_COLLEGE = "class_major_dialog_college";
    private static final String EXTRA_MAJOR = "class_major_dialog_major";
    /**
     * Result code for the neutral button; the target must tell it apart from Activity.RESULT_OK.
     */
    public static final int RESULT_CLEAR = 21;
    
    private NumberPicker mGradePicker;
    private NumberPicker mCollegePicker;
    private NumberPicker mMajorPicker;
    private List<ClassMajorModel> mList;
    
    /**
     * Reads the selection by picker index: the college index picks from mList and the major index
     * from that college's children, while grade is sent as its displayed text, either the leading
     * non-year entry or a year string. Does nothing without a target fragment.
     */
    private void sendResult(int resultCode) {
        if (getTargetFragment() == null)
            return;
        ClassMajorModel collegeMode = mList.get(mCollegePicker.getValue());
        ClassMajorModel majorModel = collegeMode.getChild().get(mMajorPicker.getValue());
        Intent data = new Intent();
        data.putExtra("grade", mGradePicker.getDisplayedValues()[mGradePicker.getValue()]);
        data.putExtra("college", collegeMode);
        data.putExtra("major", majorModel);
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, data);
    }
    public static ClassMajorDialog newInstance(List<ClassMajorModel> list, int grade,int college,int major) {
        Bundle args = new Bundle();
        // The list must be Serializable, such as an ArrayList, or this cast throws
        // ClassCastException.
        args.putSerializable(EXTRA_LIST, (Serializable)list);
        args.putInt(EXTRA_GRADE, grade);
        args.putInt(EXTRA_COLLEGE, college);
        args.putInt(EXTRA_MAJOR, major);
        ClassMajorDialog dialog = new ClassMajorDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mList = (List<ClassMajorModel>) getArguments().getSerializable(EXTRA_LIST);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_province_picker, null);
        
        mGradePicker = (NumberPicker) view.findViewById(R.id.practice_picker_province);
        mCollegePicker = (NumberPicker) view.findViewById(R.id.practice_picker_city);
        mMajorPicker = (NumberPicker) view.findViewById(R.id.practice_picker_area);
        
        // The listener is attached before the pickers are filled; programmatic setValue calls do
        // not fire it, which is why initPikerByIntent reloads the major picker itself.
        mCollegePicker.setOnValueChangedListener(collegeListener);
        changePickerView();
        
        return new AlertDialog.Builder(getActivity())
                .setCustomTitle(DialogCustomTitle.getCustomTitle(getActivity(), "请选择学年、专业、班级"))
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setNeutralButton("清空", clearListener)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendResult(Activity.RESULT_OK);
                            }
                        }).create();
    }
    
    private NumberPicker.OnValueChangeListener collegeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // The range is collapsed to 0..0 before swapping the displayed values, because
            // NumberPicker indexes the displayed array by its current range and a shorter new
            // array would otherwise be read out of bounds; the range is then widened to the new
            // size.
            List<ClassMajorModel> childList = mList.get(newVal).getChild();
            mMajorPicker.setMaxValue(0);
            mMajorPicker.setMinValue(0);
            mMajorPicker.setValue(0);
            mMajorPicker.setDisplayedValues(getArrayFromList(childList));
            // A college with no children gives a maximum of -1, which NumberPicker rejects, so
            // every college needs at least one major.
            mMajorPicker.setMaxValue(childList.size() - 1);
        }
    };
    
    private void changePickerView(){
        String[] collegeData = getArrayFromList(mList);
        // Needs a non-empty mList; the major picker starts with the first college's children to
        // match the college picker starting at index 0.
        List<ClassMajorModel> majorList = mList.get(0).getChild();
        String[] majorData = getArrayFromList(majorList);

        mGradePicker.setDisplayedValues(getYearArray());
        mGradePicker.setMinValue(0);
        // Range 0..4 matches the five entries from getYearArray.
        mGradePicker.setMaxValue(4);
        mGradePicker.setValue(0);
        // Blocking descendant focus keeps the picker's text field from taking focus and opening
        // the keyboard, so values are chosen only by scrolling.
        mGradePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        
        mCollegePicker.setDisplayedValues(collegeData);
        mCollegePicker.setMinValue(0);
        mCollegePicker.setMaxValue(collegeData.length - 1);
        mCollegePicker.setValue(0);
        mCollegePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        mMajorPicker.setDisplayedValues(majorData);
        mMajorPicker.setMinValue(0);
        mMajorPicker.setMaxValue(majorData.length-1);
        mMajorPicker.setValue(0);
        mMajorPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        
        initPikerByIntent();
    }
    
    /**
     * Moves the pickers to the grade, college code and major code passed in; any value not found
     * leaves that picker at index 0. Grade is matched as text, so with current year Y a grade of
     * Y-2 selects index 3, while 0 matches nothing.
     */
    private void initPikerByIntent(){
        int college = getArguments().getInt(EXTRA_COLLEGE);
        int grade = getArguments().getInt(EXTRA_GRADE);
        int major = getArguments().getInt(EXTRA_MAJOR);
        for(int i=0; i<mGradePicker.getDisplayedValues().length; i++){
            String str = mGradePicker.getDisplayedValues()[i];
            if(str.equals(String.valueOf(grade))){
                mGradePicker.setValue(i);
            }
        }
        for(ClassMajorModel collegeModel : mList){
            if(collegeModel.getCode() == college){
                mCollegePicker.setValue(mList.indexOf(collegeModel));
                List<ClassMajorModel> majorModelList = collegeModel.getChild();
                String[] majorData = getArrayFromList(majorModelList);
                // Same collapse-then-widen order as collegeListener, needed here because setValue
                // above does not trigger that listener.
                mMajorPicker.setMaxValue(0);
                mMajorPicker.setMinValue(0);
                mMajorPicker.setValue(0);
                mMajorPicker.setDisplayedValues(majorData);
                mMajorPicker.setMaxValue(majorData.length - 1);
                for(ClassMajorModel majorModel : majorModelList){
                    if(majorModel.getCode() == major){
                        mMajorPicker.setValue(majorModelList.indexOf(majorModel));
                    }
                }
            }
        }
    }
    
    /**
     * Builds picker labels in list order, each name passed through UtilFunction.setStringMaxLength
     * with limit 4; index i of the result corresponds to list index i, which sendResult relies on.
     */
    private String[] getArrayFromList(List<ClassMajorModel> list){
        List<String> strList = new ArrayList<String>();
        for(int i=0; i<list.size(); i++){
            strList.add(UtilFunction.setStringMaxLength(list.get(i).getName(), 4));
        }
        return strList.toArray(new String[strList.size()]);
    }
    
    /**
     * Five labels: a fixed entry at index 0, then the current year and the three years before it,
     * newest first.
     */
    private String[] getYearArray(){
        List<String> strList = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        strList.add("全部");
        strList.add(String.valueOf(calendar.get(Calendar.YEAR)));
        for(int i=0; i<3; i++){
            calendar.add(Calendar.YEAR, -1);
            strList.add(String.valueOf(calendar.get(Calendar.YEAR)));
        }
        return strList.toArray(new String[strList.size()]);
    }
    
    /**
     * Sends RESULT_CLEAR with the current selections still attached; the target decides what
     * clearing means.
     */
    private DialogInterface.OnClickListener clearListener = new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int which) {
            sendResult(RESULT_CLEAR);
        }
    };
}
