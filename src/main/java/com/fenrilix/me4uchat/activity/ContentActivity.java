/*
 * Shows a titled WebView page chosen by the intent's type extra. Fixed types map either to bundled
 * asset HTML pages or to a fixed site address, and the payment type takes its URL from a "url"
 * extra. The toolbar title is the type string itself. A WebViewClient calls showloader when each
 * page starts, stoploader when it finishes, and shows a toast on load errors.
 */
package com.fenrilix.me4uchat.activity;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;

public class ContentActivity extends AppCompatActivity {
    private Toolbar toolBar;
    private WebView myWebView;

    private String type = "";
    private String url = "";
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // On API 21 to 24 the night-mode bits are masked out of the override configuration, so the
        // activity runs with a day uiMode there. Other levels pass through unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < 25) {
            overrideConfiguration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        }

        super.applyOverrideConfiguration(overrideConfiguration);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            type = extras.getString("type");
            // Exact, case-sensitive matches pick the URL, and an unknown type leaves url empty.
            // Privacy, FAQs and Terms and Condition load bundled assets, while three other types
            // share the same contact page.
            if(type.contentEquals("Privacy")){
                url = "file:///android_asset/policy.html";
            }
            if(type.contentEquals("Processing fees & rates")){
                url = "https://chat-app.example/#contact-us";
            }
            if(type.contentEquals("Help")){
                url = "https://chat-app.example/#contact-us";
            }
            if(type.contentEquals("FAQs")){
                url = "file:///android_asset/faqs.html";
            }
            if(type.contentEquals("Contact Us")){
                url = "https://chat-app.example/#contact-us";
            }
            if(type.contentEquals("Terms and Condition")){
                url = "file:///android_asset/terms.html";
            }
            if(type.contentEquals("SeerBit Payment")){
                // The payment type is the only one whose URL comes from the caller, through the
                // "url" extra.
                url = extras.getString("url");
                CodingMsg.l("type"+type);
                CodingMsg.l("url"+url);
            }

        }

        // init has to run before initToolbar and initWeb, since both use the views it finds.
        init();
        initToolbar();
        initWeb();
    }

    private void initWeb(){
        // JavaScript is enabled, and overview mode together with a wide viewport zooms the page
        // out so its width fits the screen.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.loadUrl(url);
        myWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(
                    final WebView view,
                    String url
            ) {


                // Returning the default result lets the WebView itself load every link the page
                // follows.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Every reported load error shows the same network toast, whatever the error code.
                Toast.makeText(ContentActivity.this,"Network error! check network connection and try again.",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the loader that onPageStarted shows, and each new page start shows it
                // again.
                GlobalMethod.stoploader(ContentActivity.this);

                CodingMsg.l("loading url: "+Uri.parse(url).getHost());
                CodingMsg.l("uri getQuery: "+Uri.parse(url).getQuery());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                GlobalMethod.showloader(ContentActivity.this, "Loading..", true);

            }
        });
    }

    private void initToolbar() {
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(type);
    }

    private void init() {
        toolBar = findViewById(R.id.toolBar);
        myWebView = findViewById(R.id.webview);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_save:

                return true;
            case android.R.id.home:
                // Up simply finishes the activity.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }



}
