/*
 * Shows one information article in a WebView, loaded from the server by the INFORMATION_ID passed
 * in the launching Intent. The toolbar uses the passed title or a fixed fallback. Every page
 * started inside the WebView gets its own loading dialog, and links keep loading in the same view.
 * The right-arrow button opens a share popup that sends the same article URL, title, description
 * and picture to the chosen target.
 */
package com.brivitia.onlineclasses.activity.information;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.utils.PopUtilsWeChatShare;
import com.brivitia.onlineclasses.utils.ShareUtils;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

public class InformationDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvArrRight;
    private WebView mWebView;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_banner_detail;
    }

    @Override
    public void initView() {
        mWebView = findViewById(R.id.webview);
        mIvArrRight = findViewById(R.id.iv_arr_right);
        // The arrow is made visible here because it serves as this screen's share button, handled
        // in onClick.
        mIvArrRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        String informationTitle = getIntent().getStringExtra("INFORMATION_TITLE");
        // A missing or empty INFORMATION_TITLE extra falls back to a fixed heading, so the toolbar
        // is never blank.
        if (!TextUtils.isEmpty(informationTitle)) {
            configBaseToolBar(informationTitle, this);
        } else {
            configBaseToolBar("资讯详情", this);
        }

        getDataFromServer();
    }

    /**
     * Configures the WebView and loads the article page. The id defaults to 0 when the Intent has
     * no INFORMATION_ID, and that 0 is still sent.
     */
    private void getDataFromServer() {
        int informationId = getIntent().getIntExtra("INFORMATION_ID", 0);

        WebSettings settings = mWebView.getSettings();
        // JavaScript is turned on before loadUrl so the page's scripts run on the first load.
        settings.setJavaScriptEnabled(true);
        //设置可以支持缩放
        settings.setSupportZoom(true);
        //设置出现缩放工具
        settings.setBuiltInZoomControls(true);
        //扩大比例的缩放
        settings.setUseWideViewPort(true);
        //自适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置WebView是否使用预览模式加载界面文本
        settings.setLoadWithOverviewMode(true);

        // The page URL is the media prefix, the article endpoint and the integer id. onClick
        // rebuilds this same string for sharing.
        mWebView.loadUrl("https://media.example/startWk/" + "api/inform/infoById?information=" + informationId);
    }

    @Override
    public void initListener() {
        // Registered after initView has found and shown the arrow, so onClick only sees taps on a
        // visible button.
        mIvArrRight.setOnClickListener(this);

        //链接在当前WebView内打开
        mWebView.setWebViewClient(new WebViewClient() {
            // Holds the dialog for the page currently loading; onPageFinished hides it after a
            // delay, and a new page start closes the one before.
            private LoadingDialog loadingDialog;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Any dialog from an earlier page start is hidden before a new one is shown, so
                // redirects and link clicks never stack dialogs.
                LoadingUtils.hideLoading(loadingDialog);
                loadingDialog = LoadingUtils.showLoading(InformationDetailActivity.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                CurrencyUtils.hideLoadingDelay(InformationDetailActivity.this, loadingDialog);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this view and returning true keeps navigation inside the
                // screen, and onPageStarted shows a dialog for it.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_arr_right) {
            //分享
            final String url = "https://media.example/startWk/" + "api/inform/infoById?information=" + getIntent().getIntExtra("INFORMATION_ID", 0);
            final String title = getIntent().getStringExtra("INFORMATION_TITLE");
            final String des = getIntent().getStringExtra("INFORMATION_DES");
            final String pic = "https://media.example/startWk/" + getIntent().getStringExtra("INFORMATION_PIC");

            // The popup is shown first, then its click listener is set. Each of the four handlers
            // dismisses the popup before starting the share.
            PopUtilsWeChatShare.showPop(this);
            PopUtilsWeChatShare.setOnPopClickListener(new PopUtilsWeChatShare.OnPopClickListener() {
                @Override
                public void shareWeChat(PopupWindow pop) {
                    //微信
                    pop.dismiss();
                    ShareUtils.shareWebToWxWeb(InformationDetailActivity.this, url, title, des, pic);
                }

                @Override
                public void shareFriendCircle(PopupWindow pop) {
                    //朋友圈
                    pop.dismiss();
                    ShareUtils.shareWebToFriendWeb(InformationDetailActivity.this, url, title, des, pic);
                }

                @Override
                public void shareQq(PopupWindow pop) {
                    //QQ
                    pop.dismiss();
                    // Both QQ targets take the activity twice, once as a context and once as the
                    // caller, plus an app id string.
                    ShareUtils.shareWebToQqUrl(InformationDetailActivity.this, InformationDetailActivity.this, "YOUR_QQ_APP_ID", url, title, des, pic);
                }

                @Override
                public void shareZone(PopupWindow pop) {
                    //QQ空间
                    pop.dismiss();
                    ShareUtils.shareWebToQZONEUrl(InformationDetailActivity.this, InformationDetailActivity.this, "YOUR_QQ_APP_ID", url, title, des, pic);
                }
            });

        }
    }
}
