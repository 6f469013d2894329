package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1 (com.scwang.smartrefresh.layout): a footer shown below the
 * content while pulling up and loading more.
 */
public interface RefreshFooter extends RefreshInternal {
}
