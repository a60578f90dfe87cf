/*
 * Handles the WeChat SDK's callback intent and chains three asynchronous requests. The code is
 * traded for an access token and openid, the token and openid fetch the profile, and the profile's
 * union id logs in to the app. Each step starts the next only from its onResponse, and every
 * branch ends in finish(), so the activity lives only while the chain runs. The static listener is
 * read only at the last step and is not cleared afterwards.
 */
package com.brivitia.onlineclasses.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivitia.onlineclasses.bean.login.WxLoginRes;
import com.brivitia.onlineclasses.bean.wx.WxUserInfoRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * WeChat calls this activity with the SendAuth result. On success the code is exchanged for an
 * access token, the WeChat profile is read, and the app server is asked whether the union id is
 * bound. The result goes to the last registered BindPhoneListener: status 1 means a phone must be
 * bound, 0 means direct login. Cancel, denial or any failure finishes without a result.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * The id registers the handler with the SDK and, together with the secret, is sent with the
     * token request.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    /**
     * Static, so a login screen can register before WeChat opens this activity; it holds whichever
     * listener was set last.
     */
    private static BindPhoneListener bindPhoneListener;

    private IWXAPI api;

    public static void setBindPhoneListener(BindPhoneListener listener) {
        bindPhoneListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        // If handleIntent does not accept the intent, no callback will arrive to finish the
        // activity, so it closes here.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent matching the callback now being handled when the activity is
        // reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests sent from WeChat to the app are not served; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only an authorization reply with ERR_OK continues; any other response type or error code
        // closes the activity.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            getAccessToken(((SendAuth.Resp) baseResp).code);
        } else {
            // 用户取消或拒绝授权
            finish();
        }
    }

    /**
     * 用code换取access_token和openid
     */
    private void getAccessToken(String code) {
        // Trades the code with grant type authorization_code; the reply is read as raw JSON rather
        // than through HttpUtils.
        Api.getRetrofit().create(HttpService.class)
                .getAccessToken(WX_APP_ID, WX_APP_SECRET, code, "authorization_code")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // A null body, unreadable JSON, or a missing openid or access_token
                            // key all throw here, and the catch finishes the activity.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            getWxUserInfo(jsonObject.getString("openid"), jsonObject.getString("access_token"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        finish();
                    }
                });
    }

    /**
     * 获取微信用户信息
     */
    private void getWxUserInfo(String openid, String accessToken) {
        // Requests the profile with language zh_CN.
        Api.getRetrofit().create(HttpService.class)
                .getWxUserInfo(openid, accessToken, "zh_CN")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        WxUserInfoRes userInfoRes = null;
                        try {
                            // Parse failures are only logged; the null check below then finishes
                            // the activity.
                            userInfoRes = new Gson().fromJson(response.body().string(), WxUserInfoRes.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Without a union id there is nothing to log in with, so a profile that
                        // carries only an openid ends the flow here.
                        if (userInfoRes != null && !TextUtils.isEmpty(userInfoRes.getUnionid())) {
                            wechatLogin(userInfoRes);
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        finish();
                    }
                });
    }

    /**
     * 用unionId登录；没有token说明该微信还未绑定手机号
     */
    private void wechatLogin(WxUserInfoRes userInfoRes) {
        Api.getRetrofit().create(HttpService.class)
                .wechatLogin(userInfoRes.getUnionid())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A null result from HttpUtils.parseResponse skips the listener, but the
                        // activity still finishes.
                        WxLoginRes wxLoginRes = HttpUtils.parseResponse(response, WxLoginRes.class);
                        if (wxLoginRes != null && bindPhoneListener != null) {
                            // A non-empty XNideUserToken means the union id is already bound; both
                            // branches pass the same profile and login reply.
                            if (wxLoginRes.getData() != null && !TextUtils.isEmpty(wxLoginRes.getData().getXNideUserToken())) {
                                bindPhoneListener.bindStatus(0, userInfoRes, wxLoginRes);
                            } else {
                                bindPhoneListener.bindStatus(1, userInfoRes, wxLoginRes);
                            }
                        }
                        // The listener has already run on the main thread at this point, before
                        // the activity closes.
                        finish();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        finish();
                    }
                });
    }

    /**
     * Receives the WeChat profile together with the raw login reply, so the implementer can bind a
     * phone or keep the token without another request.
     */
    public interface BindPhoneListener {
        void bindStatus(int bindStatus, WxUserInfoRes userInfoRes, WxLoginRes wxLoginRes);
    }
}
