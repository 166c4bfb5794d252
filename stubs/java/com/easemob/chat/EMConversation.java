// Stand-in for the Easemob IM SDK 2.x EMConversation: a conversation as the chat service lists it.
package com.easemob.chat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String userName;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String userName, EMConversationType type) {
        this.userName = userName;
        this.type = type;
    }

    EMConversation(JSONObject o) throws JSONException {
        userName = o.getString("userName");
        type = EMConversationType.valueOf(o.getString("type"));
        JSONArray list = o.getJSONArray("messages");
        for (int i = 0; i < list.length(); i++) {
            messages.add(new EMMessage(list.getJSONObject(i)));
        }
    }

    /** The other user's name, or the group id. */
    public String getUserName() {
        return userName;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type != EMConversationType.Chat;
    }

    /** The messages in the order they were sent; sending adds to it. */
    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
