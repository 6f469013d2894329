/*
 * A web view set up for in-app pages. JavaScript and DOM storage are on, links open in place, and
 * each received title goes to an optional listener. The back key walks back through the page
 * history before leaving the view.
 */
package com.taldelia.baselib.ui;

import android.content.Context;
import android.view.KeyEvent;

// X5 web view (SyncInitAppService starts its core). android.webkit.* has the same WebView,
// WebSettings, WebViewClient and WebChromeClient, so swapping this one import swaps the engine.
import com.tencent.smtt.sdk.*;

/**
 * A web view that keeps page navigation inside itself, runs JavaScript with DOM storage, reports
 * each page title and goes back in its history on the back key.
 */
public class XWebView extends WebView {

    /**
     * Null until set, and read on every title callback.
     */
    private RefreshPageListener refreshPageListener;

    public XWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With a client of its own, links load in this view instead of starting the browser.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this view load the URL itself.
                return false;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The listener may be unset; titles received before setRefreshPageListener are
                // dropped, not replayed.
                if (refreshPageListener != null) {
                    refreshPageListener.getTitle(title);
                }
            }
        });
    }

    public void setRefreshPageListener(RefreshPageListener refreshPageListener) {
        this.refreshPageListener = refreshPageListener;
    }

    /**
     * @return true when the back key went back one page in the history
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            // Returning true consumes the key, so the activity stays open. With no history, the
            // key falls through to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface RefreshPageListener {
        void getTitle(String title);
    }
}
