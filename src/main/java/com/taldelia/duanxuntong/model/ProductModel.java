/*
 * Holds the followed products as a flat list and the full catalogue as a tree of ProductsBean
 * nodes linked through subProducts; both lists reuse the same node type, so the same flags and
 * fields are available at every level.
 */
package com.taldelia.duanxuntong.model;

import java.util.List;

/**
 * Response of product/productTree. myProducts are the followed products (flat); products is the
 * three-level tree (category, section, product) built from ProductsBean.subProducts.
 */
public class ProductModel {

    private List<ProductsBean> myProducts;
    private List<ProductsBean> products;

    public List<ProductsBean> getMyProducts() {
        return myProducts;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    /**
     * One node of the product tree. isHide, isTop and hasAuth are 1 for yes.
     */
    public static class ProductsBean {

        private long channelId;
        private String name;
        private String picture;
        private int isHide;//已隐藏
        private int isTop;//已置顶
        private int hasAuth;//已关注
        /**
         * Null unless filled; a walk down the tree must check before iterating each level.
         */
        private List<ProductsBean> subProducts;

        public long getChannelId() {
            return channelId;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }

        public int getIsHide() {
            return isHide;
        }

        public int getIsTop() {
            return isTop;
        }

        public int getHasAuth() {
            return hasAuth;
        }

        public List<ProductsBean> getSubProducts() {
            return subProducts;
        }
    }
}
