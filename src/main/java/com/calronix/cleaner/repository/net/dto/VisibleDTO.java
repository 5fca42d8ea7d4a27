/*
 * Carries the tab and url pair that ServiceAPI.visible returns inside a Result, with only getters
 * and setters.
 */
package com.calronix.cleaner.repository.net.dto;

/**
 * 可视化配置
 */

public class VisibleDTO extends BaseDTO {

    private String tab;
    private String url;

    public VisibleDTO() {
    }

    public String getTab() {
        return tab;
    }

    public String getUrl() {
        return url;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
