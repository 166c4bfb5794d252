/*
 * Drives the logged-in user's "my" tab and the screens it opens, under Robolectric, against the
 * server shared through AppTest. It covers the profile page, profile edits with a new photo or a
 * teacher's signature, password changes, the QR code and the settings screen. Each test logs in
 * through myTab or loginAs, clicks views, then asserts on the activity started next, the latest
 * toast and the user records held by the server. An activity started for a result is answered by
 * hand with giveResult, in the order the activities were started. keepUsers copies the server's
 * users before each test and restoreUsers writes those fields back afterwards, so the next test
 * sees the old values.
 */
package com.elleza.ztcnative.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.elleza.ztcnative.AppTest;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.common.plugin.showphoto.PreviewActivity;
import com.elleza.ztcnative.common.util.Constant;
import com.elleza.ztcnative.common.util.FileUtil;
import com.elleza.ztcnative.evaluation.activity.CommentStudentActivity;
import com.elleza.ztcnative.evaluation.activity.CommentTeacherActivity;
import com.elleza.ztcnative.login.activity.LoginActivity;
import com.elleza.ztcnative.personal.activity.PersonalAboutActivity;
import com.elleza.ztcnative.personal.activity.PersonalPasswordActivity;
import com.elleza.ztcnative.personal.activity.PersonalQrCodeActivity;
import com.elleza.ztcnative.personal.activity.PersonalSystemActivity;
import com.elleza.ztcnative.personal.activity.PersonalUserInfoActivity;
import com.elleza.ztcnative.practice.activity.PracticeTeacherSignatureActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Random;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ztcserver.ZtcServer;

public class PersonalTest extends AppTest {
    /**
     * App-private cache directory as laid out on Robolectric's file system. The photo test waits
     * for the downloaded picture here, and the settings test puts a file here for the cache clear
     * to remove.
     */
    private static final String CACHE = "/data/data/com.elleza.ztcnative/cache/";

    /**
     * Snapshot of the server's users, taken before each test. restoreUsers reads it index by
     * index, so it must stay in the server list's order.
     */
    private JsonArray users;

    /** Profile and password edits change the shared server's users: they are put back after each test. */
    @Before
    public void keepUsers() {
        // A deep copy, so later edits made to the live user objects don't change the snapshot.
        users = server.list("users").deepCopy();
    }

    @After
    public void restoreUsers() {
        // Copies every saved field back onto the live user at the same index instead of swapping
        // the array, so code holding those objects sees the old values. Fields that a test added
        // and the snapshot lacks are left as they are. The loop expects the server list to still
        // hold at least as many users as were saved.
        for (int i = 0; i < users.size(); i++) {
            JsonObject now = server.list("users").get(i).getAsJsonObject();
            users.get(i).getAsJsonObject().entrySet().forEach(e -> now.add(e.getKey(), e.getValue()));
        }
    }

    /** Logs in and opens the "my" tab, once it shows the user's name. */
    private static HomeActivity myTab(String user, String password, String realName) {
        HomeActivity home = loginAs(user, password);
        view(home, R.id.activity_home_radio_my).performClick();
        // Callers click into the tab only after the real name shows, so its user data has loaded
        // before their first click.
        waitFor("the user's name", () -> shows(home, realName));
        return home;
    }

