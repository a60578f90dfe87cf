/*
 * Shows the detail page for a home-screen banner or a notice inside a WebView. initData sets the
 * toolbar title from the DETAIL_TITLE extra and then configures the WebView and loads a page whose
 * address ends with the BANNER_ID extra. initListener installs a client that shows a loading
 * dialog while each page loads and keeps link clicks inside the same view. initView has to run
 * before initData and initListener, because both of them use mWebView.
 */
package com.brivitia.onlineclasses.activity.banner;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

/**
 * 首页轮播图详情
 */
public class BannerDetailActivity extends BaseActivity {

    private static final String TAG = "BannerDetailActivity";
    private WebView mWebView;      // 展示HTML数据

    @Override
    public void initView() {
        mWebView = findViewById(R.id.webview);
    }

    @Override
    public void initData() {
        // TextUtils.isEmpty treats a missing extra (null) the same as an empty string, so the
        // fixed fallback title covers both cases.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("DETAIL_TITLE"))) {
            configBaseToolBar(getIntent().getStringExtra("DETAIL_TITLE"), this);
        } else {
            configBaseToolBar("详情", this);
        }
        getDataFromServer();
    }

    /**
     * 从服务器获取详情数据
     */
    private void getDataFromServer() {
        // Defaults to 0 when the extra is absent, and that 0 is still appended as the last part of
        // the loaded address.
        int bannerId = getIntent().getIntExtra("BANNER_ID", 0);
        // 1.WebView基本配置
        WebSettings webSettings = mWebView.getSettings();
        // 支持JavaScript脚本代码
        webSettings.setJavaScriptEnabled(true);
        // 启动缩放功能设置
        webSettings.setSupportZoom(true);
        // 启动WebView支持缩放手势
        webSettings.setBuiltInZoomControls(true);
        // 将图片调整到适合webView的大小
        webSettings.setUseWideViewPort(true);
        // 设置适应屏幕方式为单列,
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 如果页面自适应了，那么加载进来的新页面也需要自适应
        webSettings.setLoadWithOverviewMode(true);
        // 2.加载数据
        if (!TextUtils.isEmpty(getIntent().getStringExtra("FLAG")) && getIntent().getStringExtra("FLAG").equals("1")) {
            // 公告标题
            mWebView.loadUrl("https://st.classes.example/startWk/" + getIntent().getStringExtra("api/inform/byId?infoId=") + bannerId);
        } else {
            // 轮播图
            mWebView.loadUrl("https://st.classes.example/startWk/" + getIntent().getStringExtra("api/inform/byId?infoId=") + bannerId);
        }
    }

    @Override
    public void initListener() {
        // The dialog field holds the one shown by the most recent page start, and onPageFinished
        // hides that one; a new page start closes the one before.
        mWebView.setWebViewClient(new WebViewClient() {
            private LoadingDialog loadingDialog;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoadingUtils.hideLoading(loadingDialog);
                loadingDialog = LoadingUtils.showLoading(BannerDetailActivity.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The dialog is closed through a delayed helper rather than at once. The reference
                // read here is whichever dialog onPageStarted stored last.
                CurrencyUtils.hideLoadingDelay(BannerDetailActivity.this, loadingDialog);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The clicked URL is loaded in this same view and true is returned, so navigation
                // stays in the WebView instead of going to another app. Each such load fires
                // onPageStarted again, which shows a fresh loading dialog.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_banner_detail;
    }

}
