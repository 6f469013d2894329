/*
 * Holds the context and the view that a presenter works with, and subclasses override the empty
 * onCreatePresenter and onSaveInstanceState hooks. attachView must come before any use of mView or
 * mContext, and onDestroyPresenter ends the presenter's work by cancelling its requests and
 * dropping the view.
 */
package com.taldelia.baselib.mvp;

import android.content.Context;
import android.os.Bundle;

import com.lzy.okgo.OkGo;

/**
 * Base of every presenter. PresenterDispatch drives the lifecycle: attachView, onCreatePresenter,
 * onSaveInstanceState and onDestroyPresenter.
 */
public abstract class BasePresenter<V extends BaseMvpView> {

    /**
     * The host's context (an activity); passed on to every JsonCallback.
     */
    protected Context mContext;

    /**
     * The host view. It is null after onDestroyPresenter, so replies that arrive late must check it.
     */
    protected V mView;

    public void attachView(Context context, V view) {
        this.mContext = context;
        this.mView = view;
    }

    public void onCreatePresenter(Bundle savedState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void detachView() {
        // Only the view is cleared; mContext still refers to the host.
        this.mView = null;
    }

    /**
     * Every request is tagged with its presenter, so the host's pending requests are cancelled
     * together here.
     */
    public void onDestroyPresenter() {
        // cancelTag only affects requests tagged with this same presenter object; requests with
        // any other tag keep running.
        OkGo.getInstance().cancelTag(this);
        detachView();
    }
}
