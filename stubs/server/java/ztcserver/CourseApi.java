// Stand-in for the backend's course paths (course/): courses, categories, chapters, lessons, exercises, comments, study records.
package ztcserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CourseApi {

    private static final String[] TYPES = {"单选题", "多选题", "判断题", "填空题"};

    static void register(ZtcServer s) {
        JsonObject d = s.data().getAsJsonObject("course");

        s.route("/phone/course/categoryTree", true, r -> {
            JsonObject root = new JsonObject();
            root.addProperty("id", "0");
            root.addProperty("name", "全部分类");
            root.add("childNodes", tree(d, r, 0));
            return root;
        });
        // the top categories of the kind, those the user studies most first
        s.route("/phone/course/myHotCategory", true, r -> {
            List<JsonObject> tops = new ArrayList<>();
            for (JsonObject c : all(d, "categories", "parentId", 0)) {
                if (inSchool(c, r) && n(c, "isCommon") == r.i("isCommon", 0)) {
                    tops.add(c);
                }
            }
            int uid = n(r.user, "id");
            tops.sort(Comparator.comparingInt((JsonObject c) -> -studies(d, n(c, "id"), uid))
                    .thenComparingInt(c -> -studies(d, n(c, "id"), 0)).thenComparingInt(c -> n(c, "id")));
            JsonArray out = new JsonArray();
            for (JsonObject c : tops.subList(0, Math.min(tops.size(), r.i("pageSize", tops.size())))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", String.valueOf(n(c, "id")));
                row.addProperty("name", c.get("name").getAsString());
                row.addProperty("parentId", "0");
                row.addProperty("childNodesNum", String.valueOf(all(d, "categories", "parentId", n(c, "id")).size()));
                out.add(row);
            }
            return out;
        });
        // the tags of the school's courses, those of the most studied courses first
        s.route("/phone/course/getHotSearchTags", true, r -> {
            Map<String, Integer> tags = new LinkedHashMap<>();
            for (JsonObject c : objects(d, "courses")) {
                if (inSchool(category(d, c), r)) {
                    for (String tag : c.get("tags").getAsString().split(",")) {
                        tags.merge(tag, all(d, "studies", "courseId", n(c, "id")).size(), Integer::sum);
                    }
                }
            }
            List<String> sorted = new ArrayList<>(tags.keySet());
            sorted.sort(Comparator.comparingInt(t -> -tags.get(t)));
            return sorted.subList(0, Math.min(8, sorted.size()));
        });
        s.route("/phone/course/pagelist", true, r -> {
            int uid = n(r.user, "id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : objects(d, "courses")) {
                JsonObject cat = category(d, c);
                JsonObject study = study(d, uid, n(c, "id"));
                String name = r.p("name", "");
                int flag = r.i("flag", 0);
                if (inSchool(cat, r) && (r.p("isCommon") == null || n(cat, "isCommon") == r.i("isCommon", 0))
                        && (r.i("categoryId", 0) <= 0 || under(d, n(cat, "id"), r.i("categoryId", 0)))
                        && (c.get("name").getAsString().contains(name) || c.get("tags").getAsString().contains(name))
                        && (flag == 0 || study != null && (flag == 2 || n(study, "isCollect") == 1))) {
                    rows.add(courseRow(s, d, c));
                }
            }
            Comparator<JsonObject> order = r.i("orderIndex", 1) == 2
                    ? Comparator.comparingInt((JsonObject c) -> -n(c, "likeCount")).thenComparingInt(c -> -n(c, "commentCount"))
                    .thenComparingInt(c -> -n(c, "studyCount")).thenComparingInt(c -> -n(c, "id"))
                    : Comparator.comparingLong((JsonObject c) -> -c.get("createTime").getAsLong()).thenComparingInt(c -> -n(c, "id"));
            rows.sort(order);
            // the page starts after the last course shown, in this order, with the counts it had then
            JsonObject last = r.i("lastId", 0) > 0 ? find(d, "courses", "id", r.i("lastId", 0)) : null;
            if (last != null) {
                last = courseRow(s, d, last);
                for (String key : Arrays.asList("Like", "Comment", "Study")) {
                    if (r.p("min" + key + "Count") != null) {
                        last.addProperty(key.toLowerCase() + "Count", r.p("min" + key + "Count"));
                    }
                }
            }
            JsonArray out = new JsonArray();
            for (JsonObject c : rows) {
                if (out.size() < r.i("pageSize", 10) && (last == null || order.compare(c, last) > 0)) {
                    out.add(c);
                }
            }
            return out;
        });
        s.route("/phone/course/single", true, r -> {
            JsonObject c = find(d, "courses", "id", r.i("id", 0));
            if (c == null) {
                throw new ZtcServer.Fail("课程不存在");
            }
            JsonObject out = new JsonObject();
            out.add("course", courseRow(s, d, c));
            JsonArray categorys = new JsonArray();
            for (JsonObject cat = category(d, c); cat != null; cat = find(d, "categories", "id", n(cat, "parentId"))) {
                JsonObject node = new JsonObject();
                node.addProperty("id", String.valueOf(n(cat, "id")));
                node.addProperty("name", cat.get("name").getAsString());
                categorys.add(node);
            }
            out.add("categorys", categorys);
            JsonArray chapters = new JsonArray();
            for (JsonObject ch : all(d, "chapters", "courseId", n(c, "id"))) {
                JsonObject row = ch.deepCopy();
                JsonArray lessons = new JsonArray();
                for (JsonObject l : all(d, "lessons", "chapterId", n(ch, "id"))) {
                    JsonObject lesson = l.deepCopy();
                    lesson.add("courseId", c.get("id"));
                    lesson.addProperty("orderIndex", lessons.size());
                    lesson.addProperty("online", 1);
                    lessons.add(lesson);
                }
                JsonArray exercises = new JsonArray();
                for (JsonObject e : all(d, "exercises", "chapterId", n(ch, "id"))) {
                    JsonObject exercise = e.deepCopy();
                    exercise.add("courseId", c.get("id"));
                    exercise.addProperty("online", 1);
                    exercises.add(exercise);
                }
                row.add("lessons", lessons);
                row.addProperty("lessonCount", lessons.size());
                row.add("exercises", exercises);
                row.addProperty("exerciseCount", exercises.size());
                chapters.add(row);
            }
            out.add("chapters", chapters);
            JsonObject partner = find(d, "partners", "id", n(c, "partnerId"));
            if (partner == null) {
                out.add("partner", JsonNull.INSTANCE);
            } else {
                partner = partner.deepCopy();
                partner.addProperty("ext", partner.get("ext").toString());
                out.add("partner", partner);
            }
            return out;
        });
        s.route("/phone/course/lessonfiles", true, r -> {
            JsonObject lesson = find(d, "lessons", "id", r.i("lessonId", 0));
            JsonArray out = new JsonArray();
            for (JsonObject f : all(d, "files", "lessonId", r.i("lessonId", 0))) {
                JsonObject row = f.deepCopy();
                row.add("fileId", f.get("id"));
                row.add("chapterId", lesson.get("chapterId"));
                row.add("courseId", find(d, "chapters", "id", n(lesson, "chapterId")).get("courseId"));
                row.addProperty("orderIndex", out.size());
                out.add(row);
            }
            return out;
        });
        s.route("/phone/course/studyCourse", true, r -> {
            if (find(d, "courses", "id", r.i("id", 0)) == null) {
                throw new ZtcServer.Fail("课程不存在");
            }
            return studyRow(d, record(s, d, n(r.user, "id"), r.i("id", 0)));
        });
        // the study record's fields named in the map (capitalised), for the course in Where_CourseId
        s.route("/phone/course/recordStudyCourse", true, r -> {
            JsonObject map = JsonParser.parseString(r.p("map", "{}")).getAsJsonObject();
            JsonObject record = record(s, d, n(r.user, "id"), map.get("Where_CourseId").getAsInt());
            for (Map.Entry<String, JsonElement> e : map.entrySet()) {
                String key = Character.toLowerCase(e.getKey().charAt(0)) + e.getKey().substring(1);
                if (!key.equals("where_CourseId")) {
                    if (!Arrays.asList("isLike", "isCollect", "lastChapterId", "lastLessonId", "lastFileId", "duration")
                            .contains(key)) {
                        throw new ZtcServer.Fail("不能修改" + e.getKey());
                    }
                    record.add(key, e.getValue());
                }
            }
            record.addProperty("lastUpdateTime", ZtcServer.now());
            return studyRow(d, record);
        });
        s.route("/phone/course/comment/pagelist", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : all(d, "comments", "courseId", r.i("courseId", 0))) {
                JsonObject row = c.deepCopy();
                JsonObject u = s.user(n(c, "createUser"));
                row.add("createName", u.get("realName"));
                row.add("createPhoto", u.get("photo"));
                row.add("createTimeStr", c.get("createTime"));
                row.addProperty("createTime", ms(c.get("createTime").getAsString()));
                rows.add(row);
            }
            return ZtcServer.page(rows, r);
        });
        s.route("/phone/course/insertComment", true, r -> {
            if (find(d, "courses", "id", r.i("CourseId", 0)) == null) {
                throw new ZtcServer.Fail("课程不存在");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", s.nextId());
            c.addProperty("courseId", r.i("CourseId", 0));
            c.add("createUser", r.user.get("id"));
            c.addProperty("content", r.p("Content", ""));
            c.addProperty("createTime", ZtcServer.now());
            d.getAsJsonArray("comments").add(c);
            return c;
        });
        s.route("/phone/course/exerciseQuestion", true, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject q : all(d, "questions", "exerciseId", r.i("exId", 0))) {
                JsonObject row = q.deepCopy();
                row.addProperty("questionTypeStr", TYPES[n(q, "questionType")]);
                JsonArray answers = new JsonArray();
                for (JsonElement e : q.getAsJsonArray("answers")) {
                    JsonObject a = e.getAsJsonObject().deepCopy();
                    a.add("qid", q.get("id"));
                    a.addProperty("orderIndex", answers.size());
                    answers.add(a);
                }
                row.add("answers", answers);
                row.addProperty("myAnsWer", "");
                row.addProperty("rightAnsWer", "");
                out.add(row);
            }
            return out;
        });
        // the form as Jackson writes a Signcoursepartner; level and major must be the partner's own keys
        s.route("/phone/course/signCoursePartner", true, r -> {
            JsonObject sign;
            try {
                sign = JsonParser.parseString(r.p("signcoursepartner", "")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ZtcServer.Fail("报名信息有误");
            }
            JsonObject partner = sign.has("partnerId") ? find(d, "partners", "id", n(sign, "partnerId")) : null;
            if (partner == null || !hasKey(partner, "applyLevels", sign.get("applyLevel"))
                    || !hasKey(partner, "applyMajors", sign.get("applyMajor"))) {
                throw new ZtcServer.Fail("报名信息有误");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", s.nextId());
            for (String key : Arrays.asList("partnerId", "signName", "signPhone", "applyLevel", "applyMajor")) {
                row.add(key, sign.get(key));
            }
            row.add("createUser", r.user.get("id"));
            row.addProperty("createTime", ZtcServer.now());
            d.getAsJsonArray("signs").add(row);
            return row;
        });
    }

    private static JsonArray tree(JsonObject d, ZtcServer.Req r, int parentId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : all(d, "categories", "parentId", parentId)) {
            if (inSchool(c, r) && n(c, "isCommon") == r.i("isCommon", 0)) {
                JsonObject node = new JsonObject();
                node.addProperty("id", String.valueOf(n(c, "id")));
                node.addProperty("name", c.get("name").getAsString());
                node.add("childNodes", tree(d, r, n(c, "id")));
                out.add(node);
            }
        }
        return out;
    }

    private static JsonObject courseRow(ZtcServer s, JsonObject d, JsonObject c) {
        JsonObject row = c.deepCopy();
        int id = n(c, "id");
        int like = 0, collect = 0;
        List<JsonObject> studies = all(d, "studies", "courseId", id);
        for (JsonObject st : studies) {
            like += n(st, "isLike");
            collect += n(st, "isCollect");
        }
        JsonObject teacher = s.user(n(c, "createUser"));
        row.add("teacherName", teacher.get("realName"));
        row.add("teacherPhoto", teacher.get("photo"));
        row.addProperty("teacherUserName", teacher.get("school").getAsString() + "_" + teacher.get("userName").getAsString());
        row.add("categoryName", category(d, c).get("name"));
        JsonObject partner = find(d, "partners", "id", n(c, "partnerId"));
        row.add("partnerName", partner == null ? JsonNull.INSTANCE : partner.get("name"));
        row.addProperty("likeCount", String.valueOf(like));
        row.addProperty("commentCount", String.valueOf(all(d, "comments", "courseId", id).size()));
        row.addProperty("studyCount", String.valueOf(studies.size()));
        row.addProperty("collectCount", collect);
        row.addProperty("chapterCount", all(d, "chapters", "courseId", id).size());
        row.add("createTimeStr", c.get("createTime"));
        row.addProperty("createTime", ms(c.get("createTime").getAsString()));
        row.add("lastUpdateTimeStr", c.get("createTime"));
        row.add("lastUpdateTime", row.get("createTime"));
        row.addProperty("online", 1);
        return row;
    }

    /** The user's study record of the course, made when there is none. */
    private static JsonObject record(ZtcServer s, JsonObject d, int uid, int courseId) {
        JsonObject st = study(d, uid, courseId);
        if (st == null) {
            st = new JsonObject();
            st.addProperty("id", s.nextId());
            st.addProperty("userId", uid);
            st.addProperty("courseId", courseId);
            for (String key : Arrays.asList("isLike", "isCollect", "lastChapterId", "lastLessonId", "lastFileId")) {
                st.addProperty(key, 0);
            }
            st.addProperty("duration", "0");
            st.addProperty("createTime", ZtcServer.now());
            st.addProperty("lastUpdateTime", ZtcServer.now());
            d.getAsJsonArray("studies").add(st);
        }
        return st;
    }

    private static JsonObject studyRow(JsonObject d, JsonObject st) {
        JsonObject row = st.deepCopy();
        JsonObject lesson = find(d, "lessons", "id", n(st, "lastLessonId"));
        row.add("lessonName", lesson == null ? JsonNull.INSTANCE : lesson.get("name"));
        row.addProperty("duration", st.get("duration").getAsString());
        row.add("createTimeStr", st.get("createTime"));
        row.addProperty("createTime", ms(st.get("createTime").getAsString()));
        row.add("lastUpdateTimeStr", st.get("lastUpdateTime"));
        row.addProperty("lastUpdateTime", ms(st.get("lastUpdateTime").getAsString()));
        return row;
    }

    private static JsonObject study(JsonObject d, int uid, int courseId) {
        for (JsonObject st : all(d, "studies", "courseId", courseId)) {
            if (n(st, "userId") == uid) {
                return st;
            }
        }
        return null;
    }

    /** Study records (of the user, or of everyone for 0) in the category's courses. */
    private static int studies(JsonObject d, int categoryId, int uid) {
        int count = 0;
        for (JsonObject st : objects(d, "studies")) {
            JsonObject c = find(d, "courses", "id", n(st, "courseId"));
            if ((uid == 0 || n(st, "userId") == uid) && under(d, n(c, "categoryId"), categoryId)) {
                count++;
            }
        }
        return count;
    }

    private static boolean under(JsonObject d, int categoryId, int ancestor) {
        for (JsonObject c = find(d, "categories", "id", categoryId); c != null; c = find(d, "categories", "id", n(c, "parentId"))) {
            if (n(c, "id") == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasKey(JsonObject partner, String list, JsonElement key) {
        for (JsonElement e : partner.getAsJsonObject("ext").getAsJsonArray(list)) {
            if (key != null && !key.isJsonNull() && e.getAsJsonObject().get("$$hashKey").getAsString().equals(key.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject category(JsonObject d, JsonObject course) {
        return find(d, "categories", "id", n(course, "categoryId"));
    }

    private static boolean inSchool(JsonObject category, ZtcServer.Req r) {
        return category.get("school").getAsString().equals(r.user.get("school").getAsString());
    }

    // ---------------------------------------------------------------- helpers shared with PracticeApi

    static int n(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static List<JsonObject> objects(JsonObject d, String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray(list)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static List<JsonObject> all(JsonObject d, String list, String key, int value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : objects(d, list)) {
            if (n(o, key) == value) {
                out.add(o);
            }
        }
        return out;
    }

    static JsonObject find(JsonObject d, String list, String key, int value) {
        List<JsonObject> found = all(d, list, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** "yyyy-MM-dd[ HH:mm:ss]" as epoch ms. */
    static long ms(String time) {
        LocalDateTime t = LocalDateTime.parse(time.length() == 10 ? time + " 00:00:00" : time,
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
