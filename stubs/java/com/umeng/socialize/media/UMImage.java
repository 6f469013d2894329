package com.umeng.socialize.media;

import android.content.Context;

/**
 * Plain stand-in for the Umeng U-Share SDK (com.umeng.socialize), whose service cannot be had: an
 * image to share, from a URL, from bytes or from a resource, with an optional thumbnail. The
 * stand-in hands the image itself to the system share sheet, as it is: the thumbnail and
 * compressStyle are only kept.
 */
public class UMImage {

    public enum CompressStyle {
        SCALE, QUALITY
    }

    public CompressStyle compressStyle = CompressStyle.SCALE;

    private String url;
    private byte[] bytes;
    private int resId;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, byte[] bytes) {
        this.bytes = bytes;
    }

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** The image URL, or null for an image from bytes or a resource. */
    public String asUrlImage() {
        return url;
    }

    /** The image bytes, or null for an image from a URL or a resource. */
    public byte[] asBinImage() {
        return bytes;
    }

    /** The drawable resource id, or 0. */
    public int asResImage() {
        return resId;
    }
}
