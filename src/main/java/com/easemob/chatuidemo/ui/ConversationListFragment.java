/*
 * Shows the chat conversation list and adds a back button, a link to friend invitations, a delete
 * context menu and a network error banner to the base list. Set-up is throttled by a volatile
 * flag, which a background thread clears two seconds after each run, so initView and setUpView do
 * nothing inside that window. On each resume a worker thread fills in contact nicknames and
 * avatars from EaseService and then refreshes the list on the UI thread. Tapping a group
 * conversation loads the group details off the main thread and stores them in the Common singleton
 * before it opens ChatActivity.
 */
package com.easemob.chatuidemo.ui;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.Common;
import com.android.common.model.GroupModel;
import com.android.common.model.userModel;
import com.easemob.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHelper;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseConversationListFragment;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.NetUtils;
import com.easemob.ztcEase.service.EaseService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 会话列表页面
 *
 */
public class ConversationListFragment extends EaseConversationListFragment {
	
	private TextView errorText;
	/**
	 * Set while the two-second window is open; it is volatile because a background thread clears
	 * it.
	 */
	private volatile boolean loading=false;
	@Override
	protected void initView() {
		if(!loading){
		super.initView();
		View errorView = (View) View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
		errorItemContainer.addView(errorView);
		errorText = (TextView) errorView.findViewById(R.id.tv_connect_errormsg);
		}
	}
	
