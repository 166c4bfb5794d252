/*
 * Shows a student's practice evaluation. On view creation it requests the evaluation report. When
 * the report is submitted, it fills in the overall score and downloads the overall signature. It
 * then packs the remaining fields into a PracticeEvaluateModel and only after that builds a
 * three-page ViewPager whose pages read that model. A RadioGroup and the pager mirror each other:
 * checking a radio moves the pager, and selecting a page checks the matching radio. The back text
 * closes the host activity, and the info image opens PracticeEvaluateSchoolActivity.
 */
package com.elleza.ztcnative.practice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.practice.activity.PracticeEvaluateSchoolActivity;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;
import com.elleza.ztcnative.practice.model.PracticeEvaluateModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实习反馈和评价界面
 */
public class PracticeEvaluateFragment extends Fragment {
    private TextView mScoreText;    //实习成绩
    private ViewPager mViewPager;   //切换实习相关单位、实训教师、实习表现
    private ImageView mSignatureImage;  //教务教师签名
    /**
     * Stays null until the report request succeeds; initViewPager hands it to every page, so it
     * must be set before the adapter is created.
     */
    private PracticeEvaluateModel mEvaluateModel;   //评价实体类

    public PracticeEvaluateFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_evaluate, container, false);

        //返回
        TextView backText = (TextView) view.findViewById(R.id.practice_evaluate_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        //指导教师信息
        ImageView schoolInfoImage = (ImageView) view.findViewById(R.id.practice_evaluate_info);
        schoolInfoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PracticeEvaluateSchoolActivity.class));
            }
        });

        //切换
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.practice_evaluate_radioGroup);
        // The listener runs only when a radio is checked, after mViewPager is assigned below;
        // until the report arrives the pager has no adapter and so no page to move to.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    //实习相关单位
                    case R.id.practice_evaluate_company_radio:
                        // The indexes 0, 1 and 2 must match the positions handled in the adapter's
                        // getItem.
                        mViewPager.setCurrentItem(0);
                        break;
                    //教务教师评价
                    case R.id.practice_evaluate_teacher_radio:
                        mViewPager.setCurrentItem(1);
                        break;
                    //实习表现
                    case R.id.practice_evaluate_performance_radio:
                        mViewPager.setCurrentItem(2);
                        break;
                    default:
                        break;
                }
            }
        });

        mScoreText = (TextView) view.findViewById(R.id.practice_evaluate_scoreText);
        mViewPager = (ViewPager) view.findViewById(R.id.practice_evaluate_viewPager);
        mSignatureImage = (ImageView) view.findViewById(R.id.practice_evaluate_signature);

        // The request is asynchronous, so the score, signature and pager are all filled later in
        // its success callback, not here.
        accessInfo();

        return view;
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // The page fragments are managed by the host activity's support FragmentManager, not by
        // this fragment's child manager.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // With three pages and a limit of 2, every page stays alive whichever one is selected, so
        // switching never recreates a page.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new FragmentStatePagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                switch (position) {
                    //实习相关单位
                    case 0:
                        // Every page receives the same model; positions 1 and 2 reuse one fragment
                        // class, and the "teacher" or "performance" flag picks which fields it
                        // shows.
                        fragment = PracticeEvaluateComListFragment.newInstance(mEvaluateModel);
                        break;
                    //教务教师评价
                    case 1:
                        fragment = PracticeEvaluatePerformanceFragment.newInstance(mEvaluateModel, "teacher");
                        break;
                    //实习表现
                    case 2:
                        fragment = PracticeEvaluatePerformanceFragment.newInstance(mEvaluateModel, "performance");
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // Must stay equal to the number of cases in getItem and the number of radios.
                return 3;
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 同步选中对应的RadioButton
                int id = 0;
                // Positions above 2 cannot occur because getCount returns 3, so id is always
                // replaced before the lookup.
                switch (position) {
                    case 0:
                        id = R.id.practice_evaluate_company_radio;
                        break;
                    case 1:
                        id = R.id.practice_evaluate_teacher_radio;
                        break;
                    case 2:
                        id = R.id.practice_evaluate_performance_radio;
                        break;
                }
                ((RadioButton) getActivity().findViewById(id)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 联网请求实习表现评价相关信息
     */
    private void accessInfo() {
        HttpPracticeInterface.getInstance(getActivity()).getEvaluateReport(new HttpCallbacks() {
            @Override
            public void onSuccess(Object object) throws JSONException {
                // The reply can arrive after the fragment has left its activity; returning here
                // avoids touching views and starting pages without a host.
                if (getActivity() == null) {
                    return;
                }
                JSONObject jsonObject = new JSONObject((String) object);
                String allScore = jsonObject.getString("wholeScore");
                boolean submitted = jsonObject.getInt("isSubmit") == 1;
                // For example, wholeScore "85" with isSubmit 1 shows 85 at 30dip and loads the
                // signature; an empty string, the literal text "null", or isSubmit 0 leaves the
                // score view as laid out.
                if (allScore.length() > 0 && !allScore.equals("null") && submitted) {
                    mScoreText.setText(allScore);
                    mScoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                    setSignature(jsonObject.getString("wholeTeacherSignature"));
                }

                // The model is filled whether or not the report is submitted; cominfos is stored
                // as its JSON text for the company page to parse.
                mEvaluateModel = new PracticeEvaluateModel();
                mEvaluateModel.setCompanyContent(jsonObject.getJSONArray("cominfos").toString());
                mEvaluateModel.setTeacherScore(jsonObject.getString("teacherScore"));
                mEvaluateModel.setTeacherReport(jsonObject.getString("teacherReport"));
                mEvaluateModel.setPerformanceScore(jsonObject.getString("generalScore"));
                mEvaluateModel.setPerformanceReport(jsonObject.getString("generalReport"));
                mEvaluateModel.setTeacherSignature(jsonObject.getString("teacherSignature"));
                mEvaluateModel.setPerformanceSignature(jsonObject.getString("generalTeacherSignature"));

                // The pager is built only here, once, after the model is complete.
                initViewPager();
            }

            @Override
            public void onError(String message) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetFailed() {
            }
        });
    }

    /**
     * 下载显示签名
     *
     * @param url 签名图地址
     */
    private void setSignature(String url) {
        // A Handler on the main looper is given to the downloader, together with the target view
        // and the URL.
        HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
        httpDownload.setImageFromUrl(mSignatureImage, url, true);
    }
}
