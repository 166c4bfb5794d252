/*
 * Builds the lesson list of a course, loads the files of a lesson (a chosen one, the last one
 * studied, or the course's first one), and records study progress. Each constructor binds a lesson
 * view or a detail view, never both. loadCourseLesson and loadLessonFile call the lesson view,
 * while loadLastLessonFile and loadFirstLessonFile call the detail view, so each method needs an
 * instance built with the matching constructor. Only recordStudyCourse needs no view.
 * loadFirstLessonFile chains two requests: first the chapter list, then the files of the first
 * lesson found.
 */
package com.elleza.ztcnative.course.presenter;

import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.bean.CourseDetail;
import com.elleza.ztcnative.course.bean.CoursechapterView;
import com.elleza.ztcnative.course.bean.Coursefile;
import com.elleza.ztcnative.course.bean.Courselesson;
import com.elleza.ztcnative.course.bean.PersonCourse;
import com.elleza.ztcnative.course.model.CourseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseLessonPresenter implements CourseContract.CourseLessonPresenter {

    /**
     * Set only by the lesson-view constructor; null otherwise.
     */
    private CourseContract.CourseLessonView mView = null;
    /**
     * Set only by the detail-view constructor; null otherwise.
     */
    private CourseContract.CourseDetailView mViewDetail = null;
    private CourseModel mModel = null;

    /**
     * With no view bound, recordStudyCourse is the only method that does not reach a view.
     */
    public CourseLessonPresenter(CourseModel model) {
        this.mModel = model;
    }

    public CourseLessonPresenter(CourseModel model,
            CourseContract.CourseLessonView courseDetailView) {
        this.mModel = model;
        this.mView = courseDetailView;
    }

    public CourseLessonPresenter(CourseModel mModel,
            CourseContract.CourseDetailView mViewDetail) {
        this.mViewDetail = mViewDetail;
        this.mModel = mModel;
    }

    @Override
    public void loadCourseLesson(CourseDetail courseDetail) {
        // Flattens the chapters into one list for the view: a header row for each chapter,
        // followed by its lessons. For example, chapter A with lessons [a1] and chapter B with
        // [b1, b2, b3] give A(header), a1(only), B(header), b1(first), b2, b3(last).
        if (courseDetail != null && courseDetail.getChapters() != null) {
            mView.showLoading();
            List<Courselesson> courselessonList = new ArrayList<>();
            for (CoursechapterView coursechapterView : courseDetail
                    .getChapters()) {
                // The header row is a new Courselesson carrying just the chapter name and the
                // header flag.
                Courselesson headLesson = new Courselesson();
                headLesson.setName(coursechapterView.getName());
                headLesson.setHeader(true);
                courselessonList.add(headLesson);
                // A chapter with exactly one lesson marks it as only, instead of first and last,
                // then moves on to the next chapter.
                if (coursechapterView.getLessons() != null
                        && coursechapterView.getLessons().size() == 1) {
                    Courselesson coursechapterLesson = coursechapterView
                            .getLessons().get(0);
                    // The flags are set on the lesson objects held by the CourseDetail itself, so
                    // those objects keep them after this call.
                    coursechapterLesson.setOnly(true);
                    courselessonList.add(coursechapterLesson);
                    continue;
                } else if (coursechapterView.getLessons() != null) {
                    int count = coursechapterView.getLessons().size();
                    if (count > 0) {
                        for (int i = 0; i < coursechapterView.getLessons()
                                .size(); i++) {
                            Courselesson coursechapterLesson = coursechapterView
                                    .getLessons().get(i);
                            coursechapterLesson.setFirstLesson((i == 0));
                            coursechapterLesson
                                    .setLastLesson(i == coursechapterView
                                            .getLessons().size() - 1);
                        }
                    }
                    courselessonList.addAll(coursechapterView.getLessons());
                }
            }
            // The whole list is built and shown within this one synchronous call, so the indicator
            // is hidden right after.
            mView.showLessonView(courselessonList);
            mView.hideLoading();
        }
    }

    @Override
    public void loadLessonFile(Courselesson courseLesson) {
        // Files are requested by the lesson's id, and the same lesson object goes back with the
        // files so the view can tell which lesson they belong to.
        if (courseLesson != null) {
            mView.showLoading();
            mModel.loadLessonFileList(courseLesson.getId(), new CourseContract.loadLessonFileListCallBack() {
                        @Override
                        public void onLessonFileListLoaded(List<Coursefile> coursefileList) {
                            mView.showLessonFileView(coursefileList, courseLesson);
                            mView.hideLoading();
                        }

                        @Override
                        public void onDataNotAvailable() {
                            mView.showLessonFileView(new ArrayList<Coursefile>(),
                                    courseLesson);
                            mView.hideLoading();
                        }
                    });
        }
    }

    @Override
    public void loadLastLessonFile(Integer LessonId, PersonCourse personCourse) {
        // Loads the files of the last studied lesson for the detail view. personCourse is not read
        // or checked here; it is only handed back with the result.
        if (LessonId != null) {
            mViewDetail.showLoading();
            mModel.loadLessonFileList(LessonId, new CourseContract.loadLessonFileListCallBack() {
                        @Override
                        public void onLessonFileListLoaded(List<Coursefile> coursefileList) {
                            mViewDetail.showLessonFileView(coursefileList, personCourse);
                            mViewDetail.hideLoading();
                        }

                        @Override
                        public void onDataNotAvailable() {
                            mViewDetail.showLessonFileView(new ArrayList<Coursefile>(),
                                    personCourse);
                            mViewDetail.hideLoading();
                        }
                    });
        }
    }

    @Override
    public void recordStudyCourse(PersonCourse personCourse) {
        // Builds the progress record from seven fields of personCourse, which must not be null. If
        // a getter returns null, JSONObject.put removes that key, so it is left out of the record.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Where_CourseId", personCourse.getCourseId());
            jsonObject.put("IsLike", personCourse.getIsLike());
            jsonObject.put("LastChapterId", personCourse.getLastChapterId());
            jsonObject.put("LastLessonId", personCourse.getLastLessonId());
            jsonObject.put("LastFileId", personCourse.getLastFileId());
            jsonObject.put("Duration", personCourse.getDuration());
            jsonObject.put("IsCollect", personCourse.getIsCollect());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The outcome is ignored because neither callback touches a view, which is why this works
        // with any constructor.
        mModel.recordStudyCourse(
                jsonObject.toString(),
                new CourseContract.recordStudyCourseCallBack() {
                    @Override
                    public void onStudyCourseRecorded(boolean flag) {

                    }

                    @Override
                    public void onDataNotAvailable() {

                    }
                }
        );
    }

    @Override
    public void loadFirstLessonFile(Integer courseId) {
        if (courseId != null) {
            mViewDetail.showLoading();
            mModel.loadChapterList(courseId,
                    new CourseContract.loadChapterListCallBack() {
                        @Override
                        public void onChapterListLoaded(
                                CourseDetail courseDetail) {
                            PersonCourse personCourse = null;
                            // Scans the chapters in order and stops at the first one that has a
                            // lesson. That chapter's first lesson name and id go into a new
                            // PersonCourse, which the view later receives with the files. For
                            // chapters [empty, [l1, l2]] this picks l1. getChapters() must be
                            // non-null here.
                            for (CoursechapterView coursechapterView : courseDetail
                                    .getChapters()) {
                                if (coursechapterView.getLessons() != null
                                        && coursechapterView.getLessons().size() > 0) {
                                    personCourse = new PersonCourse();
                                    personCourse
                                            .setLessonName(coursechapterView
                                                    .getLessons().get(0)
                                                    .getName());
                                    personCourse
                                            .setLastLessonId(coursechapterView
                                                    .getLessons().get(0)
                                                    .getId());
                                    break;
                                }
                            }

                            // No chapter has any lesson: nothing to load
                            if (personCourse == null) {
                                mViewDetail.hideLoading();
                                return;
                            }

                            // personCourse is reassigned in the loop, so it is not effectively
                            // final and the inner callback cannot capture it; this final copy can
                            // be captured.
                            final PersonCourse finalPersonCourse = personCourse;

                            // The second request is started only from inside the first callback,
                            // so the indicator is hidden once, when the file list arrives or
                            // fails.
                            mModel.loadLessonFileList(
                                    personCourse.getLastLessonId(),
                                    new CourseContract.loadLessonFileListCallBack() {
                                        @Override
                                        public void onLessonFileListLoaded(
                                                List<Coursefile> coursefileList) {
                                            mViewDetail.showLessonFileView(
                                                    coursefileList,
                                                    finalPersonCourse);
                                            mViewDetail.hideLoading();
                                        }

                                        @Override
                                        public void onDataNotAvailable() {
                                            mViewDetail.showLessonFileView(
                                                    new ArrayList<Coursefile>(),
                                                    finalPersonCourse);
                                            mViewDetail.hideLoading();
                                        }
                                    });
                        }

                        @Override
                        public void onDataNotAvailable() {
                            // If the chapter list fails, only the loading indicator is hidden; the
                            // view gets no file list.
                            mViewDetail.hideLoading();
                        }
                    });
        }
    }


}
