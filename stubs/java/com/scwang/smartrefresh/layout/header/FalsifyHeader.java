package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * Stand-in for SmartRefreshLayout 1 (com.scwang.smartrefresh.layout): an empty header. The pull
 * still starts a refresh (its listener is called), but the header ends it at once, so nothing
 * stays on screen and no finishRefresh() call is needed.
 */
public class FalsifyHeader extends InternalAbstract implements RefreshHeader {

    public FalsifyHeader(Context context) {
        super(context);
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        refreshLayout.finishRefresh();
    }
}
