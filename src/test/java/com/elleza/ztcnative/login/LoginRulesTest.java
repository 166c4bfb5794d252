/*
 * Tests the rules and error paths of login, the school chooser, the password reset, refused
 * sessions and the start-up update check, reusing LoginJobsTest's static helpers. Each case table
 * pairs input with the toast or dialog the app should show, and cases run one after another on the
 * same screen. The test that publishes a newer version restores it in a finally block because the
 * server is shared between tests.
 */
package com.elleza.ztcnative.login;

import static com.elleza.ztcnative.login.LoginJobsTest.confirm;
import static com.elleza.ztcnative.login.LoginJobsTest.dialog;
import static com.elleza.ztcnative.login.LoginJobsTest.loginFromGuide;
import static com.elleza.ztcnative.login.LoginJobsTest.sp;
import static com.elleza.ztcnative.login.LoginJobsTest.toast;
import static com.elleza.ztcnative.login.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.easemob.chat.EMChatManager;
import com.elleza.ztcnative.AppTest;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.common.util.Constant;
import com.elleza.ztcnative.login.activity.GuideActivity;
import com.elleza.ztcnative.login.activity.LoadingActivity;
import com.elleza.ztcnative.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths that logging in, the password reset, re-login and the update check rest on. */
public class LoginRulesTest extends AppTest {

    @Test
    public void loginFormChecksAndTheServersRefusal() {
        LoginActivity login = openLogin("职通车学院");
        // Each row gives a user name, a password and the expected toast: a short user name and a
        // short password are caught by the form, and a wrong password is refused by the server.
        String[][] cases = {{"s0", "123456", "请输入完整用户名"}, {"s001", "12", "请输入完整密码"}, {"s001", "654321", "用户名或密码错误"}};
        for (String[] c : cases) {
            // Resetting first makes toast() wait for this click's message, not one left from an
            // earlier row.
            ShadowToast.reset();
            type(login, R.id.login_userName, c[0]);
            type(login, R.id.login_passWord, c[1]);
            view(login, R.id.login_loginButton).performClick();
            toast(c[2]);
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        // No failed attempt stores a session.
        assertEquals("", sp().getString("login_key_cookie", ""));

        // "remember password" keeps it for the next login screen
        type(login, R.id.login_passWord, "123456");
        view(login, R.id.login_check_box).performClick();
        view(login, R.id.login_loginButton).performClick();
        assertEquals(HomeActivity.class, next(login).getClass());
        assertEquals("123456", sp().getString("login_key_password", ""));
    }

    @Test
    public void leavingTheSchoolChooserWithoutAChoiceGoesBackToTheGuide() {
        ActivityController<LoginActivity> controller = loginFromGuide();
        LoginActivity login = controller.get();
        Activity choose = next(login);
        view(choose, R.id.choose_school_back).performClick();
        assertTrue(choose.isFinishing());
        // The chooser finishes without setting a result, so the login screen gets no school and
        // goes back to the guide.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals(GuideActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void passwordResetErrors() {
        LoginActivity login = openLogin("湖畔大学");
        view(login, R.id.login_pass_forget).performClick();
        Activity forget = next(login);
        // Each row gives an address and the expected toast: empty, no @, and two well-formed
        // addresses that no account uses; the last one has a capitalised, longer domain.
        String[][] emails = {{"", "请填写邮箱地址"}, {"s101.hnu.edu", "邮箱格式不正确"}, {"nobody@hnu.edu", "该邮箱未绑定账号"},
                {"nobody@mail.HNU.edu.cn", "该邮箱未绑定账号"}};
        for (String[] c : emails) {
            type(forget, R.id.login_forget_email, c[0]);
            view(forget, R.id.login_forget_codeButton).performClick();
            toast(c[1]);
        }
        // Sending before any code has been requested is refused.
        view(forget, R.id.login_forget_send).performClick();
        toast("未获取验证码");

        String email = "t101@hnu.edu";
        type(forget, R.id.login_forget_email, email);
        view(forget, R.id.login_forget_codeButton).performClick();
        // until the app has the server's answer, sending says "未获取验证码"
        type(forget, R.id.login_forget_code, "12345");
        // The click is repeated until the app has the server's reply; before that it says no code
        // was fetched, after it the five-digit entry gets the six-digit message.
        waitFor("the code", () -> {
            view(forget, R.id.login_forget_send).performClick();
            return "请填写6位验证码".equals(ShadowToast.getTextOfLatestToast());
        });
        String code = server.verifyCode(email);
        // The wrong code is the right one plus one, wrapped at a million and padded to six digits:
        // 012345 becomes 012346 and 999999 becomes 000000.
        String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
        // Each row gives code, new password, repeat and toast: five characters too short, a space,
        // a mismatch, and a wrong code that is checked last.
        String[][] forms = {{code, "abc12", "abc12", "密码长度不够"}, {code, "abc 123", "abc 123", "密码格式错误"},
                {code, "abc123", "abc124", "两次新密码不一致"}, {wrong, "abc123", "abc123", "验证码错误"}};
        for (String[] c : forms) {
            ShadowToast.reset();
            type(forget, R.id.login_forget_code, c[0]);
            type(forget, R.id.login_forget_password, c[1]);
            type(forget, R.id.login_forget_password_again, c[2]);
            view(forget, R.id.login_forget_send).performClick();
            toast(c[3]);
        }
        // nothing was reset
        assertEquals("c3a5d5e3db1f84500ea96e43e1d80fe1", server.user(21).get("password").getAsString());
    }

    @Test
    public void refusedSessionAsksToLogInAgain() {
        HomeActivity home = loginAs("s002", "123456");
        waitFor("the IM sign-in", () -> "ztc_s002".equals(EMChatManager.getInstance().getCurrentUser()));
        // the same user logs in on another device
        server.login(server.user(2));
        view(home, R.id.activity_home_radio_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Switching away and back makes the school tab ask the server again, and the refused
        // session brings up the dialog.
        view(home, R.id.activity_home_radio_school).performClick();
        confirm(dialog("该账号已在其它设备上登录，请重新登录"));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", sp().getString("login_key_cookie", ""));
        // Confirming clears the stored cookie and signs out of IM before returning to login.
        assertNull(EMChatManager.getInstance().getCurrentUser());

        // An unknown session gets a different message, that the login has expired.
        Constant.Cookie = "no-such-session";
        view(home, R.id.activity_home_radio_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        view(home, R.id.activity_home_radio_school).performClick();
        dialog("登录过期，请重新登录");
    }

    @Test
    public void silentCheckAtStartOffersANewerVersion() throws Exception {
        int mine = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.elleza.ztcnative", 0).versionCode;
        // Publishing a version one higher than the installed one lets the check that runs at start
        // offer an update without being asked.
        server.data().addProperty("version", mine + 1);
        try {
            Robolectric.buildActivity(LoadingActivity.class).setup();
            dialog("有新版本发布，是否更新版本？");
        } finally {
            server.data().addProperty("version", mine);
        }
    }
}
