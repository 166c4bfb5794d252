/*
 * Connects the course screens to CourseModel: each public method forwards its query to the model
 * with an anonymous callback and sends the result to one of two views. The constructor used
 * decides which view that is, since one sets mView and the other mSearchView, and the other field
 * stays null. The course list, category and category-detail methods talk to mView, while hot tags
 * and the three search-list methods talk to mSearchView. Failures never reach a view as null:
 * onDataNotAvailable substitutes an empty list, plus an empty TreeObject for categories. Initial
 * loads wrap the request in showLoading/hideLoading, while refresh and load-more calls update the
 * view without a spinner.
 */
package com.elleza.ztcnative.course.presenter;

import android.support.annotation.Nullable;

import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.bean.Course;
import com.elleza.ztcnative.course.bean.TreeObject;
import com.elleza.ztcnative.course.model.CourseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 有模块标签课表，标签课表，搜索课表
 */
public class CoursePresenter implements CourseContract.Presenter {
    /**
     * Used by every method; both constructors set it.
     */
    private CourseModel mModel = null;
    /**
     * Set only by the View constructor; it stays null for a presenter built for search.
     */
    private CourseContract.View mView = null;
    /**
     * Set only by the search constructor; it stays null when the presenter was built with a View.
     */
    private CourseContract.CourseSearchView mSearchView = null;

    /**
     * 搜索课表的 构造方法
     *
     * @param model model
     * @param view  view
     */
    public CoursePresenter(CourseModel model, CourseContract.CourseSearchView view) {
        mModel = model;
        mSearchView = view;
    }

    /**
     * 有模块标签课表，标签课表，构造方法
     *
     * @param model model
     * @param view  view
     */
    public CoursePresenter(CourseModel model, CourseContract.View view) {
        mModel = model;
        mView = view;
    }


    /**
     * 加载课表
     *
     * @param indexId                lastId
     * @param pageSize               pageSize
     * @param recBySchool            recBySchool
     * @param keyword                keyword
     * @param classifyId             classifyId
     * @param orderByLikeCount       orderByLikeCount
     * @param fromLikeCount          fromLikeCount
     * @param fromCommentCount       fromCommentCount
     * @param fromStudyRecordRelCount fromStudyRecordRelCount
     * @param pageIndex              pageIndex
     */
    @Override
    public void loadCourseList(Integer indexId,
                               Integer pageSize,
                               Integer recBySchool,
                               String keyword,
                               Integer classifyId,
                               Integer orderByLikeCount,
                               Integer fromLikeCount,
                               Integer fromCommentCount,
                               Integer fromStudyRecordRelCount,
                               Integer pageIndex) {
        // The spinner is shown before the request and hidden in both callback branches, so success
        // and failure each clear it.
        mView.showLoading();
        // Arguments pass straight through in the model's order, with indexId first and pageIndex
        // last; only the callback decides which view method gets the result.
        mModel.loadCourseList(indexId,
                pageSize,
                recBySchool,
                keyword,
                classifyId,
                orderByLikeCount,
                fromLikeCount,
                fromCommentCount,
                fromStudyRecordRelCount,
                pageIndex,
                new CourseContract.loadCourseListCallBack() {
                    @Override
                    public void onCourseListLoaded(List<Course> courseList) {
                        // The list is handed over first and hideLoading follows, so the spinner
                        // stays up until the view has the data.
                        mView.showCourseListView(courseList);
                        mView.hideLoading();
                    }

                    @Override
                    public void onDataNotAvailable() {
                        // A failed load reaches the view as an empty list rather than null, so one
                        // empty-state path covers both no results and errors.
                        mView.showCourseListView(new ArrayList<Course>());
                        mView.hideLoading();
                    }
                });
    }


    /**
     * 刷新加载课表
     *
     * @param indexId                lastId
     * @param pageSize               pageSize
     * @param recBySchool            recBySchool
     * @param keyword                keyword
     * @param classifyId             classifyId
     * @param orderByLikeCount       orderByLikeCount
     * @param fromLikeCount          fromLikeCount
     * @param fromCommentCount       fromCommentCount
     * @param fromStudyRecordRelCount fromStudyRecordRelCount
     * @param pageIndex              pageIndex
     */
    @Override
    public void refreshCourseList(Integer indexId, Integer pageSize, Integer recBySchool, @Nullable String keyword, @Nullable Integer classifyId, Integer orderByLikeCount, @Nullable Integer fromLikeCount, @Nullable Integer fromCommentCount, @Nullable Integer fromStudyRecordRelCount, Integer pageIndex) {
        // Same query as loadCourseList but without showLoading, so no spinner appears; results go
        // to refreshCourseListView instead.
        mModel.loadCourseList(indexId,
                pageSize,
                recBySchool,
                keyword,
                classifyId,
                orderByLikeCount,
                fromLikeCount,
                fromCommentCount,
                fromStudyRecordRelCount,
                pageIndex,
                new CourseContract.loadCourseListCallBack() {
                    @Override
                    public void onCourseListLoaded(List<Course> courseList) {
                        mView.refreshCourseListView(courseList);
                    }

                    @Override
                    public void onDataNotAvailable() {
                        // Failure still calls refreshCourseListView, with an empty list, so that
                        // method runs on both outcomes.
                        mView.refreshCourseListView(new ArrayList<Course>());
                    }
                });
    }


