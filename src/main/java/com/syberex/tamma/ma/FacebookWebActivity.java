/*
 * Loads mobile Facebook in a WebView built in code, with JavaScript on, and keeps every navigation
 * inside that WebView. A URL that contains ".mp4" goes to the running DownloaderService instead of
 * being loaded.
 */
package com.syberex.tamma.ma;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Mobile Facebook in a WebView. A video file that the page opens is downloaded instead of shown.
 */
public class FacebookWebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A ".mp4" anywhere in the URL, even in its query, counts as a video.
                // DownloaderService.service has to be set already.
                if (url.contains(".mp4")) {
                    DownloaderService.service.addDirectVideoLink(url);
                } else {
                    view.loadUrl(url);
                }
                // True tells the WebView that the app handled the URL, so pages load only through
                // the loadUrl call above.
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl("https://m.facebook.com");
    }
}
