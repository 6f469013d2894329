/*
 * Callbacks for the product list: getProducts gets a single ProductModel, while searchProducts
 * gets a list of search entries.
 */
package com.taldelia.duanxuntong.presenter;

import com.taldelia.baselib.mvp.BaseMvpView;
import com.taldelia.duanxuntong.model.ProductModel;
import com.taldelia.duanxuntong.model.ProductSearchModel;

import java.util.List;

/**
 * 信息--产品
 */
public interface IProductView extends BaseMvpView {
    void getProducts(ProductModel data);

    void searchProducts(List<ProductSearchModel> data);

}
