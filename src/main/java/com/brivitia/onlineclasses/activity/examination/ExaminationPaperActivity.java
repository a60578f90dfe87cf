/*
 * Shows the papers of one examination, chosen by the EXAMINATION_ID intent extra, and lets the
 * user start a paper, buy the set, collect it, share it or open a customer-service chat. After a
 * login check, initData fetches the paper list. fillData then loads the cover and either marks the
 * set free (price 0) or asks the server whether it was bought; only after that is the list adapter
 * installed. The outcome is held in two places: onClick reads the buy button's label, and each row
 * click reads isFree. A successful payment, reported by a WxPayEvent on the EventBus or by the
 * listener handed to PaperOrderActivity, reruns initData so the list and button are rebuilt.
 */
package com.brivitia.onlineclasses.activity.examination;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.course.PaperOrderActivity;
import com.brivitia.onlineclasses.activity.topic.StartTopicActivity;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.brivitia.onlineclasses.bean.paper.NewPaperListRes;
import com.brivitia.onlineclasses.bean.paper.PaperIsBuyRes;
import com.brivitia.onlineclasses.bean.userinfo.UserInfoRes;
import com.brivitia.onlineclasses.bean.wx.WxPayEvent;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.GlideUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.utils.PopUtilsWeChatShare;
import com.brivitia.onlineclasses.utils.ShareUtils;
import com.brivitia.onlineclasses.utils.UIUtil;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the buy button, the share arrow, the collection area and the
 * customer-service area; onClick dispatches on the clicked view's id.
 */
