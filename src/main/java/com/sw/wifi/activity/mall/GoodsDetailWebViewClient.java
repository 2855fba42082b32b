/*
 * Keeps goods detail navigation inside the WebView while links stay on the current page's host,
 * and hands other links to an external app. When a page finishes, it hides the activity's loading
 * view and shows the web view.
 */
package com.sw.wifi.activity.mall;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class GoodsDetailWebViewClient extends WebViewClient {

    final GoodsDetailActivity activity;

    GoodsDetailWebViewClient(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String current = view.getUrl();
        String currentHost = current == null ? null : Uri.parse(current).getHost();
        String host = url == null ? null : Uri.parse(url).getHost();
        // Before any page has loaded, every URL loads in place. Hosts are compared
        // case-insensitively, and a link with no host goes to an external app.
        if (current == null || (host != null && host.equalsIgnoreCase(currentHost))) {
            view.loadUrl(url);
        } else if (url != null) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // no application can show this link
            }
        }
        // Every branch returns true, so the WebView never loads the URL itself; only the explicit
        // loadUrl above does.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        activity.loadingView.setVisibility(View.GONE);
        activity.webView.setVisibility(View.VISIBLE);
    }
}
