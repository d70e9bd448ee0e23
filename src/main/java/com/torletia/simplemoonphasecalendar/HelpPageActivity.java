/*
 * Shows a help page in a WebView under a toolbar whose up button closes the screen. onCreate
 * attaches a HelpWebViewClient that was built during field initialisation, enables multiple-window
 * support and turns off caching. It also posts a TaskRunnable that runs after onCreate returns.
 * The view references and the pageLoaded flag are public fields of this activity, and the client
 * and the runnable both receive the activity.
 */
package com.torletia.simplemoonphasecalendar;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import unnamed.HelpWebViewClient;
import unnamed.HttpDispatcher;
import unnamed.TaskRunnable;

public class HelpPageActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;

    public WebView webView;
    public View loadingSpinner;
    public View errorPage;
    public boolean pageLoaded = false;
    /**
     * Built during construction, before onCreate, with code DEFAULT_FLAG (0); at that point none
     * of the views exist yet.
     */
    public final HelpWebViewClient webClient = new HelpWebViewClient(this, (byte) DEFAULT_FLAG);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        LinearLayout layout_webview = findViewById(R.id.layout_webview);
        ViewCompat.setOnApplyWindowInsetsListener(layout_webview, new HttpDispatcher(this, (byte) 12));

        // Flag of already page loaded
        pageLoaded = false;

        // loading spinner
        loadingSpinner = findViewById(R.id.loading_spinner);

        // Prepare settings of WebView
        webView = findViewById(R.id.webview_main);
        webView.setWebViewClient(webClient);
        webView.getSettings().setSupportMultipleWindows(true);
        // The task posted next runs later on the UI thread rather than inline, so the no-cache
        // setting applied after the post is already in place when it runs.
        errorPage = findViewById(R.id.webview_error_page);

        // Post the start-up task to the WebView
        webView.post(new TaskRunnable(this, (byte) 14));

        // Do not use the cache
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Set title of toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_setting);
        toolbar.setTitle(getString(R.string.pref_header_help));
        setSupportActionBar(toolbar);

        // Set back button
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, hence the check before enabling the up button.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        //メニューのクリック時の動作
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
