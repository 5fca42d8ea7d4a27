/*
 * Holds the request fields for fetching one page of videos in a category. Paging state lives only
 * in the string pageNum: setPage and setPageNum write it, getPage and getPageNum read it, so both
 * styles of access see the same value. The page size is fixed rather than stored.
 */
package com.calronix.cleaner.repository.net.params;

import com.calronix.cleaner.repository.net.interfaces.IPageSize;

/**
 * 视频列表对应数据参数
 */

public class VideoListParam extends BaseParam implements IPageSize {

    /**
     * This host is separate from ServiceAPI.BASE_URL and is only exposed through getHost.
     */
    private static final String host = "http://localhost:8080";

    public static String getHost() {
        return host;
    }

    /**
     * The fields are public as well as exposed through getters and setters, so writing either way
     * changes the same state.
     */
    public String appKey;
    public String appVersion;
    public String source;
    public String uuid;
    public String categoryId;
    public String tstamp;
    public String sign;
    public String pageNum;

    public VideoListParam() {
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public int getPage() {
        // Parses pageNum on each call, e.g. "3" gives 3. A null or non-numeric pageNum makes
        // Integer.valueOf throw NumberFormatException, so setPage or setPageNum must run first.
        return Integer.valueOf(pageNum);
    }

    @Override
    public int getPageSize() {
        // Always 10, whatever was passed to setPageSize.
        return 10;
    }

    public String getPageNum() {
        return pageNum;
    }

    public String getSign() {
        return sign;
    }

    public String getSource() {
        return source;
    }

    public String getTstamp() {
        return tstamp;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void setPage(int page) {
        // Stores the page as its decimal string, e.g. setPage(2) leaves pageNum as "2", which
        // getPage parses back.
        pageNum = page + "";
    }

    @Override
    public void setPageSize(int pageSize) {

    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTstamp(String tstamp) {
        this.tstamp = tstamp;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
