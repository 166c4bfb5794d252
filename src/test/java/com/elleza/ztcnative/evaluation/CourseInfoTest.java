/*
 * Tests the class info screen opened from a timetable block. It covers the class details and
 * courseware, commenting on the screen or from the courseware player, the checks on the comment
 * form, classes not yet held, and removing a sit-in. openInfo clicks a block and builds the info
 * screen from the intent the click started, keeping its ActivityController. That lets back()
 * replay pause, stop, restart, start and resume, so the screen can show what changed while it was
 * away. comment() sets the grade, then the text, then submits.
 */
package com.elleza.ztcnative.evaluation;

import static com.elleza.ztcnative.evaluation.TimetableTest.block;
import static com.elleza.ztcnative.evaluation.TimetableTest.openGrid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elleza.ztcnative.AppTest;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.evaluation.activity.CourseInfoActivity;
import com.elleza.videocontroll.CoursewareOnlinePlayActivity;

import java.time.DayOfWeek;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 4: a class's info, commenting on it and on its courseware, deleting a sit-in. */
public class CourseInfoTest extends AppTest {

    /** Opens the info of the timetable's block of that course, waiting for its resources. */
    static ActivityController<CourseInfoActivity> openInfo(Activity table, String course) {
        // The click waits for the block, because block() returns null until the timetable has
        // drawn it.
        waitFor("the block of " + course, () -> block(table, course) != null);
        block(table, course).performClick();
        // The intent the click started is taken and built here, so the test owns the controller
        // and its lifecycle.
        Intent intent = shadowOf(table).getNextStartedActivity();
        ActivityController<CourseInfoActivity> c = Robolectric.buildActivity(CourseInfoActivity.class, intent).setup();
        // The introduction label shows once the course info has loaded.
        waitFor("the course info", () -> shows(c.get(), "简介"));
        return c;
    }

    static void comment(Activity a, int level, int edit, String text, int submit) {
        // A level of 0 leaves every grade unchecked, which the form-check test uses to reach the
        // no-grade message.
        if (level != 0) ((RadioButton) view(a, level)).setChecked(true);
        ((EditText) view(a, edit)).setText(text);
        view(a, submit).performClick();
    }

    /** As when the user comes back to the info screen. */
    static void back(ActivityController<?> c) {
        // The tests rely on this full stop-and-return sequence to see comments made meanwhile on
        // this or another screen.
        c.pause().stop().restart().start().resume();
    }

    @Test
    public void studentCommentsOnAClass() {
        Activity table = openGrid(loginAs("s001", "123456"), "课程评价");
        ActivityController<CourseInfoActivity> c = openInfo(table, "Java");
        Activity info = c.get();
        assertTrue(shows(info, "讲师：陈老师"));
        // The date line is this week's Monday in ISO form, matching week 15, the week the
        // timetable opens on.
        assertTrue(shows(info, "日期：" + LocalDate.now().with(DayOfWeek.MONDAY) + "  周一"));
        assertTrue(shows(info, "周次：第15周"));
        assertTrue(shows(info, "节次：1 - 2节"));
        assertTrue(shows(info, "授课班级：软件技术2501班,计算机网络2502班"));
        assertTrue(shows(info, "简介 : 本课程讲授Java语言基础"));
        assertTrue(shows(info, "第一章 Java概述"));
        assertTrue(shows(info, "ppt(未评价)"));

        comment(info, R.id.course_info_radio_good, R.id.course_info_edit, "讲得不错", R.id.course_info_evaluate_button);
        Button submit = view(info, R.id.course_info_evaluate_button);
        // Submitting locks the form: the button text changes and both the button and the text box
        // are disabled.
        waitFor("the comment sent", () -> "已评论".contentEquals(submit.getText()));
        assertFalse(submit.isEnabled());
        assertFalse(view(info, R.id.course_info_edit).isEnabled());

        back(c);
        // After coming back, the input area is hidden and the stored comment and its grade are
        // shown as text.
        waitFor("the comment shown", () -> view(info, R.id.course_info_comment_able).getVisibility() == View.GONE);
        assertEquals("讲得不错", ((TextView) view(info, R.id.course_info_comment_content)).getText().toString());
        assertEquals("中评", ((TextView) view(info, R.id.course_info_comment_grade)).getText().toString());
    }

