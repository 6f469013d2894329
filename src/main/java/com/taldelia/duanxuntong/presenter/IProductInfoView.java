/*
 * View callbacks for the information list screen. List and search results share ProductInfoModel;
 * the others carry price popup data and its K-line chart data.
 */
package com.taldelia.duanxuntong.presenter;

import com.taldelia.baselib.mvp.BaseMvpView;
import com.taldelia.duanxuntong.model.PricePopupModel;
import com.taldelia.duanxuntong.model.ProductDetailedKLineModel;
import com.taldelia.duanxuntong.model.ProductInfoModel;

/**
 * 信息
 */
public interface IProductInfoView extends BaseMvpView {

    void getInfoList(ProductInfoModel data);

    void searchList(ProductInfoModel data);

    void pricePopup(PricePopupModel data);

    void popupPriceChart(ProductDetailedKLineModel data);
}
