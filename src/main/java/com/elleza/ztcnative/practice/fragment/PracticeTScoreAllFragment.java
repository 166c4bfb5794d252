/*
 * Shows a teacher the full grading of one practice record, all read from the launching activity's
 * Intent extras: the overall score and signature, the company score with its uploaded photos, and
 * the performance and teacher scores with their comments and signatures. onCreateView fills each
 * section through initCompany, initPerformance and initTeacher, and each helper reports whether
 * its score is present, meaning not negative. The confirm button stays enabled only when all three
 * scores are present and the record is not yet confirmed. sendConfirm posts the confirmation and,
 * on success, locks the button and sets RESULT_OK on the activity.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.plugin.showphoto.GridAdapter;
import com.elleza.ztcnative.common.plugin.showphoto.ImageItem;
import com.elleza.ztcnative.common.plugin.showphoto.PreviewActivity;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 教师手机端查看全部成绩界面
 */
public class PracticeTScoreAllFragment extends Fragment {

    /**
     * Launching activity's Intent, cached in onCreateView; every helper reads its extras from here
     * and sendConfirm returns it as the activity result, so onCreateView must run before any
     * helper.
     */
    private Intent mIntent;

    // 整体签字照片
    private ImageView mAllSignatureImage;

    /**
     * Grayed and disabled in onCreateView when scores are missing or the record is already
     * confirmed, and again after a successful confirmation, so it cannot be pressed again in
     * either case.
     */
    private Button mConfirmButton;


    // ////////////////////////////////////////////////////////////////////////
    // begin override method.

    /**
     * 创建Fragment界面。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_practice_score_all, container, false);
        // Cached before the helpers below run, since they all read mIntent.
        mIntent = getActivity().getIntent();

        TextView txtBack = (TextView) v.findViewById(R.id.practice_score_all_detail_back);
        // 返回
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


        // 标题
        TextView txtTitle = (TextView) v.findViewById(R.id.practice_score_all_detail_title);
        txtTitle.setText(mIntent.getStringExtra("name"));

        // 确认
        mConfirmButton = (Button) v.findViewById(R.id.practice_score_all_confirmButton);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendConfirm();
            }
        });

        // 总成绩
        TextView allScoreText = (TextView) v.findViewById(R.id.practice_score_all_allScore);
        // -1 marks a missing score; a real score of 0 still passes the check below and is shown.
        int allScore = mIntent.getIntExtra("allScore", -1);
        if (allScore >= 0) {
            allScoreText.setText(String.valueOf(allScore));
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the total is drawn at 30dp; with no score,
            // the layout's default text and size remain.
            allScoreText.setTextSize(1, 30);
        }

        // 总签名文件
        final String allSignatureStr = mIntent.getStringExtra("allSignature");
        mAllSignatureImage = (ImageView) v.findViewById(R.id.practice_score_all_allSignature);
        // The extra must be present, with an empty string meaning no signature, because length()
        // is called on it directly; a non-empty value is handed to HttpDownload as the URL, with a
        // Handler bound to the main looper.
        if (allSignatureStr.length() > 0) {
            HttpDownload photoHttpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
            photoHttpDownload.setImageFromUrl(mAllSignatureImage, allSignatureStr, true);
        }
        final boolean isConfirm;
        // Only the value 1 counts as confirmed; the default 0 and any other value mean not
        // confirmed.
        if (mIntent.getIntExtra("isConfirm", 0) == 1) {
            isConfirm = true;
        }
        else {
            isConfirm = false;
        }
        // INVISIBLE rather than GONE keeps the signature's space in the layout; sendConfirm
        // reveals it after a successful confirmation.
        mAllSignatureImage.setVisibility(isConfirm ? View.VISIBLE : View.INVISIBLE);

        // 各部分都要初始化，再判断是否都已评分
        boolean companyDone = initCompany(v);
        boolean performanceDone = initPerformance(v);
        boolean teacherDone = initTeacher(v);
        // For example, companyScore 85, performanceScore 90 and a missing teacherScore (-1) make
        // teacherDone false, so the button is grayed; with all three present, it is still disabled
        // when isConfirm is true.
        if (!(companyDone && performanceDone && teacherDone) ||
                isConfirm) {
            mConfirmButton.setBackgroundColor(Color.GRAY);
            mConfirmButton.setEnabled(false);
        }

        return v;
    }

    // //////////////////////////////////////////////////////////////////////
    // begin private method.

    /**
     * 获取企业成绩
     */
    private boolean initCompany(View v) {

        // 企业成绩
        TextView textView = (TextView) v.findViewById(R.id.practice_score_all_companyScore);
        // Uses the same -1 sentinel as the total: the grid is filled either way, but the section
        // counts as done only when a score of 0 or above exists.
        int score = mIntent.getIntExtra("companyScore", -1);
        if (score >= 0) {
            textView.setText(String.valueOf(score));
        }

        // 企业上传图片
        GridView gridView = (GridView) v.findViewById(R.id.practice_score_all_gridView);
        String path = mIntent.getStringExtra("companyContent");
        // companyContent is a comma-separated list of image URLs and must be present;
        // "a.jpg,b.jpg" gives two cells, while an empty string splits to one empty entry that
        // initGridView skips, leaving an empty grid.
        final String[] paths = path.split(",");
        initGridView(gridView, paths);

        return score >= 0;
    }

