/*
 * Tests the class-message screens opened from the school main's class-info entry. A student pages
 * through the messages and sends read receipts on leaving, and a teacher opens a message's unread
 * readers. A teacher also keeps classes, adds more through search and a grade/college filter,
 * deletes one by sliding it, and sends text or a photo. What the app sent is checked in the
 * server's "messages" rows, and the sent text is checked again as a student through switchUser.
 */
package com.elleza.ztcnative.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.common.sqlite.ZtcDatabaseHelper;
import com.elleza.ztcnative.common.ui.RefreshListView;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.school.activity.ClassUnreadActivity;

import com.google.gson.JsonObject;

import java.io.File;
import java.time.Duration;
import java.time.Year;

import org.junit.Test;

/** Class messages: reading them, their unread readers, choosing classes and sending. */
public class ClassMessageTest extends SchoolScreens {

    /**
     * Looks a message up by id among the server's rows and fails the test instead of returning
     * null.
     */
    private static JsonObject message(int id) {
        for (JsonObject m : rows("messages")) {
            if (m.get("id").getAsInt() == id) return m;
        }
        throw new AssertionError("no message " + id);
    }

    private static Activity openMessages(HomeActivity home) {
        view(home, R.id.school_main_classInfo).performClick();
        return next(home);
    }

    @Test
    public void studentReadsMessagesAndSendsReceiptsOnLeaving() {
        Activity messages = openMessages(loginAs("s002", "123456"));
        RefreshListView list = view(messages, R.id.school_class_list);
        // Eight messages and two more adapter entries make the first page.
        waitFor("the first page", () -> list.getAdapter().getCount() == 8 + 2);
        assertTrue(shows(messages, "元旦晚会节目请于周五前报给班长。"));
        // Students get no send button; it is invisible, not gone.
        assertEquals(View.INVISIBLE, view(messages, R.id.school_class_send).getVisibility());

        // Scrolling to the end loads the next page, which holds the oldest message.
        scrollToEnd(list);
        waitFor("the last page", () -> shows(messages, "明天上午第一节课改到305教室。"));

        view(messages, R.id.school_class_back).performClick();
        // Leaving sends receipts for both pages: message 10 from the first page and message 1 from
        // the last must list user 2 as a reader.
        waitFor("the read receipts", () -> message(10).getAsJsonArray("readUserIds").toString().contains("2")
                && message(1).getAsJsonArray("readUserIds").toString().contains("2"));
        assertTrue(messages.isFinishing());
    }

    @Test
    public void teacherOpensAMessagesUnreadReaders() {
        Activity messages = openMessages(loginAs("t001", "654321"));
        RefreshListView list = view(messages, R.id.school_class_list);
        waitFor("the messages", () -> list.getAdapter().getCount() == 8 + 2);
        View row = row(list, "元旦晚会节目请于周五前报给班长。");
        // The row's summary names one target class and an unread count of 1 or 2, separated by
        // three spaces.
        assertTrue(rowText(row).matches(".*发往班级1个   未读人数[12].*"));

        // The inner layout of the row opens the unread screen; this is a click on that view, not
        // an item click on the list.
        row.findViewById(R.id.school_class_whole_linear).performClick();
        Activity unread = next(messages);
        assertEquals(ClassUnreadActivity.class, unread.getClass());
        ListView readers = view(unread, R.id.school_class_unread_list);
        waitFor("the unread readers", () -> readers.getAdapter() != null);
        assertTrue(shows(unread, "张小明"));
        // The count in the header matches the number of readers listed.
        assertTrue(shows(unread, "未读人数" + readers.getAdapter().getCount()));
    }

    @Test
    public void teacherChoosesAndAddsClassesThenSendsATextTheStudentsSee() {
        HomeActivity home = loginAs("t002", "654321");
        Activity messages = openMessages(home);
        view(messages, R.id.school_class_send).performClick();
        Activity choose = next(messages);
        ListView chosen = view(choose, R.id.school_class_all_listView);
        // t002 starts with these two classes kept.
        waitFor("my classes", () -> shows(choose, "计算机网络2502班") && shows(choose, "会计2601班"));

        view(choose, R.id.school_class_all_add).performClick();
        Activity add = nextForResult(choose);
        RefreshListView classes = view(add, R.id.school_class_add_listView);
        waitFor("the other classes", () -> shows(add, "软件技术2501班") && shows(add, "软件技术2602班"));
        // The add screen offers only classes not already kept.
        assertTrue(!shows(add, "计算机网络2502班"));

        view(add, R.id.school_class_add_alterRelative).performClick();
        AlertDialog filter = dialog();
        NumberPicker grade = filter.findViewById(R.id.practice_picker_province);
        NumberPicker college = filter.findViewById(R.id.practice_picker_city);
        // NumberPicker.setValue does not call the change listener, so the test calls it itself for
        // the college picker, which lets whatever depends on it update before the filter is
        // confirmed.
        grade.setValue(1);
        college.setValue(1);
        shadowOf(college).getOnValueChangeListener().onValueChange(college, 0, 1);
        press(filter, DialogInterface.BUTTON_POSITIVE);
        waitFor("the filtered classes", () -> !shows(add, "软件技术2501班") && shows(add, "软件技术2602班"));
        // The filter label shows the current year's grade together with the chosen college.
        assertTrue(shows(add, Year.now() + "级、信息工程学院"));

        tapRow(classes, "软件技术2602班");
        view(add, R.id.school_class_add_submit).performClick();
        assertEquals("添加成功", toast());
        returnResult(choose, add);
        // The added class joins the two kept ones, making three rows.
        waitFor("the added class kept", () -> chosen.getAdapter().getCount() == 3);

        // Tapping rows marks them as targets for the message.
        tapRow(chosen, "软件技术2602班");
        tapRow(chosen, "计算机网络2502班");
        view(choose, R.id.school_class_all_button).performClick();
        Activity send = next(choose);
        ((EditText) view(send, R.id.school_class_send_edit)).setText("周五下午两点开家长会。");
        view(send, R.id.school_class_send_submit).performClick();
        waitForToast("发送成功");

        // s003 is one of the students who get the message.
        Activity student = openMessages(switchUser(send, "s003", "123456"));
        waitFor("the sent message", () -> shows(student, "周五下午两点开家长会。"));
    }

