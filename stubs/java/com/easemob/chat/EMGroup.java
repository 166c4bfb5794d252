// Stand-in for the Easemob IM SDK 2.x EMGroup: a chat group with its members' user names.
package com.easemob.chat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

    private final String groupId;
    private final String groupName;
    private final List<String> members = new ArrayList<>();

    EMGroup(JSONObject o) throws JSONException {
        groupId = o.getString("groupId");
        groupName = o.getString("groupName");
        JSONArray list = o.getJSONArray("members");
        for (int i = 0; i < list.length(); i++) {
            members.add(list.getString(i));
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<String> getMembers() {
        return members;
    }
}
