/*
 * Shows the privacy policy in a web view and asks the user to accept or decline it. onCreate hides
 * the base title bar's back and right buttons and loads the policy page. OnClick reports the
 * choice as result code 1 (accept) or 0 (decline) to the activity that started this one, then
 * closes. onDestroy destroys the web view.
 */
package com.cyvimex.examai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import butterknife.ButterKnife;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;
import com.gyf.immersionbar.ImmersionBar;

public class StartActivity extends BaseActivity {
    Button btn_no;
    Button btn_yes;
    WebView mWebHtml;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);
        ImmersionBar.with(this).reset().transparentNavigationBar()
                .statusBarDarkFont(true)
                .statusBarColor(R.color.def_bg)
                .navigationBarColor(R.color.navigationBarColor).fitsSystemWindows(true).init();
        setTitle("隐私政策");
        // callback, title_right and title_right2 come from BaseActivity, and hiding them leaves
        // the two buttons as the on-screen way out.
        callback.setVisibility(View.GONE);
        title_right.setVisibility(View.GONE);
        title_right2.setVisibility(View.GONE);
        WebSettings webSettings = mWebHtml.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The path is appended directly to APP.htmlUrl, so htmlUrl must end with a slash for the
        // URL to be valid.
        mWebHtml.loadUrl(APP.htmlUrl+"admin/privacy.html");
        mWebHtml.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed and nulled before super.onDestroy, so the activity stops holding
        // it.
        mWebHtml.destroy();
        mWebHtml = null;
        super.onDestroy();
    }

    @Override
    protected void onResult(int requestCode, Intent data) {

    }

    public void OnClick(View view) {
        switch (view.getId()){
            case R.id.btn_no:
                // The starting activity receives 0 as resultCode when the user declines and 1 when
                // the user accepts.
                setResult(0);
                finish();
                break;
            case R.id.btn_yes:
                setResult(1);
                finish();
                break;
        }
    }
}
