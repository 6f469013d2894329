/*
 * Unit search results parsed by Gson. Each row carries the plain unit name, its highlighted HTML
 * form and its own paging cursor.
 */
package com.taldelia.duanxuntong.model;

import java.util.List;

/**
 * Response of sms/searchHighlightUnit. highlightUnitName is the server's HTML highlight of the
 * unit name, and searchAfterSort is the cursor of the next page.
 */
public class InfomationUnitSearchModel {

    /**
     * Null when the reply omits list.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        /**
         * unitId is a long, so a missing id reads as 0.
         */
        private long unitId;
        private String unitName;
        private String highlightUnitName;
        private List<String> searchAfterSort;

        public long getUnitId() {
            return unitId;
        }

        public String getUnitName() {
            return unitName;
        }

        public String getHighlightUnitName() {
            return highlightUnitName;
        }

        public List<String> getSearchAfterSort() {
            return searchAfterSort;
        }
    }
}
