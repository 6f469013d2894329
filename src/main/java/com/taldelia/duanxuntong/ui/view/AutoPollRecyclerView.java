/*
 * A RecyclerView that scrolls itself forward by one item every three seconds and ignores touch
 * input. startPoll schedules AutoPollTask on the view's message queue. Each run advances index,
 * smooth-scrolls to it and posts itself again while running is true. stopPoll clears the flag and
 * removes pending runs, and setRefresh sends the next run back to position 1.
 */
package com.taldelia.duanxuntong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * RecyclerView的自动轮切
 *
 */
public class AutoPollRecyclerView extends RecyclerView {
    /**
     * Delay between scrolls, in milliseconds.
     */
    private static final long TIME_AUTO_POLL = 3000;
    private AutoPollTask autoPollTask;
    private boolean running; //标示是否正在自动轮播
    /**
     * Last position scrolled to. Each run adds one before scrolling, so starting from 0 the first
     * scroll goes to position 1.
     */
    private int index;

    public AutoPollRecyclerView(Context context) {
        super(context);
        running = true;
        index = 0;
        autoPollTask = new AutoPollTask(this);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        running = true;
        index = 0;
        //使用弱引用避免Handler泄露.这里的线程也可以用Handler
        autoPollTask = new AutoPollTask(this);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        running = true;
        index = 0;
        autoPollTask = new AutoPollTask(this);
    }

    /**
     * 重置轮播位置
     */
    public void setRefresh() {
        index = 0;
    }

    /**
     * 开启轮播
     */
    public void startPoll() {
        // Removing pending callbacks first stops a repeated startPoll from queueing a second task,
        // which would double the scroll rate.
        if (running) {
            stopPoll();
        }
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    /**
     * 停止轮播
     */
    public void stopPoll() {
        running = false;
        removeCallbacks(autoPollTask);
    }


    /**
     * 禁用滑动事件
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false makes the view ignore touches, so the user cannot scroll it by hand.
        return false;
    }


    private class AutoPollTask implements Runnable {
        /**
         * A weak reference keeps a queued task from holding the view alive; once the reference is
         * cleared, the loop stops.
         */
        private WeakReference weakReference;

        public AutoPollTask(AutoPollRecyclerView autoPollRecyclerView) {
            weakReference = new WeakReference(autoPollRecyclerView);
        }

        @Override
        public void run() {
            AutoPollRecyclerView recyclerView = (AutoPollRecyclerView) weakReference.get();
            if (recyclerView != null && recyclerView.running) {
                index += 1;
                recyclerView.smoothScrollToPosition(index);
                //每隔固定时间发送消息
                recyclerView.postDelayed(recyclerView.autoPollTask, TIME_AUTO_POLL);

            }
        }
    }

}
