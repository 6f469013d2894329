/*
 * Draws bar, ticks, labels and thumb from the setters' values and takes a height that fits the
 * tallest label, the gap and the larger of thumb and tick. thumbX below 0 puts the thumb on
 * thumbIndex's tick; touches set thumbX to the finger clamped to the bar, and release either
 * animates thumbX to the nearest tick or resets it to -1. Setters only store values.
 */
package com.taldelia.duanxuntong.ui.view.sliderbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Font-size slider: a horizontal bar with tickCount ticks, a label above the first ("A"), the
 * second ("标准") and the last ("A", larger) tick, and a round thumb. Tapping or dragging moves the
 * thumb; on release it settles on the nearest tick and onIndexChanged reports that tick's index.
 * Configure with the setters, then call applay().
 */
public class FontSliderBar extends View {

    private static final String LABEL_SMALL = "A";
    private static final String LABEL_STANDARD = "标准";
    private static final String LABEL_LARGE = "A";
    //最后一个刻度上文字的放大倍数
    private static final float LARGE_LABEL_SCALE = 1.5f;

    /**
     * With 1 the single tick sits at the bar's left end and index 0 is the only value; 0 or less
     * draws no ticks.
     */
    private int tickCount = 4;
    /**
     * Sizes here are raw pixels, not dp, so they look smaller on denser screens.
     */
    private int tickHeight = 30;
    private int barColor = 0xFFCCCCCC;
    private int textColor = 0xFF333333;
    private int textPadding = 20;
    private int textSize = 30;
    private int thumbRadius = 24;
    private int thumbColorNormal = 0xFFFFFFFF;
    private int thumbColorPressed = 0xFFFFFFFF;
    private int thumbIndex = 0;
    private boolean animation = true;
    private OnSliderBarChangeListener listener;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Outlines the thumb so a thumb coloured like the background stays visible.
     */
    private final Paint thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //滑块圆心的横坐标，-1 表示按 thumbIndex 计算
    private float thumbX = -1;
    private boolean pressed;
    /**
     * Kept so a new touch can cancel a settle animation still running, which would otherwise keep
     * overwriting thumbX under the finger.
     */
    private ValueAnimator animator;

    public FontSliderBar(Context context) {
        this(context, null);
    }

