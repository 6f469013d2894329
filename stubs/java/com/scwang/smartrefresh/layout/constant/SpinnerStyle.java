package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for SmartRefreshLayout 1 (com.scwang.smartrefresh.layout): how a header or footer
 * moves while pulled. Translate: it moves together with the content (the only style offered).
 */
public class SpinnerStyle {

    public static final SpinnerStyle Translate = new SpinnerStyle();

    private SpinnerStyle() {
    }
}
