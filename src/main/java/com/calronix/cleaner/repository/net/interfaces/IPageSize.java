/*
 * Contract for request parameters that carry a page number and page size.
 */
package com.calronix.cleaner.repository.net.interfaces;

/**
 * 支持分页
 */

public interface IPageSize {

    public int getPage();

    public int getPageSize();

    public void setPage(int page);

    public void setPageSize(int pageSize);
}
