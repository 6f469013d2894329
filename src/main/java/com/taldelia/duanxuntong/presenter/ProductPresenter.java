/*
 * Loads the product tree and runs keyword searches over products, handing each result to
 * IProductView while a view is attached. The two requests are independent, and both are tagged
 * with the presenter so OkGo can cancel them by tag.
 */
package com.taldelia.duanxuntong.presenter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.taldelia.baselib.mvp.BasePresenter;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.duanxuntong.base.net.JsonCallback;
import com.taldelia.duanxuntong.model.ProductModel;
import com.taldelia.duanxuntong.model.ProductSearchModel;

import java.util.List;

public class ProductPresenter extends BasePresenter<IProductView> {

    /**
     * 请求产品树形列表数据
     */
    public void getProducts() {
        // Sends no parameters, so the whole tree is requested in one call, with false in the
        // callback's third slot.
        OkGo.<BaseModel<ProductModel>>post("https://api.service.example/lzkx/sms/product/productTree")
                .tag(this)
                .execute(new JsonCallback<BaseModel<ProductModel>>(mContext, mView, false) {
                    @Override
                    public void onSuccess(Response<BaseModel<ProductModel>> response) {
                        if (mView != null) {
                            mView.getProducts(response.body().getResponse());
                        }
                    }
                });
    }

    /**
     * 搜索产品列表数据
     */
    public void searchProducts(String keyword) {
        // The payload type is a List, so the response must carry an array inside the BaseModel
        // wrapper. The keyword is sent unchanged.
        OkGo.<BaseModel<List<ProductSearchModel>>>post("https://api.service.example/lzkx/sms/product/searchForProducts")
                .params("keyword", keyword)
                .tag(this)
                .execute(new JsonCallback<BaseModel<List<ProductSearchModel>>>(mContext, mView, true) {
                    @Override
                    public void onSuccess(Response<BaseModel<List<ProductSearchModel>>> response) {
                        if (mView != null) {
                            mView.searchProducts(response.body().getResponse());
                        }
                    }
                });
    }
}
