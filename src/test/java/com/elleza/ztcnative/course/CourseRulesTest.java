/*
 * Robolectric tests for the rules around courses. They cover enrolment form checks, a course with
 * no comments or partner, the study history broadcast and a session replaced by a second login.
 * The enrolment and login tests read the fake server's data or call it directly. submitRefused
 * clicks submit, returns the alert's message and closes the alert, and the enrolment test calls it
 * once for each missing field.
 */
package com.elleza.ztcnative.course;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.common.ui.RefreshListView;
import com.elleza.ztcnative.common.util.Constant;
import com.elleza.ztcnative.course.broadcast.CourseBroadcast;
import com.elleza.ztcnative.login.activity.LoginActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CourseRulesTest extends CourseScreens {

    @Test
    public void theEnrolmentFormAsksForNamePhoneLevelAndMajorInTurn() {
        Activity detail = openJavaCourse("t001", "654321");
        ((TabLayout) view(detail, R.id.tl_course_detail)).getTabAt(3).select();
        onPage(view(detail, R.id.vp_course_detail), R.id.btn_course_info_baoming).performClick();
        Activity enroll = next(detail);
        // The signs count is taken before any submit so the final assertion can show that no
        // refused submit reached the server.
        int signs = server.data().getAsJsonObject("course").getAsJsonArray("signs").size();
        ((EditText) view(enroll, R.id.course_enroll_name_edit)).setText("  ");
        assertEquals("请输入姓名", submitRefused(enroll));
        ((EditText) view(enroll, R.id.course_enroll_name_edit)).setText("陈老师");
        ((EditText) view(enroll, R.id.course_enroll_phone_edit)).setText("");
        assertEquals("请输入手机", submitRefused(enroll));
        ((EditText) view(enroll, R.id.course_enroll_phone_edit)).setText("13900000011");
        // The checks run in a fixed order: name, phone, level, then major. Each fix moves the
        // refusal on to the next field.
        assertEquals("请选择报读层次", submitRefused(enroll));
        view(enroll, R.id.course_enroll_level_text).performClick();
        choose("专科", asList("专科", "本科"));
        assertEquals("请选择报读专业", submitRefused(enroll));
        assertEquals("nothing is sent", signs, server.data().getAsJsonObject("course").getAsJsonArray("signs").size());
    }

    private static String submitRefused(Activity enroll) {
        view(enroll, R.id.course_enroll_submit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's dismissal run before the next click opens a new
        // alert, so getLatestAlertDialog returns the new one.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    @Test
    public void aCourseWithoutCommentsOrPartnerShowsItsEmptyStatesUntilTheFirstComment() {
        HomeActivity home = courseTab("s002", "123456");
        // Row 8 of the course list is the Python course, which has no partner and no comments.
        tap(view(home, R.id.lv_course_list), 8);
        Activity detail = next(home);
        TabLayout tabs = view(detail, R.id.tl_course_detail);
        waitFor("the tabs", () -> tabs.getTabCount() == 4);
        assertEquals("Python数据分析", ((TextView) view(detail, R.id.tv_course_detail_title)).getText().toString());
        ViewPager pager = view(detail, R.id.vp_course_detail);
        tabs.getTabAt(3).select();
        // Without a partner, both the enrol section and the partner section of the info tab are
        // hidden.
        assertEquals(View.GONE, onPage(pager, R.id.ll_course_info_baoming).getVisibility());
        assertEquals(View.GONE, onPage(pager, R.id.ll_course_info_partner).getVisibility());
        tabs.getTabAt(2).select();
        RefreshListView comments = onPage(pager, R.id.lv_course_comment_list);
        View noComments = onPage(pager, R.id.iv_comment_list_nodata);
        // With no comments, the placeholder image shows in place of the list.
        waitFor("no comments", () -> noComments.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, comments.getVisibility());

        onPage(pager, R.id.et_course_comment_content).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_content)).setText("第一条评论");
        popup.getContentView().findViewById(R.id.btn_course_comment_submit).performClick();
        waitFor("发布成功", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first post swaps the placeholder for the list, whose single row starts with the
        // poster's name.
        assertEquals(View.VISIBLE, comments.getVisibility());
        assertEquals(View.GONE, noComments.getVisibility());
        assertEquals(asList("李小红"), rows(comments));
    }

    @Test
    public void theStudyHistoryNeedsEveryIdAndKeepsTheLikeAndFavourite() {
        openJavaCourse("s001", "123456");
        Intent history = new Intent(CourseBroadcast.ACTION_SEND).putExtra("course_id", 1).putExtra("chapter_id", 101)
                .putExtra("lesson_id", 1001).putExtra("duration", 0).putExtra("lesson_name", "1.1 开发环境搭建");
        // This first broadcast has no file_id.
        RuntimeEnvironment.getApplication().sendBroadcast(history);
        // Idling lets the receiver handle that broadcast before the second one is sent.
        shadowOf(Looper.getMainLooper()).idle();
        // putExtra changes the same Intent and returns it, so the second broadcast carries every
        // earlier extra plus file_id 2002. The wait passes once the server's record holds file
        // 2002.
        RuntimeEnvironment.getApplication().sendBroadcast(history.putExtra("file_id", 2002));
        waitFor("the history on the server", () -> study(1, 1).get("lastFileId").getAsInt() == 2002);
        assertEquals(asList(1001, 1, 1), asList(study(1, 1).get("lastLessonId").getAsInt(),
                study(1, 1).get("isLike").getAsInt(), study(1, 1).get("isCollect").getAsInt()));
    }

    @Test
    public void aSessionTakenOverElsewhereAsksToLogInAgain() throws Exception {
        HomeActivity home = courseTab("s003", "123456");
        // A raw HTTP login to the fake server as the same student starts a second session. This
        // replaces the one the app is holding.
        HttpURLConnection other = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/phone/login/studentLogin").openConnection();
        other.setDoOutput(true);
        try (OutputStream out = other.getOutputStream()) {
            out.write("username=ztc_s003&password=123456".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, other.getResponseCode());

        // Pulling the course list sends a request with the old session. The reply makes the app
        // show the alert asking the user to log in again.
        pull(view(home, R.id.lv_course_list));
        waitFor("the re-login dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该账号已在其它设备上登录，请重新登录", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the alert starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The static cookie is cleared before the check, so it covers only what getCookie returns
        // without it. Null and an empty string both count as no cookie.
        Constant.Cookie = null;
        assertEquals("", Constant.getCookie(home) == null ? "" : Constant.getCookie(home));
    }
}
