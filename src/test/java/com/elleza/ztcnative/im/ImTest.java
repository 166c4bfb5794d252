/*
 * Tests the chat features built on the EaseMob client: the contacts tab's conversation list,
 * private and group chats, group invitations, the user profile screen, and the ways an IM session
 * ends. Before each test the current user is cleared, the IM client is initialised with this
 * test's application, and the helper's state is reset. imLogin then logs in and waits until the IM
 * session has loaded the profile of the ztc_-prefixed user, which each test does before touching
 * IM screens. The fixture server's data can be changed before login to shape what the client
 * loads, as the invitation test does.
 */
package com.elleza.ztcnative.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.android.common.Common;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.DemoHelper;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.ui.ChatActivity;
import com.easemob.chatuidemo.ui.NewFriendsMsgActivity;
import com.easemob.easeui.widget.EaseConversationList;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.ztcEase.UserProfileActivity;
import com.elleza.ztcnative.AppTest;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.common.plugin.easemob.EasemobUtil;
import com.elleza.ztcnative.common.util.Constant;
import com.elleza.ztcnative.login.activity.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import java.net.HttpURLConnection;
import java.net.URL;

public class ImTest extends AppTest {

    @Before
    public void signedOut() {
        // Clearing the current user lets imLogin tell when the new session has loaded its own
        // profile.
        Common.getInstance().setMe(null);
        // on a device the IM client lives and dies with the application: give it this test's one, and no contacts
        // (with names and photos) kept from an earlier test's user
        EMChat.getInstance().init(RuntimeEnvironment.getApplication());
        DemoHelper.getInstance().reset();
    }

    /** Logs in from the launcher and waits until the IM session has loaded the user's own profile. */
    private static HomeActivity imLogin(String user, String password) {
        HomeActivity home = loginAs(user, password);
        // IM user names are the login name with a ztc_ prefix, so logging in as s001 waits for
        // ztc_s001.
        waitFor("the IM profile", () -> Common.getInstance().getMe() != null
                && ("ztc_" + user).equals(Common.getInstance().getMe().getUserName()));
        return home;
    }

    /** Opens the contacts tab and waits until a row shows the given name (not just a message that holds it). */
    private static ListView contactsTab(HomeActivity home, String name) {
        view(home, R.id.activity_home_radio_contact).performClick();
        // The wait checks texts anywhere in the window. The conversation list is then found by its
        // type.
        waitFor("the contacts tab showing " + name, () -> texts(home.getWindow().getDecorView()).contains(name));
        return find(home.getWindow().getDecorView(), EaseConversationList.class);
    }

