/*
 * Runs an in-app update flow: it shows an update prompt built from AppUpdate, queues the package
 * with the system DownloadManager, mirrors progress in a dialog, checks the finished file's MD5
 * and hands it to the package installer. A checkUpdate overload stores the update data and
 * listeners, then shows the prompt. Confirming calls downLoadApk, which enqueues the request,
 * records lastDownloadId and registers a DownloadObserver wired to a DownloadHandler. The handler
 * moves the bar; on success it unregisters the observer and later calls downloadSucess, and on
 * failure it clears the task and shows the retry dialog. Each show method dismisses all three
 * dialogs before showing its own.
 */
package com.taldelia.baselib.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.taldelia.baselib.R;
import com.taldelia.baselib.device.ScreenUtils;
import com.taldelia.baselib.download.callback.DownloadListener;
import com.taldelia.baselib.download.callback.UpdateDialogListener;
import com.taldelia.baselib.download.ui.NumberProgressBar;
import com.taldelia.baselib.log.LogUtils;
import com.taldelia.baselib.ui.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 下载管理类
 */
public class DownloadManagerUtil implements UpdateDialogListener {
    /**
     * 上下文
     */
    private Context context;

    /**
     * 强制更新标志
     */
    private static final boolean FORCE_UPPDATE = true;
    /**
     * Fetched lazily from the system service by downLoadApk, getDownloadFile and clearCurrentTask,
     * so it may stay null until one of them runs.
     */
    private DownloadManager downloadManager;
    /**
     * 最后一次下载id
     */
    private long lastDownloadId = -1;
    /**
     * 下载进度监听
     */
    private DownloadObserver downloadObserver;
    /**
     * 下载更新信息
     */
    private AppUpdate appUpdate;
    /**
     * Set by every checkUpdate overload and called back for a forced exit and when the
     * unknown-sources install permission has to be requested.
     */
    private DownloadListener downloadListener;

    // 提示升级对话框
    private MaterialDialog updateDialog;
    // 下载中对话框
    private MaterialDialog downloadingDialog;
    // 下载失败重试对话框
    private MaterialDialog downLoadFailureDialog;
    /**
     * 异步显示进度的更新
     */
    private NumberProgressBar progressBar;

    /**
     * Optional replacement for the confirm button's click handler. When it is non-null the default
     * handler that calls updateDownLoad is not installed, so the caller has to start the download
     * itself.
     */
    private View.OnClickListener onClickListener;
    /**
     * Called after the DXT-style prompt's dismiss button closes the dialog; the default style
     * never calls it.
     */
    private View.OnClickListener onCancelClickListener;

    /**
     * The context is kept for dialogs, system services and starting activities. The show and
     * dismiss methods cast it to Activity, so it must be an Activity.
     */
    public DownloadManagerUtil(Context context) {
        this.context = context;
    }

    /**
     * 显示升级对话框
     */
    public void checkUpdate(AppUpdate appUpdate, DownloadListener downloadListener) {
        // Fields are assigned before showUpdateDialog because the init methods read appUpdate and
        // the listeners while building views. Listeners not passed here keep whatever value an
        // earlier call stored.
        this.appUpdate = appUpdate;
        this.downloadListener = downloadListener;
        showUpdateDialog();
    }

    /**
     * 显示升级对话框
     */
    public void checkUpdate(AppUpdate appUpdate, DownloadListener downloadListener, View.OnClickListener onClickListener) {
        // Same as the two-argument form, plus a custom confirm handler that replaces the built-in
        // download start.
        this.appUpdate = appUpdate;
        this.downloadListener = downloadListener;
        this.onClickListener = onClickListener;
        showUpdateDialog();
    }

    /**
     * 显示升级对话框
     */
    public void checkUpdate(AppUpdate appUpdate, DownloadListener downloadListener, View.OnClickListener onClickListener, View.OnClickListener onCancelClickListener) {
        // Adds the cancel callback, which only the DXT-style prompt invokes.
        this.appUpdate = appUpdate;
        this.downloadListener = downloadListener;
        this.onClickListener = onClickListener;
        this.onCancelClickListener = onCancelClickListener;
        showUpdateDialog();
    }

