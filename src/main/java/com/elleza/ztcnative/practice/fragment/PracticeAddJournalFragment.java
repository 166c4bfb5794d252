/*
 * Shows or records a practice journal entry for one day. On creation the date comes from the
 * launching intent or today, and that day's entry is fetched. An existing entry fills the form
 * read-only; otherwise the form is blank and editable. The submit label doubles as the mode
 * switch. Submitting checks the work text, uploads any local photos, and sends the entry through
 * the handler once every photo has a URL. The public static sBimp holds the photo selection and is
 * shared with GridAdapter and ToPreview. id and createTimeStr come from the fetched entry and go
 * back with the submit.
 */
package com.elleza.ztcnative.practice.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.common.util.Constant;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.http.HttpUpLoad;
import com.elleza.ztcnative.common.plugin.selectphoto.Bimp;
import com.elleza.ztcnative.common.plugin.selectphoto.GridAdapter;
import com.elleza.ztcnative.common.plugin.selectphoto.ImageItem;
import com.elleza.ztcnative.common.plugin.selectphoto.ToPreview;
import com.elleza.ztcnative.common.ui.CustomProgressDialog;
import com.elleza.ztcnative.common.ui.DatePickerDialog;
import com.elleza.ztcnative.common.util.MyDate;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实践日志提交Fragment
 */
public class PracticeAddJournalFragment extends Fragment {

    /**
     * Limit passed to both GridAdapter and ToPreview, so the grid and the preview agree on how
     * many photos can be picked.
     */
    private final int MAX_PHOTO = 6;                   // 最大照片数量
    private final int MIN_SIZE = 10 * 1000;            // 压缩的基准长度

    /**
     * Kept distinct from the request code 21 that onActivityResult handles as the photo selector
     * result.
     */
    private static final int REQUEST_DATE = 0;         //Fragment跳转时的requestCode

    private TextView mSubmitText;                      // 提交日志
    private GridAdapter mAdapter;                      // 添加照片adapter
    private TextView mDateText;                        // 顶部日期
    private EditText mContentEdit;                     // 工作内容
    private EditText mExperienceEdit;                  // 心得体会
    private EditText mPlanEdit;                        // 明日计划
    private GridView mAddPhotoGrid;                    // 添加照片列表
    /**
     * Rebuilt by upLoadPhoto with one slot per selected photo in selection order, then read when
     * handler message 0 arrives.
     */
    private List<String> mPhotoStrList;                // 缓存照片地址

    /**
     * Stays 0 unless getInfoByDate finds an entry for the shown date; sent back on submit together
     * with createTimeStr.
     */
    private int id = 0;                                // id号
    private String createTimeStr = "";                 // 创建时间

    /**
     * Replaced with a new instance in every onCreateView; tempSelectBitmap on it is the selection
     * that the grid, the preview and the upload all read.
     */
    public static Bimp sBimp;                     // bitmap工具类
    private static final String DIALOG_DATE = "date";  // Dialog Tag
    public static final String FROM = "addJournal";    // 跳转来源常量

