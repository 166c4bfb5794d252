package com.elleza.ztcnative.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.elleza.ztcnative.AppTest;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.practice.activity.InteractMainActivity;
import com.elleza.ztcnative.practice.activity.PracticeEvaluateActivity;
import com.elleza.ztcnative.practice.activity.PracticeFriendSearchActivity;
import com.elleza.ztcnative.practice.activity.PracticeInitActivity;
import com.elleza.ztcnative.practice.activity.PracticeJournalActivity;
import com.elleza.ztcnative.practice.activity.PracticeSignActivity;
import com.elleza.ztcnative.practice.activity.PracticeWeeklyActivity;
import com.elleza.ztcnative.practice.activity.PracticeMainActivity;
import com.elleza.ztcnative.practice.activity.PracticeSignLocationActivity;
import com.elleza.ztcnative.school.adapter.MainGridAdapter;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
        ShadowView.setUseRealViewAnimations(false);
    }

    /** Logs in and taps the school grid's internship item; returns the start gate. */
    static Activity openInternship(String user) {
        HomeActivity home = loginAs(user, "123456");
        GridView grid = view(home, R.id.school_main_gridView);
        waitFor("the module grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        MainGridAdapter adapter = (MainGridAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getModels().get(i).getCode().equals("home_intern")) {
                shadowOf(grid).performItemClick(i);
            }
        }
        return next(home);
    }

    /** The internship home of s001, who has a company. */
    static Activity openHome() {
        return next(openInternship("s001"));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((android.widget.TextView) view(a, id)).getText().toString();
    }

    static JsonObject practice(String list, String key, int value) {
        for (com.google.gson.JsonElement e : server.data().getAsJsonObject("practice").getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsInt() == value) return e.getAsJsonObject();
        }
        return null;
    }

    /** Gives the activity the result that the one it started for a result finished with. */
    static void answer(Activity from, Activity started) {
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** The latest dialog once it shows the given view. */
    static android.app.Dialog dialogWith(int id) {
        waitFor("a dialog with " + id, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startGateOpensTheHomeOfAnInternWithACompany() {
        Activity home = openHome();
        assertEquals(PracticeMainActivity.class, home.getClass());
    }

    @Test
    public void startGateShowsNotStartedBeforeTheStartDate() {
        Activity notYet = openInternship("s003");
        waitFor("the not-started image", () -> view(notYet, R.id.practice_start_image).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, view(notYet, R.id.practice_start_text).getVisibility());
        assertEquals(null, shadowOf(notYet).peekNextStartedActivity());
    }

    @Test
    public void newInternFillsTheCompanyFormWithRegionAndMapPlace() {
        Activity form = next(openInternship("s002"));
        assertEquals(PracticeInitActivity.class, form.getClass());

        view(form, R.id.practice_init_address).performClick();
        ((AlertDialog) dialogWith(R.id.practice_picker_province)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广东省广州市天河区", text(form, R.id.practice_init_address));

        type(form, R.id.practice_init_road, "天河路385号");
        view(form, R.id.practice_init_sign_location).performClick();
        PracticeSignLocationActivity map = next(form);
        assertEquals("广东省广州市天河区天河路385号", map.getIntent().getStringExtra("locationStr"));
        MapView mapView = view(map, R.id.practice_sign_location_map);
        waitFor("the geocoded place", () -> mapView.getMap().getMapStatus().target.latitude == 23.1353);
        // tap 40 px east of the centre
        long t = SystemClock.uptimeMillis();
        float x = mapView.getWidth() / 2f + 40, y = mapView.getHeight() / 2f;
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor("the tap", () -> true);
        view(map, R.id.practice_sign_location_sure).performClick();
        LatLng picked = shadowOf(map).getResultIntent().getParcelableExtra("mapLocation");
        assertTrue(picked.longitude > 113.3333);
        answer(form, map);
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
        JsonObject saved = practice("companies", "studentId", 2);
        assertEquals("广州新星科技有限公司", saved.get("companyName").getAsString());
        assertEquals(440106, saved.get("companyAcode").getAsInt());
        // the map's Baidu place is stored converted back, about 0.0065 degrees west
        assertEquals(picked.longitude - 0.0065, saved.get("companyLongitudes").getAsDouble(), 0.0005);
    }

    @Test
    public void companyFormChecksAndEditingFromHome() {
        Activity home = openHome();
        view(home, R.id.practice_main_update).performClick();
        Activity form = next(home);
        waitFor("the stored company", () -> text(form, R.id.practice_init_name).length() > 0);
        assertEquals("广州云帆科技有限公司", text(form, R.id.practice_init_name));
        assertEquals("广东省广州市天河区", text(form, R.id.practice_init_address));
        assertEquals("已设置", text(form, R.id.practice_init_sign_location));

        type(form, R.id.practice_init_teacherPhone, "1371234567");
        view(form, R.id.practice_init_reserve).performClick();
        assertEquals("电话格式不正确", ShadowToast.getTextOfLatestToast());
        type(form, R.id.practice_init_teacherPhone, "020-1234567");
        view(form, R.id.practice_init_reserve).performClick();
        assertEquals("电话格式不正确", ShadowToast.getTextOfLatestToast());
        type(form, R.id.practice_init_teacherPhone, "02012345678");
        type(form, R.id.practice_init_teacherEmail, "huang@Yunfan.com");
        view(form, R.id.practice_init_reserve).performClick();
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());

        // renaming the company asks whether this is a new one; a new one clears the form
        type(form, R.id.practice_init_name, "广州云帆科技");
        dialogWith(R.id.practice_init_new_add).findViewById(R.id.practice_init_new_add).performClick();
        assertEquals("", text(form, R.id.practice_init_sign_location));
        assertEquals("", text(form, R.id.practice_init_teacherPhone));
        view(form, R.id.practice_init_reserve).performClick();
        assertEquals("请将信息补充完整", ShadowToast.getTextOfLatestToast());
        assertEquals("02012345678".equals(practice("companies", "id", 2).get("outTeacherPhone").getAsString()), false);
    }

    @Test
    public void homeCountsTheDaysAndOpensItsTiles() {
        Activity home = openHome();
        assertEquals("实习第41天", text(home, R.id.practice_main_lengthText));
        int[] tiles = {R.id.practice_main_sign, R.id.practice_main_day, R.id.practice_main_week,
                R.id.practice_main_round, R.id.practice_main_interact, R.id.practice_main_evaluate};
        Class<?>[] screens = {PracticeSignActivity.class, PracticeJournalActivity.class, PracticeWeeklyActivity.class,
                PracticeFriendSearchActivity.class, InteractMainActivity.class, PracticeEvaluateActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            view(home, tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        view(home, R.id.practice_main_summarize).performClick();
        assertEquals("实习总结", ShadowToast.getTextOfLatestToast());
    }

    /** The sign-in screen from the home's sign button, with the location permissions granted or not. */
    static PracticeSignActivity openSign(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE, COARSE);
        }
        Activity home = openHome();
        view(home, R.id.practice_main_sign).performClick();
        return next(home);
    }

    static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION, COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;

    /** Removes the records of s001 that a test added for the given day, so other tests see the seed. */
    static void dropCheckIns(LocalDate day) {
        com.google.gson.JsonArray all = server.data().getAsJsonObject("practice").getAsJsonArray("checkIns");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject c = all.get(i).getAsJsonObject();
            if (c.get("studentId").getAsInt() == 1 && c.get("createTime").getAsString().startsWith(day.toString())) all.remove(i);
        }
    }

    static JsonObject checkIn(LocalDate day, int type) {
        for (com.google.gson.JsonElement e : server.data().getAsJsonObject("practice").getAsJsonArray("checkIns")) {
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
            waitFor("the position", () -> text(sign, R.id.practice_sign_localText).length() > 0);
            assertEquals("北纬23.13530 东经113.33330", text(sign, R.id.practice_sign_localText));
            assertEquals(23.1353, ((MapView) view(sign, R.id.practice_sign_map)).getMap().getLocationData().latitude, 1e-9);
            assertEquals(View.INVISIBLE, view(sign, R.id.practice_sign_success).getVisibility());

            view(sign, R.id.practice_sign_sign).performClick();
            waitFor("the sign-in", () -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, view(sign, R.id.practice_sign_success).getVisibility());
            JsonObject saved = checkIn(LocalDate.now(), 0);
            assertEquals("北纬23.13530 东经113.33330;当前位置附近", saved.get("address").getAsString());
            assertEquals(23.1353 - 0.006, saved.get("latitudes").getAsDouble(), 0.0005);

            // the next visit shows today's status from the server
            sign.finish();
            PracticeSignActivity again = Robolectric.buildActivity(PracticeSignActivity.class).setup().get();
            waitFor("today's status", () -> view(again, R.id.practice_sign_success).getVisibility() == View.VISIBLE);
        } finally {
            dropCheckIns(LocalDate.now());
        }
    }

    @Test
    public void signWaitsForTheLocationPermission() {
        PracticeSignActivity sign = openSign(false);
        ShadowActivity.PermissionsRequest asked = shadowOf(sign).getLastRequestedPermission();
        assertEquals(Arrays.asList(FINE, COARSE), Arrays.asList(asked.requestedPermissions));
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
        CalendarDay want = CalendarDay.from(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        List<View> days = new ArrayList<>();
        collectDays(calendar, days);
        for (View d : days) {
            try {
                Method getDate = d.getClass().getMethod("getDate");
                getDate.setAccessible(true);
                if (d.getVisibility() == View.VISIBLE && want.equals(getDate.invoke(d))) return d;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no day " + date);
    }

    static void collectDays(View v, List<View> out) {
        if (v.getClass().getSimpleName().equals("DayView")) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectDays(((ViewGroup) v).getChildAt(i), out);
    }

    static boolean dotted(View dayView) {
        CharSequence t = ((TextView) dayView).getText();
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
        assertTrue(dotted(day(calendar, today.minusDays(2))));
        assertTrue(dotted(day(calendar, today.minusDays(3))));
        assertFalse(dotted(day(calendar, today.minusDays(4))));

        day(calendar, today.minusDays(2)).performClick();
        assertEquals("实习第39天", text(detail, R.id.practice_detail_dayText));
        assertEquals(1, list.getAdapter().getCount());
        List<String> row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row.toString(), row.containsAll(Arrays.asList("09:01:30", "广东省广州市天河区天河路383号")));
        day(calendar, today.minusDays(3)).performClick();
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("病假"));
        assertFalse(view(detail, R.id.practice_detail_sign).isEnabled());

        LocalDate tomorrow = today.plusDays(1);
        day(calendar, tomorrow).performClick();
        view(detail, R.id.practice_detail_leave).performClick();
        Activity leave = next(detail);
        try {
            type(leave, R.id.practice_leave_edit, "明天去医院复查。");
            view(leave, R.id.practice_leave_submit).performClick();
            waitFor("the leave", () -> leave.isFinishing());
            assertEquals("明天去医院复查。", checkIn(tomorrow, 1).get("absentReason").getAsString());
        } finally {
            dropCheckIns(tomorrow);
        }
    }

    @Test
    public void leaveRequestChecksItsReasonAndKeepsTheType() {
        PracticeSignActivity sign = openSign(false);
        view(sign, R.id.practice_sign_leave).performClick();
        Activity leave = next(sign);
        view(leave, R.id.practice_leave_submit).performClick();
        assertEquals("请假理由不可为空", ShadowToast.getTextOfLatestToast());
        String hundred = String.join("", Collections.nCopies(20, "家里有事情"));
        type(leave, R.id.practice_leave_edit, hundred + "。");
        view(leave, R.id.practice_leave_submit).performClick();
        assertEquals("提交失败，最多100字", ShadowToast.getTextOfLatestToast());

        try {
            ((Spinner) view(leave, R.id.practice_leave_spinner)).setSelection(2);
            type(leave, R.id.practice_leave_edit, hundred);
            view(leave, R.id.practice_leave_submit).performClick();
            waitFor("the leave", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
            JsonObject saved = checkIn(LocalDate.now(), 1);
            assertEquals(2, saved.get("absentType").getAsInt());
            assertEquals(hundred, saved.get("absentReason").getAsString());
        } finally {
            dropCheckIns(LocalDate.now());
        }
    }
}
