/*
 * Shows the comments of one course in a pull-to-refresh list and lets the user post a comment and
 * toggle a like. onCreateView wires the views, creates the presenter and requests the first page.
 * The presenter replies through showCommentView, refreshCourseCommentListView,
 * getMoreCourseCommentListView, afterCommentAdded and afterZan. Posting goes through a popup whose
 * submit button builds mComment, which afterCommentAdded appends to the list on success. Liking is
 * optimistic: onClick flips the icon and mZanFlag before the request, and afterZan either stores
 * the new state in the local study record or flips both back.
 */
package com.elleza.ztcnative.course.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.sqlite.ZtcDatabaseHelper;
import com.elleza.ztcnative.common.ui.BasePopupWindow;
import com.elleza.ztcnative.common.ui.OnRefreshListener;
import com.elleza.ztcnative.common.ui.ProgressLoadingDialog;
import com.elleza.ztcnative.common.ui.RefreshListView;
import com.elleza.ztcnative.common.util.MyDate;
import com.elleza.ztcnative.common.util.UserDetail;
import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.adpter.CourseCommentAdapter;
import com.elleza.ztcnative.course.bean.Course;
import com.elleza.ztcnative.course.bean.CoursecommentView;
import com.elleza.ztcnative.course.bean.PersonCourse;
import com.elleza.ztcnative.course.model.Constants;
import com.elleza.ztcnative.course.model.CourseModel;
import com.elleza.ztcnative.course.presenter.CourseCommentPresenter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseCommentFragment extends Fragment implements CourseContract.CourseCommentView,
        View.OnClickListener, OnRefreshListener {
    /**
     * Course whose comments are shown. Every request and the local like lookup use its id.
     */
    private Course mCourse;
    private Context mContext;
    private RefreshListView mListView;//评论列表
    private CourseCommentAdapter mCourseCommentAdapter;
    private CourseContract.CourseCommentPresenter mPresenter;
    private ProgressLoadingDialog mProgress;
    private ImageView mCommentListNoData;
    /**
     * Last comment of the newest page, which onLoadingMore uses as its paging cursor.
     */
    private CoursecommentView mLastCoursecomment;
    /**
     * Comment built on submit. It is kept so that afterCommentAdded can append this same object
     * once the presenter reports success.
     */
    private CoursecommentView mComment;//评论对象
    private TextView mTextViewContent;//评论输入框
    private ImageView mImageViewZan;//点赞
    private BasePopupWindow mCommetnPopupWindow;
    /**
     * Local database of per-user study records. The like state is read from it and written back to
     * it.
     */
    private ZtcDatabaseHelper mHelper;
    private EditText mEditTextComment;//评论输入
    private PersonCourse mPersonCourse;
    /**
     * The like state is assumed unset until showCommentZan reads the local record.
     */
    private Integer mZanFlag = Constants.Course_IsLike_No;

    /**
     * The course is stored as a serializable argument under "data". onCreateView calls getId() on
     * it at once, so the fragment must be built here with a non-null course.
     */
    public static CourseCommentFragment newInstance(Course course) {
        CourseCommentFragment fragment = new CourseCommentFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", course);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_course_comment, container, false);
        mListView = (RefreshListView) view.findViewById(R.id.lv_course_comment_list);
        mListView.setOnRefreshListener(this);
        mCommentListNoData = (ImageView) view.findViewById(R.id.iv_comment_list_nodata);
        mTextViewContent = (TextView) view.findViewById(R.id.et_course_comment_content);
        mTextViewContent.setOnClickListener(this);
        mImageViewZan = (ImageView) view.findViewById(R.id.iv_course_comment_zan);
        mImageViewZan.setOnClickListener(this);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.popupwindow_comment, null);
        mEditTextComment = (EditText) popupView.findViewById(R.id.et_content);
        Bundle bundle = getArguments();
        mContext=getActivity();
        mCourse = bundle == null ? null : (Course) bundle.getSerializable("data");
        CourseModel courseModel = new CourseModel(getActivity());
        mPresenter = new CourseCommentPresenter(courseModel, this);
        // Requests the first page with a null cursor and the course's id.
        mPresenter.loadCourseComment(null, Constants.Course_ListView_PageSize, mCourse.getId());
        //初始化本地数据库
        mHelper = new ZtcDatabaseHelper(getActivity());
        return view;
    }

    /**
     * 评论listener
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_course_comment_submit:
                    // Fills the comment locally with the current user's name and photo and the
                    // present time in "yyyy-MM-dd HH:mm:ss" form. This lets the list show it on
                    // success without reloading.
                    UserDetail userDetail = new UserDetail(mContext);
                    mComment = new CoursecommentView();
                    mComment.setCreateName(userDetail == null ? "" : userDetail.getUserRealName());
                    mComment.setCreatePhoto(userDetail == null ? "" : userDetail.getUserPhoto());
                    mComment.setCreateTimeStr(MyDate.Data2String(new Date(), "yyyy-MM-dd HH:mm:ss"));
                    // The text is taken from the popup's input at the moment submit is pressed.
                    mComment.setContent(mCommetnPopupWindow.getContent());
                    mComment.setCourseId(mCourse.getId());
                    mPresenter.addComment(mComment);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 展示评论列表信息
     *
     * @param coursecommentList 评论列表
     */
    @Override
    public void showCommentView(List<CoursecommentView> coursecommentList) {
        if (coursecommentList == null || coursecommentList.size() == 0) {
            //展示评论暂无数据图片
            mListView.setVisibility(View.GONE);
            mCommentListNoData.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mCommentListNoData.setVisibility(View.GONE);
        }
        // A null list is replaced by an empty one so that afterCommentAdded and refresh can later
        // add to and clear the adapter's list.
        mCourseCommentAdapter = new CourseCommentAdapter(coursecommentList == null ? new ArrayList<CoursecommentView>() : coursecommentList);
        //展示评论列表
        mListView.setAdapter(mCourseCommentAdapter);
        mLastCoursecomment = coursecommentList != null && coursecommentList.size() > 0 ? coursecommentList.get(coursecommentList.size() - 1) : new CoursecommentView();
        // The like state is read again after each full load, and refresh does the same.
        showCommentZan();
    }

    /**
     * 展示点赞信息
     */
    private void showCommentZan() {
        UserDetail userDetail = new UserDetail(getActivity());
        // Looks up the local study record by user id and course id. If none exists, the icon and
        // mZanFlag keep their current values.
        mPersonCourse = mHelper.queryStudyCourse(userDetail.getUserId(), mCourse.getId());
        if (null != mPersonCourse) {
            if (mPersonCourse.getIsLike() == Constants.Course_IsLike_Yes) {
                //点赞了
                mImageViewZan.setBackgroundResource(R.drawable.zan_d);
                mZanFlag = Constants.Course_IsLike_Yes;
            } else {
                mImageViewZan.setBackgroundResource(R.drawable.zan);
                mZanFlag = Constants.Course_IsLike_No;
            }
        }
    }

    @Override
    public void showMessage(String message) {
        Toast toastStart = Toast.makeText(getActivity(), message,
                Toast.LENGTH_SHORT);
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.show();
    }

    @Override
    public void afterCommentAdded(boolean isSuccess) {
        if (isSuccess) {
            // This is the first comment on an empty list. The list has to be made visible because
            // the no-data image was showing.
            if (mCourseCommentAdapter.getmCoursecommentList() == null ||
                    mCourseCommentAdapter.getmCoursecommentList().size() == 0) {
                //切换成评论列表
                mListView.setVisibility(View.VISIBLE);
                mCommentListNoData.setVisibility(View.GONE);
            }
            //添加评论数据
            mCourseCommentAdapter.getmCoursecommentList().add(mComment);
            mCourseCommentAdapter.notifyDataSetChanged();
            mCommetnPopupWindow.dismiss();
            // Scrolls to the end of the list, where the new comment now sits.
            mListView.setSelection(mListView.getCount() - 1);
            showMessage("发布成功");
        } else {
            showMessage("发布失败");
        }
    }

    @Override
    public void afterZan(boolean isSuccess) {
        if (isSuccess) {
            // mZanFlag already holds the requested state, set in onClick before the reply arrived.
            // On success that state is written to the local study record, when one exists.
            mPersonCourse = mHelper.queryStudyCourse(new UserDetail(mContext).getUserId(), mCourse.getId());
            // mZanFlag decides which message to show and which state to store. For example, a tap
            // from unliked set it to Yes, so success records Yes.
            if (mZanFlag == Constants.Course_IsLike_Yes) {
                //点赞成功
                if (mPersonCourse != null) mPersonCourse.setIsLike(Constants.Course_IsLike_Yes);
                showMessage("点赞成功");
            } else {
                //取消点赞
                if (mPersonCourse != null) mPersonCourse.setIsLike(Constants.Course_IsLike_No);
                showMessage("取消点赞");
            }
            // The record is written back only when one exists. Without a record, nothing is saved
            // locally.
            if (mPersonCourse != null) mHelper.updateCourseStudy(mPersonCourse);
        } else {
            // On failure mZanFlag still holds the requested state. Yes therefore means a like
            // failed, and the icon goes back to unliked.
            if (mZanFlag == Constants.Course_IsLike_Yes) {
                //点赞失败
                showMessage("点赞失败");
                // The icon and mZanFlag go back to their state before the tap.
                mImageViewZan.setBackgroundResource(R.drawable.zan);
                mZanFlag = Constants.Course_IsLike_No;
            } else {
                //取消点赞失败
                showMessage("取消点赞失败");
                mImageViewZan.setBackgroundResource(R.drawable.zan_d);
                mZanFlag = Constants.Course_IsLike_Yes;
            }
        }
    }

    @Override
    public void refreshCourseCommentListView(List<CoursecommentView> coursecommentList) {
        if (coursecommentList == null || coursecommentList.size() == 0) {
            mListView.setVisibility(View.GONE);
            mCommentListNoData.setVisibility(View.VISIBLE);
            mCourseCommentAdapter.getmCoursecommentList().clear();
            mCourseCommentAdapter.notifyDataSetChanged();
        } else {
            //换成评论列表
            mListView.setVisibility(View.VISIBLE);
            mCommentListNoData.setVisibility(View.GONE);
            // The list is refilled in place. An empty refresh shows the no-data image and
            // empties the adapter.
            mCourseCommentAdapter.getmCoursecommentList().clear();
            mCourseCommentAdapter.getmCoursecommentList().addAll(coursecommentList);
            mCourseCommentAdapter.notifyDataSetChanged();
        }
        // An empty refresh resets the cursor to a blank comment. A non-empty refresh points the
        // cursor at its last entry.
        mLastCoursecomment = coursecommentList != null && coursecommentList.size() > 0 ? coursecommentList.get(coursecommentList.size() - 1) : new CoursecommentView();
        // Closes the header opened by onDownPullRefresh. The like icon is then read again from the
        // local record.
        mListView.hideHeaderView();
        showCommentZan();
    }

    @Override
    public void getMoreCourseCommentListView(List<CoursecommentView> coursecommentList) {
        //换成评论列表
        mListView.setVisibility(View.VISIBLE);
        mCommentListNoData.setVisibility(View.GONE);
        // A null page is skipped. An empty or null page keeps the previous cursor, so the next
        // load-more asks from the same place.
        if (coursecommentList != null) mCourseCommentAdapter.getmCoursecommentList().addAll(coursecommentList);
        mCourseCommentAdapter.notifyDataSetChanged();
        mListView.hideFooterView();
        mLastCoursecomment = coursecommentList != null && coursecommentList.size() > 0 ? coursecommentList.get(coursecommentList.size() - 1) : mLastCoursecomment;
    }

    @Override
    public void showLoading() {
        // The dialog is built once and reused. Back can cancel it, but touches outside it cannot.
        if (mProgress == null) {
            mProgress = new ProgressLoadingDialog(mContext);
            mProgress.setCancelable(true);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();
    }

    @Override
    public void hideLoading() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_course_comment_content:
                //发布评论
                //实例化popupwindow
                mCommetnPopupWindow = new BasePopupWindow(getActivity(), onClickListener);
                mCommetnPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.iv_course_comment_zan:
                //点赞
                if (mZanFlag == Constants.Course_IsLike_Yes) {
                    mImageViewZan.setBackgroundResource(R.drawable.zan);
                    mPresenter.doZan(mCourse.getId(), Constants.Course_IsLike_No);
                    mZanFlag = Constants.Course_IsLike_No;
                } else {
                    mImageViewZan.setBackgroundResource(R.drawable.zan_d);
                    mPresenter.doZan(mCourse.getId(), Constants.Course_IsLike_Yes);
                    mZanFlag = Constants.Course_IsLike_Yes;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDownPullRefresh() {
        //刷新评论列表
        mListView.showHeaderView();
        // The null cursor reloads from the first page.
        mPresenter.refreshCourseCommentList(null, Constants.Course_ListView_PageSize, mCourse.getId());
    }

    @Override
    public void onLoadingMore() {
        // The cursor is the id of the last comment received. After an empty full load or refresh,
        // it is the id of a blank CoursecommentView.
        Integer lastId = mLastCoursecomment.getId();
        mPresenter.loadMoreCourseCommentList(lastId, Constants.Course_ListView_PageSize, mCourse.getId());
    }
}
