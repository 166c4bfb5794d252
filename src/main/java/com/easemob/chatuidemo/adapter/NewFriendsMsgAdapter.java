/*
 * Renders invitation rows and reuses row views through a ViewHolder kept in the view tag, so
 * findViewById runs only when a row is first inflated. Each row shows the sender's real name, or
 * the user name when none is set, a line built from the invitation kind and reason, and the
 * sender's small photo loaded by Glide.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.R;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.elleza.ztcnative.common.util.UtilFunction;

import java.util.List;

/**
 * 新朋友和群邀请列表：邀请人的头像、姓名（没有时为用户名）和邀请内容
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {

	public NewFriendsMsgAdapter(Context context, int textViewResourceId, List<InviteMessage> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.em_row_invite_msg, parent, false);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InviteMessage msg = getItem(position);
		holder.name.setText(msg.getRealName() != null ? msg.getRealName() : msg.getFrom());
		// A group id marks a group invitation; without one the row reads as a friend request.
		String text = msg.getGroupId() != null ? "邀请你加入群：" + msg.getGroupName() : "请求加你为好友";
		// Null and empty reasons are left out: a reason of "hi" appends （hi）, while "" adds
		// nothing.
		if (msg.getReason() != null && msg.getReason().length() > 0) {
			text += "（" + msg.getReason() + "）";
		}
		holder.message.setText(text);
		if (msg.getPhoto() != null && msg.getPhoto().length() > 0) {
			Glide.with(getContext()).load(UtilFunction.getSmallPhoto(msg.getPhoto())).into(holder.avatar);
		} else {
			// Clears the image because a recycled row may still show another sender's photo.
			holder.avatar.setImageDrawable(null);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView message;
	}
}
