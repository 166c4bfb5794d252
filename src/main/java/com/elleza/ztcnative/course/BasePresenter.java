/*
 * Empty marker interface that the presenter interfaces in CourseContract extend; it declares no
 * methods.
 */
package com.elleza.ztcnative.course;

public interface BasePresenter {
}
