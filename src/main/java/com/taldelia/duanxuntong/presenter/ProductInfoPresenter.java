/*
 * Backs a channel's information feed. It lists items by date, searches the same channel by
 * keyword, and fetches two price popups, a current price and a K-line chart, each tied to a
 * businessId and businessType pair. Both list calls page by cursor rather than page number: they
 * send the searchAfterSort value the caller holds, with a fixed size of 20. Requests are tagged
 * with the presenter, and results reach IProductInfoView only while a view is attached. The calls
 * share no state and can be made in any order.
 */
package com.taldelia.duanxuntong.presenter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.taldelia.baselib.mvp.BasePresenter;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.duanxuntong.base.net.JsonCallback;
import com.taldelia.duanxuntong.model.PricePopupModel;
import com.taldelia.duanxuntong.model.ProductDetailedKLineModel;
import com.taldelia.duanxuntong.model.ProductInfoModel;

/**
 * 信息维度
 */
public class ProductInfoPresenter extends BasePresenter<IProductInfoView> {
    /**
     * 信息维度列表
     * @param channelId   节点ID
     * @param date        日期
     * @param searchAfterSort 最小消息的时间/要查询消息的时间
     * @param showLoading
     */
    public void getInfoList(long channelId, String date, String searchAfterSort, boolean showLoading) {
        // No pageNum is sent, so paging is driven only by the searchAfterSort cursor together with
        // the fixed size of 20.
        OkGo.<BaseModel<ProductInfoModel>>post("https://api.service.example/lzkx/sms/productInfo/list")
                .params("pageSize", 20)
                .params("channelId", channelId)
                .params("date", date)
                .params("searchAfterSort", searchAfterSort)
                .tag(this)
                .execute(new JsonCallback<BaseModel<ProductInfoModel>>(mContext, mView, showLoading) {
                    @Override
                    public void onSuccess(Response<BaseModel<ProductInfoModel>> response) {
                        if (null != mView) {
                            mView.getInfoList(response.body().getResponse());
                        }
                    }
                });
    }

    /**
     * 搜索信息列表
     * @param channelId   节点ID
     * @param keyword        关键字
     * @param searchAfterSort 最小消息的时间/要查询消息的时间
     * @param showLoading
     */
    public void searchList(long channelId, String keyword, String searchAfterSort, boolean showLoading) {
        // Uses the same cursor paging and page size as getInfoList, with keyword in place of date.
        // Its result goes to a separate searchList callback, so the view can tell search results
        // from the plain list.
        OkGo.<BaseModel<ProductInfoModel>>post("https://api.service.example/lzkx/sms/productInfo/search")
                .params("pageSize", 20)
                .params("channelId", channelId)
                .params("keyword", keyword)
                .params("searchAfterSort", searchAfterSort)
                .tag(this)
                .execute(new JsonCallback<BaseModel<ProductInfoModel>>(mContext, mView, showLoading) {
                    @Override
                    public void onSuccess(Response<BaseModel<ProductInfoModel>> response) {
                        if (null != mView) {
                            mView.searchList(response.body().getResponse());
                        }
                    }
                });
    }

    /**
     * 快捷信息列表价格改变弹窗
     */
    public void popupPrice(long channelId, String time, long businessId, int businessType) {
        // The popup is keyed by channel, time and the businessId/businessType pair. All four
        // values are sent as given with no checks, and false is passed in the callback's third
        // slot.
        OkGo.<BaseModel<PricePopupModel>>post("https://api.service.example/lzkx/sms/productInfo/price")
                .params("channelId", channelId)
                .params("time", time)
                .params("businessId", businessId)
                .params("businessType", businessType)
                .tag(this)
                .execute(new JsonCallback<BaseModel<PricePopupModel>>(mContext, mView, false) {
                    @Override
                    public void onSuccess(Response<BaseModel<PricePopupModel>> response) {
                        if (null != mView) {
                            mView.pricePopup(response.body().getResponse());
                        }
                    }
                });
    }

    /**
     * 快捷信息列表价格K线图弹窗
     */
    public void popupPriceChart(long channelId, String time, int type, long businessId, int businessType) {
        // Sends the same keys as popupPrice plus an extra type value, and parses the payload as
        // ProductDetailedKLineModel rather than PricePopupModel.
        OkGo.<BaseModel<ProductDetailedKLineModel>>post("https://api.service.example/lzkx/sms/productInfo/priceOfType")
                .params("channelId", channelId)
                .params("time", time)
                .params("type", type)
                .params("businessId", businessId)
                .params("businessType", businessType)
                .tag(this)
                .execute(new JsonCallback<BaseModel<ProductDetailedKLineModel>>(mContext, mView, false) {
                    @Override
                    public void onSuccess(Response<BaseModel<ProductDetailedKLineModel>> response) {
                        if (null != mView) {
                            mView.popupPriceChart(response.body().getResponse());
                        }
                    }
                });
    }
}
