/*
 * This activity holds the question list and the answer-mode flag, and every question page reads
 * them through getQuestion and isShowAnswer. In exam mode a presenter loads the questions by the
 * "id" extra, using showLoading and hideLoading around the request, then calls showExamView, which
 * builds the pager. In answer mode the list comes straight from the intent. The bar's prev and
 * next buttons move the pager; next on the last page either submits or closes. Submitting puts the
 * answered list back into this activity's own intent, hides the question content and adds
 * CourseExamResultFragment in the container.
 */
package com.elleza.ztcnative.course.view.exam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.ui.ProgressLoadingDialog;
import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.bean.QuestionView;
import com.elleza.ztcnative.course.model.CourseModel;
import com.elleza.ztcnative.course.presenter.CourseExamPresenter;

import java.io.Serializable;
import java.util.List;

/**
 * 作业答题：按 "id" 加载作业的题目，每题一页，交卷后显示结果（CourseExamResultFragment）。
 * 查看解析时（"course.view.exam.showAnswer"）用传入的题目从 "course.view.exam.position" 开始显示答案。
 */
public class CourseExamMainActivity extends FragmentActivity implements CourseContract.CourseExamView,
        View.OnClickListener {

    /**
     * Shared with the page fragments. In exam mode it is null until showExamView runs, so no page
     * can be built before then.
     */
    private List<QuestionView> mModels;
    /**
     * Read once in onCreate and never changed after that.
     */
    private boolean mShowAnswer;
    private ViewPager mViewPager;
    private TextView mTitleText, mPrevText, mNextText;
    private ProgressLoadingDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_exam_main);

        findViewById(R.id.course_exam_back).setOnClickListener(this);
        mTitleText = (TextView) findViewById(R.id.course_exam_title);
        mPrevText = (TextView) findViewById(R.id.course_exam_prev);
        mPrevText.setOnClickListener(this);
        mNextText = (TextView) findViewById(R.id.course_exam_next);
        mNextText.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.course_exam_pager);

        mShowAnswer = getIntent().getBooleanExtra("course.view.exam.showAnswer", false);
        if (mShowAnswer) {
            // An unchecked cast: the extra must hold a List of QuestionView.
            mModels = (List<QuestionView>) getIntent().getSerializableExtra("course.view.exam.model");
            // The start page defaults to 0 and must be a valid index into the list.
            showPager(getIntent().getIntExtra("course.view.exam.position", 0));
        } else {
            // The id defaults to 0 when it is missing. The presenter is not kept here; its result
            // arrives through showExamView.
            new CourseExamPresenter(new CourseModel(this), this).loadCourseExam(getIntent().getIntExtra("id", 0));
        }
    }

    public QuestionView getQuestion(int position) {
        return mModels.get(position);
    }

    public boolean isShowAnswer() {
        return mShowAnswer;
    }

    @Override
    public void showExamView(List<QuestionView> questionViewList) {
        // A null or empty list closes the screen with a toast instead of showing an empty pager.
        if (questionViewList == null || questionViewList.size() == 0) {
            Toast.makeText(this, "暂无题目", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mModels = questionViewList;
        showPager(0);
    }

    private void showPager(int position) {
        // Each page receives only its index and reads its question from mModels. Answers edited on
        // a page therefore stay in this list even after the state adapter destroys that page.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Type 1 uses CourseExamMultiFragment, type 3 uses CourseExamBlankFragment, and
                // any other value uses CourseExamSingleFragment.
                int type = mModels.get(position).getQuestionType();
                Fragment fragment = type == 1 ? new CourseExamMultiFragment()
                        : type == 3 ? new CourseExamBlankFragment() : new CourseExamSingleFragment();
                Bundle args = new Bundle();
                args.putInt("position", position);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return mModels.size();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateBar(position);
            }
        });
        mViewPager.setCurrentItem(position);
        // Called directly as well, so the bar is right even when the pager does not report a page
        // change, as at position 0.
        updateBar(position);
    }

    private void updateBar(int position) {
        // For example, the third page of ten shows "3/10".
        mTitleText.setText((position + 1) + "/" + mModels.size());
        mPrevText.setEnabled(position > 0);
        if (position < mModels.size() - 1) {
            mNextText.setText("下一题");
        } else {
            // The last page's button closes the screen in answer mode and submits in exam mode.
            mNextText.setText(mShowAnswer ? "完成" : "交卷");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_exam_back:
                finish();
                break;
            case R.id.course_exam_prev:
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                break;
            case R.id.course_exam_next:
                // Next does nothing until the questions have loaded.
                if (mModels == null) {
                    break;
                }
                if (mViewPager.getCurrentItem() < mModels.size() - 1) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                } else if (mShowAnswer) {
                    finish();
                } else {
                    // The result screen reads the answered questions from this activity's intent.
                    getIntent().putExtra("course.view.exam.model", (Serializable) mModels);
                    // The question content is only hidden, not removed, and the result fragment is
                    // added into the container without a back-stack entry.
                    findViewById(R.id.course_exam_content).setVisibility(View.GONE);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.course_exam_container, new CourseExamResultFragment()).commit();
                }
                break;
        }
    }

    @Override
    public void showLoading() {
        if (mProgress == null) {
            mProgress = new ProgressLoadingDialog(this);
            // The dialog can be dismissed with the back key but not by touching outside it.
            mProgress.setCancelable(true);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();
    }

    @Override
    public void hideLoading() {
        // Lets hideLoading run safely before showLoading has ever been called.
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }
}
