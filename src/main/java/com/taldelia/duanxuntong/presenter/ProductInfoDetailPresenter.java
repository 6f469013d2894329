/*
 * Wraps four POST calls for one detail screen: fetching a message's detail by msgId, switching
 * push on or off for a unit, and paging through a unit's history. Each request is tagged with the
 * presenter so OkGo can cancel them together by tag. Each success goes to the matching
 * IProductInfoDetailView callback only while a view is attached. No state is shared between the
 * calls, so they can run in any order.
 */
package com.taldelia.duanxuntong.presenter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.taldelia.baselib.mvp.BasePresenter;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.duanxuntong.base.net.JsonCallback;
import com.taldelia.duanxuntong.model.ProductInfoDetailModel;
import com.taldelia.duanxuntong.model.ProductInfoHistoryModel;

public class ProductInfoDetailPresenter extends BasePresenter<IProductInfoDetailView> {

    /**
     * 详情
     * @param msgId
     */
    public void getDetail(String msgId) {
        OkGo.<BaseModel<ProductInfoDetailModel>>post("https://api.service.example/lzkx/sms/productInfo/share")
                .params("msgId", msgId)
                .tag(this)
                .execute(new JsonCallback<BaseModel<ProductInfoDetailModel>>(mContext, mView, true) {
                    @Override
                    public void onSuccess(Response<BaseModel<ProductInfoDetailModel>> response) {
                        if (mView != null) {
                            // Only the payload unwrapped from BaseModel reaches the view, not the
                            // envelope.
                            mView.getDetail(response.body().getResponse());
                        }
                    }
                });
    }

    /**
     * 修改推送状态为打开
     * @param unitId
     */
    public void openPush(long unitId) {
        // The raw BaseModel has no payload type, so the view only learns that the switch
        // succeeded; any push-state change on screen is left to its openPush callback.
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
     * @param unitId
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
     * 历史
     * @param pageNum
     * @param unitId
     */
    public void getHistory(int pageNum, long unitId) {
        // Page size is fixed at 20; pageNum is passed through as given, so the caller owns the
        // numbering and its first value.
        OkGo.<BaseModel<ProductInfoHistoryModel>>post("https://api.service.example/lzkx/sms/productInfo/history")
                .params("pageNum", pageNum)
                .params("pageSize", 20)
                .params("unitId", unitId)
                .tag(this)
                .execute(new JsonCallback<BaseModel<ProductInfoHistoryModel>>(mContext, mView, false) {
                    @Override
                    public void onSuccess(Response<BaseModel<ProductInfoHistoryModel>> response) {
                        if (mView != null) {
                            mView.getHistory(response.body().getResponse());
                        }
                    }
                });
    }
}
