/*
 * Registers a new account from a phone number, an SMS verification code, a password and a chosen
 * area. Tapping the code link calls HttpService.getCode; a parsed reply shows a toast and starts a
 * 60-second TimeCount that keeps the link unclickable while it runs. The area comes back from
 * SelectAreaActivity through onActivityResult, which sets areaId. Registration is refused until
 * the consent box is ticked, every field is filled and areaId is positive. On a parsed reply it
 * calls registerAccount, shows a toast and finishes.
 */
package com.brivitia.onlineclasses.activity.register;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.agreement.AgreementActivity;
import com.brivitia.onlineclasses.activity.home.SelectAreaActivity;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RegisterActivity";
    private EditText mEtPhone;
    private EditText mEtCode;
    private EditText mEtPwd;
    private TextView mTvRegister;
    private TextView mTvCode;
    private TextView mTvAgreement;
    private TextView mTvPrivate;
    private TextView mTvArea;
    private Button mBtnRegister;
    /**
     * Stays 0 until onActivityResult sets it from a returned area, and btn_register refuses any
     * value of 0 or below.
     */
    private int areaId;
    private CheckBox mCheckBox;


    @Override
    public int setLayoutResource() {
        return R.layout.activity_register;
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
        mTvArea = findViewById(R.id.tv_area);
        mBtnRegister = findViewById(R.id.btn_register);
        mCheckBox = findViewById(R.id.checkbox_register);
    }

    @Override
    public void initData() {
        configBaseToolBar("注册", this);
        mTvRegister.setText("手机号码注册");
        mBtnRegister.setText("注册");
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code://获取验证码
                if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }
                // No loading dialog is shown for this request. If parsing returns null, the
                // countdown does not start, so the link stays clickable for another try.
                Api.getRetrofit().create(HttpService.class).getCode(mEtPhone.getText().toString().trim(), "0").enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        BaseRes baseRes = HttpUtils.parseResponse(response, BaseRes.class);
                        if (baseRes == null) {
                            return;
                        }
                        ToastUtils.showShort("验证码已发送");
                        // Sixty seconds with one-second ticks, so onTick runs about sixty times
                        // before onFinish restores the link.
                        TimeCount timeCount = new TimeCount(60000, 1000);
                        timeCount.start();

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
                break;
            case R.id.tv_agreement_register://用户协议
                Intent intent = new Intent(RegisterActivity.this, AgreementActivity.class);
                intent.putExtra("AGREEMENT_FLAG", "0");
                startActivity(intent);
                break;
            case R.id.tv_private_register://隐私政策
                Intent intent1 = new Intent(RegisterActivity.this, AgreementActivity.class);
                intent1.putExtra("AGREEMENT_FLAG", "1");
                startActivity(intent1);
                break;
            case R.id.tv_area://选择区域
                Intent intent3 = new Intent(RegisterActivity.this, SelectAreaActivity.class);
                intent3.putExtra("FLAG", "1");
                // Request code 0 is the one onActivityResult matches; the "FLAG" extra "1" is
                // passed through to SelectAreaActivity unchanged.
                startActivityForResult(intent3, 0);
                break;
            case R.id.btn_register:
                // The checks run in this order: consent, phone, code, password, area. The first
                // one that fails shows its toast and stops.
                if (!mCheckBox.isChecked()) {
                    ToastUtils.showShort("请阅读并同意用户协议与隐私政策");
                    return;
                }
                if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(mEtCode.getText().toString().trim())) {
                    ToastUtils.showShort("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(mEtPwd.getText().toString().trim())) {
                    ToastUtils.showShort("请输入密码");
                    return;
                }
                if (areaId <= 0) {
                    ToastUtils.showShort("请选择区域");
                    return;
                }
                LoadingDialog loadingDialog = LoadingUtils.showLoading(this);
                // The arguments go in the order phone, password, code, areaId, which differs from
                // the order the fields are checked in.
                Api.getRetrofit().create(HttpService.class).registerAccount(mEtPhone.getText().toString().trim(),
                        mEtPwd.getText().toString().trim(), mEtCode.getText().toString().trim(), areaId).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        CurrencyUtils.hideLoading(RegisterActivity.this, loadingDialog);
                        BaseRes baseRes = HttpUtils.parseResponse(response, BaseRes.class);
                        if (baseRes == null) {
                            return;
                        }
                        ToastUtils.showShort("注册成功");
                        // Finishing returns the user to the screen that started registration; the
                        // new account is not logged in here.
                        RegisterActivity.this.finish();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        CurrencyUtils.hideLoading(RegisterActivity.this, loadingDialog);
                        t.printStackTrace();
                    }
                });
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of 1 is not Activity.RESULT_OK (-1), so SelectAreaActivity must set exactly
        // 1 for the area to be accepted.
        if (requestCode == 0 && resultCode == 1 && data != null) {
            String addressName = data.getStringExtra("ADDRESS_NAME");
            // areaId is updated only when a name came back. A missing ADDRESS_ID defaults to 0,
            // which still fails the area check in btn_register.
            if (!TextUtils.isEmpty(addressName)) {
                mTvArea.setText(addressName);
                areaId = data.getIntExtra("ADDRESS_ID", 0);
            }
        }
    }

    /**
     * An inner, non-static class, so its callbacks can update mTvCode on the enclosing activity.
     */
    class TimeCount extends CountDownTimer {//复写  计时器

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Puts back the original label and makes the link tappable again once the 60 seconds
            // run out.
            mTvCode.setText("获取验证码");
            mTvCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            LogUtils.v(TAG, millisUntilFinished);
            // Integer division drops the fraction, so for example 59,998 ms shows as 59 and 999 ms
            // shows as 0.
            long secondsLeft = millisUntilFinished / 1000;
            // This is set again on every tick, and only onFinish turns clickability back on.
            mTvCode.setClickable(false);
            if (secondsLeft >= 0) {
                mTvCode.setText("" + secondsLeft);
            }
        }
    }
}
