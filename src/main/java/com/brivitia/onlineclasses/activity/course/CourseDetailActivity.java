/*
 * Shows one course's detail screen: it loads the course named by the CLASS_ID extra, fills the
 * header and buy buttons, and drives a SuperPlayerView for the catalog videos. A single
 * RecyclerView shows one flat list holding detail images, then catalog videos, then lecturers.
 * getDataFromServer either passes the response straight to fillDetailData or starts DataService
 * with the image list and waits for an ObjMessage tagged MEDIA_IMAGE. fillDetailData builds the
 * flat list, resumes the last watched video and creates the adapter. Every way of starting a video
 * goes through configPlayerView, whose currentVideoId and currentIndex a five-second loop reports
 * as watch history while logged in. Tabs follow the list using image and video counts as section
 * boundaries, and payment, login and binding callbacks reload the whole detail.
 */
package com.brivitia.onlineclasses.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.mine.VoucherActivity;
import com.brivitia.onlineclasses.base.BaseCourseDetailActivity;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.brivitia.onlineclasses.bean.course.CourseVideoDetailRes;
import com.brivitia.onlineclasses.bean.course.CustomCourseDetailRes;
import com.brivitia.onlineclasses.bean.mine.DiscountsListRes;
import com.brivitia.onlineclasses.bean.userinfo.UserInfoRes;
import com.brivitia.onlineclasses.bean.wx.WxPayEvent;
import com.brivitia.onlineclasses.dialog.BindBottomSheetDialog;
import com.brivitia.onlineclasses.dialog.LoginBottomSheetDialog;
import com.brivitia.onlineclasses.dialog.PayInfoDialog;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.interfaces.LoginResultListener;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.GlideUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.utils.LoggUtils;
import com.brivitia.onlineclasses.utils.PopUtilsWeChatShare;
import com.brivitia.onlineclasses.utils.ShareUtils;
import com.brivitia.onlineclasses.utils.UIUtil;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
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
 * 课程详情页面
 */
public class CourseDetailActivity extends BaseCourseDetailActivity implements View.OnClickListener {
    private SuperPlayerView mSuperPlayer;
    private ImageView mIvCover;
    private ImageView mIvPlayVideo;
    private TextView mTvCourseName;
    private ImageView mIvBack;
    private RelativeLayout mRlVideoCover;
    private TextView mTvCourseDes;
    private TextView mTvCourseCount;
    private TextView mTvCoursePrice;
    private Button mBtnPay;
    private TabLayout mTabLayout;
    private RecyclerView mRecyclerView;
    /**
     * Created from the flat list by fillDetailData, or by playFirstVideo when none exists yet, and
     * null before that; each successful reload with a non-empty list replaces it with a new
     * instance.
     */
    private MyAdapter myAdapter;
    /**
     * Last parsed detail response. It is null until the first successful load and is replaced on
     * every reload. The collection, share and order clicks stop while it is null, and the image
     * event writes its imageList back into it before refilling the screen.
     */
    private CourseVideoDetailRes courseVideoDetailRes;
    /**
     * View types returned by MyAdapter.getItemViewType: 1 for detail-image rows, 2 for catalog
     * rows, and 3 for lecturer rows and for any row that matches neither earlier test.
     */
    private final int ITEM_TYPE_ONE = 1;
    private final int ITEM_TYPE_TWO = 2;
    private final int ITEM_TYPE_THREE = 3;
    private LinearLayout mLlCourseDes;
    private ProgressBar mProgressBar;
    private TextView mTvLearnNum;
    private String videoName;
    /**
     * Id of the last watched video from the student's history, kept as text and parsed to int when
     * playLastRecord compares it with the rows; a later load whose history leaves it empty keeps
     * the old value.
     */
    private String videoId;
    /**
     * Saved playback position from history, as text. currentProgress parses it and compares it
     * with the duration the player reports, so it has to be in the same units as that duration.
     */
    private String videoThis;
    /**
     * The flat list shown by MyAdapter: image rows first, then one row per catalog video, then
     * lecturer rows. currentPlayPosition, the tab boundaries and scrolling all use positions in
     * this list, and MyAdapter reads this field directly instead of its own copy.
     */
    private List<CustomCourseDetailRes.CustomCourseDetailBean> customCourseDetailBeans;
    /**
     * Position in the flat adapter list of the row last marked or bound as playing.
     */
    private int currentPlayPosition;
    /**
     * True only between a configPlayerView call made for resuming and the first progress callback
     * with a known duration; that callback seeks once and clears it.
     */
    private boolean lastPlayFlag;
    private String indexNum;
    private ImageView mIvShare;
    private LoadingDialog loadingDialog;
    private PayInfoDialog payInfoDialog;
    private TextView mTvShare;
    private LinearLayout mLlBottom;
    private LinearLayout mLlCollection;
    private ImageView mIvCollection;
    /**
     * Course id taken from the loaded detail and used for the coupon and recent-watch requests;
     * the history, heat, collection and video-change requests read the CLASS_ID extra instead.
     */
    private int classId;
    /**
     * Video id and catalog index of the video last passed to configPlayerView; the history loop
     * sends both together with the current position.
     */
    private int currentVideoId;
    private int currentIndex;
    private LinearLayout mLlZx;
    private int totalListSize;
    private LinearLayout mLlYhq;
    private Button mBtnYhq;
    private Button mBtnBuy;
    private NestedScrollView mScrollView;
    /**
     * 获取 LayoutManager 以得到第一个可见 item 的索引
     */
    private LinearLayoutManager layoutManager;
    private static final String TAG = CourseDetailActivity.class.getSimpleName();
    /**
     * 1--无收藏
     */
    private static final String NO_COLLECTION_TYPE = "1";
    /**
     * 0--收藏
     */
    private static final String COLLECTION_TYPE = "0";
    /**
     * 4--免费课程
     */
    private static final String FREE_COURSE = "4";
    /**
     * Latest position and duration from the player's progress callback. videoFinish auto-advances
     * only when the two are exactly equal, and the history loop sends a report only while the
     * position is above zero.
     */
    private long videoCurrentTime;
    private long videoDuration;
    private String coverImgPath;
    private String videoCoverPath;

    /**
     * Tab titles in the same order as the list sections: tab 0, 1 and 2 map to images, catalog and
     * lecturers in setTabSelect and onScrolled, so reordering this array means changing both of
     * those mappings.
     */
    String[] titleArr = {"课程介绍", "课表目录", "讲师风采"};


