/*
 * Flattens a course detail's chapters into one list for the task view: each chapter adds a header
 * row carrying its name, followed by its exercises. Each exercise is flagged by its place in its
 * chapter, as the chapter's only one or as first or last. The whole list reaches the view in a
 * single showTaskView call between showLoading and hideLoading.
 */
package com.elleza.ztcnative.course.presenter;

import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.bean.CourseDetail;
import com.elleza.ztcnative.course.bean.CoursechapterView;
import com.elleza.ztcnative.course.bean.Courseexercises;
import com.elleza.ztcnative.course.model.CourseModel;

import java.util.ArrayList;
import java.util.List;

public class CourseTaskPresenter implements CourseContract.CourseTaskPresenter {

    private CourseModel mModel = null;
    private CourseContract.CourseTaskView mView = null;

    /**
     * 构造方法
     *
     * @param model model
     * @param v     view
     */
    public CourseTaskPresenter(CourseModel model, CourseContract.CourseTaskView v) {
        mModel = model;
        mView = v;
    }

    /**
     * 加载课程任务列表
     *
     * @param mCourseDetail 课程详情
     */
    @Override
    public void loadCourseTask(CourseDetail mCourseDetail) {
        // With no detail or no chapters the method returns at once, so neither the loading
        // indicator nor showTaskView is called.
        if (mCourseDetail != null && mCourseDetail.getChapters() != null) {
            mView.showLoading();
            List<Courseexercises> mCourseTasks = new ArrayList();
            for (CoursechapterView courseChapterVie : mCourseDetail.getChapters()) {
                // A header row is a Courseexercises with only the chapter name and the header flag
                // set.
                Courseexercises header = new Courseexercises();
                header.setName(courseChapterVie.getName());
                header.setHeader(true);
                mCourseTasks.add(header);

                // A chapter with exactly one exercise gets the only flag and no first/last flags.
                if (courseChapterVie.getExercises() != null && courseChapterVie.getExercises().size() == 1) {
                    Courseexercises courseexercises = courseChapterVie.getExercises().get(0);
                    courseexercises.setOnly(true);
                    mCourseTasks.add(courseexercises);
                    // continue skips the addAll below, which would otherwise add this single
                    // exercise a second time.
                    continue;
                }else if (courseChapterVie.getExercises() != null){
                    // With three exercises, index 0 gets first=true and last=false, index 1 gets
                    // both false, and index 2 gets first=false and last=true. Both flags are
                    // written on every pass, so an earlier true value is overwritten. An empty
                    // list skips the loop and leaves only the header.
                    for (int size=0;size<courseChapterVie.getExercises().size();size++){
                        Courseexercises courseexercises = courseChapterVie.getExercises().get(size);
                        if (size == 0) {
                            courseexercises.setFirstLesson(true);
                        }else{
                            courseexercises.setFirstLesson(false);
                        }
                        if (size == courseChapterVie.getExercises().size()-1) {
                            courseexercises.setLastLesson(true);
                        }else{
                            courseexercises.setLastLesson(false);
                        }
                    }
                }
                // Adds the exercises after their header; this relies on getExercises() returning
                // the same objects that were just flagged. With null exercises the chapter
                // contributes only its header.
                if (courseChapterVie.getExercises() != null) {
                    mCourseTasks.addAll(courseChapterVie.getExercises());
                }
            }
            // The list is delivered once, after every chapter has been processed.
            mView.showTaskView(mCourseTasks);
            mView.hideLoading();
        }
    }
}
