/*
 * Hosts the app's bottom-tab shell. A radio group picks among the home, study and mine fragments,
 * which switchFragment adds to one container on first use and afterwards only hides and shows. The
 * home tab is attached only after the user has accepted the agreement, and that acceptance is
 * stored in shared preferences and checked in initData. The activity also opens the login dialog
 * when a re-delivered intent asks for it, exits on a double back press, and exposes a static
 * listener that switchToTk uses to move to the study tab. fillData sets up crash reporting, the
 * WeChat API and the V5 client, the last only in the main process.
 */
package com.brivitia.onlineclasses;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitia.onlineclasses.application.MyApplication;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.constant.ConstantValue;
import com.brivitia.onlineclasses.dialog.AgreementDialog;
import com.brivitia.onlineclasses.fragment.home.NewHomeFragment;
import com.brivitia.onlineclasses.fragment.mine.NewMineFragment;
import com.brivitia.onlineclasses.fragment.study.StudyFragment;
import com.brivitia.onlineclasses.fragment.topic.TopicFragment;
import com.brivitia.onlineclasses.utils.AlertDialogUtils;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.Bugly;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.v5kf.client.lib.V5ClientAgent;
import com.v5kf.client.lib.V5ClientConfig;
import com.v5kf.client.lib.callback.V5InitCallback;

import java.util.List;

