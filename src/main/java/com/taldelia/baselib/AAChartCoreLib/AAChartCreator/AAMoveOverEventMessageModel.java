/*
 * Plain data holder with public fields and no methods; the wrapper-typed fields can be null.
 */
package com.taldelia.baselib.AAChartCoreLib.AAChartCreator;

import com.google.gson.internal.LinkedTreeMap;

public class AAMoveOverEventMessageModel {
    public String category;   //当前文字
    public String name;
    public Integer index;
    public Double x;
    public Double y;
    public LinkedTreeMap offset;  //当前图divOffset
}
