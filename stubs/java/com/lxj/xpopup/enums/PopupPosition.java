package com.lxj.xpopup.enums;

/**
 * Stand-in for XPopup (com.lxj.xpopup): where an attached popup sits relative to its atView.
 */
public enum PopupPosition {
    /**
     * XPopup's own enum also has Left and Right, which this stub does not have.
     */
    Top, Bottom
}
