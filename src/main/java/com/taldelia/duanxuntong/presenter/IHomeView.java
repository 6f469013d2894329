/*
 * Success callbacks for HomePresenter. The data-carrying methods receive the unwrapped payload;
 * the channel actions only signal success.
 */
package com.taldelia.duanxuntong.presenter;

import com.taldelia.baselib.mvp.BaseMvpView;
import com.taldelia.duanxuntong.model.HomeProductModel;
import com.taldelia.duanxuntong.model.OilCurrentModel;
import com.taldelia.duanxuntong.model.OilReportModel;

/**
 * 首页
 */
public interface IHomeView extends BaseMvpView {

    void getProductList(HomeProductModel data);

    /**
     * Takes no arguments, so the channel that was acted on is not passed back.
     */
    void topProduct();

    void cancelTopProduct();

    void uninterestedProduct();

    void interestedProduct();

    void oilCurrent(OilCurrentModel data);

    void oilReport(OilReportModel data);
}
