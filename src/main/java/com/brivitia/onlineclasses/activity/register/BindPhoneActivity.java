/*
 * Binds a phone number to an account whose identity and profile details arrive as intent extras,
 * then stores the returned session in "SP_ONLINE_CLASS" shared preferences. The register button
 * sends the bind request only when the phone and code fields are filled and an area has been
 * picked in SelectAreaActivity, whose result sets areaId. The code label asks the server to send a
 * code and then runs a 60-second countdown on itself. On success, after a 500 ms delay, a sticky
 * LoginEvent is posted, the static listener is told and the screen closes.
 */
package com.brivitia.onlineclasses.activity.register;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.agreement.AgreementActivity;
import com.brivitia.onlineclasses.activity.home.SelectAreaActivity;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.brivitia.onlineclasses.bean.eventbus.LoginEvent;
import com.brivitia.onlineclasses.bean.login.BindPhoneRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.interfaces.LoginResultListener;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = BindPhoneActivity.class.getSimpleName();
    /**
     * Stays 0 until onActivityResult stores the chosen area. The register check rejects any value
     * of 0 or below, so an area must be picked first.
     */
    private int areaId;
    private TextView mTvCode;
    private EditText mEtPhone;
    private EditText mEtCode;
    private EditText mEtPwd;
    private TextView mTvRegister;
    private Button mBtnRegister;
    private TextView mTvAgreement;
    private TextView mTvPrivate;
    /**
     * Static, so it outlives this activity instance and is shared by all instances. It is set
     * through setLoginResultListener and called only after a successful bind.
     */
    private static LoginResultListener loginResultListeners;

    private TextView mTvArea;
    /**
     * Sent with the bind request. It is derived from the SP_SEX extra in the register branch and
     * otherwise keeps its previous value, which starts at 0.
     */
    private int sex;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initView() {
        mTvCode = findViewById(R.id.tv_code);
        mEtPhone = findViewById(R.id.et_phone);
        mEtCode = findViewById(R.id.et_code);
        mEtPwd = findViewById(R.id.et_pwd);
        mTvRegister = findViewById(R.id.tv_title_register);
        mTvAgreement = findViewById(R.id.tv_agreement_register);
        mTvPrivate = findViewById(R.id.tv_private_register);
        mBtnRegister = findViewById(R.id.btn_register);
        mTvArea = findViewById(R.id.tv_area);

    }

    @Override
    public void initData() {
        configBaseToolBar("手机号绑定", this);
    }


    @Override
    public void initListener() {
        mTvArea.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mTvCode.setOnClickListener(this);
        mTvAgreement.setOnClickListener(this);
        mTvPrivate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_area:
                Intent intent = new Intent(this, SelectAreaActivity.class);
                intent.putExtra("FLAG", "1");
                // Request code 0 is the one onActivityResult checks for when reading back the
                // chosen area.
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_register:
                // Checks run in order, phone, then code, then area. Only the first failure is
                // toasted, and the method returns before any request is sent.
                if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(mEtCode.getText().toString().trim())) {
                    ToastUtils.showShort("请输入验证码");
                    return;
                }
                if (areaId <= 0) {
                    ToastUtils.showShort("请选择区域");
                    return;
                }
                // The dialog is captured so that both callbacks can hide it, whether the call
                // succeeds or fails.
                final LoadingDialog loadingDialog = LoadingUtils.showLoading(this);

                // Maps the incoming sex extra: 1 becomes 0 and 2 becomes 1. For example, an extra
                // of 2 sends sex = 1. Any other value, including a missing extra (read as 0),
                // leaves sex unchanged.
                if (getIntent().getIntExtra("SP_SEX", 0) == 1) {
                    sex = 0;
                } else if (getIntent().getIntExtra("SP_SEX", 0) == 2) {
                    sex = 1;
                }
                // Everything except the phone, code and area comes from the launching intent's
                // extras. The enqueued callbacks are delivered asynchronously, after onClick has
                // already returned.
                Api.getRetrofit().create(HttpService.class).bindPhone(mEtPhone.getText().toString().trim(),
                        getIntent().getStringExtra("SP_UNIONID"),
                        getIntent().getStringExtra("SP_ONLINE_CLASS"),
                        getIntent().getStringExtra("SP_AVATAR"),
                        sex,
                        mEtCode.getText().toString().trim(),
                        "1",
                        areaId)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                CurrencyUtils.hideLoading(BindPhoneActivity.this, loadingDialog);
                                // A null result skips everything below, so the screen stays open
                                // with only the loading dialog hidden.
                                BindPhoneRes phoneRes = HttpUtils.parseResponse(response, BindPhoneRes.class);
                                if (phoneRes != null) {
                                    SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
                                    // The token and phone are written only when non-empty, so an
                                    // empty value never overwrites a stored one. The student ID is
                                    // written whenever userInfo is present.
                                    if (!TextUtils.isEmpty(phoneRes.getData().getXNideUserToken())) {
                                        spUtils.put("SP_TOKEN", phoneRes.getData().getXNideUserToken());
                                    }
                                    if (phoneRes.getData().getUserInfo() != null) {
                                        spUtils.put("SP_STUDENT_ID", phoneRes.getData().getUserInfo().getStudentId());

                                        if (!TextUtils.isEmpty(phoneRes.getData().getUserInfo().getPhoneNum())) {
                                            spUtils.put("SP_PHONE_NUMBER", phoneRes.getData().getUserInfo().getPhoneNum());
                                        }
                                    }

                                    // Delays the login signal and finish by 500 ms after the
                                    // preferences have been written.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            //登录回调
                                            LoginEvent loginEvent = new LoginEvent();
                                            loginEvent.setLoginFlag("1");
                                            // Posted sticky, so subscribers that register after
                                            // this point still receive the event.
                                            EventBus.getDefault().postSticky(loginEvent);

                                            if(loginResultListeners != null){
                                                loginResultListeners.loginSuccess();
                                            }
                                            // finish runs whether or not a listener was
                                            // registered.
                                            finish();
                                        }
                                    },500);
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                CurrencyUtils.hideLoading(BindPhoneActivity.this, loadingDialog);
                                // On a network failure the dialog is hidden and the stack trace
                                // printed; the user is shown no message.
                                t.printStackTrace();
                            }
                        });
                break;
            case R.id.tv_code:
                if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }
                // Only the phone field is required here. The second argument is "0", whereas
                // ForgetPwdActivity passes "1" to the same call.
                Api.getRetrofit().create(HttpService.class).getCode(mEtPhone.getText().toString().trim(), "0")
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                BaseRes baseRes = HttpUtils.parseResponse(response, BaseRes.class);
                                if (baseRes != null) {
                                    ToastUtils.showShort("验证码已发送");
                                    //定时倒计时
                                    TimeCount time = new TimeCount(60000, 1000);
                                    time.start();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                t.printStackTrace();
                            }
                        });
                break;
            case R.id.tv_agreement_register:
                Intent intent1 = new Intent(this, AgreementActivity.class);
                intent1.putExtra("AGREEMENT_FLAG", "0");
                startActivity(intent1);
                break;
            case R.id.tv_private_register:
                Intent intent2 = new Intent(this, AgreementActivity.class);
                intent2.putExtra("AGREEMENT_FLAG", "1");
                startActivity(intent2);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The area is accepted only for request code 0 with result code 1 and non-null data. An
        // empty name leaves both the label and areaId as they were.
        if (requestCode == 0 && resultCode == 1 && data != null) {
            String addressName = data.getStringExtra("ADDRESS_NAME");
            if (!TextUtils.isEmpty(addressName)) {
                mTvArea.setText(addressName);
                // Defaults to 0 when the extra is absent, which the register check then rejects.
                areaId = data.getIntExtra("ADDRESS_ID",0);
            }
        }
    }


    /**
     * Replaces any earlier listener. Passing null turns off the success callback.
     */
    public static void setLoginResultListener( LoginResultListener loginResultListener){
        loginResultListeners = loginResultListener;
    }

    /***
     * 倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label text and makes it clickable again once the 60 seconds are up.
            mTvCode.setText("获取验证码");
            mTvCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.v(TAG, millisUntilFinished);
            // Converts to whole seconds by integer division; for example, 42500 ms shows as 42.
            millisUntilFinished = millisUntilFinished / 1000;
            // Clickability is switched off on each tick, so repeat requests are blocked only while
            // ticks are running.
            mTvCode.setClickable(false);
            if (millisUntilFinished >= 0) {
                mTvCode.setText(millisUntilFinished + "");
            }
        }
    }



}
