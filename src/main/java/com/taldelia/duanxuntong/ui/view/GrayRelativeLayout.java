/*
 * RelativeLayout that draws its subtree in grayscale while UserCache reports gray mode, using an
 * offscreen layer composited through a zero-saturation paint. Both constructors end in the
 * three-argument one, so the paint is set up in one place, and the flag is read on every draw so
 * mode changes take effect on the next redraw.
 */
package com.taldelia.duanxuntong.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.taldelia.duanxuntong.cache.UserCache;

/**
 * 开启灰色模式时以灰度绘制的RelativeLayout
 */
public class GrayRelativeLayout extends RelativeLayout {

    private Paint mPaint = new Paint();


    public GrayRelativeLayout(Context context, AttributeSet attrs) {
        // Delegates with defStyleAttr 0, so the colour filter is set up only in the constructor
        // below.
        this(context, attrs, 0);
    }

    public GrayRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        mPaint.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    @Override
    public void draw(Canvas canvas) {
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
            canvas.saveLayer(null, mPaint, Canvas.ALL_SAVE_FLAG);
        }
        super.dispatchDraw(canvas);
        if (UserCache.getInstance().isGray()) {
            canvas.restore();
        }
    }


}
