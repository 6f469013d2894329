/*
 * Drives the home screen. Each public method sends one POST tagged with this presenter and, on
 * success, calls the matching IHomeView method, passing the unwrapped payload where there is one.
 * The four channel actions (pin, unpin, follow, unfollow) carry only channelId and return no data.
 * The view therefore learns only that the action succeeded. The two oil-market requests override
 * onError to show failures as a toast. No fields are kept, and the calls are independent.
 */
package com.taldelia.duanxuntong.presenter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.taldelia.baselib.mvp.BasePresenter;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.duanxuntong.base.net.JsonCallback;
import com.taldelia.duanxuntong.model.HomeProductModel;
import com.taldelia.duanxuntong.model.OilCurrentModel;
import com.taldelia.duanxuntong.model.OilReportModel;

/**
 * 首页
 */
public class HomePresenter extends BasePresenter<IHomeView> {

    /**
     * 获取产品列表
     */
    public void getProductList() {
        // The HomeProductModel is unwrapped with getResponse() and passed to getProductList. The
        // null check skips delivery when no view is attached as the reply arrives.
        OkGo.<BaseModel<HomeProductModel>>post("https://api.example/sms/flash/product/list")
                .tag(this)
                .execute(new JsonCallback<BaseModel<HomeProductModel>>(mContext, mView, false) {
                    @Override
                    public void onSuccess(Response<BaseModel<HomeProductModel>> response) {
                        if (mView != null) {
                            mView.getProductList(response.body().getResponse());
                        }
                    }
                });
    }

    /**
     * 频道置顶
     *
     * @param channelId 频道id
     */
    public void topProduct(long channelId) {
        // The raw BaseModel type means the reply's payload is never read; only success matters.
        OkGo.<BaseModel>post("https://api.example/sms/flash/product/top")
                .params("channelId", channelId)
                .tag(this)
                .execute(new JsonCallback<BaseModel>(mContext, mView, true) {
                    @Override
                    public void onSuccess(Response<BaseModel> response) {
                        if (mView != null) {
                            mView.topProduct();
                        }
                    }
                });
    }

    /**
     * 取消频道置顶
     *
     * @param channelId 频道id
     */
    public void cancelTopProduct(long channelId) {
        // Same shape as topProduct, but posts to the notop path to undo the pin for channelId.
        OkGo.<BaseModel>post("https://api.example/sms/flash/product/notop")
                .params("channelId", channelId)
                .tag(this)
                .execute(new JsonCallback<BaseModel>(mContext, mView, true) {
                    @Override
                    public void onSuccess(Response<BaseModel> response) {
                        if (mView != null) {
                            mView.cancelTopProduct();
                        }
                    }
                });
    }

    /**
     * 取消关注产品
     *
     * @param channelId 频道id
     */
    public void uninterestedProduct(long channelId) {
        // interested/off and interested/on below differ only in path. The callback tells the view
        // which action succeeded, not which channel.
        OkGo.<BaseModel>post("https://api.example/sms/flash/interested/off")
                .params("channelId", channelId)
                .tag(this)
                .execute(new JsonCallback<BaseModel>(mContext, mView, true) {
                    @Override
                    public void onSuccess(Response<BaseModel> response) {
                        if (mView != null) {
                            mView.uninterestedProduct();
                        }
                    }
                });
    }

    /**
     * 关注产品
     *
     * @param channelId 频道id
     */
    public void interestedProduct(long channelId) {
        OkGo.<BaseModel>post("https://api.example/sms/flash/interested/on")
                .params("channelId", channelId)
                .tag(this)
                .execute(new JsonCallback<BaseModel>(mContext, mView, true) {
                    @Override
                    public void onSuccess(Response<BaseModel> response) {
                        if (mView != null) {
                            mView.interestedProduct();
                        }
                    }
                });
    }

    /**
     * 获取原油当前行情
     */
    public void oilCurrent() {
        OkGo.<BaseModel<OilCurrentModel>>post("https://api.example/sms/flash/oil/current")
                .tag(this)
                .execute(new JsonCallback<BaseModel<OilCurrentModel>>(mContext, mView, false, 0) {
                    @Override
                    public void onSuccess(Response<BaseModel<OilCurrentModel>> response) {
                        if (mView != null) {
                            mView.oilCurrent(response.body().getResponse());
                        }
                    }

                    // Overrides onError without calling super. The inherited error handling is
                    // replaced by a toast of getErrStr's text, shown only while a view is
                    // attached.
                    @Override
                    public void onError(Response<BaseModel<OilCurrentModel>> response) {
                        if (mView != null) {
                            mView.showToast(getErrStr(response));
                        }
                    }
                });
    }

    /**
     * 获取原油报告列表
     */
    public void oilReport(int pageNum) {
        // Page size is fixed at 20, so callers page through reports by changing only pageNum; for
        // example, pageNum 2 asks for the next 20 after page 1.
        OkGo.<BaseModel<OilReportModel>>post("https://api.example/sms/flash/oil/report")
                .params("pageNum", pageNum)
                .params("pageSize", 20)
                .tag(this).
                execute(new JsonCallback<BaseModel<OilReportModel>>(mContext, mView, false) {
                    @Override
                    public void onSuccess(Response<BaseModel<OilReportModel>> response) {
                        if (mView != null) {
                            mView.oilReport(response.body().getResponse());
                        }
                    }

                    // Same error override as oilCurrent: failures surface as a toast instead of
                    // through the inherited onError.
                    @Override
                    public void onError(Response<BaseModel<OilReportModel>> response) {
                        if (mView != null) {
                            mView.showToast(getErrStr(response));
                        }
                    }
                });
    }
}
