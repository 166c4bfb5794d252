/*
 * Builds the teacher home screen: a back button that closes the hosting activity and five tiles
 * that open other screens. All five tiles share one listener, which uses the clicked view's id to
 * decide which activity to start.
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
import com.elleza.ztcnative.practice.activity.InteractMainActivity;
import com.elleza.ztcnative.practice.activity.PracticeTeacherJournalActivity;
import com.elleza.ztcnative.practice.activity.PracticeTeacherScoreActivity;
import com.elleza.ztcnative.practice.activity.PracticeTeacherSignActivity;
import com.elleza.ztcnative.practice.activity.PracticeTeacherWeeklyActivity;

/**
 * 教师 首页
 */
public class PracticeTeacherMainFragment extends Fragment {

    /**
     * Every tile id registered here needs a matching case in onClickListener; otherwise tapping
     * that tile does nothing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_teacher_main, container, false);

        //返回
        TextView backText = (TextView) view.findViewById(R.id.practice_teacher_main_back);
        // Closes the whole hosting activity rather than just this fragment.
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        //打卡互动
        RelativeLayout interact = (RelativeLayout) view.findViewById(R.id.practice_teacher_main_interact);
        interact.setOnClickListener(onClickListener);

        //签到管理
        RelativeLayout sign = (RelativeLayout) view.findViewById(R.id.practice_teacher_main_sign);
        sign.setOnClickListener(onClickListener);

        //实习日志
        RelativeLayout journal = (RelativeLayout) view.findViewById(R.id.practice_teacher_main_journal);
        journal.setOnClickListener(onClickListener);

        //周实习总结
        RelativeLayout week = (RelativeLayout) view.findViewById(R.id.practice_teacher_main_week);
        week.setOnClickListener(onClickListener);

        //成绩评定
        RelativeLayout evaluate = (RelativeLayout) view.findViewById(R.id.practice_teacher_main_evaluate);
        evaluate.setOnClickListener(onClickListener);


        return view;
    }

    /**
     * This is a field initializer, so it runs when the fragment is constructed and the listener
     * already exists when onCreateView passes it to the tiles.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Any id not listed here falls through and nothing happens.
            switch (v.getId()) {

                case R.id.practice_teacher_main_interact:
                    // Each case starts its screen with a new explicit intent through the hosting
                    // activity and passes no extras.
                    getActivity().startActivity(new Intent(getActivity(), InteractMainActivity.class));
                    break;
                case R.id.practice_teacher_main_sign:
                    getActivity().startActivity(new Intent(getActivity(), PracticeTeacherSignActivity.class));
                    break;
                case R.id.practice_teacher_main_journal:
                    getActivity().startActivity(new Intent(getActivity(), PracticeTeacherJournalActivity.class));
                    break;
                case R.id.practice_teacher_main_week:
                    getActivity().startActivity(new Intent(getActivity(), PracticeTeacherWeeklyActivity.class));
                    break;
                case R.id.practice_teacher_main_evaluate:
                    getActivity().startActivity(new Intent(getActivity(), PracticeTeacherScoreActivity.class));
                    break;
            }
        }
    };
}
