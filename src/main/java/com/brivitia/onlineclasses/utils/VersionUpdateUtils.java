/*
 * Checks the server's version endpoint and offers an update. If the reported versionName is higher
 * than the installed one, a dialog offers to open downloadUrl. checkUpdate enqueues the request,
 * and its callback parses the reply, ranks the two versions with compareVersion, then calls
 * showUpdateDialog on the activity held by the instance. The flag only chooses between
 * HttpUtils.parseResponse and its NoToast variant, and decides whether the "already latest" and
 * failure toasts appear.
 */
package com.brivitia.onlineclasses.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server for the latest version (data{versionName, downloadUrl, updateContent}) and offers
 * the download when it is newer than the installed one.
 */
public class VersionUpdateUtils {
    /**
     * Hosts the dialog and supplies the installed version; the callback checks isFinishing before
     * using it.
     */
    private final Activity activity;

    public VersionUpdateUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param flag "1" manual check from the settings: failures and "already latest" are shown;
     *             "0" automatic check: silent unless there is an update.
     */
    public void checkUpdate(String flag) {
        boolean manual = "1".equals(flag);
        Api.getRetrofit().create(HttpService.class).getVersion().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JsonObject res = manual ? HttpUtils.parseResponse(response, JsonObject.class)
                        : HttpUtils.parseResponseNoToast(response, JsonObject.class);
                // A null parse or a closing activity ends the callback, so no dialog is built for
                // an activity that is going away.
                if (res == null || activity.isFinishing()) {
                    return;
                }
                // A missing or non-object data field becomes an empty object, so versionName is
                // empty and compareVersion treats it as all zeros.
                JsonObject data = res.has("data") && res.get("data").isJsonObject() ? res.getAsJsonObject("data") : new JsonObject();
                String versionName = getString(data, "versionName");
                // Only a strictly greater version shows the dialog; an equal or older one falls to
                // the toast branch, which only manual checks show.
                if (compareVersion(versionName, VersionUtils.getVersion(activity)) > 0) {
                    showUpdateDialog(versionName, getString(data, "updateContent"), getString(data, "downloadUrl"));
                } else if (manual) {
                    ToastUtils.showShort("当前已是最新版本");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (manual) {
                    ToastUtils.showShort("检查更新失败，请稍后重试");
                }
            }
        });
    }

    private void showUpdateDialog(String versionName, String updateContent, String downloadUrl) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + versionName)
                .setMessage(TextUtils.isEmpty(updateContent) ? "是否更新到最新版本?" : updateContent)
                .setPositiveButton("立即更新", (dialog, which) -> {
                    // With an empty downloadUrl the button only closes the dialog.
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private static String getString(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // Absent keys and JSON null give an empty string rather than null, so callers can pass the
        // result straight to TextUtils.isEmpty and split.
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    /**
     * Compares dotted version names number by number, e.g. 6.10.0 is newer than 6.5.1; a missing or
     * non-numeric part counts as 0.
     */
    private static int compareVersion(String first, String second) {
        String[] firstParts = first == null ? new String[0] : first.split("\\.");
        String[] secondParts = second == null ? new String[0] : second.split("\\.");
        // Walks the longer list while toInt pads the shorter one with zeros, so 1.2 and 1.2.0
        // compare equal; 6.10.0 against 6.5.1 stops at index 1 because 10 > 5.
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            int diff = Integer.compare(toInt(firstParts, i), toInt(secondParts, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int toInt(String[] parts, int index) {
        try {
            // Out-of-range indexes and non-numeric or empty parts become 0, and trim allows spaces
            // around a part.
            return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
