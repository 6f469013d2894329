/*
 * View callbacks for a product introduction screen: the introduction payload, the subscription and
 * push-toggle acknowledgements, information-unit search results, and unit history.
 */
package com.taldelia.duanxuntong.presenter;

import com.taldelia.baselib.mvp.BaseMvpView;
import com.taldelia.duanxuntong.model.InfomationUnitSearchModel;
import com.taldelia.duanxuntong.model.InformationUnitHistoryModel;
import com.taldelia.duanxuntong.model.ProductIntroductionModel;

/**
 * 产品简介
 */
public interface IProductIntroductionView extends BaseMvpView {

    void getProductIntroduction(ProductIntroductionModel data);
    /**向后台发送订阅请求后，订阅成功后执行*/
     void subProduct();
    /**
     * 关闭推送
     */
    void closePush();

    void openPush();

    /** 信息单元搜索结果 */
    void searchForUnit(InfomationUnitSearchModel infomationUnitSearchModel);

    /**
     * Receives the unit history payload, which has its own type, separate from the search result
     * above.
     */
    void unitHistory(InformationUnitHistoryModel data);
}
