/*
 * Event that carries a list of date strings; the calendar dialog's subscriber copies the list into
 * its own scheme-date list.
 */
package com.taldelia.baselib.ui.calendar;

import java.util.ArrayList;

/**
 * 日历组件标记数据集合刷新操作
 */
public class EventBusSchemeDateRefresh {

    private ArrayList<String> list;

    public EventBusSchemeDateRefresh(ArrayList<String> list) {
        this.list = list;
    }

    public ArrayList<String> getSchemeDate() {
        return list;
    }

}
