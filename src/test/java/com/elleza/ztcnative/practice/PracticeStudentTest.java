/*
 * Drives the student side of the internship module, entered from the school grid's internship
 * item, against the shared server. It covers the start gate, the company form with its region
 * picker and map, the home's day count and tiles, and signing in with and without the location
 * permission. It also covers the calendar of records, leave requests, daily journals and weekly
 * reports with photos, nearby classmates and the evaluation pages. Tests that add to the server's
 * practice lists call dropAfter with the last seed id in a finally block, and tests that change a
 * seed entry put its fields back. answer delivers an activity's result to the one that started it,
 * and the static helpers are package-visible for other tests.
 */
package com.elleza.ztcnative.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.easemob.chatuidemo.DemoHelper;
import com.easemob.chatuidemo.ui.ChatActivity;
import com.easemob.ztcEase.UserProfileActivity;
import com.elleza.ztcnative.AppTest;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.common.plugin.location.GetLocationService;
import com.elleza.ztcnative.practice.activity.InteractMainActivity;
import com.elleza.ztcnative.practice.activity.PracticeEvaluateActivity;
import com.elleza.ztcnative.practice.activity.PracticeFriendSearchActivity;
import com.elleza.ztcnative.practice.activity.PracticeInitActivity;
import com.elleza.ztcnative.practice.activity.PracticeJournalActivity;
import com.elleza.ztcnative.practice.activity.PracticeMainActivity;
import com.elleza.ztcnative.practice.activity.PracticeSignActivity;
import com.elleza.ztcnative.practice.activity.PracticeSignLocationActivity;
import com.elleza.ztcnative.practice.activity.PracticeWeeklyActivity;
import com.elleza.ztcnative.practice.model.PracticeFriendModel;
import com.elleza.ztcnative.school.adapter.MainGridAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/** The internship's student side, from the school grid's internship item. */
public class PracticeStudentTest extends AppTest {

    // the sign button's waves loop forever: Robolectric's own animation runner would never go idle
    @Before
    public void realAnimations() {
        ShadowView.setUseRealViewAnimations(true);
    }

    @After
    public void shadowAnimations() {
        // The real-animation switch is static and outlives the test, so it is turned off again for
        // the other test classes.
        ShadowView.setUseRealViewAnimations(false);
    }

