/*
 * Shows one product-info message, fetched by msgId through the presenter, and fills both a visible
 * card and a hidden twin card that share and save render into an image. The hidden card also gets
 * a QR code of the message's share URL, encoded on a background thread. A history popup can page
 * through older messages, open another one, or switch push on or off. It does this by writing the
 * shared fields msgId, unitId and historyPageNum and then calling requestData. The presenter
 * answers through the IProductInfoDetailView callbacks. Push changes are written to detailModel
 * and returned to the caller as an activity result.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.blankj.utilcode.util.ImageUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.taldelia.baselib.mvp.CreatePresenter;
import com.taldelia.baselib.mvp.PresenterVariable;
import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.baselib.utils.DateUtils;
import com.taldelia.baselib.utils.LogUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.model.ProductInfoDetailModel;
import com.taldelia.duanxuntong.model.ProductInfoHistoryModel;
import com.taldelia.duanxuntong.presenter.IProductInfoDetailView;
import com.taldelia.duanxuntong.presenter.ProductInfoDetailPresenter;
import com.taldelia.duanxuntong.ui.listener.OnNotificationOperateListener;
import com.taldelia.duanxuntong.ui.view.ProductInfoHistoryPopup;
import com.taldelia.duanxuntong.ui.view.fontview.FontTextView;
import com.taldelia.duanxuntong.utils.DiaLogUtils;
import com.taldelia.duanxuntong.utils.ShareUtils;
import com.taldelia.duanxuntong.utils.Tools;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

@CreatePresenter(presenter = {ProductInfoDetailPresenter.class})
public class ProductInfoDetailActivity extends BaseMvpActivity implements IProductInfoDetailView, EasyPermissions.PermissionCallbacks {

    // Request type codes for requestData. Each code maps to exactly one presenter call.
    private static final int GET_DETAIL = 0;
    private static final int OPEN_PUSH = 1;
    private static final int CLOSE_PUSH = 2;
    private static final int GET_HISTORY_LIST = 3;

    @PresenterVariable
    private ProductInfoDetailPresenter mPresenter;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.cv_permissions_explain)
    CardView cVpermissionsExplain;

    @BindView(R.id.cv_content)
    CardView cvContent;
    @BindView(R.id.tv_share_title)
    TextView tvShareTitle;
    @BindView(R.id.tv_share_content)
    TextView tvShareContent;
    @BindView(R.id.tv_year)
    TextView tvYear;
    @BindView(R.id.tv_date)
    FontTextView tvDate;
    @BindView(R.id.tv_week)
    TextView tvWeek;
    @BindView(R.id.tv_time)
    FontTextView tvTime;

    /**
     * 隐藏不可见 分享/保存所需视图
     */
    @BindView(R.id.cv_content_hidden)
    CardView cvContentHidden;
    @BindView(R.id.iv_qrcode_hidden)
    ImageView ivQrcodeHidden;
    @BindView(R.id.tv_share_title_hidden)
    TextView tvShareTitleHidden;
    @BindView(R.id.tv_share_content_hidden)
    TextView tvShareContentHidden;
    @BindView(R.id.tv_year_hidden)
    TextView tvYearHidden;
    @BindView(R.id.tv_date_hidden)
    FontTextView tvDateHidden;
    @BindView(R.id.tv_week_hidden)
    TextView tvWeekHidden;
    @BindView(R.id.tv_time_hidden)
    FontTextView tvTimeHidden;
    @BindView(R.id.ll_share_wx)
    LinearLayout llShareWx;
    @BindView(R.id.ll_share_wx_circle)
    LinearLayout llShareWxCircle;
    @BindView(R.id.ll_share_save)
    LinearLayout llShareSave;
    @BindView(R.id.ll_share_more)
    LinearLayout llShareMore;
    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    @BindView(R.id.iv_bottom_logo)
    ImageView ivBottomLogo;
    @BindView(R.id.bottom_divider)
    View bottomDivider;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;

    // The last detail delivered by the presenter, or null before the first response. The push
    // callbacks check it, and the history popup is built with it.
    private ProductInfoDetailModel detailModel;
    // Starts from the extras. A click on a history item replaces it before GET_DETAIL is requested
    // again.
    private String msgId;
    // Starts from the extras, where getLong yields 0 if the key is missing. The popup's push
    // callbacks overwrite it before asking for OPEN_PUSH or CLOSE_PUSH.
    private long unitId;

    private ProductInfoHistoryPopup historyPopup;

    // Saving needs both entries to be granted. Every permission check in this class tests the
    // whole array.
    private String[] pers = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final int PERMISSION_STORAGE = 101; //请求权限ID

    @Override
    protected void initViewsAndEvents() {

        ImmersionBar.with(this).transparentBar()
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .fullScreen(false)
                .navigationBarColor(android.R.color.white)
                .init();

        // Loads the message named by msgId. If no extras arrived, msgId is null and is passed on
        // as is.
        requestData(GET_DETAIL);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_product_info_detail;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null) {
            msgId = extras.getString("msgId");
            unitId = extras.getLong("unitId");
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    // Each branch reads the fields at call time, so callers must set msgId, unitId or
    // historyPageNum before calling. Unknown codes do nothing.
    @Override
    public void requestData(int type) {
        switch (type) {
            case GET_DETAIL:
                mPresenter.getDetail(msgId);
                break;
            case OPEN_PUSH:
                mPresenter.openPush(unitId);
                break;
            case CLOSE_PUSH:
                mPresenter.closePush(unitId);
                break;
            case GET_HISTORY_LIST:
                mPresenter.getHistory(historyPageNum, unitId);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.iv_back, R.id.ll_share_wx, R.id.ll_share_wx_circle, R.id.ll_share_more, R.id.ll_share_save, R.id.ll_history})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_share_wx:
                doShare(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.ll_share_wx_circle:
                doShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.ll_share_more:
                doShare(SHARE_MEDIA.MORE);
                break;
            case R.id.ll_share_save:
                // If both permissions are already held, saving happens at once. Otherwise the
                // explain card is shown while the system prompt is up. The answer comes back
                // through onRequestPermissionsResult to onPermissionsGranted or
                // onPermissionsDenied.
                if (EasyPermissions.hasPermissions(ProductInfoDetailActivity.this, pers)) {
                    savePic();
                } else {
                    cVpermissionsExplain.setVisibility(View.VISIBLE);
                    EasyPermissions.requestPermissions(ProductInfoDetailActivity.this, getString(R.string.app_dialog_permission_save_pic), PERMISSION_STORAGE, pers);
                }
                break;
            case R.id.ll_history:
                // The popup opens only when Tools.isFastClick returns true.
                if (Tools.isFastClick()) {
                    showHistoryPopup();
                }
                break;
            default:
                break;
        }
    }

    // A new popup is built on every open, with detailModel as it stands at that moment. Results
    // from the presenter (getHistory, openPush, closePush, stopRefresh) reach the popup only while
    // isShow is true.
    private void showHistoryPopup() {
        historyPopup = new ProductInfoHistoryPopup(mContext, this, detailModel, new ProductInfoHistoryPopup.OnOperateListener() {
            @Override
            public void onRefresh(int pageNum) {
                // Refresh and load-more both store the page number the popup asks for, then
                // request that page for the current unitId.
                historyPageNum = pageNum;
                requestData(GET_HISTORY_LIST);
            }

            @Override
            public void onLoadMore(int pageNum) {
                historyPageNum = pageNum;
                requestData(GET_HISTORY_LIST);
            }

            @Override
            public void openPush(long unitId) {
                // The open request is sent only after the notification dialog, keyed by this
                // preference name, reports onOperateFinish. Closing push skips the dialog.
                DiaLogUtils.showNotificationDialog(mContext, "SP_IS_SHOW_NOTIFICATION_AT_OPEN_PUSH", new OnNotificationOperateListener() {
                    @Override
                    public void onOperateFinish() {
                        ProductInfoDetailActivity.this.unitId = unitId;
                        requestData(OPEN_PUSH);
                    }
                });
            }

            @Override
            public void closePush(long unitId) {
                ProductInfoDetailActivity.this.unitId = unitId;
                requestData(CLOSE_PUSH);
            }

            @Override
            public void clickItem(ProductInfoHistoryModel.ListBean item) {
                // Opening a history item reloads this screen in place. getDetail then refills both
                // cards and regenerates the QR code.
                msgId = item.getMsgId();
                requestData(GET_DETAIL);
            }
        });
        new XPopup.Builder(mContext)
                .enableDrag(true)
                .autoFocusEditText(false)
                .moveUpToKeyboard(false)
                .asCustom(historyPopup).show();
    }

    // Renders the hidden card to a bitmap and compresses it with a 256000-byte cap passed to
    // compressByQuality. It then hands the bytes to ShareUtils for the given SHARE_MEDIA target.
    // The bitmap is recycled after the share call.
    private void doShare(SHARE_MEDIA media) {
        if (cvContentHidden != null) {
            bitmap = Tools.loadBitmapFromView(cvContentHidden);
            if (bitmap != null) {
                byte[] bytes = ImageUtils.compressByQuality(bitmap, 256000L, false);
                if (bytes != null && bytes.length > 0) {
                    ShareUtils.commonShareImage(mContext, "", bytes, media);
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }
    }

    // Holds the rendered hidden card between capture and recycle. doShare and savePic both use it.
    private Bitmap bitmap;

    private void savePic() {
        // Saving is now going ahead, so the permission explanation is no longer needed.
        cVpermissionsExplain.setVisibility(View.GONE);
        // The millisecond timestamp makes each save a new file, e.g. "<millis>_sharepic.jpg".
        String fileName = System.currentTimeMillis() + "_sharepic.jpg";
        if (cvContentHidden != null) {
            bitmap = Tools.loadBitmapFromView(cvContentHidden);
            // The toast and the recycle happen only when Tools.saveBitmap reports success.
            if (Tools.saveBitmap(mContext, bitmap, fileName)) {
                ToastUtil.showToastShort(mContext, "已保存到相册");
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }
    }

    // The page number stored by the popup's refresh and load-more callbacks before
    // GET_HISTORY_LIST is sent. It starts at 1.
    private int historyPageNum = 1;

    @Override
    public void stopRefresh() {
        super.stopRefresh();
        // The popup has its own refresh indicator, so the stop is forwarded to it only while it is
        // showing.
        if (historyPopup != null && historyPopup.isShow()) {
            historyPopup.stopRefresh();
        }
    }

    @Override
    public void getDetail(ProductInfoDetailModel model) {
        // A null model is still stored, which makes the later push callbacks do nothing. The views
        // keep their previous text.
        this.detailModel = model;
        if (detailModel != null) {
            tvShareTitle.setText(model.getTitle());
            tvShareTitleHidden.setText(model.getTitle());
            tvShareContent.setText(model.getContent());
            tvShareContentHidden.setText(model.getContent());
            // publishTime is treated as epoch milliseconds. It supplies the year, the month-day
            // date, the weekday and the hour-minute time, each written identically to the visible
            // and hidden views, so the shared image matches the screen.
            String year = String.valueOf(DateUtils.parseYyyy(new Date(model.getPublishTime())));
            tvYear.setText(year);
            tvYearHidden.setText(year);
            String date = DateUtils.formatDateTimeMMDD2(model.getPublishTime());
            tvDate.setText(date);
            tvDateHidden.setText(date);
            String week = DateUtils.getWeekDay(new Date(model.getPublishTime()));
            tvWeek.setText(week);
            tvWeekHidden.setText(week);
            String time = DateUtils.millTimeStampToHM(model.getPublishTime());
            tvTime.setText(time);
            tvTimeHidden.setText(time);
            // With a blank share URL no task runs, and the hidden QR view keeps whatever image it
            // had before.
            if (!StringUtils.isBlank(model.getShareUrl())) {
                QRCodeAsyncTask qrCodeAsyncTask = new QRCodeAsyncTask();
                qrCodeAsyncTask.execute(model.getShareUrl());
            }
        }
    }

    @Override
    public void openPush() {
        if (detailModel != null) {
            // The local model is updated without re-fetching. The popup is synced only if it is
            // showing.
            detailModel.setIsPush(1);
            if (historyPopup != null && historyPopup.isShow()) {
                historyPopup.setPushStatus(detailModel);
            }
            // Status 1 is returned as the result. Each later open or close overwrites it, so the
            // last toggle wins.
            setActivityBack(1);
        }
    }

    @Override
    public void closePush() {
        if (detailModel != null) {
            detailModel.setIsPush(0);
            if (historyPopup != null && historyPopup.isShow()) {
                historyPopup.setPushStatus(detailModel);
            }
            setActivityBack(0);
        }
    }

    // The caller receives RESULT_OK with an int extra "status": 1 after an open, 0 after a close.
    private void setActivityBack(int pushStatus) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("status", pushStatus);
        this.setResult(RESULT_OK, resultIntent);
    }

    @Override
    public void getHistory(ProductInfoHistoryModel model) {
        // A history page that arrives after the popup is dismissed is dropped.
        if (historyPopup != null && historyPopup.isShow()) {
            historyPopup.refreshData(model);
        }
    }
//权限相关

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Saving needs both storage permissions; with one denied, onPermissionsDenied answers.
        if (EasyPermissions.hasPermissions(ProductInfoDetailActivity.this, pers)) {
            savePic();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only the storage request leads to the settings dialog. Coming back from it is handled in
        // onActivityResult.
        if (requestCode == PERMISSION_STORAGE) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(getString(R.string.app_dialog_permission_title))
                    .setRationale(getString(R.string.app_dialog_permission_storage_denied))
                    .build()
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, ProductInfoDetailActivity.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On return from the settings screen the explain card is hidden, and saving resumes only
        // if both permissions are now held.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            cVpermissionsExplain.setVisibility(View.GONE);
            if (EasyPermissions.hasPermissions(ProductInfoDetailActivity.this, pers)) {
                savePic();
            }
        }
    }

    // Encodes the share URL into a QR bitmap off the main thread, then sets it on the hidden
    // card's image view in onPostExecute on the main thread.
    private class QRCodeAsyncTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            LogUtils.d("shareUrl:" + params[0]);
            // The QR edge is 120 dp, converted to pixels for this activity's display.
            return QRCodeEncoder.syncEncodeQRCode(params[0], BGAQRCodeUtil.dp2px(ProductInfoDetailActivity.this, 120));
        }

        @Override
        protected void onPostExecute(Bitmap aBitmap) {
            // The null check covers the view being unbound by the time the task finishes.
            if (ivQrcodeHidden != null) {
                ivQrcodeHidden.setImageBitmap(aBitmap);
            }
        }
    }

}
