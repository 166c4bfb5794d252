package com.elleza.ztcnative.course;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elleza.ztcnative.course.bean.Course;
import com.elleza.ztcnative.course.bean.CourseDetail;
import com.elleza.ztcnative.course.bean.CoursePartnerExt;
import com.elleza.ztcnative.course.bean.Coursecomment;
import com.elleza.ztcnative.course.bean.CoursecommentView;
import com.elleza.ztcnative.course.bean.Courseexercises;
import com.elleza.ztcnative.course.bean.Coursefile;
import com.elleza.ztcnative.course.bean.Courselesson;
import com.elleza.ztcnative.course.bean.Coursepartner;
import com.elleza.ztcnative.course.bean.PersonCourse;
import com.elleza.ztcnative.course.bean.QuestionView;
import com.elleza.ztcnative.course.bean.Signcoursepartner;
import com.elleza.ztcnative.course.bean.TreeObject;

import java.util.List;

/**
 * Groups the model, callback, view and presenter interfaces of the course screens. Each screen
 * pairs a View with the Presenter of the same prefix, for example CourseDetailView with
 * CourseDetailPresenter.
 */
public class CourseContract {
    /**
     * Data access for the course screens. Every method is void and hands its result to the
     * callback argument, so the result can arrive after the call has returned.
     */
    public interface Model{
        /**
         * 加载课程分类树
         * @param ms_parent 父节点id
         * @param loadCategoryTreeCallback 回调接口
         */
        void loadCategoryTree(Integer ms_parent, @NonNull loadCategoryTreeCallback loadCategoryTreeCallback);
        /**
         * 加载热门课程类别
         * @param categoryId 顶级课程id
         * @param categoryNumber 热门课程个数
         * @param loadHotCategoryCallback 热门课程类别回调
         */
        void loadHotCategory(Integer categoryId, Integer categoryNumber,
                             @NonNull loadHotCategoryCallBack loadHotCategoryCallback);

        /**
         * 加载课程列表
         * @param pageNum 页数
         * @param pageSize 页大小
         * @param ct_id 类别id
         * @param keyword 检索的关键字
         * @param re_type 推荐类型（1-母公司 2-子公司）
         * @param type 课程加载类型（只有搜索关键字为null时有用,(0.热学课程，1.是新课程，2.推荐课程,3:课程浏览量排序,4:课程收藏数量排序('5:课程分值,他需要设置startscore()与endscore()两个值'))
         * @param po_id 身份ID (tbl_v_person_ext.po_id隐藏字段)
         * @param loadCourseListCallBack 回调方法
         */
        void loadCourseList(Integer pageNum, Integer pageSize, Integer ct_id, String keyword, Integer re_type,
                            Integer type, Integer po_id, Integer startScore, Integer endScore, Integer stu_id,
                            loadCourseListCallBack loadCourseListCallBack);
        /**
         * 加载课程详情
         * @param cr_id 课程id
         */
        void loadChapterList(Integer cr_id, loadChapterListCallBack loadChapterListCallBack);
        /**
         * 查询课程留言信息
         * @param cr_id 课程id
         * @param pageNum 页数
         * @param pageSize 页大小
         */
        void loadCourseCommentList(Integer cr_id, Integer pageNum, Integer pageSize,
                                   loadCourseCommentListCallBack loadCourseCommentListCallBack);
        /**
         * 加载课程文件列表
         * @param ccid 课程节点id
         */
        void loadLessonFileList(Integer ccid, loadLessonFileListCallBack loadLessonFileListCallBack);

        /**
         * 子公司签署课程合作协议
         * @param signCoursePartner 实体对象
         * @param signCoursePartnerCallBack 回调
         */
        void signCoursePartner(Signcoursepartner signCoursePartner,signCoursePartnerCallBack signCoursePartnerCallBack);

        /**
         * 获取热门检索标签
         * @param getHotSearchTagsCallBack 回调
         */
        void getHotSearchTags(getHotSearchTagsCallBack getHotSearchTagsCallBack);

    }

