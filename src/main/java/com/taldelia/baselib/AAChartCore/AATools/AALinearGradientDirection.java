package com.taldelia.baselib.AAChartCore.AATools;

/**
 * 开启 linearGradient 填充模式时,线性渐变的方向
 */
public enum AALinearGradientDirection {
    /**
     * Each name gives the end the gradient runs toward.
     */
    ToTop,//渐变方向从下向上
    ToBottom,//渐变方向从上向下
    ToLeft,//渐变方向从右向左
    ToRight,//渐变方向从左向右
    ToTopLeft,//渐变方向从右下到左上
    ToTopRight,//渐变方向从左下到右上
    ToBottomLeft,//渐变方向从右上到左下
    ToBottomRight//渐变方向从左上到右下
}
