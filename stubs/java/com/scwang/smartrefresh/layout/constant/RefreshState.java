package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for SmartRefreshLayout 1 (com.scwang.smartrefresh.layout): the states the layout goes
 * through. Pull down: None, PullDownToRefresh, ReleaseToRefresh (past the header height),
 * RefreshReleased, Refreshing, RefreshFinish, None; a release short of the header height gives
 * PullDownCanceled, None. Pull up likewise with the load states.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    PullDownCanceled,
    PullUpCanceled,
    ReleaseToRefresh,
    ReleaseToLoad,
    RefreshReleased,
    LoadReleased,
    Refreshing,
    Loading,
    RefreshFinish,
    LoadFinish
}
