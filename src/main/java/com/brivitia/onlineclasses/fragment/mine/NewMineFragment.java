/*
 * Drives the app's personal-center screen. The header shows the signed-in user's avatar, nickname
 * and signature fetched from the server, or placeholders when signed out. Login and logout arrive
 * both as EventBus events and through static listeners registered on the login, bind and profile
 * screens, and these paths re-run the login check or the profile fetch so the header stays
 * current. Every row tap goes through one click handler, which opens the target screen or shows a
 * login sheet when the row needs a session. The customer-service row reuses the profile request
 * with a flag, so the chat opens only after fresh profile data has arrived and the needed
 * permissions are granted.
 */
package com.brivitia.onlineclasses.fragment.mine;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.address.MyAddressActivity;
import com.brivitia.onlineclasses.activity.agreement.UserAgreementActivity;
import com.brivitia.onlineclasses.activity.feedback.FeedBackActivity;
import com.brivitia.onlineclasses.activity.help.HelpActivity;
import com.brivitia.onlineclasses.activity.information.InformationListActivity;
import com.brivitia.onlineclasses.activity.mine.MyCollectionListActivity;
import com.brivitia.onlineclasses.activity.mine.MyCollectionTkActivity;
import com.brivitia.onlineclasses.activity.mine.MyOrderActivity;
import com.brivitia.onlineclasses.activity.mine.RecentWatchActivity;
import com.brivitia.onlineclasses.activity.mine.ScoreShowActivity;
import com.brivitia.onlineclasses.activity.mine.SelectSchoolActivity;
import com.brivitia.onlineclasses.activity.mine.VoucherActivity;
import com.brivitia.onlineclasses.activity.setting.SettingActivity;
import com.brivitia.onlineclasses.activity.userinfo.UserInfoActivity;
import com.brivitia.onlineclasses.activity.webview.WebViewActivity;
import com.brivitia.onlineclasses.base.BaseFragment;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.brivitia.onlineclasses.bean.eventbus.LoginEvent;
import com.brivitia.onlineclasses.bean.mine.ScoreFlagRes;
import com.brivitia.onlineclasses.bean.userinfo.UserInfoRes;
import com.brivitia.onlineclasses.dialog.BindBottomSheetDialog;
import com.brivitia.onlineclasses.dialog.LoginBottomSheetDialog;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.interfaces.LoginResultListener;
import com.brivitia.onlineclasses.interfaces.UserInfoSaveListener;
import com.brivitia.onlineclasses.utils.AlertDialogUtils;
import com.brivitia.onlineclasses.utils.CommonlyUtils;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description 个人中心
 */
