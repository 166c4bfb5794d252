// Stand-in for the backend's timetable and course evaluation paths (teaching/).
package ztcserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class EvaluationApi {

    private static final String[] WEEKDAYS = {"一", "二", "三", "四", "五", "六", "日"};

    /**
     * Each schedule gives one teaching a week over its weeks: teaching id = schedule id * 100 + week,
     * and its files get id = teaching id * 10 + n (n from 1). The semester started weeksSinceStart weeks
     * before the current week.
     */
    static void register(ZtcServer s) {
        JsonObject data = s.data().getAsJsonObject("teaching");
        JsonObject semester = data.getAsJsonObject("semester");
        LocalDate start = LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(semester.get("weeksSinceStart").getAsInt());
        List<JsonObject> teachings = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("schedules")) {
            JsonObject sc = e.getAsJsonObject();
            JsonArray weeks = sc.getAsJsonArray("weeks");
            for (int week = weeks.get(0).getAsInt(); week <= weeks.get(1).getAsInt(); week++) {
                LocalDate date = start.plusDays((week - 1) * 7L + sc.get("weekday").getAsInt() - 1);
                JsonObject t = new JsonObject();
                t.addProperty("id", sc.get("id").getAsInt() * 100 + week);
                t.add("teachingId", t.get("id"));
                for (String key : new String[] {"courseId", "courseName", "teacherId", "classIds", "address", "courseNumbers", "memo"}) {
                    t.add(key, sc.get(key));
                }
                t.addProperty("weekNumber", week);
                t.addProperty("teachingDateStr", date.toString());
                t.addProperty("teachingDate", date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
                JsonArray files = new JsonArray();
                int n = 0;
                for (JsonElement f : sc.getAsJsonArray("files")) {
                    JsonObject file = f.getAsJsonObject().deepCopy();
                    file.addProperty("id", t.get("id").getAsInt() * 10 + ++n);
                    files.add(file);
                }
                t.add("files", files);
                teachings.add(t);
            }
        }
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.has("createTimeStr")) {
                c.addProperty("createTimeStr", find(teachings, c.get("teachingId").getAsInt()).get("teachingDateStr").getAsString() + " 20:00:00");
            }
        }
        Api api = new Api(s, data, start, teachings);

        s.route("/phone/teaching/currentSemester", true, r -> {
            JsonObject out = new JsonObject();
            out.add("termStr", semester.get("termStr"));
            out.add("semesterName", semester.get("semesterName"));
            return out;
        });
        s.route("/phone/teaching/studyingSchedule", true, r -> api.schedule(r, false));
        s.route("/phone/teaching/teachingSchedule", true, r -> api.schedule(r, false));
        s.route("/phone/teaching/sitInTeachingSchedule", true, r -> api.schedule(r, true));
        s.route("/phone/teaching/single", true, r -> {
            JsonObject t = api.teaching(r.i("id", 0));
            boolean can = api.canComment(r.user, t);
            JsonObject out = new JsonObject();
            out.add("memo", t.get("memo"));
            out.addProperty("TeachingComment", can);
            out.addProperty("TeachingFileComment", can);
            JsonObject mine = api.myComment(r.user, t.get("id").getAsInt(), 0);
            JsonObject comment = null;
            if (mine != null) {
                comment = new JsonObject();
                comment.add("content", mine.get("content"));
                comment.add("level", mine.get("level"));
                comment.add("createTimeStr", mine.get("createTimeStr"));
            }
            out.add("comment", comment);
            JsonArray files = new JsonArray();
            for (JsonElement f : t.getAsJsonArray("files")) {
                JsonObject file = f.getAsJsonObject().deepCopy();
                mine = api.myComment(r.user, t.get("id").getAsInt(), file.get("id").getAsInt());
                file.add("commentContent", mine == null ? null : mine.get("content"));
                file.add("commentLevel", mine == null ? null : mine.get("level"));
                files.add(file);
            }
            out.add("files", files);
            return out;
        });
        s.route("/phone/teaching/comment", true, r -> {
            JsonObject t = api.teaching(r.i("teachingId", 0));
            int fileId = r.i("teachingFileId", 0);
            int level = r.i("level", 1);
            if (fileId != 0 && find(list(t.getAsJsonArray("files")), fileId) == null) {
                throw new ZtcServer.Fail("课件不存在");
            }
            if (!api.canComment(r.user, t)) {
                throw new ZtcServer.Fail("评论功能暂未开放");
            }
            if (api.myComment(r.user, t.get("id").getAsInt(), fileId) != null) {
                throw new ZtcServer.Fail("您已评论过");
            }
            if (level < -1 || level > 1 || r.p("content", "").isEmpty()) {
                throw new ZtcServer.Fail("请填写评语");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", s.nextId());
            c.add("teachingId", t.get("id"));
            c.addProperty("teachingFileId", fileId);
            c.add("userId", r.user.get("id"));
            c.addProperty("level", level);
            c.addProperty("content", r.p("content"));
            c.addProperty("createTimeStr", ZtcServer.now());
            data.getAsJsonArray("comments").add(c);
            return "1";
        });

        // sitting in on a colleague's class
        s.route("/phone/teaching/listGroupByCourseTeacherClassAddress", true, r -> {
            Map<String, JsonObject> groups = new TreeMap<>();
            String keyword = r.p("keyword", "");
            for (JsonObject t : api.sameSchool(r.user)) {
                JsonObject teacher = s.user(t.get("teacherId").getAsInt());
                if (!t.get("teacherId").equals(r.user.get("id")) && (t.get("courseName").getAsString().contains(keyword)
                        || teacher.get("realName").getAsString().contains(keyword) || t.get("address").getAsString().contains(keyword))) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[] {"courseId", "teacherId", "classIds", "courseName", "address"}) {
                        row.add(key, t.get(key));
                    }
                    row.add("teacherName", teacher.get("realName"));
                    groups.put(String.format("%08d|%08d|%s|%s", t.get("courseId").getAsInt(), t.get("teacherId").getAsInt(),
                            t.get("classIds").getAsString(), t.get("address").getAsString()), row);
                }
            }
            List<JsonObject> rows = new ArrayList<>(groups.values());
            int size = r.i("pageSize", 10);
            int from = Math.min(rows.size(), (r.i("pageIndex", 1) - 1) * size);
            JsonArray out = new JsonArray();
            rows.subList(from, Math.min(rows.size(), from + size)).forEach(out::add);
            return out;
        });
        // {week:{weekday:{"first,last section":{id,teachingDateStr,courseNumbers}}}}, the classes still to come
        s.route("/phone/teaching/chooseTeaching", true, r -> {
            JsonObject out = new JsonObject();
            for (JsonObject t : api.sameSchool(r.user)) {
                if (t.get("teacherId").getAsString().equals(r.p("teacherId")) && t.get("courseId").getAsString().equals(r.p("courseId"))
                        && t.get("classIds").getAsString().equals(r.p("classIds")) && t.get("address").getAsString().equals(r.p("address"))
                        && !LocalDate.parse(t.get("teachingDateStr").getAsString()).isBefore(LocalDate.now())
                        && api.sitIn(r.user, t.get("id").getAsInt()) == null) {
                    String week = t.get("weekNumber").getAsString();
                    String day = WEEKDAYS[LocalDate.parse(t.get("teachingDateStr").getAsString()).getDayOfWeek().getValue() - 1];
                    List<String> numbers = Arrays.asList(t.get("courseNumbers").getAsString().split(","));
                    if (!out.has(week)) {
                        out.add(week, new JsonObject());
                    }
                    if (!out.getAsJsonObject(week).has(day)) {
                        out.getAsJsonObject(week).add(day, new JsonObject());
                    }
                    JsonObject slot = new JsonObject();
                    slot.add("id", t.get("id"));
                    slot.add("teachingDateStr", t.get("teachingDateStr"));
                    slot.add("courseNumbers", t.get("courseNumbers"));
                    out.getAsJsonObject(week).getAsJsonObject(day).add(numbers.get(0) + "," + numbers.get(numbers.size() - 1), slot);
                }
            }
            if (out.size() == 0) {
                throw new ZtcServer.Fail("该课程没有可选的上课时间");
            }
            return out;
        });
        s.route("/phone/teaching/isOverlapMyTeaching", true, r -> {
            List<String> numbers = Arrays.asList(r.p("CourseNumbers", "").split(","));
            for (JsonObject t : teachings) {
                if (t.get("teachingDateStr").getAsString().equals(r.p("teachingDate"))
                        && (t.get("teacherId").equals(r.user.get("id")) || api.sitIn(r.user, t.get("id").getAsInt()) != null)
                        && !Collections.disjoint(numbers, Arrays.asList(t.get("courseNumbers").getAsString().split(",")))) {
                    throw new ZtcServer.Fail("该时间段与您的课程冲突");
                }
            }
            return "0";
        });
        s.route("/phone/teaching/insertSitInTeaching", true, r -> {
            JsonObject t = api.teaching(r.i("teachingId", 0));
            if (LoginApi.isStudent(r.user) || t.get("teacherId").equals(r.user.get("id"))) {
                throw new ZtcServer.Fail("不能听自己的课");
            }
            if (api.sitIn(r.user, t.get("id").getAsInt()) != null) {
                throw new ZtcServer.Fail("已添加过该课程");
            }
            JsonObject sit = new JsonObject();
            sit.addProperty("id", s.nextId());
            sit.add("teacherId", r.user.get("id"));
            sit.add("teachingId", t.get("id"));
            data.getAsJsonArray("sitIns").add(sit);
            return "1";
        });
        s.route("/phone/teaching/delSitInTeaching", true, r -> {
            JsonArray sitIns = data.getAsJsonArray("sitIns");
            for (int i = 0; i < sitIns.size(); i++) {
                JsonObject sit = sitIns.get(i).getAsJsonObject();
                if (sit.get("id").getAsInt() == r.i("sitInTeachingId", 0) && sit.get("teacherId").equals(r.user.get("id"))) {
                    sitIns.remove(i);
                    return "1";
                }
            }
            throw new ZtcServer.Fail("课程不存在");
        });

        // a student's own comments
        s.route("/phone/teaching/myCourseComment", true, r -> {
            Map<String, JsonObject> courses = new LinkedHashMap<>();
            for (JsonObject t : api.mySchedule(r.user)) {
                String key = t.get("courseId") + "|" + t.get("teacherId");
                if (!courses.containsKey(key)) {
                    JsonObject teacher = s.user(t.get("teacherId").getAsInt());
                    JsonObject row = new JsonObject();
                    row.add("teacherPhoto", teacher.get("photo"));
                    row.add("courseName", t.get("courseName"));
                    row.add("teacherName", teacher.get("realName"));
                    row.addProperty("commentCount", 0);
                    row.add("courseId", t.get("courseId"));
                    row.add("teacherId", t.get("teacherId"));
                    courses.put(key, row);
                }
            }
            for (JsonElement e : data.getAsJsonArray("comments")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject t = find(teachings, c.get("teachingId").getAsInt());
                JsonObject row = courses.get(t.get("courseId") + "|" + t.get("teacherId"));
                if (c.get("userId").equals(r.user.get("id")) && row != null) {
                    row.addProperty("commentCount", row.get("commentCount").getAsInt() + 1);
                }
            }
            JsonArray comments = new JsonArray();
            courses.values().forEach(comments::add);
            JsonObject out = new JsonObject();
            out.add("comments", comments);
            return out;
        });
        s.route("/phone/teaching/myCourseCommentDetail", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("comments")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject t = find(teachings, c.get("teachingId").getAsInt());
                boolean toFile = c.get("teachingFileId").getAsInt() != 0;
                if (c.get("userId").equals(r.user.get("id")) && t.get("courseId").getAsString().equals(r.p("courseId"))
                        && t.get("teacherId").getAsString().equals(r.p("teacherId")) && toFile == (r.i("toFile", 0) == 1)) {
                    JsonObject row = c.deepCopy();
                    row.add("weekNumber", t.get("weekNumber"));
                    row.add("teachingDateStr", t.get("teachingDateStr"));
                    row.add("courseNumbers", t.get("courseNumbers"));
                    if (toFile) {
                        row.add("teachingFileName", find(list(t.getAsJsonArray("files")), c.get("teachingFileId").getAsInt()).get("fileName"));
                    }
                    rows.add(row);
                }
            }
            return ZtcServer.page(rows, r);
        });

        // the comments on a teacher's own classes
        s.route("/phone/teaching/myTeachingComment", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : teachings) {
                if (t.get("teacherId").equals(r.user.get("id")) && t.get("weekNumber").getAsInt() == r.i("weekNum", api.week())) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[] {"id", "courseName", "teachingDateStr", "courseNumbers"}) {
                        row.add(key, t.get(key));
                    }
                    row.addProperty("commentCount", api.comments(t.get("id").getAsInt(), 0).size());
                    rows.add(row);
                }
            }
            return ZtcServer.page(rows, r);
        });
        s.route("/phone/teaching/myTeachingFileComment", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : teachings) {
                if (t.get("teacherId").equals(r.user.get("id")) && !LocalDate.parse(t.get("teachingDateStr").getAsString()).isAfter(LocalDate.now())) {
                    for (JsonElement f : t.getAsJsonArray("files")) {
                        JsonObject row = new JsonObject();
                        row.add("teachingId", t.get("id"));
                        row.add("id", f.getAsJsonObject().get("id"));
                        row.add("fileName", f.getAsJsonObject().get("fileName"));
                        for (String key : new String[] {"weekNumber", "teachingDate", "courseNumbers"}) {
                            row.add(key, t.get(key));
                        }
                        row.addProperty("classNames", api.classNames(t));
                        row.addProperty("commentCount", api.comments(t.get("id").getAsInt(), f.getAsJsonObject().get("id").getAsInt()).size());
                        rows.add(row);
                    }
                }
            }
            return ZtcServer.page(rows, r);
        });
        s.route("/phone/teaching/myTeachingCommentDetailCount", true, r -> {
            int[] counts = new int[5];
            for (JsonObject c : api.ownComments(r)) {
                counts[LoginApi.isStudent(s.user(c.get("userId").getAsInt())) ? 0 : 1]++;
                counts[3 - c.get("level").getAsInt()]++;
            }
            JsonObject out = new JsonObject();
            String[] names = {"Student", "Teacher", "Positive", "Moderate", "Negative"};
            for (int i = 0; i < names.length; i++) {
                out.addProperty(names[i], counts[i]);
            }
            return out;
        });
        s.route("/phone/teaching/myTeachingCommentDetail", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (JsonObject c : api.ownComments(r)) {
                int userType = LoginApi.isStudent(s.user(c.get("userId").getAsInt())) ? 0 : 1;
                if ((r.p("level") == null || c.get("level").getAsInt() == r.i("level", 0))
                        && (r.p("userType") == null || userType == r.i("userType", 0))) {
                    JsonObject row = new JsonObject();
                    row.add("id", c.get("id"));
                    row.add("level", c.get("level"));
                    row.addProperty("userType", userType);
                    row.add("content", c.get("content"));
                    row.addProperty("createTime", format.parse(c.get("createTimeStr").getAsString()).getTime());
                    rows.add(row);
                }
            }
            if (r.p("lastid") != null) {
                r.params.put("lastId", r.p("lastid"));
            }
            return ZtcServer.page(rows, r);
        });
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> rows = new ArrayList<>();
        array.forEach(e -> rows.add(e.getAsJsonObject()));
        return rows;
    }

    private static JsonObject find(List<JsonObject> rows, int id) {
        for (JsonObject o : rows) {
            if (o.get("id").getAsInt() == id) {
                return o;
            }
        }
        return null;
    }

    private static class Api {
        final ZtcServer s;
        final JsonObject data;
        final LocalDate start;
        final List<JsonObject> teachings;

        Api(ZtcServer s, JsonObject data, LocalDate start, List<JsonObject> teachings) {
            this.s = s;
            this.data = data;
            this.start = start;
            this.teachings = teachings;
        }

        int week() {
            return (int) ChronoUnit.WEEKS.between(start, LocalDate.now()) + 1;
        }

        JsonObject teaching(int id) {
            JsonObject t = find(teachings, id);
            if (t == null) {
                throw new ZtcServer.Fail("课程不存在");
            }
            return t;
        }

        List<JsonObject> sameSchool(JsonObject user) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : teachings) {
                if (s.user(t.get("teacherId").getAsInt()).get("school").equals(user.get("school"))) {
                    rows.add(t);
                }
            }
            return rows;
        }

        /** A student's classes, or a teacher's own. */
        List<JsonObject> mySchedule(JsonObject user) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : teachings) {
                if (LoginApi.isStudent(user) ? Arrays.asList(t.get("classIds").getAsString().split(",")).contains(user.get("groupId").getAsString())
                        : t.get("teacherId").equals(user.get("id"))) {
                    rows.add(t);
                }
            }
            return rows;
        }

        JsonObject sitIn(JsonObject user, int teachingId) {
            for (JsonElement e : data.getAsJsonArray("sitIns")) {
                JsonObject sit = e.getAsJsonObject();
                if (sit.get("teacherId").equals(user.get("id")) && sit.get("teachingId").getAsInt() == teachingId) {
                    return sit;
                }
            }
            return null;
        }

        /** Students of its classes and teachers sitting in may comment, once the class has begun. */
        boolean canComment(JsonObject user, JsonObject t) {
            boolean mine = LoginApi.isStudent(user) ? mySchedule(user).contains(t) : sitIn(user, t.get("id").getAsInt()) != null;
            return mine && !LocalDate.parse(t.get("teachingDateStr").getAsString()).isAfter(LocalDate.now());
        }

        List<JsonObject> comments(int teachingId, int fileId) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("comments")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("teachingId").getAsInt() == teachingId && c.get("teachingFileId").getAsInt() == fileId) {
                    rows.add(c);
                }
            }
            return rows;
        }

        JsonObject myComment(JsonObject user, int teachingId, int fileId) {
            for (JsonObject c : comments(teachingId, fileId)) {
                if (c.get("userId").equals(user.get("id"))) {
                    return c;
                }
            }
            return null;
        }

        /** The comments on one of the teacher's own classes or files. */
        List<JsonObject> ownComments(ZtcServer.Req r) {
            JsonObject t = teaching(r.i("teachingId", 0));
            if (!t.get("teacherId").equals(r.user.get("id"))) {
                throw new ZtcServer.Fail("只能查看自己课程的评价");
            }
            return comments(t.get("id").getAsInt(), r.i("teachingFileId", 0));
        }

        String classNames(JsonObject t) {
            List<String> names = new ArrayList<>();
            for (String id : t.get("classIds").getAsString().split(",")) {
                names.add(LoginApi.find(s, "groups", Integer.parseInt(id)).get("name").getAsString());
            }
            return String.join(",", names);
        }

        /** {weeknum, startDate (this week's Monday), teachingData}: this week's classes, or weekNum's (-1: all weeks). */
        JsonObject schedule(ZtcServer.Req r, boolean sitIns) {
            int week = r.i("weekNum", week());
            JsonArray rows = new JsonArray();
            for (JsonObject t : sitIns ? sitInTeachings(r.user) : mySchedule(r.user)) {
                if (week == -1 || t.get("weekNumber").getAsInt() == week) {
                    JsonObject row = t.deepCopy();
                    row.remove("files");
                    JsonObject teacher = s.user(t.get("teacherId").getAsInt());
                    row.add("teacherName", teacher.get("realName"));
                    row.add("teacherPhoto", teacher.get("photo"));
                    row.addProperty("classNames", classNames(t));
                    if (sitIns) {
                        row.add("id", sitIn(r.user, t.get("id").getAsInt()).get("id"));
                    }
                    rows.add(row);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("weeknum", week());
            out.addProperty("startDate", LocalDate.now().with(DayOfWeek.MONDAY).toString());
            out.add("teachingData", rows);
            return out;
        }

        List<JsonObject> sitInTeachings(JsonObject user) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : teachings) {
                if (sitIn(user, t.get("id").getAsInt()) != null) {
                    rows.add(t);
                }
            }
            return rows;
        }
    }
}
