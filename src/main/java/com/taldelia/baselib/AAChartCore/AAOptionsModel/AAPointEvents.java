package com.taldelia.baselib.AAChartCore.AAOptionsModel;

/**
 * Option bean; no option of it is set anywhere yet.
 */
public class AAPointEvents {
}
