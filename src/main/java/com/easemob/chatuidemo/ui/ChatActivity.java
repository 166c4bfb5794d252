/*
 * Opens the SDK conversation named by the intent and titles the screen with the group name or the
 * contact's name. An inner adapter lists a private copy of the conversation's messages. Sending
 * goes through the SDK with a callback; on success the copy is rebuilt on the UI thread and the
 * list scrolls to the end. When no nick is known for a one-to-one partner, a background lookup
 * fills loadedNick, which nameOf then uses for the title and rows.
 */
package com.easemob.chatuidemo.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.model.userModel;
import com.easemob.EMCallBack;
import com.easemob.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.DemoHelper;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.ztcEase.service.EaseService;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面："userId" 为对方用户名或群 id，"chatType" 2 为群聊、3 为聊天室，没有时为单聊。
 * 显示会话的消息，发送文字消息。
 */
public class ChatActivity extends BaseActivity {
	private EMConversation conversation;
	/**
	 * A copy taken on the UI thread: the SDK adds sent messages to the conversation on its own
	 * thread.
	 */
	private List<EMMessage> messages;
	private MessageAdapter adapter;
	private ListView listView;
	private EditText editText;
	private TextView titleText;
	private String userId;
	/**
	 * The other user's name when the contact list had none and it was loaded for this chat.
	 */
	private String loadedNick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_chat);

		userId = getIntent().getStringExtra("userId");
		// The default 1, like any value other than 2 or 3, falls to a one-to-one chat.
		int chatType = getIntent().getIntExtra("chatType", 1);
		EMConversation.EMConversationType type = chatType == 2 ? EMConversation.EMConversationType.GroupChat
				: chatType == 3 ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
		conversation = EMChatManager.getInstance().getConversation(userId, type);

		titleText = (TextView) findViewById(R.id.chat_title);
		if (conversation.isGroup()) {
			// The group may not be loaded locally, in which case the title shows the raw id.
			EMGroup group = EMGroupManager.getInstance().getGroup(userId);
			titleText.setText(group != null ? group.getGroupName() : userId);
		} else {
			// nameOf returns the user name itself when no nick is known, which is the signal to
			// fetch one.
			String name = nameOf(userId);
			titleText.setText(name);
			if (name.equals(userId)) {
				loadNick();
			}
		}

		// Copied before the adapter is created, because getCount reads this list.
		messages = new ArrayList<EMMessage>(conversation.getAllMessages());
		listView = (ListView) findViewById(R.id.chat_list);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		// Scrolls to the newest message, which is last in the list.
		listView.setSelection(adapter.getCount() - 1);

		editText = (EditText) findViewById(R.id.chat_edit);
		findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
	}

	private void sendText() {
		// Trimmed, and empty input is ignored, so a message of only spaces is not sent.
		String text = editText.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		// Both callback branches post their view changes through runOnUiThread, since the callback
		// may run off the UI thread.
		EMChatManager.getInstance().sendMessage(conversation, text, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						// The input is cleared only after success, so a failed send leaves the
						// text for another try.
						editText.setText("");
						// A fresh copy replaces the old one, so any messages the SDK added in the
						// meantime also appear.
						messages = new ArrayList<EMMessage>(conversation.getAllMessages());
						adapter.notifyDataSetChanged();
						listView.setSelection(adapter.getCount() - 1);
					}
				});
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * Loads the other user's profile off the UI thread, then shows the name in the title and the
	 * messages.
	 */
	private void loadNick() {
		new Thread(new Runnable() {
			public void run() {
				// A blocking lookup; a null or empty result leaves the title as the user name.
				final List<userModel> users = EaseService.userLoadByUserNames(userId);
				runOnUiThread(new Runnable() {
					public void run() {
						if (users != null && users.size() > 0) {
							loadedNick = users.get(0).getRealName();
							titleText.setText(nameOf(userId));
							// Redraws the rows, so the partner's messages also pick up the loaded
							// name.
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * The contact's nick from the server when known, else the user name.
	 */
	private String nameOf(String username) {
		// getContactList adds from groups and conversations on every lookup, including once for
		// each row drawn.
		EaseUser user = DemoHelper.getInstance().getContactList().get(username);
		if (user != null && user.getNick() != null) {
			return user.getNick();
		}
		// loadedNick applies only to this chat's partner; in a group chat, for example, a sender
		// without a nick shows as their user name.
		return username.equals(userId) && loadedNick != null ? loadedNick : username;
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the field each time, so replacing messages and calling notifyDataSetChanged is
			// enough to refresh.
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so ids are not stable when the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The root of the row layout must be a LinearLayout for the gravity cast below.
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.em_row_message, parent, false);
			}
			EMMessage message = getItem(position);
			// A message counts as mine when its sender equals the SDK's current user; it is then
			// right-aligned, labeled 我 and shaded light blue, while other messages go left and
			// grey.
			boolean mine = message.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
			((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			((TextView) convertView.findViewById(R.id.message_from)).setText(mine ? "我" : nameOf(message.getFrom()));
			TextView textView = (TextView) convertView.findViewById(R.id.message_text);
			textView.setText(message.getText());
			textView.setBackgroundColor(mine ? 0xFFB3E5FC : 0xFFEEEEEE);
			return convertView;
		}
	}
}
