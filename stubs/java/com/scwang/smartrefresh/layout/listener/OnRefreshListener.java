package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout 1 (com.scwang.smartrefresh.layout): called when a refresh
 * starts; the caller ends it with finishRefresh().
 */
public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
