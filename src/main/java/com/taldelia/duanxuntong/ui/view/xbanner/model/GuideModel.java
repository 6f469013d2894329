package com.taldelia.duanxuntong.ui.view.xbanner.model;

/**
 * One guide page: a text image shown over a picture.
 */
public class GuideModel {

    private final int textDrawableRes;
    private final int picDrawableRes;

    public GuideModel(int textDrawableRes, int picDrawableRes) {
        this.textDrawableRes = textDrawableRes;
        this.picDrawableRes = picDrawableRes;
    }

    public int getTextDrawableRes() {
        return textDrawableRes;
    }

    public int getPicDrawableRes() {
        return picDrawableRes;
    }
}