public class NewMineFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = "NewMineFragment";
    /**
     * Title text sent as DETAIL_TITLE with the PTRZ_FLAG web page; XXZL_DES plays the same role
     * for the XXZL_FLAG page.
     */
    private static final String PTRZ_DES = "申请平台入驻";
    private static final String XXZL_DES = "领取学习资料";
    /** 电话号码 */
    private TextView mTvTel;

    /** =========个人信息====== */
    /** 查看个人信息 */
    private LinearLayout mLlUserInfo;
    /** 我的订单 */
    private LinearLayout mLlMyOrder;
    /** 我的代金券 */
    private LinearLayout mLlVoucher;
    /** 最近观看 */
    private LinearLayout mLlWatch;
    /*** 头像 */
    private CircleImageView mCivAvatar;
    /** 昵称 */
    private TextView mTvNickname;
    /** 个性签名 */
    private TextView mTvRemark;

    /** =========工具/服务===== */
    /** 客服中心 */
    private LinearLayout mLlCustomService;
    /** 联系电话 */
    private LinearLayout mLlTel;
    /** 地址 */
    private LinearLayout mLlAddress;
    /** 平台入驻 */
    private LinearLayout mLlPtrz;
    /** 学习资料 */
    private LinearLayout mLlXxzl;
    /** 隐私协议 */
    private LinearLayout mLlPrivate;
    /*** 常见问题 */
    private LinearLayout mLlHelp;
    /** 意见反馈 */
    private LinearLayout mLlFeedBack;
    /** 设置 */
    private LinearLayout mllSetting;
    /** 我的收藏 */
    private LinearLayout mLlCollection;
    /** 题库收藏 */
    private LinearLayout mLlTksc;
    /** 分数排名 */
    private LinearLayout mLlFspm;
    /** 课程收藏 */
    private LinearLayout mLlKcsc;
    /** 通知 */
    private ImageView mIvTz;
    /** 设置 */
    private ImageView mIvSetting;

    /**
     * The popup content and the popup are rebuilt by showContactPop on every tap of the contact
     * row, and onClick then reads contentView as the anchor for showAtLocation, so both must be
     * assigned before that call.
     */
    private View contentView;
    private PopupWindow popupWindowContact;


    @Override
    public void onStart() {
        // onStart runs on every return to the foreground, but unregistering waits until onDestroy.
        // The isRegistered guard is needed because EventBus throws if the same subscriber is
        // registered twice.
        super.onStart();
        //用来判断注册是否已经注册，未注册的话需要进行注册，防止再次操作时没有注册订阅者
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the onStart guard, so unregister is only called for a subscriber EventBus
        // actually holds.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 在主线程中接收登录/退出登录事件
     * @param event LoginEvent事件实体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event){
        // loginFlag is tested before loginOut, so an event with "1" in both is handled as a login.
        // Any other values leave the screen unchanged.
        if (event != null){
            if ("1".equals(event.getLoginFlag())){
                //登录
                checkLoginStatus();
                //查询分数排名显示标识
                checkScoreFlag();
            }else if ("1".equals(event.getLoginOut())){
                //退出登录
                checkLoginStatus();
                // Logout hides the score row directly because checkScoreFlag needs a token and is
                // not run on this path.
                mLlFspm.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 检查用户登录状态
     */
    private void checkLoginStatus() {
        // Signed in: fetch the profile with flag 0, which refreshes the header only and opens no
        // chat, then re-query the score row's visibility. Signed out: restore the default avatar
        // and placeholder texts; the score row's visibility is not touched here.
        if (CurrencyUtils.isLogin()) {
            getUserInfo(0);
            //查询分数排名显示标识
            checkScoreFlag();
        } else {
            mCivAvatar.setImageResource(R.drawable.profile_login);
            mTvNickname.setText("未登录");
            mTvRemark.setText("个性签名");
        }
    }

    @Override
    public void initView()  {
        // Binds every view field from the fragment's root view. initListener and fillData
        // dereference these fields, so they stay null until this method runs.
        mTvTel = view.findViewById(R.id.tv_tel);

        mLlUserInfo = view.findViewById(R.id.ll_userinfo);
        mLlMyOrder = view.findViewById(R.id.ll_my_order);
        mLlVoucher = view.findViewById(R.id.ll_voucher);
        mLlWatch = view.findViewById(R.id.ll_recent_watch);
        mCivAvatar = view.findViewById(R.id.civ_avatar);
        mTvNickname = view.findViewById(R.id.tv_nickname);
        mTvRemark = view.findViewById(R.id.tv_remark);
        //工具/服务
        mLlCustomService = view.findViewById(R.id.ll_custom_service);
        mLlAddress = view.findViewById(R.id.ll_address);
        mLlPtrz = view.findViewById(R.id.ll_ptrz);
        mLlXxzl = view.findViewById(R.id.ll_xxzl);
        mLlPrivate = view.findViewById(R.id.ll_private);
        mLlHelp = view.findViewById(R.id.ll_help);
        mLlFeedBack = view.findViewById(R.id.ll_feedback);
        mLlTel = view.findViewById(R.id.ll_contact_tel);
        mllSetting = view.findViewById(R.id.ll_setting);
        mLlCollection = view.findViewById(R.id.ll_my_collection);
        mLlTksc = view.findViewById(R.id.ll_tksc);
        mLlFspm = view.findViewById(R.id.ll_fspm);
        mLlKcsc = view.findViewById(R.id.ll_kcsc);
        mIvTz = view.findViewById(R.id.iv_notification);
        mIvSetting = view.findViewById(R.id.iv_setting);

    }

    @Override
    public void initData() {
        // The first load uses the same login check that the event and listener paths use.
        checkLoginStatus();
    }

    /**
     * 查询分数排名显示标识
     */
    private void checkScoreFlag() {
        // Asynchronous request; the callback runs later and only changes mLlFspm.
        Api.getRetrofit().create(HttpService.class).getScoresFlag(CurrencyUtils.getToken())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ScoreFlagRes res = HttpUtils.parseResponse(response, ScoreFlagRes.class);
                        // A null parsed response or a null status leaves the row as it was. Status
                        // 0 shows the row; any other value, such as 1 or 2, hides it.
                        if (res != null && res.getData().getStatus() != null){
                            if (res.getData().getStatus() == 0){
                                //0标识显示，其余隐藏
                                mLlFspm.setVisibility(View.VISIBLE);
                            }else {
                                mLlFspm.setVisibility(View.GONE);
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable e) {
                        // On failure the row keeps its current visibility; only the stack trace is
                        // logged.
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void initListener() {
        // Every row and icon routes to this fragment's onClick, which dispatches on the view id.
        mLlUserInfo.setOnClickListener(this);
        mLlMyOrder.setOnClickListener(this);
        mLlVoucher.setOnClickListener(this);
        mLlWatch.setOnClickListener(this);
        mLlCustomService.setOnClickListener(this);
        mLlAddress.setOnClickListener(this);
        mLlPtrz.setOnClickListener(this);
        mLlXxzl.setOnClickListener(this);
        mLlPrivate.setOnClickListener(this);
        mLlHelp.setOnClickListener(this);
        mLlFeedBack.setOnClickListener(this);
        mLlTel.setOnClickListener(this);
        mllSetting.setOnClickListener(this);
        mLlCollection.setOnClickListener(this);
        mLlTksc.setOnClickListener(this);
        mLlFspm.setOnClickListener(this);
        mLlKcsc.setOnClickListener(this);
        mIvTz.setOnClickListener(this);
        mIvSetting.setOnClickListener(this);

        //初始化接口实例
        initInterface();
    }

    /** 初始化接口实例 */
    private void initInterface() {
        //用户信息保存接口
        UserInfoActivity.setUserInfoListener(new UserInfoSaveListener() {
            // After the profile screen saves, the full login check runs, so both the header and
            // the score row are refreshed.
            @Override
            public void saveSuccess() {
                //更新用户信息
                checkLoginStatus();
            }

            @Override
            public void saveFailed() {
            }
        });

        //手机登录结果接口
        LoginBottomSheetDialog.setLoginResultListener(new LoginResultListener() {
            // After a phone login, only the header fetch runs in this callback; score-row
            // visibility is not re-queried here.
            @Override
            public void loginSuccess() {
                //更新用户信息
                getUserInfo(0);
            }

            @Override
            public void loginFailed() {
            }
        });

        //绑定手机结果接口
        BindBottomSheetDialog.setLoginResultListener(new LoginResultListener() {
            // Same handling as the login sheet: a successful bind triggers a header-only profile
            // fetch.
            @Override
            public void loginSuccess() {
                //更新用户信息
                getUserInfo(0);
            }

            @Override
            public void loginFailed() {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Rows that need a session check CurrencyUtils.isLogin first. When it is false they show a
        // login sheet instead of opening the screen.
        switch (view.getId()){
            case R.id.iv_notification:
                //通知
                startActivity(new Intent(getActivity(), InformationListActivity.class));
                break;
            case R.id.iv_setting:
                //设置
                if (getActivity() != null){
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                }
                break;
            case R.id.ll_userinfo:
                //查看个人信息
                if (getActivity() != null){
                    if (CurrencyUtils.isLogin()){
                        startActivity(new Intent(getActivity(), UserInfoActivity.class));
                    }else {
                        // This row opens LoginBottomSheetDialog directly. Its static result
                        // listener, set in initInterface, refreshes the header on success. The
                        // other rows go through CurrencyUtils.goToLoginDialog instead.
                        new LoginBottomSheetDialog().show(requireActivity().getSupportFragmentManager(), "LoginBottomSheetDialog");
                    }
                }
                break;
            // Both collection rows lead to the same list screen.
            case R.id.ll_my_collection:
            case R.id.ll_kcsc:
                //我的收藏
                if (getActivity() != null){
                    if (CurrencyUtils.isLogin()){
                        startActivity(new Intent(getActivity(), MyCollectionListActivity.class));
                    }else {
                        CurrencyUtils.goToLoginDialog(requireActivity().getSupportFragmentManager());
                    }
                }
                break;
            case R.id.ll_tksc:
                //题库收藏
                if (getActivity() != null){
                    if (CurrencyUtils.isLogin()){
                        startActivity(new Intent(getActivity(), MyCollectionTkActivity.class));
                    }else {
                        CurrencyUtils.goToLoginDialog(requireActivity().getSupportFragmentManager());
                    }
                }
                break;
            case R.id.ll_my_order:
                //我的订单
                if (getActivity() != null){
                    if (CurrencyUtils.isLogin()){
                        startActivity(new Intent(getActivity(), MyOrderActivity.class));
                    }else {
                        CurrencyUtils.goToLoginDialog(requireActivity().getSupportFragmentManager());
                    }
                }
                break;
            case R.id.ll_voucher:
                //我的代金券
                if (getActivity() != null){
                    if (CurrencyUtils.isLogin()){
                        startActivity(new Intent(getActivity(), VoucherActivity.class));
                    }else {
                        CurrencyUtils.goToLoginDialog(requireActivity().getSupportFragmentManager());
                    }
                }
                break;
            case R.id.ll_recent_watch:
                //最近观看
                if (getActivity() != null){
                    if (CurrencyUtils.isLogin()){
                        startActivity(new Intent(getActivity(), RecentWatchActivity.class));
                    }else {
                        CurrencyUtils.goToLoginDialog(requireActivity().getSupportFragmentManager());
                    }
                }
                break;
            case R.id.ll_fspm:
                //分数排名
                if (getActivity() != null){
                    if (CurrencyUtils.isLogin()){
                        // The next screen depends on a server check; see checkIsSubmit.
                        checkIsSubmit();
                    }else {
                        CurrencyUtils.goToLoginDialog(requireActivity().getSupportFragmentManager());
                    }
                }
                break;
            case R.id.ll_custom_service:
                //客服中心
                if (getActivity() != null){
                    if (CurrencyUtils.isLogin()){
                        // Flag 1 makes fillData continue into the permission check and the chat
                        // launch once the profile has arrived.
                        getUserInfo(1);
                    }else {
                        CurrencyUtils.goToLoginDialog(requireActivity().getSupportFragmentManager());
                    }
                }
                break;
            case R.id.ll_address:
                //我的地址
                if (getActivity() != null){
                    if (CurrencyUtils.isLogin()){
                        startActivity(new Intent(getActivity(), MyAddressActivity.class));
                    }else {
                        CurrencyUtils.goToLoginDialog(requireActivity().getSupportFragmentManager());
                    }
                }
                break;
            case R.id.ll_ptrz:
                //平台入驻
                if (getActivity() != null){
                    // Needs no login. WEBVIEW_FLAG selects the page for WebViewActivity, and
                    // DETAIL_TITLE supplies its title.
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("WEBVIEW_FLAG", "PTRZ_FLAG");
                    intent.putExtra("DETAIL_TITLE", PTRZ_DES);
                    startActivity(intent);
                }
                break;
            case R.id.ll_xxzl:
                //学习资料
                if (getActivity() != null){
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("WEBVIEW_FLAG", "XXZL_FLAG");
                    intent.putExtra("DETAIL_TITLE", XXZL_DES);
                    startActivity(intent);
                }
                break;
            case R.id.ll_private:
                //隐私协议
                if (getActivity() != null){
                    startActivity(new Intent(getActivity(), UserAgreementActivity.class));
                }
                break;
            case R.id.ll_help:
                //常见问题
                if (getActivity() != null){
                    startActivity(new Intent(getActivity(), HelpActivity.class));
                }
                break;
            case R.id.ll_feedback:
                //意见反馈
                if (getActivity() != null){
                    if (CurrencyUtils.isLogin()){
                        startActivity(new Intent(getActivity(), FeedBackActivity.class));
                    }else {
                        CurrencyUtils.goToLoginDialog(requireActivity().getSupportFragmentManager());
                    }
                }
                break;
            case R.id.ll_contact_tel:
                //联系电话
                if (!TextUtils.isEmpty(mTvTel.getText().toString().trim())){
                    showContactPop(mTvTel.getText().toString().trim());
                    // showContactPop must run first: it builds a fresh popup and assigns
                    // contentView, which serves as the anchor view for this call.
                    popupWindowContact.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 验证是否填写个人信息
     */
    private void checkIsSubmit() {
        if (getActivity() != null){
            // The loading dialog is hidden in both callbacks, so neither success nor failure
            // leaves it on screen.
            LoadingDialog loadingDialog = LoadingUtils.showLoading(getActivity());
            Api.getRetrofit().create(HttpService.class).getStudentFlag(CurrencyUtils.getToken()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    LoadingUtils.hideLoading(loadingDialog);
                    // Parsed without a toast. Any null result, whatever the cause, is treated as
                    // not yet submitted and sends the user to SelectSchoolActivity; a non-null
                    // result opens ScoreShowActivity.
                    BaseRes res = HttpUtils.parseResponseNoToast(response, BaseRes.class);
                    // Left meanwhile: there is no screen to open either one from.
                    if (getActivity() == null){
                        return;
                    }
                    if (res != null){
                        //用户信息已提交
                        startActivity(new Intent(getActivity(), ScoreShowActivity.class));
                    }else {
                        //用户信息未提交
                        startActivity(new Intent(getActivity(), SelectSchoolActivity.class));
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable e) {
                    LoadingUtils.hideLoading(loadingDialog);
                    // On failure neither screen opens; only the trace is logged.
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(final int flag) {
        // Token and phone are read from the SP_ONLINE_CLASS preferences file. Both must be
        // non-empty, or the request is skipped and only a login-prompt toast is shown.
        SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
        String token = spUtils.getString("SP_TOKEN");
        String phoneNumber = spUtils.getString("SP_PHONE_NUMBER");
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(phoneNumber)){
            Api.getRetrofit().create(HttpService.class).getUserInfo(phoneNumber, token)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            UserInfoRes res = HttpUtils.parseResponse(response, UserInfoRes.class);
                            // A response with no parsed body or no data is ignored. The header
                            // keeps its previous values, and flag 1 opens nothing.
                            if (res != null){
                                if (res.getData() != null){
                                    fillData(flag, res);
                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable e) {
                            e.printStackTrace();
                        }
                    });
        }else {
            ToastUtils.showShort("请登录后进行操作");
        }
    }

    /**
     * 填充数据
     */
    private void fillData(int flag, UserInfoRes res) {
        // When there is no data, the header falls back to placeholder texts and the logged-out
        // avatar.
        if (res != null && res.getData() != null){
            UserInfoRes.DataBean data = res.getData();
            String imgPath = data.getImgPath();
            String nickname = data.getNickname();
            String signature = data.getSignature();
            String telephone = data.getTelephone();
            String phoneNumber = data.getPhoneNum();
            Integer sex = data.getSex();

            //头像
            if (getActivity() != null && !TextUtils.isEmpty(imgPath)) {
                boolean isFullUrl = imgPath.startsWith("http://") || imgPath.startsWith("https://");
                String avatarUrl = isFullUrl ? imgPath : "https://cdn.example/startWk/" + imgPath;
                // Glide loads the image asynchronously with a 60000 ms (one minute) timeout. The
                // placeholder shows while loading, and the logged-out image shows on error.
                Glide.with(getActivity())
                        .load(avatarUrl)
                        .placeholder(R.drawable.bg_default)
                        .error(R.drawable.profile_login)
                        .timeout(60000)
                        .into(mCivAvatar);
            }
            //昵称
            mTvNickname.setText(!TextUtils.isEmpty(nickname) ? nickname : "请设置昵称");
            //个性签名
            mTvRemark.setText(!TextUtils.isEmpty(signature) ? signature : "暂无个性签名");
            //联系电话
            mTvTel.setText(!TextUtils.isEmpty(telephone) ? telephone : "");

            //执行客服
            if (flag == 1){
                // The three permissions the chat needs for voice, camera and image sending; the
                // confirm dialog below explains each one.
                String[] permissions = new String[]{
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };

                // Applies the same URL rule as the header avatar. An empty path leaves the avatar
                // null, so startKF leaves the avatar key out.
                final String finalAvatar;
                if (!TextUtils.isEmpty(imgPath)) {
                    boolean isFullUrl = imgPath.startsWith("http://") || imgPath.startsWith("https://");
                    finalAvatar = isFullUrl ? imgPath : "https://cdn.example/startWk/" + imgPath;
                } else {
                    finalAvatar = null;
                }

                // The student id defaults to 0. Only a positive id becomes the customized id, e.g.
                // 42 gives "42"; 0 or a negative id gives null, so startKF skips setCustomizedId.
                int studentId = CurrencyUtils.getSpUtils().getInt("SP_STUDENT_ID", 0);
                String finalCustomizedId = null;
                if (studentId > 0){
                    finalCustomizedId = String.valueOf(studentId);
                }

                // If all three permissions are already granted, the chat opens at once. Otherwise
                // an explanation dialog comes first, and the permissions are requested only if the
                // user confirms.
                boolean result = checkPermissions(permissions);
                // Copied into a final local because the lambdas below can only capture effectively
                // final values, and finalCustomizedId is reassigned above.
                final String finalCustomizedId1 = finalCustomizedId;
                if (result) {
                    startKF(nickname, finalAvatar, phoneNumber, sex, finalCustomizedId1);
                } else {
                    AlertDialogUtils alertDialogUtils = new AlertDialogUtils();
                    alertDialogUtils.confirmDialogs(requireActivity(), "权限使用说明",
                            "录音权限:该权限主要用于用户发送语音与客服进行沟通。\n" +
                                    "存储权限:该权限用于客户发送图片与客服进行沟通。\n" +
                                    "相机权限:该权限用于拍照发送图片与客服进行沟通。",
                            "确定", "取消");
                    alertDialogUtils.setDialogClickListener(new AlertDialogUtils.DialogClickListener() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            dialog.dismiss();
                            RxPermissions rxPermissions = RxPermissions.getInstance(requireActivity());
                            // RxPermissions emits one boolean for the whole set, true only when
                            // every permission is granted. A denial shows a toast, and an error in
                            // the request shows a retry toast.
                            rxPermissions.request(permissions).subscribe(granted -> {
                                if (granted) {
                                    startKF(nickname, finalAvatar, phoneNumber, sex, finalCustomizedId1);
                                } else {
                                    Toast.makeText(requireActivity(), "为了使用客服功能, 请授予权限", Toast.LENGTH_SHORT).show();
                                }
                            }, throwable -> Toast.makeText(requireActivity(), "权限请求异常，请重试", Toast.LENGTH_SHORT).show());
                        }

                        @Override
                        public void cancel(DialogInterface dialog) {
                            // Cancelling only closes the dialog; no permission is requested and no
                            // chat opens.
                            dialog.dismiss();
                        }
                    });
                }
            }
        }else {
            // Placeholder state, matching the fallback texts used when profile fields are empty.
            mTvNickname.setText("请设置昵称");
            mTvRemark.setText("暂无个性签名");
            mTvTel.setText("");
            if (getActivity() != null){
                //头像
                Glide.with(getActivity())
                        .load(R.drawable.profile_login)
                        .into(mCivAvatar);
            }
        }
    }

    /**
     * 构建跳转到客服界面的意图
     */
    private void startKF(String nickname, String avatar,
                         String phoneNumber, Integer sex, String studentId){
        try {
            // Builds the client fields for the chat SDK. Each key is added only when its value is
            // present, so an empty nickname, avatar or phone is left out rather than sent blank.
            HashMap<String, String> clientInfo = new HashMap<>();
            if (!TextUtils.isEmpty(nickname)) {
                clientInfo.put("name", nickname);
            }
            if (!TextUtils.isEmpty(avatar)) {
                clientInfo.put("avatar", avatar);
            }
            if (!TextUtils.isEmpty(phoneNumber)) {
                clientInfo.put("tel", phoneNumber);
            }
            if (sex != null){
                // sex 1 maps to the female label, and any other non-null value, such as 0 or 2,
                // maps to the male label. A null sex adds no gender key.
                clientInfo.put("gender", sex == 1 ? "女" : "男");
            }

            //用来更新客户资料
            HashMap<String, String> updateClientInfo = new HashMap<>();
            // A second map with the same content goes to updateClientInfo, so an existing client
            // record is refreshed as well as set.
            if (!TextUtils.isEmpty(nickname)) {
                updateClientInfo.put("name", nickname);
            }
            if (!TextUtils.isEmpty(avatar)) {
                updateClientInfo.put("avatar", avatar);
            }
            if (!TextUtils.isEmpty(phoneNumber)) {
                updateClientInfo.put("tel", phoneNumber);
            }
            if (sex != null){
                updateClientInfo.put("gender", sex == 1 ? "女" : "男");
            }

            // requireActivity throws IllegalStateException when the fragment is detached. The
            // surrounding catch turns that, or any builder failure, into a toast.
            MQIntentBuilder builder = new MQIntentBuilder(requireActivity());
            if (!TextUtils.isEmpty(studentId)){
                //客户id，用于标识该客户的唯一性
                builder.setCustomizedId(studentId);
            }

            //设置客户资料
            Intent intent = builder.setClientInfo(clientInfo)
                    //更新客户资料
                    .updateClientInfo(updateClientInfo)
                    .build();
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            ToastUtils.showShort("打开客服失败，请稍后重试");
        }
    }


    /**
     * 判断权限集合是否都已授予
     */
    private boolean checkPermissions(String[] permissions) {
        // Stops at the first permission that is not granted. An empty array returns true.
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(requireActivity(), p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * 展示联系弹窗
     */
    private void showContactPop(final String contactTel) {
        // Inflated with a null parent, so the layout's root parameters are dropped and the
        // window's MATCH_PARENT width and WRAP_CONTENT height apply.
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_contact_tel, null);
        popupWindowContact = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可以获取焦点
        popupWindowContact.setFocusable(true);
        // A non-null background together with outside touch lets a tap outside the popup dismiss
        // it, and focusable makes Back dismiss it as well.
        popupWindowContact.setBackgroundDrawable(new BitmapDrawable());
        popupWindowContact.setOutsideTouchable(true);
        popupWindowContact.setTouchable(true);
        popupWindowContact.setAnimationStyle(R.style.mypop_style);

        RelativeLayout rlCallTel = contentView.findViewById(R.id.rl_call_contact_tel);
        Button buttonCancel = contentView.findViewById(R.id.btn_cancel_contact);
        TextView tvPhoneNum = contentView.findViewById(R.id.tv_phone_num);
        // Shows the same number that the call row dials.
        tvPhoneNum.setText(contactTel);

        rlCallTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials and then dismisses. An empty number does neither, which can only happen if
                // this popup is shown without the text check that onClick performs.
                if (!TextUtils.isEmpty(contactTel)){
                    CommonlyUtils.callPhoneManual(getActivity(), contactTel);
                    popupWindowContact.dismiss();
                }
            }
        });


        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss only; nothing is dialed.
                popupWindowContact.dismiss();
            }
        });

        popupWindowContact.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    @Override
    public int setLayoutResource() {
        // Layout that must contain every id looked up in initView.
        return R.layout.fragment_new_mine;
    }
}
