/*
 * Pairs one left-list category with the flat list of header and product entries shown on the right
 * when it is picked. Every field is settable because the object is assembled in code.
 * SectionProduct wraps either a header title or a ProductModel.ProductsBean in the SectionEntity
 * form used by sectioned adapters.
 */
package com.taldelia.duanxuntong.model;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

/**
 * One first-level category of the product page (left list), with the section entries of its
 * right list. Built locally from ProductModel; not a response.
 */
public class ProductCategoryModel {

    private long channelId;
    private String name;
    /**
     * Nothing here keeps this flag unique across categories; code that selects one must clear the
     * others itself.
     */
    private boolean select;
    private List<SectionProduct> sectionProducts;

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<SectionProduct> getSectionProducts() {
        return sectionProducts;
    }

    public void setSectionProducts(List<SectionProduct> sectionProducts) {
        this.sectionProducts = sectionProducts;
    }

    /**
     * A section header (a second-level product) or a product cell of the right list.
     * myProducts marks the cells of the "my products" tab.
     */
    public static class SectionProduct extends SectionEntity<ProductModel.ProductsBean> {

        private boolean myProducts;

        /**
         * Header entry: isHeader should be true and header is the title shown; no product bean is
         * attached.
         */
        public SectionProduct(boolean isHeader, String header) {
            super(isHeader, header);
        }

        /**
         * Product cell: SectionEntity marks it as a non-header and keeps the bean as its item.
         */
        public SectionProduct(ProductModel.ProductsBean productsBean) {
            super(productsBean);
        }

        public boolean isMyProducts() {
            return myProducts;
        }

        public void setMyProducts(boolean myProducts) {
            this.myProducts = myProducts;
        }
    }
}
