/*
 * Holds one page of a unit's earlier messages with its page counters; each entry has an id, an
 * optional title, content and a publish time.
 */
package com.taldelia.duanxuntong.model;

import java.util.List;

/**
 * Response of productInfo/history: one page of a unit's earlier messages. There is no more data
 * when pageNum >= pages.
 */
public class ProductInfoHistoryModel {

    private int pageNum;
    private int pages;
    private List<ListBean> list;

    public int getPageNum() {
        return pageNum;
    }

    public int getPages() {
        return pages;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String msgId;
        /**
         * Check for null before use; string concatenation would render a null title as the word
         * null.
         */
        private String title;//可为空
        private String content;
        /**
         * A long because millisecond epoch times exceed the int range.
         */
        private long datetime;//发布时间（毫秒）

        public String getMsgId() {
            return msgId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getDatetime() {
            return datetime;
        }
    }
}
