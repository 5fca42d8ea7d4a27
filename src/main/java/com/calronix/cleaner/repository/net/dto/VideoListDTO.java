/*
 * Holds one entry of a video-list response and converts it to Android ContentValues for storage.
 * Values enter through the setters and leave either through the getters or through
 * toContentValues, which copies every field at once.
 */
package com.calronix.cleaner.repository.net.dto;

import android.content.ContentValues;

/**
 * 视频列表
 */

public class VideoListDTO extends BaseDTO {

    /**
     * Page, supportNum, collectNum, viewNum and size are kept as strings even though they name
     * counts or a page, so they are stored as text rather than numbers.
     */
    private String page;
    private String categoryId;
    /**
     * videoId is the only long field; it is put as a long, so a receiving column should hold
     * 64-bit integers.
     */
    private long videoId;
    private String title;
    private String duration;
    private String supportNum;
    private int commentNum;
    private String collectNum;
    private String viewNum;
    private String size;
    private int score;
    private String imageUrl;
    private String videoUrl;

    public VideoListDTO() {
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public String getDuration() {
        return duration;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPage() {
        return page;
    }

    public int getScore() {
        return score;
    }

    public String getSize() {
        return size;
    }

    public String getSupportNum() {
        return supportNum;
    }

    public String getTitle() {
        return title;
    }

    public long getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getViewNum() {
        return viewNum;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSupportNum(String supportNum) {
        this.supportNum = supportNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    /**
     * Builds a new ContentValues on each call with a key equal to each field's name, so target
     * column names must match these strings exactly. A null string field is still put, under its
     * key, as a null value. commentNum and score are put as ints, so an unset object yields 0 for
     * them and for videoId rather than null.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("page", this.page);
        values.put("categoryId", this.categoryId);
        values.put("videoId", this.videoId);
        values.put("title", this.title);
        values.put("duration", this.duration);
        values.put("supportNum", this.supportNum);
        values.put("commentNum", this.commentNum);
        values.put("collectNum", this.collectNum);
        values.put("viewNum", this.viewNum);
        values.put("size", this.size);
        values.put("score", this.score);
        values.put("imageUrl", this.imageUrl);
        values.put("videoUrl", this.videoUrl);
        return values;
    }
}
