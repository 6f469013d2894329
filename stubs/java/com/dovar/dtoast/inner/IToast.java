package com.dovar.dtoast.inner;

import android.view.View;

/**
 * Stand-in for DToast (com.dovar.dtoast): a toast being set up; show() puts it on screen.
 */
public interface IToast {

    IToast setView(View view);

    /** Sets the text of the TextView with this id inside the toast's view. */
    IToast setText(int viewId, String text);

    IToast setGravity(int gravity, int xOffset, int yOffset);

    /** Duration in milliseconds. */
    IToast setDuration(int duration);

    void show();
}
