package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1 (com.scwang.smartrefresh.layout): a header shown above the
 * content while pulling down and refreshing.
 */
public interface RefreshHeader extends RefreshInternal {
}
