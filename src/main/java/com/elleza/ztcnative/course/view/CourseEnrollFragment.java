/*
 * Runs the enroll form for a course. The CourseDetail from the activity intent goes to the
 * presenter, which delivers the enroll record and level and major options through
 * showCoursePartnerSignView. That callback keeps the record, fills name and phone from the stored
 * user, and maps option ids to names. The level and major fields open single-choice dialogs that
 * write the chosen id into the record. Submit copies the trimmed name and phone into the record
 * and passes it to the presenter; messages come back as an alert dialog or a long centered toast.
 */
package com.elleza.ztcnative.course.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.ui.DialogCustomTitle;
import com.elleza.ztcnative.common.ui.ProgressLoadingDialog;
import com.elleza.ztcnative.common.util.UserDetail;
import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.bean.CourseDetail;
import com.elleza.ztcnative.course.bean.CoursePartnerApplyLevels;
import com.elleza.ztcnative.course.bean.CoursePartnerExt;
import com.elleza.ztcnative.course.bean.Signcoursepartner;
import com.elleza.ztcnative.course.model.CourseModel;
import com.elleza.ztcnative.course.presenter.CoursePartnerPresenter;

import java.util.HashMap;

public class CourseEnrollFragment extends Fragment implements View.OnClickListener, CourseContract.CoursePartnerSignView{

