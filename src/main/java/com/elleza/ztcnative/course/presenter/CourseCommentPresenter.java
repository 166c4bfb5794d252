/*
 * Loads, refreshes and pages a course's comments, posts a new comment and records a like. Each
 * does this by one asynchronous CourseModel call whose callback reports back to the view. The
 * three list methods differ only in which view method receives the result and in whether a loading
 * indicator is shown. Posting and liking show the indicator and hide it in both callbacks.
 */
package com.elleza.ztcnative.course.presenter;

import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.bean.Coursecomment;
import com.elleza.ztcnative.course.bean.CoursecommentView;
import com.elleza.ztcnative.course.model.CourseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseCommentPresenter implements CourseContract.CourseCommentPresenter {

    private CourseContract.CourseCommentView mView = null;
    private CourseModel mModel = null;

    public CourseCommentPresenter(CourseModel model,
            CourseContract.CourseCommentView courseCommentView) {
        this.mModel = model;
        this.mView = courseCommentView;
    }


    @Override
    public void loadCourseComment(Integer lastId,Integer pageSize, Integer courseId) {
        // lastId is not checked and is passed through to the model as it is. A null pageSize or
        // courseId makes the call do nothing: no loading state, no request and no message.
        if (pageSize != null && courseId != null) {
            mView.showLoading();
            mModel.loadCourseCommentList(lastId,pageSize, courseId,
                    new CourseContract.loadCourseCommentListCallBack() {
                        @Override
                        public void onCourseCommentListLoaded(List<CoursecommentView> coursecommentList) {
                            mView.showCommentView(coursecommentList);
                            mView.hideLoading();
                        }

                        @Override
                        public void onDataNotAvailable() {
                            // Failure is shown as an empty list, so the view still receives a
                            // list.
                            mView.showCommentView(new ArrayList<CoursecommentView>());
                            mView.hideLoading();
                        }
                    });
        }
    }

    /**
     * Refresh skips the loading indicator and sends the results, or an empty list on failure, to
     * refreshCourseCommentListView; the null guard is the same as for the first load.
     */
    @Override
    public void refreshCourseCommentList(Integer lastId, Integer pageSize, Integer courseId) {
        if (pageSize != null && courseId != null) {
            mModel.loadCourseCommentList(lastId, pageSize, courseId,
                    new CourseContract.loadCourseCommentListCallBack() {
                        @Override
                        public void onCourseCommentListLoaded(List<CoursecommentView> coursecommentList) {
                            mView.refreshCourseCommentListView(coursecommentList);
                        }

                        @Override
                        public void onDataNotAvailable() {
                            mView.refreshCourseCommentListView(new ArrayList<CoursecommentView>());
                        }
                    });
        }
    }

    /**
     * Paging request: results, or an empty list on failure, go to getMoreCourseCommentListView.
     */
    @Override
    public void loadMoreCourseCommentList(Integer lastId,Integer pageSize, Integer courseId) {
        if (pageSize != null && courseId != null) {
            mModel.loadCourseCommentList(lastId,pageSize, courseId,
                    new CourseContract.loadCourseCommentListCallBack() {
                        @Override
                        public void onCourseCommentListLoaded(List<CoursecommentView> coursecommentList) {
                            mView.getMoreCourseCommentListView(coursecommentList);
                        }

                        @Override
                        public void onDataNotAvailable() {
                            mView.getMoreCourseCommentListView(new ArrayList<CoursecommentView>());
                        }
                    });
        }

    }

    @Override
    public void addComment(Coursecomment coursecomment) {
        // A null comment is ignored. Otherwise the model's success or rejection flag goes to
        // afterCommentAdded, while a failed request shows a fixed failure message instead.
        if (coursecomment != null) {
            mView.showLoading();
            mModel.addComment(coursecomment, new CourseContract.addCommentCallBack() {
                @Override
                public void onCommentAdded(boolean flag) {
                    mView.afterCommentAdded(flag);
                    mView.hideLoading();
                }

                @Override
                public void onDataNotAvailable() {
                    mView.showMessage("评论发布失败");
                    mView.hideLoading();
                }
            });
        }
    }

    @Override
    public void doZan(Integer courseId, Integer isLike) {
        // Liking goes through recordStudyCourse. The JSON carries only Where_CourseId and IsLike,
        // and nothing happens if either argument is null.
        if (courseId != null && isLike != null) {
            mView.showLoading();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("Where_CourseId", courseId);
                jsonObject.put("IsLike", isLike);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mModel.recordStudyCourse(jsonObject.toString(),
                    new CourseContract.recordStudyCourseCallBack() {
                        @Override
                        public void onStudyCourseRecorded(boolean flag) {
                            mView.afterZan(flag);
                            mView.hideLoading();
                        }

                        @Override
                        public void onDataNotAvailable() {
                            // A failed request is reported as an unsuccessful like, the same as a
                            // false result from the model.
                            mView.afterZan(false);
                            mView.hideLoading();
                        }
                    });
        }
    }
}
