/*
 * Reports progress as a current position out of a maximum.
 */
package com.taldelia.baselib.download.callback;

public interface OnProgressBarListener {
    void onProgressChange(int pos, int max);
}
