/*
 * Countdown for a resend button: each tick disables the TextView and shows whole seconds left (for
 * example 59500 ms shows "59s"), and on finish it restores the retry text and re-enables the
 * button.
 */
package com.taldelia.duanxuntong.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

public class MyCountDownTimer extends CountDownTimer {

    private TextView timeButton;
    private Context mContext;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView timeBtn,Context context) {
        super(millisInFuture, countDownInterval);
        timeButton = timeBtn;
        mContext = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        timeButton.setEnabled(false);
        timeButton.setText(String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {

        timeButton.setText("重新获取");

        timeButton.setEnabled(true);
    }
}
