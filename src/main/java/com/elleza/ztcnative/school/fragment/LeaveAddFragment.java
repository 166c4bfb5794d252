/*
 * Builds and submits a leave request form with a teacher, start and end dates and times, a leave
 * type, a reason and up to six photos. Taps on the date and time rows open picker dialogs targeted
 * at this fragment, and photo selections come back under request code 21; onActivityResult writes
 * all of these into the views or into sBimp. On submit, isCanSubmit validates the form. With no
 * photos submitLeave posts at once; otherwise upLoadPhoto uploads every photo in parallel and,
 * once all succeed, posts handler message 1 so submitLeave runs with the collected URLs. The
 * teacher list is fetched on the first tap and cached in mTeachers, and mSelectId keeps the chosen
 * teacher's key.
 */
package com.elleza.ztcnative.school.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.common.util.Constant;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpUpLoad;
import com.elleza.ztcnative.common.plugin.selectphoto.Bimp;
import com.elleza.ztcnative.common.plugin.selectphoto.GridAdapter;
import com.elleza.ztcnative.common.plugin.selectphoto.ImageItem;
import com.elleza.ztcnative.common.plugin.selectphoto.ToPreview;
import com.elleza.ztcnative.common.ui.CustomProgressDialog;
import com.elleza.ztcnative.common.ui.DatePickerDialog;
import com.elleza.ztcnative.common.ui.DialogCustomTitle;
import com.elleza.ztcnative.common.ui.TimePickerDialog;
import com.elleza.ztcnative.common.util.MyDate;
import com.elleza.ztcnative.login.http.HttpLoginInterface;
import com.elleza.ztcnative.school.model.LeaveStudentModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：请假新增界面
 */
public class LeaveAddFragment extends Fragment implements View.OnClickListener {

    /**
     * Caps how many photos the grid adapter and the preview screen accept.
     */
    private final int MAX_PHOTO = 6;
    private final int MIN_SIZE = 10000;

    /**
     * Request codes given to setTargetFragment; onActivityResult branches on them, so they must
     * stay distinct from each other and from 21, the photo-selection code.
     */
    private static final int REQUEST_DATE_START = 0;
    private static final int REQUEST_DATE_END = 1;
    private static final int REQUEST_TIME_START = 2;
    private static final int REQUEST_TIME_END = 3;

    /**
     * Tag passed to ToPreview.start along with the shared sBimp.
     */
    public static final String FROM = "addLeave";

    private TextView mTeacherText;
    private TextView mStartDateText;
    private TextView mStartDetailText;
    private TextView mEndDateText;
    private TextView mEndDetailText;

    private EditText mContentEdit;

    private Spinner mSpinner;
    private GridAdapter mAdapter;
    /**
     * Stays 0 until the teacher dialog is confirmed; isCanSubmit rejects any value below 1.
     */
    private int mSelectId;//选中的老师ID
    /**
     * Set by upLoadPhoto to the list that collects uploaded URLs, and read by submitLeave; while
     * it is null the submitted photo string is empty.
     */
    private ArrayList<String> mPhotoStrList;