    /**
     * The label is the mode: "提交" means the form is editable and the click submits; any other
     * label means read-only, and the click only unlocks the fields without sending anything.
     */
    View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mSubmitText.getText().toString().equals("提交")) {
                // Only the work content is required; experience and plan may be empty.
                if (mContentEdit.getText().toString().length() < 1) {
                    Toast.makeText(getActivity(), "工作内容不可为空", Toast.LENGTH_SHORT).show();
                } else {
                    // With no photos selected, the submit goes out with null so the photos field
                    // is sent as an empty string.
                    if (sBimp.tempSelectBitmap.size() < 1) {
                        submitJournal(null);
                    } else {
                        upLoadPhoto();
                    }
                }
            } else {
                changeEnable(true);
            }
        }
    };

    View.OnClickListener dateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fm = getFragmentManager();
            // Parses the shown label back into a Date so the picker opens on the currently shown
            // day.
            Date date = MyDate.String2Date(mDateText.getText().toString());
            DatePickerDialog dialog = DatePickerDialog.newInstance(date);
            // Setting the target fragment routes the picked date back to onActivityResult under
            // REQUEST_DATE.
            dialog.setTargetFragment(PracticeAddJournalFragment.this, REQUEST_DATE);
            dialog.show(fm, DIALOG_DATE);
        }
    };

    /**
     * A no-argument Handler runs messages on the looper of the thread that built the fragment, so
     * upload callbacks reach the views from there. Message 0 means every photo URL is ready;
     * message 1 means an upload failed.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                submitJournal(mPhotoStrList);
            } else if (msg.what == 1) {
                Toast.makeText(getActivity(), "图片上传失败，请稍后重试...", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    public PracticeAddJournalFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_submit_journal, container, false);

        TextView backText = (TextView) view.findViewById(R.id.practice_add_journal_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        mSubmitText = (TextView) view.findViewById(R.id.practice_add_journal_submit);
        mSubmitText.setOnClickListener(submitListener);

        mDateText = (TextView) view.findViewById(R.id.practice_add_journal_date);
        mDateText.setOnClickListener(dateListener);

        mContentEdit = (EditText) view.findViewById(R.id.practice_add_journal_content);
        mExperienceEdit = (EditText) view.findViewById(R.id.practice_add_journal_experience);
        mPlanEdit = (EditText) view.findViewById(R.id.practice_add_journal_plan);

        // 照片选择初始化
        sBimp = new Bimp();
        mAddPhotoGrid = (GridView) view.findViewById(R.id.practice_add_journal_gridView);
        // A transparent selector hides the default pressed highlight on grid cells.
        mAddPhotoGrid.setSelector(new ColorDrawable(0));
        mAdapter = new GridAdapter(getActivity(), MAX_PHOTO, sBimp);
        mAddPhotoGrid.setAdapter(mAdapter);
        mAddPhotoGrid.setOnItemClickListener(new ImageGridOnItemClickListener());

        // Must run after sBimp and mAdapter exist, because getInfoByDate clears the selection and
        // refreshes the adapter.
        initViewByIntent();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the grid on return, since the preview or selector may have changed sBimp's
        // selection while this fragment was hidden.
        mAdapter.update();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_DATE) {
                // The extra key must match the one DatePickerDialog writes, character for
                // character.
                Date date = (Date) data
                        .getSerializableExtra("com.bignerdranch.android.criminalintent.date");
                String dateText = MyDate.Date2String(date);
                // Picking the same day again does not refetch, so unsaved edits on screen are
                // kept.
                if (!mDateText.getText().toString().equals(dateText)) {
                    mDateText.setText(dateText);
                    getInfoByDate(dateText);
                }
            } else if (requestCode == 21) {
                // 照片选择结果
                List<String> photos = data.getStringArrayListExtra("selector_results");
                // Replaces the whole selection with the returned paths, each marked not remote
                // (false), so upLoadPhoto will upload every one of them.
                sBimp.tempSelectBitmap.clear();
                for (String result : photos) {
                    ImageItem takePhoto = new ImageItem(result, false);
                    sBimp.tempSelectBitmap.add(takePhoto);
                }
            }
        }
    }

    private void initViewByIntent() {
        // 0 is the default when the intent has no date; any other value is read as epoch
        // milliseconds.
        long parentTime = getActivity().getIntent().getLongExtra("ztc.addjournal.date", 0);
        if (0 != parentTime) {
            Date date = new Date(parentTime);
            mDateText.setText(MyDate.Date2String(date));
        } else {
            Date date = new Date();
            mDateText.setText(MyDate.Date2String(date));
        }

        getInfoByDate(mDateText.getText().toString());
    }

    /**
     * true makes the form editable with the label "提交"; false locks it with the label "编辑", which
     * submitListener reads to decide what a click does.
     */
    private void changeEnable(boolean enable) {
        mSubmitText.setText(enable ? "提交" : "编辑");

        mContentEdit.setEnabled(enable);
        mExperienceEdit.setEnabled(enable);
        mPlanEdit.setEnabled(enable);
        mAddPhotoGrid.setEnabled(enable);
    }

    private class ImageGridOnItemClickListener implements
            AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Opens the preview at the tapped cell with the shared sBimp; FROM marks this fragment
            // as the caller.
            ToPreview.start(PracticeAddJournalFragment.this, position, MAX_PHOTO, MIN_SIZE, true, sBimp, FROM);
        }
    }

    /**
     * Completion is counted, not tracked per item. Remote items (isUrl) are set at once and
     * local files are set as their uploads return, each at its place in the selection. The
     * journal is submitted when the count reaches the selection size.
     */
    private void upLoadPhoto() {
        final CustomProgressDialog dialog = CustomProgressDialog.createDialog(getActivity());
        dialog.setMessage("正在上传图片...");
        // Not cancelable, so the dialog stays up until the last upload returns or one fails.
        dialog.setCancelable(false);
        dialog.show();

        mPhotoStrList = new ArrayList<String>();
        final AtomicInteger doneCount = new AtomicInteger();
        // Pre-filling with nulls lets callbacks set their own index in any order. Example: for
        // [remote, local A, local B], slot 0 is set at once (count 1). If B returns first, slot 2
        // is set (count 2). A then sets slot 1 (count 3 = size), which triggers the submit.
        for (int i = 0; i < sBimp.tempSelectBitmap.size(); i++) {
            mPhotoStrList.add(null);
        }
        for (int i = 0; i < sBimp.tempSelectBitmap.size(); i++) {
            final int index = i;
            ImageItem imageItem = sBimp.tempSelectBitmap.get(i);
            if (imageItem.isUrl()) {
                mPhotoStrList.set(index, imageItem.getImagePath());
                // When every item is remote, the count reaches the size inside this loop and the
                // submit is posted right away.
                if (doneCount.incrementAndGet() == sBimp.tempSelectBitmap.size()) {
                    dialog.dismiss();
                    handler.sendEmptyMessage(0);
                }
            } else {
                HttpUpLoad upLoad = new HttpUpLoad(getActivity(), false);
                upLoad.uploadImage(imageItem.getImagePath(), new HttpCallbacks() {
                    @Override
                    public void onSuccess(Object object) throws JSONException {
                        JSONObject jsonObject = (JSONObject) object;
                        // The stored URL is the base constant followed by the server's
                        // convertfileurl value.
                        mPhotoStrList.set(index, Constant.UPLOAD_BASE_URL + jsonObject.getString("convertfileurl"));
                        if (doneCount.incrementAndGet() == sBimp.tempSelectBitmap.size()) {
                            dialog.dismiss();
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // A failed item never increments the count, so the total cannot reach the
                        // size and no submit follows. Each failure posts its own message 1.
                        dialog.dismiss();
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onNetFailed() {
                        dialog.dismiss();
                        handler.sendEmptyMessage(1);
                    }
                });
            }
        }
    }

    private void submitJournal(List<String> photoStrList) {
        String work = mContentEdit.getText().toString();
        String experience = mExperienceEdit.getText().toString();
        String plan = mPlanEdit.getText().toString();
        String recordDate = mDateText.getText().toString();
        String photos = "";
        // Joins the URLs with commas and no trailing separator, e.g. ["a", "b"] gives "a,b"; null
        // or an empty list gives "".
        if (photoStrList != null) {
            for (int i = 0; i < photoStrList.size(); i++) {
                if (i == 0) {
                    photos = photos + photoStrList.get(i);
                } else {
                    photos = photos + "," + photoStrList.get(i);
                }
            }
        }

        // For a day with no fetched entry, id is 0 and createTimeStr is empty; otherwise both are
        // the values loaded by getInfoByDate.
        HttpPracticeInterface.getInstance(getActivity()).submitJournal(id, work, experience, plan, photos, recordDate,
                createTimeStr, new HttpCallbacks() {
                    @Override
                    public void onSuccess(Object object) throws JSONException {
                        Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                        // Reports success to the launching activity before closing it.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }

                    @Override
                    public void onError(String message) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNetFailed() {

                    }
                });
    }

    private void getInfoByDate(String dateStr) {
        // Reset before the request, so nothing from a previously shown date carries over into a
        // later submit or stays on screen when the request fails.
        id = 0;
        createTimeStr = "";
        sBimp.tempSelectBitmap.clear();
        sBimp.max = 0;
        mContentEdit.setText("");
        mPlanEdit.setText("");
        mExperienceEdit.setText("");
        mAdapter.update();
        HttpPracticeInterface.getInstance(getActivity()).getJournalDetail(dateStr, new HttpCallbacks() {
            @Override
            public void onSuccess(Object object) throws JSONException {
                String responseStr = (String) object;
                // A reply shorter than 5 characters is taken as "no entry for this day".
                if (responseStr != null && responseStr.length() >= 5) {
                    // An existing entry is shown locked; the user must tap the label to edit it.
                    changeEnable(false);

                    JSONObject response = new JSONObject(responseStr);
                    id = response.getInt("id");
                    mContentEdit.setText(response.getString("work"));
                    mPlanEdit.setText(response.getString("plan"));
                    mExperienceEdit.setText(response.getString("experience"));
                    createTimeStr = response.getString("createTimeStr");
                    String photoList = response.getString("photos");

                    // Only a photos string longer than 4 characters is split on commas into URLs.
                    if (photoList != null && photoList.length() > 4) {
                        String[] photos = photoList.split(",");
                        boolean shouldDown = false;
                        for (String photoUrl : photos) {
                            // Each download gets a Handler on the main looper, so its results are
                            // delivered on the UI thread.
                            HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
                            // Any photo that needs downloading triggers the extra UI-thread
                            // refresh.
                            shouldDown |= httpDownload.onlyDown(photoUrl);
                            // Marked remote (true), so upLoadPhoto reuses the URL as is instead of
                            // uploading it.
                            ImageItem imageItem = new ImageItem(photoUrl, true);
                            sBimp.tempSelectBitmap.add(imageItem);
                        }
                        mAdapter.update();
                        // The second refresh runs only when at least one onlyDown call returned
                        // true.
                        if (shouldDown) {
                            mAdapter.updateOnUiThread(getActivity());
                        }
                    } else {
                        mAdapter.update();
                    }
                } else {
                    // No entry for this day: the form opens blank and editable, ready for a new
                    // journal.
                    changeEnable(true);
                    mContentEdit.setText("");
                    mPlanEdit.setText("");
                    mExperienceEdit.setText("");
                    mAdapter.update();
                }
            }

            @Override
            public void onError(String message) {
                // On an error reply the form stays blank from the reset and becomes editable; the
                // server message is shown.
                changeEnable(true);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetFailed() {
                // On a network failure the form is unlocked with no message shown.
                changeEnable(true);
            }
        });
    }
}
