// Stand-in for the Easemob IM SDK 2.x EMChat: nothing to set up, the client is EMChatManager.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public void setDebugMode(boolean debugMode) {
    }
}