    /**
     * Registers for EventBus only when not already registered, because EventBus throws on a second
     * registration of the same subscriber; initView registers without checking, so this guard
     * matters once initView has run.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * Pauses the player when the screen leaves the foreground; onResume does not start it again,
     * so the user resumes playback by hand.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mSuperPlayer != null)
            mSuperPlayer.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Releases and resets the player, drops the EventBus subscription and removes the pending
     * history post. Nulling mHandler afterwards also stops a runnable that is already running from
     * posting itself again, since it checks mHandler before postDelayed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSuperPlayer != null) {
            mSuperPlayer.release();
            mSuperPlayer.resetPlayer();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopRepeatingTask();
        mHandler = null;
        mRunnable = null;
    }

    /**
     * Receives the processed detail images. On a MEDIA_IMAGE message the payload replaces
     * imageList in the current detail and the whole screen is filled again. A bad cast and any
     * exception thrown inside fillDetailData are swallowed here, and the loading dialog is hidden
     * for every message, matching or not.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ObjMessage objMessage) {
        if (objMessage != null && objMessage.tag == ObjMessage.MEDIA_IMAGE && objMessage.data != null) {
            try {
                ArrayList<ImageData> imageDataList = (ArrayList<ImageData>) objMessage.data;
                if (courseVideoDetailRes != null && courseVideoDetailRes.getData() != null) {
                    courseVideoDetailRes.getData().imageList = imageDataList;
                    fillDetailData(courseVideoDetailRes);
                }
            } catch (Exception ignored) {

            }

        }
        hideLoadingDelay();
    }


    /**
     * Reloads the detail after a payment event whose paySuccess is "1", so enrolment state,
     * buttons and lock icons refresh; any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WxPayEvent wxPayEvent) {
        if (wxPayEvent != null && wxPayEvent.getPaySuccess() != null && wxPayEvent.getPaySuccess().equals("1")) {
            getDataFromServer();
        }
    }

    private void hideLoadingDelay() {
        CurrencyUtils.hideLoadingDelay(this, loadingDialog);
    }


    /**
     * Asks for no title bar and full-screen window flags. Android requires requestWindowFeature to
     * run before the content view is set, or it throws.
     */
    @Override
    public void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void initView() {
        // Unconditional registration; the guard in onStart keeps a second call from registering
        // the same subscriber again.
        EventBus.getDefault().register(this);
        mSuperPlayer = findViewById(R.id.superplayerview);
        mIvCover = findViewById(R.id.iv_cover_course_detail);
        mIvPlayVideo = findViewById(R.id.iv_play_video);
        mTvCourseName = findViewById(R.id.tv_course_name);
        mIvBack = findViewById(R.id.iv_back_video);
        mRlVideoCover = findViewById(R.id.rl_video_cover);
        mTvCourseDes = findViewById(R.id.tv_course_des);
        mTvCourseCount = findViewById(R.id.tv_course_count);
        mTvCoursePrice = findViewById(R.id.tv_course_price);
        mBtnPay = findViewById(R.id.btn_buy_course);
        mTabLayout = findViewById(R.id.tablayout_course_detail);
        mRecyclerView = findViewById(R.id.rv_course_detail);
        mLlCourseDes = findViewById(R.id.ll_course_des);
        mProgressBar = findViewById(R.id.progress_bar_course_detail);
        mTvLearnNum = findViewById(R.id.tv_learn_num);
        mIvShare = findViewById(R.id.iv_share);
        mTvShare = findViewById(R.id.tv_share);
        mLlCollection = findViewById(R.id.ll_collection);
        mIvCollection = findViewById(R.id.iv_collection);
        mLlZx = findViewById(R.id.ll_zx);
        mLlYhq = findViewById(R.id.ll_yhq);
        mLlBottom = findViewById(R.id.ll_bottom);
        mBtnYhq = findViewById(R.id.btn_yhq);
        mBtnBuy = findViewById(R.id.btn_buy);
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_course_detail;
    }

