// Stand-in for the Easemob IM SDK 2.x EMMessage: a text message of the chat service.
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class EMMessage {

    private final String from;
    private final String text;
    private final long msgTime;

    EMMessage(JSONObject o) throws JSONException {
        from = o.getString("from");
        text = o.getString("body");
        msgTime = o.getLong("msgTime");
    }

    /** The sender's user name. */
    public String getFrom() {
        return from;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
