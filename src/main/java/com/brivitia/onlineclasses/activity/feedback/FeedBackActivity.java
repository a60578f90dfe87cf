/*
 * Lets a logged-in user type feedback and send it to the server. A click on submit checks for a
 * stored login token and non-blank text, shows a loading dialog, and then sends the trimmed text
 * with the token through HttpService.submitFeedback. On a response, the dialog is hidden and the
 * result handled after a half-second delay. If the body parses into BaseRes, a success toast
 * appears and the screen closes. On a failure the dialog is hidden and the error is only logged.
 */
package com.brivitia.onlineclasses.activity.feedback;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtFeedBack;
    private Button mBtnFeedBack;

    @Override
    public void initView() {
        mEtFeedBack = findViewById(R.id.et_feedback);
        mBtnFeedBack = findViewById(R.id.btn_submit_feedback);
    }

    @Override
    public void initData() {
        configBaseToolBar("意见反馈",this);
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initListener() {
        mBtnFeedBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_submit_feedback:
                // The token is read from the private "SP_ONLINE_CLASS" preferences. An absent or
                // empty token stops the submission with a login prompt before any request is made.
                SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
                String token = spUtils.getString("SP_TOKEN");
                if (TextUtils.isEmpty(token)) {
                    ToastUtils.showShort("请登录");
                    return;
                }
                // The text is trimmed before the check, so input of only whitespace counts as
                // empty. The same trimmed text is what gets sent.
                if (TextUtils.isEmpty(mEtFeedBack.getText().toString().trim())) {
                    ToastUtils.showShort("请输入您的意见反馈");
                    return;
                }
                final LoadingDialog loadingDialog = LoadingUtils.showLoading(this);
                Api.getRetrofit()
                        .create(HttpService.class)
                        .submitFeedback(token, mEtFeedBack.getText().toString().trim())
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                                // The 500 ms delay holds back both hiding the dialog and handling
                                // the result, so the loading indicator stays visible briefly even
                                // when the reply is fast. The isFinishing check keeps the dialog
                                // from being touched once the Activity is closing.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!FeedBackActivity.this.isFinishing()&&loadingDialog != null) {
                                            LoadingUtils.hideLoading(loadingDialog);
                                        }
                                        // A null parse result leaves the user on this screen with
                                        // the typed text still there, so they can resubmit. Only a
                                        // non-null result closes the screen.
                                        BaseRes baseRes = HttpUtils.parseResponse(response, BaseRes.class);
                                        if (baseRes != null) {
                                            ToastUtils.showShort("提交成功");
                                            finish();
                                        }
                                    }
                                }, 500);
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // The failure path hides the dialog through CurrencyUtils without
                                // the 500 ms delay used on the response path.
                                CurrencyUtils.hideLoading(FeedBackActivity.this,loadingDialog);
                                t.printStackTrace();
                            }
                        });
                break;
        }
    }
}
