// Working replacement of CityPickerView's ToastUtils (com.lljjcoder.style.citylist.Toast) for this
// app: shows a long Toast.
package com.lljjcoder.style.citylist.Toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
