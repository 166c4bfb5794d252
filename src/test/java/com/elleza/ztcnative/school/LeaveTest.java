/*
 * Tests the leave module reached from the school grid's leave tile. A student's list and detail
 * are checked, including the photo preview. A new request with teacher, end date, type, reason and
 * photo is sent, and its validation messages are checked. The teacher's pending and resolved lists
 * are checked with approving and refusing. Outcomes are checked on screen and in the server's
 * "leaves" rows, and some tests switch user to see the other side's view of the same leave.
 */
package com.elleza.ztcnative.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.common.plugin.showphoto.PreviewActivity;
import com.elleza.ztcnative.school.activity.LeaveDetailActivity;
import com.elleza.ztcnative.school.model.LeaveStudentModel;

import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Leave requests: the student's list, detail and new request; the teacher's approval. */
public class LeaveTest extends SchoolScreens {

    /**
     * Finds the first stored leave with exactly this reason; null if none.
     */
    private static JsonObject leave(String content) {
        for (JsonObject l : rows("leaves")) {
            if (l.get("content").getAsString().equals(content)) return l;
        }
        return null;
    }

    private static Activity openLeave(HomeActivity home) {
        // The grid loads after login, so the tile is tapped only once its text is shown.
        waitFor("the grid", () -> shows(home, "请假"));
        tapGrid(home, "请假");
        return next(home);
    }

    @Test
    public void studentSeesLeavesAndADetailWithPhotos() {
        Activity leaves = openLeave(loginAs("s001", "123456"));
        ListView list = view(leaves, R.id.school_leave_listView);
        waitFor("the leaves", () -> shows(leaves, "2026-10-20 07:30:00"));
        // Each row shows its approval state next to its start time.
        assertTrue(rowText(row(list, "2026-10-20 07:30:00")).contains("已通过"));
        assertTrue(rowText(row(list, "2026-11-09 20:00:00")).contains("已拒绝"));

        tapRow(list, "2026-10-20 07:30:00");
        Activity detail = next(leaves);
        assertEquals(LeaveDetailActivity.class, detail.getClass());
        assertTrue(shows(detail, "陈老师"));
        // The detail shows the date in year-month-day form with Chinese unit characters.
        assertTrue(shows(detail, "2026年10月21日"));
        assertTrue(shows(detail, "感冒发烧，需要去医院就诊。"));
        GridView photos = view(detail, R.id.school_leave_detail_grid);
        assertEquals(1, photos.getAdapter().getCount());
        shadowOf(photos).performItemClick(0);
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is given the photo's full server URL as the first of its paths.
        assertEquals(server.base() + "seed/leave1.jpg", preview.getStringArrayListExtra("paths").get(0));
    }

    @Test
    public void aPhotoMissingOnTheServerIsTriedAgainOnTheNextPreview() {
        // The seed row is edited in place, and the finally block puts the photo back even if the
        // test fails, so later tests see it.
        JsonObject sick = leave("感冒发烧，需要去医院就诊。");
        String pictures = sick.get("picUrls").getAsString();
        sick.addProperty("picUrls", server.base() + "data/ztc/gone.jpg");
        try {
            Activity leaves = openLeave(loginAs("s001", "123456"));
            waitFor("the leaves", () -> shows(leaves, "2026-10-20 07:30:00"));
            tapRow(view(leaves, R.id.school_leave_listView), "2026-10-20 07:30:00");
            Activity detail = next(leaves);
            // A second tap has to start the download again: each pass waits for a loading dialog
            // to close after the failure.
            for (int i = 0; i < 2; i++) {
                shadowOf((GridView) view(detail, R.id.school_leave_detail_grid)).performItemClick(0);
                Activity preview = next(detail);
                // The latest dialog right after the preview opens is its loading dialog.
                Dialog loading = ShadowDialog.getLatestDialog();
                waitFor("the failed download to end the loading dialog", () -> !loading.isShowing());
                preview.finish();
            }
        } finally {
            sick.addProperty("picUrls", pictures);
        }
    }