public class MainActivity extends BaseActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    private FrameLayout mFlMain;
    private RadioGroup mRgMain;
    private RadioButton mRbHome;
    private RadioButton mRbCourse;
    private RadioButton mRbMine;

    /**
     * Placeholder so the first switchFragment call has something to hide. This initial object is
     * never passed to add, so it is never placed in the container.
     */
    private Fragment currentFragment = new Fragment();
    /**
     * Each tab fragment is created once with the activity and reused on every tab switch.
     */
    Fragment homeFragment = new NewHomeFragment();
    Fragment studyFragment = new StudyFragment();
    Fragment topicFragment = new TopicFragment();
    Fragment mineFragment = new NewMineFragment();

    private boolean isSwitchTk;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below read the new intent instead of the one that
        // started the activity.
        setIntent(intent);
        // The isEmpty check runs first so a missing extra never reaches equals. Only the value "1"
        // opens the login dialog.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("EXIT_ACCOUNT")) && getIntent().getStringExtra("EXIT_ACCOUNT").equals("1")) {
            CurrencyUtils.goToLoginDialog(getSupportFragmentManager());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        mFlMain = findViewById(R.id.fl_main);
        mRgMain = findViewById(R.id.rg_main);
        mRbHome = findViewById(R.id.rb_home);
        mRbCourse = findViewById(R.id.rb_course);
        mRbMine = findViewById(R.id.rb_mine);
    }

    @Override
    public void initData() {
        // Any stored value other than "1" shows the agreement dialog. The home tab is attached
        // only when the flag already reads "1" or once the user accepts.
        if (!SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE).getString("SP_AGREEMENT_FLAG").equals("1")) {
            requestAgreement();
        } else {
            switchFragment(homeFragment).commitAllowingStateLoss();
        }
    }

    /**
     * 判断是否同意协议
     */
    private void requestAgreement() {
        AgreementDialog agreementDialog = new AgreementDialog(MainActivity.this);
        // Not cancelable, so back or an outside tap cannot dismiss it. The user must accept or
        // decline.
        agreementDialog.setCancelable(false);
        agreementDialog.show();
        agreementDialog.setClicklistener(new AgreementDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                // Storing "1" makes the next initData skip the dialog. The second flag is set to
                // "1" at the same moment.
                SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE).put("SP_AGREEMENT_FLAG", "1");
                SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE).put("SP_GXH_FLAG", "1");
                agreementDialog.dismiss();
                // Home is attached only after both flags are saved, and the application's
                // configData runs last.
                switchFragment(homeFragment).commitAllowingStateLoss();
                ((MyApplication) getApplication()).configData();
            }

            @Override
            public void cancel() {
                AlertDialogUtils alertDialogUtils = new AlertDialogUtils();
                // Declining does not close the agreement outright; it first shows this reminder.
                alertDialogUtils.confirmDialog(MainActivity.this, "请阅读并同意用户协议与隐私政策,以正常使用APP", "确定", "取消");
                alertDialogUtils.setDialogClickListener(new AlertDialogUtils.DialogClickListener() {
                    @Override
                    public void doConfirm(DialogInterface dialogInterface) {
                        // The positive path only closes the reminder.
                        dialogInterface.dismiss();
                    }

                    @Override
                    public void cancel(DialogInterface dialogInterface) {
                        // The negative path finishes the activity, so the app cannot be entered
                        // without accepting.
                        finish();
                        dialogInterface.dismiss();
                    }
                });
            }
        });
    }


    public void fillData() {
        LogUtils.v(TAG, "fillData----");
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
        // The WeChat handle is kept in the static ConstantValue.wx_api for other code to use, and
        // it is registered under the same app id it was created with.
        ConstantValue.wx_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        ConstantValue.wx_api.registerApp("YOUR_WECHAT_APP_ID");
        if (isMainProcess()) {//仅在主进程初始化，并注意：请在manifest中正确配置V5ClientConfig中声明的FILE_PROVIDER
            LogUtils.w("MyApplication", "onCreate isMainProcess V5ClientAgent.init");
            // The file provider name is set before V5ClientAgent.init runs. Both callbacks only
            // log the result string.
            V5ClientConfig.FILE_PROVIDER = "com.brivitia.onlineclasses.fileprovider";
            V5ClientAgent.init(this, "YOUR_V5_SITE_ID", "YOUR_V5_APP_ID", new V5InitCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.v("MyApplication", "V5ClientAgent.init(): " + s);
                }

                @Override
                public void onFailure(String s) {
                    LogUtils.e("MyApplication", "V5ClientAgent.init(): " + s);
                }
            });
        }
    }

    /**
     * 当前是否是主进程
     */
    public boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // A process counts as main only if its pid is ours and its name equals the package
            // name. Our own process under any other name fails the check.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void initListener() {
        if (mRgMain != null) {
            mRgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each radio id maps to one fragment; rb_course opens studyFragment. Any id
                    // not listed is ignored.
                    switch (checkedId) {
                        case R.id.rb_home:
                            switchFragment(homeFragment).commitAllowingStateLoss();
                            break;
                        case R.id.rb_course:
                            switchFragment(studyFragment).commitAllowingStateLoss();
                            break;
                        case R.id.rb_mine:
                            switchFragment(mineFragment).commitAllowingStateLoss();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Builds the transaction but does not commit it. Every caller commits with
     * commitAllowingStateLoss, so a switch made after state has been saved does not throw.
     */
    private FragmentTransaction switchFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // On the first visit the fragment is added under its class name while the previous one is
        // hidden; later visits only hide and show. Example: home, study, home gives add home, then
        // hide home plus add study, then hide study plus show home.
        if (!fragment.isAdded()) { // 先判断是否被add过
            if (currentFragment != null) {
                transaction.hide(currentFragment); // 隐藏当前的fragment
            }
            transaction.add(R.id.fl_main, fragment, fragment.getClass().getName()); // 添加到fragment
        } else {
            transaction.hide(currentFragment).show(fragment); // 隐藏当前的fragment，显示下一个
        }
        // Set before the caller commits so the next switch hides this fragment.
        currentFragment = fragment;
        return transaction;
    }

    private long lastBackTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Example: a press at 5000 ms stores the time and shows the toast. A press at 5700 ms
            // differs by 700, which is under 1000, so the activity finishes. A press at 6200 ms
            // instead differs by 1200, so the time is reset and the toast shows again.
            if(System.currentTimeMillis()-lastBackTime<1000){
                finish();
            }else{
                lastBackTime = System.currentTimeMillis();
                ToastUtils.showShort("再按一次退出");
            }
            // For back, super is never called; only the timing check above decides what happens.
            return false;
        }
        return super.onKeyDown(keyCode,event);
    }

    private void requestPermission() {
        RxPermissions.getInstance(this)
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    if (!granted) {
                        Toast.makeText(this, "请在设置中授权", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        homeFragment.onActivityResult(0, 1, data);
    }

    /**
     * Static field, set through onSwitchTkListener and read by switchToTk. It keeps its value
     * until it is replaced.
     */
    public static SwitchTkListener mSwitchTkListener;

    public void switchToTk() {
        // Checking the course tab fires the radio listener, which shows studyFragment.
        mRbCourse.setChecked(true);
        if (mSwitchTkListener != null) {
            mSwitchTkListener.onSwitchTk();
        } else {
            // With no listener registered, the method retries every 200 ms and re-checks the tab
            // each time until a listener is set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchToTk();
                }
            }, 200);
        }
    }

    public interface SwitchTkListener {
        void onSwitchTk();
    }

    public static void onSwitchTkListener(SwitchTkListener listener) {
        mSwitchTkListener = listener;
    }

}