    @Override
    public void initData() {
        // FLAG_SECURE blocks screenshots and screen recording of this window, which includes the
        // video surface.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        //课程介绍和讲师风采和课程目录 Tab页 添加
        for (int i = 0; i < titleArr.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(titleArr[i]));
        }
        // Sizes the player and the cover before any data arrives, so both already cover the same
        // area when a video starts.
        setWidthHeight();
        configCp(COLLECTION_TYPE, "", "", 0, 0);
        // The detail request and the heat request run in parallel. initHandler only builds the
        // history runnable, which does not run until videoPlaying calls startRepeatingTask.
        getDataFromServer();
        setRdtj();
        initHandler();

    }

    /**
     * Builds the history runnable. On each run while logged in, it posts the CLASS_ID extra,
     * currentVideoId, videoCurrentTime and currentIndex once some progress exists, and then posts
     * itself again 5000 ms later. When the user is not logged in it neither reports nor reposts,
     * so the loop ends there while isRunning stays true.
     */
    private void initHandler() {
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (CurrencyUtils.isLogin()) {
                    LogUtils.v(TAG, "currentPosition--" + currentPlayPosition);
                    if (videoCurrentTime > 0) {
                        Api.getRetrofit().create(HttpService.class).historyAdd(CurrencyUtils.getToken(), getIntent().getIntExtra("CLASS_ID", 0), currentVideoId, videoCurrentTime, currentIndex).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                BaseRes baseRes = HttpUtils.parseResponse(response, BaseRes.class);
                                if (baseRes != null) {
                                    LogUtils.v(TAG, "播放记录添加成功");
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {

                                t.printStackTrace();
                            }
                        });
                    }
                    // The repost is skipped once onDestroy has nulled mHandler, which ends the
                    // chain.
                    if (mHandler != null)
                        mHandler.postDelayed(this, 5000);
                }

            }
        };
    }

    /**
     * Prevents a second chain of self-posting runnables. videoPlaying fires on every play start,
     * and without this flag each start would add another chain and multiply the history requests.
     */
    private boolean isRunning = false;

    /**
     * The first report runs at once on the calling thread; later runs come from the handler's
     * postDelayed.
     */
    private void startRepeatingTask() {
        if (!isRunning) {
            isRunning = true;
            if (mRunnable != null)
                mRunnable.run();
        }
    }

    /**
     * Removes pending posts and resets isRunning so that a later start can begin a new chain;
     * without a handler or runnable the flag is left as it is.
     */
    private void stopRepeatingTask() {
        if (mHandler != null) {
            if (mRunnable != null) {
                mHandler.removeCallbacks(mRunnable);
                isRunning = false;
            }
        }
    }

    private Handler mHandler;
    private Runnable mRunnable;


    /**
     * Resumes the video from history. It needs both videoThis and videoId, parses videoId and
     * compares it with each row's video id. A matching row is marked playing, its flat position
     * becomes currentPlayPosition, and it plays with lastPlayFlag true so that currentProgress
     * seeks to videoThis. The loop does not stop at a match, so if several rows share the id, the
     * last one wins.
     */
    private void playLastRecord(List<CustomCourseDetailRes.CustomCourseDetailBean> customCourseDetailBeanList) {
        if (customCourseDetailBeanList != null && customCourseDetailBeanList.size() > 0) {
            //播放最后一次记录
            if (!TextUtils.isEmpty(videoThis) && !TextUtils.isEmpty(videoId)) {
                for (int i = 0; i < customCourseDetailBeanList.size(); i++) {
                    //找到上次播放的课程视频
                    if (customCourseDetailBeanList.get(i).getVideoId() == Integer.parseInt(videoId)) {
                        mRlVideoCover.setVisibility(View.GONE);
                        customCourseDetailBeanList.get(i).setPlaying(true);
                        currentPlayPosition = i;
                        configPlayerView(customCourseDetailBeanList.get(i).getVideoTitle(), customCourseDetailBeanList.get(i).getVideoPath(), customCourseDetailBeanList.get(i).getVideoId(), customCourseDetailBeanList.get(i).getIndex(), true);
                    }
                }

            }

        }
    }

    /**
     * 获取优惠券信息
     */
    private void getYhqDataFromServer(int classId) {
        // Asks for the course's discounts with the user token, and the first row's amount is shown
        // on the button followed by 元. The button and its row both open VoucherActivity with
        // YHQ_FLAG "1" and this classId. An empty or unparsable reply hides the row, while a
        // network failure only logs and leaves the row as it was.
        Api.getRetrofit().create(HttpService.class).getNewHb(CurrencyUtils.getToken(), classId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                DiscountsListRes discountsListRes = HttpUtils.parseResponse(response, DiscountsListRes.class);
                if (discountsListRes != null && discountsListRes.getRows() != null && discountsListRes.getRows().size() > 0) {
                    mLlYhq.setVisibility(View.VISIBLE);
                    if (discountsListRes.getRows().get(0).getDiscountsMoney() != null) {
                        mBtnYhq.setText(discountsListRes.getRows().get(0).getDiscountsMoney() + "元");
                    }
                    mBtnYhq.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CourseDetailActivity.this, VoucherActivity.class);
                            intent.putExtra("YHQ_FLAG", "1");
                            intent.putExtra("CLASS_ID", classId);
                            startActivity(intent);
                        }
                    });
                    mLlYhq.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CourseDetailActivity.this, VoucherActivity.class);
                            intent.putExtra("YHQ_FLAG", "1");
                            intent.putExtra("CLASS_ID", classId);
                            startActivity(intent);
                        }
                    });
                } else {
                    mLlYhq.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });

    }

    /**
     * 热度添加
     */
    private void setRdtj() {
        // Sends the CLASS_ID extra, without a token, each time the screen initialises; the result
        // is only logged.
        Api.getRetrofit().create(HttpService.class).rdtj(getIntent().getIntExtra("CLASS_ID", 0)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                BaseRes baseRes = HttpUtils.parseResponse(response, BaseRes.class);
                if (baseRes != null) {
                    LogUtils.v(TAG, "热度添加成功");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }


    /**
     * 为 播放器视图 与 封面视图 设置宽高
     */
    private void setWidthHeight() {
        // Player and cover share one LayoutParams object, so the cover sits exactly over the
        // player area.
        RelativeLayout.LayoutParams layoutParams = UIUtil.getRLFullWidthHeight(this);
        mSuperPlayer.setLayoutParams(layoutParams);
        mRlVideoCover.setLayoutParams(layoutParams);
    }

    /**
     * Shows a loading dialog and requests the detail for the CLASS_ID extra, which is 0 when
     * missing. The token is added only when present, so a guest still gets the detail. Runs at
     * start and again after login, binding and payment, and each run rebuilds the list from the
     * fresh response.
     */
    private void getDataFromServer() {
        loadingDialog = LoadingUtils.showLoading(this);
        Map<String, Object> params = new HashMap<>();
        String token = CurrencyUtils.getToken();
        if (!TextUtils.isEmpty(token))
            params.put("XNideUserToken", token);

        params.put("classId", getIntent().getIntExtra("CLASS_ID", 0));
        Api.getRetrofit().create(HttpService.class).getVideoDetail(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoadingDelay();
                courseVideoDetailRes = HttpUtils.parseResponse(response, CourseVideoDetailRes.class);
                if (courseVideoDetailRes != null && courseVideoDetailRes.getData() != null) {
                    // Keeps the server's class id for the recent-watch request made when a video
                    // starts.
                    classId = courseVideoDetailRes.getData().getClassId();
                    // Coupons and the collection icon depend on the user, so they are loaded only
                    // when logged in; a guest keeps the layout's default icon.
                    if (CurrencyUtils.isLogin()) {
                        getYhqDataFromServer(courseVideoDetailRes.getData().getClassId());
                        if (courseVideoDetailRes.getData().isFlagCollect()) {
                            mIvCollection.setImageResource(R.drawable.new_collection_focus);
                        } else {
                            mIvCollection.setImageResource(R.drawable.new_collection_default);
                        }
                    }
                    //有详情图片时交给 DataService 处理, 否则直接填充数据
                    if (courseVideoDetailRes.getData().getImg() != null && courseVideoDetailRes.getData().getImg().size() > 0) {
                        // With detail images, filling is deferred: DataService gets the image
                        // list, and fillDetailData runs only when the MEDIA_IMAGE event arrives
                        // with imageList.
                        DataService.startService(CourseDetailActivity.this, (ArrayList) courseVideoDetailRes.getData().getImg());
                    } else {
                        hideLoadingDelay();
                        fillDetailData(courseVideoDetailRes);
                    }
                } else {
                    hideLoadingDelay();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideLoadingDelay();
                t.printStackTrace();
            }
        });
    }

    /**
     * Applies one detail response to the screen. Enrolment decides the buy button, and a price of
     * 免费 then overrides it. History fields are copied only when non-empty, and then
     * customDetailData builds the flat list. When that list is not empty, the last record is
     * resumed and a new LayoutManager and adapter replace the old ones.
     */
    private void fillDetailData(CourseVideoDetailRes courseVideoDetailRes) {

        if (courseVideoDetailRes.getData().isFlag()) {
            //已报名
            mBtnPay.setVisibility(View.GONE);
            mBtnBuy.setText("已报名");
            mBtnBuy.setEnabled(false);
            if (courseVideoDetailRes.getData().getVideoList() != null && courseVideoDetailRes.getData().getVideoList().size() > 0) {
                // For an enrolled user every catalog video gets flagFree "1", which makes every
                // row playable and unlocked. This must happen before customDetailData, which
                // copies flagFree into the rows.
                setVideoListFlag(courseVideoDetailRes);
            }
        } else {
            //未报名
            mBtnPay.setVisibility(View.GONE);
            mBtnBuy.setText("立即报名");
            mBtnBuy.setEnabled(true);
        }

        // Runs after the enrolment branch, so a free course shows 免费 with the button disabled
        // whatever the enrolment state.
        if (!TextUtils.isEmpty(courseVideoDetailRes.getData().getMoney()) && courseVideoDetailRes.getData().getMoney().equals("免费")) {
            mBtnPay.setVisibility(View.GONE);
            mBtnBuy.setText("免费");
            mBtnBuy.setEnabled(false);
        }
        if (!TextUtils.isEmpty(courseVideoDetailRes.getData().getCourseName())) {
            mTvCourseName.setText(courseVideoDetailRes.getData().getCourseName());
        }
        if (!TextUtils.isEmpty(courseVideoDetailRes.getData().getCourseContext())) {
            mTvCourseDes.setText(courseVideoDetailRes.getData().getCourseContext());
        }
        if (courseVideoDetailRes.getData().getVideoList() != null && courseVideoDetailRes.getData().getVideoList().size() > 0) {
            mTvCourseCount.setText(courseVideoDetailRes.getData().getVideoList().size() + "课时     |     ");
        }

        mTvLearnNum.setText(courseVideoDetailRes.getData().getBeLearning() + "人已学");
        if (!TextUtils.isEmpty(courseVideoDetailRes.getData().getMoney())) {
            mTvCoursePrice.setText("¥" + courseVideoDetailRes.getData().getMoney());
        }

        if (!TextUtils.isEmpty(courseVideoDetailRes.getData().getImgPath())) {
            GlideUtils.load(this, "https://st.courses.example/startWk/" + courseVideoDetailRes.getData().getImgPath(), mIvCover);
        }

        // When the reply leaves a history field empty, that field keeps its previous value.
        if (courseVideoDetailRes.getData().getStudentVideoHistory() != null) {
            if (!TextUtils.isEmpty(courseVideoDetailRes.getData().getStudentVideoHistory().getVideoThis())) {
                videoThis = courseVideoDetailRes.getData().getStudentVideoHistory().getVideoThis();
            }
            if (!TextUtils.isEmpty(courseVideoDetailRes.getData().getStudentVideoHistory().getIndexNum())) {
                indexNum = courseVideoDetailRes.getData().getStudentVideoHistory().getIndexNum();
            }
            if (!TextUtils.isEmpty(courseVideoDetailRes.getData().getStudentVideoHistory().getVideoId())) {
                videoId = courseVideoDetailRes.getData().getStudentVideoHistory().getVideoId();
            }

        }

        customCourseDetailBeans = customDetailData(courseVideoDetailRes);
        // An empty list leaves the previous adapter and layout manager in place.
        if (customCourseDetailBeans.size() > 0) {
            //播放最后一次记录
            playLastRecord(customCourseDetailBeans);
            // onScrolled and setTabSelect read this field, so they always use the manager attached
            // to the current adapter.
            layoutManager = new LinearLayoutManager(CourseDetailActivity.this, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            myAdapter = new MyAdapter(CourseDetailActivity.this, customCourseDetailBeans);
            mRecyclerView.setAdapter(myAdapter);
        }

    }

    /**
     * Changes the response in place and returns the same object; its caller does not use the
     * return value.
     */
    private CourseVideoDetailRes setVideoListFlag(CourseVideoDetailRes courseVideoDetailRes) {
        for (int i = 0; i < courseVideoDetailRes.getData().getVideoList().size(); i++) {
            courseVideoDetailRes.getData().getVideoList().get(i).setFlagFree("1");
        }
        return courseVideoDetailRes;
    }

    /**
     * 封装适配器所需数据
     */
    private List<CustomCourseDetailRes.CustomCourseDetailBean> customDetailData(CourseVideoDetailRes courseVideoDetailRes) {
        // Builds the flat list in three sections. For example, 2 images, 3 videos and 1 lecturer
        // give image rows at positions 0–1, catalog rows at 2–4 with index 0–2, and the lecturer
        // at 5. A catalog row's index is its place in videoList, while currentPlayPosition is a
        // flat position, so the video with index 0 here sits at position 2.
        List<CustomCourseDetailRes.CustomCourseDetailBean> customCourseDetailBeanList = new ArrayList<>();

        if (!TextUtils.isEmpty(courseVideoDetailRes.getData().getImgPath())) {
            //课程详情主图
            coverImgPath = courseVideoDetailRes.getData().getImgPath();
        }
        //课程介绍图片
        if (courseVideoDetailRes.getData().imageList != null && courseVideoDetailRes.getData().imageList.size() > 0) {
            // Image rows come from imageList, the list the MEDIA_IMAGE event writes, not directly
            // from getImg.
            for (ImageData imageData : courseVideoDetailRes.getData().imageList) {
                CustomCourseDetailRes.CustomCourseDetailBean customCourseImgBean =
                        new CustomCourseDetailRes.CustomCourseDetailBean();
                customCourseImgBean.setImg(imageData);
                customCourseDetailBeanList.add(customCourseImgBean);
            }
        }


        //课程目录数据集
        if (courseVideoDetailRes.getData().getVideoList() != null && courseVideoDetailRes.getData().getVideoList().size() > 0) {
            List<CourseVideoDetailRes.DataBean.VideoListBean> videoList = courseVideoDetailRes.getData().getVideoList();

            for (int i = 0; i < videoList.size(); i++) {
                CourseVideoDetailRes.DataBean.VideoListBean videoListBean = videoList.get(i);
                CustomCourseDetailRes.CustomCourseDetailBean customCourseCatalogBean =
                        new CustomCourseDetailRes.CustomCourseDetailBean();
                customCourseCatalogBean.setVideoTitle(videoListBean.getVideoTitle());
                customCourseCatalogBean.setVideoName(videoListBean.getVideoName());
                customCourseCatalogBean.setVideoPath(videoListBean.getVideoPath());
                customCourseCatalogBean.setVideoFlagFree(videoListBean.getFlagFree());
                // isPlaying is copied from the response bean; later playback changes mark the flat
                // rows, not the response.
                customCourseCatalogBean.setPlaying(videoListBean.isPlaying());
                customCourseCatalogBean.setVideoId(videoListBean.getVideoId());
                // Position within videoList; the history loop sends it to the server as
                // currentIndex.
                customCourseCatalogBean.setIndex(i);
                customCourseDetailBeanList.add(customCourseCatalogBean);
            }
        }

        //讲师数据集
        if (courseVideoDetailRes.getData().getLecturerList() != null && courseVideoDetailRes.getData().getLecturerList().size() > 0) {
            for (CourseVideoDetailRes.DataBean.LecturerListBean lecturerListBean : courseVideoDetailRes.getData().getLecturerList()) {
                CustomCourseDetailRes.CustomCourseDetailBean customCourseTeachBean =
                        new CustomCourseDetailRes.CustomCourseDetailBean();
                customCourseTeachBean.setLecturerName(lecturerListBean.getLecturerName());
                customCourseTeachBean.setLectureImgPath(lecturerListBean.getImgPath());
                customCourseTeachBean.setLecturerContext(lecturerListBean.getLecturerContext());
                customCourseTeachBean.setLecturerProfession(lecturerListBean.getLecturerProfession());
                customCourseDetailBeanList.add(customCourseTeachBean);
            }
        }


        LoggUtils.v(TAG, customCourseDetailBeanList);

        return customCourseDetailBeanList;
    }

    /**
     * 配置播放器
     *
     * @param videoTitle   视频标题-->一般使用  课程目录的标题
     * @param videoPath    视频播放路径-->一般使用  课程目录的 视频播放路径
     * @param lastPlayFlag 是否从上次播放记录恢复进度
     */
    private void configPlayerView(String videoTitle, String videoPath, int videoId, int index, boolean lastPlayFlag) {

        // An empty title or path ends the call before any field changes, so currentVideoId and
        // currentIndex keep describing the previous video. Every play path goes through here, so a
        // row without a title cannot be played.
        if (TextUtils.isEmpty(videoTitle)) {
            return;
        }
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        // Tells currentProgress whether the coming progress callbacks should seek to videoThis.
        this.lastPlayFlag = lastPlayFlag;

        this.currentVideoId = videoId;
        this.currentIndex = index;
        //添加最近观看
        zjgk();
        // The config comes from a shared singleton, so these values are set again on every video
        // change rather than once.
        SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();
        //设置最大缓存数, 关闭硬件加速
        prefs.maxCacheItem = 5;
        prefs.enableHWAcceleration = false;
        //使用 SuperPlayerModel 类设置播放参数
        SuperPlayerModel superPlayerModel = new SuperPlayerModel();
        superPlayerModel.title = videoTitle;                // 指定视频标题
        superPlayerModel.url = videoPath;         // 指定视频播放地址
        mSuperPlayer.setTitle(videoTitle);
        mSuperPlayer.playWithModel(superPlayerModel);
        // The progress bar stays visible until videoPlaying hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        // A new callback replaces the previous one on each call. Entering full screen hides the
        // bottom bar, leaving it shows the bar again, and the small return button closes the
        // screen.
        mSuperPlayer.setPlayerViewCallback(new SuperPlayerView.OnSuperPlayerViewCallback() {
            @Override
            public void onStartFullScreenPlay() {
                //处于全屏状态
                mLlBottom.setVisibility(View.GONE);
            }

            @Override
            public void onStopFullScreenPlay() {
                //处于非全屏状态
                mLlBottom.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClickFloatCloseBtn() {

            }

            @Override
            public void onClickSmallReturnBtn() {
                finish();
            }

            @Override
            public void onStartFloatWindowPlay() {

            }
        });
    }

    /**
     * 全屏时返回还原全屏
     */
    @Override
    public void onBackPressed() {
        // In full screen, Back only returns the player to window mode; the next Back closes the
        // screen.
        if (mSuperPlayer.getPlayerMode() == SuperPlayerDef.PlayerMode.FULLSCREEN)
            mSuperPlayer.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
        else
            super.onBackPressed();
    }

    @Override
    public void initListener() {
        // Set through a static setter on PlaceOrderActivity; a successful payment reloads the
        // detail so that the enrolment state appears.
        PlaceOrderActivity.setPayResultListener(new PlaceOrderActivity.ClickListenerInterface() {
            @Override
            public void paySuccess() {
                getDataFromServer();
            }

            @Override
            public void payField() {

            }
        });

        mLlZx.setOnClickListener(this);
        mBtnBuy.setOnClickListener(this);
        mLlCollection.setOnClickListener(this);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                                @Override
                                                public void onTabSelected(TabLayout.Tab tab) {
                                                    setTabSelect(tab);
                                                }

                                                @Override
                                                public void onTabUnselected(TabLayout.Tab tab) {
                                                    LogUtils.v(TAG, "onTabUnselected---");
                                                }

                                                @Override
                                                public void onTabReselected(TabLayout.Tab tab) {
                                                    setTabSelect(tab);
                                                    LogUtils.v(TAG, "onTabReselected");
                                                }
                                            }
        );
        mSuperPlayer.setPlayVideoListener(new SuperPlayerView.PlayVideoListener() {
            @Override
            public void videoPlaying() {
                // The history loop starts on the first play while logged in; later plays do
                // nothing to it while isRunning is true.
                if (CurrencyUtils.isLogin())
                    startRepeatingTask();
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void videoLoading() {

            }

            @Override
            public void videoPause() {

            }

            @Override
            public void videoFinish() {
                // Waits one second and then advances only if the last reported position equals the
                // duration exactly; a finish without a matching final progress leaves playback
                // where it is.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoDuration > 0 && videoCurrentTime == videoDuration) {
                            LogUtils.v(TAG, "播放 下一个视频");
                            autoNextVideo();
                        }
                    }
                }, 1000);
            }

            @Override
            public void currentProgress(long videoCurrentTime, long videoDuration) {
                // Stored for the history loop and for the end check in videoFinish.
                CourseDetailActivity.this.videoCurrentTime = videoCurrentTime;
                CourseDetailActivity.this.videoDuration = videoDuration;

                //从上次播放记录处恢复进度
                if (lastPlayFlag && videoDuration > 0 && CurrencyUtils.isLogin() && !TextUtils.isEmpty(videoThis)) {
                    try {
                        int seekPosition = Integer.parseInt(videoThis);
                        if (seekPosition > 0 && seekPosition < videoDuration) {
                            mSuperPlayer.seek(seekPosition);
                            LogUtils.v(TAG, "已在 currentProgress 中精准恢复至: " + seekPosition);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    lastPlayFlag = false;
                }
            }
        });
        mIvPlayVideo.setOnClickListener(this);
        mIvPlayVideo.setOnClickListener(this);
        mBtnPay.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        // The login and binding dialogs report through static setters; a success reloads the
        // detail so that user-specific state appears.
        LoginBottomSheetDialog.setLoginResultListener(new LoginResultListener() {
            @Override
            public void loginSuccess() {
                getDataFromServer();
            }

            @Override
            public void loginFailed() {

            }
        });
        BindBottomSheetDialog.setLoginResultListener(new LoginResultListener() {
            @Override
            public void loginSuccess() {
                getDataFromServer();
            }

            @Override
            public void loginFailed() {

            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtils.v(TAG, "newState---" + newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // There is nothing to keep in step until the flat list exists.
                if (customCourseDetailBeans == null || customCourseDetailBeans.size() <= 0)
                    return;
                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                layoutManager.findLastVisibleItemPosition();
                // A course without detail images has no image rows.
                int imageCount = courseVideoDetailRes.getData().getImg() == null ? 0 : courseVideoDetailRes.getData().getImg().size();
                // Chooses the tab from the first visible row, with the image and video counts as
                // section boundaries. With 3 images and 5 videos, first position 2 gives tab 0,
                // position 4 gives tab 1 because 4 is below 8, and position 8 gives tab 2.
                // setScrollPosition only moves the indicator, so setTabSelect is not called and
                // the list is not scrolled back.
                if (findFirstVisibleItemPosition < imageCount) {
                    //0-课程介绍
                    mTabLayout.setScrollPosition(0, 0, true);
                } else if (findFirstVisibleItemPosition < imageCount
                        + courseVideoDetailRes.getData().getVideoList().size()) {
                    //1-课表目录
                    mTabLayout.setScrollPosition(1, 0, true);
                } else {
                    //2-讲师风采
                    mTabLayout.setScrollPosition(2, 0, true);
                }

                // When the last row is fully visible the lecturer tab wins, which covers a
                // lecturer section too short to reach the top of the list.
                if (lastCompletelyVisibleItemPosition == (layoutManager.getItemCount() - 1)) {
                    mTabLayout.setScrollPosition(2, 0, true);
                }

                if (dy > 0) {
                    //上滑过程中
                    mLlCourseDes.getVisibility();
                }


            }
        });

    }

    /**
     * Moves on only when the next flat row has a video path and flagFree "1". Image and lecturer
     * rows have no path, so advancing stops after the last catalog video, and a locked row stops
     * it as well. With 2 images and 3 videos, position 4 stops because 5 is out of range, while
     * position 2 moves to 3. Only the new row is marked playing, and it plays without resume.
     */
    private void autoNextVideo() {
        if (customCourseDetailBeans != null && customCourseDetailBeans.size() > 0
                && currentPlayPosition + 1 < customCourseDetailBeans.size()
                && customCourseDetailBeans.get(currentPlayPosition + 1) != null
                && !TextUtils.isEmpty(customCourseDetailBeans.get(currentPlayPosition + 1).getVideoPath())
                && customCourseDetailBeans.get(currentPlayPosition + 1).getVideoFlagFree().equals("1")) {
            for (int i = 0; i < customCourseDetailBeans.size(); i++) {
                if (i == (currentPlayPosition + 1)) {
                    customCourseDetailBeans.get(i).setPlaying(true);
                    //开始播放 课程视频
                    configPlayerView(customCourseDetailBeans.get(i).getVideoTitle(),
                            customCourseDetailBeans.get(i).getVideoPath(),
                            customCourseDetailBeans.get(i).getVideoId(),
                            customCourseDetailBeans.get(i).getIndex(), false);
                } else {
                    customCourseDetailBeans.get(i).setPlaying(false);
                }
            }
            // Updated here because the new row may be off screen and never bound, so the bind step
            // cannot be relied on to set it.
            currentPlayPosition += 1;
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_video:
                finish();
                break;
            case R.id.iv_play_video:
                playFirstVideo();
                break;
            case R.id.ll_collection:
                // Collection works as a toggle on the stored flag: a collected course sends "1" to
                // remove it, otherwise "0" adds it. Guests get the login dialog instead.
                if (CurrencyUtils.isLogin()) {
                    // Until the detail has loaded there is nothing to collect.
                    if (courseVideoDetailRes == null)
                        break;
                    if (courseVideoDetailRes.getData().isFlagCollect()) {
                        collectionCourse(NO_COLLECTION_TYPE);
                    } else {
                        collectionCourse(COLLECTION_TYPE);
                    }

                } else {
                    CurrencyUtils.goToLoginDialog(getSupportFragmentManager());
                }
                break;
            case R.id.iv_share:
            case R.id.tv_share:
                // The share page uses the CLASS_ID extra. The title, text and image come from the
                // loaded detail, so there is nothing to share until it has loaded.
                if (courseVideoDetailRes == null)
                    break;
                String url = "https://st.courses.example/onclass/course.html?classId=" + getIntent().getIntExtra("CLASS_ID", 0);
                // The popup is shown before its listener is set. Each share option dismisses the
                // popup and then shares the page built from the CLASS_ID extra, with the loaded
                // course's name, description and image.
                PopUtilsWeChatShare.showPop(this);
                PopUtilsWeChatShare.setOnPopClickListener(new PopUtilsWeChatShare.OnPopClickListener() {
                                                              @Override
                                                              public void shareWeChat(PopupWindow popupWindow) {
                                                                  popupWindow.dismiss();
                                                                  ShareUtils.shareWebToWxWeb(CourseDetailActivity.this, url, courseVideoDetailRes.getData().getCourseName(),
                                                                          courseVideoDetailRes.getData().getCourseContext(), "https://st.courses.example/startWk/" + courseVideoDetailRes.getData().getImgPath());
                                                              }

                                                              @Override
                                                              public void shareFriendCircle(PopupWindow popupWindow) {
                                                                  popupWindow.dismiss();
                                                                  ShareUtils.shareWebToFriendWeb(CourseDetailActivity.this, url, courseVideoDetailRes.getData().getCourseName(),
                                                                          courseVideoDetailRes.getData().getCourseContext(), "https://st.courses.example/startWk/" + courseVideoDetailRes.getData().getImgPath());
                                                              }

                                                              @Override
                                                              public void shareQq(PopupWindow popupWindow) {
                                                                  popupWindow.dismiss();
                                                                  ShareUtils.shareWebToQqUrl(CourseDetailActivity.this, CourseDetailActivity.this,
                                                                          "YOUR_QQ_APP_ID", url, courseVideoDetailRes.getData().getCourseName(),
                                                                          courseVideoDetailRes.getData().getCourseContext(), "https://st.courses.example/startWk/" + courseVideoDetailRes.getData().getImgPath());
                                                              }

                                                              @Override
                                                              public void shareZone(PopupWindow popupWindow) {
                                                                  popupWindow.dismiss();
                                                                  ShareUtils.shareWebToQZONEUrl(CourseDetailActivity.this, CourseDetailActivity.this,
                                                                          "YOUR_QQ_APP_ID", url, courseVideoDetailRes.getData().getCourseName(),
                                                                          courseVideoDetailRes.getData().getCourseContext(), "https://st.courses.example/startWk/" + courseVideoDetailRes.getData().getImgPath());
                                                              }
                                                          }
                );
                break;
            case R.id.btn_buy:
                if (CurrencyUtils.isLogin()) {
                    // Until the detail has loaded there is nothing to order.
                    if (courseVideoDetailRes == null)
                        break;
                    // Opens the order page with the course's id, name, price, image path and
                    // specification list; the list is cast to Serializable to pick the matching
                    // putExtra overload.
                    Intent intent = new Intent(CourseDetailActivity.this, PlaceOrderActivity.class);
                    intent.putExtra("CLASS_ID", courseVideoDetailRes.getData().getClassId());
                    intent.putExtra("COURSE_NAME", courseVideoDetailRes.getData().getCourseName());
                    intent.putExtra("COURSE_MONEY", courseVideoDetailRes.getData().getMoney());
                    intent.putExtra("COURSE_IMG", courseVideoDetailRes.getData().getImgPath());
                    intent.putExtra("SPEC_LIST", (Serializable) courseVideoDetailRes.getData().getSpecificationList());
                    startActivity(intent);
                } else {
                    CurrencyUtils.goToLoginDialog(getSupportFragmentManager());
                }
                break;
            case R.id.btn_buy_course:
                if (CurrencyUtils.isLogin()) {
                    // Opens the payment dialog built from the loaded detail.
                    loadPayInfoDialog();
                } else {
                    CurrencyUtils.goToLoginDialog(getSupportFragmentManager());
                }
                break;
            case R.id.ll_zx:
                //客服
                if (CurrencyUtils.isLogin()) {
                    // Flag 1 makes fillData open the customer service chat once the profile
                    // arrives.
                    getUserInfo(1);
                } else {
                    CurrencyUtils.goToLoginDialog(getSupportFragmentManager());
                }
                break;
        }
    }

    /**
     * Reads the token and phone from the SP_ONLINE_CLASS preferences. If either is empty it shows
     * a login toast and sends nothing; otherwise a parsable profile goes to fillData with the flag
     * passed through.
     */
    private void getUserInfo(int flag) {
        SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
        String sp_token = spUtils.getString("SP_TOKEN");
        String phone = spUtils.getString("SP_PHONE_NUMBER");
        if (TextUtils.isEmpty(sp_token) || TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请登录后进行操作");
            return;
        }
        Api.getRetrofit().create(HttpService.class).getUserInfo(phone, sp_token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                UserInfoRes userInfoRes = HttpUtils.parseResponse(response, UserInfoRes.class);
                if (userInfoRes != null) {
                    fillData(flag, userInfoRes);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * @param flag        1-客服
     * @param userInfoRes 用户信息
     */
    private void fillData(int flag, UserInfoRes userInfoRes) {
        // Only flag 1 is handled; any other flag does nothing.
        switch (flag) {
            case 1:
                if (userInfoRes != null && userInfoRes.getData() != null) {
                    UserInfoRes.DataBean data = userInfoRes.getData();
                    String nickname = data.getNickname();
                    String phoneNum = data.getPhoneNum();
                    String imgPath = data.getImgPath();
                    Integer sex = data.getSex();
                    // Relative avatar paths get the image host prefix, http and https links are
                    // kept as they are, and an empty path becomes null so that no avatar is sent.
                    if (!TextUtils.isEmpty(imgPath)) {
                        boolean isHttpLink = imgPath.startsWith("http://") || imgPath.startsWith("https://");
                        if (!isHttpLink) {
                            imgPath = "https://st.courses.example/startWk/" + imgPath;
                        }
                    } else {
                        imgPath = null;
                    }
                    HashMap<String, String> hashMapPut = new HashMap<>();
                    if (!TextUtils.isEmpty(nickname))
                        hashMapPut.put("name", nickname);
                    if (!TextUtils.isEmpty(imgPath))
                        hashMapPut.put("avatar", imgPath);
                    if (!TextUtils.isEmpty(phoneNum))
                        hashMapPut.put("tel", phoneNum);
                    // Sex 1 maps to 女 and any other non-null value to 男; a null sex leaves gender
                    // out.
                    if (sex != null)
                        hashMapPut.put("gender", sex == 1 ? "女" : "男");
                    // Holds the same values as hashMapPut: one map sets the client info and the
                    // other updates it, so values already stored for this client are refreshed as
                    // well.
                    HashMap<String, String> hashMapUpdate = new HashMap<>();
                    if (!TextUtils.isEmpty(nickname))
                        hashMapUpdate.put("name", nickname);
                    if (!TextUtils.isEmpty(imgPath))
                        hashMapUpdate.put("avatar", imgPath);
                    if (!TextUtils.isEmpty(phoneNum))
                        hashMapUpdate.put("tel", phoneNum);
                    if (sex != null)
                        hashMapUpdate.put("gender", sex == 1 ? "女" : "男");

                    // A student id of 0 or below leaves the customised id unset.
                    int id = CurrencyUtils.getSpUtils().getInt("SP_STUDENT_ID", 0);
                    String customizedId = null;
                    if (id > 0) {
                        customizedId = String.valueOf(id);
                    }
                    // Building or starting the chat intent can throw, so any exception becomes a
                    // retry toast instead of ending the screen.
                    try {
                        MQIntentBuilder mqIntentBuilder = new MQIntentBuilder(this);
                        if (!TextUtils.isEmpty(customizedId))
                            mqIntentBuilder.setCustomizedId(customizedId);
                        Intent intent = mqIntentBuilder
                                // 设置用户的基本信息
                                .setClientInfo(hashMapPut)
                                // 设置需要更新的用户信息
                                .updateClientInfo(hashMapUpdate)
                                .build();
                        startActivity(intent);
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
     * @param status 1-无收藏    0-收藏
     */
    private void collectionCourse(String status) {

        // Sends the CLASS_ID extra and status. Only a parsable reply changes anything: status "0"
        // marks the course collected and shows the focused icon, and "1" clears the mark. After a
        // failure the icon and flag stay as they were, so the next tap sends the same request
        // again.
        Api.getRetrofit().create(HttpService.class).courseCollection(CurrencyUtils.getToken(), getIntent().getIntExtra("CLASS_ID", 0), status).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                BaseRes baseRes = HttpUtils.parseResponse(response, BaseRes.class);
                if (baseRes != null) {
                    if (status.equals(COLLECTION_TYPE)) {
                        //收藏课程
                        LogUtils.v(TAG, "收藏成功");
                        mIvCollection.setImageResource(R.drawable.new_collection_focus);
                        courseVideoDetailRes.getData().setFlagCollect(true);
                    } else {
                        //取消收藏
                        LogUtils.v(TAG, "取消收藏成功");
                        courseVideoDetailRes.getData().setFlagCollect(false);
                        mIvCollection.setImageResource(R.drawable.new_collection_default);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * 设置选中
     */
    public void setTabSelect(TabLayout.Tab tab) {
        // Scrolls the list so the chosen section's first row sits at the top; a tab whose section
        // is empty does nothing. With 3 images and 5 videos, tab 1 scrolls to 3 and tab 2 to 8.
        // Reselecting calls this again, so tapping the current tab jumps back to the start of its
        // section.
        int position = tab.getPosition();
        if (customCourseDetailBeans == null || customCourseDetailBeans.size() <= 0) {
            return;
        }
        if (position == 0) {
            //课程详情图片 可见
            if (courseVideoDetailRes != null && courseVideoDetailRes.getData().getImg() != null && courseVideoDetailRes.getData().getImg().size() > 0) {
                LogUtils.v(TAG, "position---" + 0);
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        } else if (position == 1) {
            //课程目录 可见
            if (courseVideoDetailRes != null && courseVideoDetailRes.getData().getVideoList() != null && courseVideoDetailRes.getData().getVideoList().size() > 0) {
                layoutManager.scrollToPositionWithOffset(courseVideoDetailRes.getData().getImg() == null ? 0 : courseVideoDetailRes.getData().getImg().size(), 0);
                LogUtils.v(TAG, "position---" + 1);
            }
        } else if (position == 2) {
            //讲师风采 可见
            if (courseVideoDetailRes != null && courseVideoDetailRes.getData().getLecturerList() != null && courseVideoDetailRes.getData().getLecturerList().size() > 0) {
                layoutManager.scrollToPositionWithOffset(((courseVideoDetailRes.getData().getImg() == null ? 0 : courseVideoDetailRes.getData().getImg().size()) + courseVideoDetailRes.getData().getVideoList().size()), 0);
                LogUtils.v(TAG, "position---" + 2);
            }
        }
    }

    /**
     * 播放第一个视频
     */
    private void playFirstVideo() {

        // Starts from the first row that has a video path, which is the first catalog row. A
        // flagFree of "1" plays it, through configCp when not enrolled; "0" leads to login or the
        // order page; any other value moves on to the next row. Afterwards the list is refreshed,
        // or created if no adapter exists yet.
        if (customCourseDetailBeans == null || customCourseDetailBeans.size() <= 0) {
            return;
        }
        for (int i = 0; i < customCourseDetailBeans.size(); i++) {
            if (customCourseDetailBeans.get(i) != null && !TextUtils.isEmpty(customCourseDetailBeans.get(i).getVideoPath())) {
                if (customCourseDetailBeans.get(i).getVideoFlagFree().equals("1")) {
                    mRlVideoCover.setVisibility(View.GONE);
                    customCourseDetailBeans.get(i).setPlaying(true);
                    currentPlayPosition = i;
                    // Both branches play the same video with resume off; configCp is the route
                    // taken when the user is not enrolled.
                    if (!courseVideoDetailRes.getData().isFlag() && customCourseDetailBeans.get(i).getVideoFlagFree().equals("1")) {
                        //未报名时 只观看免费视频
                        configCp(NO_COLLECTION_TYPE, customCourseDetailBeans.get(i).getVideoTitle(), customCourseDetailBeans.get(i).getVideoPath(), customCourseDetailBeans.get(i).getVideoId(), customCourseDetailBeans.get(i).getIndex());
                        break;
                    }
                    //开始播放 课程视频
                    configPlayerView(customCourseDetailBeans.get(i).getVideoTitle(), customCourseDetailBeans.get(i).getVideoPath(),
                            customCourseDetailBeans.get(i).getVideoId(), customCourseDetailBeans.get(i).getIndex(), false);
                    mRlVideoCover.setVisibility(View.GONE);
                    break;
                } else if (customCourseDetailBeans.get(i).getVideoFlagFree().equals("0")) {
                    if (CurrencyUtils.isLogin()) {
                        Intent intent = new Intent(CourseDetailActivity.this, PlaceOrderActivity.class);
                        intent.putExtra("CLASS_ID", courseVideoDetailRes.getData().getClassId());
                        intent.putExtra("COURSE_NAME", courseVideoDetailRes.getData().getCourseName());
                        intent.putExtra("COURSE_MONEY", courseVideoDetailRes.getData().getMoney());
                        intent.putExtra("COURSE_IMG", courseVideoDetailRes.getData().getImgPath());
                        intent.putExtra("SPEC_LIST", (Serializable) courseVideoDetailRes.getData().getSpecificationList());
                        startActivity(intent);
                    } else {
                        CurrencyUtils.goToLoginDialog(getSupportFragmentManager());
                    }
                    break;
                }
            }
        }
        if (customCourseDetailBeans.size() > 0) {
            if (myAdapter == null) {
                layoutManager = new LinearLayoutManager(CourseDetailActivity.this, LinearLayoutManager.VERTICAL, false);
                mRecyclerView.setLayoutManager(layoutManager);
                myAdapter = new MyAdapter(CourseDetailActivity.this, customCourseDetailBeans);
                mRecyclerView.setAdapter(myAdapter);
            } else {
                myAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Shows PayInfoDialog at the bottom with the mypop_style animation, setting gravity through
     * its window before show. A successful payment reloads the detail and dismisses the dialog.
     */
    private void loadPayInfoDialog() {
        payInfoDialog = new PayInfoDialog(this,
                courseVideoDetailRes.getData().getClassId(),
                courseVideoDetailRes.getData().getCourseName(),
                courseVideoDetailRes.getData().getMoney(),
                courseVideoDetailRes.getData().getSpecificationList());
        Window window = payInfoDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mypop_style);
        payInfoDialog.show();
        payInfoDialog.setPayResultListener(new PayInfoDialog.ClickListenerInterface() {
            @Override
            public void paySuccess() {
                getDataFromServer();
                if (payInfoDialog != null) {
                    payInfoDialog.dismiss();
                }
            }

            @Override
            public void payField() {

            }
        });
    }

    /**
     * 添加最近观看
     */
    private void zjgk() {
        // Runs on every configPlayerView call while logged in and marks the course as recently
        // watched, using the classId field from the loaded detail.
        if (CurrencyUtils.isLogin()) {
            Api.getRetrofit().create(HttpService.class).addRecentWatch(CurrencyUtils.getToken(), classId).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    BaseRes baseRes = HttpUtils.parseResponse(response, BaseRes.class);
                    if (baseRes != null) {
                        LogUtils.v(TAG, "最近观看添加成功");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * 播放课程视频 切换
     *
     * @param videoId 课程视频id
     */
    private void changeKczj(int videoId) {
        // Tells the server which video was chosen on every catalog tap while logged in, locked
        // rows included. The raw body is read once and parsed with Gson instead of HttpUtils, and
        // only its message is logged.
        if (CurrencyUtils.isLogin()) {
            Api.getRetrofit().create(HttpService.class).changeZj(CurrencyUtils.getToken(), getIntent().getIntExtra("CLASS_ID", 0), videoId).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            if (response.body() != null) {
                                String stringRes = response.body().string();
                                if (!TextUtils.isEmpty(stringRes)) {
                                    BaseRes baseRes = new Gson().fromJson(stringRes, BaseRes.class);
                                    LogUtils.v(TAG, baseRes.getMsg());
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }

    }

    /**
     * Plays only when the first argument is NO_COLLECTION_TYPE ("1"); callers use that constant as
     * a play switch, and any other value does nothing. When it plays, the video starts without
     * resume and the cover is hidden.
     */
    private void configCp(String collection, String videoTitle, String videoPath, int videoId, int videoIndex) {
        if (collection.equals(NO_COLLECTION_TYPE)) {
            //设置播放的课程名称 与 视频路径
            configPlayerView(videoTitle, videoPath, videoId, videoIndex, false);
            mRlVideoCover.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the flat list. It reads customCourseDetailBeans from the activity rather than its own
     * courseDetailRes field; both places that build it pass that same list, so the two refer to
     * one list.
     */
    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private final List<CustomCourseDetailRes.CustomCourseDetailBean> courseDetailRes;

        public MyAdapter(Context context, List<CustomCourseDetailRes.CustomCourseDetailBean> courseDetailRes) {
            this.context = context;
            this.courseDetailRes = courseDetailRes;
        }

        /**
         * The type comes from the row's content: an image gives type 1, a title or name gives type
         * 2, and anything else gives type 3, so a row with none of these is bound as a lecturer.
         */
        @Override
        public int getItemViewType(int position) {
            if (customCourseDetailBeans.get(position).getImg() != null) {
                return ITEM_TYPE_ONE;
            } else if (!TextUtils.isEmpty(customCourseDetailBeans.get(position).getVideoTitle())
                    || !TextUtils.isEmpty(customCourseDetailBeans.get(position).getVideoName())) {
                return ITEM_TYPE_TWO;
            } else if (!TextUtils.isEmpty(customCourseDetailBeans.get(position).getLecturerName())) {
                return ITEM_TYPE_THREE;
            }
            return ITEM_TYPE_THREE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_TYPE_ONE) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_rv_course_des, parent, false);
                return new MyCourseDesViewHolder(view);
            } else if (viewType == ITEM_TYPE_TWO) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_rv_catalog, parent, false);
                return new MyCourseCatalogViewHolder(view);
            } else if (viewType == ITEM_TYPE_THREE) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_rv_lecturer, parent, false);
                return new MyTeachViewHolder(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyCourseDesViewHolder) {
                // Width and height go to the view before loading, and the image then loads with
                // every disk cache strategy enabled.
                ImageData imageData = customCourseDetailBeans.get(position).getImg();
                ((MyCourseDesViewHolder) holder).mIvCourseDes.setInitSize(imageData.width, imageData.height);
                ImageLoadHelper.loadImage(context, "https://st.courses.example/startWk/" + imageData.url, ((MyCourseDesViewHolder) holder).mIvCourseDes, DiskCacheStrategy.ALL);
            } else if (holder instanceof MyCourseCatalogViewHolder) {

                if (!TextUtils.isEmpty(customCourseDetailBeans.get(position).getVideoTitle())) {
                    ((MyCourseCatalogViewHolder) holder).mTvTitleCatalog.setText(customCourseDetailBeans.get(position).getVideoTitle());
                }

                // Binding the playing row also updates currentPlayPosition, which autoNextVideo
                // relies on; resuming, auto-advancing and the play button set it themselves, since
                // a row off screen is not bound. It is a position in the flat list (images, then
                // catalog, then lecturers), not a catalog index.
                if (customCourseDetailBeans.get(position).isPlaying()) {
                    currentPlayPosition = position;
                    ((MyCourseCatalogViewHolder) holder).mTvTitleCatalog.setTextColor(getResources().getColor(R.color.all_course_green));
                } else {
                    ((MyCourseCatalogViewHolder) holder).mTvTitleCatalog.setTextColor(getResources().getColor(R.color.default_text_color));
                }
                // Lock icon and unlock label follow flagFree: "0" is locked, "1" is unlocked with
                // the label shown, and any other value is locked. The click listener is set only
                // when flagFree is present.
                if (!TextUtils.isEmpty(customCourseDetailBeans.get(position).getVideoFlagFree())) {
                    if (customCourseDetailBeans.get(position).getVideoFlagFree().equals("0")) {
                        ((MyCourseCatalogViewHolder) holder).mIvLock.setImageResource(R.drawable.lock_on);
                        ((MyCourseCatalogViewHolder) holder).mTvUnlockSee.setVisibility(View.GONE);
                    } else if (customCourseDetailBeans.get(position).getVideoFlagFree().equals("1")) {
                        ((MyCourseCatalogViewHolder) holder).mIvLock.setImageResource(R.drawable.lock_off);
                        ((MyCourseCatalogViewHolder) holder).mTvUnlockSee.setVisibility(View.VISIBLE);
                    } else {
                        ((MyCourseCatalogViewHolder) holder).mIvLock.setImageResource(R.drawable.lock_on);
                        ((MyCourseCatalogViewHolder) holder).mTvUnlockSee.setVisibility(View.GONE);
                    }
                    ((MyCourseCatalogViewHolder) holder).mRlRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Sent before the lock check, so taps on locked rows are reported too.
                            changeKczj(customCourseDetailBeans.get(position).getVideoId());


                            if (!TextUtils.isEmpty(customCourseDetailBeans.get(position).getVideoFlagFree())) {
                                if (customCourseDetailBeans.get(position).getVideoFlagFree().equals("0")) {
                                    if (!CurrencyUtils.isLogin()) {
                                        CurrencyUtils.goToLoginDialog(getSupportFragmentManager());
                                    } else {
                                        Intent intent = new Intent(CourseDetailActivity.this, PlaceOrderActivity.class);
                                        intent.putExtra("CLASS_ID", courseVideoDetailRes.getData().getClassId());
                                        intent.putExtra("COURSE_NAME", courseVideoDetailRes.getData().getCourseName());
                                        intent.putExtra("COURSE_MONEY", courseVideoDetailRes.getData().getMoney());
                                        intent.putExtra("COURSE_IMG", courseVideoDetailRes.getData().getImgPath());
                                        intent.putExtra("SPEC_LIST", (Serializable) courseVideoDetailRes.getData().getSpecificationList());
                                        startActivity(intent);
                                    }
                                } else if (customCourseDetailBeans.get(position).getVideoFlagFree().equals("1")) {
                                    // Only the tapped row is marked playing; notifyDataSetChanged
                                    // rebinds the rows, and rebinding the tapped row sets
                                    // currentPlayPosition to its position.
                                    for (int i = 0; i < customCourseDetailBeans.size(); i++) {
                                        if (i == position) {
                                            customCourseDetailBeans.get(i).setPlaying(true);
                                        } else {
                                            customCourseDetailBeans.get(i).setPlaying(false);
                                        }
                                    }
                                    notifyDataSetChanged();
                                    // Unenrolled users play through configCp and enrolled users
                                    // play directly; both start the video without resume.
                                    if (!courseVideoDetailRes.getData().isFlag() && customCourseDetailBeans.get(position).getVideoFlagFree().equals("1")) {
                                        //未报名时 只观看免费视频
                                        configCp(NO_COLLECTION_TYPE, customCourseDetailBeans.get(position).getVideoTitle(), customCourseDetailBeans.get(position).getVideoPath(), customCourseDetailBeans.get(position).getVideoId(), customCourseDetailBeans.get(position).getIndex());
                                        return;
                                    }
                                    //开始播放 课程视频
                                    configPlayerView(customCourseDetailBeans.get(position).getVideoTitle(), customCourseDetailBeans.get(position).getVideoPath(),
                                            customCourseDetailBeans.get(position).getVideoId(), customCourseDetailBeans.get(position).getIndex(), false);
                                    mRlVideoCover.setVisibility(View.GONE);
                                }
                            }

                        }
                    });
                }

            } else if (holder instanceof MyTeachViewHolder) {
                // Each lecturer field is set only when non-empty.
                if (!TextUtils.isEmpty(customCourseDetailBeans.get(position).getLecturerName())) {
                    ((MyTeachViewHolder) holder).mTvNameTeach.setText(customCourseDetailBeans.get(position).getLecturerName());
                }
                if (!TextUtils.isEmpty(customCourseDetailBeans.get(position).getLectureImgPath())) {
                    GlideUtils.load(context, "https://st.courses.example/startWk/" + customCourseDetailBeans.get(position).getLectureImgPath(), ((MyTeachViewHolder) holder).mCivAvatar);
                }
                if (!TextUtils.isEmpty(customCourseDetailBeans.get(position).getLecturerProfession())) {
                    ((MyTeachViewHolder) holder).mTvLevel.setText(customCourseDetailBeans.get(position).getLecturerProfession());
                }
                if (!TextUtils.isEmpty(customCourseDetailBeans.get(position).getLecturerContext())) {
                    ((MyTeachViewHolder) holder).mTvDes.setText(customCourseDetailBeans.get(position).getLecturerContext());
                }

            }

        }

        @Override
        public int getItemCount() {
            // The count is the size of the activity's flat list, which getItemViewType and
            // onBindViewHolder also index.
            return customCourseDetailBeans.size();
        }

        //课程详情 图片 ViewHolder
        class MyCourseDesViewHolder extends RecyclerView.ViewHolder {
            /**
             * 课程详情图片
             */
            private final ScaleImageView mIvCourseDes;

            public MyCourseDesViewHolder(View itemView) {
                super(itemView);
                mIvCourseDes = itemView.findViewById(R.id.iv_course_des);
            }
        }

        //课程目录 ViewHolder
        class MyCourseCatalogViewHolder extends RecyclerView.ViewHolder {
            /**
             * 课程目录标题
             */
            private final TextView mTvTitleCatalog;

            private final ImageView mIvLock;
            private final RelativeLayout mRlRoot;
            private final TextView mTvUnlockSee;

            public MyCourseCatalogViewHolder(View itemView) {
                super(itemView);
                mTvTitleCatalog = itemView.findViewById(R.id.tv_title_catalog);
                mIvLock = itemView.findViewById(R.id.iv_lock_catalog);
                mRlRoot = itemView.findViewById(R.id.rl_root_video);
                mTvUnlockSee = itemView.findViewById(R.id.tv_unlock_see);
            }
        }

        //讲师风采
        class MyTeachViewHolder extends RecyclerView.ViewHolder {
            /**
             * 讲师名称
             */
            private final TextView mTvNameTeach;
            /**
             * 讲师头像
             */
            private final CircleImageView mCivAvatar;
            /**
             * 讲师等级
             */
            private final TextView mTvLevel;
            /**
             * 讲师风采描述
             */
            private final TextView mTvDes;

            public MyTeachViewHolder(View itemView) {
                super(itemView);
                mTvNameTeach = itemView.findViewById(R.id.tv_name_teach);
                mCivAvatar = itemView.findViewById(R.id.civ_avatar_teacher);
                mTvLevel = itemView.findViewById(R.id.tv_level_teacher);
                mTvDes = itemView.findViewById(R.id.tv_des_teacher);
            }
        }

    }
}
