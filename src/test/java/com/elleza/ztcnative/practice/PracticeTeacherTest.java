package com.elleza.ztcnative.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ListView;

import com.elleza.ztcnative.AppTest;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.school.adapter.MainGridAdapter;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PracticeTeacherTest extends AppTest {

    /** Logs in as a teacher and taps the school grid's internship item: the teacher home. */
    static Activity teacherHome(String user) {
        HomeActivity home = loginAs(user, "654321");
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

    static void idle() { long e0 = System.currentTimeMillis() + 2500; try { waitFor("x", () -> System.currentTimeMillis() > e0); } catch (AssertionError e) { } }

    static <T extends View> void find(View v, Class<T> c, List<T> out) {
        if (c.isInstance(v)) out.add(c.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), c, out);
    }

    /** Taps the day that is daysAgo before today in a calendar strip. */
    static void pickDay(View calendar, int daysAgo) {
        String day = String.valueOf(LocalDate.now().minusDays(daysAgo).getDayOfMonth());
        List<CheckedTextView> days = new ArrayList<>();
        find(calendar, CheckedTextView.class, days);
        for (CheckedTextView d : days) if (d.getText().toString().equals(day)) { d.performClick(); return; }
        throw new AssertionError("no day " + day);
    }

    @Test
    public void probe5() {
        HomeActivity home = loginAs("s001", "123456");
        GridView grid = view(home, R.id.school_main_gridView);
        waitFor("the module grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        MainGridAdapter adapter = (MainGridAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getModels().get(i).getCode().equals("home_intern")) {
                shadowOf(grid).performItemClick(i);
            }
        }
        Activity start = next(home);
        Activity main = next(start);
        System.out.println("SMAIN " + main + texts(main.getWindow().getDecorView()));
        view(main, R.id.practice_main_evaluate).performClick();
        Activity ev = next(main);
        idle();
        System.out.println("EVAL " + texts(ev.getWindow().getDecorView()));
        view(main, R.id.practice_main_interact).performClick();
        Activity feed = next(main);
        ListView all = view(feed, R.id.practice_interact_list);
        waitFor("feed", () -> all.getAdapter().getCount() > 3);
        // like the 2nd post (李小红's? ) 
        View row = all.getChildAt(1);
        System.out.println("ROW " + texts(row));
        android.widget.CheckBox like = row.findViewById(R.id.practice_interact_praise);
        like.performClick();
        idle();
        System.out.println("ROW " + texts(all.getChildAt(1)));
        all.getChildAt(1).findViewById(R.id.practice_interact_comment).performClick();
        ((android.widget.EditText) view(feed, R.id.practice_interact_input)).setText("评论一下");
        view(feed, R.id.practice_interact_button).performClick();
        idle();
        System.out.println("ROW " + texts(all.getChildAt(1)) + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ListView comments = all.getChildAt(1).findViewById(R.id.practice_interact_comment_listView);
        System.out.println("COMMENTS " + comments.getChildCount() + " " + comments.getAdapter().getCount());
        shadowOf(comments).performItemClick(0);
        idle();
        System.out.println("DIALOG " + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() + " hint " + ((android.widget.EditText) view(feed, R.id.practice_interact_input)).getHint());
    }

    @Test
    public void probe3() {
        HomeActivity home = loginAs("t001", "654321");
        ((android.widget.RadioButton) view(home, R.id.activity_home_radio_my)).performClick();
        idle();
        view(home, R.id.personal_main_update).performClick();
        Activity info = next(home);
        view(info, R.id.personal_user_signatureLinear).performClick();
        Activity sig = next(info);
        android.gesture.GestureOverlayView g = view(sig, R.id.practice_teacher_signature_gesture);
        System.out.println("SIZE " + g.getWidth() + "x" + g.getHeight());
        long t = android.os.SystemClock.uptimeMillis();
        g.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int k = 1; k < 20; k++) g.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + k * 10, android.view.MotionEvent.ACTION_MOVE, 20 + k * 10, 20 + k * 5, 0));
        g.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, 220, 120, 0));
        System.out.println("GESTURE " + g.getGesture());
        view(sig, R.id.practice_teacher_signature_save).performClick();
        waitFor("finish", sig::isFinishing);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + server.user(11));
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, shadowOf(sig).getResultCode(), shadowOf(sig).getResultIntent());
        android.widget.ImageView iv = view(info, R.id.personal_user_signatureImage);
        System.out.println("IMG " + iv.getDrawable());
    }

    @Test
    public void probe4() {
        Activity main = teacherHome("t001");
        view(main, R.id.practice_teacher_main_interact).performClick();
        Activity feed = next(main);
        ListView all = view(feed, R.id.practice_interact_list);
        waitFor("feed", () -> all.getAdapter().getCount() > 3);
        System.out.println("COUNT " + all.getAdapter().getCount() + " " + all.getChildCount());
        all.setSelection(all.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((android.widget.AbsListView.OnScrollListener) all).onScrollStateChanged(all, 0);
        idle();
        System.out.println("COUNT " + all.getAdapter().getCount() + " " + all.getChildCount());
        System.out.println("FEED " + texts(feed.getWindow().getDecorView()));
        view(feed, R.id.practice_interact_create_image).performClick();
        Activity send = next(feed);
        view(send, R.id.interact_send_submit).performClick();
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) view(send, R.id.interact_send_edit)).setText("新的动态");
        view(send, R.id.interact_send_submit).performClick();
        waitFor("finish", send::isFinishing);
        shadowOf(feed).receiveResult(shadowOf(feed).getNextStartedActivityForResult().intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        idle();
        System.out.println("FEED2 " + texts(feed.getWindow().getDecorView()));
    }

    @Test
    public void probe2() {
        Activity main = teacherHome("t001");
        view(main, R.id.practice_teacher_main_week).performClick();
        Activity weekly = next(main);
        idle();
        view(weekly, R.id.practice_teacher_weekly_dateLinear).performClick();
        idle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.NumberPicker np = d.findViewById(R.id.dialog_practice_weekPicker);
        System.out.println("PICK " + np.getValue() + " " + np.getDisplayedValues()[np.getValue()]);
        np.setValue(np.getValue() - 1);
        ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        System.out.println("WEEKLY " + texts(weekly.getWindow().getDecorView()));
        List<ListView> lists = new ArrayList<>();
        find(weekly.getWindow().getDecorView(), ListView.class, lists);
        shadowOf(lists.get(0)).performItemClick(0);
        Activity wd = next(weekly);
        idle();
        System.out.println("WDETAIL " + texts(wd.getWindow().getDecorView()));

        view(main, R.id.practice_teacher_main_evaluate).performClick();
        Activity score = next(main);
        view(score, R.id.practice_teacher_score_company).performClick();
        Activity com = next(score);
        idle();
        System.out.println("COMPANY " + texts(com.getWindow().getDecorView()));
        ListView cl = view(com, R.id.practice_score_list_listView);
        shadowOf(cl).performItemClick(2);
        Activity comList = next(com);
        idle();
        System.out.println("COMLIST " + texts(comList.getWindow().getDecorView()));
        shadowOf((ListView) view(comList, R.id.practice_teacher_company_list)).performItemClick(0);
        Activity comDetail = next(comList);
        idle();
        System.out.println("COMDETAIL " + texts(comDetail.getWindow().getDecorView()));

        view(score, R.id.practice_teacher_score_performance).performClick();
        Activity perf = next(score);
        idle();
        System.out.println("PERF " + texts(perf.getWindow().getDecorView()));
        ListView pl = view(perf, R.id.practice_score_list_listView);
        shadowOf(pl).performItemClick(2);
        Activity give = next(perf);
        System.out.println("GIVE " + texts(give.getWindow().getDecorView()));
        ((android.widget.EditText) view(give, R.id.practice_score_teacher_detail_score)).setText("90");
        ((android.widget.EditText) view(give, R.id.practice_score_teacher_detail_content)).setText("表现优秀");
        view(give, R.id.practice_score_teacher_detail_commit).performClick();
        waitFor("finish", give::isFinishing);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        shadowOf(perf).receiveResult(shadowOf(perf).getNextStartedActivityForResult().intent, shadowOf(give).getResultCode(), shadowOf(give).getResultIntent());
        idle();
        System.out.println("PERF2 " + texts(perf.getWindow().getDecorView()));

        view(score, R.id.practice_teacher_score_all).performClick();
        Activity all = next(score);
        idle();
        System.out.println("ALL " + texts(all.getWindow().getDecorView()));
        shadowOf((ListView) view(all, R.id.practice_score_list_listView)).performItemClick(3);
        Activity allD = next(all);
        idle();
        System.out.println("ALLD " + texts(allD.getWindow().getDecorView()) + " " + view(allD, R.id.practice_score_all_confirmButton).isEnabled());
        view(allD, R.id.practice_score_all_confirmButton).performClick();
        idle();
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void probe() {
        Activity main = teacherHome("t001");
        view(main, R.id.practice_teacher_main_sign).performClick();
        Activity sign = next(main);
        idle();
        pickDay(view(sign, R.id.practice_teacher_sign_calendar), 1);
        idle();
        System.out.println("SIGN " + texts(sign.getWindow().getDecorView()));
        view(main, R.id.practice_teacher_main_journal).performClick();
        Activity journal = next(main);
        pickDay(view(journal, R.id.practice_teacher_journal_calendar), 1);
        idle();
        System.out.println("JOURNAL " + texts(journal.getWindow().getDecorView()));
        ListView list = null;
        List<ListView> lists = new ArrayList<>();
        find(journal.getWindow().getDecorView(), ListView.class, lists);
        System.out.println("lists " + lists.size() + " " + lists.get(0).getCount());
        shadowOf(lists.get(0)).performItemClick(0);
        Activity jd = next(journal);
        idle();
        System.out.println("JDETAIL " + texts(jd.getWindow().getDecorView()));
        view(main, R.id.practice_teacher_main_week).performClick();
        Activity weekly = next(main);
        idle();
        System.out.println("WEEKLY " + texts(weekly.getWindow().getDecorView()));
        view(main, R.id.practice_teacher_main_evaluate).performClick();
        Activity score = next(main);
        System.out.println("SCORE " + texts(score.getWindow().getDecorView()));
        view(score, R.id.practice_teacher_score_all).performClick();
        Activity all = next(score);
        idle();
        System.out.println("ALL " + texts(all.getWindow().getDecorView()));
        view(main, R.id.practice_teacher_main_interact).performClick();
        Activity feed = next(main);
        idle();
        System.out.println("FEED " + texts(feed.getWindow().getDecorView()));
    }
}
