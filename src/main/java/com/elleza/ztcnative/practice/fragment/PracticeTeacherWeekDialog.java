/*
 * Shows a dialog with a wheel of week ranges that starts from a given date, and reports the chosen
 * range to the target fragment. initWeekList fills mStringList with the ranges and returns the
 * index of the current week, which becomes the NumberPicker's starting value. OK sends the string
 * at the picked index back through onActivityResult under EXTRA_WEEK.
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
import java.util.Date;
import java.util.List;

public class PracticeTeacherWeekDialog extends DialogFragment {

    public static final String EXTRA_START = "practice.teacher.addWeekly.date";
    /**
     * Used both as the argument key for the current week and as the result extra key for the
     * chosen week.
     */
    public static final String EXTRA_WEEK = "practice.teacher.addWeekly.week";

    private List<String> mStringList;

    public static PracticeTeacherWeekDialog newInstance(String startDate, String nowWeek) {
        Bundle args = new Bundle();
        args.putString(EXTRA_START, startDate);
        args.putString(EXTRA_WEEK, nowWeek);

        PracticeTeacherWeekDialog dialog = new PracticeTeacherWeekDialog();
        dialog.setArguments(args);
        return dialog;
    }

    private void sendResult(int resultCode, String resultStr) {
        // Without a target fragment, the choice is dropped.
        if (getTargetFragment() == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(EXTRA_WEEK, resultStr);
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String startDate = getArguments().getString(EXTRA_START);
        String nowWeek = getArguments().getString(EXTRA_WEEK);
        mStringList = new ArrayList<>();

        int now = initWeekList(startDate, nowWeek);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_practice_week_picker, null);
        final NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.dialog_practice_weekPicker);
        // Displayed values are set before the max value. The max is size minus 1, which is 44 for
        // the 45 entries.
        numberPicker.setDisplayedValues(mStringList.toArray(new String[mStringList.size()]));
        numberPicker.setMinValue(0);

        numberPicker.setMaxValue(mStringList.size() - 1);
        numberPicker.setValue(now);
        // Blocking descendant focus keeps the picker's text field from taking focus, so values are
        // only picked by scrolling.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        return new AlertDialog.Builder(getActivity()).setCustomTitle(DialogCustomTitle.getCustomTitle(getActivity(),
                "请选择周次")).setView(view).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String nowWeek = mStringList.get(numberPicker.getValue());
                sendResult(Activity.RESULT_OK, nowWeek);
            }
        }).create();
    }

    private int initWeekList(String startDate, String nowWeek) {
        // Stays 0, the first entry, when nowWeek matches none of the later entries; the first
        // entry is never compared.
        int now = 0;

        // The first entry runs from Monday to Sunday of the week containing startDate. It uses
        // MyDate's string format with dashes swapped for dots.
        Date date = MyDate.String2Date(startDate);
        String monday = MyDate.Date2String(MyDate.getMondayOfThisWeek(date));
        String sunday = MyDate.Date2String(MyDate.getSundayOfThisWeek(date));
        String showStr = monday.replace("-", ".") + " -- " + sunday.replace("-", ".");
        mStringList.add(showStr);

        Calendar calendar = Calendar.getInstance();
        // Later entries count from startDate itself, not from its Monday. The calendar sits on
        // startDate plus 6, and each pass adds 1 for the start and 6 for the end. So the second
        // entry runs from startDate+7 to startDate+13, and the loop adds 44 entries.
        calendar.setTime(MyDate.String2Date(startDate));
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        for (int index = 2; index < 46; index ++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            String weekStr = calendar2Str(calendar) + " -- ";
            calendar.add(Calendar.DAY_OF_MONTH, 6);
            weekStr += calendar2Str(calendar);
            mStringList.add(weekStr);

            if (weekStr.equals(nowWeek)) {
                // index numbers the weeks from 1, so week 2 matches list position 1.
                now = index - 1;
            }
        }

        return now;
    }

    private String calendar2Str(Calendar calendar) {
        // Calendar.MONTH is zero-based. Month and day are zero-padded, so month 2 and day 5 become
        // .03.05.
        int monthNumber = calendar.get(Calendar.MONTH) + 1;
        int dayNumber = calendar.get(Calendar.DAY_OF_MONTH);
        String year = "" + calendar.get(Calendar.YEAR);
        String month = "" + ((monthNumber < 10) ? ("0" + monthNumber) : monthNumber);
        String day = "" + ((dayNumber < 10) ? ("0" + dayNumber) : dayNumber);

        return year + "." + month + "." + day;
    }
}
