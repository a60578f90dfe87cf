/*
 * Shows a bottom-sheet form for resetting a password with a phone number, an SMS code, a new
 * password and a confirmation. onCreateView inflates the layout, caches the views, and attaches
 * all click listeners. The code button checks the phone number, requests a code, and on success
 * starts a TimeCount countdown that blocks the button. The confirm area checks every field and the
 * isSelected agreement flag before it shows a loading dialog, sends forgetPwd and dismisses on
 * success. onStart opens the sheet fully, and a layout listener pads its bottom above the soft
 * keyboard.
 */
package com.brivitia.onlineclasses.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.agreement.AgreementActivity;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every view field is set in initView, so listeners and the timer rely on onCreateView having run
 * first.
 */
public class ForgetPwdBottomSheetDialog extends BottomSheetDialogFragment {
    private ImageView mIvBack;
    private TextView mTvAgreement;
    private TextView mTvPrivate;
    private ImageView mIvSelect;
    private ImageView mIvHidePwd;
    private EditText mEtPhone;
    private EditText mEtPwd;
    private EditText mEtCode;
    private EditText mEtConfirmPwd;
    /**
     * Agreement checkbox state. It starts false, flips on each tap of mIvSelect, and the confirm
     * handler blocks submission while it is false.
     */
    private boolean isSelected = false;
    private Button mBtnGetCode;
    private RelativeLayout mRlConfirm;
    private ImageView mIvHidePwdConfirm;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        @SuppressLint("RestrictedApi") BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // A transparent window background lets the sheet layout's own drawable show at its edges
        // instead of the default dialog background.
        Objects.requireNonNull(bottomSheetDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        return bottomSheetDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_forget_pwd, container, false);
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view) {
        mIvBack = view.findViewById(R.id.iv_back);
        mIvSelect = view.findViewById(R.id.iv_select);
        mTvAgreement = view.findViewById(R.id.tv_agreement);
        mTvPrivate = view.findViewById(R.id.tv_private);
        mIvHidePwd = view.findViewById(R.id.iv_hide_pwd);
        mEtPhone = view.findViewById(R.id.et_phone);
        mEtPwd = view.findViewById(R.id.et_pwd);
        mEtConfirmPwd = view.findViewById(R.id.et_confirm_pwd);
        mEtCode = view.findViewById(R.id.et_code);
        mBtnGetCode = view.findViewById(R.id.btn_get_code);
        mRlConfirm = view.findViewById(R.id.rl_confirm);
        mIvHidePwdConfirm = view.findViewById(R.id.iv_hide_pwd_confirm);

        // Runs on every layout pass. The part of the root view below the visible frame is taken as
        // keyboard height and applied as bottom padding, which keeps the fields above the
        // keyboard.
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // 键盘是否弹出
            Rect rect = new Rect();
            view.getWindowVisibleDisplayFrame(rect);
            int screenHeight = view.getRootView().getHeight();
            int keypadHeight = screenHeight - rect.bottom;
            // The 15% threshold keeps small gaps such as a navigation bar from counting as a
            // keyboard. With a root height of 2000 and rect.bottom of 1400, the gap is 600, which
            // is above 300, so 600 padding is applied. With rect.bottom of 1900, the gap is 100
            // and padding resets to 0.
            if (keypadHeight > screenHeight * 0.15) {
                // 将BottomSheet上移键盘高度的距离
                view.setPadding(0, 0, 0, keypadHeight);
            } else {
                // 恢复原位
                view.setPadding(0, 0, 0, 0);
            }
        });
    }

    private void initListener() {
        mIvBack.setOnClickListener(v -> {
            dismiss();
        });
        // Checks run in a fixed order and stop at the first failure, each showing one toast: empty
        // phone, phone format, empty code, empty password, mismatch, then the agreement. No
        // request is sent until all pass.
        mRlConfirm.setOnClickListener(v -> {
            if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
                Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!CurrencyUtils.isValidChinaPhoneNumber(mEtPhone.getText().toString().trim())) {
                Toast.makeText(getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(mEtCode.getText().toString().trim())) {
                Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(mEtPwd.getText().toString().trim())) {
                Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Both values are trimmed before comparing, so passwords that differ only in leading
            // or trailing spaces count as equal. The trimmed password is also the one sent.
            if (!mEtPwd.getText().toString().trim().equals(mEtConfirmPwd.getText().toString().trim())) {
                Toast.makeText(getContext(), "确认密码输入不一致", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isSelected) {
                Toast.makeText(getContext(), "请阅读并同意用户协议与隐私政策", Toast.LENGTH_SHORT).show();
                return;
            }

            // The loading dialog is shown only after validation passes, and both callbacks hide
            // it, so it is not left on screen after a response or an error.
            LoadingDialog loadingDialog = LoadingUtils.showLoading(requireActivity());
            Api.getRetrofit()
                    .create(HttpService.class)
                    .forgetPwd(mEtPhone.getText().toString().trim(), mEtPwd.getText().toString().trim(), mEtCode.getText().toString().trim())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Callbacks can arrive after the fragment has left its activity. This
                            // early return stops requireActivity from throwing in that case.
                            if (getActivity() == null) return;
                            // Loading is hidden before parsing, so it closes even when parsing
                            // yields null and the handler returns early.
                            CurrencyUtils.hideLoading(requireActivity(), loadingDialog);
                            BaseRes baseRes = HttpUtils.parseResponseBottomSheets(response, BaseRes.class, requireActivity());
                            // A null result from parseResponseBottomSheets means the reset did not
                            // succeed. The sheet stays open with its input so the user can retry.
                            if (null == baseRes) {
                                return;
                            }
                            Toast.makeText(getContext(), "设置成功", Toast.LENGTH_SHORT).show();
                            dismiss();
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // On a network failure the sheet stays open with its input kept, and
                            // the only output is the stack trace.
                            if (getActivity() == null) return;
                            CurrencyUtils.hideLoading(requireActivity(), loadingDialog);
                            t.printStackTrace();
                        }
                    });
        });
        // Applies only the phone checks from the confirm handler, because a code needs nothing
        // else. It sends no loading dialog.
        mBtnGetCode.setOnClickListener(v -> {
            if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
                Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!CurrencyUtils.isValidChinaPhoneNumber(mEtPhone.getText().toString().trim())) {
                Toast.makeText(getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            Api.getRetrofit()
                    .create(HttpService.class)
                    .getCode(mEtPhone.getText().toString().trim(), "1")
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // The countdown starts only after a parsed success, so a failed
                            // request leaves the button usable at once.
                            if (getActivity() == null) return;
                            BaseRes baseRes = HttpUtils.parseResponseBottomSheets(response, BaseRes.class, requireActivity());
                            if (null == baseRes) {
                                return;
                            }
                            Toast.makeText(getContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
                            // 计时
                            TimeCount timeCount = new TimeCount(60000, 1000);
                            timeCount.start();
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            t.printStackTrace();
                        }
                    });
        });
        // Each tap inverts isSelected and swaps the icon to match, so the flag and the image
        // always agree.
        mIvSelect.setOnClickListener(v -> {
            if (isSelected) {
                isSelected = false;
                mIvSelect.setImageResource(R.drawable.icon_unselect);
            } else {
                isSelected = true;
                mIvSelect.setImageResource(R.drawable.icon_selected);
            }
        });
        mIvHidePwd.setOnClickListener(v -> {
            // Only the exact TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD value counts as masked;
            // any other input type, including the layout's initial one, is masked on the first tap.
            if (mEtPwd.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mIvHidePwd.setImageResource(R.drawable.icon_show_pwd);
            } else {
                mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mIvHidePwd.setImageResource(R.drawable.icon_hide_pwd);
            }
        });
        mIvHidePwdConfirm.setOnClickListener(v -> {
            // Same toggle as the password field. Only that exact type counts as masked, so any other
            // starting type becomes masked on the first tap.
            if (mEtConfirmPwd.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                mEtConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mIvHidePwdConfirm.setImageResource(R.drawable.icon_show_pwd);
            } else {
                mEtConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mIvHidePwdConfirm.setImageResource(R.drawable.icon_hide_pwd);
            }
        });
        // Both agreement links open AgreementActivity. Only the AGREEMENT_FLAG extra differs, "0"
        // here and "1" for the privacy link, and that activity reads it.
        mTvAgreement.setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), AgreementActivity.class);
            intent.putExtra("AGREEMENT_FLAG", "0");
            startActivity(intent);
        });

        mTvPrivate.setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), AgreementActivity.class);
            intent.putExtra("AGREEMENT_FLAG", "1");
            startActivity(intent);
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // design_bottom_sheet is the sheet container the material library creates inside the
        // dialog. Clearing its background, along with the window's, lets the custom layout's shape
        // show through.
        View view = Objects.requireNonNull(getDialog()).findViewById(com.brivitia.onlineclasses.R.id.design_bottom_sheet);
        if (view != null) {
            view.setBackgroundResource(android.R.color.transparent);
        }
        // 获取BottomSheetDialog实例
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) getDialog();
        // 获取当前弹出层
        if (bottomSheetDialog != null) {
            View bottomSheetInternal = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            // 设置自定义的弹出层高度
            if (bottomSheetInternal != null) {
                BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(bottomSheetInternal);
                // MATCH_PARENT is -1, the same value as BottomSheetBehavior.PEEK_HEIGHT_AUTO, so
                // the behavior picks its automatic peek height.
                behavior.setPeekHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                behavior.setHideable(true); // 允许通过拖动隐藏
                // The sheet opens fully expanded instead of at peek height, which shows the whole
                // form. Because it is hideable, dragging it down can still dismiss it.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the phone and password fields are cleared here. The other view fields keep their
        // references until the fragment itself is released.
        mEtPhone = null;
        mEtPwd = null;
    }

    /**
     * An inner class, so it reaches mBtnGetCode through the enclosing fragment. Each successful
     * code request creates and starts a new instance.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds the remaining time down to whole seconds. For example, 59500
            // ms displays 59. Clickability is turned off on every tick.
            long showTime = millisUntilFinished / 1000;
            mBtnGetCode.setClickable(false);//防止重复点击
            if (showTime >= 0) {
                mBtnGetCode.setText("" + showTime);
            }
        }

        @Override
        public void onFinish() {
            // Restores the button text and makes it clickable again, so a new code can be
            // requested.
            mBtnGetCode.setText("获取验证码");
            mBtnGetCode.setClickable(true);//计时结束，允许重新点击
        }
    }
}
