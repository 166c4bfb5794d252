/*
 * End-to-end Robolectric tests for the login flows, each driving the real activities from the
 * launcher screen and checking screens, stored preferences, the IM sign-in and the test server's
 * state. The static helpers here (preferences, typing, waiting for a toast or dialog, confirming,
 * opening settings) are shared with LoginRulesTest through static imports. Tests that change
 * server data, such as a user's password or the published version, restore it in a finally block
 * because the server outlives each test. Many steps idle the main looper after a click so that
 * posted UI work has run before the next assertion.
 */
package com.elleza.ztcnative.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.elleza.ztcnative.AppTest;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.common.plugin.updateAPK.CheckVersion;
import com.elleza.ztcnative.common.plugin.updateAPK.UpdateService;
import com.elleza.ztcnative.login.activity.ChooseSchoolActivity;
import com.elleza.ztcnative.login.activity.GuideActivity;
import com.elleza.ztcnative.login.activity.LoadingActivity;
import com.elleza.ztcnative.login.activity.LoginActivity;
import com.elleza.ztcnative.login.sortlistview.SideBar;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ztcserver.ZtcServer;

/** One test a job, from the launcher through the app's own screens. */
public class LoginJobsTest extends AppTest {

    /**
     * The preferences file in which the app keeps the school, user type, cookie, user name and
     * remembered password that the tests read and clear.
     */
    static SharedPreferences sp() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.lgx.ztc", 0);
    }

    /** The login screen as a first run reaches it: launcher, guide, the guide's button. */
    static ActivityController<LoginActivity> loginFromGuide() {
        // On a first run the loading screen moves on to the guide, so next() gives the
        // GuideActivity here.
        Activity guide = next(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        view(guide, R.id.guide_login_button).performClick();
        // Robolectric does not launch the started activity by itself, so the login screen is built
        // from the intent the guide's button fired.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(guide).getNextStartedActivity()).setup();
    }

    /** Waits until the update check that the app started has ended (it shows nothing while up to date). */
    static void waitForUpdateCheck() {
        // A thread counts as the check if its class is CheckVersion or one of its nested or
        // anonymous classes, whose binary names all begin with "CheckVersion$".
        waitFor("the update check", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(CheckVersion.class.getName())));
        // Idling afterwards runs anything the finished check posted to the main thread, so callers
        // can assert that no toast or dialog appeared.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The HTTP status the server gives a request with this session. */
    static int status(String session) {
        try {
            // Asks for the user page directly with the given cookie, bypassing the app; the caller
            // compares the code with 511 to tell whether the session is still live.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/phone/user/userLoad").openConnection();
            c.setRequestProperty("Cookie", "ztcid=" + session);
            return c.getResponseCode();
        } catch (Exception e) {
            // Wraps the checked I/O exceptions so the helper can be used inside waitFor lambdas.
            throw new RuntimeException(e);
        }
    }

    static void type(Activity a, int id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    static void toast(String text) {
        // Compares with the latest toast only, so a caller that expects the same text twice must
        // reset ShadowToast in between.
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static AlertDialog dialog(String message) {
        // Matches on the dialog's message text; String.valueOf keeps the comparison from failing
        // on a null message.
        waitFor("the dialog " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void confirm(AlertDialog d) {
        // Presses the positive button and then idles the looper so that whatever the button
        // triggers, such as a new activity or a cleared preference, has run.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity openSettings(HomeActivity home) {
        // The My tab has to be shown first, since the settings entry lives in its fragment.
        view(home, R.id.activity_home_radio_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        view(home, R.id.personal_system).performClick();
        return next(home);
    }

    @Test
    public void firstRunShowsTheGuideOnceThenTheLogin() {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Activity guide = next(loading);
        assertEquals(GuideActivity.class, guide.getClass());
        // The guide pager holds four pages.
        assertEquals(4, ((ViewPager) view(guide, R.id.guide_view_pager)).getAdapter().getCount());
        view(guide, R.id.guide_login_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The guide finishes itself, so Back from the login screen does not return to it.
        assertTrue(guide.isFinishing());

        // Timing starts just before the second launch; the assertion below needs at least 1500 ms
        // before the login screen is started.
        long start = System.currentTimeMillis();
        Activity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Unlike the first run, the second launch starts the login screen after a delay, so the
        // test polls with peek to leave the intent in place for the check below.
        waitFor("the login screen", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertTrue(System.currentTimeMillis() - start >= 1500);
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        waitForUpdateCheck();
        // The background update check must stay silent when the installed version is current.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void choosingTheSchoolShowsItOnTheLoginScreen() {
        ActivityController<LoginActivity> controller = loginFromGuide();
        LoginActivity login = controller.get();
        Activity choose = next(login);
        assertEquals(ChooseSchoolActivity.class, choose.getClass());
        ListView list = view(choose, R.id.country_lvcountry);
        // The list adapter is set only once the schools arrive, hence the wait before reading it.
        waitFor("the school list", () -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // Section letters and schools alternate in the texts, sorted by letter; "hu" below leaves
        // only the H section.
        assertEquals(Arrays.asList("A", "安平职业学院", "H", "湖畔大学", "Z", "职通车学院"), texts(list));
        EditText filter = view(choose, R.id.filter_edit);
        filter.setText("hu");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("H", "湖畔大学"), texts(list));
        filter.setText("");
        SideBar bar = view(choose, R.id.sidrbar);
        // The touch lands at y = height × 25.5 / 27, the middle of slot 25 (counting from 0) of 27
        // equal slots, which the test expects to be the letter Z.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0));
        assertEquals("Z", ((TextView) view(choose, R.id.dialog)).getText().toString());
        // Touching Z selects the third school row, the one under Z.
        assertEquals(2, list.getSelectedItemPosition());
        shadowOf(list).performItemClick(2);
        // Pausing and resuming around receiveResult mirrors a real return from the chooser: the
        // result is delivered first, then onResume shows the stored school.
        controller.pause();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        controller.resume();
        // The chooser stores the school's key, not its display name, in the preferences.
        assertEquals("ztc", sp().getString("login_key_school", ""));
        assertEquals("职通车学院", ((TextView) view(login, R.id.login_school_name)).getText().toString());
        ImageView logo = view(login, R.id.login_school_logo);
        // The logo is loaded in the background, so it may show up only after the resume.
        waitFor("the school logo", () -> logo.getDrawable() != null);
    }

    @Test
    public void studentAndTeacherLogIn() {
        HomeActivity home = loginAs("s001", "123456");
        assertEquals("Student", sp().getString("login_key_userType", ""));
        String cookie = sp().getString("login_key_cookie", "");
        // A stored cookie longer than a few characters shows that the server's session was saved.
        assertTrue(cookie.length() > 4);
        waitFor("the IM sign-in", () -> "ztc_s001".equals(EMChatManager.getInstance().getCurrentUser()));

        // with a stored session the next start goes straight to the home screen
        Activity login = next(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        // The loading screen still goes through the login screen, which moves straight on to home
        // and finishes itself.
        assertEquals(HomeActivity.class, next(login).getClass());
        assertTrue(login.isFinishing());

        // Clearing all preferences drops the student's session so that the teacher logs in from
        // scratch.
        sp().edit().clear().commit();
        loginAs("t001", "654321");
        assertEquals("Teacher", sp().getString("login_key_userType", ""));
        waitFor("the IM sign-in", () -> "ztc_t001".equals(EMChatManager.getInstance().getCurrentUser()));
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() {
        String email = "s101@hnu.edu";
        try {
            LoginActivity login = openLogin("湖畔大学");
            view(login, R.id.login_pass_forget).performClick();
            Activity forget = next(login);
            type(forget, R.id.login_forget_email, email);
            Button codeButton = view(forget, R.id.login_forget_codeButton);
            // a countdown left from an earlier screen may also be running: keep every text the button shows
            List<String> shown = new ArrayList<>();
            codeButton.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence t, int a, int b, int c) { }
                public void onTextChanged(CharSequence t, int a, int b, int c) { }
                public void afterTextChanged(Editable e) {
                    shown.add(e.toString());
                }
            });
            codeButton.performClick();
            // "已发送 (60)" is the first tick of a 60-second countdown, and the button stays
            // unclickable while it runs.
            waitFor("the countdown", () -> shown.contains("已发送 (60)"));
            assertFalse(codeButton.isClickable());
            // The code is read from the server's record for this address, as if taken from the
            // mail.
            type(forget, R.id.login_forget_code, server.verifyCode(email));
            type(forget, R.id.login_forget_password, "new_pass1");
            type(forget, R.id.login_forget_password_again, "new_pass1");
            view(forget, R.id.login_forget_send).performClick();
            toast("修改成功");
            assertTrue(forget.isFinishing());
            // The server keeps only the MD5 of the new password, on user 22, the account bound to
            // this address.
            assertEquals(ZtcServer.md5("new_pass1"), server.user(22).get("password").getAsString());

            type(login, R.id.login_userName, "s101");
            type(login, R.id.login_passWord, "new_pass1");
            view(login, R.id.login_loginButton).performClick();
            // The same login screen now logs in with the new password.
            assertEquals(HomeActivity.class, next(login).getClass());
        } finally {
            // Put back the original hash so that tests logging in as this user still work.
            server.user(22).addProperty("password", ZtcServer.md5("123456"));
        }
    }

    @Test
    public void homeTabsAreEachMadeOnceAndShownAgain() {
        HomeActivity home = loginAs("s002", "123456");
        FragmentManager fm = home.getSupportFragmentManager();
        // The school tab is the one shown right after login.
        Fragment school = fm.findFragmentByTag(HomeActivity.TAG_SCHOOL);
        assertTrue(school.isVisible());
        int[] tabs = {R.id.activity_home_radio_course, R.id.activity_home_radio_contact, R.id.activity_home_radio_my};
        String[] tags = {HomeActivity.TAG_COURSE, HomeActivity.TAG_CONTACT, HomeActivity.TAG_MY};
        Fragment[] made = new Fragment[3];
        // Each tab's fragment is made on its first click and found again by its tag; the school
        // fragment is hidden, not removed.
        for (int i = 0; i < 3; i++) {
            view(home, tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            made[i] = fm.findFragmentByTag(tags[i]);
            assertTrue(made[i].isVisible());
            assertTrue(school.isHidden());
        }
        view(home, R.id.activity_home_radio_school).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Going back gives the same school fragment instance, so none was made again.
        assertSame(school, fm.findFragmentByTag(HomeActivity.TAG_SCHOOL));
        assertTrue(school.isVisible());
        view(home, R.id.activity_home_radio_course).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(made[0], fm.findFragmentByTag(HomeActivity.TAG_COURSE));
        // made[2] is the My fragment; it is hidden rather than destroyed when another tab shows.
        assertTrue(made[0].isVisible() && school.isHidden() && made[2].isHidden());
    }

    @Test
    public void loggingOutFromSettingsReturnsToLogin() {
        HomeActivity home = loginAs("s003", "123456");
        String cookie = sp().getString("login_key_cookie", "");
        // Waiting for the IM sign-in first makes the later null check mean that logout signed out,
        // not that sign-in had not finished yet.
        waitFor("the IM sign-in", () -> "ztc_s003".equals(EMChatManager.getInstance().getCurrentUser()));
        Activity settings = openSettings(home);
        view(settings, R.id.personal_loginOut_button).performClick();
        confirm(dialog("是否确定退出?"));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK drops home and settings from the back stack.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", sp().getString("login_key_cookie", ""));
        // Logout clears the cookie but keeps the user name, which the new login screen fills in.
        assertEquals("s003", sp().getString("login_key_username", ""));
        assertNull(EMChatManager.getInstance().getCurrentUser());
        // The server ends the session asynchronously, so the old cookie is polled until the server
        // answers 511.
        waitFor("the server to end the session", () -> status(cookie) == 511);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals("s003", ((EditText) view(login, R.id.login_userName)).getText().toString());
        // With no stored cookie the login screen stays put instead of moving on to home.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void updateCheckFromSettings() throws Exception {
        Activity settings = openSettings(loginAs("s001", "123456"));
        view(settings, R.id.personal_system_update).performClick();
        toast("当前已经是最新版本");

        // The installed version code; publishing one higher below makes the check see a newer
        // version.
        int mine = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionCode;
        server.data().addProperty("version", mine + 1);
        try {
            view(settings, R.id.personal_system_update).performClick();
            confirm(dialog("有新版本发布，是否更新版本？"));
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
            // Robolectric does not run started services by itself, so the service is built from
            // the recorded intent and given one start command with flags 0 and start id 1.
            Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
            assertEquals("正在下载新版本...", ShadowToast.getTextOfLatestToast());
            // The installer intent is started only once the download has finished.
            waitFor("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(Environment.getExternalStorageDirectory(), "elleza/apk/ztc.apk");
            // The saved file must hold exactly the body the server serves for the new version.
            assertEquals("ztc apk, version " + (mine + 1), new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        } finally {
            server.data().addProperty("version", mine);
        }
    }
}
