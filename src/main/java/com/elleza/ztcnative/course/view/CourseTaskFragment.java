/*
 * Shows the task (exercise) list of one course detail. newInstance stores the CourseDetail as an
 * argument, onCreateView reads it back and asks CourseTaskPresenter to load the tasks, and the
 * presenter answers through showTaskView plus the showLoading/hideLoading pair. An empty or null
 * list swaps the ListView for a no-data image.
 */
package com.elleza.ztcnative.course.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.ui.ProgressLoadingDialog;
import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.adpter.CourseTaskAdapter;
import com.elleza.ztcnative.course.bean.CourseDetail;
import com.elleza.ztcnative.course.bean.Courseexercises;
import com.elleza.ztcnative.course.model.CourseModel;
import com.elleza.ztcnative.course.presenter.CourseTaskPresenter;

import java.util.List;

/**
 * @Description: 课程详情任务页面
 */

public class CourseTaskFragment extends Fragment implements CourseContract.CourseTaskView {

    /**
     * The CourseDetail is saved as a Serializable under "data", which onCreateView reads back; an
     * instance made without these arguments would have no detail to load.
     */
    public static CourseTaskFragment newInstance(CourseDetail data) {

        CourseTaskFragment taskFragment = new CourseTaskFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("data",data);
        taskFragment.setArguments(arguments);
        return taskFragment;
    }
    private ListView mTaskListView;
    private CourseDetail mCourseDetail;
    private Context mContext;
    private CourseContract.CourseTaskPresenter mPresenter;
    private ProgressLoadingDialog mPprogress;
    private ImageView mTaskListNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_task, container, false);

        mCourseDetail = (CourseDetail) getArguments().getSerializable("data");
        CourseModel courseModel = new CourseModel(getActivity());
        mPresenter = new CourseTaskPresenter(courseModel,this);

        mTaskListView = (ListView) view.findViewById(R.id.lv_course_detail_task);
        mTaskListNoData = (ImageView) view.findViewById(R.id.iv_task_list_nodata);
        // mContext is set before loadCourseTask because showLoading builds its dialog from it.
        mContext = getActivity();

        mPresenter.loadCourseTask(mCourseDetail);
        return view;
    }

    @Override
    public void showTaskView(List<Courseexercises> courseexercisesList) {

        // Null and empty lists both show the placeholder and return before any adapter is set.
        if (courseexercisesList == null || courseexercisesList.size() == 0) {
            mTaskListNoData.setVisibility(View.VISIBLE);
            mTaskListView.setVisibility(View.GONE);
            return;
        }
        mTaskListNoData.setVisibility(View.GONE);
        mTaskListView.setVisibility(View.VISIBLE);
        // A new adapter on each call replaces whatever list was shown before.
        CourseTaskAdapter courseLessonAdapter = new CourseTaskAdapter(courseexercisesList);
        mTaskListView.setAdapter(courseLessonAdapter);
    }

    @Override
    public void showLoading() {
        // The dialog is created once, on first use, and reused. It can be cancelled with back but
        // not by touching outside.
        if (null == mPprogress) {
            mPprogress = new ProgressLoadingDialog(mContext);
            mPprogress.setCancelable(true);
            mPprogress.setCanceledOnTouchOutside(false);
        }
        mPprogress.show();
    }

    @Override
    public void hideLoading() {
        // Guards the case where hideLoading runs before any showLoading.
        if (null != mPprogress) {
            mPprogress.dismiss();
        }
    }
}
