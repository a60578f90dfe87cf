/*
 * Runs a course purchase dialog with three panels in one window: pay info, a saved address list,
 * and an add-address form, switched by payInfoStatus, selectAddressStatus and addAddressStatus.
 * fillData shows the course and its specifications. Choosing a specification fills specifId and
 * specPrice, and tapping an address row fills receiverId. The two pay buttons need all three plus
 * a stored token before they ask the server for an order. Alipay orders run through PayTask on a
 * worker thread and post the result back through mHandler to the optional listener, while WeChat
 * orders are handed to the WeChat SDK. onCreate must finish before any click, since it builds the
 * views, the picker and the listeners.
 */
package com.brivitia.onlineclasses.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.alipay.PayResult;
import com.brivitia.onlineclasses.bean.address.AddressListRes;
import com.brivitia.onlineclasses.bean.alipay.AliPayRes;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.brivitia.onlineclasses.bean.course.CourseVideoDetailRes;
import com.brivitia.onlineclasses.bean.wx.WxPayRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.ADKSystemUtils;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener, so every clickable view registered in initListener goes through
 * the single onClick switch.
 */
public class PayInfoDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private RecyclerView mRecyclerView;
    private LinearLayout mLlPayInfo;
    private Button mBtnAliPay;
    private Button mBtnWxPay;
    private ImageView mIvClose;
    private TextView mTvMessage;
    private LinearLayout mLlSelectAddress;
    private TextView mTvTitle;
    private TextView mTvCoursePrice;
    private RecyclerView mRvCourseType;
    private MyCourseTypeAdapter myCourseTypeAdapter;
    private final String courseName;
    private final String price;
    /**
     * The caller's list is used as given, and setSpecification writes each bean's select flag
     * directly on it, so the caller sees the last selection too.
     */
    private final List<CourseVideoDetailRes.DataBean.SpecificationBean> specificationList;
    /**
     * Stays 0 until setSpecification runs, and both pay buttons treat 0 as no specification
     * chosen.
     */
    private int specifId;
    /**
     * Price of the chosen specification, sent with the order request instead of the price text
     * passed to the constructor.
     */
    private double specPrice;
    private double price1;
    private final int classId;
    private static final String TAG = "PayInfoDialog";
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private Call<ResponseBody> call;
    private LinearLayout mLlNoData;
    private TextView mTvAddAddress;
    private EditText mEtUserName;
    private EditText mEtPhone;
    private TextView mTvAddress;
    private EditText mEtDetailAddress;
    private LinearLayout mLlAddAddress;
    /**
     * Must be initialised with a context in onCreate before the region row can open it.
     */
    CityPickerView mPicker=new CityPickerView();
    /**
     * Set together with cityName and districtName only by the picker callback, and checked again
     * by saveAddress before they go to the server.
     */
    private String provinceName;
    private String cityName;
    private String districtName;
    /**
     * Stays null until an address row is tapped, then keeps its value across panel switches so the
     * pay buttons can use it.
     */
    private Integer receiverId;
    private TextView mTvAddressName;
    private LinearLayout mLlAddress;
    /**
     * Optional; mHandler checks for null before calling it, so a listener set after show still
     * receives later results.
     */
    private ClickListenerInterface clickListenerInterface;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Every status other than the success code, including a missing status,
                        // goes to the failure branch. The toast is shown whether or not a listener
                        // is set.
                        if (clickListenerInterface!=null) {
                            clickListenerInterface.paySuccess();
                        }
                        ToastUtils.showShort("支付成功");
                    } else {
                        if (clickListenerInterface!=null) {
                            clickListenerInterface.payField();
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
     * Only stores the arguments. The views do not exist until onCreate runs, so nothing here can
     * touch the UI.
     */
    public PayInfoDialog(Context context, int classId, String courseName,String price,
                         List<CourseVideoDetailRes.DataBean.SpecificationBean> specificationList) {
        super(context, R.style.my_dialog_payinfo);
        this.context = context;
        this.courseName = courseName;
        this.price = price;
        this.classId = classId;
        this.specificationList = specificationList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker is initialised first, initView must come before initData because fillData
        // writes into the views it finds, and listeners are attached last, once every view
        // reference is set.
        mPicker.init(context);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // Sets the window type before the content is inflated and attached.
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_payinfo, null);
        setContentView(view);

        mLlPayInfo = view.findViewById(R.id.ll_payinfo);
        mTvMessage =  view.findViewById(R.id.tv_message_dialog);
        mIvClose = view.findViewById(R.id.iv_close_dialog);

        mTvCoursePrice =  view.findViewById(R.id.tv_course_price_payinfo);
        mTvTitle = view.findViewById(R.id.tv_title_payinfo);

        mLlSelectAddress = view.findViewById(R.id.ll_select_address_payinfo);
        mTvAddressName =  view.findViewById(R.id.tv_address_name);
        mRecyclerView = view.findViewById(R.id.rv_address_list_payinfo);
        mBtnAliPay = view.findViewById(R.id.btn_alipay);
        mBtnWxPay =  view.findViewById(R.id.btn_wxpay);
        mLlNoData = view.findViewById(R.id.ll_no_data_dialog);
        mTvAddAddress = view.findViewById(R.id.tv_add_address);
        mLlAddAddress = view.findViewById(R.id.ll_add_address_dialog);
        // These use the dialog's own lookup, which works only because setContentView has just
        // attached the inflated view.
        mEtUserName = findViewById(R.id.et_username_add_address);
        mEtPhone =  findViewById(R.id.et_phone_add_address);
        mEtDetailAddress = findViewById(R.id.et_street_add_address);
        mLlAddress = findViewById(R.id.ll_add_address);
        mTvAddress = findViewById(R.id.tv_address);
        mRvCourseType = findViewById(R.id.rv_course_type);
    }

    private void initData() {
        fillData();

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A factor of 1.0 makes the dialog exactly as wide as the display, so a 1080-pixel-wide
        // screen gives lp.width = 1080.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 1.0);
        window.setAttributes(lp);
    }

    /**
     * Reads the token from the "SP_ONLINE_CLASS" preferences. If the token is empty it shows a
     * login toast and leaves the list untouched. A reply that parses to null is ignored, and a
     * network failure is only printed, so the panel keeps whatever it showed before.
     */
    private void getDataFromServer() {
        SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
        String mToken = spUtils.getString("SP_TOKEN");
        if (TextUtils.isEmpty(mToken)) {
            ToastUtils.showShort("请登录后进行操作");
            return;
        }
        HttpService httpService = Api.getRetrofit().create(HttpService.class);
        httpService.getAddressList(mToken).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AddressListRes addressListRes = HttpUtils.parseResponse(response, AddressListRes.class);
                if (addressListRes!=null) {
                    fillAddressData(addressListRes);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void fillAddressData(AddressListRes addressListRes) {
        // A null or empty row list shows the no-data view, and the RecyclerView keeps its previous
        // adapter.
        if (addressListRes.getData().getRows()==null||addressListRes.getData().getRows().size()<=0) {
            mLlNoData.setVisibility(View.VISIBLE);
        } else {
            mLlNoData.setVisibility(View.GONE);
            //设置布局管理器
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            //设置适配器
            mRecyclerView.setAdapter(new MyAdapter(context, addressListRes.getData().getRows()));
        }
    }

    /**
     * Binds the address rows. A tap on a row picks that receiver for the order.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private final Context context;
        private final List<AddressListRes.DataBean.RowsBean> addressList;

        /**
         * Keeps the row list by reference; getItemCount and every click read from it directly.
         */
        public MyAdapter(Context context,List<AddressListRes.DataBean.RowsBean> addressList) {
            this.context = context;
            this.addressList = addressList;
        }


        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, which the RecyclerView requires so it
            // can add the view itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_address_dialog, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

            if (!TextUtils.isEmpty(addressList.get(position).getReceiverName())) {
                holder.mTvName.setText(addressList.get(position).getReceiverName());
            }
            if (!TextUtils.isEmpty(addressList.get(position).getPhoneNum())) {
                holder.mTvPhone.setText(addressList.get(position).getPhoneNum());
            }
            if (!TextUtils.isEmpty(addressList.get(position).getReceiverAddress())) {
                holder.mTvAddress.setText(addressList.get(position).getReceiverAddress());
            }
            holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time picks the row. The receiver id is stored
                    // first, then the pay panel is restored and the address line is filled.
                    receiverId  = addressList.get(position).getReceiverId();
                    payInfoStatus();
                    // Joins the four parts with no separator, so parts "A", "B", "C" and "D" show
                    // as "ABCD".
                    mTvAddressName.setText(addressList.get(position).getReceiverProvince()+addressList.get(position).getReceiverCity()
                            +addressList.get(position).getReceiverDistrict()+addressList.get(position).getReceiverAddress());
                }
            });

        }

        @Override
        public int getItemCount() {
            return addressList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder{
            private final LinearLayout mLlRoot;
            private final TextView mTvName;
            private final TextView mTvPhone;
            private final TextView mTvAddress;

            public MyViewHolder(View itemView) {
                super(itemView);
                mLlRoot = itemView.findViewById(R.id.ll_address);
                mTvName = itemView.findViewById(R.id.tv_name_address);
                mTvPhone = itemView.findViewById(R.id.tv_phone_address);
                mTvAddress = itemView.findViewById(R.id.tv_address);
            }
        }
    }

    /**
     * The title and price are set only when non-empty, so otherwise the layout's own text stays.
     * With no specifications, specifId stays 0 and both pay buttons refuse to proceed.
     */
    private void  fillData() {
        if (!TextUtils.isEmpty(courseName)) {
            mTvTitle.setText(courseName);
        }
        if (!TextUtils.isEmpty(price)) {
            mTvCoursePrice.setText("¥ "+price);
        }


        if (specificationList!=null&&specificationList.size()>0) {
            // Span count 1 gives a single-column grid, one specification per row.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 1, RecyclerView.VERTICAL, false);
            //设置布局管理器
            mRvCourseType.setLayoutManager(layoutManager);
            myCourseTypeAdapter = new MyCourseTypeAdapter(context);
            mRvCourseType.setAdapter(myCourseTypeAdapter);

            // Must come after the adapter is set, because setSpecification calls
            // notifyDataSetChanged on myCourseTypeAdapter. Selecting index 0 here also replaces
            // the price text with the first specification's price.
            setSpecification(0);
        }
    }

    /**
     * Draws one button per specification, reading the outer specificationList directly rather than
     * a copy.
     */
    class MyCourseTypeAdapter extends RecyclerView.Adapter<MyCourseTypeAdapter.MyCourseTypeViewHolder> {
        private final Context context;

        public MyCourseTypeAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public MyCourseTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_course_type, parent, false);
            return new MyCourseTypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyCourseTypeViewHolder holder, int position) {
            // The select flag alone decides the focused or default style. setSpecification keeps
            // exactly one flag true, so one button is highlighted.
            if (specificationList.get(position).isSelect()) {
                holder.mBtnCourseType.setBackground(context.getResources().getDrawable(R.drawable.bg_select_course_focus));
                holder.mBtnCourseType.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.mBtnCourseType.setBackground(context.getResources().getDrawable(R.drawable.bg_select_course));
                holder.mBtnCourseType.setTextColor(context.getResources().getColor(R.color.course_type_default));
            }
            if (!TextUtils.isEmpty(specificationList.get(position).getSpecificationName())) {
                holder.mBtnCourseType.setText(specificationList.get(position).getSpecificationName());
            }
            holder.mBtnCourseType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap re-runs setSpecification, which refreshes the whole list so the
                    // previously selected button loses its highlight.
                    setSpecification(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return specificationList.size();
        }

        public class MyCourseTypeViewHolder extends RecyclerView.ViewHolder{
            private final Button mBtnCourseType;

            public MyCourseTypeViewHolder(View itemView) {
                super(itemView);
                mBtnCourseType = itemView.findViewById(R.id.btn_course_type);
            }
        }
    }

    private void initListener() {
        mBtnAliPay.setOnClickListener(this);
        mBtnWxPay.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mLlSelectAddress.setOnClickListener(this);
        mTvAddAddress.setOnClickListener(this);
        // mLlAddress is the region row of the add-address form; tapping it opens the city picker.
        mLlAddress.setOnClickListener(this);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        // Each case matches one view registered in initListener; an id not listed falls through
        // and does nothing.
        switch (v.getId()) {
            // The guards run in order: login token, then a receiver id that is neither null nor 0,
            // then specifId not 0. The first failure shows its toast and stops before any request.
            case R.id.btn_wxpay:
                SPUtils spUtil = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
                String mToken1 = spUtil.getString("SP_TOKEN");
                if (TextUtils.isEmpty(mToken1)) {
                    ToastUtils.showShort("请登录后进行操作");
                    return;
                }
                if (receiverId==null||receiverId==0) {
                    ToastUtils.showShort("请选择收货地址");
                    return;
                }
                if (specifId==0) {
                    ToastUtils.showShort("请选择课程规格继续购买");
                    return;
                }

                HttpService httpService1 = Api.getRetrofit().create(HttpService.class);
                // Uses the same endpoint as the Alipay branch, but passes 1 where that branch
                // passes 0. The reply is parsed as WxPayRes, and only a non-null result reaches
                // startWechatPay.
                httpService1.getAliPayInfo(1, mToken1, classId,specPrice,specifId,receiverId).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        WxPayRes wxPayRes = HttpUtils.parseResponse(response, WxPayRes.class);
                        if (wxPayRes!=null) {
                            startWechatPay(wxPayRes);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
                break;
            case R.id.ll_add_address:
                //隐藏键盘
                ADKSystemUtils.hideKeyboard(((Activity) context));
                // Presets the picker's starting province before it is shown.
                CityConfig cityConfig = new CityConfig.Builder().province("北京市").build();
                mPicker.setConfig(cityConfig);
                mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                    @Override
                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                        // Only a selection with all three names non-empty updates the stored names
                        // and the address text, so an incomplete choice keeps the previous one.
                        if (!TextUtils.isEmpty(province.getName()) && !TextUtils.isEmpty(city.getName()) && !TextUtils.isEmpty(district.getName())) {
                            provinceName = province.getName();
                            cityName = city.getName();
                            districtName = district.getName();

                            mTvAddress.setText(province.getName() + city.getName() + district.getName());
                        }
                    }

                    @Override
                    public void onCancel() {
                        com.lljjcoder.style.citylist.Toast.ToastUtils.showLongToast(context, "已取消");
                    }
                });
                mPicker.showCityPicker();
                break;
            case R.id.tv_add_address:
                // The same TextView acts as two buttons. Its label, set by addAddressStatus or
                // selectAddressStatus, decides whether a tap opens the form or saves it.
                if ("新增收货地址".equals(mTvAddAddress.getText().toString().trim())) {
                    addAddressStatus();
                } else if ("保存".equals(mTvAddAddress.getText().toString().trim())) {
                    saveAddress();
                }

                break;
            case R.id.ll_select_address_payinfo:
                selectAddressStatus();
                break;
            case R.id.iv_close_dialog:
                // Steps back one level based on which panel is visible. Pay info dismisses, the
                // address list returns to pay info, and the add form returns to the list. Pay info
                // is checked first, so a dismiss never happens from a deeper panel.
                if (mLlPayInfo.getVisibility()==View.VISIBLE) {
                    dismiss();
                } else if (mRecyclerView.getVisibility()==View.VISIBLE) {
                    payInfoStatus();
                } else if (mLlAddAddress.getVisibility()==View.VISIBLE) {
                    selectAddressStatus();
                }

                break;
            case R.id.btn_alipay:
                // Runs the same three guards in the same order as the WeChat branch.
                SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
                String mToken = spUtils.getString("SP_TOKEN");
                if (TextUtils.isEmpty(mToken)) {
                    ToastUtils.showShort("请登录后进行操作");
                    return;
                }
                if (receiverId==null||receiverId==0) {
                    ToastUtils.showShort("请选择收货地址");
                    return;
                }
                if (specifId==0) {
                    ToastUtils.showShort("请选择课程规格继续购买");
                    return;
                }

                //购买流程
                HttpService httpService = Api.getRetrofit().create(HttpService.class);
                // Passes 0 as the first argument, and the reply is parsed as AliPayRes. Only a
                // non-null result starts the Alipay flow.
                httpService.getAliPayInfo(0, mToken, classId,specPrice,specifId,receiverId).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        AliPayRes aliPayRes = HttpUtils.parseResponse(response, AliPayRes.class);
                        if (aliPayRes!=null) {
                            startPay(aliPayRes);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
                break;
        }
    }

    /**
     * Builds the payment request from the server's order fields plus a fixed package value, then
     * hands it to the WeChat app. The outcome is not reported back through mHandler or the
     * listener here.
     */
    private void startWechatPay(WxPayRes wxPayRes) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wxPayRes.getOrderString().getAppid());
        // 将该app注册到微信
        wxapi.registerApp(wxPayRes.getOrderString().getAppid());

        PayReq request = new PayReq();
        request.appId = wxPayRes.getOrderString().getAppid();
        request.partnerId = wxPayRes.getOrderString().getPartnerid();
        request.prepayId= wxPayRes.getOrderString().getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr= wxPayRes.getOrderString().getNoncestr();
        request.timeStamp= wxPayRes.getOrderString().getTimestamp();
        request.sign= wxPayRes.getOrderString().getSign();
        wxapi.sendReq(request);
    }

    /**
     * payV2 blocks until the payment flow ends, so it runs on a new thread, and its result map
     * goes back to mHandler as an SDK_PAY_FLAG message.
     */
    private void startPay(AliPayRes aliPayRes) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The cast needs the dialog's context to be an Activity, the same as in the region
                // picker branch.
                PayTask alipay = new PayTask((Activity) context);
                // An empty order string returns before payV2, so no message is sent and the
                // listener is never called for this attempt.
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
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 新增地址
     */
    private void addAddressStatus() {
        // Shows the back arrow, hides the pay, list and no-data views, and relabels the action
        // text to the save label so the next tap on it runs saveAddress.
        mIvClose.setImageResource(R.drawable.arr_back);
        mTvMessage.setText("新增收货地址");
        mLlNoData.setVisibility(View.GONE);
        mLlPayInfo.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mTvAddAddress.setText("保存");
        mTvAddAddress.setVisibility(View.VISIBLE);
        mLlAddAddress.setVisibility(View.VISIBLE);

    }

    /**
     * 选择地址
     */
    private void selectAddressStatus() {
        // Hides the pay panel and shows the list, relabels the action text to the new-address
        // label, and refetches the list every time. The no-data view is updated only once
        // fillAddressData gets a reply.
        mIvClose.setImageResource(R.drawable.arr_back);
        mTvMessage.setText("选择地址");
        mLlPayInfo.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mTvAddAddress.setText("新增收货地址");
        mTvAddAddress.setVisibility(View.VISIBLE);
        mLlAddAddress.setVisibility(View.GONE);
        getDataFromServer();
    }

    /**
     * 课程购买
     */
    private void payInfoStatus() {
        // Restores the close icon, so the next tap on it dismisses the dialog instead of stepping
        // back.
        mIvClose.setImageResource(R.drawable.close);
        mTvMessage.setText("课程购买");
        mLlPayInfo.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mLlNoData.setVisibility(View.GONE);
        mTvAddAddress.setVisibility(View.GONE);
        mLlAddAddress.setVisibility(View.GONE);
    }

    /**
     * Callbacks for the Alipay result delivered through mHandler: payField for any non-success
     * status and paySuccess for the success status.
     */
    public interface ClickListenerInterface {

        void payField();

        void paySuccess();
    }

    /**
     * Replaces any earlier listener. Passing null turns off the callbacks, while the toasts still
     * appear.
     */
    public void setPayResultListener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * 保存收货地址
     */
    private void saveAddress() {
        // Takes the token from CurrencyUtils, unlike the pay buttons, which read preferences
        // directly. Checks run in order, and the first empty value shows its toast and stops.
        String token = CurrencyUtils.getToken();
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showShort("请登录后进行操作");
            return;
        }
        if (TextUtils.isEmpty(mEtUserName.getText().toString().trim())) {
            ToastUtils.showShort("请输入收货人姓名");
            return;
        }
        if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
            ToastUtils.showShort("请输入收货人电话号码");
            return;
        }
        // The shown region text and the three stored names are both set only by the picker
        // callback, so these checks pass or fail together unless the text is changed elsewhere.
        if (TextUtils.isEmpty(mTvAddress.getText().toString().trim())) {
            ToastUtils.showShort("请选择收货地址");
            return;
        }
        if (TextUtils.isEmpty(provinceName)) {
            ToastUtils.showShort("请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(cityName)) {
            ToastUtils.showShort("请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(districtName)) {
            ToastUtils.showShort("请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(mEtDetailAddress.getText().toString().trim())) {
            ToastUtils.showShort("请输入详细地址");
            return;
        }

        // The token travels inside the same map as the trimmed form fields rather than as a
        // separate argument.
        Map<String, Object> map = new HashMap<>();
        map.put("XNideUserToken", token);
        map.put("receiverName", mEtUserName.getText().toString().trim());
        map.put("receiverMobile", mEtPhone.getText().toString().trim());
        map.put("receiverProvince", provinceName);
        map.put("receiverCity", cityName);
        map.put("receiverDistrict", districtName);
        map.put("receiverAddress", mEtDetailAddress.getText().toString().trim());

        HttpService httpService = Api.getRetrofit().create(HttpService.class);
        httpService.addNewAddress(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                BaseRes res = HttpUtils.parseResponse(response, BaseRes.class);
                // On a parsed reply it returns to the address list, which refetches, so the new
                // address appears there. A null parse leaves the form open with its input intact.
                if (res!=null) {
                    ToastUtils.showShort("保存成功");
                    //保存成功,跳转至选择地址页面
                    selectAddressStatus();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Shows the price in the form the bean returns, stores the specification id and price for the
     * pay requests, and marks only this index selected. With three specifications and position 2,
     * index 2 is set true and the loop clears indices 0 and 1.
     */
    private void setSpecification(int position) {
        mTvCoursePrice.setText("¥ "+specificationList.get(position).getPrice());

        specifId = specificationList.get(position).getSpecificationId();
        specPrice = specificationList.get(position).getPrice();

        specificationList.get(position).setSelect(true);
        for (int i = 0; i < specificationList.size(); i++) {
            if (position!=i) {
                specificationList.get(i).setSelect(false);
            }
        }
        // myCourseTypeAdapter must already exist, so this is only reached from fillData after the
        // adapter is set, or from that adapter's own clicks.
        myCourseTypeAdapter.notifyDataSetChanged();
    }
}
