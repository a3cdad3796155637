/*
 * Plan detail screen filled entirely from the extras "name", "desc" and "url" of its launching
 * Intent; nothing is fetched apart from the page the WebView loads.
 */
package com.nordatix.launcher.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.nordatix.launcher.R;

/**
 * Shows what it was opened with: a plan's name and description, and the page at "url".
 */
public class SubscribeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide subscribe_name and subscribe_desc as TextViews and
        // subscribe_page as a WebView, because the casts below depend on those types.
        setContentView(R.layout.activity_subscribe);
        ((TextView) findViewById(R.id.subscribe_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.subscribe_desc)).setText(getIntent().getStringExtra("desc"));
        ((WebView) findViewById(R.id.subscribe_page)).loadUrl(getIntent().getStringExtra("url"));
    }
}
