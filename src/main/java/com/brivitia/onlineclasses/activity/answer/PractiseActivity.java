/*
 * Loads one set of practice questions from the server, shows them one per page in a ViewPager and
 * sends the answers back as practice records. The ANSWERING_TYPE extra picks the request: "2"
 * calls getQuestionLxDetail and "1" calls getQuestionReport. Each response is parsed into
 * questionDetailRes, which MyPagerAdapter hands to every PractiseAnsweringFragment, so all of them
 * share its rows. The page listener keeps the page counter, the question-type label, the
 * collection icon and the bt icon in line with the shown row. Checked rows are sent when a swipe
 * settles and again in onDestroy.
 */
package com.brivitia.onlineclasses.activity.answer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.brivitia.onlineclasses.fragment.answering.PractiseAnsweringFragment;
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
import com.brivitia.onlineclasses.utils.LoggUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener for the views registered in initListener. The switch in onClick
 * handles the answer sheet, previous, next, submit and collection (ll_sc) views.
 */
public class PractiseActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = PractiseActivity.class.getSimpleName();
    private ViewPager mViewPager;
    private TextView mTvNext, mTvLastTopic;
    private ImageView mIvAnswerSheet;
    /**
     * Holds the last parsed response. The adapter gets this same reference and passes it to each
     * fragment, so setFlag and setSubmitted calls here change the rows the pages read. It stays
     * null until a request succeeds.
     */
    private QuestionDetailRes questionDetailRes;
    private Runnable runnable;
    private Handler handler = new Handler();
    private int fragmentIndex = 0;
    /**
     * Written by onPageScrolled and used by onNextFragment and onLastFragment. When the pager is
     * at rest it equals the page being shown.
     */
    private int currentPosition;
    /**
     * The last value pushed through PractiseAnsweringFragment's select listener. It is null until
     * a fragment reports a selection.
     */
    private QuestionDetailRes questionDetailSelectRes;
    /**
     * Static, so one listener is shared by every instance of this activity and stays set until
     * setSubmitAnswerListener replaces it.
     */
    private static SubmitAnswerListener submitAnswerListeners;
    private TextView mTvCurrentPage;
    private TextView mTvSubmit;
    private TextView mTvTime;
    private int time;
    private int times;
    /**
     * The position from the last onPageSelected call, used there to choose the collection icon.
     */
    private int pageSelect = 0;
    private Button mBtnQuestionType;
    private ImageView mIvCollection, mIvSc;
    private LinearLayout mLlSc;
    private TextView mTvName;
    /**
     * A scratch field used only inside sendPracticeRecords. It holds "0" or "1" for the row being
     * sent.
     */
    private String selectState;
    private ImageView mIvBt;
    private LinearLayout mLlbt;

    @Override
    public void initView() {
        mIvCollection = findViewById(R.id.iv_collection);
        mTvSubmit = findViewById(R.id.tv_submit_answer);
        mBtnQuestionType = findViewById(R.id.btn_question_type);
        mTvCurrentPage = findViewById(R.id.tv_current_page);
        mTvNext = findViewById(R.id.tv_next_topic);
        mTvLastTopic = findViewById(R.id.tv_last_topic);
        mViewPager = findViewById(R.id.vp_answering);
        mIvAnswerSheet = findViewById(R.id.iv_answer_sheet);
        mTvTime = findViewById(R.id.toolbar_title);
        // The ll_lx block is shown on this screen.
        findViewById(R.id.ll_lx).setVisibility(View.VISIBLE);
        mTvName = findViewById(R.id.tv_name);
        mLlSc = findViewById(R.id.ll_sc);
        mIvSc = findViewById(R.id.iv_sc);
        // iv_collection is hidden. Collecting goes through ll_sc and iv_sc, which onClick handles
        // under R.id.ll_sc.
        mIvCollection.setVisibility(View.GONE);
        mIvBt = findViewById(R.id.iv_bt);
        mLlbt = findViewById(R.id.ll_bt);
    }


    @Override
    public int setLayoutResource() {
        // The pager, the toolbar title and every id looked up in initView are taken from this
        // layout.
        return R.layout.activity_answering;
    }

    @Override
    public void initData() {
        // Only starts the asynchronous load. The pager has no adapter, and so no pages, until a
        // response arrives.
        getDataFromServer();
    }

    /**
     * Sets the toolbar title and the paper name from the intent extras first, so they show even
     * when the load is stopped. It then needs a stored token and branches on ANSWERING_TYPE. Any
     * value other than "1" or "2" sends no request. Retrofit runs the callbacks on the Android
     * main thread, so they can change views directly.
     */
    private void getDataFromServer() {
        String name = getIntent().getStringExtra("EXAMINATION_TITLE");
        if(!TextUtils.isEmpty(name)){
            configBaseToolBar(name,this);
        }
        String topicName = getIntent().getStringExtra("TOPIC_PAPER_NAME");
        if(!TextUtils.isEmpty(topicName)){
            mTvName.setText(topicName);
        }

        // The token is read from the SP_ONLINE_CLASS preferences. If it is missing or empty, a
        // login toast is shown and no request is made.
        String token = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE).getString("SP_TOKEN");
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showShort("请登录后进行操作");
            return;
        }
        String answerType = getIntent().getStringExtra("ANSWERING_TYPE");

        // In practice mode the submit button and the answer-sheet icon are hidden. Answers are
        // instead sent row by row through sendPracticeRecords.
        if (answerType.equals("2")) {
            mTvSubmit.setVisibility(View.GONE);
            mIvAnswerSheet.setVisibility(View.GONE);

            LoadingDialog loadingDialog = LoadingUtils.showLoading(this);
            HttpService httpService = Api.getRetrofit().create(HttpService.class);
            // TOPIC_PAPER_ID falls back to 0 when the extra is absent. The literal "0" and the
            // FLAG extra are passed through unchanged.
            Call<ResponseBody> call = httpService.getQuestionLxDetail(token, getIntent().getIntExtra("TOPIC_PAPER_ID", 0),
                    "0", getIntent().getStringExtra("FLAG"));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (loadingDialog != null) LoadingUtils.hideLoadingDelay(loadingDialog);
                    // A null parse result leaves the pager without an adapter and the labels
                    // untouched.
                    questionDetailRes = HttpUtils.parseResponse(response, QuestionDetailRes.class);

                    if (questionDetailRes != null) {
                        // The adapter is built only when rows exist. The counter starts at the
                        // first page, so 12 rows show "1/12".
                        if (questionDetailRes.getData().getRows() != null && questionDetailRes.getData().getRows().size() > 0){
                        mTvCurrentPage.setText("1" + "/" + questionDetailRes.getData().getRows().size());
                        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), questionDetailRes, answerType));}
                    }

                    // When FLAG is "1" and YWC holds a number, the pager jumps to that index, so
                    // YWC "4" opens the fifth question. YWC must be a plain decimal string because
                    // Integer.parseInt is applied to it.
                    String ywc = getIntent().getStringExtra("YWC");
                    String flag = getIntent().getStringExtra("FLAG");
                    if (!TextUtils.isEmpty(ywc) && !TextUtils.isEmpty(flag) && flag.equals("1")) {
                        mViewPager.setCurrentItem(Integer.parseInt(ywc));
                    }
                    // The type label is set here only when the pager is still on page 0. A jump to
                    // another page gets its label from onPageSelected, which ViewPager fires on a
                    // page change but not for the page it starts on.
                    if (questionDetailRes != null && questionDetailRes.getData().getRows() != null
                            && questionDetailRes.getData().getRows().size() > 0 && mViewPager.getCurrentItem() == 0) {
                        // Question type "0" is labelled single-choice and "1" multiple-choice. Any
                        // other value leaves the button text as it was.
                        if (questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).getQuestionType().equals("0")) {
                            mBtnQuestionType.setText("单选题");
                        } else if (questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).getQuestionType().equals("1")) {
                            mBtnQuestionType.setText("多选题");
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (loadingDialog != null) LoadingUtils.hideLoadingDelay(loadingDialog);
                    // On failure the dialog is hidden and the error printed. Nothing is shown and
                    // no retry is made.
                    t.printStackTrace();
                }
            });
        } else if (answerType.equals("1")) {
            mTvSubmit.setVisibility(View.GONE);
            mIvAnswerSheet.setVisibility(View.GONE);

            LoadingDialog loadingDialog = LoadingUtils.showLoading(this);
            HttpService httpService = Api.getRetrofit().create(HttpService.class);
            Call<ResponseBody> call = httpService.getQuestionReport(token, getIntent().getIntExtra("TOPIC_PAPER_ID", 0),
                    getIntent().getIntExtra("TEST_ID", 0));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (loadingDialog != null) LoadingUtils.hideLoadingDelay(loadingDialog);
                    questionDetailRes = HttpUtils.parseResponse(response, QuestionDetailRes.class);
                    if (questionDetailRes!=null){
                        if (questionDetailRes.getData().getRows().size()>0&&mViewPager.getCurrentItem() == 0) {
                            if (questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).getQuestionType().equals("0")) {
                                mBtnQuestionType.setText("单选题");
                            } else if (questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).getQuestionType().equals("1")) {
                                mBtnQuestionType.setText("多选题");
                            }
                            // A row flag of true means the question is already collected, shown as
                            // icon_ysc. The ll_sc click uses the same flag to choose between
                            // remove and add.
                            if (questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).isFlag()) {
                                mIvSc.setImageResource(R.drawable.icon_ysc);
                            } else {
                                mIvSc.setImageResource(R.drawable.icon_sc);
                            }
                        }
                        mTvCurrentPage.setText("1" + "/" + questionDetailRes.getData().getRows().size());
                        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), questionDetailRes, answerType));
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (loadingDialog != null) LoadingUtils.hideLoadingDelay(loadingDialog);
                    t.printStackTrace();
                }
            });
        }


    }


    @Override
    public void initListener() {
        // Finds the shown page's fragment by the tag FragmentPagerAdapter gives it,
        // "android:switcher:" plus the pager id plus the position. A page that has not been
        // created yet has no such fragment, so bt() is skipped, but the icon still turns blue.
        mLlbt.setOnClickListener(v -> {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android" +
                ":switcher:" + R.id.vp_answering + ":" + mViewPager.getCurrentItem());
            if (fragment instanceof PractiseAnsweringFragment) {
                ((PractiseAnsweringFragment) fragment).bt();
            }
            mIvBt.setImageResource(R.drawable.icon_bt_blue);
        });
        // Registered through a static setter on the fragment class. Each questionSelect call
        // replaces the stored response, and questionNoSelect keeps the previous one.
        PractiseAnsweringFragment.setQuestionSelectListener(new QuestionSelectListener() {
            @Override
            public void questionSelect(QuestionDetailRes questionDetailSelectRes) {

                PractiseActivity.this.questionDetailSelectRes = questionDetailSelectRes;


            }

            @Override
            public void questionNoSelect() {

            }
        });
        // Both fragment classes send their auto-advance through onNextFragment, so moving to the
        // next question is handled in one place.
        AnsweringFragment.setAutoNextQuestionListener(new AutoNextQuestionListener() {
            @Override
            public void onNextQuestion() {
                onNextFragment();
            }
        });

        PractiseAnsweringFragment.setAutoNextQuestionListener(new AutoNextQuestionListener() {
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
                // Called many times during a drag, with the left-most visible page. Once the pager
                // settles, this is the shown page.
                currentPosition = position;

                LogUtils.v(TAG, "onPageScrolled----" + currentPosition);
            }

            @Override
            public void onPageSelected(int position) {
                // Updates the collection icon, the type label, the counter and the bt icon for the
                // new page. For example, position 2 of 10 rows shows "3/10".
                pageSelect = position;
                if (questionDetailRes.getData().getRows().get(pageSelect).isFlag()) {
                    mIvSc.setImageResource(R.drawable.icon_ysc);
                } else {
                    mIvSc.setImageResource(R.drawable.icon_sc);
                }
                if (questionDetailRes != null)
                    if (questionDetailRes.getData().getRows().size()>0) {

                        if (questionDetailRes.getData().getRows().get(position).getQuestionType().equals("0")) {

                            mBtnQuestionType.setText("单选题");

                        } else if (questionDetailRes.getData().getRows().get(position).getQuestionType().equals("1")) {

                            mBtnQuestionType.setText("多选题");
                        }
                        mTvCurrentPage.setText((position + 1) + "/" + questionDetailRes.getData().getRows().size());
                        if (questionDetailRes.getData().getRows().get(position).getIsRight() != null) {
                            if (questionDetailRes.getData().getRows().get(position).getIsRight()) {
                                mIvBt.setImageResource(R.drawable.icon_bt);
                            } else {
                                mIvBt.setImageResource(R.drawable.icon_bt_blue);
                            }
                        } else {
                            mIvBt.setImageResource(R.drawable.icon_bt);
                        }
                        // This branch runs after the isRight branch and sets the icon in both of
                        // its arms. The final icon is therefore blue exactly when the row's hasBt
                        // is true.
                        if (questionDetailRes.getData().getRows().get(position).isHasBt()) {
                            mIvBt.setImageResource(R.drawable.icon_bt_blue);
                        } else {
                            mIvBt.setImageResource(R.drawable.icon_bt);
                        }
                    }
                LogUtils.v(TAG, "onPageSelected---" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is the idle state, reached once a swipe has settled. Every checked row
                // not sent yet is sent then, whichever way the swipe went; onDestroy sends the rest,
                // such as the last question, after which no swipe comes.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    sendPracticeRecords();
                }
            }
        });
        mIvCollection.setOnClickListener(this);
        mLlSc.setOnClickListener(this);
    }

    /**
     * A row is sent only once an answer is checked, and only once overall. setSubmitted(true) runs
     * before the request, so a failed request is not sent again later.
     */
    private void sendPracticeRecords() {
        if (questionDetailRes == null) return;
        // Goes over every row, not only the current one, so answers checked on pages the user has
        // since left are sent as well. For example, with rows A (checked, not sent), B (not
        // checked) and C (checked, sent), only A is sent.
        for (QuestionDetailRes.DataBean.RowsBean currentQuestion : questionDetailRes.getData().getRows()) {
            if (currentQuestion.isCheckAnswer() && !currentQuestion.isSubmitted()) {
                int questionId = currentQuestion.getQuestionsId();
                int paperId = currentQuestion.getPaperId();
                String selectOption = currentQuestion.getYourAnswer();
                Boolean isRight = currentQuestion.getIsRight();

                // 判断当前状态：若 isRight 为 true，则状态为 0，否则为 1
                if (isRight != null) {
                    selectState = currentQuestion.getIsRight() ? "0" : "1";
                } else {
                    selectState = "1";
                }
                currentQuestion.setSubmitted(true);

                LoggUtils.v(TAG, "questionId: " + questionId + ", paperId: " + paperId + ", selectOption: " + selectOption + ", selectState: " + selectState);
                // The token is read again for each row. The response is only logged, and the row
                // stays marked as sent whatever the outcome.
                Api.getRetrofit().create(HttpService.class).addPracticeRecord( SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE).getString("SP_TOKEN"), questionId, paperId, selectOption, selectState)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                LoggUtils.v(TAG, "提交成功");
                            }
                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                t.printStackTrace();
                            }
                        });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_answer_sheet:

                // The answer sheet receives questionDetailSelectRes, which is null if no fragment
                // has reported a selection yet.
                Intent intent = new Intent(this, AnswerSheetActivity.class);
                intent.putExtra("QUESTION_DETAIL_RES", questionDetailSelectRes);
                startActivity(intent);
                break;

            case R.id.tv_last_topic:
                onLastFragment();
                break;
            case R.id.tv_next_topic:
                onNextFragment();
                break;
            case R.id.tv_submit_answer:
                AlertDialogUtils alertDialogUtils = new AlertDialogUtils();
                // The submit confirm dialog. Only the confirm path stops the pending runnable and
                // passes times to the static submit listener.
                alertDialogUtils.confirmDialog(this, "请确认是否交卷?", "确定", "取消");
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
            // Collecting toggles on the current row's flag: a collected row calls
            // removeCollection, any other row calls addCollection with its paperId, questionsId
            // and selectOption.
            case R.id.ll_sc:
                String token = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE).getString("SP_TOKEN");
                if (TextUtils.isEmpty(token)) {
                    ToastUtils.showShort("请登录后进行操作");
                    return;
                }
                // With no question loaded there is nothing to collect.
                if (questionDetailRes == null || questionDetailRes.getData().getRows() == null
                        || questionDetailRes.getData().getRows().size() <= mViewPager.getCurrentItem()) {
                    return;
                }
                if (questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).isFlag()) {
                    LoadingDialog loadingDialog = LoadingUtils.showLoading(this);
                    HttpService httpService = Api.getRetrofit().create(HttpService.class);
                    // Only the question id is sent when removing a collection.
                    Call<ResponseBody> call = httpService.removeCollection(token, questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).getQuestionsId());
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            CurrencyUtils.hideLoading(PractiseActivity.this, loadingDialog);
                            BaseRes baseRes = HttpUtils.parseResponse(response, BaseRes.class);
                            if (baseRes != null) {
                                // The row to update is looked up again from the pager's current
                                // item when the response arrives. Both the flag and the icon
                                // change only when the body parses to a non-null BaseRes.
                                questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).setFlag(false);
                                mIvSc.setImageResource(R.drawable.icon_sc);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            CurrencyUtils.hideLoading(PractiseActivity.this, loadingDialog);
                            t.printStackTrace();
                        }
                    });
                } else {
                    LoadingDialog loadingDialog = LoadingUtils.showLoading(this);
                    HttpService httpService = Api.getRetrofit().create(HttpService.class);
                    Call<ResponseBody> call = httpService.addCollection(token, questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).getPaperId(), questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).getQuestionsId(), questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).getSelectOption());
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (loadingDialog != null) LoadingUtils.hideLoading(loadingDialog);
                            BaseRes baseRes = HttpUtils.parseResponse(response, BaseRes.class);
                            if (baseRes != null) {
                                // Marking the row collected here is what makes the next ll_sc
                                // click take the remove branch and makes onPageSelected show
                                // icon_ysc.
                                questionDetailRes.getData().getRows().get(mViewPager.getCurrentItem()).setFlag(true);
                                mIvSc.setImageResource(R.drawable.icon_ysc);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            if (loadingDialog != null) LoadingUtils.hideLoading(loadingDialog);
                            t.printStackTrace();
                        }
                    });

                }


                break;
        }
    }

    /**
     * ViewPager clamps indices to the range 0 to count-1. With 10 rows and currentPosition 9,
     * setCurrentItem(10) keeps the last page.
     */
    public void onNextFragment() {


        if (questionDetailRes != null && currentPosition < questionDetailRes.getData().getRows().size()) {
            mViewPager.setCurrentItem(currentPosition + 1);
        }

    }

    /**
     * At position 0, setCurrentItem(-1) is clamped to 0, so the first page stays shown.
     */
    public void onLastFragment() {


        if (currentPosition >= 0) {
            mViewPager.setCurrentItem(currentPosition - 1);
        }
    }


    /**
     * FragmentPagerAdapter keeps the fragments of visited pages in the FragmentManager under the
     * "android:switcher" tags the ll_bt handler looks up. getItem is called only for a position
     * that has no fragment yet.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        private final QuestionDetailRes questionDetailRes;
        private final String answerType;

        public MyPagerAdapter(FragmentManager fm, QuestionDetailRes questionDetailRes, String answerType) {
            super(fm);
            this.questionDetailRes = questionDetailRes;
            this.answerType = answerType;
        }


        @Override
        public Fragment getItem(int position) {

            // Each page gets its index and the whole shared response, so the fragment picks its
            // own row and writes to the same row objects the activity reads.
            return new PractiseAnsweringFragment(position, questionDetailRes, answerType);
        }

        @Override
        public int getCount() {

            // The page count is the number of rows, so the response must have a non-null rows list
            // before it is given to the adapter.
            return questionDetailRes.getData().getRows().size();
        }
    }

    /**
     * Static, so the listener stays in place across activity instances until it is replaced.
     */
    public static void setSubmitAnswerListener(SubmitAnswerListener submitAnswerListener) {
        submitAnswerListeners = submitAnswerListener;
    }

    /**
     * Sends the checked rows that no swipe has sent yet, such as the last one answered. The calls
     * are enqueued after super.onDestroy, and their callbacks only log.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        sendPracticeRecords();

    }

    /**
     * Static like submitAnswerListeners, so a single registration is shared by every instance.
     */
    private static  AddCollectionListener addCollectionListeners;
    public static void addCollectionListener(AddCollectionListener addCollectionListener) {
        addCollectionListeners = addCollectionListener;
    }

    /**
     * Lets callers outside the activity set the same blue bt icon that the ll_bt click and
     * onPageSelected set.
     */
    public void setBtFocus() {
        mIvBt.setImageResource(R.drawable.icon_bt_blue);
    }
}
