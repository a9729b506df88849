/*
 * Shows Consts.FEEDBACK_URL in a WebView with JavaScript on, and offers a back button that closes
 * the screen.
 */
package com.pridatra.article.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridatra.article.R;
import com.pridatra.article.utils.Consts;

/**
 * The feedback page.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView wv_content = findViewById(R.id.wv_content);
        // WebView leaves JavaScript off unless it is turned on here.
        wv_content.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page rather than in the browser.
        wv_content.setWebViewClient(new WebViewClient());
        wv_content.loadUrl(Consts.FEEDBACK_URL);
    }
}
