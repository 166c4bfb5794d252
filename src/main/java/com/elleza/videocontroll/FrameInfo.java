/*
 * Read-only record of one courseware frame: resource type and URLs, the ids locating it in course,
 * chapter, lesson and file, and a saved playback position. There are no setters, so the fields are
 * filled only by deserialization. A key missing from the JSON leaves its string field null and its
 * int field 0.
 */
package com.elleza.videocontroll;

/**
 * 课件帧信息（wareJson 数组的一项，由 Gson 按字段名读取）
 */
public class FrameInfo {
    private String resourceType;//资源类型：JPG、MP3、MP4、ZIP
    private String resourceUrl;
    private String audioUrl;
    private String videoImgUrl;
    private String thumbimgUrl;
    private int courseId;
    private int chapterId;
    private int lessonId;
    private int fileId;
    /**
     * 0 when the key is absent, which reads the same as playing from the start.
     */
    private int duration;//上次播放到的位置，毫秒

    /**
     * 带有资源类型的帧
     */
    public interface ResourceType {
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getVideoImgUrl() {
        return videoImgUrl;
    }

    public String getThumbimgUrl() {
        return thumbimgUrl;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getLessonId() {
        return lessonId;
    }

    public int getFileId() {
        return fileId;
    }

    public int getDuration() {
        return duration;
    }
}
