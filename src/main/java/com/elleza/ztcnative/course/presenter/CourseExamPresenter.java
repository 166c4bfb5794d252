/*
 * Loads the question list of one course exam through CourseModel and shows it on the exam view.
 * Here the callbacks hide the loading indicator before showing the result, not after.
 */
package com.elleza.ztcnative.course.presenter;

import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.bean.QuestionView;
import com.elleza.ztcnative.course.model.CourseModel;

import java.util.List;

public class CourseExamPresenter implements CourseContract.CourseExamPresenter {

    private CourseContract.CourseExamView mView = null;
    private CourseModel mModel = null;

    public CourseExamPresenter(CourseModel model,
            CourseContract.CourseExamView CourseExamView) {
        this.mModel = model;
        this.mView = CourseExamView;
    }

    @Override
    public void loadCourseExam(int id) {
        mView.showLoading();
        mModel.courseExamLoaded(id, new CourseContract.CourseExamCallbacks() {
            @Override
            public void onCourseExamLoaded(List<QuestionView> list) {
                mView.hideLoading();
                mView.showExamView(list);
            }

            @Override
            public void onCourseExamNotAvailable() {
                mView.hideLoading();
                // When the exam cannot be loaded the view receives null, not an empty list, so
                // showExamView has to handle null.
                mView.showExamView(null);
            }
        });

        // The callbacks above hide the loading state once the request completes.
    }
}
