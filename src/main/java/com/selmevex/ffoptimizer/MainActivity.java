/*
 * Shows the bundled index.html in a WebView inflated from activity_main, with JavaScript enabled
 * and an AndroidInterface bound to this activity.
 */
package com.selmevex.ffoptimizer;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The launcher activity. Its one view is the WebView showing the page from the app's assets, which
 * reaches AndroidInterface as "Android".
 */
public class MainActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WebView webView = (WebView) getLayoutInflater().inflate(R.layout.activity_main, null);
    setContentView(webView);
    webView.getSettings().setJavaScriptEnabled(true);
    // The interface is registered before loadUrl so the page can reach it as soon as it loads.
    webView.addJavascriptInterface(new AndroidInterface(this), "Android");
    webView.loadUrl("file:///android_asset/index.html");
  }
}
