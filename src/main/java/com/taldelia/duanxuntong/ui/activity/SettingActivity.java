/*
 * Shows the settings entries, the current version, the cache size and the notification state, and
 * routes each tap to another screen or an action. The update flow starts when the update tap calls
 * CheckUpdatePresenter. The result arrives in checkUpdate, which stores the VersionModel and calls
 * checkPermission. That method builds an AppUpdate and hands it to a new DownloadManagerUtil.
 * Later permission and install callbacks read the shared versionModel and downloadManagerUtil
 * fields. Storage permission uses request code 1, install permission uses 1112 and the
 * unknown-sources settings page uses 1113, and results return through onRequestPermissionsResult,
 * onActivityResult and the EasyPermissions callbacks.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.taldelia.baselib.download.AppUpdate;
import com.taldelia.baselib.download.DownloadManagerUtil;
import com.taldelia.baselib.download.callback.DownloadListener;
import com.taldelia.baselib.mvp.CreatePresenter;
import com.taldelia.baselib.mvp.PresenterVariable;
import com.taldelia.baselib.utils.AppManager;
import com.taldelia.baselib.utils.LogUtils;
import com.taldelia.duanxuntong.Constants;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.model.MournModel;
import com.taldelia.duanxuntong.model.VersionModel;
import com.taldelia.duanxuntong.presenter.CheckUpdatePresenter;
import com.taldelia.duanxuntong.presenter.ICheckUpdateView;
import com.taldelia.duanxuntong.ui.view.MineItemView;
import com.taldelia.duanxuntong.utils.CacheDataManager;
import com.taldelia.duanxuntong.utils.DiaLogUtils;
import com.taldelia.duanxuntong.utils.Tools;
import com.umeng.socialize.UMShareAPI;

import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 设置界面
 */
