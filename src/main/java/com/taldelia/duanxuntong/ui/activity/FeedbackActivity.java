/*
 * Collects a feedback report made of a category from four tabs, free text of up to 800 characters,
 * a phone number and at most one picked or captured image, and hands it to the presenter. The
 * image goes through checkPermission. That either opens the Matisse picker or asks for camera and
 * storage permission. onActivityResult then compresses the chosen picture into feedbackFile and
 * previews it. On submit, submitFeedback reads and validates the inputs into content and phone,
 * and requestData picks the presenter call with or without the file. Success comes back through
 * submit(), which toasts and closes the screen.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.taldelia.baselib.imageloader.GlideApp;
import com.taldelia.baselib.log.Validators;
import com.taldelia.baselib.mvp.CreatePresenter;
import com.taldelia.baselib.mvp.PresenterVariable;
import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.cache.FontManager;
import com.taldelia.duanxuntong.presenter.FeedbackPresenter;
import com.taldelia.duanxuntong.presenter.IFeedbackView;
import com.taldelia.duanxuntong.utils.BitmapUtil;
import com.taldelia.duanxuntong.utils.GifSizeFilter;
import com.taldelia.duanxuntong.utils.Glide4Engine;
import com.taldelia.duanxuntong.utils.Tools;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

@CreatePresenter(presenter = FeedbackPresenter.class)
public class FeedbackActivity extends BaseMvpActivity implements IFeedbackView, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_fun1)
    RelativeLayout rlFun1;
    @BindView(R.id.iv_fun1)
    ImageView ivFun1;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.tv_user)
    TextView tvUser;
    @BindView(R.id.tv_other)
    TextView tvOther;
    @BindView(R.id.et_feedback)
    EditText etFeedback;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.rl_submit)
    RelativeLayout rlSubmit;
    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.iv_delete_pic)
    ImageView ivDeletePic;
    @BindView(R.id.rl_add_pic)
    FrameLayout rlAddPic;
    @BindView(R.id.rl_hold_pic)
    RelativeLayout rlHoldPic;

    /**
     * Both permissions are checked and requested together, so the picker opens only when camera
     * and storage access are both granted.
     */
    private String[] pers = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * The same code is used for the request and in onPermissionsDenied, so only a denial of this
     * request shows the settings dialog.
     */
    private static final int PERMISSION_STORAGE = 101;
    private static final int CAMERA_CODE = 2;
    /**
     * Shared by the live counter and the submit check: typing past it is not blocked, only flagged
     * in colour and refused on submit.
     */
    private static final int MAX_NUMBER = 800;

    /**
     * Request codes that requestData maps to the two presenter overloads, one with the attachment
     * and one without it.
     */
    private static final int SUBMIT = 0;
    private static final int SUBMIT_NO_FILE = 1;

    /**
     * Feedback category: the tabs set it to 1–4, and it stays 0 if no tab was tapped;
     * submitFeedback sends it as it is.
     */
    private int type = 0;
    /**
     * Filled by submitFeedback just before requestData reads them, so requestData must not be
     * called before submitFeedback.
     */
    private String content, phone;

    /**
     * Null means no attachment. It is set to the compressed copy after a pick, cleared by the
     * delete icon, and its nullness decides SUBMIT versus SUBMIT_NO_FILE.
     */
    private File feedbackFile;
    @PresenterVariable
    private FeedbackPresenter feedbackPresenter;

    @Override
    protected void initViewsAndEvents() {
        tvTitle.setText("意见反馈");
        // The help/call row is hidden. The add-picture placeholder shows and the preview stays
        // hidden until an image is chosen.
        rlFun1.setVisibility(View.GONE);
        ivFun1.setImageResource(R.drawable.icon_help_kefu_new);
        rlHoldPic.setVisibility(View.VISIBLE);
        rlAddPic.setVisibility(View.GONE);
        etFeedback.addTextChangedListener(new TextWatcher() {
            private CharSequence wordNum;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Negative once over the limit: 805 characters give number = -5, so the counter
                // reads "805/800" in the brand colour; at exactly 800 it is 0 and stays secondary.
                int number = MAX_NUMBER - s.length();
                if (s == null) {
                    return;
                } else {
                    tvNumber.setText(s.length() + "/" + MAX_NUMBER);
                    if (number < 0) {
                        tvNumber.setTextColor(ContextCompat.getColor(FeedbackActivity.this, R.color.brand_color));
                    } else {
                        tvNumber.setTextColor(ContextCompat.getColor(FeedbackActivity.this, R.color.text_color_secondary));
                    }
                }
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void requestData(int request) {
        // SUBMIT sends the attachment. SUBMIT_NO_FILE uses the overload without a file parameter,
        // and any other code sends nothing.
        if (request == SUBMIT) {  //有文件
            feedbackPresenter.submit(type, content, feedbackFile, phone);
        } else if (request == SUBMIT_NO_FILE) {
            feedbackPresenter.submit(type, content, phone);
        }

    }

    /**
     * With every permission in pers granted, opens a single-image picker that can also capture a
     * photo and returns through REQUEST_CODE_CHOOSE. Otherwise it asks for the missing
     * permissions, and the outcome arrives through the EasyPermissions callbacks below.
     */
    private void checkPermission() {
        if (EasyPermissions.hasPermissions(mContext, pers)) {
            Matisse.from(this)
                    .choose(MimeType.ofImage(), false)
                    .countable(false)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, "com.taldelia.duanxuntong.ui.activity.fileprovider"))
                    .maxSelectable(1)
                    .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(new Glide4Engine())
                    .setOnSelectedListener((uriList, pathList) -> {
                    })
                    .originalEnable(false)
                    .forResult(REQUEST_CODE_CHOOSE);
        } else {
            EasyPermissions.requestPermissions(this, "示例资讯需要获取存储和相机权限，以正常使用示例功能", PERMISSION_STORAGE, pers);
        }
    }

    /**
     * Request code that the picker result must carry for onActivityResult to handle it.
     */
    public static final int REQUEST_CODE_CHOOSE = 23;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE:
                if (resultCode == RESULT_OK) {
                    {
                        // Swaps the placeholder for the preview as soon as the picker reports OK,
                        // before the returned path is inspected.
                        rlHoldPic.setVisibility(View.GONE);
                        rlAddPic.setVisibility(View.VISIBLE);
                        // Only the first path is read because the picker was limited to one
                        // selection; a blank path leaves feedbackFile unchanged.
                        if (data != null && !StringUtils.isBlank((Matisse.obtainPathResult(data)).get(0))) {
                            String url = Matisse.obtainPathResult(data).get(0);
                            // The attachment is the file at the path BitmapUtil.compressImage
                            // returns for the picked image, and the preview loads that same file.
                            feedbackFile = new File(BitmapUtil.compressImage(url));
                            GlideApp.with(this)
                                    .load(feedbackFile)
                                    .centerCrop()
                                    .into(ivPic);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @OnClick({R.id.rl_back, R.id.rl_fun1, R.id.tv_content, R.id.tv_action, R.id.tv_user, R.id.tv_other, R.id.rl_submit, R.id.rl_hold_pic, R.id.iv_delete_pic})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_fun1:
                // The call and the picker are reached only when Tools.isFastClick returns true,
                // which filters repeated taps on these two targets.
                if (Tools.isFastClick()) {
                    Tools.makeCall(mContext);
                }
                break;
            case R.id.tv_content:
                // Each tab case selects its own view, deselects the other three, sets type and
                // makes only the chosen tab bold. All four cases must change together to keep
                // exactly one tab marked.
                tvContent.setSelected(true);
                tvAction.setSelected(false);
                tvUser.setSelected(false);
                tvOther.setSelected(false);
                this.type = 1;
                tvContent.setTypeface(FontManager.getInstance().getFontType(FontManager.AntonioBold_FONT));
                tvAction.setTypeface(FontManager.getInstance().getFontType(FontManager.AntonioRegular_FONT));
                tvUser.setTypeface(FontManager.getInstance().getFontType(FontManager.AntonioRegular_FONT));
                tvOther.setTypeface(FontManager.getInstance().getFontType(FontManager.AntonioRegular_FONT));
                break;
            case R.id.tv_action:
                tvAction.setSelected(true);
                tvContent.setSelected(false);
                tvUser.setSelected(false);
                tvOther.setSelected(false);
                this.type = 2;
                tvAction.setTypeface(FontManager.getInstance().getFontType(FontManager.AntonioBold_FONT));
                tvContent.setTypeface(FontManager.getInstance().getFontType(FontManager.AntonioRegular_FONT));
                tvUser.setTypeface(FontManager.getInstance().getFontType(FontManager.AntonioRegular_FONT));
                tvOther.setTypeface(FontManager.getInstance().getFontType(FontManager.AntonioRegular_FONT));
                break;
            case R.id.tv_user:
                tvUser.setSelected(true);
                tvAction.setSelected(false);
                tvContent.setSelected(false);
                tvOther.setSelected(false);
                this.type = 3;
                tvUser.setTypeface(FontManager.getInstance().getFontType(FontManager.AntonioBold_FONT));
                tvAction.setTypeface(FontManager.getInstance().getFontType(FontManager.AntonioRegular_FONT));
                tvContent.setTypeface(FontManager.getInstance().getFontType(FontManager.AntonioRegular_FONT));
                tvOther.setTypeface(FontManager.getInstance().getFontType(FontManager.AntonioRegular_FONT));
                break;
            case R.id.tv_other:
                tvOther.setSelected(true);
                tvContent.setSelected(false);
                tvAction.setSelected(false);
                tvUser.setSelected(false);
                this.type = 4;
                tvOther.setTypeface(FontManager.getInstance().getFontType(FontManager.AntonioBold_FONT));
                tvContent.setTypeface(FontManager.getInstance().getFontType(FontManager.AntonioRegular_FONT));
                tvAction.setTypeface(FontManager.getInstance().getFontType(FontManager.AntonioRegular_FONT));
                tvUser.setTypeface(FontManager.getInstance().getFontType(FontManager.AntonioRegular_FONT));
                break;
            case R.id.rl_submit:
                submitFeedback();
                break;
            case R.id.rl_hold_pic:
                if (Tools.isFastClick()) {
                    checkPermission();
                }
                break;
            case R.id.iv_delete_pic:
                // Clearing the file makes the next submit use the no-file request, and the
                // placeholder returns so another image can be picked.
                feedbackFile = null;
                rlHoldPic.setVisibility(View.VISIBLE);
                rlAddPic.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Checks run in order: text present, text at most MAX_NUMBER, phone present, phone accepted by
     * Validators.isChinaMobile. The first failure shows a toast and returns without sending
     * anything.
     */
    private void submitFeedback() {
        //提交
        content = etFeedback.getText().toString();
        phone = etPhone.getText().toString();
        //手机号验证
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToastShort(mContext, "请您描述详细问题或意见");
            return;
        }
        // Counts UTF-16 chars, the same measure the live counter uses, so the counter and this
        // check agree.
        if (content.length() > MAX_NUMBER) {
            ToastUtil.showToastShort(mContext, "限输入最多" + MAX_NUMBER + "个字符");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToastShort(mContext, "请输入您的手机号");
            return;
        }
        if (!Validators.isChinaMobile(phone)) {
            ToastUtil.showToastShort(mContext, "您输入的手机号不正确请重新输入");
            return;
        }
        // The attachment is optional, so only the presence of a compressed file decides which
        // request is sent.
        if (feedbackFile != null) {
            requestData(SUBMIT);
        } else {
            requestData(SUBMIT_NO_FILE);
        }
    }

    @Override
    public void submit() {
        ToastUtil.showToastLong(mContext, "已提交，请等待工作人员处理或联系您进一步沟通");
        finish();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a denial of the camera/storage request opens the app settings dialog, which tells
        // the user where to enable both permissions.
        if (requestCode == PERMISSION_STORAGE) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(getString(R.string.app_dialog_permission_title))
                    .setRationale("在设置-应用-权限中开启相机和存储权限，以正常使用示例功能")
                    .build().show();
        }
    }
}