    public FontSliderBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontSliderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barPaint.setStrokeWidth(2);
        textPaint.setTextAlign(Paint.Align.CENTER);
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setStrokeWidth(1);
        thumbStrokePaint.setColor(0x33000000);
    }

    public FontSliderBar setTickCount(int tickCount) {
        this.tickCount = tickCount;
        return this;
    }

    public FontSliderBar setTickHeight(int tickHeight) {
        this.tickHeight = tickHeight;
        return this;
    }

    public FontSliderBar setBarColor(int barColor) {
        this.barColor = barColor;
        return this;
    }

    public FontSliderBar setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public FontSliderBar setTextPadding(int textPadding) {
        this.textPadding = textPadding;
        return this;
    }

    public FontSliderBar setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public FontSliderBar setThumbRadius(int thumbRadius) {
        this.thumbRadius = thumbRadius;
        return this;
    }

    public FontSliderBar setThumbColorNormal(int thumbColorNormal) {
        this.thumbColorNormal = thumbColorNormal;
        return this;
    }

    public FontSliderBar setThumbColorPressed(int thumbColorPressed) {
        this.thumbColorPressed = thumbColorPressed;
        return this;
    }

    public FontSliderBar setOnSliderBarChangeListener(OnSliderBarChangeListener listener) {
        this.listener = listener;
        return this;
    }

    public FontSliderBar setThumbIndex(int thumbIndex) {
        // Clamps against the current tickCount, so set that first. Example: tickCount 4 and
        // setThumbIndex(7) gives 3.
        this.thumbIndex = Math.max(0, Math.min(thumbIndex, tickCount - 1));
        this.thumbX = -1;
        return this;
    }

    /**
     * Whether the thumb glides to the nearest tick on release (true) or jumps there (false).
     */
    public FontSliderBar withAnimation(boolean animation) {
        this.animation = animation;
        return this;
    }

    /**
     * Applies the settings, redraws, and reports the current index once so the listener can show
     * the starting step.
     */
    public void applay() {
        // Clamps again because tickCount may have been set after setThumbIndex. Example: index 3
        // chosen while tickCount was 4, then tickCount 3 gives 2.
        thumbIndex = Math.max(0, Math.min(thumbIndex, tickCount - 1));
        barPaint.setColor(barColor);
        textPaint.setColor(textColor);
        requestLayout();
        invalidate();
        if (listener != null) {
            listener.onIndexChanged(this, thumbIndex);
        }
    }

    // The tallest label sits above the ticks.
    private float labelHeight() {
        // Measured at the large label's size and leaves that size on textPaint; onDraw sets the
        // size again before each label.
        textPaint.setTextSize(textSize * LARGE_LABEL_SCALE);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float barY() {
        // Labels, the gap, then half of whichever is taller, tick or thumb. Example with defaults:
        // padding + label height + 20 + 24, since radius 24 beats half tick 15.
        return getPaddingTop() + labelHeight() + textPadding + Math.max(tickHeight / 2f, thumbRadius);
    }

    private float barLeft() {
        // Inset by thumbRadius at both ends so the thumb on the first or last tick stays inside
        // the view.
        return getPaddingLeft() + thumbRadius;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float tickX(int index) {
        if (tickCount <= 1) {
            return barLeft();
        }
        // Even spacing. Example: left 24, right 624, 4 ticks gives 24, 224, 424, 624.
        return barLeft() + (barRight() - barLeft()) * index / (tickCount - 1);
    }

    private int nearestIndex(float x) {
        if (tickCount <= 1) {
            return 0;
        }
        float step = (barRight() - barLeft()) / (tickCount - 1);
        // Example: left 24, step 200, x 330 gives 1.53, rounding to index 2; the clamp guards
        // rounding past the ends.
        int index = Math.round((x - barLeft()) / step);
        return Math.max(0, Math.min(index, tickCount - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding, tallest label, gap and the full height of the taller of tick or thumb, rounded
        // up; with defaults that part is 20 + 48. Width follows the parent.
        int height = (int) Math.ceil(getPaddingTop() + labelHeight() + textPadding
                + 2 * Math.max(tickHeight / 2f, thumbRadius) + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barY = barY();
        canvas.drawLine(barLeft(), barY, barRight(), barY, barPaint);

        float labelBottom = barY - Math.max(tickHeight / 2f, thumbRadius) - textPadding;
        for (int i = 0; i < tickCount; i++) {
            float x = tickX(i);
            canvas.drawLine(x, barY - tickHeight / 2f, x, barY + tickHeight / 2f, barPaint);
            String label = null;
            float size = textSize;
            // Index 0 is tested first and the last index next, so with two ticks no standard label
            // appears and with one tick only the small label shows.
            if (i == 0) {
                label = LABEL_SMALL;
            } else if (i == tickCount - 1) {
                label = LABEL_LARGE;
                size = textSize * LARGE_LABEL_SCALE;
            } else if (i == 1) {
                label = LABEL_STANDARD;
            }
            if (label != null) {
                textPaint.setTextSize(size);
                // Subtracting descent puts each label's lowest point on labelBottom, so small and
                // large labels share a bottom line.
                canvas.drawText(label, x, labelBottom - textPaint.getFontMetrics().descent, textPaint);
            }
        }

        float cx = thumbX < 0 ? tickX(thumbIndex) : thumbX;
        thumbPaint.setColor(pressed ? thumbColorPressed : thumbColorNormal);
        canvas.drawCircle(cx, barY, thumbRadius, thumbPaint);
        canvas.drawCircle(cx, barY, thumbRadius, thumbStrokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Clamped so the thumb cannot be dragged past the end ticks; the same x picks the tick on
        // release.
        float x = Math.max(barLeft(), Math.min(event.getX(), barRight()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                pressed = true;
                // Keeps a scrolling parent from taking the drag away while the thumb is pressed.
                getParent().requestDisallowInterceptTouchEvent(true);
                thumbX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                thumbX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                // Uses the release position, so a tap without a drag also jumps to the tick
                // nearest the tap.
                moveToIndex(nearestIndex(x));
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A cancel still settles the thumb but fires no click.
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    // Settles the thumb on the tick and reports the index.
    private void moveToIndex(int index) {
        thumbIndex = index;
        float target = tickX(index);
        // Animating needs a start point in thumbX; without one the thumb is placed on the tick
        // directly.
        if (animation && thumbX >= 0) {
            animator = ValueAnimator.ofFloat(thumbX, target);
            animator.setDuration(150);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The last value equals the tick position, so after the animation thumbX stays
                    // set at the tick rather than returning to -1.
                    thumbX = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            thumbX = -1;
            invalidate();
        }
        // Reported on every release, also when the index did not change.
        if (listener != null) {
            listener.onIndexChanged(this, index);
        }
    }

    public interface OnSliderBarChangeListener {
        void onIndexChanged(FontSliderBar rangeBar, int index);
    }
}
