/*
 * Keeps per-user local data in one SQLite file through SQLiteOpenHelper: chosen classes, course
 * search keywords, the latest study position for each course, and a study record for each video
 * file. Tables are built in onCreate for a new file, or added by the fall-through switch in
 * onUpgrade for an older one. Class and keyword rows are keyed by the name from
 * UtilFunction.getFullUserName and read back through two CursorWrapper subclasses. Study rows are
 * keyed by numeric user and course ids and mapped to PersonCourse objects. doCourseStudyHistory is
 * the combined entry point: it upserts the file-level history row, then doCourseStudy upserts the
 * course summary row, and on their normal path the study methods close the database before
 * returning.
 */
package com.elleza.ztcnative.common.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elleza.ztcnative.common.util.MyDate;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.course.bean.PersonCourse;
import com.elleza.ztcnative.school.model.ClassChooseModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 数据库访问类
 *
 */
public class ZtcDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Held so the insert and clear methods can look up the current full user name through
     * UtilFunction.getFullUserName when they stamp or filter rows.
     */
    private Context mContext;

    private static final String DB_NAME = "ztc.sqlite";

    /**
     * Passed to SQLiteOpenHelper, which calls onUpgrade with the file's older number when this
     * value is higher, so a raised value needs a matching case there.
     */
    private static final int DB_VERSION = 3;

    private static final String TABLE_CLASS_INFO_ADD = "class_add";
    private static final String TABLE_COURSE_STUDY = "course_study";
    private static final String TABLE_COURSE_STUDY_HISTORY = "course_study_history";
    private static final String TABLE_COURSE_SEARCH = "course_search";


    /**
     * The same "username" string also backs COLUMN_COURSE_USER_NAME; the class and search tables
     * key rows by user name, while both study tables key them by numeric user_id.
     */
    private static final String COLUMN_CLASS_USER_NAME = "username";
    private static final String COLUMN_CLASS_CODE = "code";
    private static final String COLUMN_CLASS_NAME = "name";
    private static final String COLUMN_CLASS_PHOTO = "photo";


    private static final String COLUMN_COURSE_COURSE_ID = "course_id";

    private static final String COLUMN_COURSE_LAST_LESSONID = "last_lesson_id";

    private static final String COLUMN_COURSE_LAST_CHAPTERID = "last_chapter_id";

    private static final String COLUMN_COURSE_LAST_FILEID = "last_file_id";

    /**
     * Declared as varchar, so duration is passed in and read back as a String rather than a
     * number.
     */
    private static final String COLUMN_COURSE_DURATION = "duration";

    private static final String COLUMN_COURSE_ISCOLLECT = "is_collect";

    private static final String COLUMN_COURSE_USER_NAME = "username";

    private static final String COLUMN_COURSE_KEYWORD = "keyword";

    private static final String COLUMN_COURSE_ISLIKE = "is_like";

    private static final String COLUMN_COURSE_LESSON_NAME = "last_lesson_name";

    /**
     * Equal to the history table's user_id column name, which queryStudyCourseHistory relies on
     * when it reads history rows through this constant.
     */
    private static final String COLUMN_COURSE_USER_ID = "user_id";

    /**
     * 课程ID
     */
    private static final String COLUMN_COURSE_STUDY_HISTORY_COURSE_ID = "course_id";

    /**
     * 日期字符串(例如：20160101010102)
     */
    private static final String COLUMN_COURSE_STUDY_HISTORY_DATETIME = "datestr";

    /**
     * Text like the summary duration; updateCourseStudyHistory overwrites it on each repeat visit
     * to the same file.
     */
    private static final String COLUMN_COURSE_STUDY_HISTORY_DURATION = "duration";

    /**
     * 视频文件ID
     */
    private static final String COLUMN_COURSE_STUDY_HISTORY_FILEID = "file_id";

    /**
     * 学习节ID
     */
    private static final String COLUMN_COURSE_STUDY_HISTORY_LESSONID = "lesson_id";
    /**
     * 学习章ID
     */
    private static final String COLUMN_COURSE_STUDY_HISTORY_CHAPTERID = "chapter_id";
    /**
     * 学习用户ID
     */
    private static final String COLUMN_COURSE_STUDY_HISTORY_USER_ID = "user_id";

    /**
     * Nothing opens here: SQLiteOpenHelper creates or upgrades the file on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public ZtcDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds all four tables for a fresh file. Each table has an autoincrement _id plus a
        // unique constraint, so inserting a duplicate key makes SQLiteDatabase.insert return -1
        // instead of adding a second row.
        StringBuilder builder = new StringBuilder();
        builder.append("create table ").append(TABLE_CLASS_INFO_ADD).append(" (");
        builder.append("_id integer primary key autoincrement, ");
        builder.append(COLUMN_CLASS_USER_NAME).append(" varchar(20), ");
        builder.append(COLUMN_CLASS_CODE).append(" varchar(20), ");
        builder.append(COLUMN_CLASS_NAME).append(" text, ");
        builder.append(COLUMN_CLASS_PHOTO).append(" varchar(100), ");
        // The pair (username, code) is unique, so one user can add a given class once, while
        // different users may each hold the same code.
        builder.append("constraint mytraint unique(" + COLUMN_CLASS_USER_NAME + ", " + COLUMN_CLASS_CODE + ")");
        builder.append(")");
        db.execSQL(builder.toString());
        builder = new StringBuilder();
        builder.append("create table ").append(TABLE_COURSE_SEARCH).append(" (");
        builder.append("_id integer primary key autoincrement, ");
        builder.append(COLUMN_COURSE_USER_NAME).append(" varchar(20), ");
        builder.append(COLUMN_COURSE_KEYWORD).append(" varchar(20), ");
        // One row per keyword per user: saving the same search word again fails the insert instead
        // of duplicating the history.
        builder.append("constraint mytraint unique(" + COLUMN_COURSE_USER_NAME + ", " + COLUMN_COURSE_KEYWORD + ")");
        builder.append(")");
        db.execSQL(builder.toString());

        builder = new StringBuilder();
        builder.append("create table ").append(TABLE_COURSE_STUDY).append("(");
        builder.append("_id integer primary key autoincrement,");
        builder.append(COLUMN_COURSE_USER_ID).append(" integer,");
        builder.append(COLUMN_COURSE_COURSE_ID).append(" integer,");
        builder.append(COLUMN_COURSE_ISLIKE).append(" integer,");
        builder.append(COLUMN_COURSE_LAST_LESSONID).append(" integer,");
        builder.append(COLUMN_COURSE_LAST_CHAPTERID).append(" integer,");
        builder.append(COLUMN_COURSE_LAST_FILEID).append(" integer,");
        builder.append(COLUMN_COURSE_DURATION).append(" varchar(100),");
        builder.append(COLUMN_COURSE_ISCOLLECT).append(" integer,");
        builder.append(COLUMN_COURSE_LESSON_NAME).append(" varchar(200),");
        // One summary row per (user_id, course_id); doCourseStudy relies on this by updating
        // rather than inserting once a row exists.
        builder.append("constraint mytraint unique(" + COLUMN_COURSE_USER_ID + ", " + COLUMN_COURSE_COURSE_ID + ")");
        builder.append(")");
        db.execSQL(builder.toString());

        builder = new StringBuilder();
        builder.append("create table ").append(TABLE_COURSE_STUDY_HISTORY).append("(");
        builder.append("_id integer primary key autoincrement,");
        builder.append(COLUMN_COURSE_STUDY_HISTORY_USER_ID).append(" integer,");
        builder.append(COLUMN_COURSE_STUDY_HISTORY_COURSE_ID).append(" integer,");
        builder.append(COLUMN_COURSE_STUDY_HISTORY_LESSONID).append(" integer,");
        builder.append(COLUMN_COURSE_STUDY_HISTORY_CHAPTERID).append(" integer,");
        builder.append(COLUMN_COURSE_STUDY_HISTORY_FILEID).append(" integer,");
        builder.append(COLUMN_COURSE_STUDY_HISTORY_DURATION).append(" varchar(100),");
        // Fourteen characters fit exactly the yyyyMMddHHmmss stamp written by the history insert
        // and update methods.
        builder.append(COLUMN_COURSE_STUDY_HISTORY_DATETIME).append(" varchar(14),");
        // Uniqueness covers user, course, chapter, lesson and file together, so each video file
        // inside a lesson gets its own history row.
        builder.append("constraint mytraint unique(" + COLUMN_COURSE_STUDY_HISTORY_USER_ID + ", "
                + COLUMN_COURSE_STUDY_HISTORY_COURSE_ID + ","
                + COLUMN_COURSE_STUDY_HISTORY_CHAPTERID + ","
                + COLUMN_COURSE_STUDY_HISTORY_LESSONID + ","
                + COLUMN_COURSE_STUDY_HISTORY_FILEID + ") )");
        db.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Case 1 has no break and falls into case 2, so a version 1 file gains all three tables
        // and a version 2 file only the two study tables. class_add is never created here, so an
        // upgraded file must already contain it, and an oldVersion with no case changes nothing.
        StringBuilder builder;
        switch (oldVersion) {
            case 1:
                // These statements repeat the DDL text from onCreate, so fresh and upgraded files
                // only match while both copies are edited together.
                builder = new StringBuilder();
                builder.append("create table ").append(TABLE_COURSE_SEARCH).append(" (");
                builder.append("_id integer primary key autoincrement, ");
                builder.append(COLUMN_COURSE_USER_NAME).append(" varchar(20), ");
                builder.append(COLUMN_COURSE_KEYWORD).append(" varchar(20), ");
                builder.append("constraint mytraint unique(" + COLUMN_COURSE_USER_NAME + ", " + COLUMN_COURSE_KEYWORD + ")");
                builder.append(")");
                db.execSQL(builder.toString());
            case 2:
                builder = new StringBuilder();
                builder.append("create table ").append(TABLE_COURSE_STUDY).append("(");
                builder.append("_id integer primary key autoincrement,");
                builder.append(COLUMN_COURSE_USER_ID).append(" integer,");
                builder.append(COLUMN_COURSE_COURSE_ID).append(" integer,");
                builder.append(COLUMN_COURSE_ISLIKE).append(" integer,");
                builder.append(COLUMN_COURSE_LAST_LESSONID).append(" integer,");
                builder.append(COLUMN_COURSE_LAST_CHAPTERID).append(" integer,");
                builder.append(COLUMN_COURSE_LAST_FILEID).append(" integer,");
                builder.append(COLUMN_COURSE_DURATION).append(" varchar(100),");
                builder.append(COLUMN_COURSE_ISCOLLECT).append(" integer,");
                builder.append(COLUMN_COURSE_LESSON_NAME).append(" varchar(200),");
                builder.append("constraint mytraint unique(" + COLUMN_COURSE_USER_ID + ", " + COLUMN_COURSE_COURSE_ID + ")");
                builder.append(")");
                db.execSQL(builder.toString());

                builder = new StringBuilder();
                builder.append("create table ").append(TABLE_COURSE_STUDY_HISTORY).append("(");
                builder.append("_id integer primary key autoincrement,");
                builder.append(COLUMN_COURSE_STUDY_HISTORY_USER_ID).append(" integer,");
                builder.append(COLUMN_COURSE_STUDY_HISTORY_COURSE_ID).append(" integer,");
                builder.append(COLUMN_COURSE_STUDY_HISTORY_LESSONID).append(" integer,");
                builder.append(COLUMN_COURSE_STUDY_HISTORY_CHAPTERID).append(" integer,");
                builder.append(COLUMN_COURSE_STUDY_HISTORY_FILEID).append(" integer,");
                builder.append(COLUMN_COURSE_STUDY_HISTORY_DURATION).append(" varchar(100),");
                builder.append(COLUMN_COURSE_STUDY_HISTORY_DATETIME).append(" varchar(14),");
                builder.append("constraint mytraint unique(" + COLUMN_COURSE_STUDY_HISTORY_USER_ID + ", "
                        + COLUMN_COURSE_STUDY_HISTORY_COURSE_ID + ","
                        + COLUMN_COURSE_STUDY_HISTORY_CHAPTERID + ","
                        + COLUMN_COURSE_STUDY_HISTORY_LESSONID + ","
                        + COLUMN_COURSE_STUDY_HISTORY_FILEID + ") )");
                db.execSQL(builder.toString());
                break;
        }

    }

    /**
     * Records a class for the current user and returns the new row id, or -1 when that user
     * already has this group id, because the unique constraint rejects it.
     */
    public long insertClassChoose(ClassChooseModel model) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_CLASS_CODE, model.getGroupId());
        cv.put(COLUMN_CLASS_NAME, model.getName());
        cv.put(COLUMN_CLASS_PHOTO, model.getPhoto());
        cv.put(COLUMN_CLASS_USER_NAME, UtilFunction.getFullUserName(mContext));
        return getWritableDatabase().insert(TABLE_CLASS_INFO_ADD, null, cv);
    }

    /**
     * The filter is the code alone, so matching rows are removed for every user name that added
     * that code; returns the number of rows deleted.
     */
    public int deleteClassChoose(String groupId) {

        String where = COLUMN_CLASS_CODE + "=?";
        return getWritableDatabase().delete(TABLE_CLASS_INFO_ADD, where, new String[]{groupId});
    }

    /**
     * The returned ClassChooseCursor starts before the first row; the caller moves it, calls
     * getClassChoose on each row and closes it. No orderBy is passed, so rows come in no set
     * order.
     */
    public ClassChooseCursor queryClassChoose(String userName) {
        String where = COLUMN_CLASS_USER_NAME + " = ?";
        Cursor cursor = getReadableDatabase().query(TABLE_CLASS_INFO_ADD, null, where, new String[]{
                userName
        }, null, null, null);
        return new ClassChooseCursor(cursor);
    }


    /**
     * Returns -1 for a keyword the current user already saved, because of the (username, keyword)
     * constraint.
     */
    public long insertCourseSearch(String keyword) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_COURSE_KEYWORD, keyword);
        cv.put(COLUMN_COURSE_USER_NAME, UtilFunction.getFullUserName(mContext));
        return getWritableDatabase().insert(TABLE_COURSE_SEARCH, null, cv);
    }

    /**
     * Removes only the current user's saved search keywords from course_search; the study tables
     * are untouched. Returns the deleted count.
     */
    public int clearCourseHistory() {
        String userName = UtilFunction.getFullUserName(mContext);
        String where = COLUMN_COURSE_USER_NAME + "=?";
        return getWritableDatabase().delete(TABLE_COURSE_SEARCH, where, new String[]{userName});
    }

    /**
     * Filters by the name given, so it finds rows from insertCourseSearch only when the caller
     * passes the same full user name that getFullUserName supplies.
     */
    public SearchCourseCursor queryCourseHistory(String userName) {
        String where = COLUMN_COURSE_USER_NAME + " = ?";
        Cursor cursor = getReadableDatabase().query(TABLE_COURSE_SEARCH, null, where, new String[]{
                userName
        }, null, null, null);
        return new SearchCourseCursor(cursor);
    }


    /**
     * 执行课程学习操作
     *
     * @param personCourse
     * @return 执行结果
     */
    public long doCourseStudy(PersonCourse personCourse) {

        //查看数据库是否存在
        PersonCourse hasExits = queryStudyCourse(personCourse.getUserId(), personCourse.getCourseId());

        // Upsert on (user_id, course_id): inserting returns the new row id or -1, while updating
        // returns the number of rows changed, so the value means different things by branch.
        // Example: the first call for user 7 and course 3 returns a row id; a later call returns
        // 1.
        if (hasExits == null) {
            return insertCourseStudy(personCourse);
        }

        return updateCourseStudy(personCourse);
    }


    /**
     * 按照用户ID、课程ID查询
     *
     * @param userId
     * @param courseId
     * @return 是否存在数据库
     */
    public boolean checkCourseStudyExits(Integer userId, Integer courseId) {
        // True when queryStudyCourse finds a row; a null userId or courseId makes that lookup
        // throw instead of returning false.
        PersonCourse hasExits = queryStudyCourse(userId, courseId);
        return !(hasExits == null);
    }

    /**
     * 新增
     *
     * @param personCourse
     */
    public long insertCourseStudy(PersonCourse personCourse) {
        // Writes every summary column including is_like and is_collect; if a row for this user and
        // course already exists, the unique constraint makes insert return -1.
        SQLiteDatabase db = getWritableDatabase();
        // 1.组装数据
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_COURSE_USER_ID, personCourse.getUserId());
        cv.put(COLUMN_COURSE_COURSE_ID, personCourse.getCourseId());
        cv.put(COLUMN_COURSE_ISLIKE, personCourse.getIsLike());
        cv.put(COLUMN_COURSE_LAST_LESSONID, personCourse.getLastLessonId());
        cv.put(COLUMN_COURSE_LAST_CHAPTERID, personCourse.getLastChapterId());
        cv.put(COLUMN_COURSE_LAST_FILEID, personCourse.getLastFileId());
        cv.put(COLUMN_COURSE_DURATION, personCourse.getDuration());
        cv.put(COLUMN_COURSE_ISCOLLECT, personCourse.getIsCollect());
        cv.put(COLUMN_COURSE_LESSON_NAME, personCourse.getLessonName());
        // 2.插入数据到数据库
        long reutrnId = db.insert(TABLE_COURSE_STUDY, null, cv);
        // 3.关闭数据库
        db.close();

        return reutrnId;
    }

    /**
     * 修改
     *
     * @param personCourse
     */
    public long updateCourseStudy(PersonCourse personCourse) {
        // Only progress and flag columns change; user_id and course_id act as the key in
        // whereClause and keep their values. Given the unique key, the result is 0 or 1.
        SQLiteDatabase db = getWritableDatabase();
        // 1.条件
        String whereClause = "user_id=? and course_id=?";
        String[] whereArgs = {String.valueOf(personCourse.getUserId()),
                String.valueOf(personCourse.getCourseId())};
        // 2.组装数据
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_COURSE_ISLIKE, personCourse.getIsLike());
        cv.put(COLUMN_COURSE_LAST_LESSONID, personCourse.getLastLessonId());
        cv.put(COLUMN_COURSE_LAST_CHAPTERID, personCourse.getLastChapterId());
        cv.put(COLUMN_COURSE_LAST_FILEID, personCourse.getLastFileId());
        cv.put(COLUMN_COURSE_DURATION, personCourse.getDuration());
        cv.put(COLUMN_COURSE_ISCOLLECT, personCourse.getIsCollect());
        cv.put(COLUMN_COURSE_LESSON_NAME, personCourse.getLessonName());
        // 3.更新数据库
        int updateCount = db.update(TABLE_COURSE_STUDY, cv, whereClause,
                whereArgs);
        // 4.关闭数据库
        db.close();

        return updateCount;
    }


    /**
     * 根据用户ID、课程ID获取课程学习信息
     *
     * @param userId
     * @param courseId
     */
    public PersonCourse queryStudyCourse(Integer userId, Integer courseId) {
        // Reads at most one row: the unique (user_id, course_id) constraint allows no more, and
        // moveToNext is checked once. Returns null when nothing matches.
        SQLiteDatabase db = getWritableDatabase();
        PersonCourse personCourse = null;
        Cursor cur = null;
        try {
            cur = db.query(TABLE_COURSE_STUDY, null, "user_id = ? and course_id = ? ",
                    new String[]{userId.toString(), courseId.toString()}, null, null, null);

            // Each column is found by name through getColumnIndex, so the order of columns in the
            // table does not affect this mapping.
            if (cur.moveToNext()) {
                personCourse = new PersonCourse();
                personCourse.setUserId(cur.getInt(cur.getColumnIndex(COLUMN_COURSE_USER_ID)));
                personCourse.setCourseId(cur.getInt(cur.getColumnIndex(COLUMN_COURSE_COURSE_ID)));
                personCourse.setIsLike(cur.getInt(cur.getColumnIndex(COLUMN_COURSE_ISLIKE)));
                personCourse.setLastLessonId(cur.getInt(cur.getColumnIndex(COLUMN_COURSE_LAST_LESSONID)));
                personCourse.setLastChapterId(cur.getInt(cur.getColumnIndex(COLUMN_COURSE_LAST_CHAPTERID)));
                personCourse.setLastFileId(cur.getInt(cur.getColumnIndex(COLUMN_COURSE_LAST_FILEID)));
                personCourse.setDuration(cur.getString(cur.getColumnIndex(COLUMN_COURSE_DURATION)));
                personCourse.setIsCollect(cur.getInt(cur.getColumnIndex(COLUMN_COURSE_ISCOLLECT)));
                personCourse.setLessonName(cur.getString(cur.getColumnIndex(COLUMN_COURSE_LESSON_NAME)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            if (cur != null)
                cur.close();
            if (db != null)
                db.close();
        }
        return personCourse;
    }


    /**
     * 执行课程学习操作
     *
     * @param personCourse
     * @return 执行结果
     */
    public long doCourseStudyHistory(PersonCourse personCourse) {

        //查看数据库是否存在
        List<PersonCourse> hasExits = queryStudyCourseHistory(personCourse.getUserId(),
                personCourse.getCourseId(),
                personCourse.getLastChapterId(),
                personCourse.getLastLessonId(),
                personCourse.getLastFileId());

        // queryStudyCourseHistory returns an empty list rather than null, so the else branch means
        // a row for these five ids exists and only its duration and timestamp change. Example:
        // user 7, course 3, chapter 1, lesson 2, file 5 seen the first time inserts; watched
        // again, it updates.
        if (hasExits != null && hasExits.size() == 0) {
            insertCourseStudyHistory(personCourse);
        } else {
            updateCourseStudyHistory(personCourse);
        }

        // After the history table, the same PersonCourse upserts the course summary row, and that
        // call's result is what is returned; the history insert or update results are dropped.
        return doCourseStudy(personCourse);
    }


    /**
     * 按照用户ID、课程ID、章ID、节ID查询
     *
     * @param userId
     * @param courseId
     * @param chapterId
     * @param lessonId
     * @return 是否存在数据库
     */
    public boolean checkCourseStudyHistoryExits(Integer userId, Integer courseId,
                                                Integer chapterId, Integer lessonId) {
        // Passing null as the file id drops the file condition, so this is true when any file in
        // the given lesson has a history row.
        List<PersonCourse> hasExits = queryStudyCourseHistory(userId, courseId, chapterId, lessonId, null);
        return !(hasExits == null || hasExits.size() == 0);
    }

    /**
     * The stamp is taken at call time in yyyyMMddHHmmss form; its fields are fixed width and run
     * from year down to second, so text order matches time order, which the desc sort in
     * queryStudyCourseHistory relies on.
     */
    public long insertCourseStudyHistory(PersonCourse personCourse) {
        SQLiteDatabase db = getWritableDatabase();
        // 1.组装数据
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_COURSE_STUDY_HISTORY_USER_ID, personCourse.getUserId());
        cv.put(COLUMN_COURSE_STUDY_HISTORY_COURSE_ID, personCourse.getCourseId());
        cv.put(COLUMN_COURSE_STUDY_HISTORY_LESSONID, personCourse.getLastLessonId());
        cv.put(COLUMN_COURSE_STUDY_HISTORY_CHAPTERID, personCourse.getLastChapterId());
        cv.put(COLUMN_COURSE_STUDY_HISTORY_FILEID, personCourse.getLastFileId());
        cv.put(COLUMN_COURSE_STUDY_HISTORY_DURATION, personCourse.getDuration());
        cv.put(COLUMN_COURSE_STUDY_HISTORY_DATETIME, MyDate.Data2String(new Date(), "yyyyMMddHHmmss"));
        // 2.插入数据到数据库
        long reutrnId = db.insert(TABLE_COURSE_STUDY_HISTORY, null, cv);
        // 3.关闭数据库
        db.close();

        return reutrnId;
    }

    /**
     * Matches all five key columns, so it touches at most the single row insertCourseStudyHistory
     * made for that file, and updates 0 rows when none exists.
     */
    public long updateCourseStudyHistory(PersonCourse personCourse) {
        SQLiteDatabase db = getWritableDatabase();
        // 1.条件
        String whereClause = COLUMN_COURSE_STUDY_HISTORY_USER_ID + "=? and "
                + COLUMN_COURSE_STUDY_HISTORY_COURSE_ID + "=? and "
                + COLUMN_COURSE_STUDY_HISTORY_CHAPTERID + "=? and "
                + COLUMN_COURSE_STUDY_HISTORY_LESSONID + "=? and "
                + COLUMN_COURSE_STUDY_HISTORY_FILEID + "=?";
        String[] whereArgs = {String.valueOf(personCourse.getUserId()),
                String.valueOf(personCourse.getCourseId()),
                String.valueOf(personCourse.getLastChapterId()),
                String.valueOf(personCourse.getLastLessonId()),
                String.valueOf(personCourse.getLastFileId())};
        // 2.组装数据
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_COURSE_STUDY_HISTORY_DURATION, personCourse.getDuration());
        cv.put(COLUMN_COURSE_STUDY_HISTORY_DATETIME, MyDate.Data2String(new Date(), "yyyyMMddHHmmss"));

        // 3.更新数据库
        int updateCount = db.update(TABLE_COURSE_STUDY_HISTORY, cv, whereClause,
                whereArgs);
        // 4.关闭数据库
        db.close();

        return updateCount;
    }

    /**
     * Four conditions are fixed and the file condition is added only for a non-null fileId. With a
     * file id, the unique key limits the result to one row; without it, every file of the lesson
     * comes back newest first by datestr. The list is empty, not null, when nothing matches.
     */
    public List<PersonCourse> queryStudyCourseHistory(Integer userId, Integer courseId, Integer chapterId,
                                                      Integer lessonId, Integer fileId) {
        SQLiteDatabase db = null;
        List<PersonCourse> personCourseList = new ArrayList<>();
        Cursor cur = null;
        try {
            db = getWritableDatabase();
            PersonCourse personCourse;
            StringBuilder whereText = new StringBuilder();
            whereText.append(COLUMN_COURSE_STUDY_HISTORY_USER_ID + " = ? and ");
            whereText.append(COLUMN_COURSE_STUDY_HISTORY_COURSE_ID + " = ? and ");
            whereText.append(COLUMN_COURSE_STUDY_HISTORY_CHAPTERID + " =? and ");
            whereText.append(COLUMN_COURSE_STUDY_HISTORY_LESSONID + " =? ");
            if (fileId != null) {
                whereText.append(" and ");
                whereText.append(COLUMN_COURSE_STUDY_HISTORY_FILEID + "  =?");
                cur = db.query(TABLE_COURSE_STUDY_HISTORY, null, whereText.toString(),
                        new String[]{userId.toString(), courseId.toString(),
                                chapterId.toString(), lessonId.toString(), fileId.toString()}, null, null, null);
            } else {
                cur = db.query(TABLE_COURSE_STUDY_HISTORY, null, whereText.toString(),
                        new String[]{userId.toString(), courseId.toString(),
                                chapterId.toString(), lessonId.toString()}, null, null, COLUMN_COURSE_STUDY_HISTORY_DATETIME + " desc ");
            }
            // is_like, is_collect, lesson name and datestr are not read here, so those
            // PersonCourse fields stay unset in the returned objects.
            while (cur.moveToNext()) {
                personCourse = new PersonCourse();
                // COLUMN_COURSE_USER_ID and COLUMN_COURSE_COURSE_ID belong to the summary table
                // but hold the same strings as the history columns, so these lookups resolve.
                personCourse.setUserId(cur.getInt(cur.getColumnIndex(COLUMN_COURSE_USER_ID)));
                personCourse.setCourseId(cur.getInt(cur.getColumnIndex(COLUMN_COURSE_COURSE_ID)));
                personCourse.setLastLessonId(cur.getInt(cur.getColumnIndex(COLUMN_COURSE_STUDY_HISTORY_LESSONID)));
                personCourse.setLastChapterId(cur.getInt(cur.getColumnIndex(COLUMN_COURSE_STUDY_HISTORY_CHAPTERID)));
                personCourse.setLastFileId(cur.getInt(cur.getColumnIndex(COLUMN_COURSE_STUDY_HISTORY_FILEID)));
                personCourse.setDuration(cur.getString(cur.getColumnIndex(COLUMN_COURSE_STUDY_HISTORY_DURATION)));

                personCourseList.add(personCourse);
            }
            cur.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
        return personCourseList;
    }


    /**
     * Wraps the raw cursor from queryClassChoose so callers get one ClassChooseModel per row; it
     * is static because it needs only the column constants, not a helper instance.
     */
    public static class ClassChooseCursor extends CursorWrapper {

        public ClassChooseCursor(Cursor cursor) {
            super(cursor);
        }

        public ClassChooseModel getClassChoose() {
            // Returns null instead of reading when the cursor sits before the first row or past
            // the last, for example when getClassChoose is called before any move.
            if (isBeforeFirst() || isAfterLast())
                return null;
            // Only code, name and photo are mapped; the username column is not copied into the
            // model.
            ClassChooseModel university = new ClassChooseModel();
            university.setGroupId(getString(getColumnIndex(COLUMN_CLASS_CODE)));
            university.setName(getString(getColumnIndex(COLUMN_CLASS_NAME)));
            university.setPhoto(getString(getColumnIndex(COLUMN_CLASS_PHOTO)));
            return university;
        }
    }

    /**
     * Same pattern for course_search rows, exposing only the saved keyword.
     */
    public static class SearchCourseCursor extends CursorWrapper {

        public SearchCourseCursor(Cursor cursor) {
            super(cursor);
        }

        public String getKeyWord() {
            // Null before the first move or once iteration has run past the last row, so callers
            // check for null rather than catching an exception.
            if (isBeforeFirst() || isAfterLast())
                return null;
            return getString(getColumnIndex(COLUMN_COURSE_KEYWORD));
        }
    }

}
