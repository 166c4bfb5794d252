/*
 * Checks what the timetable shows to a student, to a teacher for their own classes, and to a
 * teacher for the classes they sit in on. It also supplies helpers that the other evaluation tests
 * import. openGrid opens a home-screen module by name. blocks, courses and block read the course
 * blocks drawn in the timetable's main layout. pickWeek opens the week strip if it is hidden,
 * waiting through settle for the loading dialog, then clicks a week. day turns a week offset and a
 * weekday into the month-day label the screens show.
 */
package com.elleza.ztcnative.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.elleza.ztcnative.AppTest;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.school.model.MainGridModel;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the timetable of students, of teachers, and of teachers sitting in. */
public class TimetableTest extends AppTest {

    /** Opens the school grid's item of that name. */
    static Activity openGrid(HomeActivity home, String name) {
        GridView grid = view(home, R.id.school_main_gridView);
        // The module grid fills after login, so items are searched only once the adapter has some.
        waitFor("the module grid", () -> grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MainGridModel) grid.getAdapter().getItem(i)).getName().equals(name)) {
                // The loop does not stop at a match, so every item with this name is clicked.
                grid.performItemClick(null, i, i);
            }
        }
        return next(home);
    }

    /** The course blocks the timetable shows, by their text. */
    static List<TextView> blocks(Activity table) {
        ViewGroup main = view(table, R.id.course_main_relative);
        List<TextView> out = new ArrayList<>();
        for (int i = 0; i < main.getChildCount(); i++) {
            // Only views whose class is exactly TextView count as blocks, so subclasses such as
            // buttons in the same layout are skipped.
            if (main.getChildAt(i).getClass() == TextView.class) out.add((TextView) main.getChildAt(i));
        }
        return out;
    }

    static List<String> courses(Activity table) {
        List<String> out = new ArrayList<>();
        // A block's first line is its course name, and later lines hold details such as the room.
        for (TextView block : blocks(table)) out.add(block.getText().toString().split("\n")[0]);
        return out;
    }

    static TextView block(Activity table, String course) {
        // This is a prefix match, so "Java" finds the Java course block. It returns null when no
        // block starts with the name.
        for (TextView block : blocks(table)) if (block.getText().toString().startsWith(course)) return block;
        return null;
    }

    /** Waits for the request that shows the progress dialog. */
    static void settle() {
        waitFor("the request", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The wait ends when no dialog was ever shown or when the latest dialog has been
            // dismissed.
            return d == null || !d.isShowing();
        });
    }

    /** Opens the week strip (all weeks loaded) and picks a week. */
    static void pickWeek(Activity table, int week) {
        ViewGroup weeks = view(table, R.id.course_list_week_layout);
        // Clicking the title toggles the strip, and opening it loads every week. Clicking while it
        // is open would close it, so the title is clicked only while the strip is hidden.
        if (weeks.getVisibility() != View.VISIBLE) {
            view(table, R.id.course_list_title_layout).performClick();
            settle();
        }
        // The strip has one child per week starting at week 1, so week n is child n-1.
        weeks.getChildAt(week - 1).performClick();
    }

    static String title(Activity table) {
        return ((TextView) view(table, R.id.course_list_title_text)).getText().toString();
    }

    /** "MM-dd" of a weekday (1 Monday) in a week counted from this one. */
    static String day(int weeksFromNow, int weekday) {
        // Weekday 1 is Monday, as in DayOfWeek. For example, day(-12, 1) is Monday twelve weeks
        // before this week, formatted as month-day.
        return LocalDate.now().with(DayOfWeek.of(weekday)).plusWeeks(weeksFromNow).format(DateTimeFormatter.ofPattern("MM-dd"));
    }

    @Test
    public void studentSeesThisWeekAndOthers() {
        Activity table = openGrid(loginAs("s001", "123456"), "课程评价");
        // This week holds three blocks, and the title labels it week 15.
        waitFor("this week's classes", () -> blocks(table).size() == 3);
        assertEquals("第15周", title(table));
        assertEquals(Arrays.asList("Java程序设计", "数据库原理", "高等数学"), courses(table));
        assertTrue(shows(table, "教学楼A301"));
        assertTrue(shows(table, day(0, 1)));
        assertEquals(View.GONE, view(table, R.id.course_list_addImg).getVisibility());

        pickWeek(table, 3);
        assertEquals("第3周", title(table));
        // Week 3 is twelve weeks before week 15, hence the -12 offset for its Monday.
        assertTrue(shows(table, day(-12, 1)));
        assertEquals(3, blocks(table).size());
        pickWeek(table, 19);
        // Week 19 holds only two of the three courses.
        assertEquals(Arrays.asList("Java程序设计", "数据库原理"), courses(table));

        view(table, R.id.course_list_title_layout).performClick();
        // Clicking the title while the strip is open closes it and returns to the current week.
        // Idling 100 ms lets that change run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("第15周", title(table));
        assertTrue(shows(table, day(0, 1)));
        assertEquals(View.GONE, view(table, R.id.course_list_week_layout).getVisibility());
    }

    @Test
    public void teacherSeesOwnClassesAndSitIns() {
        HomeActivity home = loginAs("t001", "654321");
        Activity own = openGrid(home, "课程表");
        waitFor("the teacher's classes", () -> blocks(own).size() == 2);
        assertEquals(Arrays.asList("Java程序设计", "网页设计"), courses(own));
        // Blocks on the teacher's own timetable are disabled and the screen has no add button. On
        // the sit-in timetable the blocks are enabled and the add button shows.
        assertFalse(block(own, "Java").isEnabled());
        assertEquals(View.GONE, view(own, R.id.course_list_addImg).getVisibility());

        Activity sitIn = openGrid(home, "课程评价");
        waitFor("the classes sat in on", () -> !blocks(sitIn).isEmpty());
        assertTrue(courses(sitIn).contains("高等数学"));
        assertTrue(block(sitIn, "高等数学").isEnabled());
        assertEquals(View.VISIBLE, view(sitIn, R.id.course_list_addImg).getVisibility());
        pickWeek(sitIn, 3);
        assertEquals(Arrays.asList("数据库原理"), courses(sitIn));
    }
}
