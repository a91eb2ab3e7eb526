/*
 * Shows bundled help pages in a WebView with JavaScript enabled and passes every other link to the
 * system. onCreate loads the "URL" extra only if isAssetUrl accepts it, otherwise the bundled
 * help_center.html. shouldOverrideUrlLoading applies the same test to each navigation: accepted
 * URLs load in place, and others go out as an ACTION_VIEW intent. Page script reaches the activity
 * through the "help" object, which supplies the help text and can open the feedback e-mail, as the
 * options menu also can. A progress bar shows from page start to page finish.
 */
package com.galrerel.screenrecorder.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galrerel.screenrecorder.R;
import com.galrerel.screenrecorder.widget.ViewFinder;
import com.umeng.analytics.MobclickAgent;

import unnamed.EmailSender;

public class ActivityHelpCenter extends BaseActivity
{
    private static final String TAG = "ActivityHelpCenter";
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        emptyHook();
        initToolbar();
        initWebView();
        String url = getIntent().getStringExtra("URL");
        if(!isAssetUrl(url))
            url = "file:///android_asset/help_center.html";
        webView.loadUrl(url);
    }

    private static boolean isAssetUrl(String url)
    {
        if(url == null)
            return false;
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return "file".equalsIgnoreCase(uri.getScheme())
                && path != null
                && path.startsWith("/android_asset/")
                && !path.contains("..");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        webView.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause()
    {
        // The WebView is paused before the activity's own pause, the reverse of onResume, which
        // resumes it after.
        webView.onPause();
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onDestroy()
    {
        // Clears the WebView's child views, cache and history and destroys it before
        // super.onDestroy, then drops the reference.
        if (webView != null)
        {
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        System.gc();
    }

    private void initToolbar()
    {
        // Find toolbar
        toolbar = ViewFinder.findView(this, R.id.tool_bar);

        // Apply window inset to toolbar
        applyToolbarInset();

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_action_button_up);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    private void initWebView()
    {
        webView = ViewFinder.findView(this, R.id.web_view);
        progressBar = ViewFinder.findView(this, R.id.progress_bar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
        // Exposes JSInterface to page script as window.help; only its @JavascriptInterface methods
        // can be called.
        webView.addJavascriptInterface(new JSInterface(), "help");
        webView.setHapticFeedbackEnabled(false);
        // Consumes every long press, so the WebView's own long-press handling, such as text
        // selection, never starts.
        webView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                return true;
            }
        });
    }

    private WebViewClient webClient = new WebViewClient()
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Accepted asset URLs load in this WebView and are recorded in currentUrl.
            if(isAssetUrl(url))
            {
                currentUrl = url;
                view.loadUrl(currentUrl);
                return true;
            }
            // Other URLs go to whatever app handles ACTION_VIEW. If none is installed, the
            // exception is dropped and the page stays put. Both branches return true, so the
            // WebView never loads the URL itself.
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            catch(ActivityNotFoundException e)
            {
            }
            return true;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload)
        {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            progressBar.setVisibility(View.GONE);
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient()
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
        }
    };

    public static Intent createIntent(Context context)
    {
        Intent intent = new Intent(context, ActivityHelpCenter.class);
        intent.putExtra("URL", "file:///android_asset/help_center.html");
        return intent;
    }

    /**
     * Static, so the value outlives each activity instance and is shared by all of them.
     */
    private static String currentUrl = "";

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case R.id.action_feedback:
                sendFeedback();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void sendFeedback()
    {
        // JSInterface.openEmail runs on the WebView's JavaScript thread, so the report is started
        // on the UI thread. From the menu, which is already on the UI thread, it runs at once.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                EmailSender.sendErrorReport(ActivityHelpCenter.this, false);
            }
        });
    }

    class JSInterface
    {
        @JavascriptInterface
        public String getContent()
        {
            // Returns the localized help_content string to the page's script.
            return getResources().getString(R.string.help_content);
        }

        @JavascriptInterface
        public void openEmail()
        {
            sendFeedback();
        }
    }

    private void emptyHook()
    {
    }
}