    /**
     * 加载更多
     *
     * @param indexId                lastId
     * @param pageSize               pageSize
     * @param recBySchool            recBySchool
     * @param keyword                keyword
     * @param classifyId             classifyId
     * @param orderByLikeCount       orderByLikeCount
     * @param fromLikeCount          fromLikeCount
     * @param fromCommentCount       fromCommentCount
     * @param fromStudyRecordRelCount fromStudyRecordRelCount
     * @param pageIndex              pageIndex
     */
    @Override
    public void loadMoreCourseList(Integer indexId, Integer pageSize, Integer recBySchool, @Nullable String keyword, @Nullable Integer classifyId, Integer orderByLikeCount, @Nullable Integer fromLikeCount, @Nullable Integer fromCommentCount, @Nullable Integer fromStudyRecordRelCount, Integer pageIndex) {
        // Next-page request with the same forwarding as refresh; the returned page goes to
        // getMoreCourseListView, and the view decides how to combine it with earlier pages.
        mModel.loadCourseList(indexId,
                pageSize,
                recBySchool,
                keyword,
                classifyId,
                orderByLikeCount,
                fromLikeCount,
                fromCommentCount,
                fromStudyRecordRelCount,
                pageIndex,
                new CourseContract.loadCourseListCallBack() {
                    @Override
                    public void onCourseListLoaded(List<Course> courseList) {
                        mView.getMoreCourseListView(courseList);
                    }

                    @Override
                    public void onDataNotAvailable() {
                        // A failed load-more is passed on as an empty page.
                        mView.getMoreCourseListView(new ArrayList<Course>());
                    }
                });
    }

    /**
     * 加载热门课程分类
     *
     * @param recBySchool recBySchool
     * @param topCount    获取的条数
     */
    @Override
    public void loadCourseType(Integer recBySchool, Integer topCount) {
        mView.showLoading();
        // topCount is the number of hot categories to fetch; the model also returns a separate
        // TreeObject alongside the list.
        mModel.loadHotCategory(recBySchool, topCount, new CourseContract.loadHotCategoryCallBack() {
            @Override
            public void onHotCategoryLoaded(List<TreeObject> courseCategoryList, TreeObject treeObject) {
                // The category list and the extra TreeObject reach the view together in one call.
                mView.showHotCategoryView(courseCategoryList, treeObject);
                mView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                // Failure supplies a fresh empty TreeObject as well as an empty list, so neither
                // argument is null.
                mView.showHotCategoryView(new ArrayList<TreeObject>(), new TreeObject());
                mView.hideLoading();
            }
        });
    }


    /**
     * 查看课程分类详情
     *
     * @param courseCategory 热门课程分类
     */
    @Override
    public void loadDeatilCourseCategory(TreeObject courseCategory) {
        // No model call is made: the chosen category goes straight back to the view for
        // navigation.
        mView.toCourseCategoryDetail(courseCategory);
    }


    /**
     * 查看某一门课程的详情
     *
     * @param course 课程
     */
    @Override
    public void loadDetailCourse(Course course) {
        // Works with either constructor: mView is tried first and mSearchView only when mView is
        // null; if neither is set, the call does nothing.
        if(mView != null){
            mView.toCourseDetail(course);
        }else if(mSearchView != null){
            mSearchView.toCourseDetail(course);
        }

    }

    /**
     * 加载热门搜索标签
     */
    @Override
    public void loadHotTags() {
        // Only mSearchView is used here, so this method needs a presenter built with the search
        // constructor.
        mSearchView.showLoading();
        mModel.getHotSearchTags(new CourseContract.getHotSearchTagsCallBack() {
            @Override
            public void onHotSearchTagsLoaded(List<String> tags) {
                mSearchView.showSearchView(tags);
                mSearchView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                // Failure shows an empty tag list instead of leaving the search view without data.
                mSearchView.showSearchView(new ArrayList<String>());
                mSearchView.hideLoading();
            }
        });
    }