    /**
     * Result of Model.loadCategoryTree. onCategoryTreeLoaded receives one TreeObject for the
     * requested parent; onDataNotAvailable is the only other outcome.
     */
    public interface loadCategoryTreeCallback{
        void onCategoryTreeLoaded(TreeObject categoryTree);
        void onDataNotAvailable();
    }
    /**
     * Result of Model.loadHotCategory. The hot list and the root tree arrive together, matching
     * the two arguments of View.showHotCategoryView.
     */
    public interface loadHotCategoryCallBack{
        void onHotCategoryLoaded(List<TreeObject> categoryList, TreeObject rootTree);
        void onDataNotAvailable();
    }

    /**
     * Result of Model.loadCourseList. Model has only this one course-list method, so first loads,
     * refreshes, paging and search all come back through this callback.
     */
    public interface loadCourseListCallBack{
        void onCourseListLoaded(List<Course> courseList);
        void onDataNotAvailable();
    }

    /**
     * Result of Model.loadChapterList, which delivers a whole CourseDetail for the given cr_id.
     */
    public interface loadChapterListCallBack{
        void onChapterListLoaded(CourseDetail courseDetail);
        void onDataNotAvailable();
    }

    /**
     * Result of Model.loadCourseCommentList. Items are CoursecommentView, the display form, not
     * the Coursecomment type that addComment takes.
     */
    public interface loadCourseCommentListCallBack{
        void onCourseCommentListLoaded(List<CoursecommentView> courseCommentList);
        void onDataNotAvailable();
    }

    /**
     * Result of Model.loadLessonFileList for one lesson node, ccid.
     */
    public interface loadLessonFileListCallBack{
        void onLessonFileListLoaded(List<Coursefile> courseFileList);
        void onDataNotAvailable();
    }

    /**
     * Result of Model.signCoursePartner. A false result and onDataNotAvailable are separate
     * outcomes, so an implementer has to handle both.
     */
    public interface signCoursePartnerCallBack{
        void onCoursePartnerSigned(boolean result);
        void onDataNotAvailable();
    }

    /**
     * Delivers the PersonCourse record for a course being studied; the same type is later passed
     * to recordStudyCourse and loadLastLessonFile.
     */
    public interface studyCourseCallBack{
        void onCourseStudyed(PersonCourse personCourse);
        void onDataNotAvailable();
    }

    /**
     * A false result and onDataNotAvailable are distinct outcomes of recording study progress.
     */
    public interface recordStudyCourseCallBack{
        void onStudyCourseRecorded(boolean result);
        void onDataNotAvailable();
    }

    /**
     * A false result and onDataNotAvailable are distinct outcomes of adding a comment.
     */
    public interface addCommentCallBack{
        void onCommentAdded(boolean result);
        void onDataNotAvailable();
    }

    /**
     * Result of Model.getHotSearchTags. Tags are plain strings, the same type that
     * CourseSearchView.showSearchView takes.
     */
    public interface getHotSearchTagsCallBack{
        void onHotSearchTagsLoaded(List<String> tags);
        void onDataNotAvailable();
    }

    /**
     * Unlike the other callbacks, the failure method here is onCourseExamNotAvailable, so a class
     * that handles several callbacks needs a separate failure handler for exams.
     */
    public interface CourseExamCallbacks{
        void onCourseExamLoaded(List<QuestionView> questionViewList);
        void onCourseExamNotAvailable();
    }

