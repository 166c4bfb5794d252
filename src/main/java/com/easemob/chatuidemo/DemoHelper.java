/*
 * Keeps one shared instance of the IM state, with setters for the session cookie and login
 * details, a cache of contacts keyed by user name, and the current user's nick and phone.
 * registerGroupAndContactListener points the UI kit at that cache and stores incoming invitations.
 * getContactList adds to the cache from the SDK's groups and one-to-one conversations on every
 * call. reset clears the login details, the cache and the profile fields.
 */
package com.easemob.chatuidemo;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.easeui.EaseUI;
import com.easemob.easeui.domain.EaseUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IM 的全局状态：当前用户、服务器会话的 cookie、联系人（同群成员和单聊对象）及其昵称头像
 */
public class DemoHelper {
	private static DemoHelper instance;

	private String cookie;
	private int userType;
	private String currentUserName;
	private String pwd;
	private boolean needReadMessage;
	/**
	 * Kept across calls: the conversation list sets nick and avatar on these same objects, and the
	 * UI kit reads them back through the profile provider.
	 */
	private final Map<String, EaseUser> contactList = new ConcurrentHashMap<String, EaseUser>();
	/**
	 * Its fields are private, but reset writes them directly, which Java allows for a nested
	 * class.
	 */
	private final UserProfileManager userProfileManager = new UserProfileManager();

	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getCurrentUsernName() {
		return currentUserName;
	}

	public void setCurrentUserName(String currentUserName) {
		this.currentUserName = currentUserName;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setNeedReadMessage(boolean needReadMessage) {
		this.needReadMessage = needReadMessage;
	}

	/**
	 * Asks the SDK for its current user instead of checking currentUserName, so it reflects the IM
	 * login even when setCurrentUserName was never called.
	 */
	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	/**
	 * 让 UI 组件从联系人中取昵称和头像；收到的好友和群邀请存入 InviteMessgeDao
	 */
	public void registerGroupAndContactListener() {
		// The provider reads the cache directly, so it returns null for any user that
		// getContactList has not yet added.
		EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
			@Override
			public EaseUser getUser(String username) {
				return contactList.get(username);
			}
		});
		EMContactManager.getInstance().setContactListener(new EMContactListener() {
			@Override
			public void onContactInvited(String username, String reason) {
				// Friend invitations carry no group id, and that is how the two kinds of
				// invitation are told apart later.
				saveInvitation(username, reason, null, null);
			}

			@Override
			public void onGroupInvitation(String groupId, String groupName, String inviter, String reason) {
				// For a group invitation the inviter is stored as the sender, so the row is listed
				// and deleted under the inviter's name.
				saveInvitation(inviter, reason, groupId, groupName);
			}
		});
	}

	/**
	 * Opens a new DAO on the SDK's application context and inserts one row stamped with the
	 * current time; repeated invitations from the same sender each get their own row.
	 */
	private void saveInvitation(String from, String reason, String groupId, String groupName) {
		InviteMessage msg = new InviteMessage();
		msg.setFrom(from);
		msg.setReason(reason);
		msg.setGroupId(groupId);
		msg.setGroupName(groupName);
		msg.setTime(System.currentTimeMillis());
		new InviteMessgeDao(EMChat.getInstance().getAppContext()).saveMessage(msg);
	}

	/**
	 * 联系人：所在群的成员和单聊的对象（不含自己），按用户名
	 */
	public Map<String, EaseUser> getContactList() {
		// Entries equal to the current user are skipped; when no one is logged in, me is null and
		// no one is skipped.
		String me = EMChatManager.getInstance().getCurrentUser();
		// Entries are only ever added here, so someone who left a group stays in the cache until
		// reset.
		for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
			for (String member : group.getMembers()) {
				addContact(member, me);
			}
		}
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (!conversation.isGroup()) {
				addContact(conversation.getUserName(), me);
			}
		}
		// Callers get the live map, so a change they make is seen by every later call.
		return contactList;
	}

	private void addContact(String username, String me) {
		// containsKey keeps an existing EaseUser, with any nick and avatar already set, instead of
		// replacing it with a blank one.
		if (!username.equals(me) && !contactList.containsKey(username)) {
			contactList.put(username, new EaseUser(username));
		}
	}

	public UserProfileManager getUserProfileManager() {
		return userProfileManager;
	}

	/**
	 * 退出登录时清空当前用户和联系人
	 */
	public synchronized void reset() {
		currentUserName = null;
		pwd = null;
		needReadMessage = false;
		contactList.clear();
		userProfileManager.nick = null;
		userProfileManager.phone = null;
	}

	/**
	 * 当前用户的资料：登录 IM 后从服务器取得，昵称也用于更新 IM 昵称
	 */
	public static class UserProfileManager {
		private String nick;
		private String phone;

		/**
		 * Also publishes the nick in DemoApplication.currentUserNick for code outside this class;
		 * the phone is kept only here.
		 */
		public void setCurrentUserInfo(String nick, String phone) {
			this.nick = nick;
			this.phone = phone;
			DemoApplication.currentUserNick = nick;
		}
	}
}
