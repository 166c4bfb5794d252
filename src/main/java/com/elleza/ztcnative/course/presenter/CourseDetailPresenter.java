/*
 * Drives the course detail screen: it fetches the course with its chapters, starts study of a
 * course, and toggles whether the course is collected. Each is a CourseModel call whose callback
 * updates the view and hides the loading indicator shown before it. Failures are passed on as
 * newly constructed empty beans or a false flag, so the view receives a result on both paths.
 */
package com.elleza.ztcnative.course.presenter;

import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.bean.CourseDetail;
import com.elleza.ztcnative.course.bean.PersonCourse;
import com.elleza.ztcnative.course.model.CourseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailPresenter implements CourseContract.CourseDetailPresenter {

    private CourseContract.CourseDetailView mView = null;
    private CourseModel mModel = null;

    public CourseDetailPresenter(CourseModel model,
            CourseContract.CourseDetailView courseDetailView) {
        this.mModel = model;
        this.mView = courseDetailView;
    }

    @Override
    public void loadCourseDetail(Integer CourseId) {
        mView.showLoading();
        // The course detail comes from the model's chapter-list call.
        mModel.loadChapterList(CourseId,
                new CourseContract.loadChapterListCallBack() {
                    @Override
                    public void onChapterListLoaded(CourseDetail courseDetail) {
                        mView.showCourseDetail(courseDetail);
                        mView.hideLoading();
                    }

                    @Override
                    public void onDataNotAvailable() {
                        // On failure an empty CourseDetail is shown instead, so the view must cope
                        // with its fields being unset.
                        mView.showCourseDetail(new CourseDetail());
                        mView.hideLoading();
                    }
                });


    }

    @Override
    public void studyCourse(Integer courseId){
        mView.showLoading();
        mModel.studyCourse(courseId, new CourseContract.studyCourseCallBack() {
            @Override
            public void onCourseStudyed(PersonCourse personCourse) {
                mView.showCourseStudy(personCourse);
                mView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                // A blank PersonCourse is passed when the study request fails.
                mView.showCourseStudy(new PersonCourse());
                mView.hideLoading();
            }
        });
    }

    @Override
    public void doCollect(Integer courseId, Integer isCollect) {
        // A null course id or flag makes this do nothing. Otherwise the collect flag is sent
        // through recordStudyCourse as JSON with only Where_CourseId and IsCollect set, in the
        // same way doZan sends a like.
        if (courseId != null && isCollect != null) {
            mView.showLoading();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("Where_CourseId", courseId);
                jsonObject.put("IsCollect", isCollect);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mModel.recordStudyCourse(jsonObject.toString(),
                    new CourseContract.recordStudyCourseCallBack() {
                        @Override
                        public void onStudyCourseRecorded(boolean flag) {
                            mView.afterCollect(flag);
                            mView.hideLoading();
                        }

                        @Override
                        public void onDataNotAvailable() {
                            // A failed request is reported to the view as an unsuccessful collect.
                            mView.afterCollect(false);
                            mView.hideLoading();
                        }
                    });
        }
    }
}