    /**
     * View of the main course screen. The three course-list methods share one signature, so the
     * method chosen is what separates a first load, a refresh and a further page.
     */
    public interface View extends BaseView{
        void toCourseCategoryDetail(TreeObject categoryTree);
        void showHotCategoryView(List<TreeObject> categoryList,TreeObject rootTree);
        void showCourseListView(List<Course> courseList);
        void toCourseDetail(Course course);
        void refreshCourseListView(List<Course> courseList);
        void getMoreCourseListView(List<Course> courseList);
    }
    /**
     * Presenter of the main course screen. The list methods take the Model.loadCourseList
     * arguments without the callback. pageNum starts at 1, and startScore and endScore only matter
     * when type is 5. In loadCourseType, keyword is an Integer, unlike the String keyword of the
     * list methods.
     */
    public interface Presenter extends BasePresenter{
        /**
         * 子类别查询方法
         * @param ct_id 父类别id,#ttop#获取顶层类别
         * @param keyword 检索关键字
         */
        void loadCourseType(Integer ct_id, Integer keyword);
        /**
         * 课程类别详情查询方法
         * @param categoryTree
         */
        void loadDeatilCourseCategory(TreeObject categoryTree);
        /**
         * 课程列表查询方法
         * @param pageNum 页数,从1开始
         * @param pageSize 每页课程数
         * @param ct_id 课程类别id
         * @param keyword 检索关键字
         * @param re_type 推荐类型（1-母公司 2-子公司）
         * @param type 课程加载类型（只有搜索关键字为null时有用,(0.热学课程，1.是新课程，2.推荐课程,3:课程浏览量排序,4:课程收藏数量排序('5:课程分值,他需要设置startscore()与endscore()两个值'))
         * @param po_id 身份ID (tbl_v_person_ext.po_id隐藏字段)
         */
        void loadCourseList(Integer pageNum, Integer pageSize, Integer ct_id, @Nullable String keyword, @Nullable Integer re_type,
                            Integer type, @Nullable Integer po_id, @Nullable Integer startScore, @Nullable Integer endScore,
                            Integer stu_id);
        /**
         * 刷新课程列表
         * @param pageNum 页数,从1开始
         * @param pageSize 每页课程数
         * @param ct_id 课程类别id
         * @param keyword 检索关键字
         * @param re_type 推荐类型（1-母公司 2-子公司）
         * @param type 课程加载类型（只有搜索关键字为null时有用,(0.热学课程，1.是新课程，2.推荐课程,3:课程浏览量排序,4:课程收藏数量排序('5:课程分值,他需要设置startscore()与endscore()两个值'))
         * @param po_id 身份ID (tbl_v_person_ext.po_id隐藏字段)
         */
        void refreshCourseList(Integer pageNum, Integer pageSize, Integer ct_id, @Nullable String keyword, @Nullable Integer re_type,
                            Integer type, @Nullable Integer po_id, @Nullable Integer startScore, @Nullable Integer endScore,
                            Integer stu_id);

        /**
         * 加载更多课程
         * @param pageNum 页数,从1开始
         * @param pageSize 每页课程数
         * @param ct_id 课程类别id
         * @param keyword 检索关键字
         * @param re_type 推荐类型（1-母公司 2-子公司）
         * @param type 课程加载类型（只有搜索关键字为null时有用,(0.热学课程，1.是新课程，2.推荐课程,3:课程浏览量排序,4:课程收藏数量排序('5:课程分值,他需要设置startscore()与endscore()两个值'))
         * @param po_id 身份ID (tbl_v_person_ext.po_id隐藏字段)
         */
        void loadMoreCourseList(Integer pageNum, Integer pageSize, Integer ct_id, @Nullable String keyword, @Nullable Integer re_type,
                                Integer type, @Nullable Integer po_id, @Nullable Integer startScore, @Nullable Integer endScore,
                                Integer stu_id);
        /**
         * 加载详情课程
         * @param course
         */
        void loadDetailCourse(Course course);

        /**
         * 加载热门检索标签，查询内容生成
         */
        void loadHotTags();
        /**
         * 课程搜索
         * @param pageNum 页数,从1开始
         * @param pageSize 每页课程数
         * @param ct_id 课程类别id
         * @param keyword 检索关键字
         * @param re_type 推荐类型（1-母公司 2-子公司）
         * @param type 课程加载类型（只有搜索关键字为null时有用,(0.热学课程，1.是新课程，2.推荐课程,3:课程浏览量排序,4:课程收藏数量排序('5:课程分值,他需要设置startscore()与endscore()两个值'))
         * @param po_id 身份ID (tbl_v_person_ext.po_id隐藏字段)
         */
        void loadSearchCourseList(Integer pageNum, Integer pageSize, Integer ct_id, @Nullable String keyword, @Nullable Integer re_type,
                            Integer type, @Nullable Integer po_id, @Nullable Integer startScore, @Nullable Integer endScore,
                            Integer stu_id);

