/*
 * Shows the order confirmation screen for one course and takes the user from choosing a
 * specification, delivery address, coupon and payment method through to launching a payment SDK.
 * Course name, image, class id and the specification list arrive as intent extras, while the
 * add-on course list is fetched from the server. Selecting a specification in MyAdapter sets the
 * price, specifId and resets hbId; the coupon dialog then recomputes the payable total, and
 * submitting sends that displayed total with addressId, specifId, payFlag and hbId. The reply is
 * parsed by the chosen payment type: the WeChat path ends through a WxPayEvent on EventBus, while
 * the Alipay path runs on a worker thread and reports back through mHandler and the static result
 * listener.
 */
package com.brivitia.onlineclasses.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.address.SelectAddressActivity;
import com.brivitia.onlineclasses.alipay.PayResult;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.alipay.AliPayRes;
import com.brivitia.onlineclasses.bean.course.CourseVideoDetailRes;
import com.brivitia.onlineclasses.bean.order.KcbhListRes;
import com.brivitia.onlineclasses.bean.wx.WxPayEvent;
import com.brivitia.onlineclasses.bean.wx.WxPayRes;
import com.brivitia.onlineclasses.dialog.CouponDialog;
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

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields below act as the order draft: each picker writes its part, and the submit branch of
 * onClick reads them all at once.
 */
