/*
 * Runs a question session in one of two modes chosen by the ANSWERING_TYPE extra: "0" fetches a
 * paper's questions and counts elapsed seconds, "1" fetches a report for a paper and test and
 * offers a collect toggle. The parsed response is kept in questionDetailRes, which feeds a
 * ViewPager of AnsweringFragment pages and drives the page indicator, question-type button and
 * collect icon. Fragments report back through listeners: a selection replaces
 * questionDetailSelectRes for the answer sheet, and an auto-next request advances the pager.
 * Confirming submission stops the timer and hands the elapsed seconds to the static submit
 * listener.
 */
package com.brivitia.onlineclasses.activity.answer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.brivitia.onlineclasses.bean.question.QuestionDetailRes;
import com.brivitia.onlineclasses.fragment.answering.AnswerSheetActivity;
import com.brivitia.onlineclasses.fragment.answering.AnsweringFragment;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.interfaces.AddCollectionListener;
import com.brivitia.onlineclasses.interfaces.AutoNextQuestionListener;
import com.brivitia.onlineclasses.interfaces.QuestionSelectListener;
import com.brivitia.onlineclasses.interfaces.SubmitAnswerListener;
import com.brivitia.onlineclasses.utils.AlertDialogUtils;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.utils.TimeSelectUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnsweringActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = AnsweringActivity.class.getSimpleName();
    private Button mBtnQuestionType;
    private TextView mTvCurrentPage;
    private TextView mTvNext;
    private TextView mTvLastTopic;
    private int fragmentIndex = 0;
    private ViewPager mViewPager;
    private ImageView mIvAnswerSheet;
    private TextView mTvTime;
    /**
     * Next value the timer will show; reset to 1 when the exam response arrives and raised by one
     * on each tick.
     */
    private int time;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity, which is where the timer runnable updates the clock view.
     */
    private Handler handler = new Handler();
    /**
     * Assigned only in exam mode; in mode 1 it stays null.
     */
    private Runnable runnable;
    private TextView mTvName;
    private LinearLayout mLlKs;
    private LinearLayout mLlLx;
    private ImageView mIvBt;
    private TextView mTvSubmit;
    private LinearLayout mLlDtk;
    private LinearLayout mLlDjjj;
    private ImageView mIvCollection;
    /**
     * Last parsed server response; pages, the indicator and the collect toggle all read rows from
     * it, and the collect callbacks change each row's flag in place.
     */
    private QuestionDetailRes questionDetailRes;
    /**
     * Whatever a fragment last reported through questionSelect; null until a selection arrives,
     * and passed unchanged to the answer sheet.
     */
    private QuestionDetailRes questionDetailSelectRes;
    /**
     * Elapsed seconds most recently shown; this is the value handed to the submit listener.
     */
    private int times;
    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them; it
     * has to be set before the user confirms submission, because the confirm handler calls it
     * directly.
     */
    private static SubmitAnswerListener submitAnswerListeners;
    private static AddCollectionListener addCollectionListeners;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_answering;
    }

    @Override
    public void initView() {
        mIvCollection = findViewById(R.id.iv_sc);
        mTvSubmit = findViewById(R.id.tv_submit_answer);
        mBtnQuestionType = findViewById(R.id.btn_question_type);
        mTvCurrentPage = findViewById(R.id.tv_current_page);
        mTvNext = findViewById(R.id.tv_next_topic);
        mTvLastTopic = findViewById(R.id.tv_last_topic);
        mViewPager = findViewById(R.id.vp_answering);
        mIvAnswerSheet = findViewById(R.id.iv_answer_sheet);
        mTvTime = findViewById(R.id.toolbar_title);
        mLlKs = findViewById(R.id.ll_ks);
        mLlLx = findViewById(R.id.ll_lx);
        mLlDtk = findViewById(R.id.ll_dtk);
        mLlDjjj = findViewById(R.id.ll_djjj);
        mTvName = findViewById(R.id.tv_name);
        mIvBt = findViewById(R.id.iv_bt);
        // Hides the separate iv_collection view; the collect toggle this screen uses is iv_sc,
        // bound above.
        findViewById(R.id.iv_collection).setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // mTvTime is the toolbar_title view, so in exam mode the timer later overwrites this
        // zeroed clock, and in mode 1 the exam title does.
        configBaseToolBar("00:00:00", this);
        getDataFromServer();
    }

    private void getDataFromServer() {
        // The paper name is optional; an empty or missing extra leaves tv_name as the layout
        // defines it.
        String topicPaperName = getIntent().getStringExtra("TOPIC_PAPER_NAME");
        if (!TextUtils.isEmpty(topicPaperName)) {
            mTvName.setText(topicPaperName);
        }
        // Without a stored token nothing is requested, so the pager never gets an adapter and
        // questionDetailRes stays null, which the collect click guards against.
        String token = SPUtils.getInstance("SP_ONLINE_CLASS").getString("SP_TOKEN");
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showShort("请登录后进行操作");
            return;
        }
        // ANSWERING_TYPE selects the mode; any value other than "0" or "1" sets only the name
        // above and loads nothing.
        String answeringType = getIntent().getStringExtra("ANSWERING_TYPE");
        if (answeringType.equals("0")) {
            // Exam mode shows the exam bar and the clock, and hides the practice bar, the submit
            // text, the answer sheet icon and the collect icon.
            mLlKs.setVisibility(View.VISIBLE);
            mLlLx.setVisibility(View.GONE);
            mTvSubmit.setVisibility(View.GONE);
            mIvAnswerSheet.setVisibility(View.GONE);
            mIvCollection.setVisibility(View.GONE);
            mTvTime.setVisibility(View.VISIBLE);
            LoadingDialog loadingDialog = LoadingUtils.showLoading(this);
            // Both callbacks hide the loading dialog, whether the request succeeds or fails.
            Api.getRetrofit().create(HttpService.class).getQuestionDetail(token, getIntent().getIntExtra("TOPIC_PAPER_ID", 0), "1").enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // 每秒刷新一次已用时间
                    time = 1;
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            // times takes the current value before time is incremented: the first
                            // tick, one second after the response, shows 1 and sets time to 2, and
                            // the tenth shows 10. Because the runnable posts itself again, it
                            // keeps ticking until removeCallbacks is called.
                            times = time++;
                            String formatTime = TimeSelectUtils.getFormatTime(times);
                            mTvTime.setText(formatTime);
                            handler.postDelayed(this, 1000);
                        }
                    };
                    // The timer starts when the response arrives and before parsing, unless the
                    // screen is already destroyed. It therefore runs even if parsing yields null.
                    if (!isDestroyed()) handler.postDelayed(runnable, 1000);
                    if (loadingDialog != null) {
                        LoadingUtils.hideLoadingDelay(loadingDialog);
                    }
                    // parseResponse can yield null, and only a non-null result touches the pager
                    // and labels.
                    questionDetailRes = HttpUtils.parseResponse(response, QuestionDetailRes.class);
                    if (questionDetailRes != null) {
                        // The adapter is set only when at least one row exists, so an empty paper
                        // leaves the pager blank and the indicator unchanged.
                        if (questionDetailRes.getData().getRows() != null && questionDetailRes.getData().getRows().size() > 0) {
                            // A fresh adapter opens at item 0, so the indicator starts at page 1
                            // of the row count, for example "1/20" for twenty rows.
                            mTvCurrentPage.setText("1" + "/" + questionDetailRes.getData().getRows().size());
                            mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), questionDetailRes, answeringType));
                        }
                        // Right after setAdapter the current item is 0, so this labels the first
                        // question: type "0" shows single choice, "1" multiple choice, and any
                        // other value keeps the previous text.
                        if (questionDetailRes.getData().getRows() != null && questionDetailRes.getData().getRows().size() > 0 && mViewPager.getCurrentItem() == 0) {
                            if (questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).getQuestionType().equals("0")) {
                                mBtnQuestionType.setText("单选题");
                            } else if (questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).getQuestionType().equals("1")) {
                                mBtnQuestionType.setText("多选题");
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On failure the dialog is dismissed and the trace printed; the timer is not
                    // started and the pager stays empty.
                    if (loadingDialog != null) {
                        LoadingUtils.hideLoadingDelay(loadingDialog);
                    }
                    t.printStackTrace();
                }
            });
        } else if (answeringType.equals("1")) {
            // Mode 1 hides the exam bar, shows the practice bar with its icon and the collect
            // toggle, and puts the exam title in the toolbar title view in place of a clock; no
            // timer is started on this path.
            mLlKs.setVisibility(View.GONE);
            mIvBt.setImageResource(R.drawable.icon_bt);
            mLlLx.setVisibility(View.VISIBLE);
            mTvSubmit.setVisibility(View.GONE);
            mIvAnswerSheet.setVisibility(View.GONE);
            mIvCollection.setVisibility(View.VISIBLE);
            mTvTime.setVisibility(View.VISIBLE);
            mTvTime.setText(getIntent().getStringExtra("EXAMINATION_TITLE"));
            LoadingDialog loadingDialog = LoadingUtils.showLoading(this);
            // The paper and test ids both default to 0 when their extras are missing.
            Api.getRetrofit().create(HttpService.class).getQuestionReport(token, getIntent().getIntExtra("TOPIC_PAPER_ID", 0), getIntent().getIntExtra("TEST_ID", 0)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (loadingDialog != null) {
                        LoadingUtils.hideLoadingDelay(loadingDialog);
                    }
                    questionDetailRes = HttpUtils.parseResponse(response, QuestionDetailRes.class);
                    if (questionDetailRes != null) {
                        if (questionDetailRes.getData().getRows().size() > 0) {
                            if (mViewPager.getCurrentItem() == 0) {
                                if (questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).getQuestionType().equals("0")) {
                                    mBtnQuestionType.setText("单选题");
                                } else if (questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).getQuestionType().equals("1")) {
                                    mBtnQuestionType.setText("多选题");
                                }
                                // The collect icon mirrors the first row's flag: icon_ysc when it
                                // is flagged, icon_sc otherwise.
                                if (questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).isFlag()) {
                                    mIvCollection.setImageResource(R.drawable.icon_ysc);
                                } else {
                                    mIvCollection.setImageResource(R.drawable.icon_sc);
                                }
                            }
                        }
                        mTvCurrentPage.setText("1" + "/" + questionDetailRes.getData().getRows().size());
                        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), questionDetailRes, answeringType));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (loadingDialog != null) {
                        LoadingUtils.hideLoadingDelay(loadingDialog);
                    }
                    t.printStackTrace();
                }
            });
        }
    }

    @Override
    public void initListener() {
        // Registered through static setters on AnsweringFragment. A selection replaces
        // questionDetailSelectRes wholesale, while questionNoSelect leaves the last selection in
        // place.
        AnsweringFragment.setQuestionSelectListener(new QuestionSelectListener() {
            @Override
            public void questionSelect(QuestionDetailRes questionDetailRes) {
                questionDetailSelectRes = questionDetailRes;
            }

            @Override
            public void questionNoSelect() {

            }
        });
        // Lets a page ask for the next question along the same path as the next button.
        AnsweringFragment.setAutoNextQuestionListener(new AutoNextQuestionListener() {
            @Override
            public void onNextQuestion() {
                onNextFragment();
            }
        });
        mTvSubmit.setOnClickListener(this);
        mIvAnswerSheet.setOnClickListener(this);
        mTvLastTopic.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled reports the first visible page, so once a scroll settles
                // currentPosition equals the page shown; the next and previous buttons step from
                // it.
                currentPosition = position;
                LogUtils.v(TAG, "onPageScrolled----" + position);
            }

            @Override
            public void onPageSelected(int position) {
                pageSelect = position;
                // The collect icon follows the selected row's flag, which the collect callbacks
                // keep up to date.
                if (questionDetailRes.getData().getRows().get(pageSelect).isFlag()) {
                    mIvCollection.setImageResource(R.drawable.icon_ysc);
                } else {
                    mIvCollection.setImageResource(R.drawable.icon_sc);
                }
                if (questionDetailRes != null) {
                    if (questionDetailRes.getData().getRows().size() > 0) {
                        if (questionDetailRes.getData().getRows().get(position).getQuestionType().equals("0")) {
                            mBtnQuestionType.setText("单选题");
                        } else if (questionDetailRes.getData().getRows().get(position).getQuestionType().equals("1")) {
                            mBtnQuestionType.setText("多选题");
                        }
                        // The indicator is one-based: selecting position 4 of 12 rows shows
                        // "5/12".
                        mTvCurrentPage.setText(position + 1 + "" + "/" + questionDetailRes.getData().getRows().size());
                    }
                }
                LogUtils.v(TAG, "onPageSelected---" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mIvCollection.setOnClickListener(this);
        mLlDtk.setOnClickListener(this);
        mLlDjjj.setOnClickListener(this);
    }

    private int currentPosition;
    private int pageSelect = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_last_topic:
                onLastFragment();
                break;
            case R.id.tv_next_topic:
                onNextFragment();
                break;
            case R.id.ll_djjj:
                //交卷
                AlertDialogUtils alertDialogUtils = new AlertDialogUtils();
                alertDialogUtils.confirmDialog(AnsweringActivity.this, "请确认是否交卷?", "确定", "取消");
                alertDialogUtils.setDialogClickListener(new AlertDialogUtils.DialogClickListener() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        dialog.dismiss();
                        handler.removeCallbacks(runnable);
                        submitAnswerListeners.submitAnswerListener(times);
                    }

                    @Override
                    public void cancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.iv_sc:
                //收藏
                String token = SPUtils.getInstance("SP_ONLINE_CLASS").getString("SP_TOKEN");
                if (TextUtils.isEmpty(token)) {
                    ToastUtils.showShort("请登录后进行操作");
                    return;
                }
                // With no question loaded there is nothing to collect.
                if (questionDetailRes == null || questionDetailRes.getData().getRows() == null
                        || questionDetailRes.getData().getRows().size() <= mViewPager.getCurrentItem()) {
                    return;
                }
                LoadingDialog loadingDialog = LoadingUtils.showLoading(this);
                // The current row's flag sets the direction: a flagged row is removed, and any
                // other row is added with its paper id, question id and selected option. When the
                // response arrives, the row is looked up again through getCurrentItem.
                if (questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).isFlag()) {
                    Api.getRetrofit().create(HttpService.class).removeCollection(token, questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).getQuestionsId()).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            CurrencyUtils.hideLoading(AnsweringActivity.this, loadingDialog);
                            BaseRes baseRes = HttpUtils.parseResponse(response, BaseRes.class);
                            if (baseRes != null) {
                                // Only a non-null parsed response flips the local flag and the
                                // icon; after a failure both stay as they were, so the toggle can
                                // simply be tapped again.
                                questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).setFlag(false);
                                mIvCollection.setImageResource(R.drawable.icon_sc);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            CurrencyUtils.hideLoading(AnsweringActivity.this, loadingDialog);
                            t.printStackTrace();
                        }
                    });
                } else {
                    Api.getRetrofit().create(HttpService.class).addCollection(token, questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).getPaperId(), questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).getQuestionsId(), questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).getSelectOption()).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (loadingDialog != null) {
                                LoadingUtils.hideLoading(loadingDialog);
                            }
                            BaseRes baseRes = HttpUtils.parseResponse(response, BaseRes.class);
                            if (baseRes != null) {
                                questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).setFlag(true);
                                mIvCollection.setImageResource(R.drawable.icon_ysc);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            if (loadingDialog != null) {
                                LoadingUtils.hideLoading(loadingDialog);
                            }
                            t.printStackTrace();
                        }
                    });
                }
                break;
            case R.id.ll_dtk:
                // The answer sheet receives questionDetailSelectRes, which is null if no answer
                // has been chosen yet.
                Intent intent = new Intent(this, AnswerSheetActivity.class);
                intent.putExtra("QUESTION_DETAIL_RES", questionDetailSelectRes);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void onNextFragment() {
        //点击“下一题”时调用的方法
        if (questionDetailRes != null && currentPosition < questionDetailRes.getData().getRows().size()) {
            // Needs a loaded response; before one arrives the next button does nothing.
            mViewPager.setCurrentItem(currentPosition + 1);
        }
    }

    /**
     * 回调接口，传递交卷点击事件
     */
    public static void setSubmitAnswerListener(SubmitAnswerListener submitAnswerListener) {
        // Replaces any earlier listener in the static field; it is read only when submission is
        // confirmed.
        submitAnswerListeners = submitAnswerListener;
    }

    @Override
    protected void onDestroy() {
        //销毁，防止内存泄漏
        super.onDestroy();
        // The runnable posts itself again every second, so it has to be removed here or it keeps
        // updating views after the screen is gone.
        handler.removeCallbacks(runnable);
    }

    public static void addCollectionListener(AddCollectionListener addCollectionListener) {
        addCollectionListeners = addCollectionListener;
    }

    public void onLastFragment() {
        //点击“上一题”时调用的方法
        if (currentPosition >= 0) {
            mViewPager.setCurrentItem(currentPosition - 1);
        }
    }

    /**
     * getItem builds a new AnsweringFragment whenever the pager asks for one, passing the whole
     * response with the page index, the mode string and the intent's name and title extras; the
     * page count is the row count.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        private final QuestionDetailRes questionDetailRes;
        private final String answerType;

        public MyPagerAdapter(@NonNull FragmentManager fm, QuestionDetailRes questionDetailRes, String answerType) {
            super(fm);
            this.questionDetailRes = questionDetailRes;
            this.answerType = answerType;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return new AnsweringFragment(position, questionDetailRes, answerType, getIntent().getStringExtra("TOPIC_PAPER_NAME"), getIntent().getStringExtra("EXAMINATION_TITLE"));
        }

        @Override
        public int getCount() {
            // The rows list is read on every call, so it has to stay non-null for as long as this
            // adapter is attached.
            return questionDetailRes.getData().getRows().size();
        }
    }
}
