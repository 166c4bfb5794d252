// Stand-in for the Easemob IM SDK 2.x EMChatManager: a small client of the replacement server's chat service (im/ under Constant.BASE_URL).
package com.easemob.chat;

import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.exceptions.EaseMobException;
import com.elleza.ztcnative.common.util.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();
    // how often a signed-in client checks that the chat service answers
    private static final int HEARTBEAT_MS = 2000;

    private final Map<String, EMConversation> conversations = Collections.synchronizedMap(new LinkedHashMap<String, EMConversation>());
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private volatile String currentUser;
    volatile String token;
    private volatile Thread heartbeat;

    public static EMChatManager getInstance() {
        return instance;
    }

    public void login(final String userName, final String password, final EMCallBack callback) {
        new Thread() {
            @Override
            public void run() {
                // the chat service ends the user's earlier sign-in: its heartbeat stops first and reports nothing
                stopHeartbeat();
                try {
                    String newToken = (String) call("login", "username", userName, "password", password);
                    conversations.clear();
                    EMGroupManager.getInstance().groups.clear();
                    currentUser = userName;
                    token = newToken;
                    startHeartbeat(newToken);
                    callback.onSuccess();
                } catch (EaseMobException e) {
                    callback.onError(EMError.INVALID_PASSWORD_USERNAME, e.getMessage());
                } catch (IOException e) {
                    callback.onError(EMError.UNABLE_CONNECT_TO_SERVER, e.toString());
                }
            }
        }.start();
    }

    /**
     * unbindToken is ignored in this stub, while the SDK uses it to decide whether to unbind the
     * device token used for push.
     */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        final String oldToken = token;
        stopHeartbeat();
        currentUser = null;
        token = null;
        conversations.clear();
        EMGroupManager.getInstance().groups.clear();
        new Thread() {
            @Override
            public void run() {
                if (oldToken != null) {
                    try {
                        call("logout", "token", oldToken);
                    } catch (IOException | EaseMobException e) {
                        Log.e("EMChatManager", "logout", e);
                    }
                }
                callback.onSuccess();
            }
        }.start();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * The nick is ignored and the result only tells whether someone is signed in, while the SDK
     * sends the nickname to its server.
     */
    public boolean updateCurrentUserNick(String nick) {
        return currentUser != null;
    }

    /**
     * Reads the list from the chat service over HTTP on the calling thread, and a failure is only
     * logged, while the SDK loads conversations from its local database.
     */
    public void loadAllConversations() {
        try {
            JSONArray rows = (JSONArray) call("conversations", "token", token);
            Map<String, EMConversation> loaded = new LinkedHashMap<>();
            for (int i = 0; i < rows.length(); i++) {
                EMConversation conversation = new EMConversation(rows.getJSONObject(i));
                loaded.put(conversation.getUserName(), conversation);
            }
            conversations.clear();
            conversations.putAll(loaded);
        } catch (IOException | EaseMobException | JSONException e) {
            Log.e("EMChatManager", "loadAllConversations", e);
        }
    }

    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /** The loaded conversation with this user or group, or a new empty one that joins the list with its first message. */
    public EMConversation getConversation(String userName, EMConversation.EMConversationType type) {
        EMConversation conversation = conversations.get(userName);
        return conversation != null ? conversation : new EMConversation(userName, type);
    }

    /** Sends a text to the conversation's user or group; once the chat service has stored it, it is added to the conversation. */
    public void sendMessage(final EMConversation conversation, final String text, final EMCallBack callback) {
        final String currentToken = token;
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject sent = (JSONObject) call("send", "token", currentToken, "to", conversation.getUserName(),
                            "chatType", conversation.getType().name(), "body", text);
                    conversation.getAllMessages().add(new EMMessage(sent));
                    conversations.put(conversation.getUserName(), conversation);
                    callback.onSuccess();
                } catch (IOException | EaseMobException | JSONException e) {
                    callback.onError(EMError.UNABLE_CONNECT_TO_SERVER, e.toString());
                }
            }
        }.start();
    }

    /** Drops the conversation here; with its messages it is also cleared on the chat service. */
    public void deleteConversation(final String userName, boolean isGroup, boolean deleteMessages) {
        conversations.remove(userName);
        if (deleteMessages) {
            final String currentToken = token;
            new Thread() {
                @Override
                public void run() {
                    try {
                        call("deleteConversation", "token", currentToken, "userName", userName);
                    } catch (IOException | EaseMobException e) {
                        Log.e("EMChatManager", "deleteConversation", e);
                    }
                }
            }.start();
        }
    }

    // this stand-in has no calls and sends no events
    public void endCall() {
    }

    /**
     * Empty here, since this stub keeps no event listeners, while the SDK removes the listener
     * from its event notifications.
     */
    public void unregisterEventListener(EMEventListener listener) {
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * Connection changes are found by polling every HEARTBEAT_MS, so listeners hear of them only
     * after a ping, and the only error passed is UNABLE_CONNECT_TO_SERVER, while the SDK reports
     * changes from its own connection, including a sign-in on another device.
     */
    private synchronized void startHeartbeat(final String heartbeatToken) {
        heartbeat = new Thread() {
            @Override
            public void run() {
                boolean connected = true;
                while (true) {
                    try {
                        sleep(HEARTBEAT_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    boolean reached;
                    try {
                        call("ping", "token", heartbeatToken);
                        reached = true;
                    } catch (IOException | EaseMobException e) {
                        reached = false;
                    }
                    if (reached != connected && heartbeat == this) {
                        connected = reached;
                        for (EMConnectionListener listener : connectionListeners) {
                            if (reached) {
                                listener.onConnected();
                            } else {
                                listener.onDisconnected(EMError.UNABLE_CONNECT_TO_SERVER);
                            }
                        }
                    }
                }
            }
        };
        heartbeat.setDaemon(true);
        heartbeat.start();
    }

    private synchronized void stopHeartbeat() {
        if (heartbeat != null) {
            heartbeat.interrupt();
            heartbeat = null;
        }
    }

    /** Posts a form to the chat service and returns the rows of its answer; a refusal throws EaseMobException. */
    static Object call(String path, String... params) throws IOException, EaseMobException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
        }
        HttpURLConnection con = (HttpURLConnection) new URL(Constant.BASE_URL + "im/" + path).openConnection();
        con.setConnectTimeout(5000);
        con.setReadTimeout(5000);
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = con.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        if (con.getResponseCode() != 200) {
            throw new IOException("HTTP " + con.getResponseCode());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = con.getInputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        in.close();
        try {
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            if (!answer.getBoolean("success")) {
                throw new EaseMobException(answer.optString("message"));
            }
            return answer.get("rows");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
