/*
 * Checks the comment overviews reached from the my tab, for a student and for a teacher, and the
 * detail screens they open. openMyComments switches to the my tab and opens the overview. row
 * finds a course's laid-out row for clicking. check selects a radio filter and idles the main
 * looper, so the list has changed before the caller asserts. Each test goes from the overview to a
 * detail screen and then through the filters, reusing views it found earlier.
 */
package com.elleza.ztcnative.evaluation;

import static com.elleza.ztcnative.evaluation.TimetableTest.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.elleza.ztcnative.AppTest;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.activity.HomeActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 6: the comment overviews of the "my" tab and their details. */
public class CommentOverviewTest extends AppTest {

    static Activity openMyComments(HomeActivity home) {
        ((RadioButton) view(home, R.id.activity_home_radio_my)).setChecked(true);
        // The tab's content appears after the radio change, so its entry is clicked only once it
        // can be found.
        waitFor("the my tab", () -> home.findViewById(R.id.personal_evaluation) != null);
        view(home, R.id.personal_evaluation).performClick();
        return next(home);
    }

    static int row(ExpandableListView list, String course) {
        // The returned index is that of a laid-out child, and the tests pass it as the list
        // position too. A missing course fails with all the texts that were shown.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(course)) return i;
        throw new AssertionError(course + " not in " + texts(list));
    }

    static void check(Activity a, int id) {
        ((RadioButton) view(a, id)).setChecked(true);
        // Idling the main looper lets the checked-change handling and any posted list update run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void studentOverviewAndDetail() {
        Activity overview = openMyComments(loginAs("s001", "123456"));
        ExpandableListView list = view(overview, R.id.comment_student_expandableListView);
        // The adapter is set once the semester list arrives. Group 0 is then expanded by hand to
        // reveal its courses.
        waitFor("the semester", () -> list.getExpandableListAdapter() != null);
        list.expandGroup(0);
        // More than three children means the group row and course rows are present.
        waitFor("the courses", () -> list.getChildCount() > 3);
        List<String> shown = texts(list);
        assertEquals("2026-2027学年第一学期", shown.get(0));
        assertTrue(shown.containsAll(List.of("数据库原理", "刘老师", "1条评价", "高等数学", "0条评价")));

        int math = row(list, "高等数学");
        // A course with zero comments only shows the no-comment toast and starts nothing. Peeking
        // at the next started activity proves that nothing started.
        list.performItemClick(list.getChildAt(math), math, 0);
        assertEquals("暂无评论", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(overview).peekNextStartedActivity() == null);

        int java = row(list, "Java程序设计");
        list.performItemClick(list.getChildAt(java), java, 0);
        Activity detail = next(overview);
        ListView comments = view(detail, R.id.comment_student_detail_list);
        // The class filter is the default, so the class comment shows, but the courseware comment
        // only shows after the resource filter is chosen.
        waitFor("the class comments", () -> texts(comments).contains("老师讲得很清楚，例子很实用。"));
        // day(-14, 1) is Monday two weeks before this one, used both as the class date and as the
        // comment date.
        assertTrue(texts(comments).containsAll(List.of("好评", "第1周", "1-2节", day(-14, 1), "评价于:" + day(-14, 1))));
        assertFalse(texts(comments).contains("课件很详细。"));

        check(detail, R.id.comment_student_radio_resource);
        waitFor("the resource comments", () -> texts(comments).contains("课件很详细。"));
        assertTrue(texts(comments).containsAll(List.of("ppt", "第一章 Java概述")));
        check(detail, R.id.comment_student_radio_class);
        // Switching back needs no wait, because check already idled the looper.
        assertTrue(texts(comments).contains("老师讲得很清楚，例子很实用。"));
    }

    @Test
    public void teacherOverviewByWeekAndDetail() {
        Activity overview = openMyComments(loginAs("t001", "654321"));
        ListView terms = view(overview, R.id.comment_teacher_list);
        waitFor("the semester", () -> texts(terms).contains("2026-2027学年第一学期"));
        View term = terms.getChildAt(0);
        // Clicking the term row's layout expands a nested list of that term's classes. Each class
        // adds its date, section, course and comment count as texts.
        term.findViewById(R.id.comment_teacher_relative).performClick();
        ListView classes = term.findViewById(R.id.comment_teacher_child_list);
        waitFor("week 1's classes", () -> classes.getChildCount() == 2);
        assertEquals(List.of(day(-14, 1), "1-2节", "Java程序设计", "2", day(-14, 2), "5-6节", "网页设计", "0"), texts(classes));

        // The second class has no comments, so clicking it only shows a toast. The first class
        // opens the detail screen.
        classes.performItemClick(classes.getChildAt(1), 1, 1);
        assertEquals("暂无评论", ShadowToast.getTextOfLatestToast());
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        Activity detail = next(overview);
        ListView comments = view(detail, R.id.comment_teacher_detail_list);
        // The detail screen's filters show counts per grade and per source. Both student comments
        // are listed before any filter is chosen.
        waitFor("the counts", () -> shows(detail, "好评(1)") && comments.getChildCount() == 2);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(
                List.of("中评(1)", "差评(0)", "学生评价(2)", "同事评价(0)", "来自匿名学生")));
        // Each filter below replaces the list's rows: one comment for this filter, none for
        // colleagues, and both again for students.
        check(detail, R.id.comment_teacher_detail_good);
        assertEquals(List.of("中评", "来自匿名学生", "节奏有点快，希望多留练习时间。", day(-14, 1)), texts(comments));
        check(detail, R.id.comment_teacher_detail_colleague);
        assertEquals(0, comments.getChildCount());
        check(detail, R.id.comment_teacher_detail_student);
        assertEquals(2, comments.getChildCount());

        // The term row is fetched again after the resource filter changes the overview, instead of
        // reusing the earlier view.
        check(overview, R.id.comment_teacher_radio_resource);
        View row = terms.getChildAt(0);
        row.findViewById(R.id.comment_teacher_relative).performClick();
        ListView files = row.findViewById(R.id.comment_teacher_child_list);
        waitFor("week 1's courseware", () -> texts(files).contains("第一章 Java概述"));
        assertTrue(texts(files).containsAll(List.of("开发环境搭建", "布局实例")));
        ((ViewGroup) row.findViewById(R.id.course_list_week_layout)).getChildAt(12).performClick();
        waitFor("week 13's courseware", () -> texts(files).contains(day(-2, 1)) && !texts(files).contains(day(-14, 1)));
    }
}
