/*
 * Shows the lessons of a course and opens the player for the files of a chosen lesson. The
 * presenter delivers lessons to showLessonView and one lesson's files to showLessonFileView. That
 * method reads the user's stored study history from SQLite to find the last-played file and any
 * saved durations. It then builds a JSON playlist and hands it, with the start position, to
 * ToActivity.onlinePlayWare.
 */
package com.elleza.ztcnative.course.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.elleza.videocontroll.ToActivity;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.sqlite.ZtcDatabaseHelper;
import com.elleza.ztcnative.common.ui.ProgressLoadingDialog;
import com.elleza.ztcnative.common.util.UserDetail;
import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.adpter.CourseLessonAdapter;
import com.elleza.ztcnative.course.bean.CourseDetail;
import com.elleza.ztcnative.course.bean.Coursefile;
import com.elleza.ztcnative.course.bean.Courselesson;
import com.elleza.ztcnative.course.bean.PersonCourse;
import com.elleza.ztcnative.course.model.Constants;
import com.elleza.ztcnative.course.model.CourseModel;
import com.elleza.ztcnative.course.presenter.CourseLessonPresenter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 课程列表
 */

public class CoursewareFragment extends Fragment implements CourseContract.CourseLessonView {

    /**
     * The detail is stored under "data", which onCreateView reads back with getSerializable.
     */
    public static CoursewareFragment newInstance(CourseDetail data) {

        CoursewareFragment coursewareFragment = new CoursewareFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("data",data);
        coursewareFragment.setArguments(arguments);
        return coursewareFragment;
    }
    private ListView mLessonListView;
    private CourseDetail mCourseDetail;
    private Context mContext;
    private CourseContract.CourseLessonPresenter mPresenter;
    private ProgressLoadingDialog mPprogress;
    private ImageView mWareListNoData;
    /**
     * Local database used only to read study history when building the playlist.
     */
    private ZtcDatabaseHelper mZtcDatabaseHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_courseware, container, false);
        
        mCourseDetail = (CourseDetail) getArguments().getSerializable("data");
        CourseModel courseModel = new CourseModel(getActivity());
        mPresenter = new CourseLessonPresenter(courseModel,this);

        mLessonListView = (ListView) view.findViewById(R.id.lv_course_detail_lesson);
        mWareListNoData = (ImageView) view.findViewById(R.id.iv_ware_list_nodata);
        mContext = getActivity();
        
        // Created after mContext is set, since the helper is built from it.
        mZtcDatabaseHelper = new ZtcDatabaseHelper(mContext);

        mPresenter.loadCourseLesson(mCourseDetail);
        return view;
    }

    @Override
    public void showLessonView(List<Courselesson> courselessonList) {

        if (courselessonList == null || courselessonList.size() == 0) {
            mWareListNoData.setVisibility(View.VISIBLE);
            mLessonListView.setVisibility(View.GONE);
            return;
        }
        mWareListNoData.setVisibility(View.GONE);
        mLessonListView.setVisibility(View.VISIBLE);
        
        // The presenter is passed to the adapter together with the lessons.
        CourseLessonAdapter courseLessonAdapter = new CourseLessonAdapter(courselessonList, mPresenter);
        mLessonListView.setAdapter(courseLessonAdapter);
    }

    @Override
    public void showLessonFileView(List<Coursefile> fileList, Courselesson itemCourselesson) {
        JSONArray jsonArray = new JSONArray();
        // With no files or no lesson, nothing is launched and the empty array is discarded.
        if (fileList == null || fileList.size() == 0 || itemCourselesson == null) {
            return;
        }
        // 结构化数据
        UserDetail user = new UserDetail(mContext);
        // Stays 0 when no history row matches a file, so playback then starts at the first file.
        int curItemPostion = 0; // 当前播放的资源位置
        // History rows for this user, course, chapter and lesson; the last filter argument is left
        // null.
        List<PersonCourse> personCourses = mZtcDatabaseHelper.queryStudyCourseHistory(user.getUserId(),
                itemCourselesson.getCourseId(), itemCourselesson.getChapterId(), itemCourselesson.getId(), null);
        PersonCourse personCourse = null;
        // Only the first returned row decides which file is treated as last played.
        if (personCourses.size() > 0) {
            personCourse = personCourses.get(0);
        }
        // 缓存播放信息
        HashMap<String, PersonCourse> cacheMap = new HashMap<String, PersonCourse>();
        for (Iterator<PersonCourse> iterator = personCourses.iterator(); iterator.hasNext(); ) {
            PersonCourse personCourseCache = iterator.next();
            // The key is the four ids joined as digit strings; for example, course 3, chapter 12,
            // lesson 5, file 7 give "31257". The file loop builds the same key to look up a saved
            // duration.
            String key = String.valueOf(personCourseCache.getCourseId()) + String.valueOf(personCourseCache.getLastChapterId())
                    + String.valueOf(personCourseCache.getLastLessonId()) + String.valueOf(personCourseCache.getLastFileId());
            cacheMap.put(key, personCourseCache);
        }
        try {
            for (int i = 0; i < fileList.size(); i++) {
                Coursefile item = fileList.get(i);
                JSONObject obj = new JSONObject();
                int type = item.getFileType();
                // If several files matched, the last matching index would win; the position refers
                // to the order of fileList.
                if (null != personCourse && personCourse.getLastFileId() == item.getId()) {
                    curItemPostion = i;
                }
                String key = String.valueOf(item.getCourseId()) + String.valueOf(item.getChapterId())
                        + String.valueOf(item.getLessonId()) + String.valueOf(item.getId());
                // Duration is added only for files that have a history row; other entries have no
                // "duration" field.
                if (cacheMap.containsKey(key)) {
                    obj.put("duration", cacheMap.get(key).getDuration());
                }
                obj.put("courseId", item.getCourseId());
                obj.put("chapterId", item.getChapterId());
                obj.put("lessonId", item.getLessonId());
                obj.put("fileId", item.getId());
                // Video entries use the file URL as resourceUrl. Audio entries put the file URL
                // under audioUrl and the picture under resourceUrl. Any other type is sent as JPG,
                // using the picture URL.
                if (Constants.Course_Lesson_File_Type_Video == type) { // 视频类型
                    obj.put("resourceType", "MP4");
                    obj.put("resourceUrl", item.getFileUrl());
                    obj.put("videoImgUrl", item.getPicUrl());
                    obj.put("thumbimgUrl", item.getPicUrl());
                }else if (Constants.Course_Lesson_File_Type_AUDIO == type){ // 音频类型
                    obj.put("resourceType", "MP3");
                    obj.put("resourceUrl", item.getPicUrl());
                    obj.put("audioUrl", item.getFileUrl());
                    obj.put("thumbimgUrl", item.getPicUrl());
                }else{ // 图片类型
                    obj.put("resourceType", "JPG");
                    obj.put("resourceUrl", item.getPicUrl());
                    obj.put("thumbimgUrl", item.getPicUrl());
                }
                jsonArray.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The lesson name is used as the title, the playlist is passed as a JSON string, and
        // curItemPostion picks the starting entry.
        ToActivity.onlinePlayWare(getActivity(),itemCourselesson.getName(), jsonArray.toString(), curItemPostion, false);
        return;
    }


    @Override
    public void showLoading() {
        if (null == mPprogress) {
            // Built lazily from mContext and reused; it can be cancelled with back but not by an
            // outside touch.
            mPprogress = new ProgressLoadingDialog(mContext);
            mPprogress.setCancelable(true);
            mPprogress.setCanceledOnTouchOutside(false);
        }
        mPprogress.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing if showLoading has never run.
        if (null != mPprogress) {
            mPprogress.dismiss();
        }
    }
}
