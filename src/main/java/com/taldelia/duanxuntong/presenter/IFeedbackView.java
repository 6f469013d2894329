/*
 * Single callback that FeedbackPresenter invokes after either submit overload succeeds.
 */
package com.taldelia.duanxuntong.presenter;

import com.taldelia.baselib.mvp.BaseMvpView;

/**
 * 意见反馈
 */
public interface IFeedbackView extends BaseMvpView {

    void submit();
}
