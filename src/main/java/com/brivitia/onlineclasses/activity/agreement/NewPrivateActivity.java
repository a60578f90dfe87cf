/*
 * Shows the privacy policy screen by binding a WebView from the shared document layout, enabling
 * JavaScript and loading a server page, so the policy text is not bundled with the app.
 */
package com.brivitia.onlineclasses.activity.agreement;

import android.webkit.WebView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;

public class NewPrivateActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_private;
    }


    @Override
    public void initView() {
        mWebView = findViewById(R.id.webview);
    }


    @Override
    public void initData() {
        configBaseToolBar("隐私政策", this);
        mWebView.getSettings().setJavaScriptEnabled(true); //支持js
        // Differs from the agreement screen only in the toolbar title and the problemId query
        // value.
        mWebView.loadUrl("https://api.classroom.example/startWk/api/inform/problemById?problemId=6");

    }

    @Override
    public void initListener() {

    }

}
