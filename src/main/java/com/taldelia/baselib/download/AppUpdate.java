/*
 * Holds the settings of one update offer as final fields, set once from a Builder, so a built
 * instance never changes. Callers chain the Builder setters in any order and then call build().
 * Setters that are never called leave 0, false or null. The progress colour is not a Builder
 * setting: every instance takes the same colour resource.
 */
package com.taldelia.baselib.download;

import com.taldelia.baselib.R;

/**
 * What DownloadManagerUtil needs to offer, download and check an update. Built with
 * {@link Builder}.
 */
public class AppUpdate {

    private final int dialogStyle;
    private final boolean forceUpdate;
    private final String updateInfo;
    private final String curVer;
    private final String curVerUrl;
    private final String downBroswerUrl;
    private final String fileSize;
    private final String md5;
    private final String savePath;
    private final int updateProgressColor;

    /**
     * Every Builder field is copied at construction, so changing or reusing the Builder afterwards
     * does not affect this instance.
     */
    private AppUpdate(Builder builder) {
        this.dialogStyle = builder.dialogStyle;
        this.forceUpdate = builder.forceUpdate;
        this.updateInfo = builder.updateInfo;
        this.curVer = builder.currentVersion;
        this.curVerUrl = builder.curVersionUrl;
        this.downBroswerUrl = builder.downBroswerUrl;
        this.fileSize = builder.fileSize;
        this.md5 = builder.md5;
        this.savePath = builder.savePath;
        // This is always the library's update_progress_color resource, whatever the Builder holds.
        this.updateProgressColor = R.color.update_progress_color;
    }

    /**
     * @return 1 for the bottom "DXT" dialog, anything else for the default dialog
     */
    public int getDialogStyle() {
        return dialogStyle;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public String getCurVer() {
        return curVer;
    }

    public String getCurVerUrl() {
        return curVerUrl;
    }

    public String getDownBroswerUrl() {
        return downBroswerUrl;
    }

    /**
     * @return the expected MD5 of the APK, compared case-insensitively
     */
    public String getMD5() {
        return md5;
    }

    /**
     * @return a colour resource id for the download progress bar
     */
    public int getUpdateProgressColor() {
        return updateProgressColor;
    }

    /**
     * Each setter returns the Builder itself for chaining, and a setter called twice keeps the
     * last value.
     */
    public static class Builder {
        private int dialogStyle;
        private boolean forceUpdate;
        private String updateInfo;
        private String currentVersion;
        private String curVersionUrl;
        private String downBroswerUrl;
        private String fileSize;
        private String md5;
        private String savePath;

        /**
         * If never set, dialogStyle stays 0, which the getter's contract reads as the default
         * dialog.
         */
        public Builder dialogStyle(int dialogStyle) {
            this.dialogStyle = dialogStyle;
            return this;
        }

        public Builder forceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        public Builder updateInfo(String updateInfo) {
            this.updateInfo = updateInfo;
            return this;
        }

        public Builder currentVersion(String currentVersion) {
            this.currentVersion = currentVersion;
            return this;
        }

        public Builder curVersionUrl(String curVersionUrl) {
            this.curVersionUrl = curVersionUrl;
            return this;
        }

        /**
         * @param downBroswerUrl the page opened in the browser when the download fails
         */
        public Builder downBroswerUrl(String downBroswerUrl) {
            this.downBroswerUrl = downBroswerUrl;
            return this;
        }

        /**
         * @param fileSize e.g. "7.80M"
         */
        public Builder fileSize(String fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        public Builder md5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder savePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        /**
         * Each call makes a new AppUpdate from the Builder's current values.
         */
        public AppUpdate build() {
            return new AppUpdate(this);
        }
    }
}
