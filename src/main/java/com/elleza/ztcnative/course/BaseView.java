/*
 * Shared view contract: every view interface in CourseContract inherits these two
 * loading-indicator callbacks.
 */
package com.elleza.ztcnative.course;

public interface BaseView {
    void showLoading();
    void hideLoading();
}
