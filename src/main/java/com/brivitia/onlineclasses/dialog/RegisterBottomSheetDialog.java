/*
 * Shows a bottom-sheet sign-up form that collects a phone number, SMS code, password and region,
 * checks each field locally, then sends them with the region ID to the register endpoint. The
 * region comes from RegionBottomSheetDialog, which this sheet opens and which reports back through
 * a static listener that updates areaId and the area label. The code button asks for an SMS code,
 * and after a parsed success it starts TimeCount, which shows the remaining seconds on the button
 * for 60 s. A global layout listener pads the root view by the keyboard height so the fields stay
 * visible. onStart opens the sheet fully expanded over a transparent container.
 */
package com.brivitia.onlineclasses.dialog;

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
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.agreement.NewAgreementActivity;
import com.brivitia.onlineclasses.activity.agreement.NewPrivateActivity;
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

public class RegisterBottomSheetDialog extends BottomSheetDialogFragment {
    private ImageView mIvBack;
    private ImageView mIvSelect;
    private TextView mTvAgreement;
    private TextView mTvPrivate;
    private ImageView mIvHidePwd;
    private EditText mEtPhone;
    private EditText mEtPwd;
    private RelativeLayout mRlRegister;
    private RelativeLayout mRlRegion;
    /**
     * Set only by the iv_select click; it starts false, so registration is refused until the user
     * taps the checkbox an odd number of times.
     */
    private boolean isSelected = false;
    private EditText mEtCode;
    private Button mBtnGetCode;
    private TextView mTvToLogin;
    private TextView mTvAreaName;
    /**
     * Filled only by the region picker's callback; while it stays 0, or if it is negative, the
     * register click stops with the region prompt.
     */
    private int areaId;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog in its
        // onCreateDialog; requireNonNull turns a missing window into an immediate exception
        // instead of a later failure.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // 设置背景透明
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_register, container, false);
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
        mRlRegister = view.findViewById(R.id.rl_register);
        mRlRegion = view.findViewById(R.id.rl_region);
        mEtCode = view.findViewById(R.id.et_code);
        mBtnGetCode = view.findViewById(R.id.btn_get_code);
        mTvToLogin = view.findViewById(R.id.tv_to_login);
        mTvAreaName = view.findViewById(R.id.tv_area_name);

        // Runs on every layout pass. Keyboard height is the root view height minus the bottom of
        // the visible frame, and anything above 15% of that height counts as a keyboard. Example:
        // root 2000 px and visible bottom 1200 px give 800 > 300, so the root gets 800 px of
        // bottom padding. A 100 px gap, such as a navigation bar, stays under 300 and resets the
        // padding to 0.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                view.getWindowVisibleDisplayFrame(rect);
                int screenHeight = view.getRootView().getHeight();
                int keypadHeight = screenHeight - rect.bottom;
                if (keypadHeight > screenHeight * 0.15) {
                    // 键盘弹出，给根布局设置底部内边距
                    view.setPadding(0, 0, 0, keypadHeight);
                } else {
                    // 键盘隐藏，恢复内边距
                    view.setPadding(0, 0, 0, 0);
                }
            }
        });
    }

    private void initListener() {
        // The callback is registered through a static method on RegionBottomSheetDialog, so it
        // belongs to the class and not to the instance opened below. An empty name leaves the old
        // label in place, but areaId is still overwritten.
        RegionBottomSheetDialog.setOnAreaChangedListener((areaId, areaFullName) -> {
            if (!TextUtils.isEmpty(areaFullName)) {
                mTvAreaName.setText(areaFullName);
            }
            this.areaId = areaId; // 更新选中区域ID
        });
        mIvBack.setOnClickListener(v -> dismiss());
        mTvToLogin.setOnClickListener(v -> dismiss());
        // The checks run in a fixed order, and each failure shows one toast and returns, so the
        // user sees only the first problem: empty phone, invalid phone, empty code, empty
        // password, no region, agreement not accepted. Every field is trimmed both when it is
        // checked and when it is sent.
        mRlRegister.setOnClickListener(v -> {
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
            if (areaId <= 0) {
                Toast.makeText(getContext(), "请选择区域", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isSelected) {
                Toast.makeText(getContext(), "请阅读并同意用户协议与隐私政策", Toast.LENGTH_SHORT).show();
                return;
            }
            // The loading dialog is shown before enqueue and hidden in both callbacks, so every
            // outcome that finds the sheet still attached clears it.
            LoadingDialog loadingDialog = LoadingUtils.showLoading(requireActivity());

            Api.getRetrofit().create(HttpService.class).registerAccount(
                    mEtPhone.getText().toString().trim(),
                    mEtPwd.getText().toString().trim(),
                    mEtCode.getText().toString().trim(),
                    areaId
            ).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The response can arrive after the sheet is detached. A null getActivity()
                    // then skips the rest, because requireActivity() would throw.
                    if (getActivity() == null) return;
                    CurrencyUtils.hideLoading(requireActivity(), loadingDialog);
                    // parseResponseBottomSheets returning null leaves the sheet open. Only a
                    // non-null BaseRes leads to the success toast and dismissal.
                    BaseRes baseRes = HttpUtils.parseResponseBottomSheets(response, BaseRes.class, requireActivity());
                    if (baseRes == null) return;
                    // 注册成功
                    Toast.makeText(getContext(), "注册成功", Toast.LENGTH_SHORT).show();
                    dismiss();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (getActivity() == null) return;
                    CurrencyUtils.hideLoading(requireActivity(), loadingDialog);
                    t.printStackTrace();
                }
            });
        });
        // Only the phone number is checked before a code is requested, and the second argument is
        // always the literal "0".
        mBtnGetCode.setOnClickListener(v -> {
            if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
                Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!CurrencyUtils.isValidChinaPhoneNumber(mEtPhone.getText().toString().trim())) {
                Toast.makeText(getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            Api.getRetrofit().create(HttpService.class).getCode(
                    mEtPhone.getText().toString().trim(),
                    "0"
            ).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (getActivity() == null) return;
                    BaseRes baseRes = HttpUtils.parseResponseBottomSheets(response, BaseRes.class, requireActivity());
                    if (baseRes == null) return;
                    // 验证码发送成功
                    Toast.makeText(getContext(), "验证码已发送", Toast.LENGTH_SHORT).show();

                    // 启动倒计时
                    TimeCount timeCount = new TimeCount(60000, 1000);
                    timeCount.start();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        });
        mRlRegion.setOnClickListener(v -> {
            // Each tap shows a new picker. The chosen region returns through the static callback
            // set at the top of this method, not through this local.
            RegionBottomSheetDialog dialog = new RegionBottomSheetDialog();
            dialog.show(requireActivity().getSupportFragmentManager(), "regionBottomSheetDialog");
        });
        // Flips the flag and swaps the icon in the same branch, so the icon stays in step with
        // isSelected.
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
            // Only the exact combination of text and password counts as hidden. Any other input
            // type switches to hidden on the tap, so the first tap hides the password unless the
            // layout starts with exactly that combination.
            int inputType = mEtPwd.getInputType();
            if (inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mIvHidePwd.setImageResource(R.drawable.icon_show_pwd);
            } else {
                mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mIvHidePwd.setImageResource(R.drawable.icon_hide_pwd);
            }
        });
        mTvAgreement.setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), NewAgreementActivity.class);
            // The two links open different activities, and each passes AGREEMENT_FLAG as a string:
            // "0" to the agreement screen and "1" to the privacy screen.
            intent.putExtra("AGREEMENT_FLAG", "0");
            startActivity(intent);
        });
        mTvPrivate.setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), NewPrivateActivity.class);
            intent.putExtra("AGREEMENT_FLAG", "1");
            startActivity(intent);
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // 使布局背景透明
        View bottomSheet = Objects.requireNonNull(getDialog()).findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundResource(android.R.color.transparent);
        }
        // 展开底部弹窗
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog != null) {
            View bottomSheetExpand = dialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheetExpand != null) {
                // 控制展开/折叠 高度/状态
                BottomSheetBehavior<View> beh = BottomSheetBehavior.from(bottomSheetExpand);
                // With PEEK_HEIGHT_AUTO and STATE_EXPANDED, the whole form opens at once, and
                // hideable keeps swipe-down dismissal.
                beh.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO);
                beh.setHideable(true);
                // The state is set on each start, so the sheet also reopens expanded when the host
                // comes back to the foreground.
                beh.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only these two view references are cleared when the view is destroyed. The network
        // callbacks above check getActivity() before touching the form.
        mEtPhone = null;
        mEtPwd = null;
    }

    //创建一个CountDownTimer类
    class TimeCount extends CountDownTimer {
        /**
         * 参数 millisInFuture：
         * 总计时长，单位：毫秒。
         * countDownInterval：
         * 计时间隔，单位：毫秒。
         */

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//构造方法，并传入所需的时长millisInFuture和时间间隔countDownInterval参数
        }

        @Override
        public void onFinish() {//倒计时完成调用该方法
            // Puts back the initial label and makes the button tappable again after the whole
            // duration has passed.
            mBtnGetCode.setText("获取验证码");
            mBtnGetCode.setClickable(true);//重新获得点击
        }

        @Override
        public void onTick(long millisUntilFinished) {//倒计时进行的过程调用该方法
            // Integer division truncates toward zero. With 59999 ms remaining the button shows 59,
            // and with 999 ms it shows 0. Every tick also keeps the button unclickable, so it
            // stays disabled until onFinish.
            long s = 0;//初始化变量s为0，用于存储剩余秒数。
            s = millisUntilFinished / 1000;//将剩余毫秒数millisUntilFinished转换为秒数，并赋值给变量s。
            mBtnGetCode.setClickable(false);//禁止点击，设置获取验证码按钮不可点击
            if (s >= 0){
                mBtnGetCode.setText(s + "");//设置获取验证码按钮为（s + ""）秒。
            }
        }
    }
}
