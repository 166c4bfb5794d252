/*
 * Relative server paths for the evaluation features, grouped into semester and schedule, course
 * selection, teacher comment and student comment endpoints. Fields of an interface are implicitly
 * public static final, so HttpEvaluationInterface, which implements this interface, uses them as
 * plain names and appends query strings to them.
 */
package com.elleza.ztcnative.evaluation.http;

public interface ServerEvaluationInterface {

    String getCurrentSemester = "teaching/currentSemester";

    /**
     * getSchedule chooses among these three by user type: the first for students, and for teachers
     * teacherSchedule when sit-in is requested and teacherUnableSchedule otherwise.
     */
    String getStudentSchedule = "teaching/studyingSchedule";
    String teacherSchedule = "teaching/sitInTeachingSchedule";
    String teacherUnableSchedule = "teaching/teachingSchedule";
    String getSingleCourse = "teaching/single";
    String comment = "teaching/comment";
    String searchCourseList = "teaching/listGroupByCourseTeacherClassAddress";
    String searchCourseDate = "teaching/chooseTeaching";
    /**
     * CoursePickerDialog calls this check through teacherCanAdd before returning the chosen id.
     */
    String teacherCanAdd = "teaching/isOverlapMyTeaching";
    String teacherAddCourse = "teaching/insertSitInTeaching";
    String teacherDeleteCourse = "teaching/delSitInTeaching";

    /**
     * The list paths take paging parameters built in HttpEvaluationInterface, where lastId acts as
     * a cursor.
     */
    String teacherCommentList = "teaching/myTeachingComment";
    String teacherCommentFiledList = "teaching/myTeachingFileComment";
    String teacherCommentDetailCount = "teaching/myTeachingCommentDetailCount";
    String teacherCommentDetail = "teaching/myTeachingCommentDetail";

    String studentCommentList = "teaching/myCourseComment";
    String studentCommentDetail = "teaching/myCourseCommentDetail";

}
