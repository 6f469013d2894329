/*
 * Holds the product header, a follow counter, a hide flag and one page of information units, which
 * sit in unitPageInfo.list with their own page counters. Only a unit's isPush is writable, so its
 * switch can be flipped in place after a toggle without fetching the page again.
 */
package com.taldelia.duanxuntong.model;

import java.util.List;

/**
 * Response of product/introduction: the product header (first page only) and one page of its
 * information units. isHide 0 hides the follow buttons. An empty first page means the user has
 * no entitlement to the product.
 */
public class ProductIntroductionModel {

    private int focusUnitNum;
    private int isHide;
    /**
     * Expect null on later pages; the header shown from the first page should be kept rather than
     * replaced.
     */
    private ProductInfoBean productInfo;
    private UnitPageInfoBean unitPageInfo;

    public int getFocusUnitNum() {
        return focusUnitNum;
    }

    public int getIsHide() {
        return isHide;
    }

    public ProductInfoBean getProductInfo() {
        return productInfo;
    }

    public UnitPageInfoBean getUnitPageInfo() {
        return unitPageInfo;
    }

    public static class ProductInfoBean {

        private String name;
        private String picture;

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }
    }

    /**
     * One page of units. Load-more ends when pageNum >= pages.
     */
    public static class UnitPageInfoBean {

        private int pageNum;
        /**
         * Example: pageNum 2 with pages 3 leaves one page to load; pageNum 3 with pages 3 ends
         * load-more.
         */
        private int pages;
        private List<ListBean> list;

        public int getPageNum() {
            return pageNum;
        }

        public int getPages() {
            return pages;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One information unit; isPush 1 means its pushes are on.
         */
        public static class ListBean {

            private long unitId;
            private String unitName;
            private int isPush;

            public long getUnitId() {
                return unitId;
            }

            public String getUnitName() {
                return unitName;
            }

            public int getIsPush() {
                return isPush;
            }

            public void setIsPush(int isPush) {
                this.isPush = isPush;
            }
        }
    }
}
