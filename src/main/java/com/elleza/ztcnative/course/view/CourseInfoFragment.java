/*
 * Shows one course's summary: teacher, course name, like, comment and study counts, a circular
 * photo, and partner details, or hides the partner and enroll sections when there is no partner.
 * newInstance stores a CourseDetail in the arguments and onCreateView reads it back, binds the
 * views, then builds a CourseInfoPresenter over a CourseModel and asks it to load that course.
 * Results come back through the CourseInfoView callbacks: showLoading, hideLoading and
 * showCourseInfoView. The enroll button forwards the same CourseDetail to CourseEnrollActivity.
 */
package com.elleza.ztcnative.course.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.ui.GlideCircleTransform;
import com.elleza.ztcnative.common.ui.ProgressLoadingDialog;
import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.bean.Course;
import com.elleza.ztcnative.course.bean.CourseDetail;
import com.elleza.ztcnative.course.bean.Coursepartner;
import com.elleza.ztcnative.course.model.CourseModel;
import com.elleza.ztcnative.course.presenter.CourseInfoPresenter;

/**
 * 描述: 课程简介
 */

public class CourseInfoFragment extends Fragment implements View.OnClickListener, CourseContract.CourseInfoView {

    private Context mContext;
    private ProgressLoadingDialog mPprogress;
    private CourseContract.CourseInfoPresenter mPresenter;

    private TextView mTeacherName, mTvZan, mTvComment, mTvPeople, mTvCourseName;
    private ImageView mPhoto;
    private CourseDetail mCourseDetail;
    private TextView mTvCoursePartner, mTvPartnerInfo, mTvNotice;
    private LinearLayout mLLCourseInfo, mLLCourseInfoBaoming;
    private Button mBtnBaoming;

    /**
     * The "data" key must match the one read in onCreateView; keeping the detail in the arguments
     * Bundle lets it survive the fragment being recreated by the system.
     */
    public static CourseInfoFragment newInstance(CourseDetail courseDetail){
        CourseInfoFragment fragment = new CourseInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", courseDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_info2, container, false);
        // Requires the fragment to have been built through newInstance; otherwise there are no
        // arguments to read.
        mCourseDetail = (CourseDetail) getArguments().getSerializable("data");
        mPhoto = (ImageView) view.findViewById(R.id.im_course_info_photo);
        mTeacherName = (TextView) view.findViewById(R.id.tv_course_info_teacher_name);
        mTvZan = (TextView) view.findViewById(R.id.tx_zan);
        mTvComment = (TextView) view.findViewById(R.id.tx_comment);
        mTvPeople = (TextView) view.findViewById(R.id.tx_people);

        mTvCourseName = (TextView) view.findViewById(R.id.tv_course_info_name);
        mTvCoursePartner = (TextView) view.findViewById(R.id.course_info_partner_name);
        mTvPartnerInfo = (TextView) view.findViewById(R.id.course_info_partner_inf);
        mTvNotice = (TextView) view.findViewById(R.id.course_info_notice);

        mLLCourseInfo = (LinearLayout) view.findViewById(R.id.ll_course_info_partner);
        mLLCourseInfoBaoming = (LinearLayout) view.findViewById(R.id.ll_course_info_baoming);
        mBtnBaoming = (Button) view.findViewById(R.id.btn_course_info_baoming);
        mBtnBaoming.setOnClickListener(this);

        CourseModel courseModel = new CourseModel(getActivity());
        mPresenter = new CourseInfoPresenter(courseModel, this);
        // mContext is set before loadCourseInfo because showLoading and showCourseInfoView both
        // use it, and the presenter may call them back during that load.
        mContext = getActivity();

        mPresenter.loadCourseInfo(mCourseDetail);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_course_info_baoming:
                Intent intent = new Intent(getActivity(), CourseEnrollActivity.class);
                // Passes the same detail object the page was opened with, under the same "data"
                // key.
                intent.putExtra("data", mCourseDetail);
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public void showCourseInfoView(Course course, Coursepartner coursepartner) {
        // A null course leaves the header views as inflated from the layout.
        if(course != null){
            mTeacherName.setText(course.getTeacherName());
            mTvCourseName.setText(course.getName());
            // The counts are strings, so setText shows them as text rather than looking them up as
            // resource ids.
            mTvZan.setText(course.getLikeCount());
            mTvComment.setText(course.getCommentCount());
            mTvPeople.setText(course.getStudyCount());
            // The circular placeholder shows until the picture loads, and the circle transform
            // makes the loaded image match it.
            Glide.with(mContext).load(course.getPicUrl())
                    .centerCrop()
                    .placeholder(R.drawable.noimage_circle)
                    .crossFade()
                    .transform(new GlideCircleTransform(mContext))
                    .into(mPhoto);
        }
        // With no partner, the notice, the enroll block and the partner block are all hidden
        // together.
        if(coursepartner != null){
            mTvPartnerInfo.setText(coursepartner.getIntroduction());
            mTvCoursePartner.setText(coursepartner.getName());
        }else{
            // 本身即是 培训测评， 不显示加盟商信息
            mTvNotice.setVisibility(View.GONE);
            mLLCourseInfoBaoming.setVisibility(View.GONE);
            mLLCourseInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        // The dialog is created once and reused; the back key can cancel it but touching outside
        // it cannot.
        if(mPprogress == null){
            mPprogress = new ProgressLoadingDialog(mContext);
            mPprogress.setCancelable(true);
            mPprogress.setCanceledOnTouchOutside(false);
        }
        mPprogress.show();
    }

    @Override
    public void hideLoading() {
        // Calling this before any showLoading does nothing.
        if(mPprogress != null){
            mPprogress.dismiss();
        }
    }
}
