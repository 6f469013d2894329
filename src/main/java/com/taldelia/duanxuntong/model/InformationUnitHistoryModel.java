/*
 * Holds one page of a unit's message history together with the unit's id, name and push flag; the
 * messages sit two levels down, in historyPageInfo.list. Only isPush has a setter, so the push
 * switch can be flipped in place after a toggle while every other field stays as received.
 */
package com.taldelia.duanxuntong.model;

import java.util.List;

/**
 * Response of sms/infoUnit/history. isPush 1 means pushes of this unit are on. Paging stops when
 * historyPageInfo.list comes back empty.
 */
public class InformationUnitHistoryModel {

    private long unitId;
    private String unitName;
    private int isPush;
    private HistoryPageInfoBean historyPageInfo;

    public long getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public int getIsPush() {
        return isPush;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    public HistoryPageInfoBean getHistoryPageInfo() {
        return historyPageInfo;
    }

    public static class HistoryPageInfoBean {

        /**
         * Null until assigned, so a paging loop that stops on an empty list should also treat null
         * as the end.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One message of the unit. smsId is the msgId of the detail page, time is epoch ms.
         */
        public static class ListBean {

            private String smsId;
            private String content;
            /**
             * A long because epoch milliseconds for current times exceed the int range.
             */
            private long time;
            private List<String> searchAfterSort;

            public String getSmsId() {
                return smsId;
            }

            public String getContent() {
                return content;
            }

            public long getTime() {
                return time;
            }

            public List<String> getSearchAfterSort() {
                return searchAfterSort;
            }
        }
    }
}