    @Test
    public void studentAsksForLeaveWithAPhoto() throws Exception {
        File photo = photo("leave_note.jpg");
        Activity leaves = openLeave(loginAs("s001", "123456"));
        view(leaves, R.id.school_leave_new).performClick();
        Activity add = nextForResult(leaves);

        view(add, R.id.school_leave_add_teacherLinear).performClick();
        AlertDialog teachers = dialog();
        ListView names = teachers.getListView();
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            // The teacher is picked by matching the dialog list's item text.
            if (names.getAdapter().getItem(i).equals("刘老师")) shadowOf(names).performItemClick(i);
        }
        press(teachers, DialogInterface.BUTTON_POSITIVE);
        assertTrue(shows(add, "刘老师"));

        // Only the end date is set to tomorrow; the stored end time of 18:00 is the form's
        // default.
        view(add, R.id.school_leave_add_endDate_linear).performClick();
        AlertDialog date = dialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        find(date.getWindow().getDecorView(), DatePicker.class).updateDate(
                tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        press(date, DialogInterface.BUTTON_POSITIVE);
        ((Spinner) view(add, R.id.school_leave_add_spinner)).setSelection(1);
        ((EditText) view(add, R.id.school_leave_add_content)).setText("头疼发烧，需要休息一天。");

        shadowOf((GridView) view(add, R.id.school_leave_add_gridView)).performItemClick(0);
        pickPhoto(add, photo);
        // After one photo is picked the grid holds two items.
        assertEquals(2, ((GridView) view(add, R.id.school_leave_add_gridView)).getAdapter().getCount());

        view(add, R.id.school_leave_add_submit).performClick();
        waitForToast("提交成功");
        JsonObject stored = leave("头疼发烧，需要休息一天。");
        assertEquals("病假", stored.get("title").getAsString());
        // The picked teacher is stored as teacherId 12.
        assertEquals(12, stored.get("teacherId").getAsInt());
        assertTrue(stored.get("picUrls").getAsString().startsWith(server.base() + "data/ztc/"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 18:00",
                stored.get("endTimeStr").getAsString());

        // Once the add screen's result reaches it, the list shows the new leave first, naming its
        // approver.
        returnResult(leaves, add);
        ListView list = view(leaves, R.id.school_leave_listView);
        LeaveStudentModel first = (LeaveStudentModel) list.getAdapter().getItem(0);
        assertEquals("头疼发烧，需要休息一天。", first.getContent());
        assertTrue(rowText(list.getChildAt(0)).contains("审批人：刘老师"));
    }

    @Test
    public void teacherApprovesAndTheStudentSeesIt() {
        Activity leaves = openLeave(loginAs("t001", "654321"));
        ListView list = view(leaves, R.id.school_leave_teacher_list);
        waitFor("the pending leaves", () -> shows(leaves, "张小明"));
        tapRow(list, "张小明");
        Activity detail = nextForResult(leaves);
        assertTrue(shows(detail, "牙疼需要去口腔医院看牙。"));
        // The teacher's detail also names the student's class.
        assertTrue(shows(detail, "软件技术2501班"));
        ((EditText) view(detail, R.id.school_leave_teacher_detail_reply)).setText("同意，早日康复");
        view(detail, R.id.school_leave_teacher_detail_pass).performClick();
        // Approving asks for confirmation first.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitForToast("审批成功");
        // Approval is stored as approvalStatus 1; refusal stores 2.
        assertEquals(1, leave("牙疼需要去口腔医院看牙。").get("approvalStatus").getAsInt());

        returnResult(leaves, detail);
        // The approved leave leaves the pending list and appears under resolved.
        assertTrue(!shows(leaves, "张小明"));
        view(leaves, R.id.school_leave_teacher_resolved).performClick();
        waitFor("the resolved leaves", () -> shows(leaves, "张小明"));

        Activity mine = openLeave(switchUser(leaves, "s001", "123456"));
        ListView own = view(mine, R.id.school_leave_listView);
        // The row shows the server's last update time for the leave, now the approval time.
        String approved = leave("牙疼需要去口腔医院看牙。").get("lastUpdateTimeStr").getAsString();
        waitFor("the leaves", () -> shows(mine, approved));
        // a leave asked for in the same second may stand beside it
        boolean shown = false;
        for (int i = 0; i < own.getChildCount(); i++) {
            String row = rowText(own.getChildAt(i));
            shown |= row.contains(approved) && row.contains("已通过");
        }
        assertTrue(shown);
    }

    @Test
    public void aLeaveRequestNeedsATeacherAnEndAfterTheStartAndAReason() {
        // The count before any submit lets the test check that no refused submit stored a leave.
        int stored = rows("leaves").size();
        Activity leaves = openLeave(loginAs("s002", "123456"));
        view(leaves, R.id.school_leave_new).performClick();
        Activity add = nextForResult(leaves);
        ((EditText) view(add, R.id.school_leave_add_content)).setText("参加技能大赛");
        view(add, R.id.school_leave_add_submit).performClick();
        // The teacher check comes first; a reason is already filled in at this point.
        assertEquals("请选择老师", toast());

        view(add, R.id.school_leave_add_teacherLinear).performClick();
        // The teacher dialog is confirmed as it opens, without a tap on any name.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        view(add, R.id.school_leave_add_endDetail_linear).performClick();
        AlertDialog time = dialog();
        TimePicker picker = find(time.getWindow().getDecorView(), TimePicker.class);
        // An end time of 08:00 on the default end day is refused as earlier than the start.
        picker.setCurrentHour(8);
        picker.setCurrentMinute(0);
        press(time, DialogInterface.BUTTON_POSITIVE);
        assertTrue(shows(add, "08:00"));
        view(add, R.id.school_leave_add_submit).performClick();
        assertEquals("请假结束时间不可以早于开始时间", toast());

        view(add, R.id.school_leave_add_endDetail_linear).performClick();
        time = dialog();
        find(time.getWindow().getDecorView(), TimePicker.class).setCurrentHour(9);
        press(time, DialogInterface.BUTTON_POSITIVE);
        ((EditText) view(add, R.id.school_leave_add_content)).setText("参加比赛");
        view(add, R.id.school_leave_add_submit).performClick();
        assertEquals("请假事由不少于5个字", toast());
        assertEquals(stored, rows("leaves").size());

        ((EditText) view(add, R.id.school_leave_add_content)).setText("参加技能大赛");
        view(add, R.id.school_leave_add_submit).performClick();
        waitForToast("提交成功");
        // The end time chosen in the picker, 09:00, is what gets stored.
        assertTrue(leave("参加技能大赛").get("endTimeStr").getAsString().endsWith(" 09:00"));
    }

    @Test
    public void teacherMustReplyAndAResolvedLeaveIsReadOnly() {
        Activity leaves = openLeave(loginAs("t001", "654321"));
        ListView list = view(leaves, R.id.school_leave_teacher_list);
        waitFor("the pending leaves", () -> shows(leaves, "2026-12-15 10:00:00"));
        tapRow(list, "2026-12-15 10:00:00");
        Activity detail = nextForResult(leaves);
        // Refusing with an empty reply is blocked before any confirmation dialog appears.
        view(detail, R.id.school_leave_teacher_detail_refuse).performClick();
        assertEquals("请填写审批理由", toast());
        ((EditText) view(detail, R.id.school_leave_teacher_detail_reply)).setText("比赛期间有期末考试");
        view(detail, R.id.school_leave_teacher_detail_refuse).performClick();
        AlertDialog confirm = dialog();
        assertEquals("是否确定拒绝该请假？", shadowOf(confirm).getMessage().toString());
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        waitForToast("审批成功");
        assertEquals(2, leave("参加全省技能大赛集训。").get("approvalStatus").getAsInt());
        // The teacher's reply is stored with the refusal.
        assertEquals("比赛期间有期末考试", leave("参加全省技能大赛集训。").get("reply").getAsString());

        returnResult(leaves, detail);
        view(leaves, R.id.school_leave_teacher_resolved).performClick();
        waitFor("the resolved leaves", () -> shows(leaves, "已拒绝"));
        // An earlier, already resolved leave opens read-only: the reply is disabled and the pass
        // and refuse bar is gone.
        tapRow(list, "2026-10-20 07:30:00");
        Activity resolved = nextForResult(leaves);
        EditText reply = view(resolved, R.id.school_leave_teacher_detail_reply);
        assertEquals("注意休息", reply.getText().toString());
        assertTrue(!reply.isEnabled());
        assertEquals(View.GONE, view(resolved, R.id.school_leave_teacher_detail_bottomLinear).getVisibility());
    }
}
