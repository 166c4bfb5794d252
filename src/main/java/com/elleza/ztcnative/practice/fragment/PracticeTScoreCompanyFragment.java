/*
 * Shows one company's score and photo from the launching Intent's "name", "score" and "content"
 * extras, with a back link that finishes the activity. The photo is loaded from the "content" URL.
 * Tapping the photo opens PreviewActivity with a one-item list holding that URL's local path.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.plugin.showphoto.PreviewActivity;
import com.elleza.ztcnative.common.util.UtilFunction;

import java.util.ArrayList;

/**
 * 教师手机端企业成绩界面
 */
public class PracticeTScoreCompanyFragment extends Fragment {

    /**
     * 创建Fragment界面。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_practice_score_company, container, false);
        Intent intent = getActivity().getIntent();

        TextView txtBack = (TextView) v.findViewById(R.id.practice_score_company_detail_back);
        // 返回
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // 标题
        TextView txtTitle = (TextView) v.findViewById(R.id.practice_score_company_detail_title);
        txtTitle.setText(intent.getStringExtra("name"));

        // 分数
        TextView txtScore = (TextView) v.findViewById(R.id.practice_score_company_detail_score);
        // A missing score shows as 0; the string concatenation turns the int into text.
        txtScore.setText("" + intent.getIntExtra("score", 0));

        // 图片
        ImageView imageView = (ImageView) v.findViewById(R.id.practice_score_company_detail_photo);
        HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
        final String urlPath = intent.getStringExtra("content");
        // Passes false as the last flag, where the all-scores screen passes true for its signature
        // images.
        httpDownload.setImageFromUrl(imageView, urlPath, false);

        final ArrayList<String> paths = new ArrayList<String>();
        // The preview list has exactly one entry, converted by UtilFunction.getPathByUrl as in the
        // all-scores grid, and no position extra is sent with it.
        paths.add(UtilFunction.getPathByUrl(urlPath));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local intent shadows the outer one; the outer variable still refers to the
                // launching Intent read above.
                Intent intent = new Intent(getActivity(), PreviewActivity.class);
                intent.putStringArrayListExtra("paths", paths);
                startActivity(intent);
            }
        });
        return v;
    }
}
