/*
 * Static helpers with no fields of their own. All login state lives in the preference file
 * SP_ONLINE_CLASS, where a stored SP_TOKEN is the only sign of being logged in. Removing that key,
 * as HttpUtils does on a 401 reply, logs the user out for every screen at once. The loading
 * helpers skip work for activities that are null or finishing, and the checks depend only on their
 * inputs.
 */
package com.brivitia.onlineclasses.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.SPUtils;
import com.brivitia.onlineclasses.dialog.LoginBottomSheetDialog;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

/**
 * Helpers shared by many screens: the app's preferences and login state, loading dialogs, input
 * checks.
 */
public class CurrencyUtils {

    /**
     * The app's preferences file, holding SP_TOKEN, SP_STUDENT_ID, SP_PHONE_NUMBER, ADDRESS_ID and
     * the other app keys.
     */
    public static SPUtils getSpUtils() {
        // Every helper goes through this one file name, so the token and other keys must be read
        // and written here.
        return SPUtils.getInstance("SP_ONLINE_CLASS");
    }

    public static String getToken() {
        // Read fresh on each call, so a token removed after a 401 reply is noticed immediately.
        return getSpUtils().getString("SP_TOKEN");
    }

    /**
     * Logged in means a token is stored.
     */
    public static boolean isLogin() {
        // TextUtils.isEmpty treats null and the empty string alike; either counts as logged out.
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * Opens the login sheet.
     */
    public static void goToLoginDialog(FragmentManager fragmentManager) {
        // Each call creates a new sheet. DialogFragment.show throws if the manager has already
        // saved its state.
        new LoginBottomSheetDialog().show(fragmentManager, "LoginBottomSheetDialog");
    }

    /**
     * Closes the loading dialog, unless its activity is already gone.
     */
    public static void hideLoading(Activity activity, LoadingDialog loadingDialog) {
        // A null or finishing activity leaves the dialog untouched. This covers replies that
        // arrive after their screen has closed.
        if (activity != null && !activity.isFinishing()) {
            LoadingUtils.hideLoading(loadingDialog);
        }
    }

    /**
     * Closes the loading dialog after 500 ms, unless its activity is already gone.
     */
    public static void hideLoadingDelay(Activity activity, LoadingDialog loadingDialog) {
        // The same guard as hideLoading, so the delayed close is only scheduled for an activity
        // that is still alive.
        if (activity != null && !activity.isFinishing()) {
            LoadingUtils.hideLoadingDelay(loadingDialog);
        }
    }

    /**
     * 11 digits starting with 13-19.
     */
    public static boolean isValidChinaPhoneNumber(String phoneNumber) {
        // For example, an 11-digit string starting with 13 matches. A string starting with 12, or
        // one with only 10 digits, does not, and null gives false.
        return phoneNumber != null && phoneNumber.matches("^1[3-9]\\d{9}$");
    }

    /**
     * Whether the WeChat app is installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        try {
            // Checks only whether the package is present; getPackageInfo throws
            // NameNotFoundException when it is not installed.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when every permission is granted.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            // Returns at the first permission that is not granted, so the rest are not checked.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty array also gives true.
        return true;
    }

    /**
     * Focuses the field and opens the soft keyboard.
     */
    public static void setEditFocus(EditText editText) {
        // Focusability is forced first, because requestFocus does nothing on a view that cannot
        // take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is only a request, and the system may still keep the keyboard closed.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
