/*
 * Shows the user agreement screen by binding a WebView from the shared document layout, enabling
 * JavaScript on it and loading a page fetched from the server, so the text itself is not kept in
 * the app.
 */
package com.brivitia.onlineclasses.activity.agreement;

import android.webkit.WebView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;

public class NewAgreementActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_private;
    }


    @Override
    public void initView() {
        // initData dereferences mWebView without a check, so it relies on this binding having
        // happened first.
        mWebView = findViewById(R.id.webview);
    }


    @Override
    public void initData() {
        configBaseToolBar("用户协议", this);
        mWebView.getSettings().setJavaScriptEnabled(true); //支持js
        mWebView.loadUrl("https://api.classroom.example/startWk/api/inform/problemById?problemId=5");
    }

    @Override
    public void initListener() {

    }

}
