/*
 * Prepares and submits a sign-up with a course's partner. Preparing reads the partner from a
 * loaded CourseDetail and uses Jackson to parse its ext JSON string into a CoursePartnerExt for
 * the form. Submitting checks the required fields in order, stops at the first empty one with a
 * prompt, and only then calls CourseModel and reports a success or failure text.
 */
package com.elleza.ztcnative.course.presenter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;
import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.bean.CourseDetail;
import com.elleza.ztcnative.course.bean.CoursePartnerExt;
import com.elleza.ztcnative.course.bean.Signcoursepartner;
import com.elleza.ztcnative.course.model.CourseModel;

import java.io.IOException;

public class CoursePartnerPresenter implements
        CourseContract.CoursePartnerSignPresenter {

    private CourseContract.CoursePartnerSignView mView = null;
    private CourseModel mModel = null;

    public CoursePartnerPresenter(CourseModel model,
            CourseContract.CoursePartnerSignView CoursePartnerSignView) {
        this.mModel = model;
        this.mView = CoursePartnerSignView;
    }

    @Override
    public void loadCoursePartnerSign(CourseDetail courseDetail) {
        // Nothing happens without a detail and a partner. The new Signcoursepartner carries only
        // the partner id at this point.
        if (courseDetail != null && courseDetail.getPartner() != null) {
            mView.showLoading();
            Signcoursepartner signcoursepartner = new Signcoursepartner();
            signcoursepartner.setPartnerId(courseDetail.getPartner().getId());
            String ext = courseDetail.getPartner().getExt();
            ObjectMapper mapper = new ObjectMapper();
            CoursePartnerExt coursePartnerExt = new CoursePartnerExt();
            try {
                // A null ext keeps the empty CoursePartnerExt. Malformed JSON makes Jackson throw
                // an IOException (its parse and mapping exceptions extend it), which is logged,
                // and the empty object is still shown.
                coursePartnerExt = ext == null ? coursePartnerExt : mapper
                        .readValue(ext, CoursePartnerExt.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mView.showCoursePartnerSignView(signcoursepartner, coursePartnerExt);
            mView.hideLoading();
        }
    }

    @Override
    public void signCoursePartner(Signcoursepartner signcoursepartner) {
        if (signcoursepartner != null) {
            // Checks name, phone, level and major in that order. Guava's isNullOrEmpty treats null
            // and "" alike, and the first failing field sends its prompt to
            // beforeSignCoursePartner and returns before any loading state or request.
            if (Strings.isNullOrEmpty(signcoursepartner.getSignName())) {
                mView.beforeSignCoursePartner("请输入姓名");
                return;
            }
            if (Strings.isNullOrEmpty(signcoursepartner.getSignPhone())) {
                mView.beforeSignCoursePartner("请输入手机");
                return;
            }
            if (Strings.isNullOrEmpty(signcoursepartner.getApplyLevel())) {
                mView.beforeSignCoursePartner("请选择报读层次");
                return;
            }
            if (Strings.isNullOrEmpty(signcoursepartner.getApplyMajor())) {
                mView.beforeSignCoursePartner("请选择报读专业");
                return;
            }
            // The loading indicator is shown only after validation passes, and both callbacks hide
            // it before reporting.
            mView.showLoading();
            mModel.signCoursePartner(signcoursepartner,
                    new CourseContract.signCoursePartnerCallBack() {
                        @Override
                        public void onCoursePartnerSigned(boolean flag) {
                            mView.hideLoading();
                            // A false flag and a failed request produce the same failure text, so
                            // the view cannot tell them apart.
                            String str = flag ? "报名成功" : "报名失败";
                            mView.afterSignCoursePartner(str);
                        }

                        @Override
                        public void onDataNotAvailable() {
                            mView.hideLoading();
                            String str = "报名失败";
                            mView.afterSignCoursePartner(str);
                        }
                    });
        }

    }

}
