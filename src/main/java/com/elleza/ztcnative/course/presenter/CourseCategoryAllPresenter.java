/*
 * Routes a category selection straight back to its view, which shows that category's detail for
 * the given position. No request is made through the model, so the result appears at once and no
 * loading state is shown.
 */
package com.elleza.ztcnative.course.presenter;

import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.bean.TreeObject;
import com.elleza.ztcnative.course.model.CourseModel;

public class CourseCategoryAllPresenter implements CourseContract.CourseCategoryAllPresenter {

    private CourseContract.CourseCategoryAllView mView = null;
    private CourseModel mModel = null;

    public CourseCategoryAllPresenter(CourseModel model,
            CourseContract.CourseCategoryAllView courseAllCatView) {
        this.mModel = model;
        this.mView = courseAllCatView;
    }

    @Override
    public void loadDeatilCourseCategory(TreeObject courseCategory, Integer postion) {
        mView.showCourseCategoryDetail(courseCategory, postion);
    }
}
