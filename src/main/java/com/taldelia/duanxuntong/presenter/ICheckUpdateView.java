/*
 * Callbacks CheckUpdatePresenter invokes on success: the version info, the push-setting
 * acknowledgement and the mourning-theme switch.
 */
package com.taldelia.duanxuntong.presenter;

import com.taldelia.baselib.mvp.BaseMvpView;
import com.taldelia.duanxuntong.model.MournModel;
import com.taldelia.duanxuntong.model.VersionModel;

/**
 * apk更新
 */
public interface ICheckUpdateView extends BaseMvpView {

    void checkUpdate(VersionModel data);

    void updateCid();

    /**
     * 是否开启丧假
     */
    void mournSwitch(MournModel data);
}
