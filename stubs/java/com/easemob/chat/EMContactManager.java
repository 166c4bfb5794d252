// Stand-in for the Easemob IM SDK 2.x EMContactManager: hands the invitations the chat service keeps for the signed-in user to the listener, each once.
package com.easemob.chat;

import android.util.Log;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class EMContactManager {

    private static final EMContactManager instance = new EMContactManager();

    public static EMContactManager getInstance() {
        return instance;
    }

    /** Fetches the waiting invitations on a thread of its own and tells the listener of each. */
    public void setContactListener(final EMContactListener listener) {
        final String currentToken = EMChatManager.getInstance().token;
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONArray rows = (JSONArray) EMChatManager.call("invitations", "token", currentToken);
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject o = rows.getJSONObject(i);
                        if (o.has("groupId")) {
                            listener.onGroupInvitation(o.getString("groupId"), o.getString("groupName"), o.getString("from"), o.optString("reason"));
                        } else {
                            listener.onContactInvited(o.getString("from"), o.optString("reason"));
                        }
                    }
                } catch (IOException | EaseMobException | JSONException e) {
                    Log.e("EMContactManager", "invitations", e);
                }
            }
        }.start();
    }
}
