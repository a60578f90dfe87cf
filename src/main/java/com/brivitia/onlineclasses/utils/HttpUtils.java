/*
 * All three public methods feed one parse routine and differ only in where the failure message is
 * shown, or whether it is shown at all. parse reads the body once and decodes it first as BaseRes
 * to get the code and msg. Only on HTTP success with code 200 does it decode the same text again
 * into the requested class. A null return is the only failure signal, so callers cannot tell an
 * HTTP error, a server code and a parse error apart.
 */
package com.brivitia.onlineclasses.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Turns a reply of the app's server into its bean. The reply is {"code":200,"msg":"...",...}:
 * code 200 gives the parsed bean; anything else (HTTP error, empty or invalid body, another code)
 * gives null and the server's msg is shown. Code 401 (not logged in) also forgets the token.
 */
public class HttpUtils {
    private static final int CODE_SUCCESS = 200;
    private static final int CODE_NOT_LOGIN = 401;
    /**
     * Shown when the reply has no msg or could not be read at all.
     */
    private static final String DEFAULT_MSG = "网络异常，请稍后重试";

    /**
     * The usual entry point: on failure it shows the message as a short toast.
     */
    public static <T> T parseResponse(Response<ResponseBody> response, Class<T> clazz) {
        return parse(response, clazz, null, true);
    }

    /**
     * For calls whose failure the user does not need to see; the 401 token removal still happens.
     */
    public static <T> T parseResponseNoToast(Response<ResponseBody> response, Class<T> clazz) {
        return parse(response, clazz, null, false);
    }

    /**
     * The message is shown through the given activity, since the bottom-sheet dialogs have none of
     * their own.
     */
    public static <T> T parseResponseBottomSheets(Response<ResponseBody> response, Class<T> clazz, Activity activity) {
        return parse(response, clazz, activity, true);
    }

    private static <T> T parse(Response<ResponseBody> response, Class<T> clazz, Activity activity, boolean showMsg) {
        String msg = DEFAULT_MSG;
        T result = null;
        try {
            // Error bodies are read too, so a 401 code or a server msg in an error reply still
            // takes effect.
            ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
            // string() consumes the body, which can be read only once. That is why the text is
            // kept in json and decoded twice.
            String json = body == null ? null : body.string();
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                // Malformed JSON throws here; the catch then leaves the default message in place
                // and result null.
                BaseRes baseRes = gson.fromJson(json, BaseRes.class);
                if (baseRes != null) {
                    if (!TextUtils.isEmpty(baseRes.getMsg())) {
                        msg = baseRes.getMsg();
                    }
                    // This runs before the success test, so the token is removed even when the
                    // HTTP status itself was an error.
                    if (baseRes.getCode() == CODE_NOT_LOGIN) {
                        CurrencyUtils.getSpUtils().remove("SP_TOKEN");
                    }
                    if (response.isSuccessful() && baseRes.getCode() == CODE_SUCCESS) {
                        // Only this line sets result, so code 200 in an HTTP error reply still
                        // yields null.
                        result = gson.fromJson(json, clazz);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing is shown on success, even when the reply carries a msg.
        if (result == null && showMsg) {
            if (activity == null) {
                // With no activity given, ToastUtils shows the message without needing any
                // screen's context.
                ToastUtils.showShort(msg);
            } else if (!activity.isFinishing()) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }
}
