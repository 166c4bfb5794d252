/*
 * Logs in as a student and as a teacher and checks the school tab's home: the picture captions,
 * the latest notice and message, the unread badges, and which activity (with which extras) each
 * grid item starts. Another test walks the notices screen through its second page, a pull-down
 * refresh and a notice's detail. Tests that edit the shared server data restore it in a finally
 * block, so a failed assertion cannot leave changed data for later tests.
 */
package com.elleza.ztcnative.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.common.ui.RefreshListView;
import com.elleza.ztcnative.evaluation.activity.CourseListActivity;
import com.elleza.ztcnative.pay.activity.PayMainActivity;
import com.elleza.ztcnative.practice.activity.PracticeStartActivity;
import com.elleza.ztcnative.practice.activity.PracticeTeacherMainActivity;
import com.elleza.ztcnative.school.activity.LeaveActivity;
import com.elleza.ztcnative.school.activity.LeaveTeacherActivity;
import com.elleza.ztcnative.school.activity.SchoolNoticeActivity;
import com.elleza.ztcnative.school.activity.SchoolNoticeDetailActivity;
import com.elleza.ztcnative.school.model.SchoolNoticeModel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

/** The school tab's home and the notices. */
public class SchoolHomeTest extends SchoolScreens {

    /**
     * Taps the named grid item and takes the started intent off the shadow's queue, so each call
     * sees the next start; if the tap started nothing, the result is null and the caller fails on
     * getComponent.
     */
    private static Intent opened(Activity home, String item) {
        tapGrid(home, item);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void studentHomeShowsTheNewsAndOpensTheModules() {
        HomeActivity home = loginAs("s001", "123456");
        waitFor("the latest notice", () -> shows(home, "寒假离校安排"));
        TextView caption = view(home, R.id.school_main_image_description);
        assertEquals("欢迎新同学\n", caption.getText().toString());
        ((ViewPager) view(home, R.id.school_main_viewPager)).setCurrentItem(1);
        // Turning the pager to page 1 must swap in the second picture's text, so the caption
        // follows the current page.
        assertEquals("校园开放日\n", caption.getText().toString());
        assertTrue(shows(home, "元旦晚会节目请于周五前报给班长。"));
        assertEquals("8", ((TextView) view(home, R.id.class_info_unread_student)).getText().toString());
        assertEquals(View.INVISIBLE, view(home, R.id.class_info_unread_teacher).getVisibility());
        GridView grid = view(home, R.id.school_main_gridView);
        // There are four items, exactly the four opened below, so the student grid holds no other
        // entry.
        assertEquals(4, grid.getAdapter().getCount());

        assertEquals(LeaveActivity.class.getName(), opened(home, "请假").getComponent().getClassName());
        assertEquals(PayMainActivity.class.getName(), opened(home, "学费").getComponent().getClassName());
        Intent course = opened(home, "课程评价");
        assertEquals(CourseListActivity.class.getName(), course.getComponent().getClassName());
        // The default is false here and true in the teacher test, so a missing extra fails either
        // check instead of passing by default.
        assertTrue(course.getBooleanExtra("enable", false));
        assertEquals(PracticeStartActivity.class.getName(), opened(home, "实习").getComponent().getClassName());
    }

    @Test
    public void aSchoolWithoutPicturesStillOpensItsHome() {
        // This edits the first school's ext in place; the finally block puts the removed array
        // back because other tests share the server data.
        JsonObject ext = server.list("schools").get(0).getAsJsonObject().getAsJsonObject("ext");
        JsonElement pictures = ext.remove("pictures");
        ext.add("pictures", new JsonArray());
        try {
            HomeActivity home = loginAs("s001", "123456");
            waitFor("the latest notice", () -> shows(home, "寒假离校安排"));
            // With no pictures, the caption is empty instead of ending in a newline as in the
            // student test.
            assertEquals("", ((TextView) view(home, R.id.school_main_image_description)).getText().toString());
        } finally {
            ext.add("pictures", pictures);
        }
    }

    @Test
    public void teacherHomeHasNoTuitionAndCountsUnreadReaders() {
        HomeActivity home = loginAs("t001", "654321");
        waitFor("the latest message", () -> shows(home, "元旦晚会节目请于周五前报给班长。"));
        TextView unread = view(home, R.id.class_info_unread_teacher);
        // This accepts 1人未读 or 2人未读; the shown text is the failure message, so a mismatch reports
        // what was displayed.
        assertTrue(unread.getText().toString(), unread.getText().toString().matches("[12]人未读"));
        assertEquals(View.INVISIBLE, view(home, R.id.class_info_unread_student).getVisibility());
        assertTrue(shows(home, "课程表"));
        assertTrue(!shows(home, "学费"));

        assertEquals(LeaveTeacherActivity.class.getName(), opened(home, "请假").getComponent().getClassName());
        Intent schedule = opened(home, "课程表");
        assertEquals(CourseListActivity.class.getName(), schedule.getComponent().getClassName());
        assertTrue(!schedule.getBooleanExtra("enable", true));
        assertEquals(PracticeTeacherMainActivity.class.getName(), opened(home, "实习").getComponent().getClassName());
    }

    @Test
    public void noticesPageRefreshAndOpen() {
        HomeActivity home = loginAs("s001", "123456");
        view(home, R.id.school_main_schoolInfo).performClick();
        Activity notices = next(home);
        assertEquals(SchoolNoticeActivity.class, notices.getClass());
        RefreshListView list = view(notices, R.id.school_notice_listView);
        // The first page holds 12 rows; scrolling to the end adds a second page that brings the
        // count to 14.
        waitFor("the first page", () -> list.getAdapter().getCount() == 12);
        assertTrue(shows(notices, "寒假离校安排"));

        scrollToEnd(list);
        waitFor("the second page", () -> list.getAdapter().getCount() == 14);
        // Index 12 is the first row the second page added.
        SchoolNoticeModel last = (SchoolNoticeModel) list.getAdapter().getItem(12);
        assertEquals("关于2026年秋季学期选课的通知", last.getTitle());

        JsonObject added = new JsonObject();
        added.addProperty("id", 90);
        added.addProperty("school", "ztc");
        added.addProperty("publisher", "校办");
        added.addProperty("title", "新年贺词");
        added.addProperty("lastUpdateTimeStr", "2026-12-31 09:00:00");
        added.addProperty("content", "<p>祝大家新年快乐。</p>");
        // The notice is added to the server's shared list only for the refresh check; the finally
        // block removes it again by equality.
        server.data().getAsJsonArray("notices").add(added);
        try {
            pullDown(list);
            // After the pull-down, the new notice must sit at position 1, and the count is
            // expected to stay at 14 instead of growing to 15.
            waitFor("the refreshed list", () -> ((SchoolNoticeModel) list.getAdapter().getItem(1)).getTitle().equals("新年贺词"));
            assertEquals(14, list.getAdapter().getCount());
        } finally {
            server.data().getAsJsonArray("notices").remove(added);
        }

        // The row is looked up among the list's current child views, so this notice has to be on
        // screen.
        tapRow(list, "期末考试安排");
        Activity detail = next(notices);
        assertEquals(SchoolNoticeDetailActivity.class, detail.getClass());
        waitFor("the notice", () -> shows(detail, "期末考试定于1月11日至15日进行。"));
        assertTrue(shows(detail, "教务处"));
        assertTrue(shows(detail, "2026-12-02 09:30:00"));
    }
}
