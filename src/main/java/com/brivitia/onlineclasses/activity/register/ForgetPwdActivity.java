/*
 * Resets a forgotten password, reusing the registration layout with the agreement and area views
 * hidden and the title and button relabelled. The code label requests a verification code for the
 * entered phone and then runs a 60-second countdown on itself. The submit button checks that the
 * phone, code and password are all filled, then sends them to forgetPwd. It closes the screen only
 * if the response parses.
 */
package com.brivitia.onlineclasses.activity.register;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.blankj.utilcode.util.LogUtils;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ForgetPwdActivity.class.getSimpleName();

    private TextView mTvCode;
    private EditText mEtPhone;
    private EditText mEtCode;
    private EditText mEtPwd;
    private TextView mTvRegister;
    private Button mBtnRegister;

    @Override
    public int setLayoutResource() {
        // Shares the registration layout, so initView hides the views this screen does not use.
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        mTvCode = findViewById(R.id.tv_code);
        mEtPhone = findViewById(R.id.et_phone);
        mEtCode = findViewById(R.id.et_code);
        mEtPwd = findViewById(R.id.et_pwd);
        // The agreement row and the area picker with its view are hidden, because this screen
        // sends neither an agreement choice nor an area.
        findViewById(R.id.ll_agreement).setVisibility(View.GONE);
        mTvRegister = findViewById(R.id.tv_title_register);
        mBtnRegister = findViewById(R.id.btn_register);

        findViewById(R.id.tv_area).setVisibility(View.GONE);
        findViewById(R.id.view_area).setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        configBaseToolBar("忘记密码", this);
        // Relabels the shared layout's title and button.
        mTvRegister.setText("找回密码");
        mBtnRegister.setText("提交");
    }


    @Override
    public void initListener() {
        mBtnRegister.setOnClickListener(this);
        mTvCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                // Checks run in order, phone, then code, then password. Only the first failure is
                // toasted, and the method returns before any request is sent.
                if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mEtCode.getText().toString().trim())) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mEtPwd.getText().toString().trim())) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is captured so that both callbacks can hide it.
                final LoadingDialog loadingDialog = LoadingUtils.showLoading(this);
                // Argument order is phone, password, code, which differs from the order the fields
                // are checked in.
                Api.getRetrofit().create(HttpService.class).forgetPwd(mEtPhone.getText().toString().trim(),
                        mEtPwd.getText().toString().trim(), mEtCode.getText().toString().trim())
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                CurrencyUtils.hideLoading(ForgetPwdActivity.this, loadingDialog);
                                // Parsed with the variant that also takes this activity. A null
                                // result leaves the screen open.
                                BaseRes registerRes = HttpUtils.parseResponseBottomSheets(response, BaseRes.class, ForgetPwdActivity.this);
                                if (registerRes != null) {
                                    Toast.makeText(ForgetPwdActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                                    // Closes only after a parsed response, once the success toast
                                    // has been shown.
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // On a network failure the dialog is hidden and the stack trace
                                // printed; the user is shown no message.
                                CurrencyUtils.hideLoading(ForgetPwdActivity.this, loadingDialog);
                                t.printStackTrace();
                            }
                        });
                break;
            case R.id.tv_code:
                if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the phone field is required to request a code. The second argument here is
                // "1".
                Api.getRetrofit().create(HttpService.class).getCode(mEtPhone.getText().toString().trim(), "1")
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                BaseRes baseRes = HttpUtils.parseResponse(response, BaseRes.class);
                                if (baseRes != null) {
                                    Toast.makeText(ForgetPwdActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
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
        }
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
            mTvCode.setText("获取验证码");
            // Restores the label text and makes it clickable again once the countdown ends.
            mTvCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.v(TAG, millisUntilFinished);
            // Converts to whole seconds by integer division; for example, 59999 ms shows as 59.
            millisUntilFinished = millisUntilFinished / 1000;
            // Clickability is switched off on each tick, so repeat code requests are blocked while
            // the countdown runs.
            mTvCode.setClickable(false);
            if (millisUntilFinished >= 0) {
                mTvCode.setText(millisUntilFinished + "");
            }
        }
    }

}
