/*
 * Builds one CountDownTimer at construction and forwards every tick and the finish to the
 * Callback; each start reuses that same timer object with its original duration and interval.
 */
package com.taldelia.duanxuntong.ui.view;

import android.os.CountDownTimer;

/**
 * CountDownTimer that reports to a Callback instead of being subclassed.
 */
public class CommonCountDownTimer {

    private final CountDownTimer timer;

    public CommonCountDownTimer(long millisInFuture, long interval, final Callback callback) {
        timer = new CountDownTimer(millisInFuture, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                callback.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        };
    }

    /**
     * Starts again from the full time, also when already running.
     */
    public void start() {
        // Cancelling first drops a countdown already running, so a restart does not leave two tick
        // sequences feeding the callback.
        timer.cancel();
        timer.start();
    }

    public void cancel() {
        timer.cancel();
    }

    public interface Callback {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
