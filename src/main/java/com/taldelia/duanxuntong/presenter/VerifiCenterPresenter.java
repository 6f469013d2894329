/*
 * Runs two verification requests for the verification center screen and reports plain success to
 * IVerifiCenterView, passing on no reply data. Both use JsonCallback with the shared context and
 * view, are tagged with this presenter, and skip the callback when no view is attached.
 */
package com.taldelia.duanxuntong.presenter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.taldelia.baselib.mvp.BasePresenter;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.duanxuntong.base.net.JsonCallback;

public class VerifiCenterPresenter extends BasePresenter<IVerifiCenterView> {

    /**
     * Asks the server for a code tied to the given checkCodeKey. The reply body is ignored and
     * only success reaches the view.
     */
    public void getVerifiCode(final String checkCodeKey) {
        OkGo.<BaseModel<Object>>post("https://sms-api.example/sms/user/validateCode")
                .params("checkCodeKey",checkCodeKey)
                .tag(this)
                .execute(new JsonCallback<BaseModel<Object>>(mContext,mView,false) {
                    @Override
                    public void onSuccess(Response<BaseModel<Object>> response) {
                        if(mView!=null){
                            mView.getVerifiCodeSuccess();
                        }
                    }
                });
    }

    /**
     * Submits the code entered for account cancellation. The parameter order differs from the
     * request fields: id is sent as userId and name as userName.
     */
    public void checkCancellationCode(String mobile,String code, String id,String name) {
        OkGo.<BaseModel<Object>>post("https://sms-api.example/sms/user/checkCancellationCode")
                .params("mobile", mobile)
                .params("code", code)
                .params("userName", name)
                .params("userId",id)
                .tag(this)
                .execute(new JsonCallback<BaseModel<Object>>(mContext,mView,true) {
                    @Override
                    public void onSuccess(Response<BaseModel<Object>> response) {
                        if(mView!=null){
                            mView.checkCancellationCodeSuccess();
                        }
                    }
                });
    }
}
