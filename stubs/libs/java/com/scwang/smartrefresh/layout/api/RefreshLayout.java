// Working replacement of SmartRefreshLayout 1.x's RefreshLayout for this app: the type its refresh
// and load-more listeners receive.
package com.scwang.smartrefresh.layout.api;

/**
 * Declares only the two finish calls, and they return void; the library's RefreshLayout has many
 * more methods, and its finish calls return the layout for chaining.
 */
public interface RefreshLayout {

    void finishRefresh();

    void finishLoadMore();
}
