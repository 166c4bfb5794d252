/*
 * Holds a context and a course presenter passed in at construction; no behaviour is defined beyond
 * storing them.
 */
package com.elleza.ztcnative.course.viewModel;

import android.content.Context;

import com.elleza.ztcnative.course.CourseContract;

public class CourseViewModel {

    private Context mContext;
    private final CourseContract.Presenter mPresenter;


    public CourseViewModel(Context context, CourseContract.Presenter presenter) {
        mContext = context;
        mPresenter = presenter;
    }

}
