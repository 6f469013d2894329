/*
 * Declares the operations for replacing a host view with an inflated layout and putting the
 * original back: supply a context, inflate by layout id, show the replacement, restore.
 */
package com.taldelia.duanxuntong.base.ui.view.load;

import android.content.Context;
import android.view.View;

/**
 * @des VaryViewHelper对外接口
 */

public interface IVaryViewHelper {

    /**
     * 获取上下文
     */
    Context getContext();

    /**
     * 获取当前被替换的View
     */
    View getCurrentLayout();

    /**
     * 恢复原始View
     */
    void restoreView();

    /**
     * 显示替换的View
     */
    void showLayout(View view);

    /**
     * 根据layoutId填充layout
     */
    View inflate(int layoutId);

    View getView();
}
