package com.umeng.socialize.media;

/**
 * Plain stand-in for the Umeng U-Share SDK (com.umeng.socialize), whose service cannot be had: a
 * web page to share (its URL, title, description and
 * thumbnail; the system share sheet has no place for the thumbnail, so it is only kept).
 */
public class UMWeb {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
