package com.calronix.cleaner.repository.net.dto;

/**
 * 视频分类
 */
public class CategoryDTO extends BaseDTO {
    private String categoryId;
    private String name;

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }
}
