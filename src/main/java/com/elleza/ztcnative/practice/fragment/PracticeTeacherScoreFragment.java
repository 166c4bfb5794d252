/*
 * Builds the teacher grading menu: a back button plus four tiles. Each tile opens
 * PracticeTScoreListActivity with a "menu" extra naming the chosen category. One onClick handles
 * every view, choosing the category string in a switch and starting the activity only if a
 * category was chosen.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.practice.activity.PracticeTScoreListActivity;

/**
 * 教师 成绩评定
 */
public class PracticeTeacherScoreFragment extends Fragment implements View.OnClickListener{

    /**
     * These four values are the only strings this class ever sends as the "menu" extra. They are
     * public so other classes can use the same values.
     */
    public static final String  TYPE_All = "all";
    public static final String  TYPE_COMPANY = "company";
    public static final String  TYPE_TEACHER = "teacher";
    public static final String  TYPE_PERFORMANCE = "performance";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_teacher_score, container, false);

        TextView backText = (TextView) view.findViewById(R.id.practice_teacher_score_back);
        backText.setOnClickListener(this);


        RelativeLayout company = (RelativeLayout) view.findViewById(R.id.practice_teacher_score_company);
        company.setOnClickListener(this);

        RelativeLayout teacher = (RelativeLayout) view.findViewById(R.id.practice_teacher_score_teacher);
        teacher.setOnClickListener(this);

        RelativeLayout performance = (RelativeLayout) view.findViewById(R.id.practice_teacher_score_performance);
        performance.setOnClickListener(this);

        RelativeLayout all = (RelativeLayout) view.findViewById(R.id.practice_teacher_score_all);
        all.setOnClickListener(this);

        return view;
    }

    /**
     * Back leaves extraStr empty and finishes the activity, and each tile sets one non-empty
     * category, so only tile clicks reach the intent below.
     */
    @Override
    public void onClick(View v) {

        // An empty string means no category was chosen, which is the case for back or any id not
        // handled in the switch.
        String extraStr = "";

        switch (v.getId()){

            case R.id.practice_teacher_score_back:

                getActivity().finish();
                break;

            case R.id.practice_teacher_score_company:
                extraStr = TYPE_COMPANY;
                break;

            case R.id.practice_teacher_score_teacher:
                extraStr = TYPE_TEACHER;
                break;

            case R.id.practice_teacher_score_performance:
                extraStr = TYPE_PERFORMANCE;
                break;

            case R.id.practice_teacher_score_all:
                extraStr = TYPE_All;
                break;
        }

        // A non-empty value means a tile was clicked; for example, the company tile sets "company"
        // and opens the list with that value.
        if(extraStr.length() > 0 ){
            Intent intent = new Intent(getActivity(), PracticeTScoreListActivity.class);
            intent.putExtra("menu",extraStr);
            // Started from the fragment itself rather than through getActivity(), unlike the other
            // handlers shown.
            this.startActivity(intent);
        }
    }
}