        /**
         * 加载更多课程
         * @param pageNum 页数,从1开始
         * @param pageSize 每页课程数
         * @param ct_id 课程类别id
         * @param keyword 检索关键字
         * @param re_type 推荐类型（1-母公司 2-子公司）
         * @param type 课程加载类型（只有搜索关键字为null时有用,(0.热学课程，1.是新课程，2.推荐课程,3:课程浏览量排序,4:课程收藏数量排序('5:课程分值,他需要设置startscore()与endscore()两个值'))
         * @param po_id 身份ID (tbl_v_person_ext.po_id隐藏字段)
         */
        void loadMoreSearchCourseList(Integer pageNum, Integer pageSize, Integer ct_id, @Nullable String keyword, @Nullable Integer re_type,
                                Integer type, @Nullable Integer po_id, @Nullable Integer startScore, @Nullable Integer endScore,
                                Integer stu_id);

        /**
         * 刷新搜索课程列表
         * @param pageNum 页数,从1开始
         * @param pageSize 每页课程数
         * @param ct_id 课程类别id
         * @param keyword 检索关键字
         * @param re_type 推荐类型（1-母公司 2-子公司）
         * @param type 课程加载类型（只有搜索关键字为null时有用,(0.热学课程，1.是新课程，2.推荐课程,3:课程浏览量排序,4:课程收藏数量排序('5:课程分值,他需要设置startscore()与endscore()两个值'))
         * @param po_id 身份ID (tbl_v_person_ext.po_id隐藏字段)
         */
        void refreshSearchCourseList(Integer pageNum, Integer pageSize, Integer ct_id, @Nullable String keyword, @Nullable Integer re_type,
                                     Integer type, @Nullable Integer po_id, @Nullable Integer startScore, @Nullable Integer endScore,
                                     Integer stu_id);
    }

    /**
     * View of the search screen. showSearchView takes the hot tags; the other list methods take
     * search results.
     */
    public interface CourseSearchView extends BaseView{
        void showSearchView(List<String> tags);
        void showSearchResult(List<Course> courseList);
        void refreshCourseListView(List<Course> courseList);
        void getMoreCourseListView(List<Course> courseList);
        void toCourseDetail(Course course);
    }

    /**
     * View of one category's course list. It has the same list methods as View but no category or
     * hot-category methods.
     */
    public interface CourseCategoryDetailView extends BaseView{
        void getMoreCourseListView(List<Course> courseList);
        void showCourseListView(List<Course> courseList);
        void refreshCourseListView(List<Course> courseList);
        void toCourseDetail(Course course);
    }
    /**
     * Same list arguments as Presenter, limited to one category through ct_id.
     */
    public interface CourseCategoryDetailPresenter extends BasePresenter{
        /**
         * 课程列表查询方法
         * @param pageNum 页数,从1开始
         * @param pageSize 每页课程数
         * @param ct_id 课程类别id
         * @param keyword 检索关键字
         * @param re_type 推荐类型（1-母公司 2-子公司）
         * @param type 课程加载类型（只有搜索关键字为null时有用,(0.热学课程，1.是新课程，2.推荐课程,3:课程浏览量排序,4:课程收藏数量排序('5:课程分值,他需要设置startscore()与endscore()两个值'))
         * @param po_id 身份ID (tbl_v_person_ext.po_id隐藏字段)
         */
        void loadCourseList(Integer pageNum, Integer pageSize, Integer ct_id, @Nullable String keyword, @Nullable Integer re_type,
                            Integer type, @Nullable Integer po_id, @Nullable Integer startScore, @Nullable Integer endScore,
                            Integer stu_id);

        /**
         * 加载更多课程
         * @param pageNum 页数,从1开始
         * @param pageSize 每页课程数
         * @param ct_id 课程类别id
         * @param keyword 检索关键字
         * @param re_type 推荐类型（1-母公司 2-子公司）
         * @param type 课程加载类型（只有搜索关键字为null时有用,(0.热学课程，1.是新课程，2.推荐课程,3:课程浏览量排序,4:课程收藏数量排序('5:课程分值,他需要设置startscore()与endscore()两个值'))
         * @param po_id 身份ID (tbl_v_person_ext.po_id隐藏字段)
         */
        void loadMoreCourseList(Integer pageNum, Integer pageSize, Integer ct_id, @Nullable String keyword, @Nullable Integer re_type,
                               Integer type, @Nullable Integer po_id, @Nullable Integer startScore, @Nullable Integer endScore,
                               Integer stu_id);