    /**
     * 加载搜索课表
     *
     * @param pageIndex              pageIndex
     * @param pageSize               pageSize
     * @param recBySchool            recBySchool
     * @param keyword                keyword
     * @param classifyId             classifyId
     * @param orderByLikeCount       orderByLikeCount
     * @param fromLikeCount          fromLikeCount
     * @param fromCommentCount       fromCommentCount
     * @param fromStudyRecordRelCount fromStudyRecordRelCount
     * @param lastId                 lastId
     */
    @Override
    public void loadSearchCourseList(Integer pageIndex, Integer pageSize, Integer recBySchool, @Nullable String keyword, @Nullable Integer classifyId, Integer orderByLikeCount, @Nullable Integer fromLikeCount, @Nullable Integer fromCommentCount, @Nullable Integer fromStudyRecordRelCount, Integer lastId) {
        // Same loading pattern as loadCourseList, but aimed at the search view.
        mSearchView.showLoading();
        // pageIndex fills the model's first argument and lastId its last, the opposite of the
        // names loadCourseList gives those slots; callers of the three search methods pass them in
        // this order.
        mModel.loadCourseList(pageIndex,
                pageSize,
                recBySchool,
                keyword,
                classifyId,
                orderByLikeCount,
                fromLikeCount,
                fromCommentCount,
                fromStudyRecordRelCount,
                lastId,
                new CourseContract.loadCourseListCallBack() {
                    @Override
                    public void onCourseListLoaded(List<Course> courseList) {
                        // Search results go to showSearchResult rather than to a course-list
                        // method.
                        mSearchView.showSearchResult(courseList);
                        mSearchView.hideLoading();
                    }

                    @Override
                    public void onDataNotAvailable() {
                        // No results and a failed search both reach showSearchResult as an empty
                        // list.
                        mSearchView.showSearchResult(new ArrayList<Course>());
                        mSearchView.hideLoading();
                    }
                });
    }

    /**
     * 刷新搜索课表
     *
     * @param pageIndex              pageIndex
     * @param pageSize               pageSize
     * @param recBySchool            recBySchool
     * @param keyword                keyword
     * @param classifyId             classifyId
     * @param orderByLikeCount       orderByLikeCount
     * @param fromLikeCount          fromLikeCount
     * @param fromCommentCount       fromCommentCount
     * @param fromStudyRecordRelCount fromStudyRecordRelCount
     * @param lastId                 lastId
     */
    @Override
    public void refreshSearchCourseList(Integer pageIndex, Integer pageSize,
                                        Integer recBySchool, @Nullable String keyword,
                                        @Nullable Integer classifyId, Integer orderByLikeCount,
                                        @Nullable Integer fromLikeCount, @Nullable Integer fromCommentCount,
                                        @Nullable Integer fromStudyRecordRelCount, Integer lastId) {
        // Silent refresh of search results, with no spinner; results go to the search view's
        // refreshCourseListView.
        mModel.loadCourseList(pageIndex,
                pageSize,
                recBySchool,
                keyword,
                classifyId,
                orderByLikeCount,
                fromLikeCount,
                fromCommentCount,
                fromStudyRecordRelCount,
                lastId,
                new CourseContract.loadCourseListCallBack() {
                    @Override
                    public void onCourseListLoaded(List<Course> courseList) {
                        mSearchView.refreshCourseListView(courseList);
                    }

                    @Override
                    public void onDataNotAvailable() {
                        mSearchView.refreshCourseListView(new ArrayList<Course>());
                    }
                });
    }


    /**
     * 加载更多搜索课表
     *
     * @param pageIndex              pageIndex
     * @param pageSize               pageSize
     * @param recBySchool            recBySchool
     * @param keyword                keyword
     * @param classifyId             classifyId
     * @param orderByLikeCount       orderByLikeCount
     * @param fromLikeCount          fromLikeCount
     * @param fromCommentCount       fromCommentCount
     * @param fromStudyRecordRelCount fromStudyRecordRelCount
     * @param lastId                 lastId
     */
    @Override
    public void loadMoreSearchCourseList(Integer pageIndex, Integer pageSize, Integer recBySchool, @Nullable String keyword, @Nullable Integer classifyId, Integer orderByLikeCount, @Nullable Integer fromLikeCount, @Nullable Integer fromCommentCount, @Nullable Integer fromStudyRecordRelCount, Integer lastId) {
        // Next page of search results, with the same argument order as loadSearchCourseList.
        mModel.loadCourseList(pageIndex,
                pageSize,
                recBySchool,
                keyword,
                classifyId,
                orderByLikeCount,
                fromLikeCount,
                fromCommentCount,
                fromStudyRecordRelCount,
                lastId,
                new CourseContract.loadCourseListCallBack() {
                    @Override
                    public void onCourseListLoaded(List<Course> courseList) {
                        mSearchView.getMoreCourseListView(courseList);
                    }

                    @Override
                    public void onDataNotAvailable() {
                        // A failed load-more is handed over as an empty page.
                        mSearchView.getMoreCourseListView(new ArrayList<Course>());
                    }
                });
    }
}
