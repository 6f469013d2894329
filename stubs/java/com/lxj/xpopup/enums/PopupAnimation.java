package com.lxj.xpopup.enums;

/**
 * Stand-in for XPopup (com.lxj.xpopup): the entry animation asked of a popup. The stand-in
 * shows its popups without animation, so the value is only kept.
 */
public enum PopupAnimation {
    /**
     * Only this one value exists here, while XPopup's own enum has many more, such as
     * ScaleAlphaFromCenter and TranslateFromBottom.
     */
    ScrollAlphaFromBottom
}
