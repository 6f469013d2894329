/*
 * Holds one page of reports and the page counters that tell whether more pages exist; each report
 * has a title, content and publish time.
 */
package com.taldelia.duanxuntong.model;

import java.util.List;

/**
 * Response of flash/oil/report: one page of oil market reports. There is no more data when
 * pageNum >= pages.
 */
public class OilReportModel {

    /**
     * Example: pageNum 3 with pages 3 means the last page is loaded; pageNum 2 with pages 3 leaves
     * one page to fetch.
     */
    private int pageNum;
    private int pages;
    private List<ReportBean> articles;

    public int getPageNum() {
        return pageNum;
    }

    public int getPages() {
        return pages;
    }

    public List<ReportBean> getArticles() {
        return articles;
    }

    public static class ReportBean {

        private String title;
        private String content;
        private long publishTime;//发布时间（毫秒）

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getPublishTime() {
            return publishTime;
        }
    }
}
