/*
 * Turns test steps into RecyclerView scrolls and synthetic touches for list screens. After each
 * step it runs AppDriver.runFor so that queued layout and animation work finishes before the
 * caller reads views. row and tapRow first scroll the position into view, because a RecyclerView
 * only has holders for rows it has laid out. pullDown and pullUp put the list at its top or end
 * and then drag the refresh layout. Every gesture goes through drag and send, whose events share
 * one down time.
 */
package com.taldelia.duanxuntong;

import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/** What a finger does on a list screen: find a shown row, tap it, pull a refresh layout down or up. */
final class Gestures {

    private Gestures() {
    }

    /** The row view the list shows at this adapter position (scrolled into view first). */
    static View row(RecyclerView list, int adapterPosition) {
        list.scrollToPosition(adapterPosition);
        AppDriver.runFor(50);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(adapterPosition);
        // findViewHolderForAdapterPosition returns null for a row that was not laid out, so the
        // failure names the position.
        assertNotNull("no row at " + adapterPosition, holder);
        return holder.itemView;
    }

    static void tapRow(RecyclerView list, int adapterPosition) {
        row(list, adapterPosition).performClick();
        AppDriver.runFor(50);
    }

    /** Holds a finger on the view past the long-press timeout, then lifts it. */
    static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        send(view, down, MotionEvent.ACTION_DOWN, x, y);
        // The 100 ms margin past the system timeout makes sure the long press fires before the
        // lift.
        AppDriver.runFor(ViewConfiguration.getLongPressTimeout() + 100);
        send(view, down, MotionEvent.ACTION_UP, x, y);
        AppDriver.runFor(50);
    }

    /** Pulls the refresh layout down with the list at its top. */
    static void pullDown(View refreshLayout, RecyclerView list) {
        list.scrollToPosition(0);
        AppDriver.runFor(50);
        drag(refreshLayout, 600);
    }

    /** Pulls the refresh layout up with the list at its end. */
    static void pullUp(View refreshLayout, RecyclerView list) {
        // An empty adapter would make this position -1.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.runFor(50);
        drag(refreshLayout, -600);
    }

    private static void drag(View view, float dy) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        send(view, down, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            // Ten even steps, for example 60, 120 … 600 px below the centre for dy 600, so the
            // layout sees a continuous drag rather than a jump.
            send(view, down, MotionEvent.ACTION_MOVE, x, y + dy * step / 10);
        }
        send(view, down, MotionEvent.ACTION_UP, x, y + dy);
        // Lets a finished refresh spring back (headers delay it) before the next gesture.
        AppDriver.runFor(500);
    }

    private static void send(View view, long downTime, int action, float x, float y) {
        // Stamped with the current clock against the shared down time; recycled right after
        // dispatch, so the event must not be kept.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
