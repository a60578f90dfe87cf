/*
 * Shows the signed-in user's profile header (avatar, nickname, signature, contact phone) and
 * routes taps on the menu rows to other screens, sending most of them to the login screen when
 * nobody is logged in. initData calls checkLoginStatus, which either resets the header to defaults
 * or calls getUserInfo; that method reads the stored credentials, makes an asynchronous Retrofit
 * request and hands the parsed result to fillData. The header is refreshed again on an EventBus
 * LoginEvent, after a profile save reported through UserInfoActivity's listener, and after a login
 * reported through LoginActivity's listener. A flag passed through getUserInfo to fillData decides
 * whether the response only repaints the header (0) or also configures and opens the V5
 * customer-service chat (1).
 */
package com.brivitia.onlineclasses.fragment.mine;

import android.content.Context;
import android.content.Intent;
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

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.address.MyAddressActivity;
import com.brivitia.onlineclasses.activity.agreement.UserAgreementActivity;
import com.brivitia.onlineclasses.activity.feedback.FeedBackActivity;
import com.brivitia.onlineclasses.activity.help.HelpActivity;
import com.brivitia.onlineclasses.activity.order.OrderListActivity;
import com.brivitia.onlineclasses.activity.register.LoginActivity;
import com.brivitia.onlineclasses.activity.setting.SettingActivity;
import com.brivitia.onlineclasses.activity.userinfo.UserInfoActivity;
import com.brivitia.onlineclasses.base.BaseFragment;
import com.brivitia.onlineclasses.bean.eventbus.LoginEvent;
import com.brivitia.onlineclasses.bean.userinfo.UserInfoRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.interfaces.LoginResultListener;
import com.brivitia.onlineclasses.interfaces.UserInfoSaveListener;
import com.brivitia.onlineclasses.utils.CommonlyUtils;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.v5kf.client.lib.V5ClientAgent;
import com.v5kf.client.lib.V5ClientConfig;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout mLlMyOrder;
    private RelativeLayout mRlFeedBack;
    private RelativeLayout mRlSetting;
    private RelativeLayout mRlHelp;
    private LinearLayout mLlUserInfo;
    private ImageView mIvArr;

    private CircleImageView mCivAvatar;
    private TextView mTvNickname;
    private TextView mTvRemark;
    private RelativeLayout mRlContactTel;
    private TextView mTvTel;
    private RelativeLayout mRlAddress;
    private RelativeLayout mRlOrderList;
    private RelativeLayout mRlAgreement;
    private RelativeLayout mRlPrivacy;
    private RelativeLayout mRlCustomService;
    /**
     * Holds whatever the parser returned for the latest profile request, including null when
     * parsing yields nothing; it is overwritten on each response.
     */
    private UserInfoRes userInfoRes;
    /**
     * Set only from a non-empty telephone in the profile, so it keeps the previous number when a
     * later response has none; it is the number shown and dialled in the contact popup.
     */
    private String telNum;
    /**
     * Both this popup and contentView are rebuilt by showContactPop on every tap of the contact
     * row, and onClick uses contentView as the anchor when showing the popup.
     */
    private PopupWindow popupWindowContact;
    private View contentView;

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible again, while unregistering happens
        // only in onDestroy, so this guard avoids a second register call, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 接收EventBus发送的消息
     *
     * @param loginEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent loginEvent) {
        // A login and a logout both lead to the same re-check, which picks fetch or reset from the
        // current login state; the value "1" marks which kind of event was sent.
        if (loginEvent != null) {
            if ("1".equals(loginEvent.getLoginFlag())) {
                checkLoginStatus();
            } else if ("1".equals(loginEvent.getLoginOut())) {
                checkLoginStatus();
            }
        }
    }

    @Override
    public int setLayoutResource() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView() {
        mTvTel = view.findViewById(R.id.tv_tel);
        mLlMyOrder = view.findViewById(R.id.ll_my_order);
        mRlFeedBack = view.findViewById(R.id.rl_feedback);
        mRlSetting = view.findViewById(R.id.rl_setting);
        mRlHelp = view.findViewById(R.id.rl_help);
        mLlUserInfo = view.findViewById(R.id.ll_mine_userinfo);
        mRlContactTel = view.findViewById(R.id.rl_contact_tel);
        mRlAddress = view.findViewById(R.id.rl_address);
        mRlOrderList = view.findViewById(R.id.rl_my_order_list);
        mIvArr = view.findViewById(R.id.iv_mine_arr);

        mCivAvatar = view.findViewById(R.id.civ_avatar);
        mTvNickname = view.findViewById(R.id.tv_nickname);
        mTvRemark = view.findViewById(R.id.tv_remark);
        mRlAgreement = view.findViewById(R.id.rl_agreement);
        mRlPrivacy = view.findViewById(R.id.rl_privacy);
        mRlCustomService = view.findViewById(R.id.rl_custom_service);

    }

    @Override
    public void initData() {
        checkLoginStatus();
    }

    private void checkLoginStatus() {
        // Logged in: fetch with flag 0, which only repaints the header. Logged out: show the
        // default avatar and placeholder texts without any network call.
        if (CurrencyUtils.isLogin()) {
            getUserInfo(0);
        } else {
            mCivAvatar.setImageResource(R.drawable.avatar_default);
            mTvNickname.setText("未登录");
            mTvRemark.setText("个性签名");
        }
    }

    /**
     * 用户信息
     *
     * @param flag
     */
    private void getUserInfo(int flag) {
        // Both the token and the phone number come from the same named preferences file, and the
        // request needs both; if either is empty the user gets a toast and the views stay as they
        // were.
        SPUtils mSpUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
        String token = mSpUtils.getString("SP_TOKEN");
        String phoneNUmber = mSpUtils.getString("SP_PHONE_NUMBER");
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(phoneNUmber)) {
            ToastUtils.showShort("请登录后进行操作");
            return;
        }
        HttpService service = Api.getRetrofit().create(HttpService.class);
        Call<ResponseBody> call = service.getUserInfo(phoneNUmber, token);
        // The request runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread, so fillData can touch views directly. The flag argument is captured by the
        // callback.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                userInfoRes = HttpUtils.parseResponse(response, UserInfoRes.class);
                // When parsing yields null, no view is updated and a flag-1 request does not open
                // the chat; a network failure only prints the stack trace.
                if (null != userInfoRes) {
                    fillData(flag, userInfoRes);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void fillData(int flag, UserInfoRes userInfoRes) {
        //头像
        if (null != getActivity() && !TextUtils.isEmpty(userInfoRes.getData().getImgPath())) {
            // A path containing "http" is loaded as a full address; any other path is appended to
            // a fixed media-host prefix, so "a/b.png" becomes that prefix followed by "a/b.png".
            // The load timeout is 1000 * 60 = 60000 ms.
            if (userInfoRes.getData().getImgPath().contains("http")) {
                Glide.with(getActivity())
                        .load(userInfoRes.getData().getImgPath())
                        .placeholder(R.drawable.bg_default)// 默认背景
                        .timeout(1000 * 60)
                        .into(mCivAvatar);
            } else {
                Glide.with(getActivity())
                        .load("https://st.media-host.example/startWk/" + userInfoRes.getData().getImgPath())
                        .placeholder(R.drawable.bg_default)// 默认背景
                        .timeout(1000 * 60)
                        .into(mCivAvatar);
            }
        }
        //昵称
        if (!TextUtils.isEmpty(userInfoRes.getData().getNickname())) {
            mTvNickname.setText(userInfoRes.getData().getNickname());
        } else {
            mTvNickname.setText("请设置昵称");
        }
        //个签
        if (!TextUtils.isEmpty(userInfoRes.getData().getSignature())) {
            mTvRemark.setText(userInfoRes.getData().getSignature());
        } else {
            mTvRemark.setText("暂无个性签名");
        }
        // Flag 1 comes only from the customer-service row. The chat identity is configured first
        // so the chat starts with the freshly fetched profile, and an error starting it is shown
        // as a long toast.
        if (flag == 1) {
            configV5KF(userInfoRes);
            try {
                if (null != getActivity()) {
                    V5ClientAgent.getInstance().startV5ChatActivity(getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showLong(e.toString());
            }

        }
        //电话
        if (!TextUtils.isEmpty(userInfoRes.getData().getTelephone())) {
            String telNumber = userInfoRes.getData().getTelephone();
            telNum = telNumber;
            mTvTel.setText(telNumber);
        }

    }

    @Override
    public void initListener() {
        mLlMyOrder.setOnClickListener(this);
        mRlFeedBack.setOnClickListener(this);
        mIvArr.setOnClickListener(this);
        mRlSetting.setOnClickListener(this);
        mRlHelp.setOnClickListener(this);
        mLlUserInfo.setOnClickListener(this);

        mCivAvatar.setOnClickListener(this);
        mRlContactTel.setOnClickListener(this);
        mRlAddress.setOnClickListener(this);
        mRlOrderList.setOnClickListener(this);
        mRlAgreement.setOnClickListener(this);
        mRlPrivacy.setOnClickListener(this);
        mRlCustomService.setOnClickListener(this);

        // Registers the profile-save callback here, so it is in place once the listeners are set
        // up.
        initInterface();
    }

    private void initInterface() {
        // The listener is handed to UserInfoActivity through a static setter; after a successful
        // save the header is reloaded, and a failed save changes nothing here.
        UserInfoActivity.setUserInfoListener(new UserInfoSaveListener() {
            @Override
            public void saveSuccess() {
                checkLoginStatus();
            }

            @Override
            public void saveFailed() {

            }
        });
    }

    @Override
    public void onClick(View v) {

        // Rows that lead to the same screen share one case. Agreement and privacy open the same
        // activity, and the avatar, user-info area and arrow all go to the profile or login
        // screen.
        switch (v.getId()) {
            case R.id.rl_agreement:
            case R.id.rl_privacy:
                startActivity(new Intent(getActivity(), UserAgreementActivity.class));
                break;
            case R.id.civ_avatar:
            case R.id.ll_mine_userinfo:
            case R.id.iv_mine_arr:
                if (null != getActivity()) {
                    if (CurrencyUtils.isLogin()) {
                        startActivity(new Intent(getActivity(), UserInfoActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
                break;
            case R.id.rl_contact_tel:
                // showContactPop must run before showAtLocation, because it creates both
                // popupWindowContact and the contentView used as the anchor.
                if (!TextUtils.isEmpty(mTvTel.getText().toString().trim())) {
                    showContactPop(telNum);
                    popupWindowContact.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.rl_address://地址管理
                if (null != getActivity()) {
                    if (CurrencyUtils.isLogin()) {
                        startActivity(new Intent(getActivity(), MyAddressActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }

                break;
            case R.id.rl_my_order_list://课程订单
                if (null != getActivity()) {
                    if (CurrencyUtils.isLogin()) {
                        startActivity(new Intent(getActivity(), OrderListActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
                break;
            case R.id.rl_custom_service://客服
                if (null != getActivity()) {
                    if (CurrencyUtils.isLogin()) {
                        // Instead of opening the chat directly, this fetches the profile again
                        // with flag 1, so the chat opens from fillData once the response arrives.
                        getUserInfo(1);
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }

                break;
            case R.id.ll_my_order://我的订单
                break;
            case R.id.rl_feedback://意见反馈
                if (null != getActivity()) {
                    if (CurrencyUtils.isLogin()) {
                        startActivity(new Intent(getActivity(), FeedBackActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
                break;
            case R.id.rl_setting://设置
                if (null != getActivity())
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.rl_help://帮助
                if (null != getActivity())
                    startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
        }
        // Runs after every click, whichever branch was taken, so a login started from any row
        // reloads the header with flag 0 once LoginActivity reports success.
        LoginActivity.setLoginResultListener(new LoginResultListener() {
            @Override
            public void loginSuccess() {
                getUserInfo(0);
            }

            @Override
            public void loginFailed() {

            }
        });
    }

    /**
     * 配置客服的信息
     *
     * @param userInfoRes
     */
    private void configV5KF(UserInfoRes userInfoRes) {
        try {
            if (null != getActivity()) {
                // Every field is filled from the profile just fetched, and any exception from the
                // chat configuration is caught and shown as a long toast instead of ending the
                // flow.
                V5ClientConfig mConfig = V5ClientConfig.getInstance(getActivity());
                if (null != mConfig) {
                    if (!TextUtils.isEmpty(userInfoRes.getData().getNickname()))
                        mConfig.setNickname(userInfoRes.getData().getNickname());//用户昵称
                    // The profile's sex is numbered from 0 and the chat expects numbering from 1,
                    // so a stored 0 becomes 1 and a stored 1 becomes 2; a missing value falls back
                    // to 1.
                    if (null != userInfoRes.getData().getSex())
                        mConfig.setGender(userInfoRes.getData().getSex() + 1);// 性别 我们数据库是从0开始
                    else
                        mConfig.setGender(1); //默认性别
                    // The avatar address is built the same way as in fillData: a path with "http"
                    // is used as is, otherwise it is prefixed with the media host.
                    if (!TextUtils.isEmpty(userInfoRes.getData().getImgPath())) { //头像
                        if (userInfoRes.getData().getImgPath().contains("http")) {
                            mConfig.setAvatar(userInfoRes.getData().getImgPath());
                        } else {
                            mConfig.setAvatar("https://st.media-host.example/startWk/" + userInfoRes.getData().getImgPath());
                        }
                    }
                    // The numeric student id, converted to a string, becomes the chat open id, and
                    // the VIP level is always sent as 0.
                    mConfig.setOpenId(String.valueOf(userInfoRes.getData().getStudentId()));// openid
                    mConfig.setVip(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLong(e.toString());
        }
    }

    /**
     * 咨询电话
     */
    private void showContactPop(final String contactTel) {
        // Inflated with no parent, so the popup takes the full width and wraps its height as set
        // in the constructor.
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_contact_tel, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowContact = popupWindow;
        popupWindow.setFocusable(true);
        // Giving the popup a background, together with focusable and outside-touchable, lets a tap
        // outside it or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypop_style);

        RelativeLayout rlCallUs = contentView.findViewById(R.id.rl_call_contact_tel);
        Button btnCancel = contentView.findViewById(R.id.btn_cancel_contact);
        TextView tvPhoneNum = contentView.findViewById(R.id.tv_phone_num);
        tvPhoneNum.setText(contactTel);
        //打电话
        rlCallUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is captured when the popup is built, and the dialler is called only
                // when it is non-empty.
                if (!TextUtils.isEmpty(contactTel)) {
                    CommonlyUtils.callPhoneManual(getActivity(), contactTel);
                }
            }
        });
        //取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through the field, which at this point refers to the popup built in
                // this same call.
                popupWindowContact.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }
}
