/*
 * Runs the checkout screen for buying one paper. The paper's name, cover, price and id come from
 * the launching Intent, and the user picks a delivery address through SelectAddressActivity and
 * chooses WeChat or Alipay. On submit it posts an order, parses the reply according to the chosen
 * payment type, and hands it to the matching payment SDK. Alipay runs on a worker thread and posts
 * its result back through mHandler, which notifies the static listener and closes the screen on
 * success. WeChat's outcome arrives later as a WxPayEvent over EventBus, so registration spans
 * from onStart to onDestroy.
 */
package com.brivitia.onlineclasses.activity.course;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.address.SelectAddressActivity;
import com.brivitia.onlineclasses.alipay.PayResult;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.alipay.AliPayRes;
import com.brivitia.onlineclasses.bean.wx.WxPayEvent;
import com.brivitia.onlineclasses.bean.wx.WxPayRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.GlideUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.UIUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 试卷下单
 */
public class PaperOrderActivity extends BaseActivity implements View.OnClickListener {


    /**
     * sdk支付结果标识
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * sdk认证结果标识
     */
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * 使用的是支付宝支付
     */
    private static final String ALIPAY_TYPE = "0";

    /**
     * 使用微信支付
     */
    private static final String WXPAY_TYPE = "1";

    /**
     * Static, so one listener is shared by every instance and stays set until setPayResultListener
     * replaces it. Only the Alipay path in mHandler calls it; the WeChat path never does.
     */
    public static ClickListenerInterface clickListenerInterfaces;

    private static final String TAG = "PaperOrderActivity";

    /**
     * 未选择地址时显示的提示
     */
    private TextView mTvNoAddress;

    /**
     * 地址+订单的父布局
     */
    private LinearLayout mLlHasAddress;

    /**
     * 收件人的名称
     */
    private TextView mTvName;
    /**
     * 收件人的地址
     */
    private TextView mTvAddress;
    /**
     * 选择收件人的布局
     */
    private LinearLayout mLlAddress;

    /**
     * 微信支付标号
     */
    private ImageView mIvWxPay;
    /**
     * 支付宝支付标号
     */
    private ImageView mIvAlipay;
    /**
     * 微信支付布局
     */
    private LinearLayout mLlWxpay;
    /**
     * 支付宝支付布局
     */
    private LinearLayout mLlAlipay;

    /**
     * 试卷的封面
     */
    private ImageView mIvCover;
    /**
     * 试卷的售价
     */
    private TextView mTvSjzf;
    /**
     * 支付金额
     */
    private TextView mTvTotalPrice;
    /**
     * 支付按钮
     */
    private Button mBtnBuy;

    /**
     * 试卷的名称
     */
    private TextView mTvSjmc;

    /**
     * 支付的方式 0支付宝 1微信
     */
    private String payFlag;

