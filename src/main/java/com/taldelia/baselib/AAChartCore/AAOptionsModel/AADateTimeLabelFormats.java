/*
 * Holds eight optional format strings, one per time unit from millisecond up to year. Each has a
 * chainable setter that assigns its field and returns this, so the calls can be strung together in
 * any order. Any field left unset stays null.
 */
package com.taldelia.baselib.AAChartCore.AAOptionsModel;

public class AADateTimeLabelFormats {
    public String millisecond;
    public String second;
    public String minute;
    public String hour;
    public String day;
    public String week;
    public String month;
    public String year;

    /**
     * Each setter stores its argument as given, with no check, so passing null clears that unit.
     */
    public AADateTimeLabelFormats millisecond(String prop) {
        millisecond = prop;
        return this;
    }

    public AADateTimeLabelFormats second(String prop) {
        second = prop;
        return this;
    }

    public AADateTimeLabelFormats minute(String prop) {
        minute = prop;
        return this;
    }

    public AADateTimeLabelFormats hour(String prop) {
        hour = prop;
        return this;
    }

    public AADateTimeLabelFormats day(String prop) {
        day = prop;
        return this;
    }

    public AADateTimeLabelFormats week(String prop) {
        week = prop;
        return this;
    }

    public AADateTimeLabelFormats month(String prop) {
        month = prop;
        return this;
    }

    public AADateTimeLabelFormats year(String prop) {
        year = prop;
        return this;
    }

}
