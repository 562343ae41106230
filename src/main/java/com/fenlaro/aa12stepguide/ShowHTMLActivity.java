/*
 * Displays a bundled asset page in a WebView that fills the screen, taking its title and path from
 * the launching intent's extras.
 */
package com.fenlaro.aa12stepguide;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the asset page named by "strfile" under the title "strtitle".
 */
public class ShowHTMLActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("strtitle"));

        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl("file:///android_asset/" + getIntent().getStringExtra("strfile"));
    }
}
