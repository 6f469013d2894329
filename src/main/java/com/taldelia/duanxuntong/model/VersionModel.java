/*
 * Holds one version-check reply: the latest version's name, code, download location, size and MD5,
 * plus two flags and release text. CheckUpdatePresenter passes it unchanged to
 * ICheckUpdateView.checkUpdate.
 */
package com.taldelia.duanxuntong.model;

/**
 * 版本更新
 */
public class VersionModel {

    private String curVer;
    /**
     * The version code is kept as a String, so compare it numerically only after parsing it; as
     * strings, "10" sorts before "9".
     */
    private String curVerCode;
    private String curVerUrl;
    private String fileMD5;
    private String fileSize;
    /**
     * Both flags default to false when a reply omits them. Nothing in this class ties forceUpdate
     * to update, so each is read on its own.
     */
    private boolean forceUpdate;
    private boolean update;
    private String updateInfo;

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getCurVerUrl() {
        return curVerUrl;
    }

    public void setCurVerUrl(String curVerUrl) {
        this.curVerUrl = curVerUrl;
    }

    public String getCurVerCode() {
        return curVerCode;
    }

    public void setCurVerCode(String curVerCode) {
        this.curVerCode = curVerCode;
    }

    public String getCurVer() {
        return curVer;
    }

    public void setCurVer(String curVer) {
        this.curVer = curVer;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }
}
