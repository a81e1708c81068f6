package com.thefinestartist.finestwebview;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Small working replacement for the FinestWebView library (not served here): Builder.show opens
 * the page in an in-app WebView, in a dialog over the calling activity.
 */
public class FinestWebView {
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public void show(String url) {
            WebView webView = new WebView(context);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
            Dialog dialog = new Dialog(context);
            dialog.setContentView(webView);
            dialog.show();
        }
    }
}
