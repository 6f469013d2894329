/*
 * Builds its two children in code: a 24dp square icon and an 11sp label 2dp below it, centred in a
 * vertical LinearLayout. The label colour comes from a ColorStateList keyed on state_selected, and
 * both setters return the view so a tab can be set up in one chained call.
 */
package com.taldelia.duanxuntong.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taldelia.duanxuntong.R;

/**
 * Bottom tab of the main screen: an icon above a label. The tab's selected state reaches both
 * children, so the icon's state selector and the label colour follow the selection.
 */
public class MainTabView extends LinearLayout {

    private final ImageView ivIcon;
    private final TextView tvText;

    public MainTabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // Converts 24dp to pixels for the current density; for example 24dp is 72px at density
        // 3.0.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        ivIcon = new ImageView(context);
        addView(ivIcon, new LayoutParams(iconSize, iconSize));

        tvText = new TextView(context);
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tvText.setGravity(Gravity.CENTER);
        // The selected entry comes first because a ColorStateList uses the first matching state
        // set; the empty set matches every state and so must be last.
        tvText.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{ContextCompat.getColor(context, R.color.brand_color),
                        ContextCompat.getColor(context, R.color.text_color_unselected)}));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        addView(tvText, textParams);
    }

    public MainTabView setIconRecource(int drawableRes) {
        ivIcon.setImageResource(drawableRes);
        return this;
    }

    public MainTabView setText(int stringRes) {
        tvText.setText(stringRes);
        return this;
    }
}
