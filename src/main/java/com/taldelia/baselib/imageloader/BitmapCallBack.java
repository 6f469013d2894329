/*
 * Receives either a loaded Bitmap or the exception from a failed load; the nested EmptyCallback
 * ignores both, for callers that need no result.
 */
package com.taldelia.baselib.imageloader;

import android.graphics.Bitmap;

public interface BitmapCallBack {
    void onBitmapLoaded(Bitmap bitmap);

    void onBitmapFailed(Exception e);

    class EmptyCallback implements BitmapCallBack {
        @Override
        public void onBitmapLoaded(Bitmap bitmap) {

        }

        @Override
        public void onBitmapFailed(Exception e) {

        }
    }
}
