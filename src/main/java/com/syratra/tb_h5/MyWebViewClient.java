/*
 * Shows the activity's progress bar while a page loads and hides it once loading finishes. It
 * reaches the bar through the activity passed to the constructor.
 */
package com.syratra.tb_h5;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class MyWebViewClient extends WebViewClient {

    /**
     * Shared with the activity, which must have its progressBar field set before any page starts
     * loading.
     */
    private final MainActivity activity;

    public MyWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(View.GONE);
    }
}
