// Stand-in for the IM SDK's chat service (the im/ paths that stubs/java/com/easemob/chat talks to) and the backend's IM user and group lookups.
package ztcserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class ImApi {

    static void register(ZtcServer s) {
        JsonObject im = s.data().getAsJsonObject("im");
        // token -> IM user name ("<school>_<userName>")
        Map<String, String> tokens = new HashMap<>();
        // "<user> <conversation>" -> the last message id of the conversation when the user deleted it
        Map<String, Integer> cleared = new HashMap<>();

        // the IM password is the plain login password; a new sign-in ends the user's sign-in on another device
        s.route("/phone/im/login", false, r -> {
            String name = r.p("username", "");
            JsonObject u = user(s, name);
            if (u == null || !u.get("password").getAsString().equalsIgnoreCase(ZtcServer.md5(r.p("password", "")))) {
                throw new ZtcServer.Fail("用户名或密码错误");
            }
            String token = UUID.randomUUID().toString();
            tokens.values().remove(name);
            tokens.put(token, name);
            return token;
        });
        s.route("/phone/im/logout", false, r -> {
            tokens.remove(r.p("token", ""));
            return "1";
        });
        s.route("/phone/im/ping", false, r -> me(tokens, r));
        s.route("/phone/im/groups", false, r -> {
            String me = me(tokens, r);
            JsonArray out = new JsonArray();
            for (JsonElement g : im.getAsJsonArray("groups")) {
                if (g.getAsJsonObject().getAsJsonArray("members").contains(new JsonPrimitive(me))) {
                    out.add(g);
                }
            }
            return out;
        });
        s.route("/phone/im/group", false, r -> {
            me(tokens, r);
            JsonObject g = group(im, r.p("groupId", ""));
            if (g == null) {
                throw new ZtcServer.Fail("群组不存在");
            }
            return g;
        });
        // the user's conversations with the messages not deleted, in message order
        s.route("/phone/im/conversations", false, r -> {
            String me = me(tokens, r);
            Map<String, JsonObject> conversations = new LinkedHashMap<>();
            for (JsonElement e : im.getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                String key = conversationOf(im, m, me);
                if (key != null && m.get("msgId").getAsInt() > cleared.getOrDefault(me + " " + key, 0)) {
                    JsonObject c = conversations.get(key);
                    if (c == null) {
                        c = new JsonObject();
                        c.addProperty("userName", key);
                        c.addProperty("type", m.get("chatType").getAsString());
                        c.add("messages", new JsonArray());
                        conversations.put(key, c);
                    }
                    c.getAsJsonArray("messages").add(m);
                }
            }
            JsonArray out = new JsonArray();
            conversations.values().forEach(out::add);
            return out;
        });
        // a text to a user or to one of the sender's groups
        s.route("/phone/im/send", false, r -> {
            String me = me(tokens, r);
            String to = r.p("to", "");
            String chatType = r.p("chatType", "Chat");
            JsonObject g = group(im, to);
            if (chatType.equals("GroupChat") ? g == null || !g.getAsJsonArray("members").contains(new JsonPrimitive(me)) : user(s, to) == null) {
                throw new ZtcServer.Fail("无法发送给" + to);
            }
            JsonObject m = new JsonObject();
            m.addProperty("msgId", s.nextId());
            m.addProperty("from", me);
            m.addProperty("to", to);
            m.addProperty("chatType", chatType);
            m.addProperty("body", r.p("body", ""));
            m.addProperty("msgTime", System.currentTimeMillis());
            im.getAsJsonArray("messages").add(m);
            return m;
        });
        // the invitations waiting for the user, handed over once
        s.route("/phone/im/invitations", false, r -> {
            String me = me(tokens, r);
            JsonArray out = new JsonArray();
            Iterator<JsonElement> waiting = im.getAsJsonArray("invitations").iterator();
            while (waiting.hasNext()) {
                JsonObject invitation = waiting.next().getAsJsonObject();
                if (invitation.get("to").getAsString().equals(me)) {
                    out.add(invitation);
                    waiting.remove();
                }
            }
            return out;
        });
        s.route("/phone/im/deleteConversation", false, r -> {
            String me = me(tokens, r);
            String key = r.p("userName", "");
            int last = 0;
            for (JsonElement e : im.getAsJsonArray("messages")) {
                if (key.equals(conversationOf(im, e.getAsJsonObject(), me))) {
                    last = Math.max(last, e.getAsJsonObject().get("msgId").getAsInt());
                }
            }
            cleared.put(me + " " + key, last);
            return "1";
        });

        // com.easemob.ztcEase.service.EaseService through BaseService: {success, data, message}
        s.routeRaw("/phone/user/userLoadByUserNames", true, (r, ex) -> {
            JsonArray data = new JsonArray();
            for (String name : r.p("userNames", "").split(",")) {
                JsonObject u = user(s, name);
                if (u != null) {
                    data.add(userModel(name, u));
                }
            }
            answer(ex, data);
        });
        s.routeRaw("/phone/chatgroup/groupLoadByGroupIds", true, (r, ex) -> {
            List<String> ids = Arrays.asList(r.p("groupIds", "").split(","));
            JsonArray data = new JsonArray();
            for (JsonElement e : im.getAsJsonArray("groups")) {
                JsonObject g = e.getAsJsonObject();
                if (ids.contains(g.get("groupId").getAsString())) {
                    JsonObject model = new JsonObject();
                    model.add("groupId", g.get("groupId"));
                    model.add("groupName", g.get("groupName"));
                    JsonArray users = new JsonArray();
                    for (JsonElement member : g.getAsJsonArray("members")) {
                        JsonObject u = user(s, member.getAsString());
                        if (u != null) {
                            users.add(userModel(member.getAsString(), u));
                        }
                    }
                    model.add("users", users);
                    data.add(model);
                }
            }
            answer(ex, data);
        });
    }

    private static String me(Map<String, String> tokens, ZtcServer.Req r) {
        String name = tokens.get(r.p("token", ""));
        if (name == null) {
            throw new ZtcServer.Fail("未登录聊天服务器");
        }
        return name;
    }

    private static JsonObject user(ZtcServer s, String imName) {
        int cut = imName.indexOf('_');
        return cut < 0 ? null : s.userByLogin(imName.substring(0, cut), imName.substring(cut + 1));
    }

    private static JsonObject group(JsonObject im, String groupId) {
        for (JsonElement e : im.getAsJsonArray("groups")) {
            if (e.getAsJsonObject().get("groupId").getAsString().equals(groupId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The conversation a message belongs to for the user: the other user, or the group; null when not the user's. */
    private static String conversationOf(JsonObject im, JsonObject m, String me) {
        String from = m.get("from").getAsString();
        String to = m.get("to").getAsString();
        if (m.get("chatType").getAsString().equals("GroupChat")) {
            JsonObject g = group(im, to);
            return g != null && g.getAsJsonArray("members").contains(new JsonPrimitive(me)) ? to : null;
        }
        return from.equals(me) ? to : to.equals(me) ? from : null;
    }

    private static JsonObject userModel(String imName, JsonObject u) {
        JsonObject model = new JsonObject();
        model.addProperty("userName", imName);
        model.add("realName", u.get("realName"));
        model.add("photo", u.get("photo"));
        model.add("phone", u.get("phone"));
        return model;
    }

    private static void answer(HttpExchange ex, JsonArray data) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("data", data);
        out.addProperty("message", "");
        ZtcServer.send(ex, 200, "application/json;charset=UTF-8", ZtcServer.GSON.toJson(out));
    }
}
