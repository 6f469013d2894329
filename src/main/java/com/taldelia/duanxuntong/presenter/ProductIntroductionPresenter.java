/*
 * Drives the product introduction screen and its unit actions: a paged introduction list for a
 * channel, subscribing to that channel, opening or closing push for a unit, a highlighted keyword
 * search over units, and a unit's message history. Paging differs by call. The introduction list
 * uses pageNum with 20 per page, the unit search uses only a searchAfterSort cursor with 50 per
 * page, and the history sends both pageNum and the cursor along with a time value. Every request
 * is tagged with the presenter, and each success goes to the matching IProductIntroductionView
 * method only while a view is attached.
 */
package com.taldelia.duanxuntong.presenter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.taldelia.baselib.mvp.BasePresenter;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.duanxuntong.base.net.JsonCallback;
import com.taldelia.duanxuntong.model.InfomationUnitSearchModel;
import com.taldelia.duanxuntong.model.InformationUnitHistoryModel;
import com.taldelia.duanxuntong.model.ProductIntroductionModel;

/**
 * 产品介绍
 */
public class ProductIntroductionPresenter extends BasePresenter<IProductIntroductionView> {

    /**
     * 产品介绍
     * @param pageNum 页码
     * @param channelId 产品节点ID
     */
    public void getProductIntroduction(int pageNum, long channelId) {
        OkGo.<BaseModel<ProductIntroductionModel>>post("https://api.service.example/lzkx/sms/product/introduction")
                .params("pageNum", pageNum)
                .params("pageSize", 20)
                .params("channelId", channelId)
                .tag(this)
                .execute(new JsonCallback<BaseModel<ProductIntroductionModel>>(mContext, mView, false) {
                    @Override
                    public void onSuccess(Response<BaseModel<ProductIntroductionModel>> response) {
                        if (mView != null) {
                            mView.getProductIntroduction(response.body().getResponse());
                        }
                    }
                });
    }


    /**
     * 订阅
     * @param channelId 节点ID
     */
    public void subProduct(long channelId) {
        // Only channelId is sent. The raw BaseModel type means no payload is read, so the view's
        // subProduct callback receives no arguments.
        OkGo.<BaseModel>post("https://api.service.example/lzkx/sms/product/subProduct")
                .params("channelId", channelId)
                .tag(this)
                .execute(new JsonCallback<BaseModel>(mContext, mView, true) {
                    @Override
                    public void onSuccess(Response<BaseModel> response) {
                        if (mView != null) {
                            mView.subProduct();
                        }
                    }
                });
    }

    /**
     * 修改推送状态为打开
     * @param unitId 单元ID
     */
    public void openPush(long unitId) {
        // Uses the same endpoints and parameters as the push toggles in
        // ProductInfoDetailPresenter, so any change to either URL or field name has to be made in
        // both classes.
        OkGo.<BaseModel>post("https://api.service.example/lzkx/sms/sms/infoUnit/openPush")
                .params("unitId", unitId)
                .tag(this)
                .execute(new JsonCallback<BaseModel>(mContext, mView, true) {
                    @Override
                    public void onSuccess(Response<BaseModel> response) {
                        if (mView != null) {
                            mView.openPush();
                        }
                    }
                });
    }

    /**
     * 修改推送状态为关闭
     * @param unitId 单元ID
     */
    public void closePush(long unitId) {
        OkGo.<BaseModel>post("https://api.service.example/lzkx/sms/sms/infoUnit/closePush")
                .params("unitId", unitId)
                .tag(this)
                .execute(new JsonCallback<BaseModel>(mContext, mView, true) {
                    @Override
                    public void onSuccess(Response<BaseModel> response) {
                        if (mView != null) {
                            mView.closePush();
                        }
                    }
                });
    }

    /**
     * 搜索产品信息
     * @param channelId       节点ID
     * @param keyword         关键字(搜索内容)
     * @param searchAfterSort 最小消息的时间/要查询消息的时间
     */
    public void searchForUnit(long channelId, String keyword, String searchAfterSort) {
        // Page size here is 50, not the 20 used elsewhere, and no pageNum is sent, so the next
        // batch is chosen only by searchAfterSort. Results from this highlight endpoint are parsed
        // as InfomationUnitSearchModel.
        OkGo.<BaseModel<InfomationUnitSearchModel>>post("https://api.service.example/lzkx/sms/sms/searchHighlightUnit")
                .params("pageSize", 50)
                .params("channelId", channelId)
                .params("keyword", keyword)
                .params("searchAfterSort", searchAfterSort)
                .tag(this)
                .execute(new JsonCallback<BaseModel<InfomationUnitSearchModel>>(mContext, mView, false) {
                    @Override
                    public void onSuccess(Response<BaseModel<InfomationUnitSearchModel>> response) {
                        if (mView != null) {
                            mView.searchForUnit(response.body().getResponse());
                        }
                    }
                });
    }

    /**
     * 历史消息
     * @param pageNum            页码
     * @param unitId             单元ID
     * @param time               时间
     * @param showLoading
     * @param searchAfterSort 最小消息的时间/要查询消息的时间
     */
    public void unitHistory(int pageNum, long unitId, String time, boolean showLoading, String searchAfterSort) {
        // Sends both pageNum and searchAfterSort, plus a time value. Which of them the server uses
        // for paging is not decided here, so callers should keep both consistent with the last
        // page they showed.
        OkGo.<BaseModel<InformationUnitHistoryModel>>post("https://api.service.example/lzkx/sms/sms/infoUnit/history")
                .params("pageNum", pageNum)
                .params("pageSize", 20)
                .params("unitId", unitId)
                .params("time", time)
                .params("searchAfterSort", searchAfterSort)
                .tag(this)
                .execute(new JsonCallback<BaseModel<InformationUnitHistoryModel>>(mContext, mView, showLoading) {
                    @Override
                    public void onSuccess(Response<BaseModel<InformationUnitHistoryModel>> response) {
                        if (mView != null) {
                            mView.unitHistory(response.body().getResponse());
                        }
                    }
                });
    }
}
