/*
 * Drives the teacher side of the internship module under Robolectric, with t001 logged in and the
 * internship item tapped on the school grid, then one home tile opened and its screens checked
 * against the server's seed data. keep and restore run around every test and snapshot the server's
 * practice object and user 11's signature, so that scores, weekly dates and the drawn signature
 * set by one test do not reach the next. The helpers walk the view tree (all), find list rows by
 * their text (row, click), tap a calendar day counted back from today (pickDay) and feed a
 * synthetic pen stroke (draw). Some tests go on as s001 through switchUser to see the teacher's
 * changes arrive on the student side.
 */
package com.elleza.ztcnative.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.gesture.GestureOverlayView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elleza.ztcnative.AppTest;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.practice.activity.InteractMainActivity;
import com.elleza.ztcnative.practice.activity.PracticeTeacherJournalActivity;
import com.elleza.ztcnative.practice.activity.PracticeTeacherScoreActivity;
import com.elleza.ztcnative.practice.activity.PracticeTeacherSignActivity;
import com.elleza.ztcnative.practice.activity.PracticeTeacherWeeklyActivity;
import com.elleza.ztcnative.school.adapter.MainGridAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/** The internship's teacher side, from the school grid's internship item of t001 (guide, general and whole teacher of s001, s002). */
public class PracticeTeacherTest extends AppTest {
    /**
     * Deep copy of the server's practice object as it stood before the test; restore copies its
     * top-level members back.
     */
    private static JsonObject practice;
    /**
     * The signature element user 11 had before the test, put back as a whole by restore.
     */
    private static JsonElement signature;

    /**
     * Runs before every test, so each test starts from the same snapshot whatever the previous one
     * changed.
     */
    @Before
    public void keepData() {
        keep();
    }

    @After
    public void restoreData() {
        restore();
    }

    /** Keeps the internship data and t001's signature, which these tests change. */
    static void keep() {
        // The copy has to be deep because the tests change nested objects in place, such as an
        // intern's scores or a weekly's dates; a plain reference would change along with them.
        practice = server.data().getAsJsonObject("practice").deepCopy();
        signature = server.user(11).get("signature");
    }

    /** Puts them back, so that the other tests find the seed. */
    static void restore() {
        JsonObject p = server.data().getAsJsonObject("practice");
        // Only keys present in the snapshot are replaced, so a top-level key that a test adds and
        // the snapshot lacks would stay.
        for (String key : practice.keySet()) p.add(key, practice.get(key));
        server.user(11).add("signature", signature);
        // studentHome turns real animations on, and this is the only place that turns them off
        // again.
        ShadowView.setUseRealViewAnimations(false);
    }

    /** Taps the school grid's internship item. */
    static Activity internship(HomeActivity home) {
        GridView grid = view(home, R.id.school_main_gridView);
        // The grid counts as ready only once it has an adapter with at least one item.
        waitFor("the module grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        MainGridAdapter adapter = (MainGridAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The loop does not stop at the first match, so every item with this code gets a
            // click.
            if (adapter.getModels().get(i).getCode().equals("home_intern")) shadowOf(grid).performItemClick(i);
        }
        return next(home);
    }

    static Activity teacherHome() {
        // Logs in as t001 and opens the internship home from the school grid.
        return internship(loginAs("t001", "654321"));
    }

    /** The internship home of s001 (through the start gate); its sign button's waves loop forever. */
    static Activity studentHome(HomeActivity home) {
        // The waves never end once real animations are on, so any test that calls this relies on
        // restore in @After to switch them off.
        ShadowView.setUseRealViewAnimations(true);
        // The student reaches the internship home through the start gate, one screen further on,
        // so next is called on the screen that internship returns.
        return next(internship(home));
    }

    static Activity open(Activity from, int id) {
        view(from, id).performClick();
        return next(from);
    }

    /**
     * Depth-first, root before children and children in index order, so get(0) on the result is
     * the first match in tree order, e.g. the first page's list inside a pager.
     */
    static <V extends View> List<V> all(View root, Class<V> type) {
        List<V> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /** The list's row (header and footer included) that shows the text. */
    static int row(ListView list, String text) {
        // Each row is built fresh through getView with no recycled view, so rows that are not laid
        // out or are off screen are searched too; the first row whose texts contain the string
        // wins, and the match is by substring.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            for (String t : texts(list.getAdapter().getView(i, null, list))) if (t.contains(text)) return i;
        }
        // The message lists the texts that are visible, to show what the list held instead.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    static void click(ListView list, String text) {
        // Clicks by adapter position, the same indexing that row returns.
        shadowOf(list).performItemClick(row(list, text));
    }

