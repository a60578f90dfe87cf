/*
 * Binds a phone number to an account given by the unionid, nickname, avatar URL and sex passed to
 * the constructor, inside an expanded, transparent bottom sheet. The user asks for an SMS code,
 * which starts a 60-second countdown on the button, then picks a region through
 * RegionBottomSheetDialog, ticks the agreement box and taps register. The form is checked locally
 * before bindPhone is sent. A successful reply saves the token, student ID and phone number to the
 * SP_ONLINE_CLASS preferences. Half a second later the sheet posts a sticky login event, notifies
 * the static login listener and dismisses itself.
 */
package com.brivitia.onlineclasses.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import com.brivitia.onlineclasses.activity.agreement.NewAgreementActivity;
import com.brivitia.onlineclasses.activity.agreement.NewPrivateActivity;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.brivitia.onlineclasses.bean.eventbus.LoginEvent;
import com.brivitia.onlineclasses.bean.login.BindPhoneRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.interfaces.LoginResultListener;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindBottomSheetDialog extends BottomSheetDialogFragment {

    private EditText mEtPhone;
    private EditText mEtPwd;
    private RelativeLayout mRlRegister;
    private RelativeLayout mRlRegion;
    private EditText mEtCode;
    private Button mBtnGetCode;
    private TextView mTvToLogin;
    private ImageView mIvBack;
    private TextView mTvAreaName;
    /**
     * State of the agreement checkbox. Taps on mIvSelect flip it, and it must be true before
     * register proceeds.
     */
    private boolean isSelected = false;
    private ImageView mIvSelect;
    private TextView mTvAgreement;
    private TextView mTvPrivate;
    private ImageView mIvHidePwd;
    /**
     * Region id reported by RegionBottomSheetDialog. It stays 0 until a region is picked, and the
     * register check rejects anything not above 0.
     */
    private int areaId;
    /**
     * Static, so one listener serves every instance and lasts longer than any single sheet. Each
     * call to setLoginResultListener replaces the previous listener.
     */
    private static LoginResultListener loginResultListeners;
    private final int sex;
    private final String nickname;
    private final String headimgurl;
    private final String unionid;

    /**
     * These four values are only forwarded to bindPhone, and nothing in this class changes them.
     */
    public BindBottomSheetDialog(String nickname, String headimgurl, int sex, String unionid) {
        this.nickname = nickname;
        this.headimgurl = headimgurl;
        this.sex = sex;
        this.unionid = unionid;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Clearing the window background lets the layout's own shape show through, and onStart
        // does the same for the sheet container.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bind_phone, container, false);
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
        // Pad the sheet by the soft keyboard height when it is shown
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            view.getWindowVisibleDisplayFrame(r);
            int height = view.getRootView().getHeight();
            // The bottom of the visible frame moves up when the keyboard opens. Example: a
            // 2400-pixel root with a visible bottom of 1500 gives 900, which is above the 360
            // threshold, so 900 pixels of bottom padding lift the fields above the keyboard.
            // Smaller gaps stay under 15% and reset the padding to 0.
            int heightDiff = height - r.bottom;
            if (heightDiff > height * 0.15) {
                view.setPadding(0, 0, 0, heightDiff);
            } else {
                view.setPadding(0, 0, 0, 0);
            }
        });
    }

    private void initListener() {
        // The listener is set through a static setter on RegionBottomSheetDialog and points at
        // this sheet's views. An empty name keeps the previous label, but the id is still stored.
        RegionBottomSheetDialog.setOnAreaChangedListener((areaId, areaName) -> {
            if (!TextUtils.isEmpty(areaName))
                mTvAreaName.setText(areaName);
            this.areaId = areaId;
        });
        mIvBack.setOnClickListener(view -> dismiss());
        mTvToLogin.setOnClickListener(view -> dismiss());
        // The checks run in this order: phone present, phone format, code present, region chosen,
        // agreement accepted. The first failure shows a toast and stops.
        mRlRegister.setOnClickListener(view -> {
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
            if (areaId <= 0) {
                Toast.makeText(getContext(), "请选择区域", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isSelected) {
                Toast.makeText(getContext(), "请阅读并同意用户协议与隐私政策", Toast.LENGTH_SHORT).show();
                return;
            }
            // Both callbacks hide this loading dialog. When the call fails or the reply does not
            // parse, the sheet stays open and the user can correct the form and tap again.
            LoadingDialog loadingDialog = LoadingUtils.showLoading(requireActivity());
            // The sex value sent is the constructor's value minus one, so 1 is sent as 0. The
            // trimmed code, the fixed "1" argument and the chosen region id follow it.
            Api.getRetrofit().create(HttpService.class).bindPhone(mEtPhone.getText().toString().trim(), unionid, nickname, headimgurl, sex -1,
                    mEtCode.getText().toString().trim(), "1", areaId).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Returns early once the fragment is detached, because requireActivity would
                    // throw at that point.
                    if (getActivity() == null) return;
                    CurrencyUtils.hideLoading(requireActivity(), loadingDialog);
                    BindPhoneRes res = HttpUtils.parseResponse(response, BindPhoneRes.class);
                    if (res != null) {
                        SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
                        // Only a non-empty token overwrites the saved one. The student ID and
                        // phone are written only when user info is present, and an empty phone
                        // number leaves the saved one as it was.
                        if (!TextUtils.isEmpty(res.getData().getXNideUserToken()))
                            spUtils.put("SP_TOKEN", res.getData().getXNideUserToken());
                        if (res.getData().getUserInfo() != null) {
                            spUtils.put("SP_STUDENT_ID", res.getData().getUserInfo().getStudentId());  //存储学号
                            if (!TextUtils.isEmpty(res.getData().getUserInfo().getPhoneNum()))
                                spUtils.put("SP_PHONE_NUMBER", res.getData().getUserInfo().getPhoneNum());  //是否绑定手机号
                        }
                        // The Handler is created on the thread that runs the Retrofit callback,
                        // which on Android is the main thread, so the delayed step runs there. A
                        // sticky event also reaches subscribers that register later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoginEvent loginEvent = new LoginEvent();
                                loginEvent.setLoginFlag("1");
                                EventBus.getDefault().postSticky(loginEvent);
                                if (loginResultListeners != null) {
                                    loginResultListeners.loginSuccess();
                                }
                                dismiss();
                            }
                        }, 500);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (getActivity() == null) return;
                    CurrencyUtils.hideLoading(requireActivity(), loadingDialog);
                    t.printStackTrace();
                }
            });
        });
        // A code request checks only the phone, not the region or the agreement. A failed call
        // shows nothing to the user.
        mBtnGetCode.setOnClickListener(view -> {
            if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
                Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!CurrencyUtils.isValidChinaPhoneNumber(mEtPhone.getText().toString().trim())) {
                Toast.makeText(getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            Api.getRetrofit().create(HttpService.class).getCode(mEtPhone.getText().toString().trim(), "0").enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (getActivity() == null) return;
                    // Unlike the register path, this parser also receives the activity.
                    BaseRes baseRes = HttpUtils.parseResponseBottomSheets(response, BaseRes.class, requireActivity());
                    if (baseRes != null) {
                        Toast.makeText(getContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
                        new TimeCount(60000, 1000).start();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        });
        // The region sheet reports its choice through the listener set at the top of initListener,
        // not through a return value.
        mRlRegion.setOnClickListener(view -> new RegionBottomSheetDialog().show(requireActivity().getSupportFragmentManager(), "regionBottomSheetDialog"));
        mIvSelect.setOnClickListener(view -> {
            if (isSelected) {
                isSelected = false;
                mIvSelect.setImageResource(R.drawable.icon_unselect);
            } else {
                isSelected = true;
                mIvSelect.setImageResource(R.drawable.icon_selected);
            }
        });
        mIvHidePwd.setOnClickListener(view -> {
            // Each tap toggles the input type between the text password type and the visible
            // password type and swaps the icon.
            if (mEtPwd.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mIvHidePwd.setImageResource(R.drawable.icon_show_pwd);
            } else {
                mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mIvHidePwd.setImageResource(R.drawable.icon_hide_pwd);
            }
        });
        // Both links open their screen with an AGREEMENT_FLAG extra: "0" for the agreement and "1"
        // for the privacy policy.
        mTvAgreement.setOnClickListener(view -> {
            Intent intent = new Intent(requireActivity(), NewAgreementActivity.class);
            intent.putExtra("AGREEMENT_FLAG", "0");
            startActivity(intent);
        });
        mTvPrivate.setOnClickListener(view -> {
            Intent intent = new Intent(requireActivity(), NewPrivateActivity.class);
            intent.putExtra("AGREEMENT_FLAG", "1");
            startActivity(intent);
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // design_bottom_sheet is the Material container that holds the inflated view. Its default
        // background is cleared here so the transparent window shows through.
        View view = Objects.requireNonNull(getDialog()).findViewById(R.id.design_bottom_sheet);
        if (view != null) {
            view.setBackgroundResource(android.R.color.transparent);
        }
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog != null) {
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                // The sheet opens fully expanded. Because it is hideable, swiping down closes it.
                behavior.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO);
                behavior.setHideable(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    /**
     * The listener is read only in the delayed success step, so it must be set before a bind
     * completes.
     */
    public static void setLoginResultListener(LoginResultListener loginResultListener) {
        loginResultListeners = loginResultListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mEtPhone = null;
        mEtPwd = null;
    }

    /**
     * Constructed with 60000 ms and a 1000 ms interval, so it ticks about once a second. Example:
     * 59990 ms left shows 59, because integer division drops the remainder. The button stays
     * unclickable from the first tick until onFinish restores its label and enables it again.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            long tTime = millisUntilFinished / 1000;

            mBtnGetCode.setClickable(false);
            if (tTime >= 0) {
                mBtnGetCode.setText(tTime + "");
            }
        }

        @Override
        public void onFinish() {
            mBtnGetCode.setText("获取验证码");
            mBtnGetCode.setClickable(true);
        }
    }
}
