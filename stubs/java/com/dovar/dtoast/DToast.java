package com.dovar.dtoast;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dovar.dtoast.inner.IToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for DToast (com.dovar.dtoast): toasts with a custom view, shown as
 * android.widget.Toast. The toasts on screen are remembered so they can be cancelled, all at once
 * or those made for one activity.
 */
public class DToast {

    private static final int SHORT_DURATION_MS = 2000;

    private static final List<ViewToast> shownToasts = new ArrayList<>();

    private DToast() {
    }

    public static IToast make(Context context) {
        return new ViewToast(context);
    }

    /** Cancels every toast still on screen. */
    public static void cancel() {
        for (ViewToast toast : shownToasts) {
            toast.toast.cancel();
        }
        shownToasts.clear();
    }

    /** Cancels the toasts made with this activity as their context. */
    public static void cancelActivityToast(Activity activity) {
        Iterator<ViewToast> it = shownToasts.iterator();
        while (it.hasNext()) {
            ViewToast toast = it.next();
            if (toast.context == activity) {
                toast.toast.cancel();
                it.remove();
            }
        }
    }

    private static class ViewToast implements IToast {

        final Context context;
        final Toast toast;
        int duration = SHORT_DURATION_MS;
        long endsAt;

        ViewToast(Context context) {
            this.context = context;
            this.toast = new Toast(context);
        }

        @Override
        public IToast setView(View view) {
            toast.setView(view);
            return this;
        }

        @Override
        public IToast setText(int viewId, String text) {
            View view = toast.getView();
            if (view != null) {
                TextView textView = view.findViewById(viewId);
                if (textView != null) {
                    textView.setText(text);
                }
            }
            return this;
        }

        @Override
        public IToast setGravity(int gravity, int xOffset, int yOffset) {
            toast.setGravity(gravity, xOffset, yOffset);
            return this;
        }

        /** Up to 2000 ms the toast stays the short time, above it the long time. */
        @Override
        public IToast setDuration(int duration) {
            this.duration = duration;
            toast.setDuration(duration > SHORT_DURATION_MS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            return this;
        }

        @Override
        public void show() {
            long now = SystemClock.uptimeMillis();
            // Toasts whose time is over are forgotten.
            Iterator<ViewToast> it = shownToasts.iterator();
            while (it.hasNext()) {
                if (it.next().endsAt <= now) {
                    it.remove();
                }
            }
            endsAt = now + duration;
            shownToasts.add(this);
            toast.show();
        }
    }
}
