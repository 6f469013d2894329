/*
 * Submits user feedback to the same endpoint in two forms, with or without an attached file. Both
 * overloads tag the request with this presenter and log the raw reply. They then tell the attached
 * IFeedbackView that the submission succeeded.
 */
package com.taldelia.duanxuntong.presenter;

import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.taldelia.baselib.mvp.BasePresenter;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.duanxuntong.base.net.JsonCallback;

import java.io.File;

/**
 * 意见反馈
 */
public class FeedbackPresenter extends BasePresenter<IFeedbackView> {

    /**
     * Adding feedbackFile as a File parameter makes OkGo send the form as a multipart upload,
     * alongside type, content and phone.
     */
    public void submit(int type, String content, File feedbackFile, String phone) {
        OkGo.<BaseModel<Object>>post("https://api.example/sms/other/feedback")
                .params("type", type)
                .params("content", content)
                .params("feedbackFile", feedbackFile)
                .params("phone", phone)
                .tag(this)
                .execute(new JsonCallback<BaseModel<Object>>(mContext, mView, true) {
                    @Override
                    public void onSuccess(Response<BaseModel<Object>> response) {
                        super.onSuccess(response);
                        // Logs the whole response at info level before the view is told, after the
                        // inherited onSuccess has run.
                        Log.i("zk", "response:" + response.toString());
                        if (mView != null) {
                            mView.submit();
                        }
                    }
                });
    }

    /**
     * Text-only variant: it sends the same fields without the file, so the form goes out with no
     * attachment.
     */
    public void submit(int type, String content, String phone) {
        OkGo.<BaseModel<Object>>post("https://api.example/sms/other/feedback")
                .params("type", type)
                .params("content", content)
                .params("phone", phone)
                .tag(this)
                .execute(new JsonCallback<BaseModel<Object>>(mContext, mView, true) {
                    @Override
                    public void onSuccess(Response<BaseModel<Object>> response) {
                        super.onSuccess(response);
                        Log.i("zk", "response:" + response.toString());
                        if (mView != null) {
                            mView.submit();
                        }
                    }
                });
    }
}
