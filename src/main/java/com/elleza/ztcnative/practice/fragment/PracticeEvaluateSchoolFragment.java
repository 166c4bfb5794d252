/*
 * Shows the guidance teachers' details. It requests the practice school info, reads the first
 * object of the returned JSON array and writes the teacher's name, phone, role and email, plus the
 * general-performance and overall teacher names, into text views. getStr turns the literal text
 * "null" into an empty string. This class extends the framework android.app.Fragment, unlike the
 * support fragments of the evaluation screens.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指导教师界面
 */
public class PracticeEvaluateSchoolFragment extends Fragment {

    public PracticeEvaluateSchoolFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_practice_evaluate_school, container, false);

        //返回
        TextView backText = (TextView) view.findViewById(R.id.practice_evaluate_school_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The inflated view is passed along and captured by the callback, which fills it in when
        // the asynchronous reply arrives.
        accessInfo(view);

        return view;
    }

    /**
     * 联网请求指导教师信息
     *
     * @param view 父布局
     */
    private void accessInfo(final View view) {
        HttpPracticeInterface.getInstance(getActivity()).getPracticeSchoolInfo(true, new HttpCallbacks() {
            @Override
            public void onSuccess(Object object) throws JSONException {
                JSONArray jsonArray = new JSONArray((String) object);
                // Only the first entry of the array is read; any further entries are ignored.
                JSONObject jsonObject = jsonArray.getJSONObject(0);

                TextView nameText = (TextView) view.findViewById(R.id.practice_evaluate_school_name);
                // The name is shown as received, while the remaining fields pass through getStr.
                nameText.setText(jsonObject.getString("teacherName"));
                TextView phoneText = (TextView) view.findViewById(R.id.practice_evaluate_school_phone);
                phoneText.setText(getStr(jsonObject.getString("teacherPhone")));
                TextView jobText = (TextView) view.findViewById(R.id.practice_evaluate_school_job);
                jobText.setText(getStr(jsonObject.getString("teacherRoleName")));
                TextView emailText = (TextView) view.findViewById(R.id.practice_evaluate_school_email);
                emailText.setText(getStr(jsonObject.getString("teacherEmail")));
                TextView performanceTeacher = (TextView) view.findViewById(R.id.practice_evaluate_school_performance);
                performanceTeacher.setText(getStr(jsonObject.getString("generalTeacherName")));
                TextView allTeacher = (TextView) view.findViewById(R.id.practice_evaluate_school_teacher);
                allTeacher.setText(getStr(jsonObject.getString("wholeTeacherName")));
            }

            @Override
            public void onError(String message) {
                // Skips the toast when the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetFailed() {

            }
        });
    }

    /**
     * Maps the literal "null" to "" and returns anything else unchanged; for example, "null"
     * becomes "" and "Lecturer" stays "Lecturer".
     */
    private String getStr(String msg) {
        return msg.equals("null") ? "" : msg;
    }
}
