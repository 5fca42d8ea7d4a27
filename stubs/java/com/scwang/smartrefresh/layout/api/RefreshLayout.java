// Stand-in for SmartRefreshLayout's RefreshLayout (com.scwang.smartrefresh.layout.api): the layout handed to refresh listeners.
package com.scwang.smartrefresh.layout.api;

/**
 * Declares nothing here, unlike the library's, which declares finishRefresh and the rest.
 */
public interface RefreshLayout {
}
