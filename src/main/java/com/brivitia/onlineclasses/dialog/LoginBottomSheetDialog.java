/*
 * Shows a bottom-sheet login that offers a phone and password login or a WeChat authorization, and
 * both paths stay blocked until the agreement checkbox has been ticked. The password path
 * validates the input, posts a login request and, on a parsed result with data, saves the token,
 * student ID and phone number to the SP_ONLINE_CLASS preferences. After 500 ms it posts a sticky
 * LoginEvent with flag "1", calls the static result listener and dismisses. The WeChat path sends
 * an authorization request, and the result comes back later through the bind listener registered
 * on WXEntryActivity. That listener either opens the phone-binding sheet or saves the same
 * preferences and finishes the same way. The loadingDialog field is shared by the WeChat click,
 * that listener and onResume.
 */
package com.brivitia.onlineclasses.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.brivitia.onlineclasses.bean.eventbus.LoginEvent;
import com.brivitia.onlineclasses.bean.login.LoginRes;
import com.brivitia.onlineclasses.bean.login.WxLoginRes;
import com.brivitia.onlineclasses.bean.wx.WxUserInfoRes;
import com.brivitia.onlineclasses.constant.ConstantValue;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.interfaces.LoginResultListener;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.wxapi.WXEntryActivity;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginBottomSheetDialog extends BottomSheetDialogFragment {

    private ImageView mIvBack;
    private EditText mEtPhone, mEtPwd;
    private TextView mTvRegister, mTvForgetPwd,mTvAgreement,mTvPrivacy;

    /**
     * Consent flag toggled by mIvSelect. It is false on each new instance, so the user must tick
     * the box again every time the sheet is created.
     */
    private boolean isSelected = false;

    private ImageView mIvHidePwd;
    private RelativeLayout loginButton;
    /**
     * Holds only the WeChat spinner. The password login keeps its spinner in a local variable of
     * the same name, so onResume and the bind listener never touch that one.
     */
    private LoadingDialog loadingDialog;

    private ImageView mIvSelect;

    private ImageView mIvWeChatLogin;

    /**
     * Static, so it is shared by every instance and outlives the dialog. It is told of success
     * after the delayed finish in either path, and of failure only when the password request
     * itself fails.
     */
    public static LoginResultListener loginResultListeners;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog;
        // requireNonNull throws if the dialog has no window yet.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent); // 设置透明背景
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login, container, false);
        // initView must run first, because initListener attaches to the views it looks up.
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view) {
        mIvBack = view.findViewById(R.id.iv_back);
        mEtPhone = view.findViewById(R.id.et_phone);
        mEtPwd = view.findViewById(R.id.et_pwd);
        mTvRegister = view.findViewById(R.id.tv_register);
        mTvForgetPwd = view.findViewById(R.id.tv_forget_pwd);
        mIvHidePwd = view.findViewById(R.id.iv_hide_pwd);

        loginButton = view.findViewById(R.id.rl_login);
        mIvSelect = view.findViewById(R.id.iv_select);
        mTvAgreement = view.findViewById(R.id.tv_agreement);
        mTvPrivacy = view.findViewById(R.id.tv_private);

        mIvWeChatLogin = view.findViewById(R.id.iv_wechat_login);

        // 监听软键盘是否打开/收起的状态
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        final Rect r = new Rect();
                        view.getWindowVisibleDisplayFrame(r);
                        // Measures how much of the root view sits below the visible window frame.
                        // For example, with a root of 2000 px and a visible bottom of 1200 px, the
                        // difference is 800 px.
                        final int heightDiff = view.getRootView().getHeight() - r.bottom;
                        // The 15% threshold separates a keyboard from ordinary system bars. With a
                        // 2000 px root it is 300 px, so 800 px counts as a keyboard and becomes
                        // bottom padding, while a 120 px bar resets the padding to 0.
                        if (heightDiff > view.getRootView().getHeight() * 0.15) {
                            // 键盘弹出，调整Dialog视图
                            view.setPadding(0, 0, 0, heightDiff);
                        } else {
                            // 键盘收起，还原Dialog视图
                            view.setPadding(0, 0, 0, 0);
                        }
                    }
                });
    }

    private void initListener() {
        mIvBack.setOnClickListener(v -> dismiss());
        mIvWeChatLogin.setOnClickListener(v -> {
            if (!isSelected) {
                Toast.makeText(getContext(), "请阅读并同意用户协议与隐私政策", Toast.LENGTH_SHORT).show();
                return;
            }
            // Without an installed WeChat client no request is sent and no spinner is shown.
            if (CurrencyUtils.isWeixinAvilible(requireActivity())) {
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks for the profile scope, and the state string is returned
                // with the authorization result.
                req.scope = "snsapi_userinfo";
                req.state = "OnlineClasses";
                // The request goes out through the shared API object in ConstantValue. Its answer
                // is handled by WXEntryActivity, which reports back through the listener set at
                // the end of this method.
                ConstantValue.wx_api.sendReq(req);
                // This fills the field, not a local variable. The bind listener below hides it, or
                // onResume when WeChat hands back no result.
                loadingDialog = LoadingUtils.showLoading(requireActivity());
            } else {
                Toast.makeText(getContext(), "请同意权限或安装微信后进行登录", Toast.LENGTH_SHORT).show();
            }
        });
        mIvSelect.setOnClickListener(v -> {
            if (isSelected) {
                isSelected = false;
                // 未选择
                mIvSelect.setImageResource(R.drawable.icon_unselect);
            } else {
                isSelected = true;
                // 已选择
                mIvSelect.setImageResource(R.drawable.icon_selected);
            }
        });
        mIvHidePwd.setOnClickListener(v -> {
            // Only an exact text password type counts as hidden. Any other input type, including the
            // layout's initial one if it differs, is treated as shown, so the first tap hides it.
            if (mEtPwd.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                // 显示密码
                mIvHidePwd.setImageResource(R.drawable.icon_show_pwd);
            } else {
                mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // 隐藏密码
                mIvHidePwd.setImageResource(R.drawable.icon_hide_pwd);
            }
        });

        loginButton.setOnClickListener(v -> {
            // The checks run in order: empty phone, malformed phone, empty password, then consent.
            // The first one that fails shows its toast and stops, so consent is checked last here
            // but first for WeChat.
            if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
                Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!CurrencyUtils.isValidChinaPhoneNumber(mEtPhone.getText().toString().trim())) {
                Toast.makeText(getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(mEtPwd.getText().toString().trim())) {
                Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isSelected) {
                Toast.makeText(getContext(), "请阅读并同意用户协议与隐私政策", Toast.LENGTH_SHORT).show();
                return;
            }
            // This spinner is local to one click, so each tap creates its own. Both callbacks
            // below hide exactly that one.
            LoadingDialog loadingDialog = LoadingUtils.showLoading(requireActivity());
            HttpService api = Api.getRetrofit().create(HttpService.class);
            Call<ResponseBody> call = api.login(
                    mEtPhone.getText().toString().trim(),
                    mEtPwd.getText().toString().trim(),
                    DeviceUtils.getAndroidID());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The callback can arrive after the fragment has left its activity, and
                    // requireActivity would then throw, so the method returns first.
                    if (getActivity() == null) return;
                    CurrencyUtils.hideLoading(requireActivity(), loadingDialog);
                    LoginRes loginRes = HttpUtils.parseResponseBottomSheets(response, LoginRes.class, requireActivity());
                    // A null result or null data ends here silently. loginFailed is reached only
                    // through onFailure.
                    if (loginRes != null && loginRes.getData() != null) {
                        SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
                        // An empty token leaves any token saved earlier in place, and the phone
                        // number below follows the same rule.
                        if (!TextUtils.isEmpty(loginRes.getData().getXNideUserToken())) {
                            spUtils.put("SP_TOKEN", loginRes.getData().getXNideUserToken()); // 保存token
                        }
                        if (loginRes.getData().getUserInfo() != null) {
                            // The student ID is written whenever user info is present, without an
                            // emptiness check.
                            spUtils.put("SP_STUDENT_ID", loginRes.getData().getUserInfo().getStudentId()); // 保存用户项目专属标识ID
                            if (!TextUtils.isEmpty(loginRes.getData().getUserInfo().getPhoneNum())) {
                                spUtils.put("SP_PHONE_NUMBER", loginRes.getData().getUserInfo().getPhoneNum()); // 保存手机号
                            }
                        }
                        // 延时通知登录成功并关闭弹窗
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 发送EventBus事件
                                LoginEvent loginEvent = new LoginEvent();
                                loginEvent.setLoginFlag("1"); // 登录成功的事件
                                // Sticky, so subscribers that register after this moment still
                                // receive the latest login event.
                                EventBus.getDefault().postSticky(loginEvent);
                                if(loginResultListeners!=null){
                                    loginResultListeners.loginSuccess();
                                }
                                // The sheet closes only after the event and listener have fired,
                                // 500 ms after the response.
                                dismiss();
                            }
                        }, 500);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (getActivity() == null) return;
                    CurrencyUtils.hideLoading(requireActivity(), loadingDialog);
                    // Reached only on a transport failure; a server-side rejection goes through
                    // onResponse instead.
                    if (loginResultListeners != null) {
                        loginResultListeners.loginFailed();
                    }
                    t.printStackTrace();
                }
            });
        });
        mTvRegister.setOnClickListener(v -> {
            // Opened on top of this sheet, which stays open beneath it.
            RegisterBottomSheetDialog registerBottomSheetDialog = new RegisterBottomSheetDialog();
            registerBottomSheetDialog.show(requireActivity().getSupportFragmentManager(), "registerDialog");
        });
        mTvForgetPwd.setOnClickListener(v -> {
            ForgetPwdBottomSheetDialog forgetPwdBottomSheetDialog = new ForgetPwdBottomSheetDialog();
            forgetPwdBottomSheetDialog.show(requireActivity().getSupportFragmentManager(), "forgetPwdDialog");
        });
        // 用户协议
        mTvAgreement.setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), NewAgreementActivity.class);
            // The flag "0" here and "1" for the privacy page are passed as AGREEMENT_FLAG; how
            // they are read depends on the started activities.
            intent.putExtra("AGREEMENT_FLAG", "0");
            startActivity(intent); // 启动协议页面
        });
        // 隐私政策
        mTvPrivacy.setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), NewPrivateActivity.class);
            intent.putExtra("AGREEMENT_FLAG", "1");
            startActivity(intent); // 启动政策页面
        });
        // Registered through a static setter, so each new view replaces the previous listener, and
        // the callback acts on this fragment instance.
        WXEntryActivity.setBindPhoneListener(new WXEntryActivity.BindPhoneListener() {
            @Override
            public void bindStatus(int bindStatus, WxUserInfoRes userInfoRes, WxLoginRes wxLoginRes) {
                // Status 1 sends the user to phone binding with the WeChat nickname, avatar URL,
                // sex and unionid, then closes this sheet. Any other status is treated as a
                // finished login.
                if (bindStatus == 1) {
                    LoadingUtils.hideLoading(loadingDialog);
                    // 跳转到绑定手机号页面
                    BindBottomSheetDialog bindBottomSheetDialog = new BindBottomSheetDialog(userInfoRes.getNickname(),
                            userInfoRes.getHeadimgurl(), userInfoRes.getSex(), userInfoRes.getUnionid());
                    bindBottomSheetDialog.show(requireActivity().getSupportFragmentManager(), "LoginBottomSheetDialog");
                    dismiss();
                } else {
                    // 直接登陆成功
                    SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
                    if (!TextUtils.isEmpty(wxLoginRes.getData().getXNideUserToken())) {
                        spUtils.put("SP_TOKEN", wxLoginRes.getData().getXNideUserToken()); // 保存token
                    }
                    if (wxLoginRes.getData().getUserInfo() != null) {
                        spUtils.put("SP_STUDENT_ID", wxLoginRes.getData().getUserInfo().getStudentId()); // 保存用户项目专属标识ID
                        if (!TextUtils.isEmpty(wxLoginRes.getData().getUserInfo().getPhoneNum())) {
                            spUtils.put("SP_PHONE_NUMBER", wxLoginRes.getData().getUserInfo().getPhoneNum()); // 保存手机号
                        }
                    }
                    // 延时通知登录成功并关闭弹窗
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The spinner is hidden inside the delayed block, so it stays visible
                            // for the 500 ms wait.
                            LoadingUtils.hideLoading(loadingDialog);
                            // 发送EventBus事件
                            LoginEvent loginEvent = new LoginEvent();
                            loginEvent.setLoginFlag("1"); // 登录成功的事件
                            EventBus.getDefault().postSticky(loginEvent);
                            if(loginResultListeners!=null){
                                loginResultListeners.loginSuccess();
                            }
                            dismiss();
                        }
                    }, 500);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // design_bottom_sheet is the Material container that wraps the layout; clearing its
        // background lets the layout's own shape show.
        View view = Objects.requireNonNull(getDialog()).findViewById(R.id.design_bottom_sheet);
        if (view != null) {
            // 设置透明背景
            view.setBackgroundResource(android.R.color.transparent);
        }
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog != null) {
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                // 设置折叠时显示的高度
                behavior.setPeekHeight(500);

                // 设置是否允许拖拽关闭
                behavior.setHideable(true);
                // Starts fully expanded instead of at the peek height. Because the sheet is
                // hideable, dragging it down dismisses it.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED); // 设置初始状态为完全展开
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from WeChat: a cancelled or failed authorization reports nothing, so the WeChat
        // loading dialog is closed here.
        LoadingUtils.hideLoading(loadingDialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears three view references once the view is gone; the other view fields keep theirs
        // until the fragment itself is released.
        mEtPhone = null;
        mEtPwd = null;
        loginButton = null;
    }

    /**
     * Static, so a single registration serves every later instance until it is replaced.
     */
    public static void setLoginResultListener(LoginResultListener loginResultListener) {
        loginResultListeners = loginResultListener;
    }
}