@CreatePresenter(presenter = {CheckUpdatePresenter.class})
public class SettingActivity extends BaseMvpActivity implements ICheckUpdateView, EasyPermissions.PermissionCallbacks, DownloadListener {
    // Marked for the base MVP setup to supply the presenter named in @CreatePresenter; it is used
    // only by the update tap.
    @PresenterVariable
    CheckUpdatePresenter checkUpdatePresenter;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.miv_clear_cache)
    MineItemView mivClearCache;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.miv_account_manage)
    MineItemView mivAccountManage;
    @BindView(R.id.miv_push_setting)
    MineItemView mivPushSetting;
    @BindView(R.id.miv_font_size)
    MineItemView mivFontSize;
    @BindView(R.id.miv_appearance_setting)
    MineItemView mivAppearanceSetting;
    // Storage permissions checked before a download starts; onPermissionsDenied reads both entries
    // by index, so the array must keep these two in this order.
    private static final String[] DOWNLOAD_PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected int getContentView() {
        return R.layout.activity_setting;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).transparentBar().fitsSystemWindows(false)
                .statusBarDarkFont(true).fullScreen(false).navigationBarColor(android.R.color.white)
                .init();
        tvTitle.setText("设置");
        tvVersion.setText(String.format("当前版本号：%s", Tools.getVersionName(mContext)));
        // Fills the cache label once on open; deleteCache calls it again after clearing.
        initCacheSize();
    }

    @Override
    public void requestData(int requestCode) {

    }

    @OnClick({R.id.miv_about_us, R.id.miv_account_manage, R.id.miv_push_setting,
            R.id.miv_font_size, R.id.miv_appearance_setting, R.id.miv_update, R.id.miv_clear_cache, R.id.rl_back,
            R.id.service_three, R.id.service_us})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.miv_about_us:
                //关于
                readyGo(AboutUsActivity.class);
                break;
            case R.id.service_us:
                //服务条款
                readyGo(ServiceUsActivity.class);
                break;
            case R.id.service_three:
                //第三方服务条款
                Bundle bundle = new Bundle();
                // The third-party terms open in the in-app web view, with the page address passed
                // in the bundle instead of a dedicated screen.
                bundle.putString("payload", "https://static.example/serviceAgreement/appSdk.html");
                readyGo(WebViewActivity.class, bundle);
                break;
            case R.id.miv_font_size:
                //字体大小
                readyGo(FontSizeActivity.class);
                break;
            case R.id.miv_account_manage:
                //账号管理
                readyGo(AccountManagerActivity.class);
                break;
            case R.id.miv_update:
                //版本更新
                checkUpdatePresenter.updateVersion("2", Tools.getVersionName(mContext),
                        String.valueOf(Tools.getVersionCode(mContext)), "", "1");
                break;
            case R.id.miv_push_setting:
                //推送设置
                Tools.requestNotify(mContext);
                break;
            case R.id.miv_clear_cache:
                //清除缓存
                deleteCache();
                break;
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so the label follows any change made in system settings
        // while this screen was in the background.
        if (NotificationManagerCompat.from(mContext).areNotificationsEnabled()) {
            mivPushSetting.setRightContent("已开启");
        } else {
            mivPushSetting.setRightContent("已关闭");
        }
    }

    // Any exception from measuring the cache is printed and ignored, so the label keeps its
    // previous text.
    private void initCacheSize() {
        try {
            mivClearCache.setRightContent(CacheDataManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除缓存
     */
    private void deleteCache() {
        // Asks first: the positive button clears the caches, then measures them again so the label
        // shows the new size before the toast. The negative button does nothing and leaves the
        // cache untouched.
        DiaLogUtils.showDialog(mContext, getResources().getString(R.string.sure_clean_cache),
                getResources().getString(R.string.sure),
                getResources().getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        CacheDataManager.clearAllCache(mContext);
                        initCacheSize();
                        showToast("清除成功");
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                });
    }

    // Both fields stay null until a check result arrives, and the later install and permission
    // callbacks read them; installApkAgain and the settings-return branch guard against a null
    // util.
    private DownloadManagerUtil downloadManagerUtil;
    private VersionModel versionModel;

    @Override
    public void checkUpdate(VersionModel model) {

        // Stored before checkPermission runs, because EasyPermissions may call checkPermission
        // again later with no arguments, and it then needs this same model.
        this.versionModel = model;
        checkPermission();
    }

    // After every permission asked for under request code 1 is granted, EasyPermissions calls this
    // method again, so the update dialog is built and shown once more from the stored model. With
    // no result yet, it returns at once.
    @AfterPermissionGranted(1)
    private void checkPermission() {
        if (versionModel == null) return;
        if (!versionModel.isUpdate()) {
            showToast("当前已是最新版本！");
            return;
        }
        String curSize;
        try {
            // The size string is treated as bytes and shown in megabytes with two decimals, e.g.
            // "5242880" gives 5242880 / 1048576 = 5.0, shown as "5.00M". Locale.CHINA keeps the
            // decimal point a dot whatever the device language. A missing or non-numeric value
            // throws NumberFormatException and gets the fixed label instead.
            Long filesize = Long.valueOf(versionModel.getFileSize());
            Double size = filesize / (double) (1024 * 1024);
            String newSize = String.format(Locale.CHINA, "%.2f", size);
            curSize = newSize + "M";
        } catch (NumberFormatException e) {
            curSize = "7.8M";
            e.printStackTrace();
        }
        // The same version URL is set both as the direct download and as the browser address that
        // downFromBrowser uses. The MD5 and the save path travel to DownloadManagerUtil with it.
        AppUpdate appUpdate = new AppUpdate.Builder()
                .dialogStyle(1)
                .forceUpdate(versionModel.isForceUpdate())
                .updateInfo(versionModel.getUpdateInfo())
                        .currentVersion(versionModel.getCurVer())
                        .curVersionUrl(versionModel.getCurVerUrl())
                        .downBroswerUrl(versionModel.getCurVerUrl())
                        .fileSize(curSize)
                        .md5(versionModel.getFileMD5())
                        .savePath(Constants.FileConstants.APK_PATH)
                        .build();
        // A new util is created on each run so a re-shown dialog uses the current model; this
        // activity is passed as its DownloadListener.
        downloadManagerUtil = new DownloadManagerUtil(mContext);
        downloadManagerUtil.checkUpdate(appUpdate, this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's button downloads only if both storage permissions are held.
                // Otherwise it asks under request code 1, and a grant reruns checkPermission
                // through the annotation.
                if (EasyPermissions.hasPermissions(mContext, DOWNLOAD_PERMISSION)) {
                    downloadManagerUtil.updateDownLoad();
                } else {
                    EasyPermissions.requestPermissions((Activity) mContext, getString(R.string.app_dialog_permission_storage), 1, DOWNLOAD_PERMISSION);
                }
            }
        });
    }

    @Override
    public void mournSwitch(MournModel model) {

    }


    @Override
    public void updateCid() {

    }

    @Override
    public void forceExit() {
        // Closes every activity that AppManager tracks.
        AppManager.getAppManager().finishAllActivity();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //8.0未知来源安装权限设置
        if (requestCode == 1112) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                installApkAgain();
            } else {
                // From Android 8.0 on, installing unknown packages is allowed per app on a
                // settings page, so a refusal opens that page for this package with result code
                // 1113. Below 8.0 a refusal ends the flow here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    startActivityForResult(intent, 1113);
                }
            }
        } else {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the share SDK before this screen handles its own codes.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1113:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Checked again on return because the user can leave settings without enabling
                    // it; a refusal during a forced update closes all activities.
                    boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
                    if (hasInstallPermission) {
                        installApkAgain();
                    } else {
                        showToast(getString(R.string.main_update_deny_permission_toast));
                        if (versionModel.isForceUpdate()) {
                            AppManager.getAppManager().finishAllActivity();
                        }
                    }
                }
                break;
            case AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE:
                // The user is returning from the app settings page that AppSettingsDialog opens.
                // If storage is now granted, the install is retried only below 8.0, since 8.0 and
                // later go through 1112 and 1113. If storage is still denied and an update was
                // prepared, the download falls back to the browser.
                if (EasyPermissions.hasPermissions(this, DOWNLOAD_PERMISSION)) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        installApkAgain();
                    }
                } else {
                    if (downloadManagerUtil != null) {
                        showToast(getString(R.string.main_update_no_permission_toast));
                        downloadManagerUtil.downFromBrowser();
                    }
                }
                break;
            default:
                break;
        }
    }

    // Installs the package that was already downloaded; does nothing if no update has been
    // prepared on this screen.
    public void installApkAgain() {
        //之前已下载
        if (downloadManagerUtil != null) {
            downloadManagerUtil.installApkAgain();
        }
    }

    @Override
    public void applyAndroidOInstall() {
        // The answer is handled under code 1112 in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                .REQUEST_INSTALL_PACKAGES}, 1112);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Only logs; the flow continues through the @AfterPermissionGranted rerun of
        // checkPermission.
        LogUtils.d("onPermissionsGranted:" + requestCode + ":" + list.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        LogUtils.d("onPermissionsDenied:" + requestCode + ":" + list.size());
        // When a permission was denied with "don't ask again", a dialog leads to the app's
        // settings page; that result returns with AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE in
        // onActivityResult.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            builder.setTitle(R.string.main_setting_dialog_title);
            builder.setRationale(R.string.main_setting_dialog_rationale);
            builder.build().show();
        }
        // If either storage permission is still missing and the update is forced, all activities
        // are closed.
        if (EasyPermissions.somePermissionDenied(this, new String[]{DOWNLOAD_PERMISSION[0], DOWNLOAD_PERMISSION[1]})) {
            if (versionModel.isForceUpdate()) {
                AppManager.getAppManager().finishAllActivity();
            }
        }
    }
}