    @Test
    public void commentFromThePlayerShowsInTheInfo() {
        Activity table = openGrid(loginAs("s001", "123456"), "课程评价");
        ActivityController<CourseInfoActivity> c = openInfo(table, "Java");
        Activity info = c.get();
        waitFor("the resources", () -> shows(info, "mp4(未评价)"));
        GridView resources = view(info, R.id.course_info_resource);
        // Position 1 of the resource grid is the item expected to open the online player. A null
        // view is enough for performItemClick.
        resources.performItemClick(null, 1, 1);
        Activity player = next(info);
        assertEquals(CoursewareOnlinePlayActivity.class, player.getClass());

        // The evaluate control must reveal the comment bar before the bar can be filled.
        view(player, R.id.cc_m_evaluate).performClick();
        assertEquals(View.VISIBLE, view(player, R.id.cc_m_evabar).getVisibility());
        comment(player, R.id.course_info_radio_fair, R.id.cc_eva_edit, "声音有点小", R.id.cc_eva_submit);
        waitFor("the comment stored", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(view(player, R.id.cc_eva_submit).isEnabled());

        back(c);
        // The player's comment shows on the info screen only after the screen comes back. The
        // other courseware stays uncommented.
        waitFor("the resource commented", () -> shows(info, "mp4(已评价)"));
        assertTrue(shows(info, "ppt(未评价)"));
    }

    @Test
    public void commentChecksAndClassesNotYetHeld() {
        Activity table = openGrid(loginAs("s002", "123456"), "课程评价");
        Activity info = openInfo(table, "Java").get();
        // Empty text is checked before the grade. The first submit gets the fill-in message and
        // the second, with text but no grade, gets the choose-grade message. The form stays
        // enabled throughout.
        comment(info, 0, R.id.course_info_edit, "", R.id.course_info_evaluate_button);
        assertEquals("请填写评语", ShadowToast.getTextOfLatestToast());
        comment(info, 0, R.id.course_info_edit, "很好", R.id.course_info_evaluate_button);
        assertEquals("请选择好中差评", ShadowToast.getTextOfLatestToast());
        assertTrue(view(info, R.id.course_info_evaluate_button).isEnabled());

        // Week 16 comes after the week the timetable opens on. Commenting on its class is closed
        // both on the info screen and in the player.
        TimetableTest.pickWeek(table, 16);
        Activity later = openInfo(table, "数据库原理").get();
        // The form closes only after loading, so the test waits for the button to be disabled
        // rather than asserting at once.
        waitFor("the form closed", () -> !view(later, R.id.course_info_evaluate_button).isEnabled());
        assertEquals("评论功能暂未开放", ((EditText) view(later, R.id.course_info_edit)).getHint().toString());
        waitFor("the resources", () -> shows(later, "pdf(未评价)"));
        ((GridView) view(later, R.id.course_info_resource)).performItemClick(null, 0, 0);
        Activity player = next(later);
        EditText edit = view(player, R.id.cc_eva_edit);
        assertFalse(edit.isEnabled());
        assertEquals("评论功能暂未开放", edit.getHint().toString());
    }

    @Test
    public void teacherDeletesASitIn() {
        Activity table = openGrid(loginAs("t002", "654321"), "课程评价");
        Activity info = openInfo(table, "Java").get();
        view(info, R.id.course_info_delete).performClick();
        // The delete click opens a confirmation. Only its positive button removes the sit-in and
        // finishes the screen.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确定删除?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the info closed", info::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // The info screen's result is handed to the timetable by hand, after which the deleted
        // block is expected to disappear.
        shadowOf(table).receiveResult(shadowOf(table).getNextStartedActivityForResult().intent,
                shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        waitFor("the block removed", () -> block(table, "Java") == null);
    }
}
