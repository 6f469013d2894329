package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Stand-in for XPopup (com.lxj.xpopup): callbacks a popup makes to whoever built it.
 */
public interface XPopupCallback {

    /** Called first in dismiss(), while the popup is still on screen. */
    void beforeDismiss(BasePopupView popupView);

    /** Called on the back key; true consumes it, false lets the popup dismiss. */
    boolean onBackPressed(BasePopupView popupView);
}
