package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): a data set drawn as a line, with its
 * width (dp) and the drawable that fills the area under it when filling is on.
 */
public abstract class LineRadarDataSet<T extends Entry> extends DataSet<T> {

    private float lineWidth = 2.5f;
    private boolean drawFilled;
    private Drawable fillDrawable;

    public LineRadarDataSet(List<T> entries, String label) {
        super(entries, label);
    }

    public void setLineWidth(float width) {
        // Stored as given; the library clamps the width to 0–10 dp and stores it in pixels.
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    public Drawable getFillDrawable() {
        return fillDrawable;
    }
}
