/*
 * Fetches pages of courses for a category detail screen through CourseModel and hands each result
 * to one of three view methods, depending on whether it is a first load, a refresh or the next
 * page. All three take the same ten filter arguments and pass them unchanged to the model, with
 * lastId and pageSize chosen by the caller. Only the first load shows and hides a loading
 * indicator. A failed request becomes an empty list, so the view receives a list on both paths.
 */
package com.elleza.ztcnative.course.presenter;

import android.support.annotation.Nullable;

import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.bean.Course;
import com.elleza.ztcnative.course.model.CourseModel;

import java.util.ArrayList;
import java.util.List;

public class CourseCategoryDetailPresenter implements CourseContract.CourseCategoryDetailPresenter {

    private CourseContract.CourseCategoryDetailView mView;
    private CourseModel mModel;

    public CourseCategoryDetailPresenter(CourseModel model,
            CourseContract.CourseCategoryDetailView courseCatDetailView) {
        this.mView = courseCatDetailView;
        this.mModel = model;
    }

    @Override
    public void loadCourseList(Integer lastId, Integer pageSize, Integer isCommon, @Nullable String name,
            @Nullable Integer categoryId, Integer orderIndex, @Nullable Integer minLikeCount,
            @Nullable Integer minCommentCount, @Nullable Integer minStudyCount,Integer flag) {
        // The indicator is shown before the request and hidden in both callbacks, so it stays up
        // until the model answers either way.
        mView.showLoading();
        mModel.loadCourseList(lastId, pageSize, isCommon, name, categoryId, orderIndex, minLikeCount, minCommentCount,
                minStudyCount,flag,new CourseContract.loadCourseListCallBack() {

                    @Override
                    public void onCourseListLoaded(List<Course> courseList) {
                        mView.showCourseListView(courseList);
                        mView.hideLoading();
                    }

                    @Override
                    public void onDataNotAvailable() {
                        // A failed request is passed on as an empty list, so the view still gets a
                        // non-null list when nothing arrived.
                        mView.showCourseListView(new ArrayList<>());
                        mView.hideLoading();
                    }

                });
    }

    /**
     * Opening a course needs no data here; the chosen course is handed to the view as it is.
     */
    @Override
    public void loadDetailCourse(Course course) {
        mView.toCourseDetail(course);
    }

    /**
     * Same request as loadCourseList, but without the loading indicator, and the result goes to
     * refreshCourseListView instead.
     */
    @Override
    public void refreshCourseList(Integer lastId, Integer pageSize, Integer isCommon, @Nullable String name,
            @Nullable Integer categoryId, Integer orderIndex, @Nullable Integer minLikeCount,
            @Nullable Integer minCommentCount, @Nullable Integer minStudyCount,Integer flag) {
        mModel.loadCourseList(lastId, pageSize, isCommon, name, categoryId, orderIndex, minLikeCount, minCommentCount,
                minStudyCount,flag, new CourseContract.loadCourseListCallBack() {

                    @Override
                    public void onCourseListLoaded(List<Course> courseList) {
                        mView.refreshCourseListView(courseList);
                    }

                    @Override
                    public void onDataNotAvailable() {
                        mView.refreshCourseListView(new ArrayList<>());
                    }

                });
    }

    /**
     * Same request again, delivered to getMoreCourseListView. On failure an empty list is passed,
     * so the view receives a page with no courses.
     */
    @Override
    public void loadMoreCourseList(Integer lastId, Integer pageSize, Integer isCommon, @Nullable String name,
            @Nullable Integer categoryId, Integer orderIndex, @Nullable Integer minLikeCount,
            @Nullable Integer minCommentCount, @Nullable Integer minStudyCount,Integer flag) {
        mModel.loadCourseList(lastId, pageSize, isCommon, name, categoryId, orderIndex, minLikeCount, minCommentCount,
                minStudyCount,flag, new CourseContract.loadCourseListCallBack() {

                    @Override
                    public void onCourseListLoaded(List<Course> courseList) {
                        mView.getMoreCourseListView(courseList);
                    }

                    @Override
                    public void onDataNotAvailable() {
                        mView.getMoreCourseListView(new ArrayList<>());
                    }

                });
    }

}
