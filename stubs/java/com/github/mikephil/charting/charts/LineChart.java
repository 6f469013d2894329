package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): a line chart. The entries are scaled
 * into the view (x from the data's smallest to largest x, y with 10% room above and below) and
 * drawn as a polyline with a circle on each point, the area under it filled when the set asks,
 * then the limit lines of the enabled y axes with their labels, the axes' lines, grid lines and
 * labels (x labels from the x axis' value formatter), the description and the legend. A touch
 * highlights the nearest entry and shows the marker there.
 */
public class LineChart extends BarLineChartBase<LineData> {

    private static final int LABEL_COUNT = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;
    private Entry highlightedEntry;
    private Highlight highlight;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDataChanged() {
        highlightedEntry = null;
        highlight = null;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        if (mData.getEntryCount() == 0) {
            return;
        }
        computeRanges();
        computeContent();

        if (mDrawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawXAxis(canvas);
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        for (ILineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set);
        }
        if (mAxisLeft.isEnabled()) {
            drawLimitLines(canvas, mAxisLeft);
        }
        if (mAxisRight.isEnabled()) {
            drawLimitLines(canvas, mAxisRight);
        }
        if (mDrawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1f));
            paint.setColor(Color.BLACK);
            canvas.drawRect(content, paint);
        }
        drawDescriptionAndLegend(canvas);
        if (mMarker != null && highlightedEntry != null) {
            mMarker.refreshContent(highlightedEntry, highlight);
            mMarker.draw(canvas, pixelX(highlightedEntry.getX()), pixelY(highlightedEntry.getY()));
        }
    }

    private void computeRanges() {
        xMin = mData.getXMin();
        xMax = mData.getXMax();
        if (xMin == xMax) {
            xMin -= 1f;
            xMax += 1f;
        }
        float min = mData.getYMin();
        float max = mData.getYMax();
        if (min == max) {
            min -= 1f;
            max += 1f;
        }
        float space = (max - min) * 0.1f;
        yMin = min - space;
        yMax = max + space;
    }

    private float textHeight(float textSizeDp) {
        textPaint.setTextSize(dp(textSizeDp));
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    private void computeContent() {
        float left = dp(10f);
        float top = dp(10f);
        float right = getWidth() - dp(10f);
        float bottom = getHeight() - dp(10f);
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float labelHeight = textHeight(mXAxis.getTextSize()) + dp(5f);
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom -= labelHeight;
            } else {
                top += labelHeight;
            }
        }
        if (mLegend.isEnabled()) {
            bottom -= textHeight(mLegend.getTextSize()) + dp(5f);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            left += widestLabel(mAxisLeft) + dp(5f);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
            right -= widestLabel(mAxisRight) + dp(5f);
        }
        content.set(left, top, right, bottom);
    }

    private float widestLabel(YAxis axis) {
        textPaint.setTextSize(dp(axis.getTextSize()));
        float widest = 0f;
        for (float value : axisValues(yMin, yMax, axis.getGranularity())) {
            widest = Math.max(widest, textPaint.measureText(axis.getValueFormatter().getAxisLabel(value, axis)));
        }
        return widest;
    }

    private float pixelX(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float pixelY(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    /** Label values between min and max at a round step (1, 2 or 5 times a power of ten), no finer than the granularity. */
    private static List<Float> axisValues(float min, float max, float granularity) {
        List<Float> values = new ArrayList<>();
        double interval = (max - min) / (LABEL_COUNT - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(interval)));
        double normalized = interval / magnitude;
        interval = (normalized <= 1 ? 1 : normalized <= 2 ? 2 : normalized <= 5 ? 5 : 10) * magnitude;
        if (interval < granularity) {
            interval = granularity;
        }
        for (double v = Math.ceil(min / interval) * interval; v <= max + interval * 1e-6; v += interval) {
            values.add((float) v);
        }
        return values;
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? content.bottom : content.top;
        List<Float> values = axisValues(xMin, xMax, mXAxis.getGranularity());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1f));
        paint.setColor(Color.GRAY);
        if (mXAxis.isDrawGridLinesEnabled()) {
            for (float value : values) {
                canvas.drawLine(pixelX(value), content.top, pixelX(value), content.bottom, paint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, axisY, content.right, axisY, paint);
        }
        if (!mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        textPaint.setTextSize(dp(mXAxis.getTextSize()));
        textPaint.setColor(mXAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = bottom ? axisY + dp(5f) - metrics.ascent : axisY - dp(5f) - metrics.descent;
        for (int i = 0; i < values.size(); i++) {
            String label = mXAxis.getValueFormatter().getAxisLabel(values.get(i), mXAxis);
            float x = pixelX(values.get(i));
            if (mXAxis.isAvoidFirstLastClippingEnabled() && (i == 0 || i == values.size() - 1)) {
                float half = textPaint.measureText(label) / 2f;
                x = Math.max(half, Math.min(x, getWidth() - half));
            }
            canvas.drawText(label, x, baseline, textPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        List<Float> values = axisValues(yMin, yMax, axis.getGranularity());
        float axisX = left ? content.left : content.right;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1f));
        paint.setColor(Color.GRAY);
        if (axis.isDrawGridLinesEnabled()) {
            for (float value : values) {
                canvas.drawLine(content.left, pixelY(value), content.right, pixelY(value), paint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            canvas.drawLine(axisX, content.top, axisX, content.bottom, paint);
        }
        if (!axis.isDrawLabelsEnabled()) {
            return;
        }
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? axisX - dp(5f) : axisX + dp(5f);
        for (float value : values) {
            canvas.drawText(axis.getValueFormatter().getAxisLabel(value, axis), x,
                    pixelY(value) + textHeight(axis.getTextSize()) / 3f, textPaint);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int count = (int) Math.ceil(set.getEntryCount() * mPhaseX);
        if (count == 0) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            if (i == 0) {
                line.moveTo(pixelX(e.getX()), pixelY(e.getY()));
            } else {
                line.lineTo(pixelX(e.getX()), pixelY(e.getY()));
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            // The fill always closes along the bottom edge of the content area, whatever the
            // values. MPAndroidChart's default fill formatter closes it at zero instead when the
            // set has values both above and below zero.
            fill.lineTo(pixelX(set.getEntryForIndex(count - 1).getX()), content.bottom);
            fill.lineTo(pixelX(set.getEntryForIndex(0).getX()), content.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int saveId = canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                drawable.draw(canvas);
                canvas.restoreToCount(saveId);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                // The fill uses the line's color at a fixed alpha of 85. MPAndroidChart fills with
                // the set's own fill color and fill alpha, and only the alpha defaults to 85.
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor());
        canvas.drawPath(line, paint);

        textPaint.setTextSize(dp(9f));
        textPaint.setColor(set.getColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = pixelX(e.getX());
            float y = pixelY(e.getY());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            // Every entry gets a 4 dp circle, with a 2 dp white hole when holes are on, whatever
            // else the set says. MPAndroidChart draws circles only when the set has them enabled,
            // and takes their size from the set's circle radius and hole radius and the hole's
            // color from the set.
            canvas.drawCircle(x, y, dp(4f), paint);
            if (set.isDrawCircleHoleEnabled()) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, dp(2f), paint);
            }
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(String.valueOf(e.getY()), x, y - dp(6f), textPaint);
            }
        }
    }

    private void drawLimitLines(Canvas canvas, AxisBase axis) {
        for (LimitLine limitLine : axis.getLimitLines()) {
            if (!limitLine.isEnabled()) {
                continue;
            }
            float y = pixelY(limitLine.getLimit());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(limitLine.getLineWidth()));
            paint.setColor(limitLine.getLineColor());
            canvas.drawLine(content.left, y, content.right, y, paint);

            String label = limitLine.getLabel();
            if (label == null || label.isEmpty()) {
                continue;
            }
            textPaint.setTextSize(dp(limitLine.getTextSize()));
            textPaint.setColor(limitLine.getTextColor());
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float gap = dp(4f);
            LimitLine.LimitLabelPosition position = limitLine.getLabelPosition();
            boolean leftSide = position == LimitLine.LimitLabelPosition.LEFT_TOP
                    || position == LimitLine.LimitLabelPosition.LEFT_BOTTOM;
            boolean topSide = position == LimitLine.LimitLabelPosition.LEFT_TOP
                    || position == LimitLine.LimitLabelPosition.RIGHT_TOP;
            textPaint.setTextAlign(leftSide ? Paint.Align.LEFT : Paint.Align.RIGHT);
            float x = leftSide ? content.left + gap : content.right - gap;
            float baseline = topSide ? y - gap - metrics.descent : y + gap - metrics.ascent;
            canvas.drawText(label, x, baseline, textPaint);
        }
    }

    private void drawDescriptionAndLegend(Canvas canvas) {
        if (mDescription.isEnabled() && mDescription.getText() != null && !mDescription.getText().isEmpty()) {
            textPaint.setTextSize(dp(mDescription.getTextSize()));
            textPaint.setColor(mDescription.getTextColor());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - dp(10f), getHeight() - dp(10f), textPaint);
        }
        if (mLegend.isEnabled()) {
            textPaint.setTextSize(dp(mLegend.getTextSize()));
            textPaint.setColor(mLegend.getTextColor());
            textPaint.setTextAlign(Paint.Align.LEFT);
            float size = dp(8f);
            float x = dp(10f);
            float baseline = getHeight() - dp(10f);
            paint.setStyle(Paint.Style.FILL);
            for (ILineDataSet set : mData.getDataSets()) {
                String label = set.getLabel();
                if (label == null || label.isEmpty()) {
                    continue;
                }
                paint.setColor(set.getColor());
                canvas.drawRect(x, baseline - size, x + size, baseline, paint);
                x += size + dp(4f);
                canvas.drawText(label, x, baseline, textPaint);
                x += textPaint.measureText(label) + dp(10f);
            }
        }
    }

    /** A touch highlights the entry nearest to it along x; with drag enabled the highlight follows the finger. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled() || mData == null || mData.getEntryCount() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        // The highlight moves on every down, and with drag on on every move, and only new or
        // cleared data removes it. In MPAndroidChart a plain tap highlights when the finger lifts,
        // and tapping the highlighted entry again clears the highlight.
        if (action == MotionEvent.ACTION_DOWN || (action == MotionEvent.ACTION_MOVE && mDragEnabled)) {
            if (mDragEnabled && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            highlightNearest(event.getX());
            invalidate();
        }
        return true;
    }

    private void highlightNearest(float touchX) {
        float best = Float.MAX_VALUE;
        List<ILineDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            ILineDataSet set = sets.get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float distance = Math.abs(pixelX(e.getX()) - touchX);
                if (distance < best) {
                    best = distance;
                    highlightedEntry = e;
                    highlight = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
    }
}