    /**
     * Static so other screens can reach the current selection; onCreateView replaces it with a new
     * instance each time the view is built.
     */
    public static Bimp sBimp;
    /**
     * Teacher id to realName, filled from the teacher-list response; null until a non-empty list
     * arrives.
     */
    private HashMap<Integer, String> mTeachers;//老师列表
    /**
     * Row index highlighted in the teacher dialog, read when the dialog is confirmed.
     */
    private int mTempSelect;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_school_leave_add, container, false);

        TextView back = (TextView) v.findViewById(R.id.school_leave_add_back);
        back.setOnClickListener(this);
        TextView submit = (TextView) v.findViewById(R.id.school_leave_add_submit);
        submit.setOnClickListener(this);

        LinearLayout teacherLinear = (LinearLayout) v.findViewById(R.id.school_leave_add_teacherLinear);
        teacherLinear.setOnClickListener(this);
        LinearLayout startDateLinear = (LinearLayout) v.findViewById(R.id.school_leave_add_startDate_linear);
        startDateLinear.setOnClickListener(this);
        LinearLayout startDetailLinear = (LinearLayout) v.findViewById(R.id.school_leave_add_startDetail_linear);
        startDetailLinear.setOnClickListener(this);
        LinearLayout endDateLinear = (LinearLayout) v.findViewById(R.id.school_leave_add_endDate_linear);
        endDateLinear.setOnClickListener(this);
        LinearLayout endDetailLinear = (LinearLayout) v.findViewById(R.id.school_leave_add_endDetail_linear);
        endDetailLinear.setOnClickListener(this);

        mTeacherText = (TextView) v.findViewById(R.id.school_leave_add_teacherText);
        mStartDateText = (TextView) v.findViewById(R.id.school_leave_add_startDate_text);
        mStartDetailText = (TextView) v.findViewById(R.id.school_leave_add_startDetail_text);
        mEndDateText = (TextView) v.findViewById(R.id.school_leave_add_endDate_text);
        mEndDetailText = (TextView) v.findViewById(R.id.school_leave_add_endDetail_text);

        mContentEdit = (EditText) v.findViewById(R.id.school_leave_add_content);
        // Both dates start at today, in the same yyyy年MM月dd日 form that String2Date parses back.
        String nowDateStr = date2String(new Date());
        mStartDateText.setText(nowDateStr);
        mEndDateText.setText(nowDateStr);

        mSpinner = (Spinner) v.findViewById(R.id.school_leave_add_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, getLeaveType());
        adapter.setDropDownViewResource(R.layout.item_practice_leave_spinner);
        mSpinner.setAdapter(adapter);

        GridView gridView = (GridView) v.findViewById(R.id.school_leave_add_gridView);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The grid adapter and the preview opened from the grid share this one Bimp, so both see
        // the same tempSelectBitmap list.
        sBimp = new Bimp();
        mAdapter = new GridAdapter(getActivity(), MAX_PHOTO, sBimp);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ToPreview.start(LeaveAddFragment.this, position, MAX_PHOTO, MIN_SIZE, true, sBimp, FROM);
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid so that changes to the selection made while this fragment was not
        // resumed show up.
        mAdapter.update();
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm = getFragmentManager();
        switch (v.getId()) {
            case R.id.school_leave_add_back:
                getActivity().finish();
                break;
            case R.id.school_leave_add_submit:
                // The submit branch runs only after validation. With no photos it submits
                // directly; otherwise submission waits for handler message 1 from upLoadPhoto.
                if (isCanSubmit()) {
                    if (sBimp.tempSelectBitmap.size() < 1) {
                        submitLeave();
                    } else {
                        upLoadPhoto();
                    }
                }
                break;
            case R.id.school_leave_add_teacherLinear:
                // The first tap fetches the list, and its success posts message 0 to open the
                // dialog. Later taps reuse the cache. If the server returned an empty list,
                // mTeachers stays null and the next tap fetches again.
                if (mTeachers == null) {
                    getTeacherList();
                } else {
                    showTeacherDialog();
                }
                break;
            case R.id.school_leave_add_startDate_linear:
                // The picker opens at the date now shown; unparsable text falls back to the
                // current date inside String2Date.
                Date date = String2Date(mStartDateText.getText().toString());
                DatePickerDialog dialog = DatePickerDialog.newInstance(date);
                dialog.setTargetFragment(LeaveAddFragment.this, REQUEST_DATE_START);
                dialog.show(fm, "");
                break;
            case R.id.school_leave_add_startDetail_linear:
                TimePickerDialog timeStart = TimePickerDialog.newInstance(mStartDetailText.getText().toString());
                timeStart.setTargetFragment(LeaveAddFragment.this, REQUEST_TIME_START);
                timeStart.show(fm, "");
                break;
            case R.id.school_leave_add_endDate_linear:
                Date dateEnd = String2Date(mEndDateText.getText().toString());
                DatePickerDialog dialogEnd = DatePickerDialog.newInstance(dateEnd);
                dialogEnd.setTargetFragment(LeaveAddFragment.this, REQUEST_DATE_END);
                dialogEnd.show(fm, "");
                break;
            case R.id.school_leave_add_endDetail_linear:
                TimePickerDialog timeEnd = TimePickerDialog.newInstance(mEndDetailText.getText().toString());
                timeEnd.setTargetFragment(LeaveAddFragment.this, REQUEST_TIME_END);
                timeEnd.show(fm, "");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Photo-selector result: replaces the whole selection with the returned paths. The
            // grid shows the new list when onResume calls update.
            if (requestCode == 21) {
                List<String> paths = data.getStringArrayListExtra("selector_results");
                sBimp.tempSelectBitmap.clear();
                for (String string : paths) {
                    ImageItem takePhoto = new ImageItem(string, false);
                    sBimp.tempSelectBitmap.add(takePhoto);
                }
            } else if (requestCode == REQUEST_DATE_START) {
                // This extra key must match the key the date picker stores its result under; the
                // time branches use "com.lgx.time" in the same way.
                Date date = (Date) data.getSerializableExtra("com.bignerdranch.android.criminalintent.date");
                String dateText = date2String(date);
                mStartDateText.setText(dateText);
            } else if (requestCode == REQUEST_DATE_END) {
                Date date = (Date) data.getSerializableExtra("com.bignerdranch.android.criminalintent.date");
                String dateText = date2String(date);
                mEndDateText.setText(dateText);
            } else if (requestCode == REQUEST_TIME_START) {
                String time = data.getStringExtra("com.lgx.time");
                mStartDetailText.setText(time);
            } else if (requestCode == REQUEST_TIME_END) {
                String time = data.getStringExtra("com.lgx.time");
                mEndDetailText.setText(time);
            }
        }
    }

    /**
     * 获取请假类型
     */
    private ArrayList<String> getLeaveType() {
        // submitLeave indexes this list by spinner position, and the spinner adapter is built from
        // this same method, so order and contents must stay in step.
        ArrayList<String> list = new ArrayList<>();
        list.add("事假");
        list.add("病假");
        list.add("其它");
        return list;
    }

    /**
     * 字符串转时间
     */
    private Date String2Date(String timeStr) {
        // A parse failure falls back to the current time, so the pickers always receive a date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        Date d;
        try {
            d = format.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
            d = new Date();
        }
        return d;
    }

    /**
     * 时间转字符串
     */
    private String date2String(Date date) {
        // Produces the same pattern that String2Date and isTimeConform parse.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        return format.format(date);
    }

    /**
     * 比较时间
     */
    private boolean isTimeConform(String startStr, String endStr) {
        // The start and end texts are the date text and the time text joined by one space. HH is
        // the hour in the 0-23 range. A parse failure returns false, which blocks submission.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
        try {
            Date startDate = format.parse(startStr);
            Date endDate = format.parse(endStr);
            return endDate.after(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks run in order (teacher, time order, reason length), and the first failure shows a
     * toast and returns false. after() is strict, so equal start and end times fail. For example,
     * the same day with a start of 09:00 and an end of 08:30 is rejected.
     */
    private boolean isCanSubmit() {
        if (mSelectId < 1) {
            Toast.makeText(getActivity(), "请选择老师", Toast.LENGTH_SHORT).show();
            return false;
        }
        String startStr = mStartDateText.getText().toString() + " " + mStartDetailText.getText().toString();
        String endStr = mEndDateText.getText().toString() + " " + mEndDetailText.getText().toString();
        if (!isTimeConform(startStr, endStr)) {
            Toast.makeText(getActivity(), "请假结束时间不可以早于开始时间", Toast.LENGTH_SHORT).show();
            return false;
        }

        String contentStr = mContentEdit.getText().toString();
        // length() counts UTF-16 units, so a reason of five Chinese characters passes and four
        // fail.
        if (contentStr.length() < 5) {
            Toast.makeText(getActivity(), "请假事由不少于5个字", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 提交请假
     */
    private void submitLeave() {
        // Spinner position indexes the same list the spinner adapter was built from.
        final String title = getLeaveType().get(mSpinner.getSelectedItemPosition());
        final String content = mContentEdit.getText().toString();

        // The display date is re-parsed and re-formatted through MyDate.Date2String, then the time
        // text is appended after a space. LeaveDetailFragment splits these strings on that space.
        String startDate = MyDate.Date2String(String2Date(mStartDateText.getText().toString())) + " " + mStartDetailText.getText().toString();
        String endDate = MyDate.Date2String(String2Date(mEndDateText.getText().toString())) + " " + mEndDetailText.getText().toString();

        // Joins the URLs with commas, e.g. [a, b, c] gives "a,b,c"; LeaveDetailFragment splits
        // this string on commas.
        String photo = "";
        if (mPhotoStrList != null) {
            for (int i = 0; i < mPhotoStrList.size(); i++) {
                photo += (i == 0 ? mPhotoStrList.get(i) : ("," + mPhotoStrList.get(i)));
            }
        }
        String createTime = MyDate.Date2String(new Date());
        // Local copy of the new record, with id 0 and the teacher name looked up by mSelectId. It
        // is handed back to the calling activity on success.
        final LeaveStudentModel model = new LeaveStudentModel(0, mTeachers.get(mSelectId), title, content, photo, startDate, endDate, createTime);

        HttpLoginInterface.getInstance(getActivity()).leaveAdd(mSelectId, title, content, photo, startDate, endDate, new HttpCallbacks() {
            @Override
            public void onSuccess(Object object) throws JSONException {
                // The callback can arrive after the fragment has detached, so getActivity() may be
                // null.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
                // The caller receives the new record under the "model" extra together with
                // RESULT_OK.
                Intent intent = new Intent().putExtra("model", model);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }

            @Override
            public void onError(String error) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNetFailed() {

            }
        });
    }

    /**
     * Upload and teacher-list callbacks post here instead of touching the UI themselves. Code 0
     * opens the teacher dialog, 1 submits after all uploads succeed, and 2 reports an upload
     * failure. Messages are dropped once the fragment is detached.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    showTeacherDialog();
                    break;
                case 1:
                    submitLeave();
                    break;
                case 2:
                    Toast.makeText(getActivity(), "图片上传失败，请稍后再试...", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * 选择老师
     */
    private void showTeacherDialog() {
        // Reset to 0 to match the preselected first row, so confirming without tapping picks the
        // first teacher.
        mTempSelect = 0;

        DialogInterface.OnClickListener dialogOnItemClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTempSelect = which;
            }
        };

        // Names follow HashMap value order, and the confirm handler takes keySet() at the same
        // index. This relies on an unmodified HashMap iterating keys and values in matching order.
        final String[] teacherArray = mTeachers.values().toArray(new String[mTeachers.size()]);

        new AlertDialog.Builder(getActivity())
                .setCustomTitle(DialogCustomTitle.getCustomTitle(getActivity(), "请选择老师"))
                .setSingleChoiceItems(teacherArray, 0, dialogOnItemClickListener)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelectId = (Integer) mTeachers.keySet().toArray()[mTempSelect];
                        mTeacherText.setText(teacherArray[mTempSelect]);
                    }
                })
                .show();
    }

    /**
     * 获取老师列表
     */
    private void getTeacherList() {
        // The response is a JSON array string of objects carrying "id" and "realName".
        HttpLoginInterface.getInstance(getActivity()).getTeacherList(Integer.MAX_VALUE, 0, "", 0, 1, new HttpCallbacks() {
            @Override
            public void onSuccess(Object object) throws JSONException {
                if (getActivity() == null) {
                    return;
                }
                JSONArray jsonArray = new JSONArray((String) object);
                // An empty list leaves mTeachers null, so the dialog is not shown.
                if (jsonArray.length() < 1) {
                    Toast.makeText(getActivity(), "该用户没有对应教师，请联系后台管理员", Toast.LENGTH_LONG).show();
                } else {
                    mTeachers = new HashMap<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // A repeated id overwrites the earlier name, so the dialog then shows
                        // fewer rows than the array has entries.
                        mTeachers.put(jsonObject.getInt("id"), jsonObject.getString("realName"));
                    }
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onError(String error) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNetFailed() {

            }
        });

    }

    /**
     * 上传图片
     */
    private void upLoadPhoto() {
        // Not cancelable, so it blocks the form until every upload succeeds or any upload fails.
        final CustomProgressDialog dialog = CustomProgressDialog.createDialog(getActivity());
        dialog.setMessage("正在上传图片...");
        dialog.setCancelable(false);
        dialog.show();

        // Pre-filled with one null per selected photo so each callback can set its own index,
        // whatever order the uploads finish in.
        final ArrayList<String> photoList = new ArrayList<>();
        // Publishing the list marks this round as current; callbacks from an earlier round hold a
        // different list and return at the identity check.
        mPhotoStrList = photoList;
        // Counts successful uploads only. With 3 photos, the third success gives 3 == 3, which
        // dismisses the dialog and posts message 1. A failed upload never increments it, so that
        // round never submits.
        final AtomicInteger doneCount = new AtomicInteger();
        for (int i = 0; i < sBimp.tempSelectBitmap.size(); i++) {
            photoList.add(null);
        }

        // All uploads start at once. Each URL is kept at its place in the selection.
        for (int i = 0; i < sBimp.tempSelectBitmap.size(); i++) {
            final int index = i;
            ImageItem imageItem = sBimp.tempSelectBitmap.get(i);
            final HttpUpLoad upLoad = new HttpUpLoad(getActivity(), false);
            upLoad.uploadImage(imageItem.getImagePath(), new HttpCallbacks() {
                @Override
                public void onSuccess(Object object) throws JSONException {
                    JSONObject jsonObject = (JSONObject) object;
                    // Ignores results from a superseded upload round.
                    if (photoList != mPhotoStrList) {
                        return;
                    }
                    photoList.set(index, Constant.UPLOAD_BASE_URL + jsonObject.getString("convertfileurl"));
                    if (doneCount.incrementAndGet() == sBimp.tempSelectBitmap.size()) {
                        dialog.dismiss();
                        mHandler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onError(String error) {
                    // Dismisses the dialog and posts message 2 to show the failure toast.
                    dialog.dismiss();
                    mHandler.sendEmptyMessage(2);
                }

                @Override
                public void onNetFailed() {
                    dialog.dismiss();
                    mHandler.sendEmptyMessage(2);
                }
            });
        }

    }
}
