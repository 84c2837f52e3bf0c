/*
 * Shows the page whose address arrives in the url extra in a WebView with JavaScript on and file
 * access off, and keeps every link the page follows inside that same WebView.
 */
package com.ixvavan.gmoney;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SocialActivity extends AppCompatActivity {
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
        webView = (WebView) findViewById(R.id.socialWeb);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.setWebViewClient(new SocialWebViewClient());
        String url = getIntent().getExtras().getString("url");
        webView.loadUrl(url);

    }
    private class SocialWebViewClient extends WebViewClient {
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation in this WebView instead of
            // handing it to an outside browser.
            view.loadUrl(url);
            return true;
        }
    }
}