    /**
     * 获取老师评论
     */
    private boolean initTeacher(View v) {
        // Ends false only when teacherScore is missing; the comment and the signature do not
        // affect completion.
        boolean ret = true;
        // 老师评分
        TextView textView = (TextView) v.findViewById(R.id.practice_score_all_teacherScore);
        int score = mIntent.getIntExtra("teacherScore", -1);
        if (score >= 0) {
            textView.setText(String.valueOf(score));
        }

        // 老师内容
        TextView textContent = (TextView) v.findViewById(R.id.practice_score_all_teacherContent);
        String content = mIntent.getStringExtra("teacherContent");
        // An empty comment leaves the layout's default text in place.
        if (content.length() > 0) {
            textContent.setText(content);
        }

        // 老师签名照片
        ImageView imageView = (ImageView) v.findViewById(R.id.practice_score_all_teacherSignature);
        String teacherSignature = mIntent.getStringExtra("teacherSignature");
        // The signature is revealed only when it is non-empty and a score exists; otherwise the
        // view keeps the visibility set in the layout and nothing is downloaded.
        if (teacherSignature.length() > 0 && score >= 0) {
            imageView.setVisibility(View.VISIBLE);
            HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));

            httpDownload.setImageFromUrl(imageView, teacherSignature, true);
        }

        if (score < 0) {
            ret = false;
        }
        return ret;
    }

    /**
     * 获取实习表现
     */
    private boolean initPerformance(View v) {
        // Follows the same rule as initTeacher: completion depends only on performanceScore being
        // 0 or above.
        boolean ret = true;
        // 实习表现
        TextView scoreView = (TextView) v.findViewById(R.id.practice_score_all_performanceScore);
        int score = mIntent.getIntExtra("performanceScore", -1);
        if (score >= 0) {
            scoreView.setText(String.valueOf(score));
        }

        // 实习表现评论
        TextView textView = (TextView) v.findViewById(R.id.practice_score_all_performanceContent);
        String content = mIntent.getStringExtra("performanceContent");
        if (content.length() > 0) {
            textView.setText(content);
        }

        // 老师签名照片
        ImageView imageView = (ImageView) v.findViewById(R.id.practice_score_all_performanceSignature);
        String performanceSignature = mIntent.getStringExtra("performanceSignature");
        if (performanceSignature.length() > 0 && score >= 0) {
            imageView.setVisibility(View.VISIBLE);
            HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));

            httpDownload.setImageFromUrl(imageView, performanceSignature, true);
        }

        if (score < 0) {
            ret = false;
        }
        return ret;
    }

    /**
     * 发送确认
     */
    private void sendConfirm() {
        // Sends 0 if the id extra is missing.
        int id = mIntent.getIntExtra("id", 0);

        HttpPracticeInterface httpInterface = HttpPracticeInterface.getInstance(getActivity());
        httpInterface.confirmScore(id, new HttpCallbacks() {

            @Override
            public void onNetFailed() {

            }

            @Override
            public void onSuccess(Object object) throws JSONException {
                // The response can arrive after the fragment has been detached; without this
                // check, the Toast and setResult would run against a null activity.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "确认成功", Toast.LENGTH_SHORT).show();
                // No new download starts here, so the view shows whatever onCreateView requested
                // for allSignature.
                mAllSignatureImage.setVisibility(View.VISIBLE);
                mConfirmButton.setBackgroundColor(Color.GRAY);
                mConfirmButton.setEnabled(false);

                // Hands the unchanged launching Intent back with RESULT_OK, so the caller receives
                // it when this activity finishes.
                getActivity().setResult(Activity.RESULT_OK, mIntent);
            }

            @Override
            public void onError(String errMsg) {
                // Applies the same detachment guard as onSuccess before showing the server's
                // message.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化GridView，包括Adapter和事件
     *
     */
    private void initGridView(GridView gridView, String[] paths) {
        // Holds one ImageItem per non-empty path, in order; each grid cell's position is its index
        // in this list.
        List<ImageItem> dataList = new ArrayList<ImageItem>();
        boolean startTask = false;
        for (String str : paths) {
            if (str.length() == 0) {
                continue;
            }
            String imgPath = str;

            ImageItem takePhoto = new ImageItem(imgPath);
            dataList.add(takePhoto);

            // Creates a separate HttpDownload for each image, each with a main-looper Handler; the
            // return value of onlyDown is used only to decide whether the adapter is asked to
            // refresh.
            HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
            // startTask becomes true if the call for any non-empty path returns true.
            startTask |= httpDownload.onlyDown(imgPath);
        }

        GridAdapter gridAdapter = new GridAdapter(getActivity(), dataList, R.layout.item_published_grida_big);
        if (startTask) {
            // Called only when at least one onlyDown call returned true; otherwise, the adapter is
            // set without it.
            gridAdapter.updateOnUiThread(getActivity());
        }
        gridView.setAdapter(gridAdapter);
        // The preview list is built from the split entries with empty ones skipped, matching
        // dataList.
        final String[] photoStrs = paths;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Rebuilt on every tap, with each URL converted by UtilFunction.getPathByUrl; for
                // "a.jpg,,b.jpg", tapping the second cell sends position 1, which selects the path
                // for b.jpg.
                ArrayList<String> imgPaths = new ArrayList<String>();
                for (String url : photoStrs) {
                    if (url.length() == 0) {
                        continue;
                    }
                    imgPaths.add(UtilFunction.getPathByUrl(url));
                }
                Intent intent = new Intent(getActivity(), PreviewActivity.class);
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("paths", imgPaths);

                startActivity(intent);
            }
        });
    }

}
