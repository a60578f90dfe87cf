/*
 * Signs a user in either by phone and password or through a WeChat authorization request, and on
 * success records the session in the private "SP_ONLINE_CLASS" preferences file. The phone path
 * posts to HttpService.login with the device's Android ID. The WeChat path sends a SendAuth
 * request, and this activity handles the outcome only through the callback it registers on
 * WXEntryActivity in initListener. Both success paths write the same preference keys, wait 500 ms,
 * post a sticky LoginEvent with flag "1", notify the static loginResultListeners and finish.
 * initView must run before initListener, because the listeners are attached to the views it looks
 * up.
 */
package com.brivitia.onlineclasses.activity.register;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.agreement.AgreementActivity;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.eventbus.LoginEvent;
import com.brivitia.onlineclasses.bean.login.LoginRes;
import com.brivitia.onlineclasses.constant.ConstantValue;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.interfaces.LoginResultListener;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.wxapi.WXEntryActivity;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each clickable view is routed to onClick through this single listener, keyed by view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";
    private EditText mEtPhone;
    private EditText mEtPwd;
    private TextView mTvRegister;
    private TextView mTvForgetPwd;
    private TextView mTvAgreement;
    private TextView mTvPrivate;
    private Button mBtnLogin;
    private ImageView mIvWechatLogin;
    private CheckBox mCheckbox;
    /**
     * Static, so it outlives any single LoginActivity instance. It is told of success after the
     * 500 ms delay on either login path, and of transport failure via loginFailed. When null,
     * nobody is notified.
     */
    public static LoginResultListener loginResultListeners;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        mEtPhone = findViewById(R.id.et_phone);
        mEtPwd = findViewById(R.id.et_pwd);
        mBtnLogin = findViewById(R.id.btn_login);
        mTvRegister = findViewById(R.id.tv_save);
        mTvForgetPwd = findViewById(R.id.tv_forget_pwd);
        mTvAgreement = findViewById(R.id.tv_agreement);
        mTvPrivate = findViewById(R.id.tv_private);
        mIvWechatLogin = findViewById(R.id.iv_wechat_login);
        mCheckbox = findViewById(R.id.checkbox_login);
        // The tv_save view serves as the register link here, and onClick routes its id to
        // RegisterActivity.
        mTvRegister.setText("注册");
    }

    @Override
    public void initData() {
        configBaseToolBar("登录", LoginActivity.this);
    }

    @Override
    public void initListener() {
        mTvAgreement.setOnClickListener(this);
        mTvPrivate.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);
        mIvWechatLogin.setOnClickListener(this);
        mTvRegister.setVisibility(View.VISIBLE);
        // The lambda is handed to a static method on WXEntryActivity and captures this activity,
        // which it starts screens from and finishes; each initListener call registers a new
        // lambda.
        WXEntryActivity.setBindPhoneListener((status, wxUserInfoRes, res) -> {
            // Status 1 opens BindPhoneActivity with the WeChat profile; any other status is
            // treated as a completed login and reads the session from res.
            if (status == 1) {
                Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                // The nickname goes under the key "SP_ONLINE_CLASS", the same string used as the
                // preferences file name, so BindPhoneActivity must read it by that exact key.
                intent.putExtra("SP_ONLINE_CLASS", wxUserInfoRes.getNickname());
                intent.putExtra("SP_AVATAR", wxUserInfoRes.getHeadimgurl());
                intent.putExtra("SP_SEX", wxUserInfoRes.getSex());
                intent.putExtra("SP_UNIONID", wxUserInfoRes.getUnionid());
                startActivity(intent);
                // Finishing ends this activity, so leaving the bind screen does not land back on
                // it.
                finish();
            } else {
                // These keys (SP_TOKEN, SP_STUDENT_ID, SP_PHONE_NUMBER) must stay the same as the
                // ones the phone path writes, since both paths feed the same stored session.
                SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
                // An empty token is skipped, so a token already stored is kept rather than
                // overwritten with an empty value.
                if (!TextUtils.isEmpty(res.getData().getXNideUserToken())) {
                    spUtils.put("SP_TOKEN", res.getData().getXNideUserToken());
                }
                if (res.getData().getUserInfo() != null) {
                    spUtils.put("SP_STUDENT_ID", res.getData().getUserInfo().getStudentId());
                    if (!TextUtils.isEmpty(res.getData().getUserInfo().getPhoneNum())) {
                        spUtils.put("SP_PHONE_NUMBER", res.getData().getUserInfo().getPhoneNum());
                    }
                }
                // After the 500 ms delay the steps run in a fixed order: the event is posted, then
                // the listener is told, then the activity finishes. Because the event is sticky,
                // subscribers that register later still receive it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoginEvent loginEvent = new LoginEvent();
                        loginEvent.setLoginFlag("1");
                        EventBus.getDefault().postSticky(loginEvent);
                        if (loginResultListeners != null) {
                            loginResultListeners.loginSuccess();
                        }
                        finish();
                    }
                }, 500);

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every branch except the two login buttons only starts another screen.
        switch (v.getId()) {
            case R.id.tv_agreement:        //用户协议
                Intent intent = new Intent(LoginActivity.this, AgreementActivity.class);
                // The same AgreementActivity shows both documents, chosen by AGREEMENT_FLAG: "0"
                // here and "1" for the privacy policy below.
                intent.putExtra("AGREEMENT_FLAG", "0");
                startActivity(intent);
                break;
            case R.id.tv_private:          //隐私政策
                Intent intent1 = new Intent(LoginActivity.this, AgreementActivity.class);
                intent1.putExtra("AGREEMENT_FLAG", "1");
                startActivity(intent1);
                break;

            case R.id.tv_save://注册
                Intent intent3 = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent3);
                break;
            case R.id.tv_forget_pwd://忘记密码
                Intent intent2 = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                startActivity(intent2);
                break;
            case R.id.btn_login://登录
                // The consent checkbox is checked before any input, so an unchecked box blocks
                // login even when both fields are filled.
                if (!mCheckbox.isChecked()) {
                    ToastUtils.showShort("请阅读并同意用户协议与隐私政策");
                    return;
                }
                if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(mEtPwd.getText().toString().trim())) {
                    ToastUtils.showShort("请输入密码");
                    return;
                }
                // Both callbacks hide this dialog as their first step, so it is dismissed whether
                // the request succeeds, fails or returns nothing usable.
                LoadingDialog loadingDialog = LoadingUtils.showLoading(this);
                // The request runs asynchronously, and onClick returns at once; the device's
                // Android ID is sent along with the trimmed credentials.
                Api.getRetrofit().create(HttpService.class).login(mEtPhone.getText().toString().trim(), mEtPwd.getText().toString().trim(), DeviceUtils.getAndroidID()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        CurrencyUtils.hideLoading(LoginActivity.this, loadingDialog);
                        LoginRes res = HttpUtils.parseResponse(response, LoginRes.class);
                        // A null result or data returns without calling loginFailed, so listeners
                        // hear only of transport failures. The dialog is already hidden above.
                        if (res == null || res.getData() == null) {
                            return;
                        }
                        SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
                        // This mirrors the WeChat branch in initListener: an empty token or phone
                        // number is not written, and the student id is stored only when userInfo
                        // is present.
                        if (!TextUtils.isEmpty(res.getData().getXNideUserToken())) {
                            spUtils.put("SP_TOKEN", res.getData().getXNideUserToken());
                        }
                        if (res.getData().getUserInfo() != null) {
                            spUtils.put("SP_STUDENT_ID", res.getData().getUserInfo().getStudentId());
                            if (!TextUtils.isEmpty(res.getData().getUserInfo().getPhoneNum())) {
                                spUtils.put("SP_PHONE_NUMBER", res.getData().getUserInfo().getPhoneNum());
                            }
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoginEvent loginEvent = new LoginEvent();
                                loginEvent.setLoginFlag("1");
                                EventBus.getDefault().postSticky(loginEvent);
                                if (loginResultListeners != null) {
                                    loginResultListeners.loginSuccess();
                                }
                                finish();
                            }
                        }, 500);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        CurrencyUtils.hideLoading(LoginActivity.this, loadingDialog);
                        if (loginResultListeners != null) {
                            loginResultListeners.loginFailed();
                        }
                        t.printStackTrace();
                    }
                });

                break;
            case R.id.iv_wechat_login://微信登录
                // The WeChat login is blocked by the consent checkbox in the same way as the phone
                // login.
                if (!mCheckbox.isChecked()) {
                    ToastUtils.showShort("请阅读并同意用户协议与隐私政策");
                    return;
                }
                // The request is sent only after isWeixinAvilible passes; otherwise the user is
                // shown a toast instead.
                if (CurrencyUtils.isWeixinAvilible(this)) {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "OnlineClasses";
                    // ConstantValue.wx_api must already hold an API instance when the icon is
                    // tapped, because it is dereferenced without a check.
                    ConstantValue.wx_api.sendReq(req);
                } else {
                    ToastUtils.showShort("请安装微信后使用");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Only one listener is held; each call replaces the previous one, and passing null turns off
     * notifications.
     */
    public static void setLoginResultListener(LoginResultListener listener) {
        loginResultListeners = listener;
    }
}
