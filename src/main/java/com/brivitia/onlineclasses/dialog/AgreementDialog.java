/*
 * Shows a terms dialog whose text comes from the layout and gets two red tappable ranges that open
 * the agreement and privacy screens. Its confirm and cancel buttons report to a callback set
 * through setClicklistener. onCreate builds the view through init, which also sizes the window to
 * 90% of the screen width. The dialog does not dismiss itself, so the callback decides what a
 * button tap leads to.
 */
package com.brivitia.onlineclasses.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.agreement.NewAgreementActivity;
import com.brivitia.onlineclasses.activity.agreement.NewPrivateActivity;

/**
 * Description:重写Dialog用法
 */

public class AgreementDialog extends Dialog {

    /**
     * Used for inflating the layout, reading resources and starting the two linked activities from
     * the spans.
     */
    private final Context context;
    private TextView mTvAgreement;
    private Button tvConfirm, btCancel;
    private ClickListenerInterface clickListenerInterface;

    public AgreementDialog(Context context) {
        super(context, R.style.my_dialog_new_agreement);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Called from onCreate, so the window already exists when its width is set at the end.
     */
    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_agreement, null);
        setContentView(view);
        tvConfirm = view.findViewById(R.id.btn_confirm_dialog);
        btCancel = view.findViewById(R.id.btn_cancel_dialog);
        mTvAgreement = view.findViewById(R.id.tv_agreement_dialog);

        // The span offsets below index into this trimmed text. The layout string must keep at
        // least 56 characters with the linked words at those positions, or setSpan throws or marks
        // the wrong words.
        String s = mTvAgreement.getText().toString().trim();

        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan redSpan2 = new ForegroundColorSpan(Color.RED);
        /**
         * 要让ClickableSpan起作用，必须对TextView使用
         * setMovementMethod()方法
         * 否则不会响应点击事件
         */
        builder.setSpan(redSpan, 43, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each range is end-exclusive: 43 to 49 and 50 to 56 each cover six characters, and
        // character 49 between them stays plain. The first range opens the agreement screen and
        // the second opens the privacy screen.
        builder.setSpan(redSpan2, 50, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AgreementTextClick(), 43, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new PrivateTextClick(), 50, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        /**
         * 去除点击后的背景色
         */
        mTvAgreement.setHighlightColor(context.getResources().getColor(R.color.transparent));
        mTvAgreement.setText(builder);
        // A tap on the text view itself matches neither branch in clickListener, so only the spans
        // react to it.
        mTvAgreement.setOnClickListener(new clickListener());
        tvConfirm.setOnClickListener(new clickListener());
        btCancel.setOnClickListener(new clickListener());

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Example: a display 1080 pixels wide gives a width of 972 pixels, and the cast drops any
        // fraction.
        layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9); // 宽度为屏幕90%
        dialogWindow.setAttributes((layoutParams));
    }


    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }


    /**
     * Dispatches by view id. setClicklistener must be called before either button is tapped,
     * because the callback is called directly.
     */
    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_confirm_dialog) {
                clickListenerInterface.doConfirm();
            } else if (id == R.id.btn_cancel_dialog) {
                clickListenerInterface.cancel();
            }
        }
    }

    public interface ClickListenerInterface {
        void doConfirm();

        void cancel();
    }

    private class PrivateTextClick extends ClickableSpan {


        @Override
        public void onClick(View widget) {
            context.startActivity(new Intent(context, NewPrivateActivity.class));

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replacing the default link drawing keeps the linked words red without the usual
            // underline.
            ds.setColor(Color.RED);//设置文件颜色
        }
    }

    private class AgreementTextClick extends ClickableSpan {


        @Override
        public void onClick(View widget) {
            context.startActivity(new Intent(context, NewAgreementActivity.class));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.RED); //设置文件颜色
        }
    }
}
