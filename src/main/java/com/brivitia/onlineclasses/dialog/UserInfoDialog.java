/*
 * Shows a titled single-field input dialog at 90% of screen width and reports the outcome through
 * a caller-supplied ClickListenerInterface. onCreate runs initView, initData and initListener in
 * that order, because filling the title and hint and attaching listeners need the views that
 * initView looks up. Confirm passes the trimmed text to doConfirm only when it is non-empty;
 * otherwise the hint is toasted. Both buttons close the dialog afterwards.
 */
package com.brivitia.onlineclasses.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivitia.onlineclasses.R;
import com.blankj.utilcode.util.ToastUtils;

public class UserInfoDialog extends Dialog {
    private Context context;

    private TextView mTvTitle;
    private EditText mEtInput;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    /**
     * Used as the title, the input hint and the toast on an empty confirm; when null or empty, the
     * layout's own title and hint stay and no toast appears.
     */
    private final String hintInfo;

    public UserInfoDialog(Context context, String hintInfo) {
        super(context, R.style.my_dialog_share);
        this.context = context;
        this.hintInfo = hintInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_userinfo, null);
        setContentView(view);
        mTvTitle = view.findViewById(R.id.tv_message_dialog);
        mEtInput = view.findViewById(R.id.et_input_userinfo);
        mBtnCancel = view.findViewById(R.id.btn_cancel_rename);
        mBtnConfirm = view.findViewById(R.id.btn_confirm_activation);
    }

    private void initData() {
        fillData();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();//获取手机屏幕尺寸
        // The dialog window is sized from the screen rather than the layout: a 1080-pixel-wide
        // display gives 972 pixels, and the cast drops any fraction.
        lp.width = (int) (d.widthPixels * 0.9);
        dialogWindow.setAttributes(lp);
    }

    private void fillData() {
        if (!TextUtils.isEmpty(hintInfo)) {
            mTvTitle.setText(hintInfo);
            mEtInput.setHint(hintInfo);
        }
    }

    private void initListener() {
        mBtnCancel.setOnClickListener(new clickListener());
        mBtnConfirm.setOnClickListener(new clickListener());
    }

    /**
     * Only this one listener receives callbacks, and calling setClickListener again replaces it.
     * onClick calls it without a null check, so it must be set before a button is tapped.
     */
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doConfirm(String content);

        void doCancel();
    }

    public void setClickListener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel_rename:
                    clickListenerInterface.doCancel();
                    dismiss();
                    break;
                case R.id.btn_confirm_activation:
                    // Input of only spaces counts as empty after trim, so doConfirm never receives
                    // blank text.
                    if (!TextUtils.isEmpty(mEtInput.getText().toString().trim())) {
                        clickListenerInterface.doConfirm(mEtInput.getText().toString().trim());
                    } else {
                        if (!TextUtils.isEmpty(hintInfo)) {
                            ToastUtils.showShort(hintInfo);
                        }
                    }
                    // Runs on both branches, so an empty confirm still closes the dialog after the
                    // toast.
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}
