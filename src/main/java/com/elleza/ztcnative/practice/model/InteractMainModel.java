/*
 * Holds one post's data, which includes author, text, time, photo URLs, like state and its list of
 * comments. It also lazily supplies the author's avatar bitmap. The first getBitmap call decodes a
 * local copy if one exists and caches it. Otherwise it starts a download aimed at the given
 * ImageView and returns null. Once a bitmap is cached, getBitmap returns it without touching the
 * file system again.
 */
package com.elleza.ztcnative.practice.model;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.util.UtilFunction;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 实习圈的一条动态
 */
public class InteractMainModel implements Serializable {
    private int id;
    private int userId;
    private String userName;
    private String realName;
    /**
     * URL of the author's avatar. getBitmap uses it both to derive a local path and as the
     * download source.
     */
    private String userPhoto;
    private String content;
    private String createTime;
    private String[] photos;    //图片地址，无图片时为 null
    private boolean like;    //自己是否已赞
    /**
     * Count of likes, kept separately from like, which only covers the current user.
     */
    private int praiseCount;
    private String likeStr;    //点赞人名
    /**
     * The comments on this post. They are Serializable, so they go along when the post is
     * serialized.
     */
    private List<InteractCommentModel> comments;

    /**
     * Transient, so serialization skips it. A deserialized copy starts with no bitmap and decodes
     * again on its next getBitmap call.
     */
    private transient Bitmap bitmap;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String[] getPhotos() {
        return photos;
    }

    public void setPhotos(String[] photos) {
        this.photos = photos;
    }

    public boolean isLike() {
        return like;
    }

    public void setIsLike(boolean like) {
        this.like = like;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getLikeStr() {
        return likeStr;
    }

    public void setLikeStr(String likeStr) {
        this.likeStr = likeStr;
    }

    public List<InteractCommentModel> getComments() {
        return comments;
    }

    public void setComments(List<InteractCommentModel> comments) {
        this.comments = comments;
    }

    /**
     * Decodes and caches a local copy of userPhoto; if there is none, returns null and starts a
     * download into imgPhoto.
     */
    public Bitmap getBitmap(ImageView imgPhoto) {
        // Only the first successful decode is kept. Later calls return the cached bitmap directly.
        if (bitmap == null) {
            // The local path comes from UtilFunction.getPathByUrl applied to userPhoto, so the
            // same URL always checks the same file.
            File file = new File(UtilFunction.getPathByUrl(userPhoto));
            if (file.exists()) {
                // The decoded result is cached. If it is null, the next call tries again.
                bitmap = UtilFunction.revitionImageSize(file.getAbsolutePath());
            } else {
                // The download gets a Handler on the main looper, and its target is the ImageView,
                // not this model. So bitmap stays null here, and each later call checks for the
                // file again until it exists.
                HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
                httpDownload.setImageFromUrl(imgPhoto, userPhoto, false);
            }
        }
        return bitmap;
    }
}
