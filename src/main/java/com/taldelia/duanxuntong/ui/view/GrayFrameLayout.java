/*
 * FrameLayout that draws its whole subtree in grayscale while UserCache reports gray mode, by
 * drawing into an offscreen layer whose paint removes saturation. The paint is built once; the
 * flag is read each time the view draws, so a mode change shows on the next redraw.
 */
package com.taldelia.duanxuntong.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taldelia.duanxuntong.cache.UserCache;

/**
 * 开启灰色模式时以灰度绘制的FrameLayout
 */
public class GrayFrameLayout extends FrameLayout {

    private Paint mPaint = new Paint();


    public GrayFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        ColorMatrix cm = new ColorMatrix();
        //将矩阵的饱和度设置为0可获得灰度渲染的图像。
        // 使用0到1之间的值可以控制饱和度。
        //完全饱和度为1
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
        // restore pops the layer saved above, so the filtered children reach the real canvas only
        // after all of them have drawn.
        if (UserCache.getInstance().isGray()) {
            canvas.saveLayer(null, mPaint, Canvas.ALL_SAVE_FLAG);
        }
        super.dispatchDraw(canvas);
        if (UserCache.getInstance().isGray()) {
            canvas.restore();
        }
    }


}
