/*
 * Receives a broadcast that carries study-progress extras. When every numeric extra is present and
 * non-negative, it builds a PersonCourse and copies the like and collect flags from the stored
 * record. It then saves the record locally through ZtcDatabaseHelper and passes it to the
 * presenter's recordStudyCourse. The database helper, model and presenter are static and created
 * lazily on the first broadcast, so later broadcasts in the same process reuse them.
 */
package com.elleza.ztcnative.course.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elleza.ztcnative.common.sqlite.ZtcDatabaseHelper;
import com.elleza.ztcnative.common.util.UserDetail;
import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.bean.PersonCourse;
import com.elleza.ztcnative.course.model.CourseModel;
import com.elleza.ztcnative.course.presenter.CourseLessonPresenter;

/**
 * Description：发送课程服务端学习记录广播
 */
public class CourseBroadcast extends BroadcastReceiver {

    /**
     * Static, so it outlives each receiver instance. It is built from the first Context passed to
     * onReceive.
     */
    private static ZtcDatabaseHelper mZtcDatabaseHelper;
    private static CourseContract.CourseLessonPresenter mCourseLessonPresenter;
    private static CourseModel mCourseModel;
    public static final String ACTION_SEND = "com.course.send.studyhistory";

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is the default when an extra is absent, and the check below treats it as missing. For
        // example, a duration of 0 passes, but an absent duration (-1) skips the whole save.
        int course_id = intent.getIntExtra("course_id", -1);
        int lesson_id = intent.getIntExtra("lesson_id", -1);
        int chapter_id = intent.getIntExtra("chapter_id", -1);
        int file_id = intent.getIntExtra("file_id", -1);
        int duration = intent.getIntExtra("duration", -1);
        String lesson_name = intent.getStringExtra("lesson_name");

        if (mZtcDatabaseHelper == null) {
            mZtcDatabaseHelper = new ZtcDatabaseHelper(context);
        }
        if (mCourseModel == null) {
            mCourseModel = new CourseModel(context);
        }
        // Created after mCourseModel because the presenter is built from it.
        if (mCourseLessonPresenter == null) {
            mCourseLessonPresenter = new CourseLessonPresenter(mCourseModel);
        }

        if (course_id>-1 && lesson_id>-1 && chapter_id>-1 && file_id>-1 && duration>-1){
            UserDetail user = new UserDetail(context);
            PersonCourse personCourse = new PersonCourse();
            personCourse.setCourseId(course_id);
            personCourse.setUserId(user.getUserId());
            personCourse.setLastChapterId(chapter_id);
            personCourse.setLastLessonId(lesson_id);
            personCourse.setLastFileId(file_id);
            personCourse.setDuration(String.valueOf(duration));
            personCourse.setLessonName(lesson_name);
            // The course's like and favourite flags are kept from the stored record.
            PersonCourse stored = mZtcDatabaseHelper.queryStudyCourse(user.getUserId(), course_id);
            // When no stored record exists, the new record's like and collect flags are not set
            // here.
            if (stored != null) {
                personCourse.setIsLike(stored.getIsLike());
                personCourse.setIsCollect(stored.getIsCollect());
            }
            //保存本地学习记录
            mZtcDatabaseHelper.doCourseStudyHistory(personCourse);
            // Called after the local save, so the local record is already written when the
            // presenter receives it.
            mCourseLessonPresenter.recordStudyCourse(personCourse);
        }

    }

}