	@Override
	protected void setUpView() {
		if(!loading){
			loading=true;
			new Thread(new Runnable() { //2秒内不重复初始化
				public void run() {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					loading=false;
				}
			}).start();
			titleBar.setLeftImageResource(R.drawable.ease_back);
			titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DemoHelper.getInstance().setNeedReadMessage(true);
					getActivity().finish();
				}
			});
			titleBar.setRightImageResource(R.drawable.nav_prompt);
			titleBar.setRightLayoutClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 进入新朋友邀请页面
					startActivity(new Intent(getActivity(), NewFriendsMsgActivity.class));
				}
			});

			// Runs after the title bar is set up; the item click listener below replaces any click
			// listener set before it.
			super.setUpView();
			// 注册上下文菜单
			registerForContextMenu(conversationListView);
			conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 进入聊天页面
					EMConversation conversation = conversationListView.getItem(position);
					final String username = conversation.getUserName();
					// A conversation under the current user's own name only shows a long toast
					// (duration 1) and opens no chat.
					if (username.equals(EMChatManager.getInstance().getCurrentUser()))
						Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, 1).show();
					else {
						Intent intent = new Intent(getActivity(), ChatActivity.class);
						intent.putExtra("userId", username);
						// Chat rooms get chatType 3 and other groups get 2; one-to-one chats open
						// at once with no chatType, while groups open only after getGroupModel has
						// loaded their details.
						if(conversation.isGroup()){
						    if(conversation.getType() == EMConversation.EMConversationType.ChatRoom){
					            intent.putExtra("chatType", 3);
					        }else{
	                            intent.putExtra("chatType", 2);
	                        }
							getGroupModel(username,intent);
						}else{
							startActivity(intent);
						}


					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
			setContacts();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	protected void onConnectionDisconnected() {
		super.onConnectionDisconnected();
		// Blames the chat server when a network exists and the device network otherwise; errorText
		// is only set in initView, so that must have run first.
		if (NetUtils.hasNetwork(getActivity())) {
			errorText.setText(R.string.can_not_connect_chat_server_connection);
		} else {
			errorText.setText(R.string.the_current_network);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		boolean deleteMessage = false;
		// Any menu item deletes the tapped conversation and its invite records; only
		// delete_conversation also removes its messages and counts as handled, and other items go
		// on to the superclass.
		if (item.getItemId() == R.id.delete_conversation) {
			deleteMessage = true;
			handled = true;
		}
		EMConversation tobeDeleteCons = conversationListView.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		// 删除此会话
		EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), deleteMessage);
		InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
		inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
		refresh();

		return handled ? true : super.onContextItemSelected(item);
	}

		/**
		 * EaseService is called synchronously, so the lookup runs on a worker thread; the refresh
		 * is posted back only while the fragment is attached.
		 */
		private void setContacts(){
			new Thread(new Runnable() {
					public void run() {
						//从内存中获取所有的联系人
						Map<String, EaseUser> contacts = DemoHelper.getInstance().getContactList();
						//通过聊天名字获取聊天头像
						userLoadByUserNames(contacts);
						//刷新数据
						final android.app.Activity activity = getActivity();
						if (activity == null) return;
						activity.runOnUiThread(new Runnable() {
								public void run() {
										refresh();
								}
						});
				}
		}).start();
	}

	/**
	 * Joins the contact keys with commas, so keys a and b give "a,b", and fetches their profiles
	 * in one call. Each EaseUser takes the real name and photo of the first userModel with the
	 * same username and is changed in place. Contacts with no match keep their values, and the
	 * same map is returned.
	 */
	private Map userLoadByUserNames(Map<String, EaseUser> contactList){
		String names = "";
		for(Object k : contactList.keySet()){
			if(names.equals("")){
				names+=k.toString();
			}else{
				names+=","+k.toString();
			}
		}
		List<userModel> data = EaseService.userLoadByUserNames(names);
		for(Object k : contactList.keySet()){
			EaseUser eu = contactList.get(k);
			for(userModel um:data){
				if(eu.getUsername().equals(um.getUserName())){
					eu.setNick(um.getRealName());
					eu.setAvatar(um.getPhoto());
					break;
				}
			}
		}
		return contactList;
	}

	/**
	 * Opens the chat only if the tapped id is among the joined groups returned by the service;
	 * otherwise the tap does nothing.
	 */
	private void getGroupModel(final String groupName,final Intent intent){
		new Thread(new Runnable() {
			public void run() {
		GroupModel currGroup=null;
		List<GroupModel> newList=groupLoadByGroupIds(EMGroupManager.getInstance().getAllGroups());
		for(GroupModel g:newList) {
			if(g.getGroupId().equals(groupName)) {
				currGroup=g;
				break;
			}
		}
		if(currGroup==null) return;
		EMGroup emGroup = EMGroupManager.getInstance().getGroup(groupName);
		// A local group with no members is fetched again from the server; if that throws, the
		// local copy with its empty member list is kept.
		if(emGroup.getMembers().size()==0) {
			try {
				emGroup=EMGroupManager.getInstance().getGroupFromServer(groupName);
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}
		currGroup.setUsers(EaseService.userLoadByUserNames(emGroup.getMembers()));
		// The group, chart type 1 and a null origin are stored before ChatActivity starts, so the
		// chat finds them in place.
		Common.getInstance().setCurrGroup(currGroup);
		Common.getInstance().setChartType(1);
		Common.getInstance().setFrom(null);
				final android.app.Activity activity = getActivity();
				// Skips the start if the fragment was detached while the lookups ran.
				if (activity == null) return;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						startActivity(intent);
					}
				});
			}
		}).start();
	}
	
	/**
	 * Requests all the ids as one comma-joined string and keeps only the models whose id matches a
	 * given group, in the order the service returned them.
	 */
	private List<GroupModel> groupLoadByGroupIds(List<EMGroup> grouplist){
		String ids = "";
		for(EMGroup g : grouplist){
			if(ids.equals("")){
				ids+=g.getGroupId();
			}else{
				ids+=","+g.getGroupId();
			}
		}
		List<GroupModel> data = EaseService.groupLoadByGroupIds(ids);
		List<GroupModel> result=new ArrayList<GroupModel>();
		for(GroupModel gm:data){
			for(EMGroup g : grouplist){
				if(gm.getGroupId().equals(g.getGroupId())){
					result.add(gm);
					break;
				}
			}
		}
		return result;
	}
}