        /**
         * 加载详情课程
         * @param course
         */
        void loadDetailCourse(Course course);

        /**
         * 刷新课程列表
         * @param pageNum 页数,从1开始
         * @param pageSize 每页课程数
         * @param ct_id 课程类别id
         * @param keyword 检索关键字
         * @param re_type 推荐类型（1-母公司 2-子公司）
         * @param type 课程加载类型（只有搜索关键字为null时有用,(0.热学课程，1.是新课程，2.推荐课程,3:课程浏览量排序,4:课程收藏数量排序('5:课程分值,他需要设置startscore()与endscore()两个值'))
         * @param po_id 身份ID (tbl_v_person_ext.po_id隐藏字段)
         */
        void refreshCourseList(Integer pageNum, Integer pageSize, Integer ct_id, @Nullable String keyword, @Nullable Integer re_type,
                               Integer type, @Nullable Integer po_id, @Nullable Integer startScore, @Nullable Integer endScore,
                               Integer stu_id);
    }
    /**
     * position is the child index clicked inside the parent, or -1 when the parent itself was
     * chosen.
     */
    public interface CourseCategoryAllView extends BaseView{
        void showCourseCategoryDetail(TreeObject treeObject,Integer position);
    }
    /**
     * Callers pass the parent tree and either a child index of 0 or more, or -1 for the parent
     * itself; CourseCategoryListAdapter sends -1 and CourseCategoryAllGvAdapter sends grid
     * positions.
     */
    public interface CourseCategoryAllPresenter extends BasePresenter{
        /**
         * 子类别查询方法
         * @param page 课程树对象
         * @param position 父分类项
         */
        void loadDeatilCourseCategory(TreeObject page, Integer position);
    }

    /**
     * The lesson list and a lesson's files are shown separately. showLessonFileView also receives
     * the Courselesson the files belong to.
     */
    public interface CourseLessonView extends BaseView{
        void showLessonView(List<Courselesson> lessonList);
        void showLessonFileView(List<Coursefile> coursefileList, Courselesson courselesson);
    }
    /**
     * Lesson presenter. The first-file lookup uses a lesson id, while the last-file lookup uses a
     * course id plus the learner's PersonCourse.
     */
    public interface CourseLessonPresenter extends BasePresenter{
        /**
         * 获得章节视图
         * @param courseDetail 课程详情
         */
        void loadCourseLesson(CourseDetail courseDetail);

        /**
         * 加载第一个课件查询
         * @param courselessonId
         */
        void loadFirstLessonFile(Integer courselessonId);

        /**
         * 加载最后一个课件查询
         * @param courseId 课程id
         * @param personCourse 课程工具类
         */
        void loadLastLessonFile(Integer courseId, PersonCourse personCourse);

        /**
         * 记录课程学习情况
         * @param studyCourse 课程工具类
         */
        void recordStudyCourse(PersonCourse studyCourse);

        /**
         * 加载课件查询
         * @param courselesson
         */
        void loadLessonFile(Courselesson courselesson);
    }
    /**
     * Loads the exercises of the course held in the given CourseDetail.
     */
    public interface CourseTaskPresenter extends BasePresenter{
        /**
         * 获得测试视图
         * @param page 课程详情
         */
        void loadCourseTask(CourseDetail page);
    }

    /**
     * Receives the exercise list taken from that course.
     */
    public interface CourseTaskView extends BaseView{
        void showTaskView(List<Courseexercises> courseexercisesList);
    }

    /**
     * exam_id is a primitive int, unlike the Integer ids elsewhere, so unboxing a null Integer
     * into it throws NullPointerException.
     */
    public interface CourseExamPresenter extends BasePresenter{
        /**
         * 加载试卷列表方法
         * @param exam_id 试卷id
         */
        void loadCourseExam(int exam_id);
    }

    /**
     * Receives the questions of one exam.
     */
    public interface CourseExamView extends BaseView{
        void showExamView(List<QuestionView> questionViewList);
    }

    /**
     * Partner-signing presenter. The view is built from a CourseDetail; signing itself takes a
     * Signcoursepartner.
     */
    public interface CoursePartnerSignPresenter extends BasePresenter{
        /**
         * 获得子公司签署view界面
         * @param page 课程详情
         */
        void loadCoursePartnerSign(CourseDetail page);

