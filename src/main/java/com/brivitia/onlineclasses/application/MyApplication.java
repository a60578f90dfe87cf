/*
 * Starts the app's third-party SDKs when the process is created, but only once a flag stored in
 * the SP_ONLINE_CLASS preferences equals "1". onCreate hands off to configData, which runs the
 * Pgyer setup, then Meiqia, then Bugly and WeChat in that order. The WeChat API object ends up in
 * the static field ConstantValue.wx_api. isMainProcess separately reports whether the current
 * process is the one named after the package.
 */
package com.brivitia.onlineclasses.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.brivitia.onlineclasses.constant.ConstantValue;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.pgyer.pgyersdk.PgyerSDKManager;
import com.tencent.bugly.Bugly;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class MyApplication extends Application {
    private static final String TAG = "MyApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        configData();
    }

    public void configData() {
        // Any stored value other than exactly "1", including a key that was never written, skips
        // all three init calls below, so no SDK is started on that launch.
        String flag = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE).getString("SP_AGREEMENT_FLAG");
        if (flag.equals("1")) {//用户已同意隐私协议后才初始化第三方SDK
            initPgyerSDK();
            initMq();
            fillData();
        }
    }

    /**
     * 初始化美洽配置，正确填入从美洽管理员后台获取的 AppKey
     */
    private void initMq() {
        // The callback only logs: a failed init is not retried here, and startup carries on
        // regardless.
        MQConfig.init(this, "YOUR_MEIQIA_APP_KEY", new OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {
                LogUtils.v("MQ", "init success ");
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtils.e("MQ", "init failure code:" + code + ",message:" + message);
            }
        });
    }

    public void initPgyerSDK( ) {
        new PgyerSDKManager.Init()
                .setContext(getApplicationContext())
                .start();
    }

    public void fillData() {
        LogUtils.v(TAG, "fillData----");

        // Bugly goes first; then the WeChat API is created and its id registered, and the register
        // call has to follow the create because it is made on the freshly assigned static field.
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        /**
         * 初始化微信SDK
         */
        ConstantValue.wx_api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        // 将应用的appId注册到微信
        ConstantValue.wx_api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 判断是否是主进程
     */
    public boolean isMainProcess() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        String packageName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
            // Both the pid and a process name equal to the package name must match, so a secondary
            // process named like "pkg:remote" gives false; if nothing matches, the loop ends and
            // false is returned.
            if (appProcessInfo.pid == myPid && packageName.equals(appProcessInfo.processName)) {
                return true;
            }
        }
        return false;
    }
}
