package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * Stand-in for SmartRefreshLayout 1 (com.scwang.smartrefresh.layout): an empty footer. The pull
 * still starts a load-more (its listener is called), but the footer ends it at once, so nothing
 * stays on screen and no finishLoadMore() call is needed.
 */
public class FalsifyFooter extends InternalAbstract implements RefreshFooter {

    public FalsifyFooter(Context context) {
        super(context);
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        refreshLayout.finishLoadMore();
    }
}
