/*
 * Builds the internship home screen with a back button that closes the activity, an update icon
 * that opens PracticeInitActivity, and a sign icon that opens PracticeSignActivity. Two wave
 * images around the sign icon are animated, and six tiles share one click listener that dispatches
 * on the clicked view's id. The screen also shows how many days the internship has lasted, counted
 * from a start date string stored under "practice_startDate". Every navigation starts a new
 * activity on top of the current one; only the back button finishes it.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.util.FileUtil;
import com.elleza.ztcnative.common.util.MyDate;
import com.elleza.ztcnative.practice.activity.InteractMainActivity;
import com.elleza.ztcnative.practice.activity.PracticeEvaluateActivity;
import com.elleza.ztcnative.practice.activity.PracticeFriendSearchActivity;
import com.elleza.ztcnative.practice.activity.PracticeInitActivity;
import com.elleza.ztcnative.practice.activity.PracticeJournalActivity;
import com.elleza.ztcnative.practice.activity.PracticeSignActivity;
import com.elleza.ztcnative.practice.activity.PracticeWeeklyActivity;
import com.elleza.ztcnative.practice.ui.ButtonWaveAnimation;

import java.util.Date;

/**
 * 实习模块主界面
 */

public class PracticeMainFragment extends Fragment {
    private TextView lengthText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_main, container, false);
        TextView backText = (TextView) view.findViewById(R.id.practice_main_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ImageView updateImage = (ImageView) view.findViewById(R.id.practice_main_update);
        updateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), PracticeInitActivity.class));
            }
        });
        // One ButtonWaveAnimation instance is applied to both wave images; the effect itself is
        // defined in ButtonWaveAnimation.
        ButtonWaveAnimation animation = new ButtonWaveAnimation();
        ImageView wave1 = (ImageView) view.findViewById(R.id.practice_main_wave1);
        animation.setWaveAnimation(wave1);
        ImageView wave2 = (ImageView) view.findViewById(R.id.practice_main_wave2);
        animation.setWaveAnimation(wave2);
        ImageView signImage = (ImageView) view.findViewById(R.id.practice_main_sign);
        signImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), PracticeSignActivity.class));
            }
        });
        // All six tiles use the listener field, which is initialised when the fragment is
        // constructed, so it is already non-null here. A tile whose id has no case in the switch
        // does nothing.
        RelativeLayout dayRelative = (RelativeLayout) view.findViewById(R.id.practice_main_day);
        dayRelative.setOnClickListener(listener);
        RelativeLayout weekRelative = (RelativeLayout) view.findViewById(R.id.practice_main_week);
        weekRelative.setOnClickListener(listener);
        RelativeLayout summarizeRelative = (RelativeLayout) view.findViewById(R.id.practice_main_summarize);
        summarizeRelative.setOnClickListener(listener);
        RelativeLayout roundRelative = (RelativeLayout) view.findViewById(R.id.practice_main_round);
        roundRelative.setOnClickListener(listener);
        RelativeLayout interactRelative = (RelativeLayout) view.findViewById(R.id.practice_main_interact);
        interactRelative.setOnClickListener(listener);
        RelativeLayout evaluateRelative = (RelativeLayout) view.findViewById(R.id.practice_main_evaluate);
        evaluateRelative.setOnClickListener(listener);
        // lengthText must be bound before setStartDate runs, because that method writes the day
        // count into it.
        lengthText = (TextView) view.findViewById(R.id.practice_main_lengthText);
        setStartDate();
        return view;
    }

    /**
     * Reads the saved start date string, converts it with MyDate.String2Date and asks
     * MyDate.getDayLength for the count between that date and now. The count is wrapped in the day
     * label, so a count of 12 displays as 实习第12天.
     */
    private void setStartDate() {
        String dateStr = FileUtil.getStrFromSp(getActivity(), "practice_startDate");
        int length = MyDate.getDayLength(MyDate.String2Date(dateStr), new Date());
        String text = "实习第" + length +"天";
        lengthText.setText(text);
    }

    /**
     * 点击事件监听
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The switch compares the clicked view's id with the six tile ids bound in
            // onCreateView.
            switch (v.getId()) {
                case R.id.practice_main_day:
                    getActivity().startActivity(new Intent(getActivity(), PracticeJournalActivity.class));
                    break;
                case R.id.practice_main_week:
                    getActivity().startActivity(new Intent(getActivity(), PracticeWeeklyActivity.class));
                    break;
                // The summary tile opens no screen; it only shows a short toast.
                case R.id.practice_main_summarize:
                    Toast.makeText(getActivity(), "实习总结", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.practice_main_interact:
                    getActivity().startActivity(new Intent(getActivity(), InteractMainActivity.class));
                    break;
                case R.id.practice_main_round:
                    getActivity().startActivity(new Intent(getActivity(), PracticeFriendSearchActivity.class));
                    break;
                case R.id.practice_main_evaluate:
                    getActivity().startActivity(new Intent(getActivity(), PracticeEvaluateActivity.class));
                    break;
            }
        }
    };
}
