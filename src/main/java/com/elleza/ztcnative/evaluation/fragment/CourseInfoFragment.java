/*
 * Shows one course's details to the user and lets them comment on the course, open its attached
 * files, and (for non-students) delete the course. The view is built in onCreateView; on each
 * onStart, initData requests the course from the server while getExtraFromIntent fills the header
 * from the launching Intent's extras. The server reply fills the intro text, the comment area and
 * mResources. The grid's adapter and the click listener both read mResources, so a grid position
 * maps straight to a Resource. The submit, resource and delete handlers then call
 * HttpEvaluationInterface or ToActivity and check getActivity() in callbacks, since replies can
 * arrive after the fragment is detached.
 */
package com.elleza.ztcnative.evaluation.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.videocontroll.ToActivity;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.evaluation.adapter.CourseResourceAdapter;
import com.elleza.ztcnative.evaluation.http.HttpEvaluationInterface;
import com.elleza.ztcnative.evaluation.model.Resource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseInfoFragment extends Fragment {

    // controls
    private GridView mGridView;
    private TextView mCourseNameText;
    private ImageView mPhotoView;
    private RadioGroup mRadioGroup;
    private EditText mEditText;
    private Button mSubmitButton;

    /**
     * Whether file-level comments are allowed, passed to the player on each resource click; it
     * stays true until the course reply overwrites it, so a click before that reply uses true.
     */
    private boolean isCanFiledComment = true;

    // data
    private int courseId;
    private List<Resource> mResources = new ArrayList<>();
    /**
     * Id sent to teacherDeleteCourse, read from its own "deleteId" extra, separate from courseId.
     */
    private int deleteId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_comment_course_info, container, false);

        mResources = new ArrayList<>();

        TextView backText = (TextView) view.findViewById(R.id.course_info_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActivity().finish();

            }
        });

        TextView deleteText = (TextView) view.findViewById(R.id.course_info_delete);
        // Only non-student users see the delete action; the listener is still attached either way
        // but is unreachable while the view is GONE.
        if (!UtilFunction.isStudent(getActivity())) {
            deleteText.setVisibility(View.VISIBLE);
        } else {
            deleteText.setVisibility(View.GONE);
        }

        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                deleteCourse();
            }
        });

        mSubmitButton = (Button) view.findViewById(R.id.course_info_evaluate_button);
        // submitListener and resourceListener are field initializers, so they already exist by the
        // time onCreateView attaches them.
        mSubmitButton.setOnClickListener(this.submitListener);

        mGridView = (GridView) view.findViewById(R.id.course_info_resource);
        mGridView.setOnItemClickListener(resourceListener);

        mCourseNameText = (TextView) view.findViewById(R.id.course_info_courseName);
        mPhotoView = (ImageView) view.findViewById(R.id.course_info_photo);

        mRadioGroup = (RadioGroup) view.findViewById(R.id.course_info_radioGroup);

        mEditText = (EditText) view.findViewById(R.id.course_info_edit);

        return view; }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every onStart, so returning to this screen re-fetches the course; initData's
        // success handler clears mResources first so files are not listed twice.
        this.initData();

        this.getExtraFromIntent();
    }

    @SuppressLint("SetTextI18n")
    private void getExtraFromIntent() {

        Intent intent = getActivity().getIntent();

        courseId = intent.getIntExtra("id", 0);
        deleteId = intent.getIntExtra("deleteId", 0);

        String courseName = intent.getStringExtra("courseName");
        mCourseNameText.setText(courseName);

        // The Handler is created on the calling thread, here the main thread, so the download can
        // post the image back to the UI.
        HttpDownload httpDownload = new HttpDownload(new Handler());
        httpDownload.setImageFromUrl(mPhotoView, intent.getStringExtra("teacherPhoto"), false);

        TextView courseTeacherText = (TextView) getActivity().findViewById(R.id.course_info_teacherName);
        courseTeacherText.setText("讲师：" + intent.getStringExtra("teacherName"));

        TextView timeText = (TextView) getActivity().findViewById(R.id.course_info_time_text);
        timeText.setText("日期：" + intent.getStringExtra("date"));

        TextView addressText = (TextView) getActivity().findViewById(R.id.course_info_location_text);
        addressText.setText("地点：" + intent.getStringExtra("address"));

        TextView weekText = (TextView) getActivity().findViewById(R.id.course_info_week_text);
        weekText.setText("周次：" + intent.getStringExtra("week"));

        TextView sectionText = (TextView) getActivity().findViewById(R.id.course_info_lesson_text);
        sectionText.setText("节次：" + intent.getStringExtra("section"));

        TextView classText = (TextView) getActivity().findViewById(R.id.course_info_lesson_class);
        classText.setText("授课班级：" + intent.getStringExtra("teachingClass"));
    }

    /**
     * The reply must be a JSON string holding memo, TeachingFileComment, TeachingComment, comment
     * and files; a missing key makes the JSONObject getters throw JSONException out of onSuccess.
     */
    private void initData() {

        Intent intent = getActivity().getIntent();

        HttpEvaluationInterface.getInstance(getActivity()).getSingleCourse(intent.getIntExtra("id", 0), new HttpCallbacks() {
            @Override
            public void onSuccess(Object object) throws JSONException {

                // The reply may arrive after the user has left; without this check getActivity()
                // calls below would hit null.
                if (getActivity() == null) {
                    return;
                }
                mResources.clear();

                JSONObject jsonObject = new JSONObject((String) object);

                String memo = jsonObject.getString("memo");
                // A memo shorter than 5 characters is replaced by a placeholder, e.g. "abc" (3)
                // shows the placeholder while "hello" (5) is shown as is.
                memo = "简介 : " + (memo.length() < 5 ? "暂无" : memo);
                TextView memoText = (TextView) getActivity().findViewById(R.id.course_info_lesson_introduce);
                memoText.setText(memo);

                isCanFiledComment = jsonObject.getBoolean("TeachingFileComment");
                boolean isCanComment = jsonObject.getBoolean("TeachingComment");

                // A JSON null read by getString comes back as the text "null", hence the string
                // comparison next.
                String commentStr = jsonObject.getString("comment");

                // An existing comment wins: it is shown read-only even if commenting is closed.
                // Only when there is no comment and TeachingComment is false is the form disabled.
                if (commentStr.length() > 0 && !commentStr.equals("null")) {
                    JSONObject commentJson = new JSONObject(commentStr);

                    setHasComment(commentJson.getString("content"),
                            commentJson.getInt("level"),
                            commentJson.getString("createTimeStr"));
                } else if (!isCanComment) {

                    setCommentAble(false, false);
                }

                decodeFiles(jsonObject.getJSONArray("files"));
            }

            @Override
            public void onError(String msg) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNetFailed() {

            }
        });
    }

    /**
     * Does nothing when isCanComment is true. Otherwise it locks the text field, button and every
     * radio choice, then labels the button as already commented when hasComment is true, or puts a
     * notice in the field's hint when it is false.
     */
    private void setCommentAble(boolean isCanComment, boolean hasComment) {
        if (!isCanComment) {
            mEditText.setEnabled(false);
            mSubmitButton.setEnabled(false);
            mSubmitButton.setBackgroundColor(Color.GRAY);
            for (int i = 0; i < mRadioGroup.getChildCount(); ++i) {
                mRadioGroup.getChildAt(i).setClickable(false);
            }

            if (hasComment) {
                mSubmitButton.setText("已评论");
            } else {

                mEditText.setHint("评论功能暂未开放");
            }
        }
    }

    /**
     * Swaps the editable comment panel for the read-only one and fills it with the stored text,
     * grade and creation time.
     */
    private void setHasComment(String content, int grade, String date) {

        ((LinearLayout) getActivity().findViewById(R.id.course_info_comment_able)).setVisibility(View.GONE);
        ((LinearLayout) getActivity().findViewById(R.id.course_info_comment_unAble)).setVisibility(View.VISIBLE);

        TextView commentText = (TextView) getActivity().findViewById(R.id.course_info_comment_content);
        commentText.setText(content);
        TextView gradeText = (TextView) getActivity().findViewById(R.id.course_info_comment_grade);
        setGrade(grade, gradeText);
        TextView dateText = (TextView) getActivity().findViewById(R.id.course_info_comment_date);
        dateText.setText(date);
    }

    /**
     * Grades use the same scale the submit handler sends: 1 best, 0 middle, -1 lowest. Any other
     * value leaves the text unchanged and removes the top drawable, because drawable stays null.
     */
    private void setGrade(int comment_grade, TextView textView) {

        Drawable drawable = null;
        switch (comment_grade) {
            case -1:
                textView.setText("差评");
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.comment_fair));
                drawable = ContextCompat.getDrawable(getActivity(), R.drawable.evaluate_fair_d);
                break;
            case 0:
                textView.setText("中评");
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.comment_good));
                drawable = ContextCompat.getDrawable(getActivity(), R.drawable.evaluate_good_d);
                break;
            case 1:
                textView.setText("好评");
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.comment_excellent));
                drawable = ContextCompat.getDrawable(getActivity(), R.drawable.evaluate_excellent_d);
                break;
            default:
                break;
        }
        if (drawable != null) {
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set from its minimum size before it is placed above the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Builds one Resource per entry in files, then replaces the grid adapter. Each fileName and
     * fileUrl needs a dot; with none, lastIndexOf gives -1 and substring throws.
     */
    private void decodeFiles(JSONArray files) throws JSONException {
        for (int i = 0; i < files.length(); ++i) {

            JSONObject file = files.getJSONObject(i);

            String filename = file.getString("fileName");
            // Splits at the last dot, e.g. "unit1.v2.pdf" gives name "unit1.v2" and showType
            // "pdf".
            String name = filename.substring(0, filename.lastIndexOf("."));
            String showType  = filename.substring(filename.lastIndexOf(".") + 1, filename.length());

            // Only fileType 1 counts as an image; every other value is treated as video.
            String type = file.getInt("fileType") == 1 ? "JPG" : "MP4";

            int resourceId = file.getInt("id");

            int count = file.getInt("count");

            String url = file.getString("fileUrl");
            // Keeps the URL without its extension, e.g. ".../slides.pdf" becomes ".../slides"; the
            // click handler appends the page suffix and extension later.
            url = url.substring(0, url.lastIndexOf("."));

            String comment_content = file.getString("commentContent");
            // With no comment the level stays at 1 and isHasComment ends false, since content
            // becomes empty.
            int comment_level = 1;
            if (comment_content.equals("null")) {
                comment_content = "";
            } else {
                comment_level = file.getInt("commentLevel");
            }
            // Also false when the server sends an empty string rather than "null".
            boolean isHasComment = comment_content.length() > 0;

            Resource resource = new Resource(resourceId,
                    name,
                    type,
                    showType,
                    url,
                    comment_content,
                    comment_level,
                    isHasComment,
                    count);

            mResources.add(resource);
        }

        // The adapter gets the same list instance that resourceListener indexes, which keeps grid
        // positions and list indexes in step.
        CourseResourceAdapter adapter = new CourseResourceAdapter(getActivity(), mResources);
        mGridView.setAdapter(adapter);
    }

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Empty text is rejected before the grade is checked, so a user missing both sees only
            // the text prompt.
            if (mEditText.getText().length() < 1) {
                Toast.makeText(getActivity(), "请填写评语", Toast.LENGTH_SHORT).show();
                return;
            }

            int level;

            // Maps the checked button to the grade scale used by setGrade; with nothing checked,
            // getCheckedRadioButtonId returns -1, hits default, and nothing is sent.
            switch (mRadioGroup.getCheckedRadioButtonId()) {
                case R.id.course_info_radio_excellent:
                    level = 1;
                    break;
                case R.id.course_info_radio_good:
                    level = 0;
                    break;
                case R.id.course_info_radio_fair:
                    level = -1;
                    break;
                default:
                    Toast.makeText(getActivity(), "请选择好中差评", Toast.LENGTH_SHORT).show();
                    return;
            }

            String content = mEditText.getText().toString();

            HttpEvaluationInterface.getInstance(getActivity()).
                    comment(courseId, 0, level, content, true, new HttpCallbacks() {
                        @Override
                        public void onSuccess(Object object) throws JSONException {
                            if (getActivity() == null) {
                                return;
                            }
                            Toast.makeText(getActivity(), "评论成功", Toast.LENGTH_LONG).show();

                            // On success the form is locked and the button relabelled, but the
                            // read-only panel from setHasComment is not shown until the next
                            // reload.
                            setCommentAble(false, true);
                        }

                        @Override
                        public void onError(String msg) {
                            if (getActivity() == null) {
                                return;
                            }
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onNetFailed() {

                        }
                    });

            // Runs right after the request is queued, without waiting for the reply. peekDecorView
            // returns null when the window has no decor yet, so the keyboard is hidden only when a
            // window token exists.
            mEditText.clearFocus();
            View decorView = getActivity().getWindow().peekDecorView();
            if (decorView != null) {
                InputMethodManager inputManger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        }
    };

    /**
     * Turns one resource into the JSON list the player expects, with count entries. For an image
     * with url ".../slides" and count 3 it builds ".../slides-1.png" to ".../slides-3.png", each
     * also used as its own thumbnail. For a video each entry is url plus ".mp4" with an empty
     * thumbnail. A count of 0 sends an empty array.
     */
    private AdapterView.OnItemClickListener resourceListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Resource resource = mResources.get(i);

            int count = resource.getCount();
            String url = resource.getUrl();
            String fileType = resource.getType();
            // Images are requested as .png whatever their original extension, since the extension
            // was stripped from url in decodeFiles.
            String type = fileType.equals("JPG") ? ".png" : ".mp4";

            JSONArray jsonArray = new JSONArray();

            for (int k = 1; k <= count; ++k) {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("resourceType", fileType);

                    if (type.equals(".png")) {
                        jsonObject.put("resourceUrl", url + "-" + k + type);
                        jsonObject.put("thumbimgUrl", url + "-" + k + type);
                    } else {
                        jsonObject.put("resourceUrl", url + type);
                        jsonObject.put("thumbimgUrl", "");
                    }
                    jsonArray.put(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Read again from the Intent, which gives the same value getExtraFromIntent stored in
            // courseId.
            int courseId = getActivity().getIntent().getIntExtra("id", 0);

            // Hands the stored comment level and text to the player along with isCanFiledComment
            // as it stands at click time.
            ToActivity.onlinePlayWare(getActivity(), resource.getName(), jsonArray.toString(),
                    courseId, resource.getId(), isCanFiledComment, resource.getCommentLevel(), resource.getCommentContent());
        }
    };

    /**
     * Nothing is sent until the user confirms; the negative button has no listener and only closes
     * the dialog.
     */
    private void deleteCourse() {

        DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                HttpEvaluationInterface.getInstance(getActivity()).teacherDeleteCourse(deleteId, new HttpCallbacks() {
                    @Override
                    public void onSuccess(Object object) throws JSONException {
                        if (getActivity() == null) {
                            return;
                        }

                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_LONG).show();

                        // RESULT_OK lets the launching activity know the course is gone before
                        // this screen closes; on error the screen stays open and shows the
                        // message.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }

                    @Override
                    public void onError(String msg) {
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNetFailed() {

                    }
                });
            }
        };

        new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setMessage("是否确定删除?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", deleteListener)
                .show();
    }
}
