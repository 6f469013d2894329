/*
 * Serves as one entry of either list; only one of the two ids is meaningful for a given entry, and
 * the other keeps the long default 0 unless set. Instances travel between components through
 * Parcel.
 */
package com.taldelia.duanxuntong.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An element of UserInfoModel.productList (followed products, channelId set) and unitList
 * (units of interest, unitId set). Parcelable, because the lists go into fragment arguments.
 */
public class ProductListBean implements Parcelable {

    private long channelId;
    private long unitId;
    private String name;
    private String imageUrl;

    public long getChannelId() {
        return channelId;
    }

    public long getUnitId() {
        return unitId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Reads channelId, unitId, name, imageUrl in exactly the order writeToParcel writes them,
     * since Parcel data carries no field names; a new field must be added at the same spot in
     * both.
     */
    protected ProductListBean(Parcel in) {
        channelId = in.readLong();
        unitId = in.readLong();
        name = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(channelId);
        dest.writeLong(unitId);
        dest.writeString(name);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<ProductListBean> CREATOR = new Creator<ProductListBean>() {
        @Override
        public ProductListBean createFromParcel(Parcel in) {
            return new ProductListBean(in);
        }

        @Override
        public ProductListBean[] newArray(int size) {
            return new ProductListBean[size];
        }
    };
}
