/*
 * Shows a DatePicker inside an AlertDialog, starting at the Date given to newInstance, and hands
 * the chosen day back to the target fragment when OK is pressed. The start date travels in the
 * fragment arguments under EXTRA_DATE, and onCreateDialog reads it back from there. The OK
 * listener builds a Date for the picked day and calls the target's onActivityResult with RESULT_OK
 * and an Intent carrying that Date under the same key. The target fragment and request code must
 * be set before the dialog is shown, because the OK handler reads them directly.
 */
package com.elleza.ztcnative.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日期选择对话框，选中的日期经目标Fragment的onActivityResult返回
 */
public class DatePickerDialog extends DialogFragment {

    /**
     * One key serves both for the start-date argument and for the result extra.
     */
    public static final String EXTRA_DATE = "com.bignerdranch.android.criminalintent.date";

    /**
     * The date is kept in the arguments Bundle rather than in a field, so it is still there when
     * the framework recreates the fragment.
     */
    public static DatePickerDialog newInstance(Date date) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATE, date);
        DatePickerDialog fragment = new DatePickerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The argument is required, because Calendar.setTime needs a non-null Date.
        Date date = (Date) getArguments().getSerializable(EXTRA_DATE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        final DatePicker datePicker = new DatePicker(getActivity());
        // Calendar.MONTH and DatePicker both count months from 0, so the value passes through
        // unchanged.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);

        return new AlertDialog.Builder(getActivity())
                .setCustomTitle(DialogCustomTitle.getCustomTitle(getActivity(), "选择日期"))
                .setView(datePicker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A GregorianCalendar built from only year, month and day has its time at
                        // 00:00:00.000 in the default zone, so the result is midnight of the
                        // picked day.
                        Date picked = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(),
                                datePicker.getDayOfMonth()).getTime();
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_DATE, picked);
                        // The target is called only from OK; Cancel sends no result at all.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    }
                })
                .create();
    }
}