    private CourseContract.CoursePartnerSignPresenter mPresenter;
    private ProgressLoadingDialog mProgress;
    private Context mContext;
    private TextView mLevelText, mMajorText;
    private Signcoursepartner mSigncoursepartner;
    /**
     * Option id (get$$hashKey) to display name for levels and for majors; both stay null until the
     * presenter delivers the options.
     */
    private HashMap<String, String> mApplyLevels;
    private HashMap<String, String> mApplyMajors;
    private EditText mNameEdit, mPhoneEdit;
    private String mLevelSelectId, mMajorsSelectId;
    /**
     * Index checked in whichever choice dialog is open; both dialogs share this field.
     */
    private int mTempSelect;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_course_enroll, container, false);
        mContext = getActivity();
        TextView backText = (TextView) view.findViewById(R.id.course_enroll_back);
        backText.setOnClickListener(this);
        TextView submitText = (TextView) view.findViewById(R.id.course_enroll_submit);
        submitText.setOnClickListener(this);
        mLevelText = (TextView) view.findViewById(R.id.course_enroll_level_text);
        mLevelText.setOnClickListener(this);
        mMajorText = (TextView) view.findViewById(R.id.course_enroll_major_text);
        mMajorText.setOnClickListener(this);
        mNameEdit = (EditText) view.findViewById(R.id.course_enroll_name_edit);
        mPhoneEdit = (EditText) view.findViewById(R.id.course_enroll_phone_edit);

        // The course detail comes from the intent extra "data"; the presenter's result arrives in
        // showCoursePartnerSignView.
        CourseDetail courseDetail = (CourseDetail) getActivity().getIntent().
                getSerializableExtra("data");
        CourseModel model = new CourseModel(getActivity());
        mPresenter = new CoursePartnerPresenter(model, this);
        mPresenter.loadCoursePartnerSign(courseDetail);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_enroll_back:
                getActivity().finish();
                break;
            case R.id.course_enroll_submit:
                // Name and phone are trimmed and copied only when a record has arrived; otherwise
                // null is passed on to the presenter as is.
                if(mSigncoursepartner != null) {
                    mSigncoursepartner.setSignName(mNameEdit.getText() == null ? "" :
                            mNameEdit.getText().toString().trim());
                    mSigncoursepartner.setSignPhone(mPhoneEdit.getText() == null ? "" :
                            mPhoneEdit.getText().toString().trim());
                }
                mPresenter.signCoursePartner(mSigncoursepartner);
                break;
            case R.id.course_enroll_level_text:
                showApplyLevelsDialog();
                break;
            case R.id.course_enroll_major_text:
                showApplyMajorsDialog();
                break;
        }
    }

    @Override
    public void showCoursePartnerSignView(Signcoursepartner signcoursepartner, CoursePartnerExt coursePartnerExt) {

        // Keeps the record so the dialogs and submit can write into it.
        mSigncoursepartner = signcoursepartner;
        UserDetail userDetail = new UserDetail(mContext);
        if(userDetail != null) {
            mNameEdit.setText(userDetail.getUserRealName() == null ? "" : userDetail.getUserRealName());
            // A stored phone equal to the literal text "null" is shown as empty.
            mPhoneEdit.setText("null".equals(userDetail.getUserPhone()) ? "" : userDetail.getUserPhone());
        }
        // Maps are rebuilt on each call; options with the same key keep the last name, so a map
        // can hold fewer entries than the list, and its order follows the HashMap rather than the
        // list.
        mApplyLevels = new HashMap<>();
        if(coursePartnerExt != null && coursePartnerExt.getApplyLevels() != null &&
                coursePartnerExt.getApplyLevels().size() > 0) {
            for(CoursePartnerApplyLevels applyLevels: coursePartnerExt.getApplyLevels()) {
                mApplyLevels.put(applyLevels.get$$hashKey(), applyLevels.getName());
            }
        }
        mApplyMajors = new HashMap<>();
        if(coursePartnerExt != null && coursePartnerExt.getApplyMajors() != null &&
                coursePartnerExt.getApplyMajors().size() > 0) {
            for(CoursePartnerApplyLevels applyLevels: coursePartnerExt.getApplyMajors()) {
                mApplyMajors.put(applyLevels.get$$hashKey(), applyLevels.getName());
            }
        }

    }

    @Override
    public void afterSignCoursePartner(String message) {
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void beforeSignCoursePartner(String message) {
        new AlertDialog.Builder(getActivity())
                .setCustomTitle(DialogCustomTitle.getCustomTitle(getActivity(), "提示："))
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showApplyLevelsDialog() {
        // Starting at 0 matches the preselected item 0, so confirming without tapping picks the
        // first entry.
        mTempSelect = 0;
        final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTempSelect = which;
            }
        };

        // With no levels loaded, no dialog opens.
        if (mApplyLevels == null || mApplyLevels.isEmpty()) {
            return;
        }
        // For an unchanged HashMap, values and keySet iterate in the same order, so label i and
        // key i belong to the same entry; choosing the third label (index 2) selects the third
        // key.
        final String[] applyLevelsArray = mApplyLevels.values().toArray(new String[mApplyLevels.size()]);
        new AlertDialog.Builder(getActivity())
                .setCustomTitle(DialogCustomTitle.getCustomTitle(getActivity(), "报读层次"))
                .setSingleChoiceItems(applyLevelsArray, 0, onClickListener)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the chosen level id in the record and shows its name.
                        mLevelSelectId = mApplyLevels.keySet().toArray()[mTempSelect].toString();
                        mSigncoursepartner.setApplyLevel(mLevelSelectId);
                        mLevelText.setText(applyLevelsArray[mTempSelect]);
                    }
                })
                .show();
    }

    private void showApplyMajorsDialog() {
        // Same flow as the level dialog, for majors.
        mTempSelect = 0;
        final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTempSelect = which;
            }
        };

        if (mApplyMajors == null || mApplyMajors.isEmpty()) {
            return;
        }
        final String[] applyMajorsArray = mApplyMajors.values().toArray(new String[mApplyMajors.size()]);
        new AlertDialog.Builder(getActivity())
                .setCustomTitle(DialogCustomTitle.getCustomTitle(getActivity(), "报读专业"))
                .setSingleChoiceItems(applyMajorsArray, 0, onClickListener)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the chosen major id in the record and shows its name.
                        mMajorsSelectId = mApplyMajors.keySet().toArray()[mTempSelect].toString();
                        mMajorText.setText(applyMajorsArray[mTempSelect]);
                        mSigncoursepartner.setApplyMajor(mMajorsSelectId);
                    }
                })
                .show();
    }

    @Override
    public void showLoading() {

        // The dialog is created once and reused; back can cancel it, but a touch outside cannot.
        if (mProgress == null) {
            mProgress = new ProgressLoadingDialog(mContext);
            mProgress.setCancelable(true);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();
    }

    @Override
    public void hideLoading() {

        if (mProgress != null) {
            mProgress.dismiss();
        }
    }
}
