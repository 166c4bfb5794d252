/*
 * Robolectric tests that walk the course detail screen as a signed-in user would. Each test starts
 * from the course tab through the CourseScreens helpers, taps the Java course and then moves
 * through the lesson, task, comment and info tabs. Taps on rows reach exam, player and enrolment
 * screens. The checks read both the views and the fake server's JSON data. study(userId, courseId)
 * reads that data and returns null until a record exists, so waits on it confirm that a request
 * reached the server.
 */
package com.elleza.ztcnative.course;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.common.ui.RefreshListView;
import com.elleza.ztcnative.course.view.CourseDetailActivity;
import com.elleza.ztcnative.course.view.CourseEnrollActivity;
import com.elleza.ztcnative.course.view.exam.CourseExamMainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CourseDetailTest extends CourseScreens {

    @Test
    public void showsTheCourseTabsRecordsTheStudyAndTogglesTheFavourite() {
        // courseTab returns only once the course list has more than two rows, so the tap on
        // position 10 below does not run against an empty adapter.
        HomeActivity home = courseTab("t001", "654321");
        RefreshListView list = view(home, R.id.lv_course_list);
        tap(list, 10);
        Activity detail = next(home);
        assertEquals(CourseDetailActivity.class, detail.getClass());
        // Opening the detail screen creates user 11's study record in course 1 on the server;
        // study() stays null until then.
        waitFor("the study start on the server", () -> study(11, 1) != null);
        TabLayout tabs = view(detail, R.id.tl_course_detail);
        ViewPager pager = view(detail, R.id.vp_course_detail);
        // The tabs are added only once the course data has loaded, so a count of four shows the
        // screen is ready.
        waitFor("the four tabs", () -> tabs.getTabCount() == 4);
        // The decor view's texts begin with the back button, the title, the favourite button and
        // then the four tab titles. subList(0, 7) keeps any later texts on the page out of the
        // check.
        assertEquals(asList("返回", "Java程序设计基础", "收藏", "课件", "作业", "评论", "信息"),
                texts(detail.getWindow().getDecorView()).subList(0, 7));
        // rows() takes the first text of each row, so chapter headers and their lessons come out
        // interleaved in list order.
        assertEquals(asList("第一章 Java入门", "1.1 开发环境搭建", "1.2 第一个程序", "1.3 程序结构", "第二章 基本语法", "2.1 变量与类型"),
                rows(onPage(pager, R.id.lv_course_detail_lesson)));
        // onPage reads the pager's current page, so a tab must be selected before the views on its
        // page are looked up.
        tabs.getTabAt(1).select();
        assertEquals(asList("第一章 Java入门", "第一章练习", "第二章 基本语法", "第二章测验", "第二章作业"),
                rows(onPage(pager, R.id.lv_course_detail_task)));
        tabs.getTabAt(2).select();
        RefreshListView comments = onPage(pager, R.id.lv_course_comment_list);
        // The comment list loads its first page of ten rows from the server after the tab opens,
        // so the test waits instead of asserting at once.
        waitFor("the comments", () -> rows(comments).size() == 10);
        tabs.getTabAt(3).select();
        assertEquals("陈老师", ((TextView) onPage(pager, R.id.tv_course_info_teacher_name)).getText().toString());
        assertEquals("华南职业教育培训中心", ((TextView) onPage(pager, R.id.course_info_partner_name)).getText().toString());

        // Each click flips isCollect on the server record: 0 to 1, back to 0, then to 1 again. The
        // third wait checks the server value instead of the toast, and it leaves the course
        // favourited for the home list check below.
        View favourite = view(detail, R.id.tv_course_detail_favorite);
        favourite.performClick();
        waitFor("收藏成功", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, study(11, 1).get("isCollect").getAsInt());
        favourite.performClick();
        waitFor("取消收藏", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, study(11, 1).get("isCollect").getAsInt());
        favourite.performClick();
        waitFor("收藏成功 again", () -> study(11, 1).get("isCollect").getAsInt() == 1);
        view(detail, R.id.tv_course_detail_back).performClick();
        assertTrue(detail.isFinishing());
        // Once the detail screen has finished, the home screen's favourites button reloads the
        // shared course list. The list should then hold exactly the two favourited courses.
        view(home, R.id.tv_sts_sc).performClick();
        waitFor("my favourites", () -> rows(list).equals(asList("Java程序设计基础", "计算机网络基础")));
    }

    @Test
    public void answersATaskAndReadsTheAnalysis() {
        // Student s003 starts on the Java course's detail screen with its four tabs ready.
        Activity detail = openJavaCourse("s003", "123456");
        ((TabLayout) view(detail, R.id.tl_course_detail)).getTabAt(1).select();
        ListView tasks = onPage(view(detail, R.id.vp_course_detail), R.id.lv_course_detail_task);
        // Row 3 of the task list is an exercise; its title text shows "1/2" while the first of its
        // two questions is displayed.
        tap(tasks, 3);
        Activity exam = next(detail);
        assertEquals(CourseExamMainActivity.class, exam.getClass());
        TextView title = view(exam, R.id.course_exam_title);
        waitFor("the questions", () -> title.getText().toString().equals("1/2"));
        ViewPager pager = view(exam, R.id.course_exam_pager);
        ListView options = onPage(pager, R.id.course_exam_question_list);
        assertEquals(asList("A、1name", "B、name1", "C、class"), rows(options));
        // Option 1 is "B", which the analysis later shows as both the chosen and the correct
        // answer for question 1.
        tap(options, 1);
        view(exam, R.id.course_exam_next).performClick();
        // On the last question the next button turns into the submit button, so the same click
        // below hands in the paper.
        assertEquals("2/2", title.getText().toString());
        assertEquals("交卷", ((TextView) view(exam, R.id.course_exam_next)).getText().toString());
        // The pager now shows question 2, a different page, so the option list is looked up again
        // rather than reused.
        tap(onPage(pager, R.id.course_exam_question_list), 1);
        view(exam, R.id.course_exam_next).performClick();

        // The result views exist only after the server has graded the answers. With one correct
        // answer and one wrong one, the counts read 2 total, 1 right and 1 wrong.
        waitFor("the result", () -> exam.findViewById(R.id.course_exam_result_rightCount) != null);
        assertEquals("共 2 题", ((TextView) view(exam, R.id.course_exam_result_totalCount)).getText().toString());
        assertEquals("答对：1", ((TextView) view(exam, R.id.course_exam_result_rightCount)).getText().toString());
        assertEquals("答错：1", ((TextView) view(exam, R.id.course_exam_result_wrongCount)).getText().toString());
        view(exam, R.id.course_exam_result_detail).performClick();
        Activity analysis = next(exam);
        ListView first = onPage(view(analysis, R.id.course_exam_pager), R.id.course_exam_question_list);
        // The answer text is a sibling of the option list in the same page layout, so it is
        // reached through the list's parent.
        TextView answer = ((View) first.getParent()).findViewById(R.id.course_exam_question_answer);
        assertEquals("我的答案：B\n正确答案：B\n解析：变量名不能以数字开头。", answer.getText().toString());
    }

    @Test
    public void answersAFillInAndAMultipleChoiceQuestion() {
        Activity detail = openJavaCourse("s001", "123456");
        ((TabLayout) view(detail, R.id.tl_course_detail)).getTabAt(1).select();
        // Task row 4 holds a fill-in question followed by a multiple-choice question.
        tap(onPage(view(detail, R.id.vp_course_detail), R.id.lv_course_detail_task), 4);
        Activity exam = next(detail);
        TextView title = view(exam, R.id.course_exam_title);
        waitFor("the questions", () -> title.getText().toString().equals("1/2"));
        ViewPager pager = view(exam, R.id.course_exam_pager);
        ListView blanks = onPage(pager, R.id.course_exam_question_list);
        // The fill-in page shows one EditText row per blank; one child means one blank.
        waitFor("the blank", () -> blanks.getChildCount() == 1);
        ((EditText) blanks.getChildAt(0)).setText("boolean");
        view(exam, R.id.course_exam_next).performClick();
        ListView options = onPage(pager, R.id.course_exam_question_list);
        // Taps toggle choices on the multiple-choice page. Tapping 0, 1, 2 and then 1 again
        // selects A, B and C and then clears B, leaving A and C as the answer.
        for (int option : new int[]{0, 1, 2, 1}) {
            tap(options, option);
        }
        view(exam, R.id.course_exam_next).performClick();

        waitFor("the result", () -> exam.findViewById(R.id.course_exam_result_rightCount) != null);
        assertEquals("答对：2", ((TextView) view(exam, R.id.course_exam_result_rightCount)).getText().toString());
        view(exam, R.id.course_exam_result_detail).performClick();
        ViewPager analysis = view(next(exam), R.id.course_exam_pager);
        assertEquals("我的答案：boolean\n正确答案：boolean\n解析：boolean只有true和false两个值。",
                ((TextView) onPage(analysis, R.id.course_exam_question_answer)).getText().toString());
        // Moving the analysis pager to page 1 makes onPage return the second question's page.
        analysis.setCurrentItem(1);
        assertEquals("我的答案：A、C\n正确答案：A、C\n解析：String和Integer是类，不是基本类型。",
                ((TextView) onPage(analysis, R.id.course_exam_question_answer)).getText().toString());
    }

    @Test
    public void postsACommentAndLikesTheCourse() {
        Activity detail = openJavaCourse("s003", "123456");
        ((TabLayout) view(detail, R.id.tl_course_detail)).getTabAt(2).select();
        ViewPager pager = view(detail, R.id.vp_course_detail);
        RefreshListView comments = onPage(pager, R.id.lv_course_comment_list);
        waitFor("the comments", () -> rows(comments).size() == 10);
        // Stopping at the end of the list asks for the next page, so the row count grows past ten.
        scrollToEnd(comments);
        waitFor("the older comments", () -> rows(comments).size() > 10);

        onPage(pager, R.id.et_course_comment_content).performClick();
        // Tapping the comment field opens a popup that holds the real input and the submit button.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_content)).setText("讲得很好");
        popup.getContentView().findViewById(R.id.btn_course_comment_submit).performClick();
        waitFor("发布成功", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful post closes the popup.
        assertFalse(popup.isShowing());
        // The new comment is appended to the loaded rows. Position getCount() - 2 is read as the
        // last comment, which treats the final position as the list footer. Texts 0 and 2 of that
        // row are the poster's name and the comment text.
        View last = comments.getAdapter().getView(comments.getCount() - 2, null, comments);
        assertEquals(asList("王小刚", "讲得很好"), asList(texts(last).get(0), texts(last).get(2)));
        // Pulling reloads the first page, ten rows again, with the newest comment at position 1
        // just after the header.
        pull(comments);
        waitFor("the new comment first", () -> rows(comments).size() == 10 && texts(comments.getAdapter().getView(1, null, comments)).contains("讲得很好"));

        View like = onPage(pager, R.id.iv_course_comment_zan);
        // The like button flips isLike on user 3's study record: 1 after the first click and 0
        // after the second.
        like.performClick();
        waitFor("点赞成功", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, study(3, 1).get("isLike").getAsInt());
        like.performClick();
        waitFor("取消点赞", () -> "取消点赞".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, study(3, 1).get("isLike").getAsInt());
    }

    @Test
    public void enrolsWithThePartner() {
        Activity detail = openJavaCourse("t002", "654321");
        ((TabLayout) view(detail, R.id.tl_course_detail)).getTabAt(3).select();
        // The info tab's enrol button opens the form, with the name and phone filled in from the
        // logged-in user's account.
        onPage(view(detail, R.id.vp_course_detail), R.id.btn_course_info_baoming).performClick();
        Activity enroll = next(detail);
        assertEquals(CourseEnrollActivity.class, enroll.getClass());
        assertEquals("刘老师", ((EditText) view(enroll, R.id.course_enroll_name_edit)).getText().toString());
        assertEquals("13900000012", ((EditText) view(enroll, R.id.course_enroll_phone_edit)).getText().toString());
        view(enroll, R.id.course_enroll_level_text).performClick();
        // choose() checks that the dialog offers exactly these items in any order, then picks one
        // and confirms it.
        choose("本科", asList("专科", "本科"));
        view(enroll, R.id.course_enroll_major_text).performClick();
        choose("会计", asList("软件技术", "会计", "市场营销"));
        assertEquals("本科", ((TextView) view(enroll, R.id.course_enroll_level_text)).getText().toString());
        assertEquals("会计", ((TextView) view(enroll, R.id.course_enroll_major_text)).getText().toString());
        view(enroll, R.id.course_enroll_submit).performClick();
        waitFor("报名成功", () -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sign = null;
        // The loop leaves sign holding the last element of the server's signs array, which is the
        // record this submit added.
        for (JsonElement e : server.data().getAsJsonObject("course").getAsJsonArray("signs")) {
            sign = e.getAsJsonObject();
        }
        // Building one string shows every field in a single failure message. partnerId is printed
        // from its JSON element, so the bare number appears.
        assertEquals("{partnerId=1, signName=刘老师, signPhone=13900000012, applyLevel=object:22, applyMajor=object:12}",
                "{partnerId=" + sign.get("partnerId") + ", signName=" + sign.get("signName").getAsString()
                        + ", signPhone=" + sign.get("signPhone").getAsString() + ", applyLevel=" + sign.get("applyLevel").getAsString()
                        + ", applyMajor=" + sign.get("applyMajor").getAsString() + "}");
    }

    @Test
    public void recycledLessonAndTaskRowsOpenTheirOwnItem() {
        Activity detail = openJavaCourse("s001", "123456");
        ViewPager pager = view(detail, R.id.vp_course_detail);
        ListView lessons = onPage(pager, R.id.lv_course_detail_lesson);
        // Scrolling in 20-pixel steps until the last row is visible makes the list recycle row
        // views. Each tap then has to open the item for its own position and not the item the view
        // showed before.
        scrollTo(lessons, 0);
        while (lessons.getLastVisiblePosition() < lessons.getCount() - 1) {
            lessons.scrollListBy(20);
        }
        tap(lessons, 5);
        Activity player = next(detail);
        // Lesson row 5 is 2.1, the first of its two files, so the player's title ends with
        // "(1/2)".
        assertEquals("2.1 变量与类型 (1/2)", ((TextView) view(player, R.id.cc_m_title)).getText().toString());

        ((TabLayout) view(detail, R.id.tl_course_detail)).getTabAt(1).select();
        ListView tasks = onPage(pager, R.id.lv_course_detail_task);
        scrollTo(tasks, 0);
        while (tasks.getLastVisiblePosition() < tasks.getCount() - 1) {
            tasks.scrollListBy(20);
        }
        tap(tasks, 4);
        Activity exam = next(detail);
        ListView options = onPage(view(exam, R.id.course_exam_pager), R.id.course_exam_question_list);
        TextView question = ((View) options.getParent()).findViewById(R.id.course_exam_question_title);
        // Task row 4 opens the exam whose first question is the fill-in blank, not the exercise at
        // row 3.
        assertEquals("1、表示真假的基本类型是____。", question.getText().toString());
    }
}
