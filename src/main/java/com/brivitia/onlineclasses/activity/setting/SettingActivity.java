/*
 * Builds the settings screen and runs its actions: opening the about and recommendation screens,
 * logging out, clearing the cache and checking for updates. initData shows the exit button only
 * for a logged-in user and fills the cache size label. onClick dispatches each tapped row, and
 * logout and cache clearing first ask for confirmation. Cache clearing runs synchronously; 800 ms
 * later a Runnable posted on mainHandler hides the loading dialog, shows the result toast and
 * refreshes the size label. clearCacheRunnable and currentLoadingDialog are shared by that flow
 * and onDestroy, which cancels the pending Runnable and closes the dialog.
 */
package com.brivitia.onlineclasses.activity.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.eventbus.LoginEvent;
import com.brivitia.onlineclasses.utils.AlertDialogUtils;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.DataCleanManager;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.utils.VersionUpdateUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SettingActivity.class.getSimpleName();

    private RelativeLayout mRlCleanSp;
    private TextView mTvSpSize;
    private RelativeLayout mRlCheckUpdate;
    private Button mBtnExit;
    private RelativeLayout mRlAboutUs;
    private RelativeLayout mRlGxh;
    /**
     * Bound to the main looper, so the delayed cache result runs on the UI thread. The clear-cache
     * flow keeps at most one of its Runnables pending.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable clearCacheRunnable;
    /**
     * Set when the clear-cache flow opens its dialog and set back to null once the dialog is
     * hidden, so onDestroy closes any dialog still showing.
     */
    private LoadingDialog currentLoadingDialog;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        mRlCleanSp = findViewById(R.id.rl_clean_sp);
        mTvSpSize = findViewById(R.id.tv_sp_zie);
        mBtnExit = findViewById(R.id.btn_exit);
        mRlAboutUs = findViewById(R.id.rl_about_us);
        mRlCheckUpdate = findViewById(R.id.rl_check_update);
        mRlGxh = findViewById(R.id.rl_gxhtj);
    }

    @Override
    public void initData() {
        configBaseToolBar("设置", SettingActivity.this);
        try {
            // If the login check throws, the exit button stays hidden, as it would for a
            // logged-out user.
            mBtnExit.setVisibility(CurrencyUtils.isLogin() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            LogUtils.e(TAG, "isLogin error: " + e.getMessage());
            mBtnExit.setVisibility(View.GONE);
        }
        // 安全地获取缓存大小
        getSpSizeSafe();
    }

    @Override
    public void initListener() {
        mRlAboutUs.setOnClickListener(this);
        mBtnExit.setOnClickListener(this);
        mRlCleanSp.setOnClickListener(this);
        mRlCheckUpdate.setOnClickListener(this);
        mRlGxh.setOnClickListener(this);
    }

    /**
     * 安全地获取缓存大小
     */
    private void getSpSizeSafe() {
        try {
            // The label is overwritten only with a non-empty size. On an empty result or an
            // exception it keeps its previous text.
            String totalCacheSize = DataCleanManager.getTotalCacheSize(this);
            if (!TextUtils.isEmpty(totalCacheSize) && mTvSpSize != null) {
                mTvSpSize.setText(totalCacheSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        Intent intent;
        int viewId = v.getId();
        // A new dialog helper is created on every click, so each confirmation gets its own
        // listener.
        AlertDialogUtils confirmAlert = new AlertDialogUtils();
        if (viewId == R.id.rl_about_us) {
            intent = new Intent(SettingActivity.this, AboutUsActivity.class);
            safeStartActivity(intent);
        } else if (viewId == R.id.btn_exit) {
            confirmAlert.confirmDialog(SettingActivity.this, "请确认是否退出?", "确认", "取消");
            confirmAlert.setDialogClickListener(new AlertDialogUtils.DialogClickListener() {
                @Override
                public void doConfirm(DialogInterface dialog) {
                    // The confirmation is dismissed first; toLoginSafe then wipes the preferences
                    // and finishes this screen.
                    safeDismissDialog(dialog);
                    toLoginSafe();
                }

                @Override
                public void cancel(DialogInterface dialog) {
                    safeDismissDialog(dialog);
                }
            });
        } else if (viewId == R.id.rl_clean_sp) {
            confirmAlert.confirmDialog(SettingActivity.this, "请确认是否清除缓存", "确定", "取消");
            confirmAlert.setDialogClickListener(new AlertDialogUtils.DialogClickListener() {
                @Override
                public void doConfirm(DialogInterface dialog) {
                    safeDismissDialog(dialog);
                    // 清除所有数据
                    if (isActivityInvalid()) {
                        return;
                    }
                    try {
                        currentLoadingDialog = LoadingUtils.showLoadingText(SettingActivity.this, "处理中...");
                        // 清除缓存目录内容
                        boolean success = false;
                        try {
                            // Runs on the main thread. Any exception is logged and counted as a
                            // failure, so the delayed toast still appears with the failure text.
                            success = DataCleanManager.clearAllCache(SettingActivity.this);
                        } catch (Exception e) {
                            LogUtils.e(TAG, "clearAllCache error: " + e.getMessage());
                            success = false;
                        }
                        
                        // 取消之前的 Runnable
                        if (clearCacheRunnable != null) {
                            mainHandler.removeCallbacks(clearCacheRunnable);
                        }
                        
                        final boolean finalSuccess = success;
                        clearCacheRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // If the screen finished during the delay, nothing is shown and
                                // the dialog is left for onDestroy to close.
                                if (isActivityInvalid()) {
                                    return;
                                }
                                safeHideLoading(currentLoadingDialog);
                                currentLoadingDialog = null;
                                ToastUtils.showShort(finalSuccess ? "缓存清除成功" : "缓存清除失败，请稍后重试");
                                getSpSizeSafe();
                            }
                        };
                        // Example: a clear that returns true at once still keeps the loading
                        // dialog up for 800 ms before the success toast appears.
                        mainHandler.postDelayed(clearCacheRunnable, 800);
                    } catch (Exception e) {
                        // Reached if showing the dialog or posting the Runnable throws. Any dialog
                        // already shown is hidden here instead of waiting for the Runnable.
                        LogUtils.e(TAG, "clean cache flow error: " + e.getMessage());
                        safeHideLoading(currentLoadingDialog);
                        currentLoadingDialog = null;
                        ToastUtils.showShort("清除缓存失败，请稍后重试");
                    }
                }

                @Override
                public void cancel(DialogInterface dialog) {
                    safeDismissDialog(dialog);
                }
            });

        } else if (viewId == R.id.rl_check_update) {
            checkUpdateSafe();
        } else if (viewId == R.id.rl_gxhtj) {
            intent = new Intent(SettingActivity.this, RecommendSettingActivity.class);
            safeStartActivity(intent);
        }
    }
    
    /**
     * 安全地退出登录
     */
    private void toLoginSafe() {
        try {
            // clear removes every key in SP_ONLINE_CLASS, including the SP_GXH_FLAG read by the
            // recommendation screen. Only SP_AGREEMENT_FLAG is written back, as "1".
            SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
            spUtils.clear();
            spUtils.put("SP_AGREEMENT_FLAG", "1");
            LoginEvent loginEvent = new LoginEvent();
            loginEvent.setLoginOut("1");
            // Posted sticky, so a subscriber that registers after this screen closes still
            // receives the event with loginOut "1".
            EventBus.getDefault().postSticky(loginEvent);
            // EventBus和清除操作完成后再关闭Activity
            SettingActivity.this.finish();
        } catch (Exception e) {
            // If any step throws, the screen stays open, and the preferences may already be
            // cleared by then.
            LogUtils.e(TAG, "toLogin error: " + e.getMessage());
            ToastUtils.showShort("退出失败，请重试");
        }
    }
    
    /**
     * 安全地获取版本号
     */
    private long getVersionCodeSafe() {
        try {
            // API 28 and above provide the long version code; older releases use the int
            // versionCode, widened to long. Any lookup failure returns 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return getPackageManager().getPackageInfo(getPackageName(), 0).getLongVersionCode();
            } else {
                return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        } catch (Exception e) {
            LogUtils.e(TAG, "getVersionCode error: " + e.getMessage());
            return 0;
        }
    }
    
    /**
     * 安全地检查更新
     */
    private void checkUpdateSafe() {
        if (isActivityInvalid()) {
            return;
        }
        try {
            // Any exception thrown while creating the helper or starting the check is logged and
            // shown as a toast.
            VersionUpdateUtils versionUpdateUtils = new VersionUpdateUtils(SettingActivity.this);
            versionUpdateUtils.checkUpdate("1");
        } catch (Exception e) {
            LogUtils.e(TAG, "checkUpdate error: " + e.getMessage());
            ToastUtils.showShort("检查更新失败，请稍后重试");
        }
    }
    
    /**
     * 安全地启动Activity
     */
    private void safeStartActivity(Intent intent) {
        // A null intent and a finishing or destroyed screen are both ignored without feedback. A
        // failed start, such as no matching activity, becomes a toast.
        if (intent == null) {
            return;
        }
        if (isActivityInvalid()) {
            return;
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, "startActivity error: " + e.getMessage());
            ToastUtils.showShort("页面打开失败");
        }
    }
    
    /**
     * 判断 Activity 是否已失效
     */
    private boolean isActivityInvalid() {
        if (isFinishing()) {
            return true;
        }
        // isDestroyed exists only from API 17, so on older devices the check depends on
        // isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyed();
        }
        return false;
    }
    
    /**
     * 安全地关闭对话框
     */
    private void safeDismissDialog(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        // Exceptions from dismiss are swallowed, so callers always go on to their next step.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            // 忽略对话框关闭异常
        }
    }
    
    /**
     * 安全地隐藏加载动画
     */
    private void safeHideLoading(LoadingDialog loadingDialog) {
        if (loadingDialog == null) {
            return;
        }
        try {
            if (isActivityInvalid()) {
                return;
            }
            CurrencyUtils.hideLoading(SettingActivity.this, loadingDialog);
        } catch (Exception e) {
            // 忽略加载动画关闭异常
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending Runnable stops it from running after destruction. Nulling it drops
        // the reference.
        if (clearCacheRunnable != null) {
            mainHandler.removeCallbacks(clearCacheRunnable);
            clearCacheRunnable = null;
        }
        // Closed directly: safeHideLoading skips a finishing screen.
        LoadingUtils.hideLoading(currentLoadingDialog);
        currentLoadingDialog = null;
    }
}
