package com.taldelia.duanxuntong.presenter;

import com.taldelia.baselib.mvp.BaseMvpView;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.duanxuntong.model.UserInfoModel;
import com.taldelia.duanxuntong.model.VersionModel;

/**
 * 用户中心
 */
public interface IUserView extends BaseMvpView {

    /* 用户信息 */
    void getUserInfo(UserInfoModel data);

    /* 退出账号 */
    void logout(BaseModel data);

    /* 反转(显示/隐藏)推送通知 */
    void reverseConfig(BaseModel data);

    /* 检查更新 */
    void update(VersionModel data);
}
