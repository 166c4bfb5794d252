/*
 * Base class for the app's Robolectric tests. It starts the in-process ZtcServer once per JVM,
 * publishes its addresses in ztc.* system properties and resets the static session fields before
 * each test. The usual path is loginAs, which runs openLogin through the launcher, guide and
 * school chooser and then logIn, which fills the form. next turns each started intent into a built
 * activity, and waitFor pumps the paused main looper until a condition holds.
 */
package com.elleza.ztcnative;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.common.plugin.easemob.EasemobUtil;
import com.elleza.ztcnative.common.util.Constant;
import com.elleza.ztcnative.common.util.FileUtil;
import com.elleza.ztcnative.login.activity.LoadingActivity;
import com.elleza.ztcnative.login.activity.LoginActivity;
import com.elleza.ztcnative.login.sortlistview.SortModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import ztcserver.ZtcServer;

/** Runs the app under Robolectric against the replacement server, started once in-process. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    /**
     * Static, so one server serves every test class run in the same JVM.
     */
    protected static ZtcServer server;

    @BeforeClass
    public static void startServer() {
        // Nothing starts when a server is already up or ztc.server was set from outside; in that
        // case server stays null and the given address is used.
        if (server != null || System.getProperty("ztc.server") != null) return;
        // Port 0 is passed and the actual port is read back from server.port() for the addresses
        // below.
        server = ZtcServer.start(0);
        String host = "127.0.0.1:" + server.port();
        System.setProperty("ztc.server", host);
        System.setProperty("ztc.upload", "http://" + host + "/");
        System.setProperty("ztc.thumbs", "http://" + host + "/thumbs/");
        System.setProperty("ztc.cdn", "http://" + host);
        System.setProperty("ztc.geocoder", "http://" + host + "/geocoder");
        System.setProperty("ztc.lat", "23.1353");
        System.setProperty("ztc.lng", "113.3333");
    }

    @Before
    public void giveNativeLibraryFolder() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "ztc-native-libs");
        dir.mkdirs();
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = dir.getPath();
        // These statics outlive a test within the JVM, so clearing them keeps one test's login
        // from carrying into the next.
        Constant.Cookie = null;
        Constant.userType = null;
    }

    /** First run from the launcher: guide, login screen, school chooser; returns the login screen. */
    public static LoginActivity openLogin(String schoolName) {
        return openLogin(schoolName, a -> { });
    }

    static LoginActivity openLogin(String schoolName, Consumer<Activity> onScreen) {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        onScreen.accept(loading);
        Activity guide = next(loading);
        onScreen.accept(guide);
        view(guide, R.id.guide_login_button).performClick();
        LoginActivity login = next(guide);
        // The login screen starts the school chooser by itself, so the chooser is taken from login
        // without any click.
        Activity choose = next(login);
        ListView list = view(choose, R.id.country_lvcountry);
        // Right after setup the adapter can be missing or empty, so its rows are awaited.
        waitFor("the school list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        onScreen.accept(choose);
        // Every row whose name equals schoolName is clicked; if none matches, nothing is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SortModel) list.getAdapter().getItem(i)).getName().equals(schoolName)) {
                shadowOf(list).performItemClick(i);
            }
        }
        // Robolectric does not return the chooser's result to login by itself, so the request
        // intent, result code and data are delivered by hand.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        onScreen.accept(login);
        return login;
    }

    /** Logs in as a user of the first school (职通车学院) from the launcher; returns the home screen. */
    public static HomeActivity loginAs(String user, String password) {
        return loginAs(user, password, a -> { });
    }

    static HomeActivity loginAs(String user, String password, Consumer<Activity> onScreen) {
        return logIn(openLogin("职通车学院", onScreen), user, password);
    }

    /** Logs out as Settings does (session and user cleared, school kept) and logs in as another user. */
    public static HomeActivity switchUser(Activity from, String user, String password) {
        // Preferences are cleared and the chat session logged out before the statics are reset.
        // The new LoginActivity is built directly rather than reached through the launcher.
        FileUtil.cleanSp(from);
        EasemobUtil.getInstance(from).dealLogout();
        Constant.Cookie = null;
        Constant.userType = null;
        return logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), user, password);
    }

    private static HomeActivity logIn(LoginActivity login, String user, String password) {
        ((EditText) view(login, R.id.login_userName)).setText(user);
        ((EditText) view(login, R.id.login_passWord)).setText(password);
        view(login, R.id.login_loginButton).performClick();
        // The result is cast to HomeActivity. A login that opens another screen therefore fails
        // with ClassCastException, and one that opens nothing fails in waitFor after 60 s.
        return next(login);
    }

    /** Runs the main looper until the condition holds, failing after 60 s (a slow, shared machine). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // Each pass runs the work queued on the paused main looper before testing the
            // condition, so a condition already true returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The deadline is checked after the condition, so a condition that turns true on the
            // last pass still passes.
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // peek leaves the intent in place while polling. getNextStartedActivity then takes it off,
        // so the following call to next sees the next intent.
        waitFor("an activity started by " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Built with the started intent, so its extras reach getIntent().
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Every text shown on the screen, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE is skipped with its whole subtree, and text views with empty
        // text add nothing. A parent's text comes before its children's.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    public static boolean shows(Activity a, String text) {
        // Matches by substring, so "学校" would match a view showing "学校通知".
        for (String t : texts(a.getWindow().getDecorView())) if (t.contains(text)) return true;
        return false;
    }

    public static <V extends View> V view(Activity a, int id) {
        V v = a.findViewById(id);
        assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
        return v;
    }
}