    private static int row(ListView list, String userName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched on the conversation's user name, which for a group is its group id,
            // such as 1001. A result of -1 means no such row, which the deletion test asserts.
            if (((EMConversation) list.getAdapter().getItem(i)).getUserName().equals(userName)) return i;
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View v, Class<V> type) {
        // The search is depth-first and returns the first view of the type in child order, or null
        // if there is none.
        if (type.isInstance(v)) return (V) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** As when the user comes back to the screen from one it started. */
    private static void comeBack(Activity a) {
        // The tests rely on this pause and resume to make the screen refresh what it shows.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
    }

    @Test
    public void contactsTabShowsConversationsWithNamesAndPhotosAndOpensAGroupChat() {
        HomeActivity home = imLogin("s001", "123456");
        ListView list = contactsTab(home, "陈老师");
        assertTrue(shows(home, "王小刚") && shows(home, "周末一起去图书馆吗？") && shows(home, "软件技术1601班"));
        // Only the end of the avatar URL is checked, so the server's host does not matter.
        assertTrue(DemoHelper.getInstance().getContactList().get("ztc_s003").getAvatar().endsWith("seed/u3.jpg"));

        shadowOf(list).performItemClick(row(list, "1001"));
        ChatActivity chat = next(home);
        // Opening a group row starts the chat with chatType 2 and sets the current group, which
        // has three members.
        assertEquals(2, chat.getIntent().getIntExtra("chatType", 0));
        assertTrue(shows(chat, "软件技术1601班") && shows(chat, "明天班会在302教室。"));
        assertEquals("1001", Common.getInstance().getCurrGroup().getGroupId());
        assertEquals(3, Common.getInstance().getCurrGroup().getUsers().size());
    }

    @Test
    public void newFriendsShowTheInvitationsWithNamesFromTheServer() {
        JsonObject invitation = new JsonObject();
        invitation.addProperty("to", "ztc_s002");
        invitation.addProperty("from", "ztc_t002");
        invitation.addProperty("groupId", "1002");
        invitation.addProperty("groupName", "计算机网络1602班");
        invitation.addProperty("reason", "欢迎");
        // The invitation is added to the fixture data before login, so the client receives it at
        // sign-in.
        server.data().getAsJsonObject("im").getAsJsonArray("invitations").add(invitation);
        HomeActivity home = imLogin("s002", "123456");
        // The invitation must reach the local invite table before the tab is opened.
        waitFor("the invitation kept", () -> new InviteMessgeDao(home).getMessagesList().size() > 0);
        contactsTab(home, "软件技术1601班");

        // Child 1 of the title bar is the control that opens the new-friends screen.
        find(home.getWindow().getDecorView(), EaseTitleBar.class).getChildAt(1).performClick();
        NewFriendsMsgActivity friends = next(home);
        // The inviter is shown by the name the server gives, not by the raw ztc_ id.
        waitFor("the inviter's name", () -> shows(friends, "刘老师"));
        assertTrue(shows(friends, "邀请你加入群：计算机网络1602班（欢迎）"));
    }

    @Test
    public void chatShowsTheMessagesAndASentTextReachesTheConversationList() {
        HomeActivity home = imLogin("s001", "123456");
        ListView list = contactsTab(home, "陈老师");
        shadowOf(list).performItemClick(row(list, "ztc_t001"));
        ChatActivity chat = next(home);
        assertTrue(shows(chat, "陈老师") && shows(chat, "实习周记记得按时提交。") && shows(chat, "好的，陈老师。"));

        ((EditText) view(chat, R.id.chat_edit)).setText("周记已经交了");
        view(chat, R.id.chat_send).performClick();
        // An emptied edit box shows that the text was sent, not just typed.
        waitFor("the sent text", () -> shows(chat, "周记已经交了") && ((EditText) view(chat, R.id.chat_edit)).length() == 0);
        // The home screen is paused and resumed so its conversation list shows the last message.
        comeBack(home);
        waitFor("the conversation's last message", () -> shows(home, "周记已经交了"));
    }

    @Test
    public void userProfileShowsTheUserFromTheServer() throws InterruptedException {
        imLogin("s001", "123456");
        Activity profile = Robolectric.buildActivity(UserProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class).putExtra("username", "ztc_s003")).setup().get();
        waitFor("the profile", () -> shows(profile, "王小刚"));
        assertTrue(shows(profile, "13800000003"));

        // left before the answer came
        ActivityController<UserProfileActivity> left = Robolectric.buildActivity(UserProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class).putExtra("username", "ztc_s003")).create();
        left.get().finish();
        left.destroy();
        // The loop waits up to 60 seconds for the answer to be posted to the main looper, which is
        // then no longer idle. idle() then delivers the answer to the destroyed screen, and the
        // test passes only if that does not throw.
        long end = System.currentTimeMillis() + 60000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loggingOutFromSettingsSignsOutOfIm() {
        HomeActivity home = imLogin("s001", "123456");
        view(home, R.id.activity_home_radio_my).performClick();
        waitFor("the my tab", () -> home.findViewById(R.id.personal_system) != null);
        view(home, R.id.personal_system).performClick();
        Activity settings = next(home);
        // Logging out needs the confirmation dialog's positive button.
        view(settings, R.id.personal_loginOut_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends once settings has started the login screen. After that the IM helper must
        // report no login, no user name and no conversations.
        waitFor("the login screen", () -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(DemoHelper.getInstance().isLoggedIn());
        assertNull(DemoHelper.getInstance().getCurrentUsernName());
        assertTrue(EMChatManager.getInstance().getAllConversations().isEmpty());
    }

    @Test
    public void aWrongImPasswordAtTheNextStartReachesTheErrorCallback() {
        // the password was not remembered: the next start signs in to IM with an empty one
        imLogin("s001", "123456");
        // Logs are cleared so only messages from this new start count.
        ShadowLog.clear();
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The refusal is seen through the error callback's log message under the tag "main".
        waitFor("the IM sign-in refused", () -> ShadowLog.getLogsForTag("main").stream()
                .anyMatch(l -> l.msg.equals("登陆聊天服务器失败！:用户名或密码错误")));
    }

    @Test
    public void theContactsTabShowsTheNetworkErrorHeaderWhenTheImConnectionDrops() throws Exception {
        HomeActivity home = imLogin("t002", "654321");
        contactsTab(home, "计算机网络1602班");
        assertFalse(shows(home, "无法连接聊天服务器"));
        // the same IM user signs in on another device
        HttpURLConnection other = (HttpURLConnection) new URL(Constant.BASE_URL + "im/login").openConnection();
        other.setDoOutput(true);
        other.getOutputStream().write("username=ztc_t002&password=654321".getBytes("UTF-8"));
        assertEquals(200, other.getResponseCode());
        waitFor("the network-error header", () -> shows(home, "无法连接聊天服务器"));
    }

    @Test
    public void aConversationDeletedFromTheContextMenuStaysDeleted() {
        HomeActivity home = imLogin("t002", "654321");
        ListView list = contactsTab(home, "计算机网络1602班");
        // Long-pressing the row opens the context menu, and its item 0 deletes the conversation
        // while the other conversations stay.
        list.getChildAt(row(list, "1002")).performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitFor("the conversation gone", () -> !shows(home, "计算机网络1602班"));
        assertTrue(shows(home, "刘老师，实习单位信息已填好。"));

        // the next start signs in again and loads the conversations from the chat service
        Common.getInstance().setMe(null);
        // The current user was cleared first so the wait below sees the new session's profile. A
        // fresh home screen then reads the conversations again.
        EasemobUtil.getInstance(home).initEase("ztc_t002", "654321");
        waitFor("the IM profile", () -> Common.getInstance().getMe() != null);
        ListView again = contactsTab(Robolectric.buildActivity(HomeActivity.class).setup().get(), "王小刚");
        // The deleted group must still be absent after reloading.
        assertEquals(-1, row(again, "1002"));
    }

    @Test
    public void aChatOpenedWithTheUserIdAloneStartsAConversationAndARefusedTextSaysSo() {
        HomeActivity home = imLogin("s003", "123456");
        // Only the user id is passed, with no chat type. After sending, the new conversation must
        // appear in the contacts tab.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(home, ChatActivity.class).putExtra("userId", "ztc_s002")).setup().get();
        ((EditText) view(chat, R.id.chat_edit)).setText("明天见");
        view(chat, R.id.chat_send).performClick();
        waitFor("the sent text", () -> shows(chat, "明天见") && ((EditText) view(chat, R.id.chat_edit)).length() == 0);
        contactsTab(home, "李小红");
        assertTrue(shows(home, "明天见"));

        // This is a group chat that the test expects to be refused: sending must show the failure
        // toast.
        ChatActivity notMine = Robolectric.buildActivity(ChatActivity.class,
                new Intent(home, ChatActivity.class).putExtra("userId", "1001").putExtra("chatType", 2)).setup().get();
        ((EditText) view(notMine, R.id.chat_edit)).setText("你好");
        view(notMine, R.id.chat_send).performClick();
        waitFor("the refusal", () -> "发送失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theReLoginDialogSignsOutOfIm() {
        imLogin("s001", "123456");
        // the same user logs in on another device; the app's next request is answered 511
        server.login(server.userByLogin("ztc", "s001"));
        // A new home screen makes the next request and receives the re-login dialog. Its positive
        // button must sign out of IM and empty the contact list.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("the re-login dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the login screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertFalse(DemoHelper.getInstance().isLoggedIn());
        assertTrue(DemoHelper.getInstance().getContactList().isEmpty());
    }
}
