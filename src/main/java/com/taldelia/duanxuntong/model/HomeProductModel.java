/*
 * Home-page product list parsed by Gson, whose rows also travel between screens as Parcelables.
 * total and list come straight from the reply.
 */
package com.taldelia.duanxuntong.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Response of flash/product/list: the followed products of the home page. total <= 0 means no
 * product is followed.
 */
public class HomeProductModel {

    private int total;
    /**
     * Null when the reply omits list, because Gson leaves the field unset.
     */
    private List<ProductBean> list;

    public int getTotal() {
        return total;
    }

    public List<ProductBean> getList() {
        return list;
    }

    /**
     * One followed product with its latest price and message. Parcelable, because it is handed to
     * the product info and search screens in a Bundle.
     */
    public static class ProductBean implements Parcelable {

        private long channelId;
        private String name;
        private String imageUrl;
        /**
         * The price is kept as the server's text, not parsed into a number.
         */
        private String currentMarketPrice;
        private String rateOfPriceRange;//涨跌率，含 + 或 -
        private String content;//最新一条信息
        private boolean isTop;//是否置顶
        private long publishTime;//最新信息的发布时间（毫秒）

        public long getChannelId() {
            return channelId;
        }

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getCurrentMarketPrice() {
            return currentMarketPrice;
        }

        public String getRateOfPriceRange() {
            return rateOfPriceRange;
        }

        public String getContent() {
            return content;
        }

        public boolean isIsTop() {
            return isTop;
        }

        public long getPublishTime() {
            return publishTime;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. A field added to one must
         * go to the same position in the other, or every later value is misread.
         */
        protected ProductBean(Parcel in) {
            channelId = in.readLong();
            name = in.readString();
            imageUrl = in.readString();
            currentMarketPrice = in.readString();
            rateOfPriceRange = in.readString();
            content = in.readString();
            // The boolean travels as one byte, and any non-zero byte reads back as true.
            isTop = in.readByte() != 0;
            publishTime = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(channelId);
            // writeString accepts null and readString returns it as null, so unset strings survive
            // the round trip.
            dest.writeString(name);
            dest.writeString(imageUrl);
            dest.writeString(currentMarketPrice);
            dest.writeString(rateOfPriceRange);
            dest.writeString(content);
            dest.writeByte((byte) (isTop ? 1 : 0));
            dest.writeLong(publishTime);
        }

        @Override
        public int describeContents() {
            // 0 means the parcel holds no file descriptors.
            return 0;
        }

        /**
         * Parcelable requires this static CREATOR. The system calls createFromParcel to rebuild a
         * bean and newArray for arrays of them.
         */
        public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {
            @Override
            public ProductBean createFromParcel(Parcel in) {
                return new ProductBean(in);
            }

            @Override
            public ProductBean[] newArray(int size) {
                return new ProductBean[size];
            }
        };
    }
}
