// Stand-in for the Easemob IM SDK 2.x EMChat: keeps the application context; the client is EMChatManager.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat instance = new EMChat();
    private Context appContext;

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setDebugMode(boolean debugMode) {
    }
}
