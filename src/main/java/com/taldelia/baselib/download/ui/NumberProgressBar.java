/*
 * Draws the bar in three pieces along its vertical centre: a reached rectangle, then the
 * percentage text, then an unreached rectangle running from after the text to the right padding.
 * Bar heights, the gap beside the text and the 10sp text size are fixed in the constructor. The
 * setters change colours, max and progress and then call invalidate, so onDraw recomputes every
 * position from the current fields. setProgress also reports the clamped value to an optional
 * listener.
 */
package com.taldelia.baselib.download.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.taldelia.baselib.download.callback.OnProgressBarListener;

/**
 * A horizontal progress bar with its percentage written in the bar: the reached part on the left,
 * then the text "NN%", then the unreached part.
 */
public class NumberProgressBar extends View {

    private int max = 100;
    private int progress = 0;

    private int reachedBarColor = Color.rgb(66, 145, 241);
    private int unreachedBarColor = Color.rgb(204, 204, 204);
    private int progressTextColor = Color.rgb(66, 145, 241);

    /**
     * The heights and the gap are converted from dp once, with this view's display metrics.
     */
    private final float reachedBarHeight;
    private final float unreachedBarHeight;
    private final float textOffset;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnProgressBarListener onProgressBarListener;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        reachedBarHeight = dp(1.5f);
        unreachedBarHeight = dp(1.0f);
        textOffset = dp(3.0f);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is the taller of the text and the bars, plus vertical padding; a 13.5
        // px text line gives 14 plus padding. resolveSize fits that height to the parent's spec,
        // and the width takes the default size.
        float textHeight = textPaint.descent() - textPaint.ascent();
        int wanted = (int) Math.ceil(Math.max(textHeight, Math.max(reachedBarHeight, unreachedBarHeight)))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2.0f;

        // The percentage is an integer rounded down, e.g. progress 37 of max 200 gives 18%.
        String text = (max > 0 ? progress * 100 / max : 0) + "%";
        float textWidth = textPaint.measureText(text);
        // This is the room left for both bar parts after the text and a gap on each side of it.
        float barWidth = right - left - textWidth - 2 * textOffset;
        // Example: 300 px between the paddings, 30 px of text and a 9 px gap give a barWidth of
        // 252, so at 50 of 100 the reached part ends 126 px from the left; a negative barWidth
        // counts as zero.
        float reachedEnd = left + Math.max(0, barWidth) * (max > 0 ? (float) progress / max : 0);

        // At zero progress no reached rectangle is drawn.
        if (reachedEnd > left) {
            reachedPaint.setColor(reachedBarColor);
            canvas.drawRect(left, centerY - reachedBarHeight / 2, reachedEnd, centerY + reachedBarHeight / 2, reachedPaint);
        }

        // At zero progress the text starts at the left edge, with no gap before it.
        float textStart = progress > 0 ? reachedEnd + textOffset : left;
        textPaint.setColor(progressTextColor);
        // ascent is negative, so subtracting half of descent plus ascent centres the text's height
        // on centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);

        float unreachedStart = textStart + textWidth + textOffset;
        // When the text reaches the right edge, no unreached rectangle is drawn.
        if (unreachedStart < right) {
            unreachedPaint.setColor(unreachedBarColor);
            canvas.drawRect(unreachedStart, centerY - unreachedBarHeight / 2, right, centerY + unreachedBarHeight / 2, unreachedPaint);
        }
    }

    public void setReachedBarColor(int color) {
        this.reachedBarColor = color;
        invalidate();
    }

    public void setProgressTextColor(int color) {
        this.progressTextColor = color;
        invalidate();
    }

    public void setMax(int max) {
        // A zero or negative max is ignored, so the percentage never divides by zero.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    /**
     * @param progress 0..max; larger values are shown as max
     */
    public void setProgress(int progress) {
        // The value is clamped to 0..max, e.g. -5 gives 0 and 150 with max 100 gives 100; the
        // listener then gets the clamped value, even when it did not change.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
        if (onProgressBarListener != null) {
            onProgressBarListener.onProgressChange(this.progress, max);
        }
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        // Only one listener is kept, and null removes it.
        this.onProgressBarListener = listener;
    }
}
