// Stand-in for the backend's internship paths (internStu/, internTea/, moments/, user/lookAround) and for the map geocoder.
package ztcserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static ztcserver.CourseApi.all;
import static ztcserver.CourseApi.find;
import static ztcserver.CourseApi.ms;
import static ztcserver.CourseApi.n;
import static ztcserver.CourseApi.objects;

/**
 * Serves the internship, nearby-schoolmate, school-feed and geocoder routes from JSON held in
 * memory: all but the geocoder read and edit the arrays under the data's "practice" object in
 * place, while the geocoder reads the top-level "places" list. register first rewrites every seed
 * date of the form "D-3" relative to today and gives each weekly report its Monday-to-Sunday
 * dates, so this runs before any route answers. Answers are built as new rows or deep copies
 * through the row helpers, which add the "Str" text fields and turn stored times into
 * milliseconds, so edits to an answer never reach the stored records.
 */
class PracticeApi {

    // a seed date "D-3" or "D-3 09:00:00" is that many days from the server's start day
    private static final Pattern DAY = Pattern.compile("D([+-]\\d+)(.*)");
    private static final String[] COMPANY = {"companyName", "companyAddress", "companyDepartment", "companyPost",
            "missionOverview", "outTeacherName", "outTeacherPhone", "outTeacherPost", "outTeacherDepartment", "outTeacherEmail"};

