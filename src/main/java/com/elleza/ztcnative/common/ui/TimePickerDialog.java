/*
 * A time-picker dialog fragment. newInstance stores an "HH:mm" string in the arguments, and
 * onCreateDialog parses it to preset a 24-hour TimePicker. On OK the picked hour and minute are
 * formatted back to "HH:mm" and passed to the target fragment's onActivityResult with RESULT_OK
 * under EXTRA_TIME. Cancel sends nothing, and the target fragment must be set before the dialog is
 * shown.
 */
package com.elleza.ztcnative.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间选择对话框，时间以"HH:mm"经目标Fragment的onActivityResult返回
 */
public class TimePickerDialog extends DialogFragment {

    /**
     * One key serves both for the start-time argument and for the result extra.
     */
    public static final String EXTRA_TIME = "com.lgx.time";

    public static TimePickerDialog newInstance(String time) {
        Bundle args = new Bundle();
        args.putString(EXTRA_TIME, time);
        TimePickerDialog fragment = new TimePickerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The same formatter parses the input and formats the result, so both use "HH:mm" in
        // 24-hour form: "07:05" goes in and comes back as "07:05".
        final SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        Date date;
        try {
            // Parsing only hours and minutes gives a Date on the epoch day; only its hour and
            // minute are read. Text that cannot be parsed falls back to the current time.
            date = format.parse(getArguments().getString(EXTRA_TIME));
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        final TimePicker timePicker = new TimePicker(getActivity());
        // The 24-hour view matches HH, so hours 0 to 23 pass straight through.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        return new AlertDialog.Builder(getActivity())
                .setCustomTitle(DialogCustomTitle.getCustomTitle(getActivity(), "选择时间"))
                .setView(timePicker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener captures the calendar that was filled from the starting
                        // time and changes only its hour and minute, which are the only fields the
                        // format reads.
                        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                        calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_TIME, format.format(calendar.getTime()));
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    }
                })
                .create();
    }
}