    /** Hands the result of a finished activity back to the one that started it for a result. */
    private static void giveResult(Activity to, Activity from) {
        // A result is final only once the activity finishes; failing here points at the screen
        // that didn't close rather than at a later missing result.
        assertTrue(from.isFinishing());
        // Takes the next intent that "to" started for a result and delivers "from"'s result code
        // and data through onActivityResult. Each call uses up one recorded start, so calls must
        // follow the order in which the activities were started.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /**
     * Depth-first search from root, root included, for the first view of the type whose text
     * equals text, or with any text when text is null. A non-null text casts the match to
     * TextView, so it works only for TextView types such as Button. Returns null when nothing
     * matches.
     */
    private static <V extends View> V find(View root, Class<V> type, String text) {
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type, text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * Sets the field's whole text in one step rather than through key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    /**
     * The tab's photo opens a full-screen preview of the cached file, and each entry row starts
     * its own screen.
     */
    @Test
    public void myPageShowsNameAndPhotoAndOpensEachEntry() {
        HomeActivity home = myTab("s001", "123456", "张小明");
        // The preview gets the local path of the cached picture, so the click waits until the
        // download has written it.
        waitFor("the photo download", () -> new File(CACHE + "u1.jpg").exists());
        view(home, R.id.personal_user_photo).performClick();
        Activity preview = next(home);
        assertEquals(PreviewActivity.class, preview.getClass());
        assertTrue(preview.getIntent().getStringArrayListExtra("paths").get(0).endsWith("cache/u1.jpg"));

        // Parallel arrays: clicking entries[i] must start opens[i]. getNextStartedActivity removes
        // the intent it returns, so each check sees only the start caused by its own click.
        int[] entries = {R.id.personal_qr_code, R.id.personal_reset_secret, R.id.personal_evaluation, R.id.personal_system};
        Class<?>[] opens = {PersonalQrCodeActivity.class, PersonalPasswordActivity.class, CommentStudentActivity.class,
                PersonalSystemActivity.class};
        for (int i = 0; i < entries.length; i++) {
            view(home, entries[i]).performClick();
            assertEquals(opens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aTeacherWithoutTheIndexGetsTheNameFromTheServer() {
        HomeActivity home = loginAs("t002", "654321");
        // Waiting for the index first keeps it from arriving after the blanking below and undoing
        // it.
        waitFor("the school tab's index", () -> FileUtil.getStrFromSp(home, Constant.SP_SCHOOL_MAIN_INDEX).contains("user"));
        // as before the index has arrived: the "my" tab asks user/userLoad
        FileUtil.putStr2Sp(home, Constant.SP_SCHOOL_MAIN_INDEX, "");
        view(home, R.id.activity_home_radio_my).performClick();
        waitFor("the teacher's name", () -> shows(home, "刘老师"));
        assertTrue(shows(home, "授课评价"));
        // For a teacher the same evaluation entry starts CommentTeacherActivity, where the student
        // in the first test gets CommentStudentActivity.
        view(home, R.id.personal_evaluation).performClick();
        assertEquals(CommentTeacherActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void studentEditsProfileWithANewPhoto() throws Exception {
        // Writes a 120 by 120 JPEG of random pixels to the public Pictures folder, where the image
        // selector looks; seed 1 makes every run write the same picture.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 120; y++) img.setRGB(x, y, random.nextInt());
        ImageIO.write(img, "jpg", new File(pictures, "me.jpg"));

        HomeActivity home = myTab("s003", "123456", "王小刚");
        view(home, R.id.personal_main_update).performClick();
        Activity info = next(home);
        assertEquals(PersonalUserInfoActivity.class, info.getClass());
        // Each stored student field must show on the screen; the assertion message names the one
        // that is missing.
        for (String t : new String[] {"职通车学院", "s003", "信息工程学院", "计算机网络", "计算机网络2502班"}) {
            assertTrue(t, shows(info, t));
        }
        assertEquals(View.GONE, view(info, R.id.personal_user_teacherLinear).getVisibility());

        view(info, R.id.personal_user_photoLinear).performClick();
        Activity selector = next(info);
        ListView list = find(selector.getWindow().getDecorView(), ListView.class, null);
        // Checks the selector's first row and confirms with the button whose text matches. find
        // returns null when there is no such button, which fails here with a NullPointerException.
        shadowOf(list).performItemClick(0);
        find(selector.getWindow().getDecorView(), Button.class, "确定").performClick();
        // Hands the selector's chosen file back to the profile screen for the submit below.
        giveResult(info, selector);

        type(info, R.id.personal_user_nameEdit, "王小刚新");
        type(info, R.id.personal_user_phoneEdit, "02088886666");
        type(info, R.id.personal_user_emailEdit, "wang@ztc.edu");
        view(info, R.id.personal_user_submit).performClick();
        // The profile screen finishes after the save, so waiting on that lets the server checks
        // below see the new values.
        waitFor("the profile saved", info::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject user = server.user(3);
        assertEquals("02088886666", user.get("phone").getAsString());
        assertEquals("wang@ztc.edu", user.get("email").getAsString());
        // The photo field holds a URL under the upload folder, so the picture was sent and its URL
        // saved with the profile.
        assertTrue(user.get("photo").getAsString().startsWith(Constant.UPLOAD_BASE_URL + "data/ztc/"));

        // Answering the home screen makes it load the user again; the new name appearing proves
        // that reload happened.
        giveResult(home, info);
        waitFor("the new name from user/userLoad", () -> shows(home, "王小刚新"));
    }

    @Test
    public void profileChecksNamePhoneAndEmailBeforeSending() {
        HomeActivity home = myTab("s002", "123456", "李小红");
        view(home, R.id.personal_main_update).performClick();
        Activity info = next(home);
        // Each row holds a name, a phone, an email and the expected toast, and every row breaks
        // one rule. "12345" is too short, while "12800000002" has 11 digits and is still refused,
        // so the phone check looks at more than length.
        String[][] cases = {
                {"", "13800000002", "s002@ztc.edu", "姓名不可为空"},
                {"李小红", "12345", "s002@ztc.edu", "请填写正确的电话号码"},
                {"李小红", "12800000002", "s002@ztc.edu", "请填写正确的电话号码"},
                {"李小红", "13800000002", "s002ztc.edu", "请填写正确的邮箱"},
        };
        for (String[] c : cases) {
            type(info, R.id.personal_user_nameEdit, c[0]);
            type(info, R.id.personal_user_phoneEdit, c[1]);
            type(info, R.id.personal_user_emailEdit, c[2]);
            view(info, R.id.personal_user_submit).performClick();
            // The message names the phone and email so that a failing row can be told apart.
            assertEquals(c[1] + " " + c[2], c[3], ShadowToast.getTextOfLatestToast());
        }
        // No row reached the server: the screen stays open and the stored phone is unchanged.
        assertFalse(info.isFinishing());
        assertEquals("13800000002", server.user(2).get("phone").getAsString());
    }

    @Test
    public void teacherSignsFromTheProfile() {
        HomeActivity home = myTab("t002", "654321", "刘老师");
        view(home, R.id.personal_main_update).performClick();
        Activity info = next(home);
        // A teacher's profile shows the teacher label and hides the student fields.
        assertTrue(shows(info, "工号"));
        assertEquals(View.GONE, view(info, R.id.personal_user_studentLinear).getVisibility());
        ImageView signature = view(info, R.id.personal_user_signatureImage);
        // Kept to prove below that saving a signature puts a new drawable into the same ImageView.
        Object before = signature.getDrawable();

        view(info, R.id.personal_user_signatureLinear).performClick();
        Activity sign = next(info);
        assertEquals(PracticeTeacherSignatureActivity.class, sign.getClass());
        // Saving with nothing drawn still uploads, as the server check at the end shows, so the
        // test needs no touch strokes.
        view(sign, R.id.practice_teacher_signature_save).performClick();
        waitFor("the signature saved", sign::isFinishing);
        giveResult(info, sign);
        assertNotNull(signature.getDrawable());
        assertNotSame(before, signature.getDrawable());
        assertTrue(server.user(12).get("signature").getAsString().startsWith(Constant.UPLOAD_BASE_URL + "data/ztc/"));
    }

    @Test
    public void changedPasswordWorksAtTheNextLogin() {
        HomeActivity home = myTab("s002", "123456", "李小红");
        view(home, R.id.personal_reset_secret).performClick();
        Activity pw = next(home);
        type(pw, R.id.personal_password_pre, "123456");
        type(pw, R.id.personal_password_new, "abc_12345");
        type(pw, R.id.personal_password_again, "abc_12345");
        view(pw, R.id.personal_password_button).performClick();
        waitFor("the password changed", pw::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The server stores the MD5 of the password, so the check hashes the expected one with the
        // same helper.
        assertEquals(ZtcServer.md5("abc_12345"), server.user(2).get("password").getAsString());

        // the login screen offers the new password, and it logs in
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A new LoginActivity is prefilled with the changed password. Pressing login with it
        // reaches HomeActivity, which shows that the server accepts it.
        assertEquals("abc_12345", ((EditText) view(login, R.id.login_passWord)).getText().toString());
        view(login, R.id.login_loginButton).performClick();
        assertEquals(HomeActivity.class, next(login).getClass());
    }

    @Test
    public void passwordChecksLengthFormatRepeatAndTheOldOne() {
        HomeActivity home = myTab("s002", "123456", "李小红");
        // The password screen is opened only once the stored index mentions password, so its
        // checks run with that data in place.
        waitFor("the index with the password", () -> FileUtil.getStrFromSp(home, Constant.SP_SCHOOL_MAIN_INDEX).contains("password"));
        view(home, R.id.personal_reset_secret).performClick();
        Activity pw = next(home);
        // Rows are old, new, repeat and the expected toast. "abc12" has 5 characters and is too
        // short, and "abc 123" is long enough but holds a space. The third row repeats a different
        // password, and the last has valid new ones, so only the wrong old password is left to
        // refuse it.
        String[][] cases = {
                {"123456", "abc12", "abc12", "密码长度不够"},
                {"123456", "abc 123", "abc 123", "密码格式错误"},
                {"123456", "abc1234", "abc1235", "两次新密码不一致"},
                {"654321", "abc1234", "abc1234", "原密码错误"},
        };
        for (String[] c : cases) {
            type(pw, R.id.personal_password_pre, c[0]);
            type(pw, R.id.personal_password_new, c[1]);
            type(pw, R.id.personal_password_again, c[2]);
            view(pw, R.id.personal_password_button).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(pw.isFinishing());
        // The stored hash is still that of 123456, so no row changed the password.
        assertEquals(ZtcServer.md5("123456"), server.user(2).get("password").getAsString());
    }

    @Test
    public void qrCodeDecodesToSchoolAndUser() throws Exception {
        HomeActivity home = myTab("s001", "123456", "张小明");
        view(home, R.id.personal_qr_code).performClick();
        Activity qr = next(home);
        // The QR image's pixels are read as ARGB ints, row by row with a stride equal to the
        // width, and handed to ZXing's reader.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) view(qr, R.id.personal_qr_code_image)).getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        // The code holds "ztc_" followed by the account name.
        assertEquals("ztc_s001", new QRCodeReader().decode(binary).getText());
    }

    @Test
    public void settingsKeepTheSwitchShowAboutSendFeedbackAndClearTheCache() throws Exception {
        File junk = new File(CACHE + "junk.bin");
        junk.getParentFile().mkdirs();
        // setLength makes a 3 MiB file without writing its bytes, enough for the settings screen
        // to show at least 3 MB. mkdirs covers a cache folder that doesn't exist yet.
        try (RandomAccessFile f = new RandomAccessFile(junk, "rw")) {
            f.setLength(3 * 1024 * 1024);
        }
        HomeActivity home = myTab("s001", "123456", "张小明");
        view(home, R.id.personal_system).performClick();
        Activity system = next(home);
        String size = ((TextView) view(system, R.id.personal_system_clearText)).getText().toString();
        // The label is a number followed by "MB", for example "3.00MB", which parses to 3.0 once
        // the unit is stripped.
        assertTrue(size, size.endsWith("MB") && Double.parseDouble(size.replace("MB", "")) >= 3);
        view(system, R.id.personal_system_clear).performClick();
        assertEquals("0.00MB", ((TextView) view(system, R.id.personal_system_clearText)).getText().toString());
        // The clear deletes files in the cache directory and resets the label to zero.
        assertFalse(junk.exists());

        // The message switch starts on. After it is turned off, a newly started settings screen
        // from home shows it off, so the choice is stored rather than held in the first screen.
        Switch message = view(system, R.id.personal_system_messageSwitch);
        assertTrue(message.isChecked());
        message.performClick();
        view(home, R.id.personal_system).performClick();
        assertFalse(((Switch) view(next(home), R.id.personal_system_messageSwitch)).isChecked());

        // The first settings screen is still the one used for About and feedback.
        view(system, R.id.personal_system_about).performClick();
        assertEquals(PersonalAboutActivity.class, next(system).getClass());
        view(system, R.id.personal_system_suggest).performClick();
        Activity suggest = next(system);
        // Sending empty feedback shows a toast and keeps the screen open; sending text closes it.
        view(suggest, R.id.personal_suggest_send).performClick();
        assertEquals("内容不可为空", ShadowToast.getTextOfLatestToast());
        assertFalse(suggest.isFinishing());
        type(suggest, R.id.personal_suggest_edit, "希望增加夜间模式");
        view(suggest, R.id.personal_suggest_send).performClick();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(suggest.isFinishing());
    }
}
