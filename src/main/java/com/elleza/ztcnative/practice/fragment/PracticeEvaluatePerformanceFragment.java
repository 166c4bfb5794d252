/*
 * Renders one evaluation page: a score, a report text and a signature image taken from a
 * PracticeEvaluateModel passed in the arguments. The "show" argument selects the teacher fields
 * when it equals "teacher", otherwise the general performance fields. Whether the report text is
 * present decides which of the two layout blocks, data or no-data, is hidden.
 */
package com.elleza.ztcnative.practice.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.practice.model.PracticeEvaluateModel;

/**
 * 教务教师评价和实习表现的内容
 */

public class PracticeEvaluatePerformanceFragment extends Fragment {

    /**
     * Data travels through the arguments Bundle, so the page can be rebuilt from it when the
     * pager's state adapter recreates it; the model therefore has to be Serializable.
     */
    public static PracticeEvaluatePerformanceFragment newInstance(PracticeEvaluateModel ev, String show) {
        Bundle args = new Bundle();
        args.putSerializable("model", ev);
        args.putString("show", show);

        PracticeEvaluatePerformanceFragment fragment = new PracticeEvaluatePerformanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_evaluate_performance, container, false);

        PracticeEvaluateModel ev = (PracticeEvaluateModel) getArguments().getSerializable("model");
        String show = getArguments().getString("show");

        String score, content, signature;
        // Any other value, including a missing "show" (null), falls through to the performance
        // fields.
        if (show != null && show.equals("teacher")) {
            assert ev != null;
            score = ev.getTeacherScore();
            content = ev.getTeacherReport();
            signature = ev.getTeacherSignature();
        } else {
            assert ev != null;
            score = ev.getPerformanceScore();
            content = ev.getPerformanceReport();
            signature = ev.getPerformanceSignature();
        }

        // A null report, an empty one or the literal text "null" all count as no data: the data
        // block is hidden and the no-data block stays visible; INVISIBLE keeps the space of the
        // hidden block.
        if (content == null || content.length() <= 0 || content.equals("null")) {
            LinearLayout containLayout = (LinearLayout) view.findViewById(R.id.practice_evaluate_performance_hasData);
            containLayout.setVisibility(View.INVISIBLE);
        } else {
            LinearLayout containLayout = (LinearLayout) view.findViewById(R.id.practice_evaluate_performance_noDate);
            containLayout.setVisibility(View.INVISIBLE);

            TextView scoreText = (TextView) view.findViewById(R.id.practice_evaluate_performance_score);
            scoreText.setText(score);

            TextView contentText = (TextView) view.findViewById(R.id.practice_evaluate_performance_content);
            contentText.setText(content);

            ImageView imageView = (ImageView) view.findViewById(R.id.practice_evaluate_performance_signature);
            // The signature is checked separately, so a page can show a score and report without
            // an image when the signature is empty or "null".
            if (signature.length() > 0 && !signature.equals("null")) {
                HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
                httpDownload.setImageFromUrl(imageView, signature, false);
            }
        }

        return view;
    }
}
