package com.lxj.xpopup.interfaces;

/**
 * Stand-in for XPopup (com.lxj.xpopup): the cancel button of a ConfirmPopupView was pressed.
 */
public interface OnCancelListener {
    void onCancel();
}
