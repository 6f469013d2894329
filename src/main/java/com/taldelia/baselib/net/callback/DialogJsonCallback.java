/*
 * JsonCallback that shows a non-cancelable, indeterminate progress dialog while a request runs.
 * The dialog is built once at construction. It is shown before the parent adds its parameters and
 * dismissed after the parent's onFinish.
 */
package com.taldelia.baselib.net.callback;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.Type;

/**
 * 有弹出框的请求回调
 */
public abstract class DialogJsonCallback<T> extends JsonCallback<T> {
    private MaterialDialog mProgressDialog;

    public DialogJsonCallback(Context context) {
        super();
        initDialog(context);
    }

    public DialogJsonCallback(Type type, Context context) {
        super(type);
        initDialog(context);
    }

    public DialogJsonCallback(Class<T> clazz, Context context) {
        super(clazz);
        initDialog(context);
    }

    /**
     * With a null context no dialog is built, and onStart and onFinish skip all dialog steps.
     */
    private void initDialog(Context context){
        if(context!=null) {
            mProgressDialog = new MaterialDialog.Builder(context)
                    .content("正在加载中..")
                    .autoDismiss(true)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .progress(true,0)
                    .build();
        }
    }


    @Override
    public void onStart(Request<T, ? extends Request> request) {
        // The isShowing check avoids showing the dialog twice when the callback is reused while it
        // is still open.
        if(mProgressDialog!=null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        super.onStart(request);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if(mProgressDialog!=null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

}
