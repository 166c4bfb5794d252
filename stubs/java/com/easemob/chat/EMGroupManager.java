// Stand-in for the Easemob IM SDK 2.x EMGroupManager: the signed-in user's groups from the chat service.
package com.easemob.chat;

import android.util.Log;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    final Map<String, EMGroup> groups = Collections.synchronizedMap(new LinkedHashMap<String, EMGroup>());

    public static EMGroupManager getInstance() {
        return instance;
    }

    public void loadAllGroups() {
        try {
            JSONArray rows = (JSONArray) EMChatManager.call("groups", "token", EMChatManager.getInstance().token);
            Map<String, EMGroup> loaded = new LinkedHashMap<>();
            for (int i = 0; i < rows.length(); i++) {
                EMGroup group = new EMGroup(rows.getJSONObject(i));
                loaded.put(group.getGroupId(), group);
            }
            groups.clear();
            groups.putAll(loaded);
        } catch (IOException | EaseMobException | JSONException e) {
            Log.e("EMGroupManager", "loadAllGroups", e);
        }
    }

    public List<EMGroup> getAllGroups() {
        return new ArrayList<>(groups.values());
    }

    public EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        try {
            return new EMGroup((JSONObject) EMChatManager.call("group", "token", EMChatManager.getInstance().token, "groupId", groupId));
        } catch (IOException | JSONException e) {
            throw new EaseMobException(e.toString());
        }
    }
}