public class PlaceOrderActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PlaceOrderActivity";
    /**
     * Sent to the server as the pay type and also used to pick which reply class the order
     * response is parsed into.
     */
    private static final String ALIPAY_TYPE = "0";//支付宝交易
    private static final String WXPAY_TYPE = "1";//微信交易

    private TextView mTvNoAddress;
    private LinearLayout mLlHasAddress;
    private TextView mTvName;
    private TextView mTvAddress;
    private LinearLayout mLlAddress;
    private RecyclerView mRecyclerView;
    private ImageView mIvWxPay;
    private ImageView mIvAlipay;
    private LinearLayout mLlWxpay;
    private LinearLayout mLlAlipay;
    private LinearLayout mLlVoucher;
    private ImageView mIvCover;
    private TextView mTvDdje;
    private TextView mTvYhq;
    private TextView mTvSjzf;
    private TextView mTvTotalPrice;
    private Button mBtnSubmit;
    private TextView mTvCourseName;
    private RecyclerView mRvKcbh;
    /**
     * Written only by MyAdapter.setSpecification, so it stays 0 when no specification list was
     * passed in.
     */
    private int specifId;
    private double specPrice;
    /**
     * Stays 0 until an address comes back from SelectAddressActivity; submit refuses to send while
     * it is 0 or less.
     */
    private int addressId;
    /**
     * Coupon id from the dialog, with 0 meaning no coupon; a new specification choice sets it back
     * to 0.
     */
    private int hbId;
    /**
     * Derived from hbId at submit time: 1 when a coupon id is set, otherwise 0.
     */
    private int hbFlag;
    private String payFlag;//支付方式标识
    private double selectDdje;//选中规格的订单金额
    /**
     * The what code that marks the Alipay result message handled by mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Static, so it outlives any one activity instance; it is set through setPayResultListener and
     * called only on the Alipay path.
     */
    public static ClickListenerInterface clickListenerInterfaces;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_place_order;
    }

    /**
     * onStart runs each time the screen becomes visible, so the isRegistered check stops a second
     * register call, which EventBus rejects with an exception.
     */
    @Override
    public void onStart() {
        super.onStart();
        //注册eventBus
        if (EventBus.getDefault().isRegistered(this) == false) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregistering here rather than in onStop keeps the subscriber live while another app is in
     * front, so a payment event can still arrive then.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Completion of the WeChat path: only a paySuccess value of "1" closes the screen; any other
     * value or a null event leaves it open for another try.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WxPayEvent event) {
        if (null != event) {
            if (null != event.getPaySuccess() && event.getPaySuccess().equals("1")) {
                finish();
            }
        }
    }

    /**
     * The views looked up here are read by initData and initListener, so they must be set before
     * either runs.
     */
    @Override
    public void initView() {
        mTvNoAddress = findViewById(R.id.tv_no_address);
        mLlHasAddress = findViewById(R.id.ll_has_address);
        mTvName = findViewById(R.id.tv_select_name);
        mTvAddress = findViewById(R.id.tv_select_address);
        mLlAddress = findViewById(R.id.ll_address);
        mRecyclerView = findViewById(R.id.recyclerView);
        mIvWxPay = findViewById(R.id.iv_wxpay);
        mIvAlipay = findViewById(R.id.iv_alipay);
        mLlWxpay = findViewById(R.id.ll_wx_pay);
        mLlAlipay = findViewById(R.id.ll_alipay);
        mLlVoucher = findViewById(R.id.ll_voucher);
        mIvCover = findViewById(R.id.iv_cover);
        mTvDdje = findViewById(R.id.tv_ddje);
        mTvYhq = findViewById(R.id.tv_yhq);
        mTvSjzf = findViewById(R.id.tv_sjzf);
        mTvTotalPrice = findViewById(R.id.tv_total_price);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mTvCourseName = findViewById(R.id.tv_course_name);
        mRvKcbh = findViewById(R.id.rv_kcbh);
    }

    /**
     * getKcbhData only starts an asynchronous request, while fillData fills the price fields at
     * once by selecting the first specification.
     */
    @Override
    public void initData() {
        configBaseToolBar("确认订单", this);
        getKcbhData();
        fillData();
    }


    /**
     * 获取附加课程
     */
    private void getKcbhData() {
        Api.getRetrofit().create(HttpService.class).getAdditionalCourse(CurrencyUtils.getToken(), getIntent().getIntExtra("CLASS_ID", 0)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                KcbhListRes kcbhListRes = HttpUtils.parseResponse(response, KcbhListRes.class);
                if (null != kcbhListRes) {
                    if (null != kcbhListRes.getData() && kcbhListRes.getData().size() > 0) {
                        mRvKcbh.setLayoutManager(new LinearLayoutManager(PlaceOrderActivity.this, LinearLayout.VERTICAL, false));
                        MyKcAdapter myKcAdapter = new MyKcAdapter(kcbhListRes.getData());
                        mRvKcbh.setAdapter(myKcAdapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }

        });
    }

    /**
     * 填充数据
     */
    private void fillData() {
        payFlag = WXPAY_TYPE;
        //课程名称
        String courseName = getIntent().getStringExtra("COURSE_NAME");
        if (!TextUtils.isEmpty(courseName)) {
            mTvCourseName.setText(getIntent().getStringExtra("COURSE_NAME"));
        } else {
            mTvCourseName.setText("");
        }
        //课程图片
        String courseImgPath = getIntent().getStringExtra("COURSE_IMG");
        if (!TextUtils.isEmpty(courseImgPath)) {
            mIvCover.setLayoutParams(UIUtil.getSmallPartWidthLayoutParams(this));
            GlideUtils.load(this, "https://img.example/startWk/" + getIntent().getStringExtra("COURSE_IMG"), mIvCover);
        }
        // The extra must be a serializable List of SpecificationBean; if it is absent or empty, no
        // specification is chosen and specifId stays 0.
        List<CourseVideoDetailRes.DataBean.SpecificationBean> specList = (List<CourseVideoDetailRes.DataBean.SpecificationBean>) getIntent().getSerializableExtra("SPEC_LIST");
        if (null != specList && specList.size() > 0) {
            MyAdapter myAdapter = new MyAdapter(PlaceOrderActivity.this, specList);
            // Selecting index 0 before the adapter is attached fills the amount fields, so the
            // total is never empty when specifications exist.
            myAdapter.setSpecification(0);
            // A grid with a span count of 1 lays the specification buttons out as a single
            // vertical column.
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(myAdapter);
        }
    }


    @Override
    public void initListener() {
        mBtnSubmit.setOnClickListener(this);
        mLlAddress.setOnClickListener(this);
        mLlVoucher.setOnClickListener(this);
        //切换支付方式
        mLlWxpay.setOnClickListener(this);
        mLlAlipay.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //微信支付
            case R.id.ll_wx_pay:
                payFlag = WXPAY_TYPE;
                mIvWxPay.setImageResource(R.drawable.select);
                mIvAlipay.setImageResource(R.drawable.un_select);
                break;
            //支付宝支付
            case R.id.ll_alipay:
                payFlag = ALIPAY_TYPE;
                mIvWxPay.setImageResource(R.drawable.un_select);
                mIvAlipay.setImageResource(R.drawable.select);
                break;
            //选择优惠券
            case R.id.ll_voucher:
                // The dialog is built for the same class id as the add-on request, falling back to
                // 0 when the extra is missing.
                final CouponDialog couponDialog = new CouponDialog(this, getIntent().getIntExtra("CLASS_ID", 0));
                Window window = couponDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.mypop_style);
                couponDialog.show();
                // The listener is attached after show; doConfirm both closes the dialog and
                // applies the coupon to the amounts.
                couponDialog.setClickListener(new CouponDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(int id, Double preferentialMoney) {
                        couponDialog.dismiss();
                        hbId = id;
                        // Concatenation uses Double's text form, so a 20 coupon shows as "20.0".
                        mTvYhq.setText(preferentialMoney + "");
                        if (selectDdje - preferentialMoney > 0) {
                            // Subtracted in decimal, so 269.9 - 20.0 gives 249.9 with no binary tail.
                            BigDecimal total = BigDecimal.valueOf(selectDdje).subtract(BigDecimal.valueOf(preferentialMoney));
                            mTvSjzf.setText("¥" + total);
                            // mTvTotalPrice is the text later sent as the order amount, so it must
                            // change in step with the displayed price.
                            mTvTotalPrice.setText(total + "");
                        } else { //支付 0
                            mTvSjzf.setText("¥ 0");
                            mTvTotalPrice.setText("0");
                        }
                    }

                    @Override
                    public void doCancel() {

                    }
                });
                break;
            case R.id.ll_address:
                //选择收货地址
                Intent intent = new Intent(PlaceOrderActivity.this, SelectAddressActivity.class);
                // Request code 0 is the only one onActivityResult accepts, and only together with
                // result code 1.
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_submit:
                //提交订单
                if (CurrencyUtils.isLogin()) {
                    if (addressId <= 0) {
                        ToastUtils.showShort("请选择收货地址");
                    } else {
                        //优惠券
                        if (hbId > 0) { //使用了优惠券
                            hbFlag = 1;
                        } else {
                            hbFlag = 0;
                        }
                        // The reply is read by the payment type the order was sent with.
                        final String orderPayFlag = payFlag;
                        // The amount is the trimmed displayed total, e.g. "249.9" after a coupon,
                        // so the server receives exactly what the user saw.
                        Api.getRetrofit().create(HttpService.class).buyCourse(CurrencyUtils.getToken(), mTvTotalPrice.getText().toString().trim(), addressId, specifId, payFlag, hbId, hbFlag).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // If parseResponse returns null for either type, nothing further
                                // happens and the screen stays as it is.
                                if (orderPayFlag.equals(WXPAY_TYPE)) { //微信支付
                                    WxPayRes wxPayRes = HttpUtils.parseResponse(response, WxPayRes.class);
                                    if (null != wxPayRes) {
                                        startWechatPay(wxPayRes);
                                    }
                                } else if (orderPayFlag.equals(ALIPAY_TYPE)) { //支付宝支付
                                    AliPayRes aliPayRes = HttpUtils.parseResponse(response, AliPayRes.class);
                                    if (null != aliPayRes) {
                                        startPay(aliPayRes);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // A network failure is only logged; the user gets no message and
                                // can press submit again.
                                t.printStackTrace();
                            }

                        });
                    }
                } else {
                    ToastUtils.showShort("请登录后进行操作");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Result code 1 marks a chosen address; any other result leaves the current address and
     * addressId untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1 && requestCode == 0) {
            if (null != data) {
                String name = data.getStringExtra("ADDRESS_NAME");
                String phone = data.getStringExtra("PHONE_ADDRESS");
                String province = data.getStringExtra("PROVINCE_ADDRESS");
                String city = data.getStringExtra("CITY_ADDRESS");
                String area = data.getStringExtra("AREA_ADDRESS");
                String street = data.getStringExtra("STREET_ADDRESS");
                // A missing ADDRESS_ID becomes 0, which keeps submit blocked even though the
                // address panel is now shown.
                addressId = data.getIntExtra("ADDRESS_ID", 0);
                mTvNoAddress.setVisibility(View.GONE);
                mLlHasAddress.setVisibility(View.VISIBLE);
                // When name or phone is empty the old text is kept, and the same holds for the
                // address line below.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)) {
                    mTvName.setText(name + "   " + phone);
                }
                if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(area) && !TextUtils.isEmpty(street)) {
                    // The parts are joined with no separator, e.g. province, city, area and street
                    // run together as one string.
                    mTvAddress.setText(province + city + area + street);
                }
            }
        }
    }

    /**
     * Every PayReq field except packageValue is copied from the server reply; the app id is
     * registered with the API before the request is sent. The result does not come back here but
     * through the WxPayEvent handled in onMessageEvent.
     */
    private void startWechatPay(WxPayRes wxPayRes) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, wxPayRes.getOrderString().getAppid());
        api.registerApp(wxPayRes.getOrderString().getAppid());
        PayReq request = new PayReq();
        request.appId = wxPayRes.getOrderString().getAppid();
        request.partnerId = wxPayRes.getOrderString().getPartnerid();
        request.prepayId = wxPayRes.getOrderString().getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = wxPayRes.getOrderString().getNoncestr();
        request.timeStamp = wxPayRes.getOrderString().getTimestamp();
        request.sign = wxPayRes.getOrderString().getSign();
        api.sendReq(request);
    }

    /**
     * payV2 waits until the Alipay cashier returns, so the call runs on a new thread and its
     * result map is handed to mHandler as a message with what SDK_PAY_FLAG, bringing it back to
     * the thread that owns the views.
     */
    private void startPay(final AliPayRes aliPayRes) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PlaceOrderActivity.this);
                // Returning here sends no message, so neither the listener nor finish is reached
                // and the screen stays open.
                if (TextUtils.isEmpty(aliPayRes.getOrderString())) {
                    ToastUtils.showShort("orderInfo参数为空");
                    return;
                }
                Map<String, String> result = alipay.payV2(aliPayRes.getOrderString(), true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread building the activity, the main
     * thread, so handleMessage may touch views and call finish.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The listener is told before finish, so it hears of success while this
                        // activity is still alive.
                        if (clickListenerInterfaces != null) {
                            clickListenerInterfaces.paySuccess();
                        }
                        ToastUtils.showShort("支付成功");
                        finish();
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
     * An inner class, so it writes the activity's price, specifId and coupon fields directly;
     * which item is chosen is kept in each bean's select flag.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private List<CourseVideoDetailRes.DataBean.SpecificationBean> specList;
        private Context context;

        public MyAdapter(Context context, List<CourseVideoDetailRes.DataBean.SpecificationBean> specList) {
            this.context = context;
            this.specList = specList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_ddxz, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            // Rebinding reads the bean's flag, so after setSpecification refreshes the list
            // exactly one button shows the focused style.
            if (specList.get(position).isSelect()) {
                holder.mBtnName.setBackground(context.getResources().getDrawable(R.drawable.bg_select_course_focus));
                holder.mBtnName.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.mBtnName.setBackground(context.getResources().getDrawable(R.drawable.bg_select_course));
                holder.mBtnName.setTextColor(context.getResources().getColor(R.color.course_type_default));
            }

            if (!TextUtils.isEmpty(specList.get(position).getSpecificationName())) {
                holder.mBtnName.setText(specList.get(position).getSpecificationName());
            } else {
                holder.mBtnName.setText("");
            }
            // The position captured at bind time stays valid because every selection refreshes the
            // whole list.
            holder.mBtnName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSpecification(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return specList.size();
        }

        /**
         * The one place that sets the order price and specification id. With a price of 269.9 it
         * shows "¥ 269.9" twice and puts "269.9" into mTvTotalPrice, the amount submit sends.
         */
        private void setSpecification(int position) {
            selectDdje = specList.get(position).getPrice();
            mTvDdje.setText("¥ " + specList.get(position).getPrice());
            mTvSjzf.setText("¥ " + specList.get(position).getPrice());
            mTvTotalPrice.setText(specList.get(position).getPrice() + "");
            specifId = specList.get(position).getSpecificationId();
            specPrice = specList.get(position).getPrice();
            // The total above is the full price, so a coupon chosen before is dropped and is
            // chosen again for this specification.
            hbId = 0;
            mTvYhq.setText("");
            specList.get(position).setSelect(true);
            // Clearing every other flag keeps the single-selection rule, even when the same item
            // is tapped again.
            for (int i = 0; i < specList.size(); i++) {
                if (position != i) {
                    specList.get(i).setSelect(false);
                }
            }
            // Posting defers the full refresh out of the click handler and out of the first call
            // from fillData, made before this adapter is set on the view.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            private final Button mBtnName;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                mBtnName = itemView.findViewById(R.id.btn_spec_name);
            }
        }
    }

    /**
     * 附加课程列表
     */
    class MyKcAdapter extends RecyclerView.Adapter<MyKcAdapter.MyKcViewHolder> {
        private List<KcbhListRes.DataBean> dataList;

        public MyKcAdapter(List<KcbhListRes.DataBean> data) {
            this.dataList = data;
        }

        @NonNull
        @Override
        public MyKcViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PlaceOrderActivity.this).inflate(R.layout.item_rv_kcbh, parent, false);
            return new MyKcViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyKcViewHolder holder, int position) {
            // The image path from each item is appended to a fixed base prefix before Glide loads
            // it.
            if (null != dataList) {
                holder.mIvPic.setLayoutParams(UIUtil.getKcbhWidthLayoutParams(PlaceOrderActivity.this));
                GlideUtils.load(PlaceOrderActivity.this, "https://img.example/startWk/" + dataList.get(position).getImgPath(), holder.mIvPic);
                holder.mTvName.setText(dataList.get(position).getCourseName());
            }
        }

        @Override
        public int getItemCount() {
            // Only ever built with a non-empty list, since getKcbhData checks the size before
            // creating the adapter.
            return dataList.size();
        }

        public class MyKcViewHolder extends RecyclerView.ViewHolder {

            private final ImageView mIvPic;
            private final TextView mTvName;

            public MyKcViewHolder(View view) {
                super(view);
                mIvPic = view.findViewById(R.id.iv_pic);
                mTvName = view.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * Callbacks for the Alipay outcome only; the WeChat path closes the screen without calling
     * them.
     */
    public interface ClickListenerInterface {
        void paySuccess();

        void payField();
    }

    /**
     * Holds one listener at a time in a static field, so each call replaces the last one and it
     * stays set across activity instances.
     */
    public static void setPayResultListener(ClickListenerInterface clickListenerInterface) {
        clickListenerInterfaces = clickListenerInterface;
    }
}
