package com.elleza.ztcnative.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.elleza.ztcnative.AppTest;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.common.ui.RefreshListView;
import com.elleza.ztcnative.course.broadcast.CourseBroadcast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

/** Helpers of the course tests: the course tab, list rows as the user sees them, pull and scroll gestures. */
abstract class CourseScreens extends AppTest {

    /**
     * The study history receiver keeps its helpers, made with the context of its first broadcast, in static fields:
     * an app process starts without them, while Robolectric keeps statics from test to test.
     */
    @Before
    public void startWithoutTheReceiversHelpers() throws Exception {
        for (String name : new String[]{"mZtcDatabaseHelper", "mCourseLessonPresenter", "mCourseModel"}) {
            Field field = CourseBroadcast.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Logs in and opens the course tab once its first page of courses is shown. */
    static HomeActivity courseTab(String user, String password) {
        HomeActivity home = loginAs(user, password);
        view(home, R.id.activity_home_radio_course).performClick();
        waitFor("the course list", () -> {
            ListView list = home.findViewById(R.id.lv_course_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 2;
        });
        return home;
    }

    /** Opens 《Java程序设计基础》 (course 1) from the course tab; returns its detail screen with its four tabs. */
    static Activity openJavaCourse(String user, String password) {
        HomeActivity home = courseTab(user, password);
        ListView list = view(home, R.id.lv_course_list);
        tap(list, 10);
        Activity detail = next(home);
        TabLayout tabs = view(detail, R.id.tl_course_detail);
        waitFor("the course's tabs", () -> tabs.getTabCount() == 4);
        return detail;
    }

    /** The server's study record of the user in the course. */
    static JsonObject study(int userId, int courseId) {
        for (JsonElement e : server.data().getAsJsonObject("course").getAsJsonArray("studies")) {
            JsonObject st = e.getAsJsonObject();
            if (st.get("userId").getAsInt() == userId && st.get("courseId").getAsInt() == courseId) {
                return st;
            }
        }
        return null;
    }

    /** The first text of each row (headers and footers left out). */
    static List<String> rows(AbsListView list) {
        List<String> out = new ArrayList<>();
        int head = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        int foot = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
        for (int i = head; i < list.getCount() - foot; i++) {
            List<String> t = texts(list.getAdapter().getView(i, null, list));
            out.add(t.isEmpty() ? "" : t.get(0));
        }
        return out;
    }

    /** The view with the given id on the pager's current page. */
    static <V extends View> V onPage(ViewPager pager, int id) {
        waitFor("the pages", () -> pager.getAdapter() != null);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        waitFor("the page's view", () -> page.getView() != null && page.getView().findViewById(id) != null);
        return page.getView().findViewById(id);
    }

    /** Picks the item in the open single-choice dialog, after checking it lists exactly the given items. */
    static void choose(String item, List<String> items) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(list.getAdapter().getItem(i).toString());
        }
        assertEquals(new TreeSet<>(items), new TreeSet<>(shown));
        shadowOf(list).performItemClick(shown.indexOf(item));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row at the adapter position: the one shown, else as the adapter binds it. */
    static void tap(AbsListView list, int position) {
        waitFor("row " + position, () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        Adapter adapter = list.getAdapter();
        int shown = position - list.getFirstVisiblePosition();
        View row = list.getChildCount() > 0 && shown >= 0 && shown < list.getChildCount()
                ? list.getChildAt(shown) : adapter.getView(position, null, list);
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            list.performItemClick(row, position, adapter.getItemId(position));
        }
    }

    /** Drags the list down from its top and lets go. */
    static void pull(RefreshListView list) {
        scrollTo(list, 0);
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    /** Scrolls to the list's end and stops there, which asks for the next page. */
    static void scrollToEnd(RefreshListView list) {
        scrollTo(list, list.getCount() - 1);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static void scrollTo(ListView list, int position) {
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }
}
