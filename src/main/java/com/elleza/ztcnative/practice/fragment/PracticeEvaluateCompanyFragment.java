/*
 * Shows the evaluation page for one company, whose model comes from the hosting activity's intent.
 * The page shows either the no-file area or the uploaded file image with the teacher name and
 * score. One onClick handles the buttons: back closes the activity, the detail icon opens the
 * company detail screen, and upload starts the upload screen for a result. After a successful
 * upload, onActivityResult stores the returned score and content in the model, redraws, and sets
 * the activity result with id, score and file, the keys the company list reads.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.practice.activity.PracticeCompanyDetailActivity;
import com.elleza.ztcnative.practice.activity.PracticeEvaluateUploadActivity;
import com.elleza.ztcnative.practice.model.PracticeEvaluateCompanyModel;

public class PracticeEvaluateCompanyFragment extends Fragment implements View.OnClickListener{

    /**
     * Shared by onClick and onActivityResult and updated in place after an upload.
     */
    private PracticeEvaluateCompanyModel model;

    private ImageView fileImage;
    private LinearLayout noFileLinear;
    private LinearLayout hasFileLinear;
    private TextView teacherNameText;
    private TextView teacherScoreText;

    public PracticeEvaluateCompanyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_evaluate_company, container, false);

        fileImage = view.findViewById(R.id.practice_evaluate_company_imageView);
        noFileLinear = view.findViewById(R.id.practice_evaluate_company_linear);
        hasFileLinear = view.findViewById(R.id.practice_evaluate_company_hasLinear);
        teacherNameText = view.findViewById(R.id.practice_evaluate_company_teacherName);
        teacherScoreText = view.findViewById(R.id.practice_evaluate_company_teacherScore);

        // 图片
        model = (PracticeEvaluateCompanyModel) getActivity().getIntent().getSerializableExtra("model");
        updateViewByModel(model);

        // 返回
        TextView titleBack = view.findViewById(R.id.practice_evaluate_company_back);
        titleBack.setOnClickListener(this);

        // 标题
        TextView titleText = view.findViewById(R.id.practice_evaluate_company_title);
        // The company name is limited to 10 by UtilFunction.setStringMaxLength.
        titleText.setText(UtilFunction.setStringMaxLength(model.getCompanyName(), 10));

        // 详情
        ImageView detailImage = view.findViewById(R.id.practice_evaluate_company_detail);
        detailImage.setOnClickListener(this);

        // 上传
        Button uploadButton = view.findViewById(R.id.practice_evaluate_company_button);
        uploadButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.practice_evaluate_company_back :
                getActivity().finish();
                break;
            case R.id.practice_evaluate_company_detail:
                Intent detailIntent = new Intent(getActivity(), PracticeCompanyDetailActivity.class);
                detailIntent.putExtra("model", model);
                startActivity(detailIntent);
                break;
            case R.id.practice_evaluate_company_button :
                Intent intent = new Intent(getActivity(), PracticeEvaluateUploadActivity.class);
                // Only the id is sent; the upload screen answers with score and content extras.
                intent.putExtra("id", model.getId());
                startActivityForResult(intent, 0);
        }
    }

    /**
     * A file counts as present when the string is non-empty and not the text "null", which
     * decodeJson passes through unchanged for a JSON null. Without a file, only the file area is
     * made INVISIBLE, and the no-file area keeps its layout visibility.
     */
    private void updateViewByModel(PracticeEvaluateCompanyModel model) {
        if (model.getFile().length() > 0 && !model.getFile().equals("null")) {
            noFileLinear.setVisibility(View.GONE);
            hasFileLinear.setVisibility(View.VISIBLE);
            // A handler bound to the main looper is passed to HttpDownload along with the target
            // ImageView.
            HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
            httpDownload.setImageFromUrl(fileImage, model.getFile(), false);
            teacherNameText.setText(model.getTeacherName());
            teacherScoreText.setText(model.getScore());
        } else {
            hasFileLinear.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the upload request started in onClick.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            String score = data.getStringExtra("score");
            String content = data.getStringExtra("content");
            if (model != null) {
                model.setScore(score);
                model.setFile(content);
                updateViewByModel(model);
            }
            // Android delivers the result when this activity finishes, to the list fragment that
            // reads id, score and file.
            Intent intent = new Intent();
            intent.putExtra("id", model.getId());
            intent.putExtra("score", score);
            intent.putExtra("file", content);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
    }
}