    /** Opens the class chooser from a teacher's message list. */
    private static Activity openChooser(Activity messages) {
        view(messages, R.id.school_class_send).performClick();
        Activity choose = next(messages);
        waitFor("my classes", () -> ((ListView) view(choose, R.id.school_class_all_listView)).getAdapter().getCount() > 0);
        return choose;
    }

    @Test
    public void addingClassesSearchesClearsAndChecks() {
        Activity choose = openChooser(openMessages(loginAs("t002", "654321")));
        // Sending with no class picked is refused with a toast.
        view(choose, R.id.school_class_all_button).performClick();
        assertEquals("请选择班级", toast());

        view(choose, R.id.school_class_all_add).performClick();
        Activity add = nextForResult(choose);
        waitFor("the other classes", () -> shows(add, "软件技术2602班"));
        // Submitting the add screen with nothing ticked is refused too.
        view(add, R.id.school_class_add_submit).performClick();
        assertEquals("未选择班级", toast());

        // The search screen hands its keyword back as a result, and "2501" narrows the list to the
        // matching class.
        view(add, R.id.school_class_add_searchRelative).performClick();
        Activity search = nextForResult(add);
        ((EditText) view(search, R.id.course_search_edit)).setText("2501");
        view(search, R.id.course_search_back).performClick();
        returnResult(add, search);
        waitFor("the found class", () -> shows(add, "软件技术2501班") && !shows(add, "软件技术2602班"));

        view(add, R.id.school_class_add_searchRelative).performClick();
        Activity cancel = nextForResult(add);
        ((EditText) view(cancel, R.id.course_search_edit)).setText("");
        view(cancel, R.id.course_search_back).performClick();
        returnResult(add, cancel);
        waitFor("all classes again", () -> shows(add, "软件技术2501班") && shows(add, "软件技术2602班"));

        view(add, R.id.school_class_add_alterRelative).performClick();
        AlertDialog filter = dialog();
        ((NumberPicker) filter.findViewById(R.id.practice_picker_province)).setValue(2);
        press(filter, DialogInterface.BUTTON_POSITIVE);
        waitFor("last year's classes", () -> shows(add, "软件技术2501班") && !shows(add, "软件技术2602班"));
        view(add, R.id.school_class_add_alterRelative).performClick();
        // The neutral button clears the filter, and the label goes back to its placeholder.
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        waitFor("the filter cleared", () -> shows(add, "软件技术2602班") && shows(add, "年级、学院、专业"));

        ((CheckBox) view(choose, R.id.school_class_all_checkBox)).setChecked(true);
        view(choose, R.id.school_class_all_button).performClick();
        Activity send = next(choose);
        assertEquals("102,103", send.getIntent().getStringExtra("groupId"));
        ((EditText) view(send, R.id.school_class_send_edit)).setText("   ");
        view(send, R.id.school_class_send_submit).performClick();
        assertEquals("请输入消息内容", toast());
    }

    @Test
    public void aKeptClassSlidesAwayAndAPhotoIsSent() throws Exception {
        File picture = photo("class_photo.jpg");
        Activity choose = openChooser(openMessages(loginAs("t002", "654321")));
        ListView chosen = view(choose, R.id.school_class_all_listView);
        view(choose, R.id.school_class_all_add).performClick();
        Activity add = nextForResult(choose);
        waitFor("the other classes", () -> shows(add, "软件技术2602班"));
        tapRow(view(add, R.id.school_class_add_listView), "软件技术2602班");
        view(add, R.id.school_class_add_submit).performClick();
        returnResult(choose, add);
        waitFor("the kept class", () -> shows(choose, "软件技术2602班"));

        View kept = row(chosen, "软件技术2602班");
        // Sliding the row left reveals its delete holder.
        slideLeft(kept);
        kept.findViewById(R.id.delete_listView_holder).performClick();
        // Moving the main looper's clock on by a second lets work that the delete posted with a
        // delay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the class gone", () -> !shows(choose, "软件技术2602班"));
        // The delete also removes the class from the local SQLite table of kept classes for this
        // user.
        assertEquals(0, new ZtcDatabaseHelper(choose).queryClassChoose(UtilFunction.getFullUserName(choose)).getCount());

        tapRow(chosen, "会计2601班");
        view(choose, R.id.school_class_all_button).performClick();
        Activity send = next(choose);
        view(send, R.id.school_class_send_photo).performClick();
        pickPhoto(send, picture);
        waitForToast("发送成功");
        // The newest server row is the photo just sent: msgType 1, sent to class 103, with the
        // file uploaded under data/ztc/.
        JsonObject sent = rows("messages").get(rows("messages").size() - 1);
        assertEquals(1, sent.get("msgType").getAsInt());
        assertEquals("103", sent.get("target").getAsString());
        assertTrue(sent.get("msgUrl").getAsString().startsWith(server.base() + "data/ztc/"));
    }
}
