/*
 * Holds no presenters of its own: each call walks the list kept by the PresenterProviders given at
 * construction, in the order the presenters were created, and passes the same argument to every
 * one. attachView should come before the other calls, because the presenters read mView and
 * mContext from it.
 */
package com.taldelia.baselib.mvp;

import android.content.Context;
import android.os.Bundle;

/**
 * Passes the host's lifecycle on to each of its presenters.
 */
public class PresenterDispatch {

    private final PresenterProviders mProviders;

    public PresenterDispatch(PresenterProviders providers) {
        this.mProviders = providers;
    }

    /**
     * The raw BasePresenter type lets one view go to presenters of any view type, so a view that
     * does not fit a presenter's V is not caught here but only where that presenter uses it.
     */
    @SuppressWarnings("unchecked")
    public void attachView(Context context, BaseMvpView view) {
        for (BasePresenter presenter : mProviders.getPresenters()) {
            presenter.attachView(context, view);
        }
    }

    public void onCreatePresenter(Bundle savedState) {
        for (BasePresenter presenter : mProviders.getPresenters()) {
            presenter.onCreatePresenter(savedState);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (BasePresenter presenter : mProviders.getPresenters()) {
            presenter.onSaveInstanceState(outState);
        }
    }

    public void onDestroyPresenter() {
        for (BasePresenter presenter : mProviders.getPresenters()) {
            presenter.onDestroyPresenter();
        }
    }
}
