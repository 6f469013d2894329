/*
 * Keeps one lazily created instance that loads two Antonio typefaces from app assets on first use
 * and maps integer flags to them; handleTablayoutFont applies the chosen typeface to every tab
 * label of a TabLayout by walking its child views.
 */
package com.taldelia.duanxuntong.cache;

import android.graphics.Typeface;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.tabs.TabLayout;
import com.taldelia.duanxuntong.InitApplication;

public class FontManager {
    public static final int DEFAULT_FONT = 0;
    public static final int AntonioRegular_FONT = 1;
    public static final int AntonioBold_FONT = 2;
    private static FontManager singleton;
    private Typeface AntonioBold;
    private Typeface AntonioRegular;

    private FontManager() {
        init();
    }

    private void init() {
        AntonioBold = Typeface.createFromAsset(InitApplication.getInitApplication().getAssets(), "font/antonio_bold.ttf");
        AntonioRegular = Typeface.createFromAsset(InitApplication.getInitApplication().getAssets(), "font/Antonio-Regular.ttf");
    }

    public static synchronized FontManager getInstance() {
        if (singleton == null) {
            singleton = new FontManager();
        }
        return singleton;
    }

    /**
     * Flag 1 gives the regular face and 2 the bold one; 0 and any other value, e.g. 7, give null.
     */
    public Typeface getFontType(int fontFlag) {
        if (fontFlag == DEFAULT_FONT) {
            return null;
        } else if (fontFlag == AntonioRegular_FONT) {
            return AntonioRegular;
        } else if (fontFlag == AntonioBold_FONT) {
            return AntonioBold;
        }
        return null;
    }


    public void handleTablayoutFont(int fontType, TabLayout mTabLayout) {
        // Negative flags return early; other unknown flags still pass null to setTypeface.
        if (fontType < 0) return;
        try {

            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                // Relies on the TabLayout's first child holding one view per tab whose second
                // child is an AppCompatTextView; a different structure throws, is caught below,
                // and leaves the tabs processed so far already changed.
                AppCompatTextView tabTextView = (AppCompatTextView) ((ViewGroup) ((ViewGroup) mTabLayout.getChildAt(0)).getChildAt(i)).getChildAt(1);
                tabTextView.setTypeface(getInstance().getFontType(fontType));//传入字体样式
                tabTextView.setIncludeFontPadding(false);//解决顶部和底部 字体出行空隙问题

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