    /**
     * 默认升级view
     */
    public void initUpdateDialog() {
        // Built once and cached. A later checkUpdate with a different AppUpdate reuses these
        // views, so the text and handlers stay those of the first build.
        if (updateDialog == null) {
            MaterialDialog.Builder updateDialogBuilder = new MaterialDialog.Builder(context);
            View updateView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null, false);
            ((TextView) updateView.findViewById(R.id.title)).setText(R.string.update_title);
            ((TextView) updateView.findViewById(R.id.version)).setText(String.format(context.getResources().getString(R.string.update_version), appUpdate.getCurVer()));
            ((TextView) updateView.findViewById(R.id.content)).setText(appUpdate.getUpdateInfo());

            // For a forced update the close icon is hidden, so the prompt can only be left through
            // the confirm button.
            if (FORCE_UPPDATE == appUpdate.getForceUpdate()) {
                updateView.findViewById(R.id.iv_force_update).setVisibility(View.GONE);
            } else {
                updateView.findViewById(R.id.iv_force_update).setVisibility(View.VISIBLE);
            }

            // Not cancelable, so neither back press nor an outside touch closes it; only its own
            // buttons do.
            updateDialogBuilder.cancelable(false);
            // A caller-supplied listener takes precedence; otherwise confirming starts the
            // download through updateDownLoad.
            updateView.findViewById(R.id.tv_confirm_update).setOnClickListener(onClickListener == null ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDownLoad();
                }
            } : onClickListener);
            // The true flag wraps the custom view in a scroll container, so long update text can
            // scroll; the DXT style passes false.
            updateDialogBuilder.customView(updateView, true);
            updateDialog = updateDialogBuilder.build();
            updateDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_box_white_15dp));
            // A forced update calls forceExit before the dialog is dismissed; an optional one just
            // closes the prompt and leaves nothing queued.
            updateView.findViewById(R.id.iv_force_update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FORCE_UPPDATE == appUpdate.getForceUpdate()) {
                        forceExit();
                    }
                    updateDialog.dismiss();
                }
            });
        }
    }

    /**
     * DXT 样式升级view
     */
    public void initDXTUpdateDialog() {
        // Same caching rule as initUpdateDialog: only the first call builds, later calls keep the
        // old views and handlers.
        if (updateDialog == null) {
            MaterialDialog.Builder updateDialogBuilder = new MaterialDialog.Builder(context);
            View updateView = LayoutInflater.from(context).inflate(R.layout.dialog_dxt_update, null, false);
            ((TextView) updateView.findViewById(R.id.title)).setText(R.string.update_title);
            ((TextView) updateView.findViewById(R.id.version)).setText(String.format("v%1$s", appUpdate.getCurVer()));
            ((TextView) updateView.findViewById(R.id.content)).setText(appUpdate.getUpdateInfo());

            if (FORCE_UPPDATE == appUpdate.getForceUpdate()) {
                updateView.findViewById(R.id.tv_force_update).setVisibility(View.GONE);
            } else {
                updateView.findViewById(R.id.tv_force_update).setVisibility(View.VISIBLE);
            }

            updateDialogBuilder.cancelable(false);
            updateView.findViewById(R.id.tv_confirm_update).setOnClickListener(onClickListener == null ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDownLoad();
                }
            } : onClickListener);
            updateDialogBuilder.customView(updateView, false);
            updateDialog = updateDialogBuilder.build();
            // Anchors the window to the bottom of the screen instead of the centre.
            updateDialog.getWindow().setGravity(Gravity.BOTTOM);

            // The width is overridden with the full screen width from ScreenUtils, so the sheet
            // spans edge to edge.
            WindowManager.LayoutParams params = updateDialog.getWindow().getAttributes();
            params.width = ScreenUtils.getScreenWidth();
            updateDialog.getWindow().setAttributes(params);

            updateDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dxt_update);
            // Forced updates call forceExit first; the dialog is then dismissed and the caller's
            // cancel callback, if any, receives the tapped view.
            updateView.findViewById(R.id.tv_force_update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FORCE_UPPDATE == appUpdate.getForceUpdate()) {
                        forceExit();
                    }
                    updateDialog.dismiss();

                    if (onCancelClickListener != null) {
                        onCancelClickListener.onClick(v);
                    }
                }
            });
        }
    }


    /**
     * 显示下载进度条对话框的view
     */
    public void initDownLoadingDialog() {
        // Built once. The progressBar field is captured here, and DownloadHandler skips progress
        // updates while it is still null.
        if (downloadingDialog == null) {
            MaterialDialog.Builder downLoadingDialogBuilder = new MaterialDialog.Builder(context);
            View downLoadingView = LayoutInflater.from(context).inflate(R.layout.dialog_downloading, null, false);
            ((TextView) downLoadingView.findViewById(R.id.title)).setText(R.string.down_loading);
            progressBar = downLoadingView.findViewById(R.id.progressBar);
            // getUpdateProgressColor is used as a color resource id, resolved through
            // ContextCompat for both the filled bar and its text.
            progressBar.setReachedBarColor(ContextCompat.getColor(context, appUpdate.getUpdateProgressColor()));
            progressBar.setProgressTextColor(ContextCompat.getColor(context, appUpdate.getUpdateProgressColor()));
            // A maximum of 100 matches the percentage DownloadHandler passes in arg1 and the 100
            // it sets on success.
            progressBar.setMax(100);
            progressBar.setProgress(0);
            downLoadingDialogBuilder.cancelable(false);
            downLoadingDialogBuilder.negativeText(R.string.down_cancel);
            // The cancel button exits the app for a forced update; otherwise cancelUpdate removes
            // the queued download and unregisters the observer.
            downLoadingDialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (FORCE_UPPDATE == appUpdate.getForceUpdate()) {
                        forceExit();
                    } else {
                        cancelUpdate();
                    }
                }
            });
            downLoadingDialogBuilder.customView(downLoadingView, false);
            downloadingDialog = downLoadingDialogBuilder.build();
        }
    }

    /**
     * 显示下载失败对话框的view
     */
    public void initDownLoadFailedDialog() {
        // Built once, with three actions: retry, cancel, or download through the browser.
        if (downLoadFailureDialog == null) {
            MaterialDialog.Builder failedDialogBulider = new MaterialDialog.Builder(context);
            View downFailedView = LayoutInflater.from(context).inflate(R.layout.dialog_download_failed, null, false);
            ((TextView) downFailedView.findViewById(R.id.title)).setText(R.string.down_failed_tip);
            ((TextView) downFailedView.findViewById(R.id.version)).setText(String.format(context.getResources().getString(R.string.down_version), appUpdate.getCurVer()));

            failedDialogBulider.positiveText(R.string.down_ok);
            failedDialogBulider.negativeText(R.string.down_cancel);
            failedDialogBulider.neutralText(R.string.down_browser);
            failedDialogBulider.cancelable(false);
            // Retry goes through downLoadApk, which removes the previous task before queuing a new
            // one.
            failedDialogBulider.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    updateRetry();
                }
            });
            // Same split as the progress dialog: forced updates exit, optional ones drop the
            // download.
            failedDialogBulider.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (FORCE_UPPDATE == appUpdate.getForceUpdate()) {
                        forceExit();
                    } else {
                        cancelUpdate();
                    }
                }
            });
            // Opens the browser download URL instead of retrying through DownloadManager.
            failedDialogBulider.onNeutral(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    downFromBrowser();
                }
            });
            failedDialogBulider.customView(downFailedView, false);
            downLoadFailureDialog = failedDialogBulider.build();
        }
    }

    /**
     * 显示升级对话框
     */
    private void showUpdateDialog() {
        // With no context nothing can be built or shown, so the call is ignored.
        if (context == null) {
            return;
        }
        // A dialog style of 1 selects the DXT layout; any other value uses the default layout.
        if (updateDialog == null) {
            if (appUpdate != null && appUpdate.getDialogStyle() == 1) {
                initDXTUpdateDialog();
            } else {
                initUpdateDialog();
            }
        }
        // All dialogs are dismissed first, including an already visible prompt, which is then
        // shown again, so a repeated call still leaves exactly one dialog on screen.
        dismissUpdateDialog();

        // Skips showing while the Activity is finishing, because a dialog cannot be attached to a
        // window that is going away.
        if (updateDialog != null && !updateDialog.isShowing() && !((Activity) context).isFinishing()) {
            updateDialog.show();
        }
    }

    /**
     * 显示下载进度条对话框
     */
    private void showDownLoadingDialog() {
        // Same pattern as showUpdateDialog: build lazily, close every dialog, then show this one
        // unless the Activity is finishing.
        if (context == null) {
            return;
        }
        if (downloadingDialog == null) {
            initDownLoadingDialog();
        }
        dismissUpdateDialog();
        if (downloadingDialog != null && !downloadingDialog.isShowing() && !((Activity) context).isFinishing()) {
            downloadingDialog.show();
        }
    }

    /**
     * 显示下载失败对话框
     */
    private void showDownLoadFailureDialog() {
        // Reached from DownloadHandler on STATUS_FAILED, after the failed task has already been
        // removed.
        if (context == null) {
            return;
        }
        if (downLoadFailureDialog == null) {
            initDownLoadFailedDialog();
        }
        dismissUpdateDialog();
        if (downLoadFailureDialog != null && !downLoadFailureDialog.isShowing() && !((Activity) context).isFinishing()) {
            downLoadFailureDialog.show();
        }
    }

    /**
     * 取消显示任何对话框
     */
    private void dismissUpdateDialog() {
        // Despite its name, it closes all three dialogs; each is touched only if it exists and is
        // showing.
        if (updateDialog != null && updateDialog.isShowing() && !((Activity) context).isFinishing()) {
            updateDialog.dismiss();
        }
        if (downloadingDialog != null && downloadingDialog.isShowing() && !((Activity) context).isFinishing()) {
            downloadingDialog.dismiss();
        }
        if (downLoadFailureDialog != null && downLoadFailureDialog.isShowing() && !((Activity) context).isFinishing()) {
            downLoadFailureDialog.dismiss();
        }
    }

    /**
     * 下载apk
     */
    private void downLoadApk(final AppUpdate appUpdate) {
        // The order matters: drop the old task, describe the request, clear the target folder,
        // enqueue, show progress, then register the observer with the new id. Any exception on the
        // way falls back to the browser download.
        try {
            // Removes the earlier download and unregisters its observer, so a retry does not leave
            // the previous task reporting into the dialogs.
            clearCurrentTask();
            Uri uri = Uri.parse(appUpdate.getCurVerUrl());
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // 仅在下载完成时显示通知
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
            // 下载到当前应用的外部私有目录，如果当前应用被删除，这个目录下的所有文件也会被删除
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, context.getPackageName() + ".apk");
            // deleteApkFile removes the app's Downloads folder together with everything inside it,
            // so a stale package with the same name cannot be picked up.
            File downloadFile = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // 先清理本地已有的文件
            if (downloadFile != null) {
                deleteApkFile(downloadFile);
            }
            // 是否允许在计费网络下下载
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                // The allowed flag copies the current network state: on a metered network it is
                // true, on an unmetered one it is false, which then keeps this download off
                // metered networks.
                request.setAllowedOverMetered(cm.isActiveNetworkMetered());
            }
            // 媒体库扫描
            request.allowScanningByMediaScanner();
            // 状态栏显示
            request.setTitle(getAppName());
            request.setDescription("正在下载中...");
            request.setMimeType("application/vnd.android.package-archive");
            // 将下载请求加入下载队列
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // The returned id is the only handle to this download: getDownloadFile queries by it,
            // clearCurrentTask removes by it, and the observer filters on it.
            lastDownloadId = downloadManager.enqueue(request);
            // 显示下载对话框
            showDownLoadingDialog();
            // The observer needs the id, so it is created only after enqueue. The no-argument
            // Handler binds to the calling thread's Looper, so this must run on a thread that has
            // one, normally the main thread.
            downloadObserver = new DownloadObserver(new DownloadHandler(), context, lastDownloadId);
            // 注册监听
            context.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
        } catch (Exception e) {
            // Any failure, such as a malformed URL or an unavailable download service, sends the
            // user to the browser download.
            e.printStackTrace();
            // 尝试通过网页下载apk
            downloadFromBrowse();
        }
    }

    /**
     * 浏览器下载
     */
    private void downloadFromBrowse() {
        // Opens the browser URL through ACTION_VIEW. If no app can handle it or the URL is bad, a
        // short toast is shown instead.
        try {
            Intent intent = new Intent();
            Uri url = Uri.parse(appUpdate.getDownBroswerUrl());
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(url);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastShort(context, "无法通过浏览器下载！");
        }
    }

    /**
     * 删除已经存在的APk
     */
    private void deleteApkFile(File destFileDir) {
        // Deletes depth-first: children go before their folder, because File.delete cannot remove
        // a directory that still has entries.
        if (!destFileDir.exists()) {
            return;
        }
        if (destFileDir.isDirectory()) {
            File[] files = destFileDir.listFiles();
            for (File file : files) {
                deleteApkFile(file);
            }
        }
        destFileDir.delete();
    }

    /**
     * 下载成功
     */
    private void downloadSucess() {
        // The dialogs are closed before verifying. A file whose MD5 differs from
        // appUpdate.getMD5(), or an empty expected MD5, counts as a mismatch and sends the user to
        // the browser instead of installing.
        dismissUpdateDialog();
        File file = getDownloadFile();
        if (file != null) {
            try {
                if (checkFileMD5(appUpdate.getMD5(), file)) {
                    installApp(file);
                } else {
                    ToastUtil.showToastShort(context, "为了安全性和更好的体验，为你推荐浏览器下载更新！");
                    downloadFromBrowse();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Reached when no download id is recorded or DownloadManager has no row for it.
            LogUtils.d("downloadManager" + "download failed");
        }
    }

    /**
     * 获得下载的apk文件
     */
    public File getDownloadFile() {
        // Looks up the local file of lastDownloadId through COLUMN_LOCAL_URI. It returns null when
        // nothing was queued (id -1) or the query yields no row, and it closes the cursor on both
        // paths.
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        if (lastDownloadId == -1L) {
            return null;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cursor = downloadManager.query(query.setFilterById(lastDownloadId));
        if (cursor != null && cursor.moveToFirst()) {
            int fileUriIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            String fileUri = cursor.getString(fileUriIdx);
            // The column holds a file URI, so only its path part is kept to build the File.
            File apkFile = new File(Uri.parse(fileUri).getPath());
            cursor.close();
            return apkFile;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Stops listening, then removes the recorded download from DownloadManager. lastDownloadId and
     * downloadObserver are left as they are, so later calls repeat the same unregister and remove.
     */
    private void clearCurrentTask() {
        if (downloadObserver != null) {
            context.getContentResolver().unregisterContentObserver(downloadObserver);
        }
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        if (lastDownloadId == -1L) {
            return;
        }
        try {
            downloadManager.remove(lastDownloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the app label from its package info resource. If the lookup throws, for example
     * because the label is not a resource and labelRes is 0, the fixed title "下载" is used instead.
     */
    private String getAppName() {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return context.getResources().getString(packageInfo.applicationInfo.labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "下载";
    }

    /**
     * 安装应用
     */
    private void installApp(File apkFile) {
        // 通过 Intent调用系统安装器
        try {
            // Below Android N a plain file URI is used. From N onward a FileProvider URI with the
            // authority package name plus ".download.fileprovider" is used, and that provider must
            // be declared for this authority.
            Intent install = new Intent(Intent.ACTION_VIEW);
            // 授予目录临时共享权限并设置文件类型
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            } else {
                // 判断版本大于等于7.0
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // 适配安卓8.0，判断是否具备安装未知来源权限
                    if (!context.getPackageManager().canRequestPackageInstalls()) {
                        // Without the unknown-sources permission, nothing is installed; the
                        // listener is asked to obtain it, and installApkAgain can be called
                        // afterwards.
                        downloadListener.applyAndroidOInstall();
                        return;
                    }
                }
                Uri contentUri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".download.fileprovider", apkFile);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(contentUri, "application/vnd.android.package-archive");
            }
            // NEW_TASK lets startActivity succeed even when the context is not an Activity.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as no installer or a provider mismatch, falls back to telling the
            // user to install from the notification.
            ToastUtil.showToastShort(context, "请点击通知栏下载完成的应用完成安装！");
        }

    }

    /**
     * 重新安装应用
     */
    public void installApkAgain() {
        // 通过 Intent调用系统安装器
        try {
            // Repeats installApp's logic, but locates the file through getDownloadFile, so it
            // works later, for example after the install permission is granted, as long as
            // lastDownloadId still points at the download.
            File file = getDownloadFile();
            Intent install = new Intent(Intent.ACTION_VIEW);
            // 授予目录临时共享权限并设置文件类型
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            } else {
                // 判断版本大于等于7.0
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // 适配安卓8.0，判断是否具备安装未知来源权限
                    if (!context.getPackageManager().canRequestPackageInstalls()) {
                        downloadListener.applyAndroidOInstall();
                        return;
                    }
                }
                Uri contentUri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".download.fileprovider", file);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(contentUri, "application/vnd.android.package-archive");
            }
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastShort(context, "请点击通知栏下载完成的应用完成安装！");
        }

    }

    /**
     * Stops progress delivery and delegates the actual exit to the listener. The queued download
     * itself is not removed here.
     */
    @Override
    public void forceExit() {
        if (downloadObserver != null) {
            context.getContentResolver().unregisterContentObserver(downloadObserver);
        }
        if (downloadListener != null) {
            downloadListener.forceExit();
        }
    }

    /**
     * Confirm path for the default prompt buttons: starts a fresh download of appUpdate.
     */
    @Override
    public void updateDownLoad() {
        downLoadApk(appUpdate);
    }

    /**
     * Identical to updateDownLoad, because downLoadApk always clears the previous task before
     * queuing.
     */
    @Override
    public void updateRetry() {
        downLoadApk(appUpdate);
    }

    /**
     * Removes the queued download and unregisters the observer, leaving any open dialog to its own
     * dismissal.
     */
    @Override
    public void cancelUpdate() {
        clearCurrentTask();
    }

    /**
     * Neutral action of the failure dialog.
     */
    @Override
    public void downFromBrowser() {
        downloadFromBrowse();
    }

    /**
     * Expects messages whose what is a DownloadManager status constant and, for STATUS_RUNNING,
     * whose arg1 is a 0 to 100 percentage. Other statuses such as paused or pending are ignored.
     */
    class DownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DownloadManager.STATUS_RUNNING:
                    // 更新下载进度
                    if (progressBar != null) {
                        progressBar.setProgress(msg.arg1);
                    }
                    break;
                // The observer is unregistered at once so no further messages arrive. The 200 ms
                // delay lets the bar show 100 before downloadSucess closes the dialog.
                case DownloadManager.STATUS_SUCCESSFUL:
                    if (progressBar != null) {
                        progressBar.setProgress(100);
                    }
                    if (downloadObserver != null) {
                        context.getContentResolver().unregisterContentObserver(downloadObserver);
                    }
                    DownloadHandler.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            downloadSucess();
                        }
                    }, 200);
                    break;
                // The failed task is removed before the failure dialog appears, so a retry always
                // starts a new request.
                case DownloadManager.STATUS_FAILED:
                    // clearCurrentTask also unregisters the observer
                    clearCurrentTask();
                    showDownLoadFailureDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Compares case-insensitively, so "AB12…" matches "ab12…". An empty expected value or a file
     * that could not be hashed both return false.
     */
    private boolean checkFileMD5(String checkMD5, File realFile) {
        if (TextUtils.isEmpty(checkMD5)) {
            return false;
        }
        String fileMD5 = getFileMD5ToString(realFile);
        if (TextUtils.isEmpty(fileMD5)) {
            return false;
        }
        return checkMD5.equalsIgnoreCase(fileMD5);
    }

    /**
     * Uppercase hex characters indexed by a 4-bit value from 0 to 15.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2',
            '3', '4', '5', '6', '7', '8', '9', 'A',
            'B', 'C', 'D', 'E', 'F'};


    /**
     * Return the md5 of file.
     *
     * @param file The file.
     * @return the md5 of file
     */
    public static String getFileMD5ToString(final File file) {
        // Returns an empty string when the file is null or cannot be read, because getFileMD5 then
        // returns null.
        return bytes2HexString(getFileMD5(file));
    }

    /**
     * Bytes2HexString.
     *
     * @param bytes The bytes.
     * @return hex string
     */
    private static String bytes2HexString(final byte[] bytes) {
        // Null or empty input yields an empty string rather than an exception.
        if (bytes == null) return "";
        int len = bytes.length;
        if (len <= 0) return "";
        // Two characters per byte, so a 16-byte MD5 gives 32 characters.
        char[] ret = new char[len << 1];
        for (int i = 0, j = 0; i < len; i++) {
            // The high nibble comes first. For byte -1 the shift sign-extends to -1, and the mask
            // then gives 15, so the pair is "FF"; byte 0x3A gives "3A".
            ret[j++] = HEX_DIGITS[bytes[i] >> 4 & 0x0f];
            ret[j++] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(ret);
    }

    /**
     * Return the md5 of file.
     *
     * @param file The file.
     * @return the md5 of file
     */
    public static byte[] getFileMD5(final File file) {
        // Hashes the file by streaming it through a DigestInputStream in 256 KB chunks. Any open
        // or read failure returns null, and the finally block closes the stream, which also closes
        // the underlying FileInputStream.
        if (file == null) return null;
        DigestInputStream dis = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            dis = new DigestInputStream(fis, md);
            byte[] buffer = new byte[256 * 1024];
            // 读取整个文件以计算摘要
            while (dis.read(buffer) > 0) ;
            // getMessageDigest returns the digest that was updated during reading; calling
            // digest() finishes the hash and yields 16 bytes.
            md = dis.getMessageDigest();
            return md.digest();
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
