package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

/**
 * Stand-in for SmartRefreshLayout 1 (com.scwang.smartrefresh.layout): what the layout calls on its
 * header and footer. onInitialized once its height is known; onMoving whenever the pull offset
 * changes (isDragging while the finger is down); onReleased when a pull past its height is let go;
 * onStartAnimator once the refresh or load-more has started; onFinish when it is finished,
 * returning how many milliseconds to wait before the layout springs back.
 */
public interface RefreshInternal extends OnStateChangedListener {

    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);

    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    int onFinish(RefreshLayout refreshLayout, boolean success);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();
}