    static void register(ZtcServer s) {
        JsonObject p = s.data().getAsJsonObject("practice");
        resolve(p);
        // a weekly report "weeksAgo" covers Monday to Sunday of that week
        for (JsonObject w : objects(p, "weeklies")) {
            LocalDate monday = LocalDate.now().minusWeeks(n(w, "weeksAgo")).with(DayOfWeek.MONDAY);
            w.addProperty("startDate", monday.toString());
            w.addProperty("endDate", monday.plusDays(6).toString());
        }

        // ---------------------------------------------------------------- student
        s.route("/phone/internStu/interninfo", true, r -> {
            JsonArray out = new JsonArray();
            JsonObject in = find(p, "interns", "studentId", uid(r));
            if (in != null) {
                JsonObject t = s.user(n(in, "teacherId"));
                JsonObject row = new JsonObject();
                row.add("startDateStr", in.get("startDate"));
                row.add("teacherName", t.get("realName"));
                row.add("teacherPhone", t.get("phone"));
                row.add("teacherRoleName", in.get("teacherRoleName"));
                row.add("teacherEmail", t.get("email"));
                row.add("generalTeacherName", s.user(n(in, "generalTeacherId")).get("realName"));
                row.add("wholeTeacherName", s.user(n(in, "wholeTeacherId")).get("realName"));
                out.add(row);
            }
            return out;
        });
        s.route("/phone/internStu/provincecityareMap", true, r -> p.get("regions"));
        // GET: the student's latest company ("" when none); POST: saves it, a new one for id 0
        s.route("/phone/internStu/interncominfo", true, r -> {
            if (!r.method.equals("POST")) {
                JsonObject c = company(p, uid(r));
                return c == null ? "" : companyRow(p, c);
            }
            JsonObject c = r.i("id", 0) > 0 ? find(p, "companies", "id", r.i("id", 0)) : null;
            if (c == null || n(c, "studentId") != uid(r)) {
                if (r.i("id", 0) > 0) {
                    throw new ZtcServer.Fail("实习单位不存在");
                }
                c = new JsonObject();
                c.addProperty("id", s.nextId());
                c.addProperty("studentId", uid(r));
                c.addProperty("createUser", uid(r));
                c.addProperty("createTime", ZtcServer.now());
                c.addProperty("deleteFlag", 0);
                c.add("companyScore", JsonNull.INSTANCE);
                c.add("companyFile", JsonNull.INSTANCE);
                p.getAsJsonArray("companies").add(c);
            }
            for (String key : COMPANY) {
                c.addProperty(key, r.p(key, ""));
            }
            for (String key : new String[]{"companyPcode", "companyCcode", "companyAcode"}) {
                c.addProperty(key, r.i(key, 0));
            }
            c.addProperty("companyLatitudes", Double.parseDouble(r.p("companyLatitudes", "0")));
            c.addProperty("companyLongitudes", Double.parseDouble(r.p("companyLongitudes", "0")));
            return companyRow(p, c);
        });
        // GET: today's records; POST: a sign-in (checkInType 0) or a leave (1) for createTimeStr's day
        s.route("/phone/internStu/checkIn", true, r -> {
            if (!r.method.equals("POST")) {
                String today = LocalDate.now().toString();
                return checkIns(s, p, uid(r), today, today);
            }
            int type = r.i("checkInType", 0);
            String time = r.p("createTimeStr", ZtcServer.now());
            JsonObject c = null;
            for (JsonObject o : all(p, "checkIns", "studentId", uid(r))) {
                if (n(o, "checkInType") == type && day(o).equals(time.substring(0, 10))) {
                    c = o;
                }
            }
            if (c == null) {
                c = new JsonObject();
                c.addProperty("id", s.nextId());
                c.addProperty("studentId", uid(r));
                c.addProperty("checkInType", type);
                c.addProperty("createTime", time);
                p.getAsJsonArray("checkIns").add(c);
            }
            if (type == 0) {
                c.addProperty("latitudes", Double.parseDouble(r.p("latitudes", "0")));
                c.addProperty("longitudes", Double.parseDouble(r.p("longitudes", "0")));
                c.addProperty("altitude", Double.parseDouble(r.p("altitude", "0")));
                c.addProperty("address", r.p("address", ""));
                c.addProperty("absentType", 0);
                c.addProperty("absentReason", "");
            } else {
                c.addProperty("absentType", r.i("absentType", 0));
                c.addProperty("absentReason", r.p("absentReason", ""));
                c.addProperty("address", "");
            }
            c.addProperty("lastUpdateTime", ZtcServer.now());
            return checkInRow(s, p, c);
        });
        s.route("/phone/internStu/checkInList", true, r -> checkIns(s, p, uid(r), r.p("startDate", ""), r.p("endDate", "")));
        s.route("/phone/internStu/diaryList", true, r -> {
            List<JsonObject> mine = all(p, "diaries", "studentId", uid(r));
            mine.sort(Comparator.comparing((JsonObject o) -> o.get("recordDate").getAsString()).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject o : mine) {
                long date = ms(o.get("recordDate").getAsString());
                if (out.size() < r.i("pageSize", 10) && (r.p("lastRecordDate") == null || date < Long.parseLong(r.p("lastRecordDate")))) {
                    JsonObject row = new JsonObject();
                    row.add("id", o.get("id"));
                    row.addProperty("recordDate", date);
                    row.add("work", o.get("work"));
                    row.add("lastUpdateTimeStr", o.get("lastUpdateTime"));
                    out.add(row);
                }
            }
            return out;
        });
        // GET: the day's journal ("" when none); POST: saves it (by id, else by day)
        s.route("/phone/internStu/diary", true, r -> {
            String date = r.p(r.method.equals("POST") ? "recordDateStr" : "recordDate", "");
            JsonObject o = r.i("id", 0) > 0 ? find(p, "diaries", "id", r.i("id", 0)) : null;
            for (JsonObject d : all(p, "diaries", "studentId", uid(r))) {
                if (o == null && d.get("recordDate").getAsString().equals(date)) {
                    o = d;
                }
            }
            if (!r.method.equals("POST")) {
                return o == null ? "" : diaryRow(o);
            }
            if (o == null || n(o, "studentId") != uid(r)) {
                o = entry(s, p, "diaries", uid(r));
            }
            o.addProperty("recordDate", date);
            for (String key : new String[]{"work", "experience", "plan", "photos"}) {
                o.addProperty(key, r.p(key, ""));
            }
            o.addProperty("lastUpdateTime", ZtcServer.now());
            return diaryRow(o);
        });
        s.route("/phone/internStu/weeklyDiaryList", true, r -> {
            List<JsonObject> mine = all(p, "weeklies", "studentId", uid(r));
            mine.sort(Comparator.comparing((JsonObject o) -> o.get("startDate").getAsString()).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject o : mine) {
                if (out.size() < r.i("pageSize", 10)
                        && o.get("endDate").getAsString().compareTo(r.p("lastEndDate", "9999")) < 0) {
                    out.add(weeklyRow(o));
                }
            }
            return out;
        });
        // GET: the week's report (an empty one with id 0 when none); POST: saves it (by id, else by week)
        s.route("/phone/internStu/weeklyDiary", true, r -> {
            String start = r.p(r.method.equals("POST") ? "startDateStr" : "startDate", "");
            JsonObject o = r.i("id", 0) > 0 ? find(p, "weeklies", "id", r.i("id", 0)) : null;
            for (JsonObject w : all(p, "weeklies", "studentId", uid(r))) {
                if (o == null && w.get("startDate").getAsString().equals(start)) {
                    o = w;
                }
            }
            if (!r.method.equals("POST") && o == null) {
                JsonObject empty = new JsonObject();
                empty.addProperty("id", 0);
                for (String key : new String[]{"work", "experience", "photos", "createTime", "lastUpdateTime"}) {
                    empty.addProperty(key, "");
                }
                empty.addProperty("startDate", start);
                empty.addProperty("endDate", r.p("endDate", ""));
                return weeklyRow(empty);
            }
            if (!r.method.equals("POST")) {
                return weeklyRow(o);
            }
            if (o == null || n(o, "studentId") != uid(r)) {
                o = entry(s, p, "weeklies", uid(r));
            }
            o.addProperty("startDate", start);
            o.addProperty("endDate", r.p("endDateStr", ""));
            for (String key : new String[]{"work", "experience", "photos"}) {
                o.addProperty(key, r.p(key, ""));
            }
            o.addProperty("lastUpdateTime", ZtcServer.now());
            return weeklyRow(o);
        });
        // keeps the asker's position, answers the schoolmates within radius metres, nearest first
        s.route("/phone/user/lookAround", true, r -> {
            double lat = Double.parseDouble(r.p("latitudes", "0"));
            double lng = Double.parseDouble(r.p("longitudes", "0"));
            JsonObject mine = find(p, "positions", "userId", uid(r));
            if (mine == null) {
                mine = new JsonObject();
                mine.addProperty("userId", uid(r));
                p.getAsJsonArray("positions").add(mine);
            }
            mine.addProperty("lat", lat);
            mine.addProperty("lng", lng);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : objects(p, "positions")) {
                JsonObject u = s.user(n(o, "userId"));
                double distance = distance(lat, lng, o.get("lat").getAsDouble(), o.get("lng").getAsDouble());
                if (u != r.user && u.get("school").equals(r.user.get("school"))
                        && distance <= Double.parseDouble(r.p("radius", "5000"))) {
                    JsonObject user = new JsonObject();
                    user.add("id", u.get("id"));
                    user.add("realName", u.get("realName"));
                    user.add("photo", u.get("photo"));
                    user.addProperty("userName", fullName(u));
                    JsonObject row = new JsonObject();
                    row.addProperty("distance", Math.round(distance * 10) / 10.0);
                    row.add("user", user);
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
            return rows.subList(0, Math.min(rows.size(), r.i("pageSize", rows.size())));
        });
        // GET: the student's scores; POST: a company's score sheet (score and file)
        s.route("/phone/internStu/report", true, r -> {
            JsonObject in = find(p, "interns", "studentId", uid(r));
            if (in == null) {
                throw new ZtcServer.Fail("暂无实习安排");
            }
            if (r.method.equals("POST")) {
                JsonObject c = find(p, "companies", "id", r.i("id", 0));
                int score = r.i("score", -1);
                if (c == null || n(c, "studentId") != uid(r) || score < 0 || score > 100) {
                    throw new ZtcServer.Fail("评分提交失败");
                }
                c.addProperty("companyScore", score);
                c.addProperty("companyFile", r.p("file", ""));
            }
            return report(s, p, in);
        });

        // ---------------------------------------------------------------- teacher
        s.route("/phone/internTea/checkInList", true, r -> {
            JsonArray present = new JsonArray(), absent = new JsonArray(), uncheck = new JsonArray();
            for (JsonObject in : interns(p, r, "teacherId")) {
                JsonObject u = s.user(n(in, "studentId"));
                JsonObject sign = null, leave = null;
                for (JsonElement e : checkIns(s, p, n(in, "studentId"), r.p("date", ""), r.p("date", ""))) {
                    if (n(e.getAsJsonObject(), "checkInType") == 0) {
                        sign = e.getAsJsonObject();
                    } else {
                        leave = e.getAsJsonObject();
                    }
                }
                JsonObject row = student(u);
                if (sign != null) {
                    for (String key : new String[]{"createTime", "address", "distance"}) {
                        row.add(key, sign.get(key));
                    }
                    present.add(row);
                } else if (leave != null) {
                    for (String key : new String[]{"lastUpdateTime", "checkInType", "absentType", "absentReason"}) {
                        row.add(key, leave.get(key));
                    }
                    absent.add(row);
                } else {
                    uncheck.add(row);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("presentCount", present.size());
            out.addProperty("absentCount", absent.size());
            out.addProperty("uncheckCount", uncheck.size());
            out.add("present", present);
            out.add("absent", absent);
            out.add("uncheck", uncheck);
            return out;
        });
        // the day's journals by id, and the students without one by student id
        s.route("/phone/internTea/writeDiaryList", true, r -> written(s, p, r, "diaries", true));
        s.route("/phone/internTea/unDiaryList", true, r -> written(s, p, r, "diaries", false));
        s.route("/phone/internTea/diary", true, r -> diaryRow(mustFind(p, "diaries", r.i("id", 0))));
        s.route("/phone/internTea/weeklyDiaryList", true, r -> {
            JsonObject out = new JsonObject();
            JsonArray done = written(s, p, r, "weeklies", true), undone = written(s, p, r, "weeklies", false);
            out.addProperty("weeklydiaryCount", done.size());
            out.addProperty("unweeklydiaryCount", undone.size());
            out.add("weeklydiary", done);
            out.add("unweeklydiary", undone);
            return out;
        });
        s.route("/phone/internTea/weeklyDiary", true, r -> weeklyRow(mustFind(p, "weeklies", r.i("id", 0))));
        // flag 0 company and 1 teacher scores: my guided students; 2 performance: general; 3 total: whole
        s.route("/phone/internTea/reportList", true, r -> {
            String role = new String[]{"teacherId", "teacherId", "generalTeacherId", "wholeTeacherId"}[r.i("flag", 0)];
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject in : interns(p, r, role)) {
                rows.add(report(s, p, in));
            }
            return ZtcServer.page(rows, r);
        });
        s.route("/phone/internTea/companyScores", true, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : all(p, "companies", "studentId", r.i("studentId", 0))) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "companyName", "companyScore", "companyFile"}) {
                    row.add(key, c.get(key));
                }
                out.add(row);
            }
            return out;
        });
        // teacherScore/teacherReport by the guide teacher, generalScore/generalReport by the general
        // teacher, isSubmit=1 by the whole teacher once all three parts are scored
        s.route("/phone/internTea/report", true, r -> {
            JsonObject in = find(p, "interns", "studentId", r.i("studentId", 0));
            String[][] parts = {{"teacherScore", "teacherReport", "teacherId"}, {"generalScore", "generalReport", "generalTeacherId"}};
            if (in == null) {
                throw new ZtcServer.Fail("学生不存在");
            }
            for (String[] part : parts) {
                if (r.p(part[0]) != null) {
                    if (n(in, part[2]) != uid(r)) {
                        throw new ZtcServer.Fail("您不能评这项成绩");
                    }
                    in.addProperty(part[0], r.i(part[0], 0));
                    in.addProperty(part[1], r.p(part[1], ""));
                }
            }
            if (r.i("isSubmit", 0) == 1) {
                if (n(in, "wholeTeacherId") != uid(r) || report(s, p, in).get("wholeScore").isJsonNull()) {
                    throw new ZtcServer.Fail("成绩未评完，不能确认");
                }
                in.addProperty("isSubmit", 1);
            }
            return report(s, p, in);
        });

        // ---------------------------------------------------------------- the feed of the school
        s.route("/phone/moments/pagelist", true, r -> moments(s, p, r, false));
        s.route("/phone/moments/mylist", true, r -> moments(s, p, r, true));
        s.route("/phone/moments/send", true, r -> {
            JsonObject m = new JsonObject();
            m.addProperty("id", s.nextId());
            m.addProperty("userId", uid(r));
            m.addProperty("content", r.p("content", ""));
            m.addProperty("photos", r.p("photos", ""));
            m.addProperty("createTime", ZtcServer.now());
            m.add("likes", new JsonArray());
            m.add("comments", new JsonArray());
            p.getAsJsonArray("moments").add(m);
            return momentRow(s, m, r);
        });
        s.route("/phone/moments/del", true, r -> {
            JsonObject m = mustFind(p, "moments", r.i("momentId", 0));
            if (n(m, "userId") != uid(r)) {
                throw new ZtcServer.Fail("只能删除自己的动态");
            }
            p.getAsJsonArray("moments").remove(m);
            return "1";
        });
        // toggles my like, answers the likers
        s.route("/phone/moments/like", true, r -> {
            JsonObject m = mustFind(p, "moments", r.i("momentId", 0));
            JsonArray likes = m.getAsJsonArray("likes");
            if (!likes.remove(new JsonPrimitive(uid(r)))) {
                likes.add(uid(r));
            }
            return momentRow(s, m, r).get("likeList");
        });
        s.route("/phone/moments/comment", true, r -> {
            JsonObject m = mustFind(p, "moments", r.i("momentId", 0));
            JsonObject c = new JsonObject();
            c.addProperty("id", s.nextId());
            c.addProperty("userId", uid(r));
            c.addProperty("content", r.p("content", ""));
            c.addProperty("toUserId", r.i("toUserId", 0));
            c.addProperty("createTime", ZtcServer.now());
            m.getAsJsonArray("comments").add(c);
            return momentRow(s, m, r).get("commentList");
        });
        s.route("/phone/moments/delComment", true, r -> {
            for (JsonObject m : objects(p, "moments")) {
                for (JsonElement e : m.getAsJsonArray("comments")) {
                    if (n(e.getAsJsonObject(), "id") == r.i("commentId", 0)) {
                        if (n(e.getAsJsonObject(), "userId") != uid(r)) {
                            throw new ZtcServer.Fail("只能删除自己的评论");
                        }
                        m.getAsJsonArray("comments").remove(e);
                        return momentRow(s, m, r).get("commentList");
                    }
                }
            }
            throw new ZtcServer.Fail("评论不存在");
        });

        // ---------------------------------------------------------------- the geocoder (setting ztc.geocoder)
        // the place of the list whose name the address holds (the longest such), or the address names
        s.routeRaw("/geocoder*", false, (r, ex) -> {
            String address = r.p("address", "");
            JsonObject best = null;
            for (JsonElement e : s.data().getAsJsonArray("places")) {
                String name = e.getAsJsonObject().get("name").getAsString();
                if (!address.isEmpty() && (address.contains(name) || name.contains(address))
                        && (best == null || name.length() > best.get("name").getAsString().length())) {
                    best = e.getAsJsonObject();
                }
            }
            JsonObject out = new JsonObject();
            if (best == null) {
                out.addProperty("status", "1");
                out.addProperty("msg", "无相关结果");
            } else {
                JsonObject location = new JsonObject();
                location.add("lat", best.get("lat"));
                location.add("lng", best.get("lng"));
                JsonObject result = new JsonObject();
                result.add("location", location);
                out.addProperty("status", "0");
                out.add("result", result);
            }
            ZtcServer.send(ex, 200, "application/json;charset=UTF-8", ZtcServer.GSON.toJson(out));
        });
    }

    private static int uid(ZtcServer.Req r) {
        return n(r.user, "id");
    }

    private static String fullName(JsonObject u) {
        return u.get("school").getAsString() + "_" + u.get("userName").getAsString();
    }

    private static void resolve(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                Matcher m = entry.getValue().isJsonPrimitive() ? DAY.matcher(entry.getValue().getAsString()) : null;
                if (m != null && m.matches()) {
                    entry.setValue(new JsonPrimitive(LocalDate.now().plusDays(Integer.parseInt(m.group(1))) + m.group(2)));
                } else {
                    resolve(entry.getValue());
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                resolve(item);
            }
        }
    }

    private static JsonObject mustFind(JsonObject p, String list, int id) {
        JsonObject o = find(p, list, "id", id);
        if (o == null) {
            throw new ZtcServer.Fail("记录不存在");
        }
        return o;
    }

    /** A new journal or weekly report of the student. */
    private static JsonObject entry(ZtcServer s, JsonObject p, String list, int uid) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.nextId());
        o.addProperty("studentId", uid);
        o.addProperty("createTime", ZtcServer.now());
        p.getAsJsonArray(list).add(o);
        return o;
    }

    private static JsonObject diaryRow(JsonObject o) {
        JsonObject row = o.deepCopy();
        row.add("recordDateStr", o.get("recordDate"));
        row.addProperty("recordDate", ms(o.get("recordDate").getAsString()));
        row.add("createTimeStr", o.get("createTime"));
        row.add("lastUpdateTimeStr", o.get("lastUpdateTime"));
        return row;
    }

    private static JsonObject weeklyRow(JsonObject o) {
        JsonObject row = o.deepCopy();
        row.add("startDateStr", o.get("startDate"));
        row.add("endDateStr", o.get("endDate"));
        row.add("createTimeStr", o.get("createTime"));
        row.add("lastUpdateTimeStr", o.get("lastUpdateTime"));
        return row;
    }

    private static JsonObject company(JsonObject p, int uid) {
        JsonObject last = null;
        for (JsonObject c : all(p, "companies", "studentId", uid)) {
            if (n(c, "deleteFlag") == 0 && (last == null || n(c, "id") > n(last, "id"))) {
                last = c;
            }
        }
        return last;
    }

    private static JsonObject companyRow(JsonObject p, JsonObject c) {
        JsonObject row = c.deepCopy();
        JsonObject province = region(p.getAsJsonObject("regions"), c, "companyPcode");
        JsonObject city = province == null ? null : region(province.getAsJsonObject("child"), c, "companyCcode");
        JsonObject area = city == null ? null : region(city.getAsJsonObject("child"), c, "companyAcode");
        row.add("companyProvince", province == null ? JsonNull.INSTANCE : province.getAsJsonObject("data").get("province"));
        row.add("companyCity", city == null ? JsonNull.INSTANCE : city.getAsJsonObject("data").get("city"));
        row.add("companyArea", area == null ? JsonNull.INSTANCE : area.getAsJsonObject("data").get("area"));
        row.add("createTimeStr", c.get("createTime"));
        return row;
    }

    private static JsonObject region(JsonObject regions, JsonObject c, String code) {
        return regions == null ? null : regions.getAsJsonObject(String.valueOf(n(c, code)));
    }

    /** The student's check-ins from start to end (yyyy-MM-dd, both included), oldest first. */
    private static JsonArray checkIns(ZtcServer s, JsonObject p, int uid, String start, String end) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : all(p, "checkIns", "studentId", uid)) {
            if (day(c).compareTo(start) >= 0 && day(c).compareTo(end) <= 0) {
                rows.add(c);
            }
        }
        rows.sort(Comparator.comparing(c -> c.get("createTime").getAsString()));
        JsonArray out = new JsonArray();
        for (JsonObject c : rows) {
            out.add(checkInRow(s, p, c));
        }
        return out;
    }

    private static String day(JsonObject checkIn) {
        return checkIn.get("createTime").getAsString().substring(0, 10);
    }

    /** distance: metres from the student's company, for sign-ins (null without a company). */
    private static JsonObject checkInRow(ZtcServer s, JsonObject p, JsonObject c) {
        JsonObject row = c.deepCopy();
        JsonObject company = company(p, n(c, "studentId"));
        if (n(c, "checkInType") == 0 && company != null) {
            row.addProperty("distance", Math.round(distance(c.get("latitudes").getAsDouble(), c.get("longitudes").getAsDouble(),
                    company.get("companyLatitudes").getAsDouble(), company.get("companyLongitudes").getAsDouble()) * 10) / 10.0);
        } else {
            row.add("distance", JsonNull.INSTANCE);
        }
        row.add("createTimeStr", c.get("createTime"));
        row.add("lastUpdateTimeStr", c.get("lastUpdateTime"));
        row.addProperty("createTime", ms(c.get("createTime").getAsString()));
        row.addProperty("lastUpdateTime", ms(c.get("lastUpdateTime").getAsString()));
        return row;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The teacher's interns in the given role (teacherId, generalTeacherId or wholeTeacherId). */
    private static List<JsonObject> interns(JsonObject p, ZtcServer.Req r, String role) {
        return all(p, "interns", role, uid(r));
    }

    private static JsonObject student(JsonObject u) {
        JsonObject row = new JsonObject();
        row.add("studentPhoto", u.get("photo"));
        row.add("studentName", u.get("realName"));
        return row;
    }

    /**
     * Journals of the day "date", or weekly reports starting from startDate to endDate, of my
     * students: those written (id of the entry) or the students without one (id of the student).
     */
    private static JsonArray written(ZtcServer s, JsonObject p, ZtcServer.Req r, String list, boolean done) {
        JsonArray out = new JsonArray();
        for (JsonObject in : interns(p, r, "teacherId")) {
            JsonObject found = null;
            for (JsonObject o : all(p, list, "studentId", n(in, "studentId"))) {
                String date = o.get(list.equals("diaries") ? "recordDate" : "startDate").getAsString();
                if (date.compareTo(r.p(list.equals("diaries") ? "date" : "startDate", "")) >= 0
                        && date.compareTo(r.p(list.equals("diaries") ? "date" : "endDate", "")) <= 0) {
                    found = o;
                }
            }
            if ((found != null) == done) {
                JsonObject row = student(s.user(n(in, "studentId")));
                row.add("id", done ? found.get("id") : in.get("studentId"));
                out.add(row);
            }
        }
        return out;
    }

    /** The intern's scores: companyScore is the mean of the scored companies, wholeScore the mean of the three parts. */
    private static JsonObject report(ZtcServer s, JsonObject p, JsonObject in) {
        JsonObject u = s.user(n(in, "studentId"));
        JsonObject row = student(u);
        row.add("id", in.get("id"));
        row.add("studentId", in.get("studentId"));
        JsonArray cominfos = new JsonArray();
        int sum = 0, scored = 0;
        StringBuilder files = new StringBuilder();
        for (JsonObject c : all(p, "companies", "studentId", n(in, "studentId"))) {
            cominfos.add(companyRow(p, c));
            if (!c.get("companyScore").isJsonNull()) {
                sum += n(c, "companyScore");
                scored++;
                files.append(files.length() > 0 ? "," : "").append(c.get("companyFile").getAsString());
            }
        }
        row.add("cominfos", cominfos);
        row.add("companyScore", scored == 0 ? JsonNull.INSTANCE : new JsonPrimitive(Math.round((float) sum / scored)));
        row.add("companyFile", scored == 0 ? JsonNull.INSTANCE : new JsonPrimitive(files.toString()));
        String[][] parts = {{"teacherScore", "teacherReport", "teacherSignature", "teacherId"},
                {"generalScore", "generalReport", "generalTeacherSignature", "generalTeacherId"}};
        for (String[] part : parts) {
            boolean has = in.has(part[0]) && !in.get(part[0]).isJsonNull();
            row.add(part[0], has ? in.get(part[0]) : JsonNull.INSTANCE);
            row.add(part[1], has ? in.get(part[1]) : JsonNull.INSTANCE);
            row.add(part[2], has ? s.user(n(in, part[3])).get("signature") : JsonNull.INSTANCE);
        }
        boolean all = scored > 0 && !row.get("teacherScore").isJsonNull() && !row.get("generalScore").isJsonNull();
        row.add("wholeScore", all ? new JsonPrimitive(Math.round((Math.round((float) sum / scored)
                + n(row, "teacherScore") + n(row, "generalScore")) / 3f)) : JsonNull.INSTANCE);
        row.addProperty("isSubmit", n(in, "isSubmit"));
        row.add("wholeTeacherSignature", n(in, "isSubmit") == 1 ? s.user(n(in, "wholeTeacherId")).get("signature") : JsonNull.INSTANCE);
        return row;
    }

    private static JsonArray moments(ZtcServer s, JsonObject p, ZtcServer.Req r, boolean mine) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : objects(p, "moments")) {
            JsonObject u = s.user(n(m, "userId"));
            if (mine ? u == r.user : u.get("school").equals(r.user.get("school"))) {
                rows.add(momentRow(s, m, r));
            }
        }
        return ZtcServer.page(rows, r);
    }

    private static JsonObject momentRow(ZtcServer s, JsonObject m, ZtcServer.Req r) {
        JsonObject u = s.user(n(m, "userId"));
        JsonObject row = new JsonObject();
        row.add("id", m.get("id"));
        row.add("userId", m.get("userId"));
        row.add("photo", u.get("photo"));
        row.addProperty("userName", fullName(u));
        row.add("realName", u.get("realName"));
        row.add("content", m.get("content"));
        row.add("photos", m.get("photos"));
        row.add("createTimeStr", m.get("createTime"));
        row.addProperty("isLike", m.getAsJsonArray("likes").contains(new JsonPrimitive(uid(r))) ? 1 : 0);
        JsonArray likes = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("likes")) {
            JsonObject like = new JsonObject();
            like.add("userId", e);
            like.add("realName", s.user(e.getAsInt()).get("realName"));
            likes.add(like);
        }
        row.add("likeList", likes);
        JsonArray comments = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject from = s.user(n(c, "userId"));
            JsonObject to = s.user(n(c, "toUserId"));
            JsonObject comment = new JsonObject();
            comment.add("id", c.get("id"));
            comment.add("content", c.get("content"));
            comment.add("userId", c.get("userId"));
            comment.addProperty("userName", fullName(from));
            comment.add("realName", from.get("realName"));
            comment.add("toUserId", c.get("toUserId"));
            comment.addProperty("toUserName", to == null ? "" : fullName(to));
            comment.add("toRealName", to == null ? new JsonPrimitive("") : to.get("realName"));
            comments.add(comment);
        }
        row.add("commentList", comments);
        return row;
    }
}
