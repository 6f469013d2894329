/*
 * Holds one information row that Gson fills into private fields. Fields the reply lacks stay null,
 * or 0 for the long fields.
 */
package com.taldelia.duanxuntong.model;

import java.util.List;

/**
 * One information row of productInfo/list and productInfo/search. publishTime is epoch ms.
 * highlightAlias and highlightContent are the server's highlight fragments (search only), and
 * searchAfterSort is the paging cursor, joined with "," for the next page.
 */
public class ArticleBean {

    private String msgId;
    /**
     * unitId is a long, so a missing value reads as 0, not null; msgId is a String and reads as
     * null.
     */
    private long unitId;
    private String title;
    private String content;
    private long publishTime;
    /**
     * Null on list rows, since only search replies carry highlights.
     */
    private String highlightAlias;
    private String highlightContent;
    private List<String> searchAfterSort;

    public String getMsgId() {
        return msgId;
    }

    public long getUnitId() {
        return unitId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getHighlightAlias() {
        return highlightAlias;
    }

    public String getHighlightContent() {
        return highlightContent;
    }

    public List<String> getSearchAfterSort() {
        return searchAfterSort;
    }
}