        /**
         * 签署课程合作协议，解除某个课程的合作状态
         * (1 、签署按钮点击后，弹框提醒：是否确认，点击是，然后提交签署信息
         * 2、页面刷新（包括导航栏变换）)
         * @param signCoursepartner
         */
        void signCoursePartner(Signcoursepartner signCoursepartner);
    }

    /**
     * The message-taking methods run before and after signing; showCoursePartnerSignView takes
     * both the signing record and the partner extension.
     */
    public interface CoursePartnerSignView extends BaseView{
        void showCoursePartnerSignView(Signcoursepartner sp, CoursePartnerExt cp);
        /**
         * 签署课程合作协议前
         * @param message 提示
         */
        void beforeSignCoursePartner(String message);
        /**
         * 签署课程合作协议后
         * @param message 提示
         */
        void afterSignCoursePartner(String message);
    }

    /**
     * Loads course info from a CourseDetail for CourseInfoView.
     */
    public interface CourseInfoPresenter extends BasePresenter{
        void loadCourseInfo(CourseDetail page);
    }

    /**
     * Receives the course together with its Coursepartner record.
     */
    public interface CourseInfoView extends BaseView{
        void showCourseInfoView(Course course, Coursepartner coursepartner);
    }

    /**
     * Comment presenter. Load, refresh and load-more take the same cr_id, pageNum and pageSize,
     * and doZan's po_id is either a unit id or a person id.
     */
    public interface CourseCommentPresenter extends BasePresenter{
        /**
         * 加载课程留言数据
         * @param cr_id 课程id
         * @param pageNum 页数
         * @param pageSize 页大小
         */
        void loadCourseComment(Integer cr_id, Integer pageNum, Integer pageSize);

        /**
         * 课程留言点赞
         * @param coid 课程留言id
         * @param po_id 如果是单位点赞则是单位id，如果是个人点赞则是po_id隐藏字段
         */
        void doZan(Integer coid, Integer po_id);

        /**
         * 刷新课程留言数据
         * @param cr_id 课程id
         * @param pageNum 页数
         * @param pageSize 页大小
         */
        void refreshCourseCommentList(Integer cr_id, Integer pageNum, Integer pageSize);

        /**
         * 加载更多课程留言数据
         * @param cr_id 课程id
         * @param pageNum 页数
         * @param pageSize 页大小
         */
        void loadMoreCourseCommentList(Integer cr_id, Integer pageNum, Integer pageSize);

        /**
         * 添加课程留言信息
         * @param coursecomment
         */
        void addComment(Coursecomment coursecomment);
    }

    /**
     * Load, refresh and load-more each get their own method. Liking and adding report only a
     * boolean, and showMessage carries text for the user.
     */
    public interface CourseCommentView extends BaseView{
        void showCommentView(List<CoursecommentView> coursecommentViewList);
        void refreshCourseCommentListView(List<CoursecommentView> coursecommentViewList);
        void getMoreCourseCommentListView(List<CoursecommentView> coursecommentViewList);
        void afterZan(boolean result);
        void showMessage(String message);
        void afterCommentAdded(boolean result);
    }

    /**
     * Course detail presenter. doCollect toggles the collected state, so the same call both
     * collects and uncollects.
     */
    public interface CourseDetailPresenter extends BasePresenter{
        /**
         * 课程详情查询
         * @param cr_id 课程id
         */
        void loadCourseDetail(Integer cr_id);
        /**
         * 收藏/取消收藏课程
         * @param stu_id 学员id
         * @param cr_id 课程id
         */
        void doCollect(Integer stu_id, Integer cr_id);
        /**
         * 学习课程
         * @param cr_id 课程id
         */
        void studyCourse(Integer cr_id);
    }

    /**
     * showLessonFileView here pairs files with a PersonCourse, unlike CourseLessonView, which
     * pairs them with a Courselesson.
     */
    public interface CourseDetailView extends BaseView{
        void showCourseDetail(CourseDetail courseDetail);
        void afterCollect(boolean result);
        void showCourseStudy(PersonCourse personCourse);
        void showLessonFileView(List<Coursefile> coursefileList, PersonCourse personCourse);
    }

}
