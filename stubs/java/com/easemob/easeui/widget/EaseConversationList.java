// Stand-in for the Easemob UI kit's EaseConversationList: rows of avatar, name, last message and its time.
package com.easemob.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.EaseUI;
import com.easemob.easeui.domain.EaseUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EaseConversationList extends ListView {

    private final List<EMConversation> conversations = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView == null ? new Row(getContext()) : (Row) convertView;
            row.bind(getItem(position));
            return row;
        }
    };

    public EaseConversationList(Context context) {
        this(context, null);
    }

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    public void init(List<EMConversation> list) {
        conversations.clear();
        conversations.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public EMConversation getItem(int position) {
        return conversations.get(position);
    }

    private static class Row extends LinearLayout {
        private final ImageView avatar;
        private final TextView name;
        private final TextView message;
        private final TextView time;

        Row(Context context) {
            super(context);
            int unit = (int) (8 * getResources().getDisplayMetrics().density);
            setPadding(unit, unit, unit, unit);
            setGravity(Gravity.CENTER_VERTICAL);
            avatar = new ImageView(context);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            avatar.setBackgroundColor(0xFFCCCCCC);
            addView(avatar, new LayoutParams(unit * 6, unit * 6));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setPadding(unit, 0, unit, 0);
            name = new TextView(context);
            name.setTextColor(Color.BLACK);
            name.setTextSize(16);
            texts.addView(name);
            message = new TextView(context);
            message.setTextColor(Color.GRAY);
            message.setSingleLine(true);
            texts.addView(message);
            addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            time = new TextView(context);
            time.setTextColor(Color.GRAY);
            time.setTextSize(12);
            addView(time);
        }

        void bind(EMConversation conversation) {
            String username = conversation.getUserName();
            String nick = username;
            String avatarUrl = null;
            if (conversation.isGroup()) {
                EMGroup group = EMGroupManager.getInstance().getGroup(username);
                if (group != null) {
                    nick = group.getGroupName();
                }
            } else if (EaseUI.getInstance().getUserProfileProvider() != null) {
                EaseUser user = EaseUI.getInstance().getUserProfileProvider().getUser(username);
                if (user != null) {
                    nick = user.getNick() != null ? user.getNick() : username;
                    avatarUrl = user.getAvatar();
                }
            }
            name.setText(nick);
            if (avatarUrl != null && avatarUrl.length() > 0) {
                Glide.with(getContext()).load(avatarUrl).into(avatar);
            } else {
                Glide.clear(avatar);
                avatar.setImageDrawable(null);
            }
            EMMessage last = conversation.getLastMessage();
            message.setText(last == null ? "" : last.getText());
            time.setText(last == null ? "" : new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(last.getMsgTime())));
        }
    }
}
