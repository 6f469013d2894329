/*
 * Replaces the typeface from XML or style with one from FontManager, picking the bold variant when
 * the inflated typeface is bold; the choice is made once, in the constructor, and later
 * setTypeface calls are not remapped.
 */
package com.taldelia.duanxuntong.ui.view.fontview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.taldelia.duanxuntong.cache.FontManager;

/**
 * TextView for numbers (prices, dates, times) in the Antonio typeface: Antonio Bold when the XML
 * asks for a bold text style, Antonio Regular otherwise.
 */
public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // isInEditMode is true in the IDE layout preview; there the XML typeface is kept and
        // FontManager is not touched.
        if (!isInEditMode()) {
            Typeface typeface = getTypeface();
            // A null typeface counts as not bold.
            int fontFlag = typeface != null && typeface.isBold() ? FontManager.AntonioBold_FONT : FontManager.AntonioRegular_FONT;
            setTypeface(FontManager.getInstance().getFontType(fontFlag));
            setIncludeFontPadding(false);//与 FontManager 处理 Tab 字体一致，去掉顶部和底部的空隙
        }
    }
}