    /**
     * 收件地址的ID
     */
    private int addressId;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_paper_order;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible again, and EventBus throws if the same
        // subscriber registers twice, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering only here keeps the subscriber live while the activity is stopped, so a
        // WxPayEvent posted while the payment app is in front still reaches it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * sdk支付结果监听
     */
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread, so this runs on the UI thread even though the message comes from the pay thread.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by payV2 in startPay; the cast is unchecked.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // For example, status "9000" calls paySuccess, shows a toast and finishes. Any
                    // other status, such as a cancel, calls payField and leaves the screen open so
                    // the user can submit again.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (clickListenerInterfaces != null) {
                            clickListenerInterfaces.paySuccess();
                        }
                        ToastUtils.showShort("支付成功");
                        PaperOrderActivity.this.finish();
                    } else {
                        if (clickListenerInterfaces != null) {
                            clickListenerInterfaces.payField();
                        }
                        ToastUtils.showShort("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Only the value "1" closes the screen; a null event, a null value or anything else leaves it
     * open, and no listener is told.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WxPayEvent event) {
        if (event != null && event.getPaySuccess() != null) {
            if (event.getPaySuccess().equals("1")) {
                this.finish();
            }
        }
    }

    @Override
    public void initView() {

        // The view fields stay null until this runs, and fillData, initListener and onClick all
        // dereference them.
        this.mTvNoAddress = findViewById(R.id.tv_no_address);
        this.mLlHasAddress = findViewById(R.id.ll_has_address);
        this.mTvName = findViewById(R.id.tv_select_name);
        this.mTvAddress = findViewById(R.id.tv_select_address);
        this.mLlAddress = findViewById(R.id.ll_address);
        this.mIvWxPay = findViewById(R.id.iv_wxpay);
        this.mIvAlipay = findViewById(R.id.iv_alipay);
        this.mLlWxpay = findViewById(R.id.ll_wx_pay);
        this.mLlAlipay = findViewById(R.id.ll_alipay);
        this.mIvCover = findViewById(R.id.iv_cover);
        this.mTvSjzf = findViewById(R.id.tv_sjzf);
        this.mTvTotalPrice = findViewById(R.id.tv_total_price);
        this.mBtnBuy = findViewById(R.id.btn_submit);
        this.mTvSjmc = findViewById(R.id.tv_sjmc);
    }

    @Override
    public void initData() {
        configBaseToolBar("试卷购买", this);

        fillData();
    }

    private void fillData() {
        // The default is WXPAY_TYPE, so pressing buy without tapping either option pays with
        // WeChat.
        payFlag = "1";
        // Each extra is optional; a missing name or cover leaves the layout's own content in
        // place.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("PAPER_NAME"))) {
            this.mTvSjmc.setText(getIntent().getStringExtra("PAPER_NAME"));
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("PAPER_COVER"))) {
            this.mIvCover.setLayoutParams(UIUtil.getSmallPartWidthLayoutParams(this));
            GlideUtils.load(this, "https://static.example/files/" + getIntent().getStringExtra("PAPER_COVER"), this.mIvCover);
        }

        // A missing price becomes 0. A double always prints with a decimal, so 12 shows as "¥12.0"
        // and 12.5 as "¥12.5".
        double money = getIntent().getDoubleExtra("PAPER_MONEY", 0d);

        this.mTvSjzf.setText("¥" + money);
        // The total equals the single paper's price; only the spacing after the sign differs.
        this.mTvTotalPrice.setText("¥ " + money);

    }

    @Override
    public void initListener() {
        this.mLlAddress.setOnClickListener(this);
        this.mLlWxpay.setOnClickListener(this);
        this.mLlAlipay.setOnClickListener(this);
        this.mBtnBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address:
                // Request code 0 is the one onActivityResult checks for.
                startActivityForResult(new Intent(PaperOrderActivity.this, SelectAddressActivity.class), 0);
                break;
            case R.id.ll_wx_pay:
                // Each option flips both icons so exactly one shows as selected; payFlag is what
                // the order actually uses.
                payFlag = WXPAY_TYPE;
                this.mIvWxPay.setImageResource(R.drawable.select);
                this.mIvAlipay.setImageResource(R.drawable.un_select);
                break;
            case R.id.ll_alipay:
                payFlag = ALIPAY_TYPE;
                this.mIvWxPay.setImageResource(R.drawable.un_select);
                this.mIvAlipay.setImageResource(R.drawable.select);
                break;
            case R.id.btn_submit:
                // Login is checked first, then the address. addressId stays 0 until a valid
                // address comes back, which blocks the order.
                if (CurrencyUtils.isLogin()) {
                    if (this.addressId <= 0) {
                        ToastUtils.showShort("请选择收货地址");
                        return;
                    }
                    final String orderPayFlag = payFlag;
                    // The price is sent as the string form of the same extra, e.g. "12.5", and a
                    // missing PAPER_ID is sent as 0. Retrofit on Android delivers both callbacks
                    // on the main thread.
                    Api.getRetrofit()
                            .create(HttpService.class)
                            .buyPaper(CurrencyUtils.getToken(), payFlag, String.valueOf(getIntent().getDoubleExtra("PAPER_MONEY",0d)), getIntent().getIntExtra("PAPER_ID", 0), this.addressId)
                            .enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    // Parsing follows the payment type the request carried, even
                                    // when the user picks the other one before the reply arrives.
                                    // Any value other than the two types parses nothing.
                                    if (orderPayFlag.equals(WXPAY_TYPE)) {
                                        // A null parse result skips launching any payment, so
                                        // nothing visible happens.
                                        WxPayRes wxPayRes = HttpUtils.parseResponse(response, WxPayRes.class);
                                        if (wxPayRes != null)
                                            startWechatPay(wxPayRes);
                                    } else if (orderPayFlag.equals(ALIPAY_TYPE)) {
                                        AliPayRes aliPayRes = HttpUtils.parseResponse(response, AliPayRes.class);
                                        if (aliPayRes != null)
                                            startPay(aliPayRes);
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    // Network failure is only logged; the user sees no message and
                                    // can press buy again.
                                    t.printStackTrace();
                                }
                            });

                } else {
                    ToastUtils.showShort("请登录后进行操作");
                }
                break;
        }
    }

    /**
     * 支付宝支付
     */
    private void startPay(final AliPayRes aliPayRes) {
        // payV2 blocks until the user leaves the Alipay flow, so it cannot run on the UI thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PaperOrderActivity.this);
                // Returning here posts no message, so neither listener method is called and the
                // screen stays open.
                if (TextUtils.isEmpty(aliPayRes.getOrderString())) {
                    ToastUtils.showShort("orderInfo参数为空");
                    return;
                }
                Map<String, String> result = alipay.payV2(aliPayRes.getOrderString(), true);
                Log.i("msp", result.toString());

                // The result goes back through mHandler so that the toast, the listener and finish
                // run on the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                PaperOrderActivity.this.mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * A caller must set this before the payment completes for paySuccess or payField to be
     * delivered.
     */
    public static void setPayResultListener(ClickListenerInterface clickListenerInterface) {
        clickListenerInterfaces = clickListenerInterface;
    }

    public interface ClickListenerInterface {
        /**
         * 支付成功
         */
        void paySuccess();

        /**
         * 支付失败
         */
        void payField();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is accepted. Activity.RESULT_OK is -1, so the address screen must
        // return 1 exactly, or the selection is ignored.
        if (resultCode == 1 && requestCode == 0) {
            if (data != null) {
                String name = data.getStringExtra("ADDRESS_NAME");
                String phone = data.getStringExtra("PHONE_ADDRESS");
                String province = data.getStringExtra("PROVINCE_ADDRESS");
                String city = data.getStringExtra("CITY_ADDRESS");
                String area = data.getStringExtra("AREA_ADDRESS");
                String street = data.getStringExtra("STREET_ADDRESS");
                // A missing id becomes 0, which keeps the buy button rejecting the order even
                // though the address block is shown.
                this.addressId = data.getIntExtra("ADDRESS_ID", 0);
                // The address block is shown even if some text fields are missing; in that case
                // the name or address line keeps its earlier text.
                this.mTvNoAddress.setVisibility(View.GONE);
                this.mLlHasAddress.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)) {
                    // Name and phone are joined by three spaces, e.g. "Li   138...". Both must be
                    // non-empty, or the line is left unchanged.
                    this.mTvName.setText(name + "   " + phone);
                }
                if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(area) && !TextUtils.isEmpty(street)) {
                    // The four parts are joined with no separator and only when all four are
                    // present.
                    this.mTvAddress.setText(province + city + area + street);
                }
            }
        }
    }

    /**
     * 拉起微信支付
     */
    private void startWechatPay(WxPayRes wxPayRes) {
        // The app id comes from the server reply. The API is created and registered with it before
        // the request is sent.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, wxPayRes.getOrderString().getAppid());
        msgApi.registerApp(wxPayRes.getOrderString().getAppid());
        PayReq request = new PayReq();
        //应用ID
        request.appId = wxPayRes.getOrderString().getAppid();
        //商户号
        request.partnerId = wxPayRes.getOrderString().getPartnerid();
        //微信统一下单时获取到的
        request.prepayId = wxPayRes.getOrderString().getPrepayid();
        // Fixed value for the package field; unlike the other fields, it is not taken from the
        // server reply.
        request.packageValue = "Sign=WXPay";
        //随机数
        request.nonceStr = wxPayRes.getOrderString().getNoncestr();
        // These fields are copied verbatim from the server reply because the server-side sign
        // covers them; changing any one would make WeChat reject the request.
        request.timeStamp = wxPayRes.getOrderString().getTimestamp();
        //签名
        request.sign = wxPayRes.getOrderString().getSign();
        //发起请求
        msgApi.sendReq(request);

    }
}