    /** Logs in and taps the school grid's internship item; returns the start gate. */
    static Activity openInternship(String user) {
        // Every account passed in here logs in with 123456.
        HomeActivity home = loginAs(user, "123456");
        GridView grid = view(home, R.id.school_main_gridView);
        // The grid fills only after its data loads, so the lookup waits for a non-empty adapter.
        waitFor("the module grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        MainGridAdapter adapter = (MainGridAdapter) grid.getAdapter();
        // Clicks each item coded home_intern; the loop doesn't stop at the first match.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getModels().get(i).getCode().equals("home_intern")) {
                shadowOf(grid).performItemClick(i);
            }
        }
        // The started activity is the start gate, which then decides where the student goes.
        return next(home);
    }

    /** The internship home of s001, who has a company. */
    static Activity openHome() {
        // For s001 the gate starts the home straight away, so the home is the gate's next started
        // activity.
        return next(openInternship("s001"));
    }

    /**
     * Sets the text in one step; the field's text watchers still run.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** A list of the server's internship data. */
    static JsonArray seed(String list) {
        // Returns the server's own array, not a copy: dropAfter removes entries through it and
        // practice reads saved records from it.
        return server.data().getAsJsonObject("practice").getAsJsonArray(list);
    }

    /**
     * Returns the first entry whose field, read as an int, equals value, or null when none does.
     * An entry that lacks the field throws from getAsInt on the null that get returns.
     */
    static JsonObject practice(String list, String key, int value) {
        for (JsonElement e : seed(list)) {
            if (e.getAsJsonObject().get(key).getAsInt() == value) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * New records are expected at the end of the list, so this is the id of the one a test has
     * just added.
     */
    static int lastId(String list) {
        return seed(list).get(seed(list).size() - 1).getAsJsonObject().get("id").getAsInt();
    }

    /** Removes what a test added to the list, so that the other tests see the seed. */
    static void dropAfter(String list, int lastSeedId) {
        // Walks from the end so a removal doesn't shift entries still to be checked. With ids 1 to
        // 6 plus added ids 7 and 8 and lastSeedId 6, it removes index 7 and then index 6.
        for (int i = seed(list).size() - 1; i >= 0; i--) {
            if (seed(list).get(i).getAsJsonObject().get("id").getAsInt() > lastSeedId) seed(list).remove(i);
        }
    }

    /** Gives the activity the result that the one it started for a result finished with. */
    static void answer(Activity from, Activity started) {
        // Uses the started activity's own intent as the request instead of the shadow's queue of
        // starts, so no recorded start is used up and the order of calls doesn't matter.
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** The latest dialog once it shows the given view. */
    static android.app.Dialog dialogWith(int id) {
        // Checks the latest dialog each time, so an earlier dialog without the view doesn't end
        // the wait.
        waitFor("a dialog with " + id, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startGateShowsNotStartedBeforeTheStartDate() {
        // s003's internship hasn't started: the gate shows its image, hides its text and starts
        // nothing. peekNextStartedActivity looks at the queue without removing from it.
        Activity notYet = openInternship("s003");
        waitFor("the not-started image", () -> view(notYet, R.id.practice_start_image).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, view(notYet, R.id.practice_start_text).getVisibility());
        assertEquals(null, shadowOf(notYet).peekNextStartedActivity());
    }

    @Test
    public void newInternFillsTheCompanyFormWithRegionAndMapPlace() {
        // The added company is removed even when an assertion fails, leaving the seed's companies
        // up to id 2.
        try {
            fillTheCompanyForm();
        } finally {
            dropAfter("companies", 2);
        }
    }

    static void fillTheCompanyForm() {
        // s002 has no company, so the gate sends that student to the company form.
        Activity form = next(openInternship("s002"));
        assertEquals(PracticeInitActivity.class, form.getClass());

        // Accepting the region dialog as it opens fills the address with the joined region names.
        // Idling the main looper lets the dialog's queued work run before the check.
        view(form, R.id.practice_init_address).performClick();
        ((AlertDialog) dialogWith(R.id.practice_picker_province)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广东省广州市天河区", text(form, R.id.practice_init_address));

        type(form, R.id.practice_init_road, "天河路385号");
        view(form, R.id.practice_init_sign_location).performClick();
        PracticeSignLocationActivity map = next(form);
        // The map screen gets the region and the road joined into one search string.
        assertEquals("广东省广州市天河区天河路385号", map.getIntent().getStringExtra("locationStr"));
        MapView mapView = view(map, R.id.practice_sign_location_map);
        // Waits until the map centres on the geocoded point, latitude 23.1353.
        waitFor("the geocoded place", () -> mapView.getMap().getMapStatus().target.latitude == 23.1353);
        // tap 40 px east of the centre
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap that places the company's
        // marker.
        float x = mapView.getWidth() / 2f + 40, y = mapView.getHeight() / 2f;
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor("the tap", () -> true);
        view(map, R.id.practice_sign_location_sure).performClick();
        LatLng picked = shadowOf(map).getResultIntent().getParcelableExtra("mapLocation");
        // East of the centre means a longitude larger than the centre's 113.3333.
        assertTrue(picked.longitude > 113.3333);
        answer(form, map);
        // Once the map's result is in, the form marks the place as set.
        assertEquals("已设置", text(form, R.id.practice_init_sign_location));

        type(form, R.id.practice_init_name, "广州新星科技有限公司");
        type(form, R.id.practice_init_department, "研发部");
        type(form, R.id.practice_init_job, "开发实习生");
        type(form, R.id.practice_init_task, "参与后台开发。");
        type(form, R.id.practice_init_teacherName, "陈工");
        type(form, R.id.practice_init_teacherDepart, "研发部");
        type(form, R.id.practice_init_teacherPhone, "13800138000");
        type(form, R.id.practice_init_teacherJob, "技术经理");
        type(form, R.id.practice_init_teacherEmail, "chen@xinxing.com");
        view(form, R.id.practice_init_reserve).performClick();
        assertEquals(PracticeMainActivity.class, next(form).getClass());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The saved company is found by the student id 2 of s002.
        JsonObject saved = practice("companies", "studentId", 2);
        assertEquals("广州新星科技有限公司", saved.get("companyName").getAsString());
        // The region accepted in the dialog is stored as its area code, 440106.
        assertEquals(440106, saved.get("companyAcode").getAsInt());
        // the map's Baidu place is stored converted back, about 0.0065 degrees west
        assertEquals(picked.longitude - 0.0065, saved.get("companyLongitudes").getAsDouble(), 0.0005);
    }

    @Test
    public void companyFormChecksAndEditingFromHome() {
        Activity home = openHome();
        view(home, R.id.practice_main_update).performClick();
        Activity form = next(home);
        // The form loads the stored company after it opens, so the test waits for the name.
        waitFor("the stored company", () -> text(form, R.id.practice_init_name).length() > 0);
        assertEquals("广州云帆科技有限公司", text(form, R.id.practice_init_name));
        assertEquals("广东省广州市天河区", text(form, R.id.practice_init_address));
        assertEquals("已设置", text(form, R.id.practice_init_sign_location));

        // Phone checks on save: 10 digits and a dashed number are refused. The 11-digit
        // "02012345678" passes, which lets the email check refuse an address with no dot in its
        // domain.
        type(form, R.id.practice_init_teacherPhone, "1371234567");
        view(form, R.id.practice_init_reserve).performClick();
        assertEquals("电话格式不正确", ShadowToast.getTextOfLatestToast());
        type(form, R.id.practice_init_teacherPhone, "020-1234567");
        view(form, R.id.practice_init_reserve).performClick();
        assertEquals("电话格式不正确", ShadowToast.getTextOfLatestToast());
        type(form, R.id.practice_init_teacherPhone, "02012345678");
        type(form, R.id.practice_init_teacherEmail, "huang@yunfan");
        view(form, R.id.practice_init_reserve).performClick();
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());

        // renaming the company asks whether this is a new one; a new one clears the form
        type(form, R.id.practice_init_name, "广州云帆科技");
        // The dialog's new-company choice empties the other fields, so saving straight away is
        // refused as incomplete.
        dialogWith(R.id.practice_init_new_add).findViewById(R.id.practice_init_new_add).performClick();
        assertEquals("", text(form, R.id.practice_init_sign_location));
        assertEquals("", text(form, R.id.practice_init_teacherPhone));
        view(form, R.id.practice_init_reserve).performClick();
        assertEquals("请将信息补充完整", ShadowToast.getTextOfLatestToast());
        // The stored outTeacherPhone is still the old one, so none of the refused saves reached
        // the server.
        assertEquals("13712345678", practice("companies", "id", 2).get("outTeacherPhone").getAsString());

        // an address the geocoder doesn't know places no marker
        type(form, R.id.practice_init_road, "火星路1号");
        view(form, R.id.practice_init_sign_location).performClick();
        Activity map = next(form);
        // Waits for the search's failure toast before pressing confirm, which is then refused
        // because no place was chosen.
        waitFor("the search", () -> "未搜索出结果，请优化关键字".equals(ShadowToast.getTextOfLatestToast()));
        view(map, R.id.practice_sign_location_sure).performClick();
        assertEquals("还未确定位置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeCountsTheDaysAndOpensItsTiles() {
        Activity home = openHome();
        // Matches the calendar test, where two days before today is day 39; today is therefore day
        // 41.
        assertEquals("实习第41天", text(home, R.id.practice_main_lengthText));
        // Parallel arrays: tiles[i] must start screens[i]. Each check takes the next started
        // intent, which removes it from the queue.
        int[] tiles = {R.id.practice_main_sign, R.id.practice_main_day, R.id.practice_main_week,
                R.id.practice_main_round, R.id.practice_main_interact, R.id.practice_main_evaluate};
        Class<?>[] screens = {PracticeSignActivity.class, PracticeJournalActivity.class, PracticeWeeklyActivity.class,
                PracticeFriendSearchActivity.class, InteractMainActivity.class, PracticeEvaluateActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            view(home, tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The summary tile only shows a toast and starts nothing.
        view(home, R.id.practice_main_summarize).performClick();
        assertEquals("实习总结", ShadowToast.getTextOfLatestToast());
    }

    /** The sign-in screen from the home's sign button, with the location permissions granted or not. */
    static PracticeSignActivity openSign(boolean granted) {
        // Granting before the screen opens lets it find the permissions already given; without
        // them it asks, as signWaitsForTheLocationPermission shows.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE, COARSE);
        }
        Activity home = openHome();
        view(home, R.id.practice_main_sign).performClick();
        return next(home);
    }

    /**
     * The two location permissions the sign screen asks for, in the order of its request.
     */
    static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION, COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;

    /** The sign-in (0) or leave (1) of s001 on that day. */
    static JsonObject checkIn(LocalDate day, int type) {
        // Looks through the server's check-ins for student id 1, the given type, and a createTime
        // starting with the day in the yyyy-MM-dd form that LocalDate.toString writes.
        for (JsonElement e : seed("checkIns")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("studentId").getAsInt() == 1 && c.get("checkInType").getAsInt() == type
                    && c.get("createTime").getAsString().startsWith(day.toString())) return c;
        }
        return null;
    }

    @Test
    public void signInAtTheStandInPosition() {
        try {
            PracticeSignActivity sign = openSign(true);
            // The position text appears once the location arrives; the shown latitude and the
            // map's location data agree at 23.1353.
            waitFor("the position", () -> text(sign, R.id.practice_sign_localText).length() > 0);
            assertEquals("北纬23.13530 东经113.33330", text(sign, R.id.practice_sign_localText));
            assertEquals(23.1353, ((MapView) view(sign, R.id.practice_sign_map)).getMap().getLocationData().latitude, 1e-9);
            // Before signing in, the success mark is hidden.
            assertEquals(View.INVISIBLE, view(sign, R.id.practice_sign_success).getVisibility());

            view(sign, R.id.practice_sign_sign).performClick();
            waitFor("the sign-in", () -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, view(sign, R.id.practice_sign_success).getVisibility());
            // Today's sign-in, type 0, stores the shown position text followed by a semicolon and
            // a place suffix.
            JsonObject saved = checkIn(LocalDate.now(), 0);
            assertEquals("北纬23.13530 东经113.33330;当前位置附近", saved.get("address").getAsString());
            // The stored latitude is about 0.006 below the shown 23.1353, so the map's coordinate
            // is converted back before saving, as with the company form's longitude.
            assertEquals(23.1353 - 0.006, saved.get("latitudes").getAsDouble(), 0.0005);

            // the next visit shows today's status from the server
            sign.finish();
            // A new screen built directly, without the home, must take today's status from the
            // server and show the success mark.
            PracticeSignActivity again = Robolectric.buildActivity(PracticeSignActivity.class).setup().get();
            waitFor("today's status", () -> view(again, R.id.practice_sign_success).getVisibility() == View.VISIBLE);
        } finally {
            // Check-ins up to id 6 are seed data.
            dropAfter("checkIns", 6);
        }
    }

    @Test
    public void signWaitsForTheLocationPermission() {
        PracticeSignActivity sign = openSign(false);
        // Without granted permissions the screen requests both, fine first.
        ShadowActivity.PermissionsRequest asked = shadowOf(sign).getLastRequestedPermission();
        assertEquals(Arrays.asList(FINE, COARSE), Arrays.asList(asked.requestedPermissions));
        // Granting only the fine permission is still refused with a toast, and signing without a
        // position shows another toast.
        sign.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("权限错误，无法正常工作", ShadowToast.getTextOfLatestToast());
        view(sign, R.id.practice_sign_sign).performClick();
        assertEquals("暂无定位信息", ShadowToast.getTextOfLatestToast());

        // granted on the next visit
        PracticeSignActivity again = Robolectric.buildActivity(PracticeSignActivity.class).setup().get();
        ShadowActivity.PermissionsRequest second = shadowOf(again).getLastRequestedPermission();
        again.onRequestPermissionsResult(second.requestCode, second.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor("the position", () -> text(again, R.id.practice_sign_localText).length() > 0);
    }

    /** Taps the calendar's day (the shown one of its month). */
    static View day(View calendar, LocalDate date) {
        // CalendarDay.from takes a zero-based month here, so the LocalDate month, 1 to 12, is
        // lowered by one.
        CalendarDay want = CalendarDay.from(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        List<View> days = new ArrayList<>();
        collectDays(calendar, days);
        // Each DayView's date is read by reflection, and only visible cells count, so the match is
        // the day as shown for its own month.
        for (View d : days) {
            try {
                Method getDate = d.getClass().getMethod("getDate");
                getDate.setAccessible(true);
                if (d.getVisibility() == View.VISIBLE && want.equals(getDate.invoke(d))) return d;
            } catch (ReflectiveOperationException e) {
                // A missing or failing getDate fails the test instead of skipping the cell.
                throw new AssertionError(e);
            }
        }
        // No visible cell has that date, for example a date outside the month the calendar shows.
        throw new AssertionError("no day " + date);
    }

    static void collectDays(View v, List<View> out) {
        // Matches cells by their class's simple name and keeps walking into every child.
        if (v.getClass().getSimpleName().equals("DayView")) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectDays(((ViewGroup) v).getChildAt(i), out);
    }

    static boolean dotted(View dayView) {
        CharSequence t = ((TextView) dayView).getText();
        // A day counts as marked when its text carries at least one DotSpan.
        return t instanceof Spanned && ((Spanned) t).getSpans(0, t.length(), DotSpan.class).length > 0;
    }

    @Test
    public void calendarShowsTheDaysRecordsAndAsksLeaveForTheSelectedDay() {
        PracticeSignActivity sign = openSign(false);
        view(sign, R.id.practice_sign_detail).performClick();
        Activity detail = next(sign);
        ListView list = view(detail, R.id.practice_detail_listView);
        waitFor("the records", () -> list.getAdapter() != null);
        View calendar = view(detail, R.id.practice_detail_calendar);
        LocalDate today = LocalDate.now();
        // Only days with records carry a dot: two and three days ago do, four days ago doesn't.
        assertTrue(dotted(day(calendar, today.minusDays(2))));
        assertTrue(dotted(day(calendar, today.minusDays(3))));
        assertFalse(dotted(day(calendar, today.minusDays(4))));

        // Selecting a day shows its internship day number, 41 - 2 = 39, and only that day's
        // records.
        day(calendar, today.minusDays(2)).performClick();
        assertEquals("实习第39天", text(detail, R.id.practice_detail_dayText));
        assertEquals(1, list.getAdapter().getCount());
        List<String> row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row.toString(), row.containsAll(Arrays.asList("09:01:30", "广东省广州市天河区天河路383号")));
        day(calendar, today.minusDays(3)).performClick();
        // Three days ago holds a leave record, and for that past day the sign button is disabled.
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("病假"));
        assertFalse(view(detail, R.id.practice_detail_sign).isEnabled());

        LocalDate tomorrow = today.plusDays(1);
        // Leave asked from the detail screen is stored for the selected day, tomorrow, not for
        // today.
        day(calendar, tomorrow).performClick();
        view(detail, R.id.practice_detail_leave).performClick();
        Activity leave = next(detail);
        try {
            type(leave, R.id.practice_leave_edit, "明天去医院复查。");
            view(leave, R.id.practice_leave_submit).performClick();
            waitFor("the leave", () -> leave.isFinishing());
            assertEquals("明天去医院复查。", checkIn(tomorrow, 1).get("absentReason").getAsString());
        } finally {
            dropAfter("checkIns", 6);
        }
    }

    @Test
    public void leaveRequestChecksItsReasonAndKeepsTheType() {
        PracticeSignActivity sign = openSign(false);
        view(sign, R.id.practice_sign_leave).performClick();
        Activity leave = next(sign);
        view(leave, R.id.practice_leave_submit).performClick();
        assertEquals("请假理由不可为空", ShadowToast.getTextOfLatestToast());
        // 20 copies of a 5-character phrase make exactly 100 characters. One more character, 101,
        // is refused, and exactly 100 is accepted below.
        String hundred = String.join("", Collections.nCopies(20, "家里有事情"));
        type(leave, R.id.practice_leave_edit, hundred + "。");
        view(leave, R.id.practice_leave_submit).performClick();
        assertEquals("提交失败，最多100字", ShadowToast.getTextOfLatestToast());

        // Spinner position 2 is stored as absentType 2.
        try {
            ((Spinner) view(leave, R.id.practice_leave_spinner)).setSelection(2);
            type(leave, R.id.practice_leave_edit, hundred);
            view(leave, R.id.practice_leave_submit).performClick();
            waitFor("the leave", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
            JsonObject saved = checkIn(LocalDate.now(), 1);
            assertEquals(2, saved.get("absentType").getAsInt());
            assertEquals(hundred, saved.get("absentReason").getAsString());
        } finally {
            dropAfter("checkIns", 6);
        }
    }

    /** A picture where the image selector finds it. */
    static File photo(String name) throws IOException {
        // Writes a 40 by 40 green JPEG to the public Pictures folder, then pads it past the size
        // limit with zero bytes after the image data.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.write(new byte[12000]); // the screens list pictures of 10 kB or more
        }
        return file;
    }

    /** Chooses the photo in the image selector that the activity's photo grid opened. */
    static void pickPhoto(Activity from, File photo) {
        // Checks the photo's row and unchecks every other row, presses each button whose label
        // matches the confirm text, then answers the calling screen.
        Activity selector = next(from);
        ListView list = find(selector.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.setItemChecked(i, list.getAdapter().getItem(i).equals(photo.getAbsolutePath()));
        }
        for (Button b : findAll(selector.getWindow().getDecorView(), Button.class)) {
            if (b.getText().toString().equals("确定")) b.performClick();
        }
        answer(from, selector);
    }

    /**
     * First match in pre-order; throws IndexOutOfBoundsException when there is none.
     */
    static <V extends View> V find(View root, Class<V> type) {
        return findAll(root, type).get(0);
    }

    /**
     * Collects matches in pre-order, root first, across the whole tree.
     */
    static <V extends View> List<V> findAll(View root, Class<V> type) {
        List<V> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    @Test
    public void journalWrittenWithAPhotoIsReadOnlyUntilEdit() throws Exception {
        File picture = photo("journal.jpg");
        Activity home = openHome();
        view(home, R.id.practice_main_day).performClick();
        Activity journals = next(home);
        ListView list = view(journals, R.id.practice_journal_list);
        waitFor("the journals", () -> list.getAdapter() != null);
        // s001 has 3 seed journals. Yesterday's is at row 0, with dots between year, month and
        // day.
        assertEquals(3, list.getAdapter().getCount());
        String yesterday = LocalDate.now().minusDays(1).toString().replace('-', '.');
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains(yesterday));

        view(journals, R.id.practice_journal_new).performClick();
        Activity add = next(journals);
        try {
            // A new journal's date starts as today.
            assertEquals(LocalDate.now().toString(), text(add, R.id.practice_add_journal_date));
            // the form empties itself when the day's journal turns out not to exist: type after that
            ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            // Done when no request runs or waits in AsyncTask's pool; the looper idle then runs
            // their callbacks on the main thread.
            waitFor("the day's journal", () -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
            view(add, R.id.practice_add_journal_submit).performClick();
            // Submitting empty work content is refused before anything is sent.
            assertEquals("工作内容不可为空", ShadowToast.getTextOfLatestToast());
            type(add, R.id.practice_add_journal_content, "整理了测试用例。");
            type(add, R.id.practice_add_journal_plan, "执行测试。");
            shadowOf((GridView) view(add, R.id.practice_add_journal_gridView)).performItemClick(0);
            pickPhoto(add, picture);
            view(add, R.id.practice_add_journal_submit).performClick();
            waitFor("the journal", () -> add.isFinishing());
            // The new diary is the last entry, dated today, with its photo uploaded first.
            JsonObject saved = practice("diaries", "id", lastId("diaries"));
            assertEquals(LocalDate.now().toString(), saved.get("recordDate").getAsString());
            assertEquals("整理了测试用例。", saved.get("work").getAsString());
            assertTrue(saved.get("photos").getAsString(), saved.get("photos").getAsString().startsWith(server.base() + "data/ztc/"));
            // The journal list reloads on the result and shows 4 rows.
            answer(journals, add);
            waitFor("the list again", () -> list.getAdapter().getCount() == 4);

            // the day's journal opens read-only; "编辑" lets it change, and it stays one journal
            shadowOf(list).performItemClick(0);
            Activity again = next(journals);
            // A stored journal opens with an edit button and disabled fields; pressing it enables
            // them, and the next press saves.
            waitFor("the journal", () -> "编辑".equals(text(again, R.id.practice_add_journal_submit)));
            assertFalse(view(again, R.id.practice_add_journal_content).isEnabled());
            assertEquals(2, ((GridView) view(again, R.id.practice_add_journal_gridView)).getAdapter().getCount());
            view(again, R.id.practice_add_journal_submit).performClick();
            assertTrue(view(again, R.id.practice_add_journal_content).isEnabled());
            type(again, R.id.practice_add_journal_content, "整理并执行了测试用例。");
            view(again, R.id.practice_add_journal_submit).performClick();
            waitFor("the change", () -> again.isFinishing());
            // saved is the server's live record, so the changed work shows there. 4 seed entries
            // plus 1 make 5, so the edit didn't add a second journal.
            assertEquals("整理并执行了测试用例。", saved.get("work").getAsString());
            assertEquals(5, server.data().getAsJsonObject("practice").getAsJsonArray("diaries").size());
        } finally {
            dropAfter("diaries", 4);
        }
    }

    @Test
    public void weeklyReportForAnotherWeekDoesNotOverwriteTheShownOne() throws Exception {
        File picture = photo("weekly.jpg");
        Activity home = openHome();
        view(home, R.id.practice_main_week).performClick();
        Activity weeklies = next(home);
        ListView list = view(weeklies, R.id.practice_weekly_list);
        waitFor("the reports", () -> list.getAdapter() != null);
        // 2 seed weekly reports.
        assertEquals(2, list.getAdapter().getCount());

        // last week's report, read-only, then the picker's current week, empty and editable
        shadowOf(list).performItemClick(0);
        Activity add = next(weeklies);
        try {
            waitFor("last week's report", () -> "本周完成了用户模块的接口开发和测试。".equals(text(add, R.id.practice_add_weekly_content)));
            assertEquals("编辑", text(add, R.id.practice_add_weekly_submit));
            view(add, R.id.practice_add_weekly_date).performClick();
            android.app.Dialog weeks = dialogWith(R.id.dialog_practice_weekPicker);
            NumberPicker picker = weeks.findViewById(R.id.dialog_practice_weekPicker);
            // One step past last week's entry is the current week; its label is read before the
            // dialog closes.
            picker.setValue(picker.getValue() + 1);
            String label = picker.getDisplayedValues()[picker.getValue()];
            ((AlertDialog) weeks).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(label, text(add, R.id.practice_add_weekly_date));
            // Changing the week loads that week's report; none exists, so the form empties and the
            // button turns back to submit.
            waitFor("this week's empty report", () -> "提交".equals(text(add, R.id.practice_add_weekly_submit)));
            assertEquals("", text(add, R.id.practice_add_weekly_content));

            type(add, R.id.practice_add_weekly_content, "本周完成了接口的性能优化。");
            shadowOf((GridView) view(add, R.id.practice_add_weekly_gridView)).performItemClick(0);
            pickPhoto(add, picture);
            view(add, R.id.practice_add_weekly_submit).performClick();
            waitFor("the report", () -> add.isFinishing());
            // The new report starts on this week's Monday, and last week's report, id 2, keeps its
            // text, so nothing was overwritten.
            String monday = LocalDate.now().with(DayOfWeek.MONDAY).toString();
            JsonObject saved = practice("weeklies", "id", lastId("weeklies"));
            assertEquals(monday, saved.get("startDate").getAsString());
            assertEquals("本周完成了接口的性能优化。", saved.get("work").getAsString());
            assertTrue(saved.get("photos").getAsString(), saved.get("photos").getAsString().startsWith(server.base() + "data/ztc/"));
            assertEquals("本周完成了用户模块的接口开发和测试。", practice("weeklies", "id", 2).get("work").getAsString());
        } finally {
            // Weekly reports up to id 3 are seed data.
            dropAfter("weeklies", 3);
        }
    }

    @Test
    public void nearbyClassmatesWithDistancesOpenChatOrProfile() {
        // Permissions are granted up front, so the nearby screen starts its location service
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE, COARSE);
        Activity home = openHome();
        // The chat and add icons depend on the IM contact list, so the test waits for the login
        // and for ztc_s002 to be a contact.
        waitFor("the IM contacts", () -> DemoHelper.getInstance().isLoggedIn()
                && DemoHelper.getInstance().getContactList().containsKey("ztc_s002"));
        view(home, R.id.practice_main_round).performClick();
        Activity nearby = next(home);
        // Robolectric only records the service start, so the test builds and runs
        // GetLocationService itself, with start ids 1, 2 and 3 for the three positions below.
        Intent service = shadowOf(nearby).getNextStartedService();
        assertEquals(GetLocationService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(GetLocationService.class, service).create().startCommand(0, 1);
        ListView list = view(nearby, R.id.practice_friend_search_listView);
        waitFor("the classmates", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items that aren't PracticeFriendModel are skipped; the rest give name and distance,
            // nearest first.
            if (item instanceof PracticeFriendModel) rows.add(((PracticeFriendModel) item).getUserName() + " " + ((PracticeFriendModel) item).getLocation());
        }
        // from the stand-in position (Baidu 23.1353, 113.3333, i.e. 23.1293, 113.3268)
        assertEquals(Arrays.asList("李小红 278m", "陈老师 858m", "刘老师 1260m", "王小刚 1782m"), rows);

        View contact = rowOf(list, "李小红");
        // A loaded photo hides the placeholder text.
        waitFor("the photo", () -> ((ImageView) contact.findViewById(R.id.item_friend_photo_image)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.INVISIBLE, contact.findViewById(R.id.item_friend_photo_text).getVisibility());
        // A contact's row opens the chat, titled with the contact's name.
        contact.findViewById(R.id.item_friend_relative).performClick();
        Activity chat = next(nearby);
        assertEquals(ChatActivity.class, chat.getClass());
        waitFor("the classmate's name as the chat's title", () -> "李小红".equals(text(chat, R.id.chat_title)));

        View stranger = rowOf(list, "刘老师");
        // A non-contact has no chat icon; the add icon opens the IM profile for "ztc_" plus the
        // account.
        assertEquals(View.INVISIBLE, stranger.findViewById(R.id.item_friend_chatImage).getVisibility());
        stranger.findViewById(R.id.item_friend_addImage).performClick();
        Intent profile = shadowOf(nearby).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("ztc_t002", profile.getStringExtra("username"));

        // far from everyone, then back
        View zero = view(nearby, R.id.practice_friend_search_zero);
        // Setting ztc.lat to 40.0 moves the reported position far north, as the wait for an empty
        // list shows. finally puts back 23.1353 for later starts and tests.
        try {
            System.setProperty("ztc.lat", "40.0");
            Robolectric.buildService(GetLocationService.class, service).create().startCommand(0, 2);
            waitFor("nobody around", () -> zero.getVisibility() == View.VISIBLE && !texts(list).contains("李小红"));
        } finally {
            System.setProperty("ztc.lat", "23.1353");
        }
        // A start at the usual position brings the classmates back and hides the empty view.
        Robolectric.buildService(GetLocationService.class, service).create().startCommand(0, 3);
        waitFor("the classmates again", () -> texts(list).contains("李小红"));
        assertEquals(View.GONE, zero.getVisibility());
    }

    @Test
    public void nearbyWithoutTheLocationPermissionDoesNotKeepItsDialog() {
        Activity home = openHome();
        view(home, R.id.practice_main_round).performClick();
        Activity nearby = next(home);
        // Both permissions are denied: a toast shows, and the latest dialog is not left on screen.
        ShadowActivity.PermissionsRequest asked = shadowOf(nearby).getLastRequestedPermission();
        nearby.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("权限错误，无法正常工作", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    static View rowOf(ListView list, String name) {
        // Looks only at rows on screen, the list's children, and fails when the name isn't among
        // them.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void evaluationTurnedWhileLoadingShowsItsPages() {
        // Opening the home first logs the student in. The evaluation screen is then built
        // directly, created and recreated before it starts, as a rotation during its first load
        // would do.
        openHome();
        ActivityController<PracticeEvaluateActivity> turned = Robolectric.buildActivity(PracticeEvaluateActivity.class).create();
        turned.recreate().start().resume().visible();
        ViewPager pager = view(turned.get(), R.id.practice_evaluate_viewPager);
        // The recreated screen must still fill its pages.
        waitFor("the pages", () -> pager.getAdapter() != null && findAll(pager, ListView.class).size() > 0);
    }

    @Test
    public void evaluationPagesAndACompanysScoreSheet() throws Exception {
        Activity home = openHome();
        view(home, R.id.practice_main_evaluate).performClick();
        Activity evaluate = next(home);
        ViewPager pager = view(evaluate, R.id.practice_evaluate_viewPager);
        waitFor("the pages", () -> pager.getAdapter() != null && findAll(pager, ListView.class).size() > 0);
        // The total stays empty until the evaluation is submitted.
        assertEquals("", text(evaluate, R.id.practice_evaluate_scoreText));
        ListView companies = findAll(pager, ListView.class).get(0);
        // 2 companies; the first shows its name and the score 85.
        assertEquals(2, companies.getAdapter().getCount());
        assertTrue(texts(companies.getChildAt(0)).containsAll(Arrays.asList("深圳海川软件有限公司", "85")));
        ((RadioButton) view(evaluate, R.id.practice_evaluate_teacher_radio)).setChecked(true);
        // Checking the teacher radio turns the pager to page 1, which shows the teacher's comment.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(shows(evaluate, "实习态度认真，能按时完成任务。"));

        view(evaluate, R.id.practice_evaluate_info).performClick();
        Activity teachers = next(evaluate);
        // The guide-teacher screen fills after loading, so the test waits for the name.
        waitFor("the guide teacher", () -> text(teachers, R.id.practice_evaluate_school_name).length() > 0);
        assertEquals("陈老师", text(teachers, R.id.practice_evaluate_school_name));
        assertEquals("校内指导教师", text(teachers, R.id.practice_evaluate_school_job));

        // Row 1 opens the company stored with id 2, the one scored below.
        shadowOf(companies).performItemClick(1);
        Activity company = next(evaluate);
        assertEquals(View.INVISIBLE, view(company, R.id.practice_evaluate_company_hasLinear).getVisibility());
        // The detail button shows the stored company in the company form.
        view(company, R.id.practice_evaluate_company_detail).performClick();
        Activity detail = next(company);
        assertEquals("广州云帆科技有限公司", text(detail, R.id.practice_init_name));
        assertEquals("黄工", text(detail, R.id.practice_init_teacherName));

        view(company, R.id.practice_evaluate_company_button).performClick();
        Activity upload = next(company);
        JsonObject yunfan = practice("companies", "id", 2);
        try {
            // Commit checks, in order: empty score, a score outside 0 to 100 such as 101, then a
            // missing picture.
            view(upload, R.id.practice_evaluate_upload_commit).performClick();
            assertEquals("请输入成绩", ShadowToast.getTextOfLatestToast());
            type(upload, R.id.practice_evaluate_upload_score, "101");
            view(upload, R.id.practice_evaluate_upload_commit).performClick();
            assertEquals("成绩需在0-100之间", ShadowToast.getTextOfLatestToast());
            type(upload, R.id.practice_evaluate_upload_score, "92");
            view(upload, R.id.practice_evaluate_upload_commit).performClick();
            assertEquals("请添加成绩单图片", ShadowToast.getTextOfLatestToast());
            view(upload, R.id.practice_evaluate_upload_photo).performClick();
            // The photo button opens a popup, and its gallery choice starts an ACTION_PICK intent.
            PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            choose.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
            Intent gallery = shadowOf(upload).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, gallery.getAction());
            // the gallery answers a picture of the media store
            ContentValues row = new ContentValues();
            // Inserts a media-store image row and moves a real picture to the DATA path it was
            // given, so the screen can read the picked Uri's file.
            row.put(MediaStore.Images.Media.DISPLAY_NAME, "sheet.jpg");
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri picked = upload.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            Cursor c = upload.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            c.moveToFirst();
            File stored = new File(c.getString(0));
            stored.getParentFile().mkdirs();
            photo("sheet.jpg").renameTo(stored);
            // The gallery's answer is the new row's Uri.
            shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
            view(upload, R.id.practice_evaluate_upload_commit).performClick();
            waitFor("the score sheet", () -> upload.isFinishing());
            // yunfan is the server's live record, so the saved score and the uploaded file's URL
            // show there.
            assertEquals(92, yunfan.get("companyScore").getAsInt());
            assertTrue(yunfan.get("companyFile").getAsString().startsWith(server.base() + "data/ztc/"));
            // Results flow back up: the company screen shows 92, then the evaluation list's row
            // for that company does.
            answer(company, upload);
            assertEquals("92", text(company, R.id.practice_evaluate_company_teacherScore));
            answer(evaluate, company);
            assertTrue(texts(companies.getAdapter().getView(1, null, companies)).contains("92"));
        } finally {
            // Both fields are reset to JSON null for the other tests.
            yunfan.add("companyScore", JsonNull.INSTANCE);
            yunfan.add("companyFile", JsonNull.INSTANCE);
        }
    }

    @Test
    public void evaluationShowsTheTotalOnceSubmitted() {
        // Marks student 1's internship as submitted, with a general score and report; the finally
        // block resets them.
        JsonObject intern = practice("interns", "studentId", 1);
        intern.addProperty("generalScore", 90);
        intern.addProperty("generalReport", "表现良好。");
        intern.addProperty("isSubmit", 1);
        try {
            Activity home = openHome();
            view(home, R.id.practice_main_evaluate).performClick();
            // The total 88 comes from 263 / 3 ≈ 87.67, so the shown total is rounded, not
            // truncated.
            Activity evaluate = next(home);
            // (85 + 88 + 90) / 3
            waitFor("the total", () -> text(evaluate, R.id.practice_evaluate_scoreText).equals("88"));
            ((RadioButton) view(evaluate, R.id.practice_evaluate_performance_radio)).setChecked(true);
            // The performance page shows the general report.
            assertTrue(shows(evaluate, "表现良好。"));
        } finally {
            // Puts the intern back to unsubmitted, with no score or report.
            intern.add("generalScore", JsonNull.INSTANCE);
            intern.add("generalReport", JsonNull.INSTANCE);
            intern.addProperty("isSubmit", 0);
        }
    }
}
