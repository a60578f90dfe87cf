// Working replacement of LoadingDialog (com.xiasuhuei321.loadingdialog) for this app: a small
// dialog with a spinner and a loading text, shown by show() and closed by close().
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * There is no loadSuccess or loadFailed, which the library's dialog uses to end on a success or
 * failure animation before it closes; here close() only dismisses.
 */
public class LoadingDialog {

    private final Dialog mDialog;
    private final TextView mTvText;

    public LoadingDialog(Context context) {
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        mTvText = new TextView(context);
        mTvText.setTextColor(Color.WHITE);
        mTvText.setText("加载中...");
        box.addView(mTvText);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        mDialog.setContentView(box);
        mDialog.getWindow().setBackgroundDrawable(new GradientDrawable());
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * true keeps the dialog open when Back is pressed.
     */
    public LoadingDialog setInterceptBack(boolean interceptBack) {
        mDialog.setCancelable(!interceptBack);
        return this;
    }

    public LoadingDialog setLoadingText(String text) {
        mTvText.setText(text);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void close() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
