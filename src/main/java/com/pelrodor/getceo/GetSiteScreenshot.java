package com.pelrodor.getceo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page at the address in the "siteUrl" extra: MainActivity passes the screenshot
 * service's address for the analysed site.
 */
public class GetSiteScreenshot extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Loads whatever the "siteUrl" extra holds, unchecked; webViewLay inherits this, so both
        // activities behave alike.
        webView.loadUrl(getIntent().getStringExtra("siteUrl"));
    }
}
