package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1 (com.scwang.smartrefresh.layout): the layout's side handed to
 * a header or footer in onInitialized.
 */
public interface RefreshKernel {

    /**
     * The layout fills the area its header (or footer) uncovers with this colour (0 draws
     * nothing).
     */
    RefreshKernel requestDrawBackgroundFor(RefreshInternal internal, int backgroundColor);
}