    /** Taps the day that lies the given days before today in the calendar strip (it holds three weeks). */
    static void pickDay(Activity a, int calendar, int daysAgo) {
        // Only the day of the month is compared. A strip of 21 consecutive days holds each day
        // number at most once, so the match is unique, e.g. one day ago on the 1st of a month
        // finds the previous month's last day.
        String day = String.valueOf(LocalDate.now().minusDays(daysAgo).getDayOfMonth());
        for (CheckedTextView d : all(view(a, calendar), CheckedTextView.class)) {
            if (d.getText().toString().equals(day)) {
                d.performClick();
                return;
            }
        }
        // Reached when the day is not in the strip, for example when daysAgo goes past its three
        // weeks.
        fail("no day " + day);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    /**
     * Returns the live server object, not a copy, so later asserts see what the app has sent
     * since; null when no intern has the id.
     */
    static JsonObject intern(int studentId) {
        for (JsonElement e : server.data().getAsJsonObject("practice").getAsJsonArray("interns")) {
            if (e.getAsJsonObject().get("studentId").getAsInt() == studentId) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * The tiles and the screens they should start are paired by index.
     */
    @Test
    public void teacherHomeOpensItsFiveTiles() {
        Activity home = teacherHome();
        int[] tiles = {R.id.practice_teacher_main_interact, R.id.practice_teacher_main_sign, R.id.practice_teacher_main_journal,
                R.id.practice_teacher_main_week, R.id.practice_teacher_main_evaluate};
        Class<?>[] screens = {InteractMainActivity.class, PracticeTeacherSignActivity.class, PracticeTeacherJournalActivity.class,
                PracticeTeacherWeeklyActivity.class, PracticeTeacherScoreActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            view(home, tiles[i]).performClick();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass of the
            // loop checks only the screen started by its own click.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void signInsOfADayShowTheCountsAndTheLeaveTypeTheStudentChose() {
        Activity sign = open(teacherHome(), R.id.practice_teacher_main_sign);
        // One day back, yesterday, is the day the seed fills with one sign-in and one leave.
        pickDay(sign, R.id.practice_teacher_sign_calendar, 1);
        waitFor("yesterday's counts", () -> shows(sign, "已签到1人") && shows(sign, "请假1人") && shows(sign, "未签到0人"));
        // s001 signed near the company, s002 asked for a personal leave (absentType 0)
        List<String> shown = texts(sign.getWindow().getDecorView());
        assertTrue(shown.containsAll(Arrays.asList("张小明", "广东省广州市天河区天河路385号", "李小红", "事假", "家里有事，需要回家一天。")));
        assertTrue(shows(sign, "距离常用签到点"));
        // Only the type the student chose is shown, so the other leave type must not appear.
        assertFalse(shown.contains("病假"));
    }

    @Test
    public void journalsOfADayAndAJournalWithItsPhotos() {
        Activity journals = open(teacherHome(), R.id.practice_teacher_main_journal);
        // Two days back is the day on which the seed has both students' journals written.
        pickDay(journals, R.id.practice_teacher_journal_calendar, 2);
        waitFor("the day's journals", () -> shows(journals, "已完成2人") && shows(journals, "未完成0人"));
        // The pager's first list in tree order is the page of students who have written.
        ListView written = all(view(journals, R.id.practice_teacher_journal_pager), ListView.class).get(0);
        click(written, "李小红");
        Activity detail = next(journals);
        waitFor("the journal", () -> shows(detail, "整理了本月的报销单据。"));
        assertTrue(shows(detail, "李小红") && shows(detail, "学习财务软件的使用。") && shows(detail, "细心最重要。"));
        // The journal's photo grid holds exactly one picture.
        assertEquals(1, ((GridView) view(detail, R.id.practice_journal_detail_photo)).getAdapter().getCount());
    }

    @Test
    public void weeklyReportsOfAWeekChosenInTheDialog() {
        // the picker offers the weeks of the school year that began on September 1st; last week's
        // reports are moved into its first week, which is offered whatever the date
        LocalDate now = LocalDate.now();
        // From January to July the school year began in the previous year. with(MONDAY) moves to
        // the Monday of that ISO week, which can fall in late August, e.g. two days before when
        // September 1st is a Wednesday.
        LocalDate monday = LocalDate.of(now.getMonthValue() < 8 ? now.getYear() - 1 : now.getYear(), 9, 1).with(DayOfWeek.MONDAY);
        for (JsonElement w : server.data().getAsJsonObject("practice").getAsJsonArray("weeklies")) {
            // Only the reports dated one week back are moved; restore puts the original weeklies
            // back afterwards.
            if (w.getAsJsonObject().get("weeksAgo").getAsInt() == 1) {
                w.getAsJsonObject().addProperty("startDate", monday.toString());
                w.getAsJsonObject().addProperty("endDate", monday.plusDays(6).toString());
            }
        }
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy.MM.dd");
        // The picker's label is Monday to Sunday of that week in yyyy.MM.dd form, joined by " --
        // ".
        String firstWeek = f.format(monday) + " -- " + f.format(monday.plusDays(6));
        Activity weekly = open(teacherHome(), R.id.practice_teacher_main_week);
        view(weekly, R.id.practice_teacher_weekly_dateLinear).performClick();
        waitFor("the week picker", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.dialog_practice_weekPicker);
        assertEquals(firstWeek, picker.getDisplayedValues()[0]);
        // setValue picks the first week without firing the picker's change listener; the positive
        // button is what applies it.
        picker.setValue(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the week's reports", () -> shows(weekly, "已完成2人") && shows(weekly, "未完成0人"));
        assertTrue(shows(weekly, firstWeek));
        ListView written = all(view(weekly, R.id.practice_teacher_weekly_pager), ListView.class).get(0);
        click(written, "李小红");
        Activity detail = next(weekly);
        waitFor("the report", () -> shows(detail, "本周协助完成月末结账工作。"));
        assertTrue(shows(detail, firstWeek) && shows(detail, "了解了结账的流程。"));
    }

    @Test
    public void companyScoresOfAStudent() {
        Activity menu = open(teacherHome(), R.id.practice_teacher_main_evaluate);
        Activity list = open(menu, R.id.practice_teacher_score_company);
        ListView rows = view(list, R.id.practice_score_list_listView);
        // The count is the adapter's, which is 4 here for the guide teacher's students.
        waitFor("the students", () -> rows.getAdapter().getCount() == 4);
        click(rows, "张小明");
        Activity companies = next(list);
        ListView comList = view(companies, R.id.practice_teacher_company_list);
        waitFor("the companies", () -> comList.getAdapter() != null);
        // Texts come in name/score pairs, so the first four are two companies with their scores;
        // the second has 0.
        assertEquals(Arrays.asList("深圳海川软件有限公司", "85", "广州云帆科技有限公司", "0"), texts(comList).subList(0, 4));
        click(comList, "深圳海川软件有限公司");
        Activity detail = next(companies);
        assertTrue(shows(detail, "张小明") && shows(detail, "85"));
    }

    @Test
    public void scoresGivenAndConfirmedReachTheStudentsEvaluation() {
        Activity menu = open(teacherHome(), R.id.practice_teacher_main_evaluate);
        Activity list = open(menu, R.id.practice_teacher_score_performance);
        ListView rows = view(list, R.id.practice_score_list_listView);
        waitFor("the students", () -> rows.getAdapter().getCount() == 4);
        click(rows, "张小明");
        Activity form = next(list);
        type(form, R.id.practice_score_teacher_detail_score, "90");
        type(form, R.id.practice_score_teacher_detail_content, "表现优秀，沟通能力强。");
        view(form, R.id.practice_score_teacher_detail_commit).performClick();
        waitFor("the score sent", form::isFinishing);
        // The score the form sent is stored on the server as intern 1's generalScore.
        assertEquals(90, intern(1).get("generalScore").getAsInt());
        // Robolectric does not return the result on its own, so the form's result code and intent
        // are handed to the list by hand, which makes it refresh.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
                shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor("the new score in the list", () -> shows(list, "90"));

        // the three parts are in: 85, 88 and 90 make 88, which the whole teacher confirms
        Activity whole = open(menu, R.id.practice_teacher_score_all);
        ListView wholeRows = view(whole, R.id.practice_score_list_listView);
        // The whole teacher's list counts 5 entries, not the 4 of the part lists.
        waitFor("the totals", () -> wholeRows.getAdapter().getCount() == 5);
        click(wholeRows, "张小明");
        Activity total = next(whole);
        assertTrue(texts(total.getWindow().getDecorView()).containsAll(Arrays.asList("85", "88", "90", "表现优秀，沟通能力强。")));
        view(total, R.id.practice_score_all_confirmButton).performClick();
        // The button turning disabled marks the confirmation as done.
        waitFor("the confirmation", () -> !view(total, R.id.practice_score_all_confirmButton).isEnabled());
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        // The server records the confirmation as isSubmit 1 on intern 1.
        assertEquals(1, intern(1).get("isSubmit").getAsInt());

        // As s001 the evaluation page shows the confirmed total of 88.
        Activity evaluation = open(studentHome(switchUser(total, "s001", "123456")), R.id.practice_main_evaluate);
        waitFor("the total", () -> "88".equals(((TextView) view(evaluation, R.id.practice_evaluate_scoreText)).getText().toString()));
    }

    @Test
    public void scoreRules() {
        Activity menu = open(teacherHome(), R.id.practice_teacher_main_evaluate);
        // the guide teacher's form comes filled with the score given; it must be 0-100 and have a report
        Activity list = open(menu, R.id.practice_teacher_score_teacher);
        ListView rows = view(list, R.id.practice_score_list_listView);
        waitFor("the students", () -> rows.getAdapter().getCount() == 4);
        click(rows, "张小明");
        Activity form = next(list);
        // The form opens with the teacherScore already given, 88.
        assertEquals("88", ((EditText) view(form, R.id.practice_score_teacher_detail_score)).getText().toString());
        // 101 is just over the range and 99999999999 is beyond int's range; both must get the same
        // range toast.
        for (String score : new String[]{"101", "99999999999"}) {
            type(form, R.id.practice_score_teacher_detail_score, score);
            view(form, R.id.practice_score_teacher_detail_commit).performClick();
            assertEquals("成绩请在0-100之间", ShadowToast.getTextOfLatestToast());
        }
        type(form, R.id.practice_score_teacher_detail_content, "");
        view(form, R.id.practice_score_teacher_detail_commit).performClick();
        assertEquals("内容不可为空", ShadowToast.getTextOfLatestToast());
        // No failed commit closes the form.
        assertFalse(form.isFinishing());
        // None of the rejected commits changed the stored score.
        assertEquals(88, intern(1).get("teacherScore").getAsInt());

        // a student without a company score opens no company scores
        Activity companies = open(menu, R.id.practice_teacher_score_company);
        ListView comRows = view(companies, R.id.practice_score_list_listView);
        waitFor("the students", () -> comRows.getAdapter().getCount() == 4);
        click(comRows, "李小红");
        // Tapping the student starts no screen at all.
        assertNull(shadowOf(companies).getNextStartedActivity());

        // a total with parts missing can't be confirmed
        Activity whole = open(menu, R.id.practice_teacher_score_all);
        ListView wholeRows = view(whole, R.id.practice_score_list_listView);
        waitFor("the totals", () -> wholeRows.getAdapter().getCount() == 5);
        click(wholeRows, "张小明");
        // With parts missing, the confirm button on the total screen stays disabled.
        assertFalse(view(next(whole), R.id.practice_score_all_confirmButton).isEnabled());
    }

    @Test
    public void signatureDrawnIsSavedAndReturnedToTheProfile() {
        // The signature pad is reached from the My tab's profile page, not from the internship
        // module.
        HomeActivity home = loginAs("t001", "654321");
        view(home, R.id.activity_home_radio_my).performClick();
        waitFor("the my tab", () -> home.findViewById(R.id.personal_main_update) != null);
        Activity profile = open(home, R.id.personal_main_update);
        Activity pad = open(profile, R.id.personal_user_signatureLinear);
        GestureOverlayView gesture = view(pad, R.id.practice_teacher_signature_gesture);
        // One stroke gives the overlay a gesture; clear must drop it back to null.
        draw(gesture);
        assertNotNull(gesture.getGesture());
        view(pad, R.id.practice_teacher_signature_clear).performClick();
        assertNull(gesture.getGesture());
        draw(gesture);
        view(pad, R.id.practice_teacher_signature_save).performClick();
        waitFor("the signature saved", pad::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The signature stored for user 11 is a URL under the server's data/ztc/ upload path.
        assertTrue(server.user(11).get("signature").getAsString().startsWith(server.base() + "data/ztc/"));
        String saved = shadowOf(pad).getResultIntent().getStringExtra("filePath");
        // The local file whose path the pad returns is not empty.
        assertTrue(new File(saved).length() > 0);
        // The pad's result is handed to the profile by hand, as Robolectric does not deliver it.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        // Once it has the pad's result, the profile sets RESULT_OK as its own result.
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
    }

    /**
     * One stroke: down at (20,20), 19 moves of 10 px right and 5 px down every 10 ms, the last at
     * (210,115) after 190 ms, and up at the same point at 200 ms.
     */
    static void draw(GestureOverlayView pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i < 20; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 10, 20 + i * 5, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 210, 115, 0));
    }
}
