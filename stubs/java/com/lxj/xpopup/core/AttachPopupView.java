package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Stand-in for XPopup (com.lxj.xpopup): a popup shown next to the view given to
 * XPopup.Builder.atView, above or below it by popupPosition, moved right by offsetX (the
 * placement is done by BasePopupView when its window lays out).
 */
public abstract class AttachPopupView extends BasePopupView {

    public AttachPopupView(@NonNull Context context) {
        super(context);
    }
}
