// Stand-in for the backend's login, school, user, notice, class message, major and leave paths.
package ztcserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

class LoginApi {

    static void register(ZtcServer s) {
        s.route("/phone/school/list", false, r -> s.list("schools"));
        s.route("/phone/login/studentLogin", false, r -> {
            String name = r.p("username", "");
            int cut = name.indexOf('_');
            JsonObject u = cut < 0 ? null : s.userByLogin(name.substring(0, cut), name.substring(cut + 1));
            String password = "1".equals(r.p("md5")) ? r.p("password", "") : ZtcServer.md5(r.p("password", ""));
            if (u == null || !u.get("password").getAsString().equalsIgnoreCase(password)) {
                throw new ZtcServer.Fail("用户名或密码错误");
            }
            JsonObject out = new JsonObject();
            out.addProperty("sessionId", s.login(u));
            out.addProperty("userType", u.get("userType").getAsString());
            return out;
        });
        s.route("/phone/login/loginOut", false, r -> {
            s.logout(r.session);
            return "1";
        });
        s.route("/phone/login/getIndexData", true, r -> {
            JsonObject out = new JsonObject();
            out.add("user", userRow(s, r.user));
            out.add("schoolExt", school(s, r.user).get("ext"));
            JsonArray notices = ZtcServer.page(sameSchool(s, "notices", r.user), r);
            JsonArray notice = new JsonArray();
            if (notices.size() > 0) {
                notice.add(notices.get(0));
            }
            out.add("notice", notice);
            List<JsonObject> messages = messages(s, r.user);
            JsonArray message = new JsonArray();
            int unread = 0;
            for (JsonObject m : messages) {
                unread += read(m, r.user) ? 0 : 1;
            }
            if (!messages.isEmpty()) {
                message.add(messageRow(s, ZtcServer.page(messages, r).get(0).getAsJsonObject(), r.user));
            }
            out.add("message", message);
            out.addProperty("noReadMessageCount", isStudent(r.user) ? unread : 0);
            return out;
        });
        s.route("/phone/user/userLoad", true, r -> {
            JsonObject out = new JsonObject();
            out.add("user", userRow(s, r.user));
            return out;
        });
        // map keys are the fields with a capital first letter; a password comes plain and is kept as md5
        s.route("/phone/user/modify", true, r -> {
            JsonObject map = JsonParser.parseString(r.p("map", "{}")).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : map.entrySet()) {
                String key = Character.toLowerCase(e.getKey().charAt(0)) + e.getKey().substring(1);
                if (!Arrays.asList("realName", "phone", "email", "photo", "password", "signature").contains(key)) {
                    throw new ZtcServer.Fail("不能修改" + e.getKey());
                }
                String value = e.getValue().getAsString();
                r.user.addProperty(key, key.equals("password") ? ZtcServer.md5(value) : value);
            }
            return userRow(s, r.user);
        });

        // forgotten password: the code goes to the address (printed here), the app keeps the answer as its key
        s.route("/phone/user/sendVerifyCode", false, r -> {
            String email = r.p("email", "");
            if (byEmail(s, email) == null) {
                throw new ZtcServer.Fail("该邮箱未绑定账号");
            }
            String code = String.format("%06d", new Random().nextInt(1000000));
            s.verifyCodes.put(email, code);
            System.out.println("ZtcServer verify code for " + email + ": " + code);
            return ZtcServer.md5(email + code);
        });
        s.route("/phone/user/checkVerifyCode", false, r -> {
            String code = s.verifyCodes.get(r.p("key", ""));
            if (code == null || !code.equals(r.p("verifyCode"))) {
                throw new ZtcServer.Fail("验证码错误");
            }
            return "1";
        });
        s.route("/phone/user/forgetToUpdatePwd", false, r -> {
            String email = r.p("email", "");
            String code = s.verifyCodes.get(email);
            JsonObject u = byEmail(s, email);
            if (code == null || u == null || !ZtcServer.md5(email + code).equals(r.p("code"))) {
                throw new ZtcServer.Fail("验证码已失效，请重新获取");
            }
            if (r.p("password", "").length() < 6) {
                throw new ZtcServer.Fail("密码长度不够");
            }
            u.addProperty("password", ZtcServer.md5(r.p("password")));
            s.verifyCodes.remove(email);
            return "1";
        });
        s.route("/phone/user/pagelist", true, r -> {
            String type = r.i("userType", 0) == 1 ? "Teacher" : "Student";
            JsonArray out = new JsonArray();
            for (JsonObject u : sameSchool(s, "users", r.user)) {
                if (u.get("userType").getAsString().equals(type) && u.get("id").getAsInt() > r.i("maxId", 0)
                        && u.get("realName").getAsString().contains(r.p("name", ""))
                        && !(r.i("notme", 0) > 0 && u == r.user) && out.size() < r.i("pageSize", Integer.MAX_VALUE)) {
                    JsonObject row = new JsonObject();
                    row.add("id", u.get("id"));
                    row.add("realName", u.get("realName"));
                    out.add(row);
                }
            }
            return out;
        });

