/*
 * Shows a course and its partner from an already loaded CourseDetail. No request is made, so the
 * loading indicator is shown and hidden around one synchronous view call.
 */
package com.elleza.ztcnative.course.presenter;

import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.bean.CourseDetail;
import com.elleza.ztcnative.course.model.CourseModel;

public class CourseInfoPresenter implements CourseContract.CourseInfoPresenter {

    private CourseContract.CourseInfoView mView = null;
    private CourseModel mModel = null;
    public CourseInfoPresenter(CourseModel model,
            CourseContract.CourseInfoView courseinfoView) {
        this.mModel = model;
        this.mView = courseinfoView;
    }

    @Override
    public void loadCourseInfo(CourseDetail courseDetail) {
        // A null detail is ignored and leaves the view unchanged.
        if (courseDetail != null) {
            mView.showLoading();
            mView.showCourseInfoView(courseDetail.getCourse(),courseDetail.getPartner());
            mView.hideLoading();
        }
    }

}
