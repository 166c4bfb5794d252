/*
 * Read-only description of one resource listed for a teacher: type, name, count, date, section and
 * class name, plus a week number and two ids. The count is kept as a String and is never parsed
 * here.
 */
package com.elleza.ztcnative.evaluation.model;

public class CommentTeacherResource {
    private String type;
    private String name;
    private String count;
    private String date;
    private String section;
    private String className;
    private int teachingId;
    private int filedId;
    private int weekNum;

    /**
     * Arguments end weekNum, teachingId, filedId, which is not the field declaration order; all
     * three are ints, so passing them in field order still compiles and silently mixes them up.
     */
    public CommentTeacherResource(String type, String name, String count, String date, String section , String className ,  int weekNum, int teachingId, int filedId) {
        this.type = type;
        this.name = name;
        this.count = count;
        this.date = date;
        this.section = section;
        this.className = className;
        this.teachingId = teachingId;
        this.filedId = filedId;
        this.weekNum = weekNum;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getFiledId() {
        return filedId;
    }

    public int getTeachingId() {
        return teachingId;
    }

    public String getClassName() {
        return className;
    }

    public String getDate() {
        return date;
    }

    public String getSection() {
        return section;
    }

    public String getCount() {
        return count;
    }

    public int getWeekNum() {
        return weekNum;
    }
}
