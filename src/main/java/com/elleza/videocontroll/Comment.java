/*
 * Drives the course comment panel inside a host activity. It finds the panel's views and prefills
 * or locks them from the launching intent. On submit it broadcasts ACTION_COMMENT with the chosen
 * level, the text and the course and resource ids. initCommentView must run after the activity's
 * layout is set and before setVisible, because every view field is assigned there. After one
 * submit the panel hides and stays locked for this instance.
 */
package com.elleza.videocontroll;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.videocontroll.viedocontroll.R;

public class Comment {

    private Activity mActivity;
    private RelativeLayout relativeLayout;
    private RadioGroup radioGroup;
    private TextView submitText;
    private EditText editText;
    /**
     * Action of the submit broadcast, which carries the int extras courseId, resourceId and
     * commentLevel plus the text as commentContent.
     */
    public static final String ACTION_COMMENT = "com.video.sendComment";
    private int courseId;
    private int resourceId;

    /**
     * Minimum text length; with 1, an empty box shows a toast instead of sending.
     */
    private static final int COMMENT_LENGTH = 1;
    /**
     * These level values are what commentLevel sends and what wareCommentLevel is matched against.
     */
    public static final int COMMENT_EXCELLENT = 1;
    public static final int COMMENT_GOOD = 0;
    public static final int COMMENT_FAIR = -1;

    public Comment(Activity activity) {
        this.mActivity = activity;
    }

    public void initCommentView() {
        relativeLayout = (RelativeLayout) mActivity.findViewById(R.id.cc_m_evabar);
        radioGroup = (RadioGroup) mActivity.findViewById(R.id.course_info_radioGroup);
        editText = (EditText) mActivity.findViewById(R.id.cc_eva_edit);

        // 拦截点击，避免穿透到下层视图
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        TextView canCleText = (TextView) mActivity.findViewById(R.id.cc_eva_cancel);
        canCleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisible(false);
            }
        });

        submitText = (TextView) mActivity.findViewById(R.id.cc_eva_submit);
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace counts as text, since only the raw length is compared.
                if (editText.getText().length() < COMMENT_LENGTH) {
                    Toast.makeText(mActivity, "请填写评语", Toast.LENGTH_SHORT).show();
                } else {
                    // With no radio button checked, getCheckedRadioButtonId returns -1 and the
                    // level stays COMMENT_GOOD.
                    int level = COMMENT_GOOD;
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    if (selectedId == R.id.course_info_radio_excellent) {
                        level = COMMENT_EXCELLENT;
                    } else if (selectedId == R.id.course_info_radio_good) {
                        level = COMMENT_GOOD;
                    } else if (selectedId == R.id.course_info_radio_fair) {
                        level = COMMENT_FAIR;
                    }

                    String content = editText.getText().toString();

                    Intent intent = new Intent(ACTION_COMMENT);
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("resourceId", resourceId);
                    intent.putExtra("commentLevel", level);
                    intent.putExtra("commentContent", content);
                    mActivity.sendBroadcast(intent);
                    setVisible(false);
                    // Locks the inputs so the same panel cannot send a second comment.
                    setCommentAble(false);
                }
            }
        });

        // Runs last because it writes into editText and the radio buttons and may call
        // setCommentAble, which needs submitText.
        getInfoFromIntent();
    }

    public void setVisible(boolean b) {
        if (b) {
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            relativeLayout.setVisibility(View.GONE);
        }
    }

    private void getInfoFromIntent() {
        Intent intent = mActivity.getIntent();
        // Missing ids default to 0, and a missing level defaults to 1, the same as
        // COMMENT_EXCELLENT.
        courseId = intent.getIntExtra("wareCourseId", 0);
        resourceId = intent.getIntExtra("wareResourceId", 0);
        boolean isCanComment = intent.getBooleanExtra("wareCanComment", false);
        int commentLevel = intent.getIntExtra("wareCommentLevel", 1);
        String commentContent = intent.getStringExtra("warecommentContent");
        // An earlier comment wins over wareCanComment and is shown read-only even when commenting
        // is allowed. The radio is picked by child position, 0, 1 and 2 for levels 1, 0 and -1,
        // while submit matches by id, so the group's children must stay in excellent, good, fair
        // order; any other level leaves the radios as they are.
        if (commentContent != null && commentContent.length() > 0) {
            editText.setText(commentContent);
            if (commentLevel == 1) {
                ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
            } else if (commentLevel == 0) {
                ((RadioButton) radioGroup.getChildAt(1)).setChecked(true);
            } else if (commentLevel == -1) {
                ((RadioButton) radioGroup.getChildAt(2)).setChecked(true);
            }

            setCommentAble(false);
        } else if (!isCanComment) {
            editText.setHint("评论功能暂未开放");
            setCommentAble(false);
        }
    }

    private void setCommentAble(boolean b) {
        // Only disabling is handled: passing true leaves the views as they are, so nothing here
        // unlocks a locked panel.
        if (!b) {
            editText.setEnabled(false);
            submitText.setEnabled(false);
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                radioGroup.getChildAt(i).setEnabled(false);
            }
        }
    }

}
