/*
 * Hosts the three-tab main screen, where a tab bar drives a pager of home, product and mine
 * fragments and applies a status-bar style for each tab. On startup it sends three presenter
 * requests: a version check, a push client id upload and a mourn switch. The presenter answers
 * through the ICheckUpdateView callbacks. A version result goes to checkPermission, which limits
 * how often optional update prompts appear using shared preferences and passes an AppUpdate to
 * DownloadManagerUtil. Storage and install-unknown-apps permission results come back through
 * onRequestPermissionsResult and onActivityResult, which resume the install or give it up, and
 * close every activity if a forced update is refused.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.igexin.sdk.PushManager;
import com.taldelia.baselib.download.AppUpdate;
import com.taldelia.baselib.download.DownloadManagerUtil;
import com.taldelia.baselib.download.callback.DownloadListener;
import com.taldelia.baselib.mvp.CreatePresenter;
import com.taldelia.baselib.mvp.PresenterVariable;
import com.taldelia.baselib.utils.AppManager;
import com.taldelia.baselib.utils.LogUtils;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.Constants;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.cache.UserCache;
import com.taldelia.duanxuntong.model.EBGoProduct;
import com.taldelia.duanxuntong.model.EBRefreshPage;
import com.taldelia.duanxuntong.model.EBThemeChanged;
import com.taldelia.duanxuntong.model.MournModel;
import com.taldelia.duanxuntong.model.VersionModel;
import com.taldelia.duanxuntong.presenter.CheckUpdatePresenter;
import com.taldelia.duanxuntong.presenter.ICheckUpdateView;
import com.taldelia.duanxuntong.ui.fragment.HomeFragment;
import com.taldelia.duanxuntong.ui.fragment.MineFragment;
import com.taldelia.duanxuntong.ui.fragment.ProductFragment;
import com.taldelia.duanxuntong.ui.view.FixedViewPage;
import com.taldelia.duanxuntong.ui.view.GrayTabLayout;
import com.taldelia.duanxuntong.ui.view.MainTabView;
import com.taldelia.duanxuntong.utils.DiaLogUtils;
import com.taldelia.duanxuntong.utils.Tools;
import com.umeng.socialize.UMShareAPI;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

@CreatePresenter(presenter = {CheckUpdatePresenter.class})
public class MainActivity extends BaseMvpActivity implements ICheckUpdateView, EasyPermissions.PermissionCallbacks, DownloadListener {
    @BindView(R.id.vp)
    FixedViewPage vp;
    @BindView(R.id.tab_main_layout)
    GrayTabLayout tabMainLayout;
    /**
     * 两秒内再次点击返回键退出
     */
    private static final long EXIT_INTERVAL = 2000;
    // UPDATE_CID_REQUEST, MOURN_SWITCH and CHECK_UPDATE only select a branch in requestData and
    // are not Android request codes, so UPDATE_CID_REQUEST sharing the value 1 with no other code
    // is harmless.
    private static final int UPDATE_CID_REQUEST = 1;
    private static final int MOURN_SWITCH = 2;
    private static final int CHECK_UPDATE = 0;
    // Must match the value in @AfterPermissionGranted so EasyPermissions re-runs checkPermission
    // after a grant; it must also differ from 1112, which onRequestPermissionsResult intercepts
    // before EasyPermissions sees it.
    private static final int PERMISSION_STORAGE = 1003;
    // Order matters because onPermissionsDenied reads elements 0 and 1 by index.
    private static final String[] DOWNLOAD_PERMISSION = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    @PresenterVariable
    CheckUpdatePresenter checkUpdatePresenter;
    // Time of the last back press that showed the exit toast; starting at 0 makes the first press
    // always exceed EXIT_INTERVAL.
    private long exitTime = 0;
    private String clientVersion;
    private long versionCode;
    private Fragment[] mPages;
    // When true, checkPermission skips the three-prompt limit and does not raise the prompt
    // counter.
    public boolean checkUpdateByHand = false;
    // Null until checkPermission builds the first prompt, so installApkAgain and the
    // settings-return path check for null before use.
    private DownloadManagerUtil downloadManagerUtil;
    // Set true by onRestoreInstanceState; while true, checkUpdate ignores version results so a
    // rebuilt activity does not prompt again.
    private boolean isAbnormalInstance = false;
    // Last result accepted by checkUpdate; the denial paths read isForceUpdate from it to decide
    // whether to close the app.
    private VersionModel versionModel;

    @Override
    protected void initViewsAndEvents() {
        isAbnormalInstance = false;
        clientVersion = Tools.getVersionName(mContext);
        versionCode = Tools.getVersionCode(mContext);
        // mPages must be filled before the adapter is set, because getItem and getCount read it
        // directly.
        initFragmentPage();
        // With three pages, a limit of 3 keeps every fragment alive off screen, so switching tabs
        // does not recreate them.
        vp.setOffscreenPageLimit(3);
        vp.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mPages[position];
            }

            @Override
            public int getCount() {
                return mPages.length;
            }
        });
        // The listener is added before the tabs, so when addTab puts the first tab into the empty
        // layout and selects it, onTabSelected runs for position 0 and applies the home status-bar
        // style.
        tabMainLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            private final int POSITION_ZERO = 0;
            private final int POSITION_ONE = 1;
            private final int POSITION_TWO = 2;

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab index maps directly to pager index, so tab order and mPages order must stay
                // the same.
                vp.setCurrentItem(tab.getPosition());
                if (null != mPages && mPages.length > 0) {
                    switch (tab.getPosition()) {
                        case POSITION_ZERO:
                            // Tabs 0 and 2 draw content under a transparent status bar; tab 1 pads
                            // the content and colours the bar instead.
                            ImmersionBar.with(MainActivity.this).transparentBar().fitsSystemWindows(false)
                                    .statusBarDarkFont(true).fullScreen(false).navigationBarColor(android.R.color.white).init();
                            break;
                        case POSITION_ONE:
                            ImmersionBar.with(MainActivity.this).fitsSystemWindows(true)
                                    .statusBarColor(R.color.statusBarBackgroundColor).statusBarDarkFont(true)
                                    .fullScreen(false).navigationBarColor(android.R.color.white).init();
                            break;
                        case POSITION_TWO:
                            ImmersionBar.with(MainActivity.this).transparentBar().fitsSystemWindows(false)
                                    .statusBarDarkFont(true).fullScreen(false).navigationBarColor(android.R.color.white).init();
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselect state lives in this listener instance and persists across taps.
            private int count = 0;
            private long firstClick = 0;
            private long secondClick = 0;
            /**
             * two reselects within this time (ms) refresh the page.
             */
            private final int totalTime = 1000;

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Only the home tab counts. Example: taps at t and t+600 give a gap below 1000, so
                // EBRefreshPage is posted and the state resets. Taps at t and t+1500 make the
                // second tap the new first one (count 1), so a third tap at t+1900 refreshes.
                if (tab.getPosition() == POSITION_ZERO) {
                    count++;
                    if (1 == count) {
                        firstClick = System.currentTimeMillis();
                    } else if (2 == count) {
                        secondClick = System.currentTimeMillis();
                        if (secondClick - firstClick < totalTime) {
                            EventBus.getDefault().post(new EBRefreshPage());
                            count = 0;
                            firstClick = 0;
                        } else {
                            firstClick = secondClick;
                            count = 1;
                        }
                        secondClick = 0;
                    }
                }
            }
        });
        // Tabs are added in the same order as mPages: home, product, mine.
        tabMainLayout.addTab(tabMainLayout.newTab().setCustomView(new MainTabView(this)
                .setIconRecource(R.drawable.selector_tab_home)
                .setText(R.string.main_tab_index)));
        tabMainLayout.addTab(tabMainLayout.newTab().setCustomView(new MainTabView(this)
                .setIconRecource(R.drawable.selector_tab_product)
                .setText(R.string.main_tab_product)));
        tabMainLayout.addTab(tabMainLayout.newTab().setCustomView(new MainTabView(this)
                .setIconRecource(R.drawable.selector_tab_mine)
                .setText(R.string.main_tab_mine)));
        // Results come back asynchronously through checkUpdate, updateCid and mournSwitch.
        requestData(CHECK_UPDATE);
        requestData(UPDATE_CID_REQUEST);
        requestData(MOURN_SWITCH);
        // Covers a launch that already carries a pending message; onNewIntent covers later
        // deliveries.
        handleOpenMsgDetail();
    }

    private void initFragmentPage() {
        mPages = new Fragment[]{
                HomeFragment.newInstance(),
                ProductFragment.newInstance(),
                MineFragment.newInstance()
        };
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleOpenMsgDetail();
    }

    // Opens the detail screen only when UserCache holds page "MessageDetail" and a non-empty
    // msgId, then clears the page, msgId and publish time so the same message is not opened again
    // on the next launch or intent.
    private void handleOpenMsgDetail() {
        if ("MessageDetail".equals(UserCache.getInstance().getPage())
                && !TextUtils.isEmpty(UserCache.getInstance().getMsgId())) {
            Bundle bundle = new Bundle();
            bundle.putString("msgId", UserCache.getInstance().getMsgId());
            readyGo(ProductInfoDetailActivity.class, bundle);
            UserCache.getInstance().setPage("");
            UserCache.getInstance().setMsgId("");
            UserCache.getInstance().setPublishTime("");
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void requestData(int method) {
        switch (method) {
            case CHECK_UPDATE:
                // Sends fixed arguments together with the running version name and version code
                // read in initViewsAndEvents.
                checkUpdatePresenter.updateVersion("2", clientVersion, String.valueOf(versionCode), "", "1");
                break;
            case UPDATE_CID_REQUEST:
                String cid;
                // Prefers the cached client id and falls back to the push SDK's id; if both are
                // blank, nothing is uploaded.
                if (TextUtils.isEmpty(UserCache.getInstance().getClientId())) {
                    cid = PushManager.getInstance().getClientid(mContext);
                } else {
                    cid = UserCache.getInstance().getClientId();
                }
                if (!StringUtils.isBlank(cid)) {
                    // Sends the stored push preference, the login state as 1 when logged in or 2
                    // otherwise, and the id.
                    checkUpdatePresenter.updateCid(SpHelpUtils.getInt("SP_NEED_PUSH"),
                            checkLogin() ? 1 : 2, cid);
                }
                break;
            case MOURN_SWITCH:
                checkUpdatePresenter.mournSwitch();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Any instance rebuilt from this bundle is marked abnormal; the selected tab is saved so
        // the restore step can select it again.
        outState.putBoolean("isAbnormalInstance", true);
        outState.putInt("tabPosition", tabMainLayout.getSelectedTabPosition());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isAbnormalInstance = savedInstanceState.getBoolean("isAbnormalInstance");
        int position = savedInstanceState.getInt("tabPosition");
        // getInt returns 0 when the key is missing, and getTabAt returns null for an index out of
        // range, so a missing tab is skipped.
        TabLayout.Tab tabAt = tabMainLayout.getTabAt(position);
        if(tabAt!=null)
        tabAt.select();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1112: install-packages permission request from applyAndroidOInstall()
        if (requestCode == 1112) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//权限被允许
                //直接安装App
                installApkAgain();
            } else {
                // On Android O and above, a refusal sends the user to this app's unknown-sources
                // settings screen, which returns with 1113 to onActivityResult; below O nothing
                // more happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    startActivityForResult(intent, 1113);
                }
            }
        } else {
            // Every other code, including PERMISSION_STORAGE, goes to EasyPermissions, which calls
            // onPermissionsGranted or onPermissionsDenied and any matching @AfterPermissionGranted
            // method.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.d("onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.d("onPermissionsDenied:" + requestCode + ":" + perms.size());

        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            builder.setTitle(R.string.main_setting_dialog_title);
            builder.setRationale(R.string.main_setting_dialog_rationale);
            AppSettingsDialog dialog = builder.build();
            dialog.show();
        }

        // If either storage permission is still missing and the update is forced, the app closes
        // every activity instead of continuing without the download.
        if (EasyPermissions.somePermissionDenied(this, DOWNLOAD_PERMISSION[0], DOWNLOAD_PERMISSION[1]) && versionModel.isForceUpdate()) {
            AppManager.getAppManager().finishAllActivity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goProduct(EBGoProduct ebGoProduct) {
        // Index 1 is the product tab.
        TabLayout.Tab tabAt = tabMainLayout.getTabAt(1);
        if(tabAt!=null)
        tabAt.select();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Umeng share SDK first, before the update-specific codes below
        // are handled.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // back from the "install unknown apps" settings screen
            case 1113:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Checks the install permission again after the user returns from settings; if
                    // it is still refused and the update is forced, the app closes.
                    boolean allowInstall = getPackageManager().canRequestPackageInstalls();
                    if(allowInstall){
                        installApkAgain();
                    } else{
                        showToast(getString(R.string.main_update_deny_permission_toast));
                        if (versionModel.isForceUpdate()) {
                            AppManager.getAppManager().finishAllActivity();
                        }
                    }
                }
                break;
            // back from the app settings dialog
            case AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE:
                // Return from the settings dialog opened in onPermissionsDenied. With storage
                // granted, only devices below O install here; without it, the download falls back
                // to the browser if a prompt was built.
                if (EasyPermissions.hasPermissions(this, DOWNLOAD_PERMISSION)) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        //直接安装App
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

    @Override
    public void checkUpdate(VersionModel versionModel) {
        // Results are dropped unless the home page is showing and the activity was not restored,
        // and in that case versionModel is left unchanged.
        if(vp.getCurrentItem()!=0||isAbnormalInstance){
            return;
        }
        this.versionModel = versionModel;
        checkPermission();
    }

    @Override
    public void updateCid() {
    }

    @Override
    public void mournSwitch(MournModel data) {
        if (data != null) {
            // Only switches the gray theme on; a false value does not reset an earlier true one.
            if (data.mourn) {
                UserCache.getInstance().setGray(true);
                // Redraws the tab bar so GrayTabLayout picks up the new setting, then tells other
                // subscribers about the theme change.
                tabMainLayout.invalidate();
                EventBus.getDefault().post(new EBThemeChanged("GrayTheme"));
            }
        }
    }

    // After the user grants the storage permissions, EasyPermissions calls this again, so the
    // whole flow repeats, including the prompt-counter update.
    @AfterPermissionGranted(PERMISSION_STORAGE)
    private void checkPermission() {
        if (versionModel == null) {
            return;
        }
        // With no update, the counter is set to the limit of 3 and the current version string is
        // recorded, so a later update to a different version resets the counter; the notification
        // dialog is shown instead of a prompt.
        if (!versionModel.isUpdate()) {
            SpHelpUtils.put("SP_UPDATE_TIMES", 3);
            SpHelpUtils.put("SP_UPDATE_STR", versionModel.getCurVer() + "|" + versionModel.getCurVerCode());
            DiaLogUtils.showNotificationDialog(mContext, "SP_IS_SHOW_NOTIFICATION_AT_HOME", null);
            return;
        }
        // Seeds the stored version string on first use so the comparison below has something to
        // compare against.
        if (StringUtils.isEmpty(SpHelpUtils.getString("SP_UPDATE_STR", ""))) {
            SpHelpUtils.put("SP_UPDATE_STR", versionModel.getCurVer() + "|" + versionModel.getCurVerCode());
        }
        //发现新版本
        if (SpHelpUtils.getInt("SP_UPDATE_TIMES", 0) == 3
                && !checkUpdateByHand && !versionModel.isForceUpdate()) {
            // After three automatic prompts for the same stored version, for example "A|1",
            // further prompts are suppressed; a reported "B|2" replaces the string and resets the
            // counter to 0, which allows three more prompts. Manual and forced checks never reach
            // this block.
            if (SpHelpUtils.getString("SP_UPDATE_STR", "").equals(versionModel.getCurVer() + "|" + versionModel.getCurVerCode())) {
                return;
            } else {
                SpHelpUtils.put("SP_UPDATE_STR", versionModel.getCurVer() + "|" + versionModel.getCurVerCode());
                SpHelpUtils.put("SP_UPDATE_TIMES", 0);
            }
        }
        String currentSize;
        try {
            //字节大小 B 转 MB
            long sizeB = Long.valueOf(versionModel.getFileSize());
            // Converts bytes to megabytes with two decimals; for example 8388608 / 1048576 gives
            // "8.00M". Locale.CHINA keeps a dot as the decimal separator.
            currentSize = String.format(Locale.CHINA, "%.2f", sizeB / (1024.0 * 1024)) + "M";
        } catch (NumberFormatException e) {
            // A null or non-numeric size throws NumberFormatException and falls back to a fixed
            // label.
            currentSize = "7.8M";
            e.printStackTrace();
        }
        // The same URL serves both the in-app download and the browser fallback.
        AppUpdate appUpdate = new AppUpdate.Builder()
                .dialogStyle(1)
                .forceUpdate(versionModel.isForceUpdate())
                .updateInfo(versionModel.getUpdateInfo())
                .currentVersion(versionModel.getCurVer())
                .curVersionUrl(versionModel.getCurVerUrl())
                .downBroswerUrl(versionModel.getCurVerUrl())
                .fileSize(currentSize)
                .md5(versionModel.getFileMD5())
                .savePath(Constants.FileConstants.APK_PATH)
                .build();
        // A new util is created on each run and replaces the previous one, so later install and
        // fallback calls use the latest prompt.
        downloadManagerUtil = new DownloadManagerUtil(mContext);
        // The first click listener asks for the storage permissions if they are missing, and the
        // grant re-runs checkPermission; otherwise it starts the download. The second listener
        // only shows the notification dialog.
        downloadManagerUtil.checkUpdate(appUpdate, this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!EasyPermissions.hasPermissions(MainActivity.this.mContext, DOWNLOAD_PERMISSION)) {
                    EasyPermissions.requestPermissions((Activity) MainActivity.this.mContext,
                            getString(R.string.app_dialog_permission_storage), PERMISSION_STORAGE, DOWNLOAD_PERMISSION);
                } else {
                    downloadManagerUtil.updateDownLoad();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiaLogUtils.showNotificationDialog(mContext, "SP_IS_SHOW_NOTIFICATION_AT_HOME", null);
            }
        });
        // Counts one more automatic prompt for this version, which feeds the three-prompt limit
        // above.
        if (!checkUpdateByHand
                && !versionModel.isForceUpdate()) {
            SpHelpUtils.put("SP_UPDATE_TIMES", SpHelpUtils.getInt("SP_UPDATE_TIMES", 0) + 1);
        }
    }

    @Override
    public void forceExit() {
        // Closes every activity the app manager tracks.
        AppManager.getAppManager().finishAllActivity();
    }

    @Override
    public void applyAndroidOInstall() {
        // The answer comes back to onRequestPermissionsResult with 1112, which installs or opens
        // the unknown-sources settings.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1112);
    }

    public void installApkAgain() {
        // Does nothing when no update prompt has been built yet.
        if (downloadManagerUtil != null) {
            downloadManagerUtil.installApkAgain();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at t shows the toast and sets exitTime to t; another press at
            // t+1500 is within 2000 ms and exits, while one at t+2500 shows the toast again.
            if ((System.currentTimeMillis() - exitTime) > EXIT_INTERVAL) {
                exitTime = System.currentTimeMillis();
                showToast(getString(R.string.main_press_back_tips));
                return true;
            } else {
                AppManager.getAppManager().appexit();
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        // onStart runs each time the activity becomes visible, so the check prevents EventBus from
        // registering it twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Releases the Umeng share SDK after the base class has finished its own teardown.
        UMShareAPI.get(this).release();
    }
}
