/*
 * Sends the stored user name, access token and user id to the logout endpoint and tells the
 * attached view once the server accepts it; all three values are read from SpHelpUtils preferences
 * at call time, so they must still be present when logouts runs.
 */
package com.taldelia.duanxuntong.presenter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.taldelia.baselib.mvp.BasePresenter;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.base.net.JsonCallback;

public class LogoutResonPresenter extends BasePresenter<ILogoutResonView> {
    /**
     * 退出登录
     */
    public void logouts() {
        OkGo.<BaseModel<Void>>post("https://api.service.example/lzkx/sms/user/logout")
                .params("userName", SpHelpUtils.getString("SP_USERNAME"))
                .params("accessToken", SpHelpUtils.getString("SP_ACCESS_TOKEN"))
                .params("userId", SpHelpUtils.getLong("SP_USER_ID"))
                .tag(this)
                .execute(new JsonCallback<BaseModel<Void>>(mContext, mView, true) {
                    @Override
                    public void onSuccess(Response<BaseModel<Void>> response) {
                        if (mView != null) {
                            // Reached only on a successful response; the empty Void payload is not
                            // read.
                            mView.exitSuccess();
                        }
                    }
                });
    }
}
