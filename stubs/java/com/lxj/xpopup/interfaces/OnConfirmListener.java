package com.lxj.xpopup.interfaces;

/**
 * Stand-in for XPopup (com.lxj.xpopup): the confirm button of a ConfirmPopupView was pressed.
 */
public interface OnConfirmListener {
    void onConfirm();
}
