/*
 * Shows an optional full-screen splash ad from the bytedance open ad SDK before moving on to
 * SplashActivity. initData calls configSplash, which reads a stored flag and, only when it equals
 * "1", builds an AdSlot sized to the screen and requests a splash ad with a 1000 ms timeout. When
 * the ad renders, its view goes into mSplashContainer and a SplashAdListener waits for the ad to
 * close. Every other path (flag missing or different, load or render failure, no container,
 * activity finishing) and the ad's close all end in goToMainActivity.
 */
package com.brivitia.onlineclasses.activity.splash;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.splash.SplashActivity;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.TTUIUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.lang.ref.WeakReference;

/**
 * 穿山甲闪屏广告Activity
 */
public class AdvertSplashActivity extends BaseActivity {
    private static final String TAG = AdvertSplashActivity.class.getSimpleName();
    //开屏广告加载超时时间,单位ms
    private static final int AD_TIME_OUT = 1000;
    /**
     * Looked up in initView; if it is still null when the ad renders, the ad is dropped and
     * navigation goes straight on.
     */
    private FrameLayout mSplashContainer;
    private void configSplash() {
        // The ad is requested only when the stored flag equals "1"; any other value, or no value,
        // skips the request and moves straight on.
        String isAdvertType = CurrencyUtils.getSpUtils().getString("TTAV_FLAG");
        if(!TextUtils.isEmpty(isAdvertType)){
            if(isAdvertType.equals("1")){

                // Express view width is taken directly in dp, while the height below starts as
                // pixels.
                float expressViewWidth = TTUIUtils.getScreenWidthDp(AdvertSplashActivity.this);

                int phoneWidth = TTUIUtils.getScreenWidthInPx(AdvertSplashActivity.this);
                int phoneHeight = TTUIUtils.getScreenHeight(AdvertSplashActivity.this);

                // The pixel height is converted to dp so both express sizes share one unit, while
                // the image size keeps the raw pixel values.
                float expressViewHeight = TTUIUtils.px2dip(AdvertSplashActivity.this, phoneHeight);

                //创建TTAdNative对象,用于调用广告请求接口
                TTAdManager ttAdManager = TTAdSdk.getAdManager();
                TTAdNative ttAdNative = ttAdManager.createAdNative(this);

                //创建开屏广告请求参数AdSlot
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId("888090245") //广告位id
                        .setExpressViewAcceptedSize(expressViewWidth,expressViewHeight) //期望模板广告view的size,单位dp
                        .setImageAcceptedSize(phoneWidth, phoneHeight) //图片尺寸,单位px
                        .setAdLoadType(TTAdLoadType.PRELOAD) //标注此次的广告请求为预加载
                        .build();
                //请求广告，对请求回调的广告作渲染处理
                ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {

                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                        //渲染成功后将开屏广告视图显示到开屏页容器中
                        if (csjSplashAd == null) {
                            return;
                        }
                        // Attaching the ad to an activity that is finishing would show nothing
                        // useful, so that case, like a missing container, skips the ad.
                        if (mSplashContainer != null && !isFinishing()) {
                            // Clears anything already in the container so only the ad view is
                            // shown.
                            mSplashContainer.removeAllViews();
                            csjSplashAd.showSplashView(mSplashContainer);
                            // From here on navigation depends on the listener's close callback
                            // rather than on this method.
                            csjSplashAd.setSplashAdListener(new SplashAdListener(AdvertSplashActivity.this, false));
                        } else {
                            goToMainActivity();
                        }
                    }

                    @Override
                    public void onSplashLoadSuccess() {
                        LogUtils.v(TAG, "onSplashLoadSuccess--");
                    }

                    @Override
                    public void onSplashLoadFail(CSJAdError csjAdError) {
                        LogUtils.v(TAG, "onSplashLoadFail--");
                        LogUtils.v(TAG, csjAdError.getMsg());
                        // A failed load, including one that exceeds AD_TIME_OUT, moves on at once
                        // with no retry.
                        goToMainActivity();
                    }

                    @Override
                    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                        LogUtils.v(TAG, "onSplashRenderFail--");
                        LogUtils.v(TAG, csjAdError.getMsg());
                        goToMainActivity();
                    }
                }, AD_TIME_OUT);
            } else {
                goToMainActivity();
            }
        } else {
            goToMainActivity();
        }
    }
    /**
     * Receives the shown ad's events; show and click only log, and close is the one event that
     * leaves this screen. The activity is held weakly and read only for the click log.
     */
    public class SplashAdListener implements CSJSplashAd.SplashAdListener {
        public WeakReference<Activity> mContextRef;
        private boolean mIsSplashClickEye;

        public SplashAdListener(Activity activity, boolean isSplashClickEye) {
            mContextRef = new WeakReference<>(activity);
            this.mIsSplashClickEye = isSplashClickEye;
        }

        @Override
        public void onSplashAdShow(CSJSplashAd csjSplashAd) {
            Log.d(TAG, "onAdShow");
            LogUtils.v("开屏广告展示");
        }

        @Override
        public void onSplashAdClick(CSJSplashAd csjSplashAd) {
            Log.d(TAG, "onAdClicked");
            LogUtils.v(mContextRef.get(), "开屏广告点击");
        }

        @Override
        public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
            // closeType is not checked, so every kind of close leads to the same navigation.
            goToMainActivity();
        }
    }
    /**
     * Finishing after starting the next activity keeps the back button from returning to the ad
     * screen.
     */
    private void goToMainActivity() {
        Intent intent = new Intent(AdvertSplashActivity.this, SplashActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    public int setLayoutResource() {
        return R.layout.activity_advert_splash;
    }
    @Override
    public void initView() {
        mSplashContainer = findViewById(R.id.splash_container);
    }
    @Override
    public void initData() {
        // The ad request starts here, so the container looked up in initView should already be set
        // when it renders.
        configSplash();
    }
    @Override
    public void initListener() {

    }
}
