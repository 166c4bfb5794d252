/*
 * Checks the sit-in flow for a teacher. search() goes from the sit-in timetable through the add
 * screen and its search screen to a list of results, and picker() opens the week, weekday and
 * section dialog for the first result. The two tests build on both helpers. Results are passed
 * between screens by hand with receiveResult, using the intent the caller started for a result and
 * the callee's result code and intent. Each step must therefore run in the order shown.
 */
package com.elleza.ztcnative.evaluation;

import static com.elleza.ztcnative.evaluation.TimetableTest.block;
import static com.elleza.ztcnative.evaluation.TimetableTest.openGrid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.elleza.ztcnative.AppTest;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.ui.RefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: a teacher adds a colleague's class to sit in on. */
public class AddCourseTest extends AppTest {

    /** From the sit-in timetable: the add screen with the results of a search. */
    static Activity search(Activity table, String keyword) {
        // The add button is clicked only once blocks are drawn, so the timetable's first load has
        // finished.
        waitFor("the timetable", () -> !TimetableTest.blocks(table).isEmpty());
        view(table, R.id.course_list_addImg).performClick();
        Activity add = next(table);
        view(add, R.id.course_add_search).performClick();
        Activity search = next(add);
        ((EditText) view(search, R.id.course_search_edit)).setText(keyword);
        view(search, R.id.course_search_back).performClick();
        // The search screen's result after its back click is delivered to the add screen as the
        // answer to the request it started. Without this the add screen gets no keyword to search
        // with.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent,
                shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        ListView list = view(add, R.id.course_add_list);
        // Waiting on the child count as well as the adapter makes sure rows are laid out, not just
        // bound.
        waitFor("the results", () -> list.getAdapter() != null && list.getChildCount() > 2);
        return add;
    }

    /** Taps the add button of the first result and waits for the week/weekday/section picker. */
    static AlertDialog picker(Activity add) {
        ListView list = view(add, R.id.course_add_list);
        // The first row after the header views is the first result. Its own add button, not the
        // row, opens the picker.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.course_add_item_button).performClick();
        waitFor("the picker", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void teacherAddsASitIn() {
        Activity table = openGrid(loginAs("t001", "654321"), "课程评价");
        Activity add = search(table, "数据库");
        assertTrue(shows(add, "数据库原理"));
        assertTrue(shows(add, "刘老师"));
        assertTrue(shows(add, "实验楼B204"));

        AlertDialog picker = picker(add);
        NumberPicker week = picker.findViewById(R.id.course_add_picker_week);
        NumberPicker weekday = picker.findViewById(R.id.course_add_picker_weekday);
        NumberPicker section = picker.findViewById(R.id.course_add_picker_section);
        // The first week label is kept so the test can switch the timetable to that week later.
        // Its number is recovered by removing every non-digit, so "第3周" becomes 3.
        String first = week.getDisplayedValues()[0];
        // The week list must end at week 20, while the weekday and section pickers start on the
        // result's own slot.
        assertEquals("第20周", week.getDisplayedValues()[week.getMaxValue()]);
        assertEquals("周三", weekday.getDisplayedValues()[weekday.getValue()]);
        assertEquals("3-4节", section.getDisplayedValues()[section.getValue()]);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the add screen closed", add::isFinishing);

        // The add screen's result is handed to the timetable by hand, after which the success
        // toast is expected.
        shadowOf(table).receiveResult(shadowOf(table).getNextStartedActivityForResult().intent,
                shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor("the sit-in added", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new block is looked for in the week taken from the picker's first label.
        TimetableTest.pickWeek(table, Integer.parseInt(first.replaceAll("\\D", "")));
        assertNotNull(block(table, "数据库原理"));
    }

    @Test
    public void overlapIsRefusedAndThereIsNoMore() {
        Activity table = openGrid(loginAs("t001", "654321"), "课程评价");
        Activity add = search(table, "职业");
        assertTrue(shows(add, "职业素养"));

        RefreshListView list = view(add, R.id.course_add_list);
        // Calling the scroll listener with an idle state simulates the user reaching the end of
        // the list, which asks for another page. The fixture has none, so the no-more-data toast
        // appears.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("the end of the list", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));

        // Accepting the picker's preset slot clashes with the teacher's own classes, so the add is
        // refused and the screen must stay open.
        picker(add).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the overlap refused", () -> "该时间段与您的课程冲突".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
    }
}
