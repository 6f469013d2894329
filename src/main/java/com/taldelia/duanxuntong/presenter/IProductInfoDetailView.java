/*
 * View callbacks for an information-unit detail screen: push off and on acknowledgements, plus the
 * detail and history payloads.
 */
package com.taldelia.duanxuntong.presenter;

import com.taldelia.baselib.mvp.BaseMvpView;
import com.taldelia.duanxuntong.model.ProductInfoDetailModel;
import com.taldelia.duanxuntong.model.ProductInfoHistoryModel;

/**
 * 信息单元
 */
public interface IProductInfoDetailView extends BaseMvpView {
    /**
     * 关闭推送
     */
    void closePush();

    void openPush();

    void getDetail(ProductInfoDetailModel data);

    void getHistory(ProductInfoHistoryModel data);
}
