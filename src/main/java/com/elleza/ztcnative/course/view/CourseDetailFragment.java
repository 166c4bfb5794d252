/*
 * Shows one course's detail screen and lets the user collect it or start playing it. The Course
 * comes from the activity intent and fills the title and picture. The detail presenter is then
 * asked for the course detail and the user's study record. The detail builds four tab pages, and
 * the record is saved to the local database, where the favorite icon reads it. A favorite tap
 * flips the static collect flag at once, sends it to the presenter and is confirmed or undone in
 * afterCollect. A play tap resumes the last lesson or loads the first one, and showLessonFileView
 * turns the lesson's files into a JSON playlist for the player.
 */
package com.elleza.ztcnative.course.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.common.base.Strings;
import com.elleza.videocontroll.ToActivity;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.sqlite.ZtcDatabaseHelper;
import com.elleza.ztcnative.common.ui.ProgressLoadingDialog;
import com.elleza.ztcnative.common.util.UserDetail;
import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.adpter.CourseCategoryDetailPagerAdapter;
import com.elleza.ztcnative.course.bean.Course;
import com.elleza.ztcnative.course.bean.CourseDetail;
import com.elleza.ztcnative.course.bean.Coursefile;
import com.elleza.ztcnative.course.bean.PersonCourse;
import com.elleza.ztcnative.course.model.Constants;
import com.elleza.ztcnative.course.model.CourseModel;
import com.elleza.ztcnative.course.presenter.CourseDetailPresenter;
import com.elleza.ztcnative.course.presenter.CourseLessonPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailFragment extends Fragment implements CourseContract.CourseDetailView,
        View.OnClickListener, TabLayout.OnTabSelectedListener{

    private CourseContract.CourseDetailPresenter mCourseDetailPresenter;
    private CourseContract.CourseLessonPresenter mCourseLessonPresenter;
    private ProgressLoadingDialog mProgress;
    private Context mContext;
    private Course mCourse;
    private CourseDetail mCourseDetail;
    /**
     * Last study record for this user and course, read from the local database or received from
     * the presenter; afterCollect changes its collect value and saves it.
     */
    private PersonCourse mPersonCourse;
    private UserDetail mUserDetail;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private CourseCategoryDetailPagerAdapter mVpAdapter;
    private TextView mTvFavorite;
    /**
     * This field is static, so every instance of this fragment shares the collect state.
     * showCollect overwrites it only when a study record exists; otherwise the value set when the
     * view is created stays.
     */
    private static Integer mCollectFlag = Constants.COURSE_ISCOLLECT_NO;
    /**
     * Local database holding study records per user and course; the collect icon, resume logic and
     * playlist durations all read from it.
     */
    private ZtcDatabaseHelper mHelper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail, container, false);
        TextView tvBack = (TextView) view.findViewById(R.id.tv_course_detail_back);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_course_detail_title);
        mTvFavorite = (TextView) view.findViewById(R.id.tv_course_detail_favorite);
        ImageView imageView=(ImageView) view.findViewById(R.id.iv_course_detail_play);
        imageView.setOnClickListener(this);
        mTvFavorite.setOnClickListener(this);
        mTabLayout = (TabLayout) view.findViewById(R.id.tl_course_detail);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_course_detail);
        // Tabs and pages are linked both ways: selecting a tab moves the pager through
        // onTabSelected, and swiping a page moves the tab through the page change listener.
        mTabLayout.setOnTabSelectedListener(this);
        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(mTabLayout);
        mViewPager.addOnPageChangeListener(listener);
        ImageView ivPlay = (ImageView) view.findViewById(R.id.iv_course_detail_play);
        tvBack.setOnClickListener(this);
        // The course arrives as the serializable extra "data"; when it is absent, mCourse stays
        // null and the title and picture fall back to an empty string.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mCourse = intent.getSerializableExtra("data") == null ? null :
                    (Course) intent.getSerializableExtra("data");
        }
        tvTitle.setText(mCourse == null ? "" : mCourse.getName());
        // Loads the course picture into the play image, center-cropped with a cross-fade, showing
        // the noimage drawable until it loads.
        Glide.with(getActivity())
                .load( mCourse == null ? "" : mCourse.getPicUrl())
                .centerCrop()
                .placeholder(R.drawable.noimage)
                .crossFade()
                .into(ivPlay);

        // Both presenters share one CourseModel; the detail presenter handles detail, study record
        // and collect calls, and the lesson presenter resolves lesson files for playback.
        CourseModel model = new CourseModel(getActivity());
        mCourseDetailPresenter = new CourseDetailPresenter(model, this);
        mCourseLessonPresenter = new CourseLessonPresenter(model, this);

        mContext = getActivity();
        mHelper = new ZtcDatabaseHelper(getActivity());
        // Resets the shared static flag for each new view, so the previous course's state does not
        // carry over before showCollect reads this course's record.
        mCollectFlag = Constants.COURSE_ISCOLLECT_NO;
        // Two requests go out here; their results come back through showCourseDetail and
        // showCourseStudy.
        mCourseDetailPresenter.loadCourseDetail(mCourse.getId());

        mUserDetail = new UserDetail(mContext);
        mCourseDetailPresenter.studyCourse(mCourse.getId());

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_course_detail_back:
                getActivity().finish();
                break;
            case R.id.tv_course_detail_favorite:
                // The tap is applied before the server answers. For example, with the flag at NO
                // the icon becomes course_favorite2, the flag becomes YES and doCollect is sent
                // with YES; afterCollect then keeps or reverts it.
                if(mCollectFlag == Constants.COURSE_ISCOLLECT_YES) {
                    mTvFavorite.setBackgroundResource(R.drawable.course_favorite);
                    mCollectFlag = Constants.COURSE_ISCOLLECT_NO;
                }
                else {
                    mTvFavorite.setBackgroundResource(R.drawable.course_favorite2);
                    mCollectFlag = Constants.COURSE_ISCOLLECT_YES;
                }
                mCourseDetailPresenter.doCollect(mCourse.getId(), mCollectFlag);
                break;
            case R.id.iv_course_detail_play:
                // A stored record with a lesson name means the user studied this course before, so
                // playback resumes from its last lesson id; otherwise the first lesson is loaded.
                PersonCourse personCourse = mHelper.queryStudyCourse(mUserDetail.getUserId(), mCourse.getId());
                if(personCourse == null || Strings.isNullOrEmpty(personCourse.getLessonName())) {
                    mCourseLessonPresenter.loadFirstLessonFile(mCourse.getId());
                }
                else {
                    mCourseLessonPresenter.loadLastLessonFile(personCourse.getLastLessonId(), personCourse);
                }
                break;
        }

    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void showCourseDetail(CourseDetail courseDetail) {

        mCourseDetail = courseDetail;
        // Titles and pages are added in the same order, so title i labels page i; only the comment
        // page is given the Course instead of the CourseDetail.
        List<String> titleList = new ArrayList<>();
        titleList.add("课件");
        titleList.add("作业");
        titleList.add("评论");
        titleList.add("信息");

        List<Fragment> viewList = new ArrayList<>();
        viewList.add(CoursewareFragment.newInstance(courseDetail));
        viewList.add(CourseTaskFragment.newInstance(courseDetail));
        viewList.add(CourseCommentFragment.newInstance(mCourse));
        viewList.add(CourseInfoFragment.newInstance(courseDetail));

        mVpAdapter = new CourseCategoryDetailPagerAdapter(getActivity().getSupportFragmentManager(),
                viewList, titleList);

        mViewPager.setAdapter(mVpAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // The collect state is read from the local study record, here and once the record arrives.
        showCollect();
    }

    /**
     * Shows the filled course_favorite2 icon when the stored record for this user and course is
     * collected, and course_favorite when it is not; with no record, the icon and flag keep their
     * current values.
     */
    private void showCollect() {

        UserDetail userDetail = new UserDetail(getActivity());

        mPersonCourse = mHelper.queryStudyCourse(userDetail.getUserId(), mCourse.getId());
        if(mPersonCourse != null) {
            if(mPersonCourse.getIsCollect() == Constants.COURSE_ISCOLLECT_YES) {
                mTvFavorite.setBackgroundResource(R.drawable.course_favorite2);
                mCollectFlag = Constants.COURSE_ISCOLLECT_YES;
            }
            else {
                mTvFavorite.setBackgroundResource(R.drawable.course_favorite);
                mCollectFlag = Constants.COURSE_ISCOLLECT_NO;
            }

        }
    }

    public void showMessage(String message) {
        Toast toast = Toast.makeText(getActivity(),message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void showCourseStudy(PersonCourse personCourse) {
        // The received record is written to the local database first, so showCollect reads the
        // server's collect state back; mPersonCourse is set even when the record is null.
        if(personCourse != null) {
            mHelper.doCourseStudy(personCourse);
            showCollect();
        }
        mPersonCourse = personCourse;
    }

    @Override
    public void afterCollect(boolean success) {
        // On success the flag from the tap is written into the study record, if one exists, and
        // saved. On failure the icon and mCollectFlag are reverted.
        if(success) {
            // Re-reads the stored record so the collect change is applied to the latest saved
            // copy.
            mPersonCourse = mHelper.queryStudyCourse(mUserDetail.getUserId(), mCourse.getId());
            if(mCollectFlag == Constants.COURSE_ISCOLLECT_YES) {
                if(mPersonCourse != null) {
                    mPersonCourse.setIsCollect(Constants.COURSE_ISCOLLECT_YES);
                }
                showMessage("收藏成功");
            }
            else {
                if(mPersonCourse != null) {
                    mPersonCourse.setIsCollect(Constants.COURSE_ISCOLLECT_NO);
                }
                showMessage("取消收藏");
            }
            if(mPersonCourse != null) {
                mHelper.updateCourseStudy(mPersonCourse);
            }
        }
        else {
            // The flag still holds the tapped value, so the opposite is restored: a tap that set
            // YES goes back to NO with the course_favorite icon, and the reverse.
            if(mCollectFlag == Constants.COURSE_ISCOLLECT_YES) {
                showMessage("收藏失败");
                mTvFavorite.setBackgroundResource(R.drawable.course_favorite);
                mCollectFlag = Constants.COURSE_ISCOLLECT_NO;
            }
            else {
                showMessage("取消收藏失败");
                mTvFavorite.setBackgroundResource(R.drawable.course_favorite2);
                mCollectFlag = Constants.COURSE_ISCOLLECT_YES;
            }
        }
    }

    @Override
    public void showLessonFileView(List<Coursefile> coursefileList, PersonCourse personCourse) {
        JSONArray jsonArray = new JSONArray();
        // With a null or empty file list the player is not opened.
        if(coursefileList == null || coursefileList.size() == 0) {
            return;
        }
        UserDetail userDetail = new UserDetail(mContext);
        // History rows for this user, course, chapter and lesson; the first row, if any, is taken
        // as the item last played.
        List<PersonCourse> personCourseList = mHelper.queryStudyCourseHistory(userDetail.getUserId(),
                personCourse.getCourseId(), personCourse.getLastChapterId(),
                personCourse.getLastLessonId(), null);
        PersonCourse curPlayItem = null;
        if(personCourseList.size() > 0) {
            curPlayItem = personCourseList.get(0);
        }
        // Stays 0 when there is no history or no file matches the last played file.
        int curItemPostion = 0;
        Map<String, PersonCourse> cacheMap = new HashMap<>();
        for(PersonCourse per : personCourseList) {
            // The key joins the ids as decimal strings with no separator; course 12, chapter 3,
            // lesson 45, file 7 gives "123457", and the same join is built per file below so each
            // file finds its saved duration.
            String key = String.valueOf(per.getCourseId()) + String.valueOf(per.getLastChapterId())
                    + String.valueOf(per.getLastLessonId()) + String.valueOf(per.getLastFileId());
            cacheMap.put(key, per);
        }
        try {
            for(int i = 0; i < coursefileList.size(); i++) {
                Coursefile coursefile = coursefileList.get(i);
                JSONObject jsonObject = new JSONObject();
                int fileType = coursefile.getFileType();
                // Matches the file id against the record's last file id; if several files match,
                // the index of the last one is kept.
                if(curPlayItem != null && curPlayItem.getLastFileId() == coursefile.getId()) {
                    curItemPostion = i;
                }
                String key = String.valueOf(coursefile.getCourseId()) + String.valueOf(coursefile.getChapterId())
                        + String.valueOf(coursefile.getLessonId()) + String.valueOf(coursefile.getId());
                if(cacheMap.containsKey(key)) {
                    jsonObject.put("duration", cacheMap.get(key).getDuration());
                }
                jsonObject.put("courseId", coursefile.getCourseId());
                jsonObject.put("chapterId", coursefile.getChapterId());
                jsonObject.put("lessonId", coursefile.getLessonId());
                jsonObject.put("fileId", coursefile.getId());
                // Video files become MP4 with the file URL as resource and the picture as poster
                // and thumbnail; audio becomes MP3 with the picture as resourceUrl and the file
                // under audioUrl; any other type becomes JPG showing the picture.
                if(Constants.Course_Lesson_File_Type_Video == fileType) {
                    jsonObject.put("resourceType", "MP4");
                    jsonObject.put("resourceUrl", coursefile.getFileUrl());
                    jsonObject.put("videoImgUrl", coursefile.getPicUrl());
                    jsonObject.put("thumbimgUrl", coursefile.getPicUrl());
                }
                else if(Constants.Course_Lesson_File_Type_AUDIO == fileType) {
                    jsonObject.put("resourceType", "MP3");
                    jsonObject.put("resourceUrl", coursefile.getPicUrl());
                    jsonObject.put("audioUrl", coursefile.getFileUrl());
                    jsonObject.put("thumbimgUrl", coursefile.getPicUrl());
                }
                else {
                    jsonObject.put("resourceType", "JPG");
                    jsonObject.put("resourceUrl", coursefile.getPicUrl());
                    jsonObject.put("thumbimgUrl", coursefile.getPicUrl());
                }

                jsonArray.put(jsonObject);

            }
        } catch (JSONException e) {
            // On a JSON error the loop stops, and the player still opens with the files added so
            // far.
            e.printStackTrace();
        }
        // Opens the player with the lesson name, the playlist as a JSON string and the start
        // index.
        ToActivity.onlinePlayWare(getActivity(), personCourse.getLessonName(),
                    jsonArray.toString(), curItemPostion, false);
    }

    @Override
    public void showLoading() {
        // The dialog is created once and reused; back can cancel it, but a touch outside cannot.
        if (mProgress == null) {
            mProgress = new ProgressLoadingDialog(mContext);
            mProgress.setCancelable(true);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();
    }

    @Override
    public void hideLoading() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }
}