        s.route("/phone/notice/pagelist", true, r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : ZtcServer.page(sameSchool(s, "notices", r.user), r)) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.remove("content");
                out.add(row);
            }
            return out;
        });
        s.route("/phone/notice/single", true, r -> {
            for (JsonObject n : sameSchool(s, "notices", r.user)) {
                if (n.get("id").getAsInt() == r.i("id", 0)) {
                    return n;
                }
            }
            throw new ZtcServer.Fail("公告不存在");
        });

        s.route("/phone/message/pagelist", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : messages(s, r.user)) {
                if (r.p("groupId", "").isEmpty() || ids(m.get("target").getAsString()).contains(r.p("groupId"))) {
                    rows.add(m);
                }
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : ZtcServer.page(rows, r)) {
                out.add(messageRow(s, e.getAsJsonObject(), r.user));
            }
            return out;
        });
        s.route("/phone/message/readMessage", true, r -> {
            for (String id : ids(r.p("messageIds", ""))) {
                for (JsonObject m : messages(s, r.user)) {
                    if (m.get("id").getAsString().equals(id) && !read(m, r.user)) {
                        m.getAsJsonArray("readUserIds").add(r.user.get("id"));
                    }
                }
            }
            return "1";
        });
        s.route("/phone/message/noReadMessageUser", true, r -> {
            for (JsonObject m : messages(s, r.user)) {
                if (m.get("id").getAsInt() == r.i("messageId", 0)) {
                    JsonArray out = new JsonArray();
                    for (JsonObject u : receivers(s, m)) {
                        if (!read(m, u)) {
                            JsonObject row = userRow(s, u);
                            row.remove("password");
                            out.add(row);
                        }
                    }
                    return out;
                }
            }
            throw new ZtcServer.Fail("消息不存在");
        });
        s.route("/phone/message/myTeachGroup", true, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject g : sameSchool(s, "groups", r.user)) {
                if (g.getAsJsonArray("teacherIds").contains(r.user.get("id"))) {
                    out.add(groupRow(g));
                }
            }
            return out;
        });
        s.route("/phone/message/allGroup", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : sameSchool(s, "groups", r.user)) {
                // a class's grade is its year of entry, kept in the seed as years before this one
                int term = Year.now().getValue() - g.get("yearsAgo").getAsInt();
                if ((r.p("term") == null || String.valueOf(term).equals(r.p("term")))
                        && (r.p("instituteId") == null || g.get("instituteId").getAsString().equals(r.p("instituteId")))
                        && (r.p("majorId") == null || g.get("majorId").getAsString().equals(r.p("majorId")))
                        && !ids(r.p("noGroupIds", "")).contains(g.get("id").getAsString())
                        && g.get("name").getAsString().contains(r.p("name", ""))) {
                    rows.add(g);
                }
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : ZtcServer.page(rows, r)) {
                out.add(groupRow(e.getAsJsonObject()));
            }
            return out;
        });
        s.route("/phone/message/send", true, r -> {
            if (isStudent(r.user)) {
                throw new ZtcServer.Fail("学生不能发送班级消息");
            }
            if (r.p("target", "").isEmpty()) {
                throw new ZtcServer.Fail("请选择班级");
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", s.nextId());
            m.add("school", r.user.get("school"));
            m.add("createUserId", r.user.get("id"));
            m.addProperty("createTimeStr", ZtcServer.now());
            m.addProperty("msgType", r.i("msgType", 0));
            m.addProperty("msgTextMsg", r.p("msgTextMsg", ""));
            m.addProperty("msgUrl", r.p("msgUrl", ""));
            m.addProperty("targetType", 1);
            m.addProperty("target", r.p("target"));
            m.add("readUserIds", new JsonArray());
            s.list("messages").add(m);
            return m.get("id");
        });

        // {instituteId:{data:{name},child:{majorId:{data:{name}}}}}
        s.route("/phone/major/tree", true, r -> {
            JsonObject out = new JsonObject();
            for (JsonObject in : sameSchool(s, "institutes", r.user)) {
                JsonObject child = new JsonObject();
                for (JsonElement m : in.getAsJsonArray("majors")) {
                    child.add(m.getAsJsonObject().get("id").getAsString(), node(m.getAsJsonObject().get("name").getAsString(), null));
                }
                out.add(in.get("id").getAsString(), node(in.get("name").getAsString(), child));
            }
            return out;
        });

        s.route("/phone/askForLeave/pagelist", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.list("leaves")) {
                JsonObject l = e.getAsJsonObject();
                if (l.get(isStudent(r.user) ? "studentId" : "teacherId").equals(r.user.get("id"))
                        && (r.p("approvalStatus") == null || l.get("approvalStatus").getAsString().equals(r.p("approvalStatus")))) {
                    rows.add(l);
                }
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : ZtcServer.page(rows, r)) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                JsonObject student = s.user(row.get("studentId").getAsInt());
                JsonObject sr = userRow(s, student);
                row.add("teacherName", s.user(row.get("teacherId").getAsInt()).get("realName"));
                row.add("realName", sr.get("realName"));
                row.add("majorName", sr.get("majorName"));
                row.add("className", sr.get("className"));
                out.add(row);
            }
            return out;
        });
        s.route("/phone/askForLeave/insert", true, r -> {
            JsonObject teacher = s.user(r.i("teacherId", 0));
            if (!isStudent(r.user) || teacher == null || isStudent(teacher) || !teacher.get("school").equals(r.user.get("school"))) {
                throw new ZtcServer.Fail("请选择审批教师");
            }
            if (r.p("startTimeStr", "").compareTo(r.p("endTimeStr", "")) >= 0) {
                throw new ZtcServer.Fail("结束时间应晚于开始时间");
            }
            JsonObject l = new JsonObject();
            l.addProperty("id", s.nextId());
            l.add("studentId", r.user.get("id"));
            l.add("teacherId", teacher.get("id"));
            for (String key : new String[] {"title", "content", "picUrls", "startTimeStr", "endTimeStr"}) {
                l.addProperty(key, r.p(key, ""));
            }
            l.addProperty("lastUpdateTimeStr", ZtcServer.now());
            l.addProperty("approvalStatus", 0);
            l.addProperty("reply", "");
            s.list("leaves").add(l);
            return l.get("id");
        });
        s.route("/phone/askForLeave/Approval", true, r -> {
            int status = r.i("approvalStatus", 0);
            for (JsonElement e : s.list("leaves")) {
                JsonObject l = e.getAsJsonObject();
                if (l.get("id").getAsInt() == r.i("id", 0) && l.get("teacherId").equals(r.user.get("id"))) {
                    if (status != 1 && status != 2) {
                        throw new ZtcServer.Fail("审批结果无效");
                    }
                    l.addProperty("approvalStatus", status);
                    l.addProperty("reply", r.p("reply", ""));
                    l.addProperty("lastUpdateTimeStr", ZtcServer.now());
                    return "1";
                }
            }
            throw new ZtcServer.Fail("请假记录不存在");
        });
    }

    static boolean isStudent(JsonObject u) {
        return u.get("userType").getAsString().equals("Student");
    }

    static JsonObject school(ZtcServer s, JsonObject user) {
        for (JsonElement e : s.list("schools")) {
            if (e.getAsJsonObject().get("domain").getAsString().startsWith(user.get("school").getAsString() + ".")) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject find(ZtcServer s, String key, int id) {
        for (JsonElement e : s.list(key)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user as the app reads it: the stored fields plus its school, institute, major and class names. */
    static JsonObject userRow(ZtcServer s, JsonObject u) {
        JsonObject row = u.deepCopy();
        row.addProperty("userName", u.get("school").getAsString() + "_" + u.get("userName").getAsString());
        row.add("schStr", school(s, u).get("schoolName"));
        JsonObject group = u.has("groupId") ? find(s, "groups", u.get("groupId").getAsInt()) : null;
        int instituteId = group != null ? group.get("instituteId").getAsInt() : u.has("instituteId") ? u.get("instituteId").getAsInt() : 0;
        JsonObject institute = find(s, "institutes", instituteId);
        row.addProperty("instituteName", institute == null ? "" : institute.get("name").getAsString());
        row.addProperty("majorName", "");
        if (group != null) {
            for (JsonElement m : institute.getAsJsonArray("majors")) {
                if (m.getAsJsonObject().get("id").equals(group.get("majorId"))) {
                    row.add("majorName", m.getAsJsonObject().get("name"));
                }
            }
        }
        row.addProperty("className", group == null ? "" : group.get("name").getAsString());
        return row;
    }

    private static JsonObject byEmail(ZtcServer s, String email) {
        for (JsonElement e : s.list("users")) {
            if (e.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static List<JsonObject> sameSchool(ZtcServer s, String key, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.list(key)) {
            if (e.getAsJsonObject().get("school").equals(user.get("school"))) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    private static List<String> ids(String list) {
        return Arrays.asList(list.split(","));
    }

    /** A student's messages are those sent to the student's class, a teacher's those the teacher sent. */
    private static List<JsonObject> messages(ZtcServer s, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : sameSchool(s, "messages", user)) {
            if (isStudent(user) ? ids(m.get("target").getAsString()).contains(user.get("groupId").getAsString())
                    : m.get("createUserId").equals(user.get("id"))) {
                rows.add(m);
            }
        }
        return rows;
    }

    private static List<JsonObject> receivers(ZtcServer s, JsonObject m) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : sameSchool(s, "users", s.user(m.get("createUserId").getAsInt()))) {
            if (isStudent(u) && ids(m.get("target").getAsString()).contains(u.get("groupId").getAsString())) {
                rows.add(u);
            }
        }
        return rows;
    }

    private static boolean read(JsonObject m, JsonObject user) {
        return m.getAsJsonArray("readUserIds").contains(user.get("id"));
    }

    private static JsonObject messageRow(ZtcServer s, JsonObject m, JsonObject user) {
        JsonObject row = m.deepCopy();
        row.remove("readUserIds");
        JsonObject creator = s.user(m.get("createUserId").getAsInt());
        row.add("createRealName", creator.get("realName"));
        row.add("createPhoto", creator.get("photo"));
        int unread = 0;
        for (JsonObject u : receivers(s, m)) {
            unread += read(m, u) ? 0 : 1;
        }
        row.addProperty("noReadMessageUserCount", unread);
        row.addProperty("noRead", read(m, user) ? 0 : 1);
        return row;
    }

    private static JsonObject groupRow(JsonObject g) {
        JsonObject row = new JsonObject();
        row.add("id", g.get("id"));
        row.add("name", g.get("name"));
        row.add("picUrl", g.get("picUrl"));
        return row;
    }

    private static JsonObject node(String name, JsonObject child) {
        JsonObject data = new JsonObject();
        data.addProperty("name", name);
        JsonObject node = new JsonObject();
        node.add("data", data);
        if (child != null) {
            node.add("child", child);
        }
        return node;
    }
}
