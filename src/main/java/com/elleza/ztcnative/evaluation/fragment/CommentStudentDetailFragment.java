/*
 * Shows a teacher's student comments for one course, switching between lesson comments and
 * teaching-resource comments with a radio group. The teacher and course ids come from the host
 * activity's intent. getCommentDetail either shows that type's cached list or requests it, and on
 * a reply it formats each row's week, teaching date, comment date, lesson range and, for
 * resources, file name and extension into CommentStudentDetail objects. mCurrentType records the
 * latest selection so a late reply for the other type fills its cache without replacing what is on
 * screen.
 */
package com.elleza.ztcnative.evaluation.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.evaluation.adapter.CommentStudentDetailAdapter;
import com.elleza.ztcnative.evaluation.http.HttpEvaluationInterface;
import com.elleza.ztcnative.evaluation.model.CommentStudentDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生评教详情
 */
public class CommentStudentDetailFragment extends Fragment {

    /**
     * These values are also sent to the server as the type of comment being requested.
     */
    public static final int TYPE_CLASS = 0;
    public static final int TYPE_RESOURCE = 1;

    /**
     * Intent extra keys read from the host activity; a missing extra yields id 0.
     */
    public static final String EXTRA_TEACHER = "teacherId";
    public static final String EXTRA_COURSE = "courseId";

    private ListView mListView;

    private int teacherId;
    private int courseId;

    private List<CommentStudentDetail> mClassDetailList;
    private List<CommentStudentDetail> mResourceDetailList;

    /**
     * Updated on every switch before any request is sent, so replies can tell whether their type
     * is still the one selected.
     */
    private int mCurrentType = TYPE_CLASS;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        teacherId = getActivity().getIntent().getIntExtra(EXTRA_TEACHER, 0);
        courseId = getActivity().getIntent().getIntExtra(EXTRA_COURSE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_student_detail, container, false);
        mListView = (ListView) view.findViewById(R.id.comment_student_detail_list);
        TextView backText = (TextView) view.findViewById(R.id.comment_student_detail_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.comment_student_radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Any checked id other than the class radio selects resources.
                if (checkedId == R.id.comment_student_radio_class) {
                    getCommentDetail(TYPE_CLASS);
                } else {
                    getCommentDetail(TYPE_RESOURCE);
                }
            }
        });
        mClassDetailList = new ArrayList<>();
        mResourceDetailList = new ArrayList<>();
        // The class tab is loaded first, and both caches are created just above because
        // getCommentDetail reads them.
        getCommentDetail(TYPE_CLASS);
        return view;
    }

    /**
     * Each type's list acts as a cache. A request is made only while that list is empty, so a type
     * that returned no rows is requested again on every switch. Each response replaces the
     * contents of that list.
     */
    private void getCommentDetail(final int toFile) {
        mCurrentType = toFile;
        if (toFile == TYPE_CLASS && mClassDetailList.size() > 0) {
            CommentStudentDetailAdapter adapter = new CommentStudentDetailAdapter(getActivity(), mClassDetailList, toFile);
            mListView.setAdapter(adapter);
        } else if (toFile == TYPE_RESOURCE && mResourceDetailList.size() > 0) {
            CommentStudentDetailAdapter adapter = new CommentStudentDetailAdapter(getActivity(), mResourceDetailList, toFile);
            mListView.setAdapter(adapter);
        } else {
            HttpEvaluationInterface.getInstance(getActivity()).studentCommentDetail(-1, Integer.MAX_VALUE, courseId,
                    teacherId, toFile, new HttpCallbacks() {
                        @Override
                        public void onSuccess(Object t) throws JSONException {
                            CommentStudentDetail commentStudentDetail;
                            int level, weekNum;
                            int start, end;
                            String content, teachingDate, courseNumber, commentDate,
                                    useWeek, useTeachingDate, useCommentDate, useCourseNumber;
                            JSONArray jsonArray = new JSONArray((String) t);
                            (toFile == TYPE_CLASS ? mClassDetailList : mResourceDetailList).clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                level = jsonObject.getInt("level");
                                content = jsonObject.getString("content");
                                weekNum = jsonObject.getInt("weekNumber");
                                teachingDate = jsonObject.getString("teachingDateStr");
                                courseNumber = jsonObject.getString("courseNumbers");
                                commentDate = jsonObject.getString("createTimeStr");
                                // A weekNumber of 3 gives "第3周".
                                useWeek = "第" + weekNum + "周";
                                // Everything up to and including the first hyphen is dropped, so
                                // "YYYY-MM-DD" becomes "MM-DD". Without a hyphen, indexOf gives -1
                                // and the whole string is kept.
                                useTeachingDate = teachingDate.substring(teachingDate.indexOf("-") + 1);
                                // Takes the text between the first hyphen and the first space, so
                                // "YYYY-MM-DD hh:mm" becomes "评价于:MM-DD". The value must contain a
                                // space, or substring throws.
                                useCommentDate = "评价于:" + commentDate.substring(commentDate.indexOf("-") + 1,
                                        commentDate.indexOf(" "));
                                // For "3,4,5", start is 1 and end is 4, giving "3-5节". Without a
                                // comma, the whole string is used on both sides, so "10" gives
                                // "10-10节".
                                start = courseNumber.contains(",") ? courseNumber.indexOf(",") : courseNumber.length();
                                end = courseNumber.contains(",") ? courseNumber.lastIndexOf(",") + 1 : 0;
                                useCourseNumber = courseNumber.substring(0, start) + "-"
                                        + courseNumber.substring(end) + "节";
                                if (toFile == TYPE_CLASS) {
                                    commentStudentDetail = new CommentStudentDetail(level, content, useWeek, useTeachingDate, useCourseNumber, useCommentDate);
                                    mClassDetailList.add(commentStudentDetail);
                                } else {
                                    // The name must contain a dot. "notes.v2.pdf" gives the name
                                    // "notes.v2" and the type "pdf"; only the last dot separates
                                    // them.
                                    String fileFullName = jsonObject.getString("teachingFileName");
                                    String fileName = fileFullName.substring(0, fileFullName.lastIndexOf("."));
                                    String fileType = fileFullName.substring(fileFullName.lastIndexOf(".") + 1);
                                    commentStudentDetail = new CommentStudentDetail(level, content, useWeek, useTeachingDate, useCourseNumber,
                                            useCommentDate, fileType, fileName);
                                    mResourceDetailList.add(commentStudentDetail);
                                }
                            }
                            // Shows the list this request filled if its type is still selected.
                            if (toFile != mCurrentType) {
                                return;
                            }
                            List<CommentStudentDetail> list = (toFile == TYPE_CLASS) ? mClassDetailList : mResourceDetailList;
                            CommentStudentDetailAdapter adapter = new CommentStudentDetailAdapter(getActivity(), list, toFile);
                            mListView.setAdapter(adapter);
                        }

                        @Override
                        public void onError(String message) {
                            // A failed request leaves the list view showing whatever adapter it
                            // had before.
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onNetFailed() {

                        }
                    });
        }
    }
}
