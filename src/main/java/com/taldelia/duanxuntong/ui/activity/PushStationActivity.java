/*
 * Reads a push message passed in as a JSON string extra and routes it, closing itself in every
 * other case. getBundleExtras stores the raw payload and initViewsAndEvents parses it with Gson
 * into a PushDetailEntity. It then rewrites the publish time as epoch milliseconds and checks the
 * login state. showPushMessage opens the product detail screen only for type "0", passing the
 * message id and numeric unit id.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.taldelia.baselib.log.LogUtils;
import com.taldelia.baselib.utils.DateUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.entity.PushDetailEntity;

import java.util.Date;

public class PushStationActivity extends BaseMvpActivity {

    /**
     * Extra key under which the sender puts the push JSON string.
     */
    public static final String EXTRAS_PUSH = "payload";
    /**
     * Compared with equals, so only the exact string "0" selects the product detail route.
     */
    private static final String PUSH_PRODUCT_DETAIL = "0";

    /**
     * Starts empty so that, without extras, Gson is handed a blank string rather than null.
     */
    private String payload = "";
    private PushDetailEntity pushDetailEntity;

    @Override
    protected int getContentView() {
        return R.layout.activity_push_station;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null) {
            payload = extras.getString(EXTRAS_PUSH, "");
            LogUtils.e("已收到payload = " + payload);
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        try {
            pushDetailEntity = new Gson().fromJson(payload, PushDetailEntity.class);
            // an empty payload yields no entity
            if (pushDetailEntity != null) {
                try {
                    // The publish time arrives as date text and is replaced by its millisecond
                    // value as a string; if parsing throws for any reason, the current time is
                    // used instead.
                    Date date = DateUtils.parseDate(pushDetailEntity.getPublishTime());
                    pushDetailEntity.setPublishTime(date.getTime() + "");
                }catch (Exception e){
                    pushDetailEntity.setPublishTime(System.currentTimeMillis() + "");
                }
            }
            // Re-serialises the entity so the stored payload carries the normalised time.
            payload = new Gson().toJson(pushDetailEntity);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Reached with a null entity when the JSON was blank or a JsonSyntaxException was caught,
        // so nothing is shown.
        if (pushDetailEntity == null) {
            finish();
            return;
        }

        if (!checkLogin()) {
            finish();
            return;
        }

        showPushMessage();
    }

    @Override
    public void requestData(int requestType) {

    }

    private void showPushMessage() {
        if (pushDetailEntity.getType().equals(PUSH_PRODUCT_DETAIL)) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("msgId", pushDetailEntity.getMsgId());
                // A blank unit id is sent as 0; for example "123" becomes 123L.
                bundle.putLong("unitId", StringUtils.isBlank(pushDetailEntity.getInformationUnitId()) ? 0 : Long.parseLong(pushDetailEntity.getInformationUnitId()));
                readyGoThenKill(ProductInfoDetailActivity.class, bundle);
            } catch (JsonSyntaxException | NumberFormatException e) {
                // A unit id that is not a number cannot be opened, so the screen closes.
                e.printStackTrace();
                finish();
            }
        } else {
            showToast("未知推送类型");
            finish();
        }

    }
}