public class ExaminationPaperActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag for the verbose logs written after a collection change and before the chat screen opens.
     */
    private static final String TAG = ExaminationPaperActivity.class.getSimpleName();
    private RecyclerView mRecyclerView;
    /**
     * Last parsed paper-list response: null until the first fetch succeeds, and replaced on every
     * later successful fetch. The purchase check, the buy button, the adapter's buy path, sharing
     * and collecting all read it.
     */
    private NewPaperListRes paperListRes;
    private ImageView mIvRight;
    private ImageView mIvCollection;
    private LinearLayout mLlCollection;
    private LinearLayout mLlZx;
    private Button mBtnBuy;
    /**
     * Page number sent with the list request, which asks for 20 rows per page; it starts at 1.
     */
    public int page = 1;
    private ImageView mIvCover;
    RequestOptions roundOptions = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(20));
    /**
     * True when the set is free or the server says it was bought. Each row click reads it at click
     * time to choose between starting a paper and opening the order screen. It stays false until a
     * fetch decides.
     */
    private boolean isFree;
    private PaperIsBuyRes paperIsBuyRes;

    /**
     * Registers for payment events. onStart runs every time the screen becomes visible, and
     * EventBus rejects a second registration of the same subscriber, so the isRegistered check is
     * needed.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters in onDestroy rather than onStop, so payment events still reach this screen while
     * another activity covers it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread because initData touches views. Only a paySuccess value of
     * exactly "1" reloads; a null event, a null value or any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WxPayEvent wxPayEvent) {
        if (wxPayEvent != null) {
            if (wxPayEvent.getPaySuccess() != null) {
                if (wxPayEvent.getPaySuccess().equals("1")) {
                    //支付成功 刷新主界面
                    initData();
                }
            }
        }
    }


    @Override
    public int setLayoutResource() {
        return R.layout.activity_examination_paper;
    }

    /**
     * Caches the views that the callbacks and click handlers use later; the share arrow
     * iv_arr_right is made visible explicitly here.
     */
    @Override
    public void initView() {
        mIvCover = findViewById(R.id.iv_cover_paper);
        mRecyclerView = findViewById(R.id.rv_examination);
        mIvRight = findViewById(R.id.iv_arr_right);
        mIvRight.setVisibility(View.VISIBLE);
        mIvCollection = findViewById(R.id.iv_collection);
        mLlCollection = findViewById(R.id.ll_collection);
        mLlZx = findViewById(R.id.ll_zx);
        mBtnBuy = findViewById(R.id.btn_buy);
    }

    /**
     * Also rerun after a successful payment, so it both sets the toolbar title and refetches. When
     * the user is not logged in, it only shows a toast and leaves the list and button as they
     * were.
     */
    @Override
    public void initData() {
        configBaseToolBar("试卷", this);
        if (CurrencyUtils.isLogin()) {
            //网络请求
            getDataFromServer();
        } else {
            ToastUtils.showShort("请登录后进行操作");
        }
    }

    /**
     * Asks the server whether the user bought this examination, using the same EXAMINATION_ID
     * extra as the list fetch. It is called only from fillData for priced sets, after paperListRes
     * has been assigned, so the callback can build the adapter from its rows.
     */
    private void getPaperIsBuy() {
        Api.getRetrofit().create(HttpService.class)
                .paperIsBuy(CurrencyUtils.getToken(), getIntent().getIntExtra("EXAMINATION_ID", 0))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        paperIsBuyRes = HttpUtils.parseResponse(response, PaperIsBuyRes.class);

                        if (paperIsBuyRes != null) {
                            if (paperIsBuyRes.getData() != null) {
                                // A true flag makes the set playable: label 开始做题 and isFree true.
                                // A false flag keeps it purchasable. onClick compares these labels
                                // literally, so the strings must match the ones there.
                                if (paperIsBuyRes.getData().isFlag()) {
                                    mBtnBuy.setText("开始做题");
                                    isFree = true;
                                } else {
                                    mBtnBuy.setText("立即购买");
                                    isFree = false;
                                }
                                // The adapter is installed only here and in fillData's free
                                // branch. When the response or its data is null, no new adapter is
                                // set and the list keeps whatever it showed before.
                                List<NewPaperListRes.DataBeans.RowsBeans> paperList = paperListRes.getData().getRows();
                                mRecyclerView.setLayoutManager(new LinearLayoutManager(ExaminationPaperActivity.this, LinearLayoutManager.VERTICAL, false));
                                mRecyclerView.setAdapter(new MyAdapter(ExaminationPaperActivity.this, paperList));
                            }
                        }
                    }

                    // On a network failure only the stack trace is printed; the button label and
                    // isFree keep their previous values.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Sizes the cover to full width and loads the image named by the EXAMINATION_IMG extra,
     * prefixed with the image base address. An empty or missing extra leaves the view untouched.
     */
    private void setCoverImg() {
        mIvCover.setLayoutParams(UIUtil.getFullWidthLayoutParams(this));
        //封面图
        String image = getIntent().getStringExtra("EXAMINATION_IMG");
        if (!TextUtils.isEmpty(image)) {
            GlideUtils.load(this, "https://st.example-school.example/startWk/" + image, mIvCover);
        }

    }

    /**
     * Reads the token straight from shared preferences and stops with a toast when it is empty,
     * before any dialog is shown. The request asks for page `page`, with 20 rows, for the
     * EXAMINATION_ID extra (0 when absent).
     */
    private void getDataFromServer() {
        String token = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE).getString("SP_TOKEN");
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showShort("请登录");
            return;
        }
        LoadingDialog loadingDialog = LoadingUtils.showLoading(this);
        Api.getRetrofit().create(HttpService.class)
                .getPaperList(page, 20, token, getIntent().getIntExtra("EXAMINATION_ID", 0))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        // Both callbacks hide the loading dialog, but only while the activity is
                        // not finishing, so no dialog call is made once the screen is closing.
                        if (!isFinishing()) {
                            if (loadingDialog != null) {
                                LoadingUtils.hideLoadingDelay(loadingDialog);
                            }
                        }
                        // Assigned to the field before fillData runs, so getPaperIsBuy's later
                        // callback reads this same response. A null parse sets the field to null
                        // and skips fillData.
                        paperListRes = HttpUtils.parseResponse(response, NewPaperListRes.class);
                        if (paperListRes != null) {
                            fillData(paperListRes);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        if (!isFinishing()) {
                            if (loadingDialog != null) {
                                LoadingUtils.hideLoadingDelay(loadingDialog);
                            }
                        }
                    }
                });
    }

    /**
     * Fills the screen from a list response. When the cover object is null, nothing happens: the
     * list, the button and the collect icon all keep their state.
     */
    private void fillData(NewPaperListRes paperListRes) {
        if (paperListRes.getCoverImg() != null) {
            //封面图
            mIvCover.setLayoutParams(UIUtil.getFullWidthLayoutParams(this));
            GlideUtils.load(this, "https://st.example-school.example/startWk/" + paperListRes.getCoverImg().getImgPath(), mIvCover);

            //是否购买（免费直接做题，不免费立即购买）
            if (paperListRes.getCoverImg().getMoney() == 0) {
                mBtnBuy.setText("开始做题");
                isFree = true;

                List<NewPaperListRes.DataBeans.RowsBeans> paperList = paperListRes.getData().getRows();
                mRecyclerView.setLayoutManager(new LinearLayoutManager(ExaminationPaperActivity.this, LinearLayoutManager.VERTICAL, false));
                mRecyclerView.setAdapter(new MyAdapter(ExaminationPaperActivity.this, paperList));

            } else {
                getPaperIsBuy();
            }

            //收藏
            if (paperListRes.getCoverImg().isFlagUser()) {
                mIvCollection.setImageResource(R.drawable.new_collection_focus);
            } else {
                mIvCollection.setImageResource(R.drawable.new_collection_default);
            }
        }
    }

    /**
     * The pay-result hook is set through a static method of PaperOrderActivity. Its success
     * callback reloads this screen the same way a WxPayEvent does; its failure callback does
     * nothing.
     */
    @Override
    public void initListener() {
        //立即购买成功接口
        PaperOrderActivity.setPayResultListener(new PaperOrderActivity.ClickListenerInterface() {
            @Override
            public void payField() {

            }

            @Override
            public void paySuccess() {
                //支付成功 刷新试卷列表
                initData();
            }
        });

        mLlCollection.setOnClickListener(this);
        mLlZx.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        mBtnBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_buy:
                //购买
                if (mBtnBuy.getText().toString().trim().equals("立即购买")) {
                    // The layout's label reads 立即购买 before the list and its cover data load.
                    if (paperListRes == null || paperListRes.getCoverImg() == null) break;
                    Intent intent = new Intent(this, PaperOrderActivity.class);
                    intent.putExtra("PAPER_ID", paperListRes.getCoverImg().getExaminationId());
                    intent.putExtra("PAPER_NAME", paperListRes.getCoverImg().getExaminationName());
                    intent.putExtra("PAPER_MONEY", paperListRes.getCoverImg().getMoney());
                    intent.putExtra("PAPER_COVER", paperListRes.getCoverImg().getImgPath());
                    startActivity(intent);
                } else if (mBtnBuy.getText().toString().trim().equals("开始做题")) {
                    //免费直接做题
                    //第一套试卷
                    if (paperListRes != null) {
                        if (paperListRes.getData() != null) {
                            if (paperListRes.getData().getRows() != null) {
                                if (paperListRes.getData().getRows().size() > 0) {
                                    Intent intent = new Intent(this, StartTopicActivity.class);
                                    intent.putExtra("TOPIC_COUNT", paperListRes.getData().getRows().get(0).getQuestionCount());
                                    // Duration, score and name are added only when non-empty, so
                                    // StartTopicActivity can receive the intent without these
                                    // extras.
                                    if (!TextUtils.isEmpty(paperListRes.getData().getRows().get(0).getTestLength())) {
                                        intent.putExtra("TOPIC_DURATION", paperListRes.getData().getRows().get(0).getTestLength());
                                    }
                                    if (!TextUtils.isEmpty(paperListRes.getData().getRows().get(0).getTotalPoints())) {
                                        intent.putExtra("TOPIC_PAPER_SCORE", paperListRes.getData().getRows().get(0).getTotalPoints());
                                    }
                                    if (!TextUtils.isEmpty(paperListRes.getData().getRows().get(0).getPaperName())) {
                                        intent.putExtra("TOPIC_PAPER_NAME", paperListRes.getData().getRows().get(0).getPaperName());
                                    }
                                    intent.putExtra("TOPIC_PAPER_ID", paperListRes.getData().getRows().get(0).getPaperId());
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.iv_arr_right:
                //分享
                // Nothing is shared until the paper list has loaded.
                if (paperListRes == null) break;
                // The share link is built from the EXAMINATION_ID extra, and the description
                // counts the loaded rows; e.g. 3 rows give 共3套考卷.
                String url = "https://st.example-school.example/onclass/papers.html?examinationId=" + getIntent().getIntExtra("EXAMINATION_ID", 0);
                String title = getIntent().getStringExtra("EXAMINATION_TITLE");
                String des = "共" + paperListRes.getData().getRows().size() + "套考卷";
                String pic = "https://st.example-school.example/startWk/" + getIntent().getStringExtra("EXAMINATION_IMG");
                // The popup is shown first and its listener set afterwards. Each share action
                // dismisses the popup, then hands the same url, title, description and picture to
                // the chosen target.
                PopUtilsWeChatShare.showPop(this);
                PopUtilsWeChatShare.setOnPopClickListener(new PopUtilsWeChatShare.OnPopClickListener() {
                    @Override
                    public void shareWeChat(PopupWindow mPopupWindow) {
                        mPopupWindow.dismiss();
                        //分享到微信
                        ShareUtils.shareWebToWxWeb(ExaminationPaperActivity.this, url, title, des, pic);
                    }

                    @Override
                    public void shareFriendCircle(PopupWindow mPopupWindow) {
                        mPopupWindow.dismiss();
                        //分享到朋友圈
                        ShareUtils.shareWebToFriendWeb(ExaminationPaperActivity.this, url, title, des, pic);
                    }

                    @Override
                    public void shareQq(PopupWindow mPopupWindow) {
                        mPopupWindow.dismiss();
                        //QQ好友
                        ShareUtils.shareWebToQqUrl(ExaminationPaperActivity.this, ExaminationPaperActivity.this, "YOUR_QQ_APP_ID", url, title, des, pic);
                    }

                    @Override
                    public void shareZone(PopupWindow mPopupWindow) {
                        mPopupWindow.dismiss();
                        //QQ空间
                        ShareUtils.shareWebToQZONEUrl(ExaminationPaperActivity.this, ExaminationPaperActivity.this, "YOUR_QQ_APP_ID", url, title, des, pic);
                    }
                });
                break;
            case R.id.ll_collection:
                // Collecting requires login; otherwise the login dialog opens. The current
                // flagUser picks the call: true sends the cancel request, false sends the collect
                // request.
                if (CurrencyUtils.isLogin()) {
                    // Nothing to collect until the list and its cover data have loaded.
                    if (paperListRes == null || paperListRes.getCoverImg() == null) break;
                    if (paperListRes.getCoverImg().isFlagUser()) {
                        //取消收藏
                        Api.getRetrofit().create(HttpService.class)
                                .cancelCollectionPaper(CurrencyUtils.getToken(), paperListRes.getCoverImg().getExaminationId())
                                .enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        BaseRes res = HttpUtils.parseResponse(response, BaseRes.class);
                                        // Only a non-null parsed result flips the local flag and
                                        // the icon. On a failure or a null parse both stay as they
                                        // were, so the next tap sends the same request again.
                                        if (res != null) {
                                            LogUtils.v(TAG, "取消收藏成功");
                                            paperListRes.getCoverImg().setFlagUser(false);
                                            mIvCollection.setImageResource(R.drawable.new_collection_default);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                                        t.printStackTrace();
                                    }
                                });
                    } else {
                        //收藏
                        Api.getRetrofit().create(HttpService.class)
                                .collectionPaper(CurrencyUtils.getToken(), paperListRes.getCoverImg().getExaminationId())
                                .enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        BaseRes res = HttpUtils.parseResponse(response, BaseRes.class);
                                        // Mirrors the cancel path: a success sets flagUser to true
                                        // and shows the focused icon.
                                        if (res != null) {
                                            LogUtils.v(TAG, "收藏成功");
                                            paperListRes.getCoverImg().setFlagUser(true);
                                            mIvCollection.setImageResource(R.drawable.new_collection_focus);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                                        t.printStackTrace();
                                    }
                                });
                    }
                } else {
                    CurrencyUtils.goToLoginDialog(getSupportFragmentManager());
                }
                break;
            case R.id.ll_zx:
                // Opening customer service requires login. getUserInfo fetches the profile first
                // and passes 1, so fillData opens the chat.
                if (CurrencyUtils.isLogin()) {
                    //客服
                    getUserInfo(1);
                } else {
                    CurrencyUtils.goToLoginDialog(getSupportFragmentManager());
                }
                break;
        }

    }

    /**
     * Needs both the token and the phone number from shared preferences; if either is empty it
     * shows a toast and sends nothing. A non-null parsed profile is passed on together with the
     * caller's from code.
     */
    private void getUserInfo(int from) {
        SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
        String token = spUtils.getString("SP_TOKEN");
        String phoneNumber = spUtils.getString("SP_PHONE_NUMBER");
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showShort("请登录后进行操作");
            return;
        }
        Api.getRetrofit().create(HttpService.class)
                .getUserInfo(phoneNumber, token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        UserInfoRes userInfoRes = HttpUtils.parseResponse(response, UserInfoRes.class);
                        if (userInfoRes != null) {
                            fillData(from, userInfoRes);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                        t.printStackTrace();
                    }
                });
    }

    /**
     * Only from code 1 is handled; any other value does nothing.
     */
    private void fillData(int from, UserInfoRes userInfoRes) {
        switch (from) {
            case 1:
                if (userInfoRes != null && userInfoRes.getData() != null) {
                    UserInfoRes.DataBean d = userInfoRes.getData();
                    String nickname = d.getNickname();
                    String headImage = d.getImgPath();
                    String phoneNum = d.getPhoneNum();
                    Integer sex = d.getSex();
                    if (!TextUtils.isEmpty(headImage)) {
                        boolean isFullUrl = headImage.startsWith("http://") || headImage.startsWith("https://");
                        if (!isFullUrl) {
                            headImage = "https://st.example-school.example/startWk/" + headImage;
                        }
                    } else {
                        headImage = null;
                    }
                    // Each map gets only the fields that are present. Gender maps sex 1 to 女 and
                    // any other non-null value to 男, e.g. 2 gives 男. The same values are built
                    // twice: once for setClientInfo and once for updateClientInfo.
                    HashMap<String, String> clientInfo = new HashMap<>();
                    if (!TextUtils.isEmpty(nickname)) {
                        clientInfo.put("name", nickname);
                    }
                    if (!TextUtils.isEmpty(headImage)) {
                        clientInfo.put("avatar", headImage);
                    }
                    if (!TextUtils.isEmpty(phoneNum)) {
                        clientInfo.put("tel", phoneNum);
                    }
                    if (sex != null) {
                        clientInfo.put("gender", sex == 1 ? "女" : "男");
                    }

                    HashMap<String, String> updateClientInfo = new HashMap<>();
                    if (!TextUtils.isEmpty(nickname)) {
                        updateClientInfo.put("name", nickname);
                    }
                    if (!TextUtils.isEmpty(headImage)) {
                        updateClientInfo.put("avatar", headImage);
                    }
                    if (!TextUtils.isEmpty(phoneNum)) {
                        updateClientInfo.put("tel", phoneNum);
                    }
                    if (sex != null) {
                        updateClientInfo.put("gender", sex == 1 ? "女" : "男");
                    }

                    // A stored student id of 0 (the default when none is stored), or any other
                    // non-positive id, gives a null customizedId; no customized id is then set on
                    // the builder.
                    int studentId = CurrencyUtils.getSpUtils().getInt("SP_STUDENT_ID", 0);
                    String customizedId = studentId > 0 ? String.valueOf(studentId) : null;
                    // Any exception while building or starting the chat intent is caught and
                    // reported with a toast, so the activity keeps running. The log line records
                    // whether an avatar and a phone number exist, not their values.
                    try {
                        LogUtils.v(TAG, "meiqia_open => studentId=" + studentId
                                + ", customizedId=" + customizedId
                                + ", nickname=" + nickname
                                + ", hasAvatar=" + !TextUtils.isEmpty(headImage)
                                + ", hasTel=" + !TextUtils.isEmpty(phoneNum));
                        MQIntentBuilder intentBuilder = new MQIntentBuilder(this);
                        if (!TextUtils.isEmpty(customizedId)) {
                            intentBuilder.setCustomizedId(customizedId);
                        }
                        startActivity(intentBuilder.setClientInfo(clientInfo)
                                .updateClientInfo(updateClientInfo)
                                .build());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort("打开客服失败，请稍后重试");
                    }
                } else {
                    ToastUtils.showShort("获取用户信息中，请稍后重试");
                }
                break;
        }
    }

    /**
     * Adapter over the loaded rows. It keeps the list it was given, so a refresh shows new data
     * only when a new adapter is installed.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private final Context context;
        private final List<NewPaperListRes.DataBeans.RowsBeans> paperList;


        public MyAdapter(Context context, List<NewPaperListRes.DataBeans.RowsBeans> paperList) {
            this.context = context;
            this.paperList = paperList;
        }

        @Override
        public MyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_rv_examination_paper, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyAdapter.MyViewHolder holder, int i) {

            // Progress is shown only when both counts are non-empty. The text reads
            // YwcCount/WwcCount, and the bar is YwcCount divided by QuestionCount times 100, cast
            // down to an int; e.g. YwcCount 3 and QuestionCount 12 give 25. YwcCount must parse
            // with Integer.parseInt.
            if (!TextUtils.isEmpty(paperList.get(i).getWwcCount()) && !TextUtils.isEmpty(paperList.get(i).getYwcCount())) {
                holder.mTvProgress.setText(paperList.get(i).getYwcCount() + "/" + paperList.get(i).getWwcCount());
                float progress = (float) Integer.parseInt(paperList.get(i).getYwcCount()) / paperList.get(i).getQuestionCount() * 100;
                holder.mProgressBar.setProgress((int)progress);
            } else {
                holder.mTvProgress.setText("");
            }

            if (!TextUtils.isEmpty(paperList.get(i).getPaperName())) {
                //试卷名称
                holder.mTvTitle.setText(paperList.get(i).getPaperName());
            }
            //题数
            holder.mTvCount.setText("题数 " + paperList.get(i).getQuestionCount());
            if (!TextUtils.isEmpty(paperList.get(i).getTotalPoints())) {
                //总分
                holder.mTvTotalPoint.setText("总分 " + paperList.get(i).getTotalPoints());
            }
            //点击事件
            holder.mRlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isFree) {
                        //传数据 进入开始答题界面
                        Intent intent = new Intent(context, StartTopicActivity.class);
                        intent.putExtra("EXAMINATION_TITLE", getIntent().getStringExtra("EXAMINATION_TITLE"));
                        intent.putExtra("TOPIC_COUNT", paperList.get(i).getQuestionCount());
                        if (!TextUtils.isEmpty(paperList.get(i).getTestLength())) {
                            intent.putExtra("TOPIC_DURATION", paperList.get(i).getTestLength());
                        }
                        if (!TextUtils.isEmpty(paperList.get(i).getTotalPoints())) {
                            intent.putExtra("TOPIC_PAPER_SCORE", paperList.get(i).getTotalPoints());
                        }
                        if (!TextUtils.isEmpty(paperList.get(i).getPaperName())) {
                            intent.putExtra("TOPIC_PAPER_NAME", paperList.get(i).getPaperName());
                        }
                        intent.putExtra("TOPIC_PAPER_ID", paperList.get(i).getPaperId());
                        intent.putExtra("YWC",paperList.get(i).getYwcCount());
                        startActivity(intent);

                    } else {
                        //立即购买
                        Intent intent = new Intent(ExaminationPaperActivity.this, PaperOrderActivity.class);
                        intent.putExtra("PAPER_ID", paperListRes.getCoverImg().getExaminationId());
                        intent.putExtra("PAPER_NAME", paperListRes.getCoverImg().getExaminationName());
                        intent.putExtra("PAPER_MONEY", paperListRes.getCoverImg().getMoney());
                        intent.putExtra("PAPER_COVER", paperListRes.getCoverImg().getImgPath());
                        startActivity(intent);
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return paperList.size();
        }

        /**
         * Holds the row views, looked up once per inflated item, so binding needs no findViewById
         * calls.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            private final TextView mTvTitle;
            private final TextView mTvTotalPoint;
            private final TextView mTvCount;
            private final RelativeLayout mRlRoot;
            private final TextView mTvProgress;
            private final ProgressBar mProgressBar;

            public MyViewHolder(View itemView) {
                super(itemView);
                mTvTitle = itemView.findViewById(R.id.tv_title_paper);
                mTvTotalPoint = itemView.findViewById(R.id.tv_total_point_paper);
                mTvCount = itemView.findViewById(R.id.tv_question_count_paper);
                mRlRoot = itemView.findViewById(R.id.rl_root_examination);
                mTvProgress = itemView.findViewById(R.id.tv_progress);
                mProgressBar = itemView.findViewById(R.id.progress_course);
            }
        }
    }
}
