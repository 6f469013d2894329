/*
 * TabLayout drawn in grayscale while UserCache reports gray mode: draw routes everything the view
 * and its children paint through an offscreen layer whose paint removes all saturation.
 */
package com.taldelia.duanxuntong.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;
import com.taldelia.duanxuntong.cache.UserCache;

/**
 * 开启灰色模式时以灰度绘制的TabLayout
 */
public class GrayTabLayout extends TabLayout {

    private Paint mPaint = new Paint();


    public GrayTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Saturation 0 maps each colour to a gray of matching brightness.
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



}
