/*
 * Pairs a group title with its keyword list; both are set in code, and setList keeps the caller's
 * list by reference, so later changes to it show through.
 */
package com.taldelia.duanxuntong.model;

import java.util.List;

/**
 * One group of the search history page: a title (the history key) and its keywords. Local only.
 */
public class SearchHistoryBean {

    private String title;
    private List<String> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
