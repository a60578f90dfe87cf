/*
 * Static helpers that build a LoadingDialog for an Activity, show it, and close it later. Each
 * show method returns the dialog it displayed, so the caller can pass it to hideLoading or
 * hideLoadingDelay. The variants differ in their loading text and in whether the back key is
 * intercepted.
 */
package com.brivitia.onlineclasses.utils;

import android.app.Activity;
import android.os.Handler;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

public class LoadingUtils {

    public static LoadingDialog showLoading(Activity activity) {
        LoadingDialog loadingDialog = new LoadingDialog(activity)
                .setInterceptBack(false);
        // If the Activity is finishing, no dialog is shown and null is returned; both hide methods
        // accept null.
        if (!activity.isFinishing()) {
            loadingDialog.show();
            return loadingDialog;
        } else {
            return null;
        }
    }

    public static LoadingDialog showLoadingText(Activity activity, String loadingText) {
        LoadingDialog loadingDialog = new LoadingDialog(activity)
                .setInterceptBack(false)
                .setLoadingText(loadingText);
        if (!activity.isFinishing()) {
            loadingDialog.show();
            return loadingDialog;
        } else {
            return null;
        }
    }

    /**
     * Unlike the first two methods, this one and the two after it show the dialog without checking
     * isFinishing.
     */
    public static LoadingDialog showLoadingNoBack(Activity activity) {
        LoadingDialog loadingDialog = new LoadingDialog(activity)
                .setInterceptBack(true);
        loadingDialog.show();
        return loadingDialog;
    }


    public static LoadingDialog DoingLoading(Activity activity) {
        LoadingDialog loadingDialog = new LoadingDialog(activity)
                .setLoadingText("操作中...")
                .setInterceptBack(false);
        loadingDialog.show();
        return loadingDialog;
    }

    public static LoadingDialog submitLoading(Activity activity) {
        LoadingDialog loadingDialog = new LoadingDialog(activity)
                .setLoadingText("提交中...")
                .setInterceptBack(false);
        loadingDialog.show();
        return loadingDialog;
    }

    public static void hideLoadingDelay(LoadingDialog loadingDialog) {
        // Closes the dialog 500 ms later on the calling thread's Looper, so the caller must be on
        // a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {

                    loadingDialog.close();


                }
            }
        }, 500);
    }

    public static void hideLoading(LoadingDialog loadingDialog) {
        if (loadingDialog != null) {
            loadingDialog.close();
        }
    }

}
