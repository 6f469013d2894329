package com.taldelia.baselib.AAChartCoreLib.AAOptionsModel;

/**
 * Option bean; no option of it is set anywhere yet.
 */
public class AADataLabels {
}
