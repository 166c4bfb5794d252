/*
 * Read-only record of one resource item: id, name, type, display type and url, plus its comment
 * text, comment level, whether it has been evaluated and a count.
 */
package com.elleza.ztcnative.evaluation.model;

public class Resource {
    private int id;
    private String type;
    private String name;
    private String url;
    private String showType;


    private String commentContent;

    private int commentLevel;


    private boolean isEvaluated;
    private int count;

    /**
     * Parameters run id, name, type, showType, url, then comment content, level, evaluated flag
     * and count; name precedes type here although the fields declare type first, and both are
     * Strings, so a swap compiles unnoticed.
     */
    public Resource(int id, String name, String type,String showType, String url, String commentContent, int commentLevel, boolean isEvaluated, int count) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.type = type;
        this.showType = showType;
        this.isEvaluated = isEvaluated;
        this.commentContent = commentContent;
        this.commentLevel = commentLevel;
        this.count = count;
    }

    public int getId() {
        return id;
    }


    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public int getCommentLevel() {
        return commentLevel;
    }

    public boolean isEvaluated() {
        return isEvaluated;
    }

    public int getCount() {
        return count;
    }

    public String getShowType(){
        return showType;
    }
}
