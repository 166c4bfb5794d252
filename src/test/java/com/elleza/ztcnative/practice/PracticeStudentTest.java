package com.elleza.ztcnative.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.elleza.ztcnative.AppTest;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.practice.activity.PracticeInitActivity;
import com.elleza.ztcnative.practice.activity.PracticeMainActivity;
import com.elleza.ztcnative.practice.activity.PracticeSignLocationActivity;
import com.elleza.ztcnative.school.adapter.MainGridAdapter;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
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
        assertEquals("广东省广州市天河区", text(form, R.id.practice_init_address));

        type(form, R.id.practice_init_road, "天河路385号");
        view(form, R.id.practice_init_sign_location).performClick();
        Intent mapIntent = shadowOf(form).peekNextStartedActivityForResult().intent;
        assertEquals("广东省广州市天河区天河路385号", mapIntent.getStringExtra("locationStr"));
        PracticeSignLocationActivity map = (PracticeSignLocationActivity) org.robolectric.Robolectric
                .buildActivity(PracticeSignLocationActivity.class, mapIntent).setup().get();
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
}
