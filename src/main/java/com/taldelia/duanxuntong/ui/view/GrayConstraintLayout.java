/*
 * ConstraintLayout that, whenever UserCache reports gray mode, draws itself and its children
 * through a zero-saturation paint so the whole subtree appears in grayscale. The filter is built
 * once in the constructor, but the flag is read on every draw, so switching modes affects the next
 * redraw without recreating the view.
 */
package com.taldelia.duanxuntong.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.taldelia.duanxuntong.cache.UserCache;

/**
 * 开启灰色模式时以灰度绘制的ConstraintLayout
 */
public class GrayConstraintLayout extends ConstraintLayout {

    private Paint mPaint = new Paint();


    public GrayConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        mPaint.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    @Override
    public void draw(Canvas canvas) {
        // 通过saveLayer/restore 将其间的绘图内容绘制到一个离屏缓存区，再用带灰度滤镜的mPaint合成到画布上
        if (UserCache.getInstance().isGray()) {
            canvas.saveLayer(null, mPaint, Canvas.ALL_SAVE_FLAG);
        }
        super.draw(canvas);
        if (UserCache.getInstance().isGray()) {
            canvas.restore();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (UserCache.getInstance().isGray()) {
            // When the framework skips draw for a layout with nothing of its own to paint, it
            // calls dispatchDraw directly, so wrapping it here keeps the children gray in that
            // case too.
            canvas.saveLayer(null, mPaint, Canvas.ALL_SAVE_FLAG);
        }
        super.dispatchDraw(canvas);
        if (UserCache.getInstance().isGray()) {
            canvas.restore();
        }
    }
}
