/*
 * Lists stored friend invitations with each sender's real name and photo. onCreate reads the
 * invitations from the local DAO, and a worker thread fills in the names through EaseService. A
 * handler then builds the adapter on the thread that created the activity.
 */
package com.easemob.chatuidemo.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.android.common.Common;
import com.android.common.model.userModel;
import com.easemob.R;
import com.easemob.chatuidemo.adapter.NewFriendsMsgAdapter;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.ztcEase.service.EaseService;

import java.util.List;

public class NewFriendsMsgActivity extends BaseActivity {
	private ListView listView;
	private List<InviteMessage> newList;
	/**
	 * Any message triggers the adapter build, which reads newList; the worker sets newList just
	 * before it sends the message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			NewFriendsMsgAdapter adapter = new NewFriendsMsgAdapter(NewFriendsMsgActivity.this, 1, newList);
			listView.setAdapter(adapter);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_new_friends_msg);
		listView = (ListView) findViewById(R.id.list);
		InviteMessgeDao dao = new InviteMessgeDao(this);
		final List<InviteMessage> msgs = dao.getMessagesList();
		new Thread(new Runnable() {
			public void run() {
				newList=userLoadByUserNames(msgs);
				handler.sendMessage(new Message());
			}
		}).start();

	}
	
	@Override
	public void back(View view){
		finish();
	}

	/**
	 * Joins senders with commas, so a and b give "a,b". Each invitation takes the real name and
	 * photo of the first userModel with the same username, and the list is changed in place.
	 */
	private List<InviteMessage> userLoadByUserNames(List<InviteMessage> msgs){
		String names = "";
		for(InviteMessage m : msgs){
			if(names==""){
				names+=m.getFrom();
			}else{
				names+=","+m.getFrom();
			}
		}
		List<userModel> data = EaseService.userLoadByUserNames(names);
		if(Common.getInstance().getStauts()==2){
			
		}
		for(InviteMessage m : msgs){
			for(userModel um:data){
				if(m.getFrom().equals(um.getUserName())){
					m.setRealName(um.getRealName());
					m.setPhoto(um.getPhoto());
					break;
				}
			}
		}
		return msgs;
	}


}
