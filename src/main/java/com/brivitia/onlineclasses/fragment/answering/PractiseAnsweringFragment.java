/*
 * Shows one question of a practice or answer-review session, picked by position from a
 * QuestionDetailRes, and lists its options in a RecyclerView through the inner adapter. The
 * arguments bundle the position, the whole result and a mode string, which onCreate reads back;
 * initData then fills the views for mode "0" (answering) or "2" (review) and registers a submit
 * handler with AnsweringActivity. Option clicks in the adapter write select flags, isRight,
 * yourAnswer, rightPosition and checkAnswer into the rows, and checkAnswer then shows or hides the
 * answer block from that row's flag. Submitting walks every row, builds one entry per row that has
 * options, posts them with the stored token and opens the report screen on success. The three
 * static listeners are one slot each, shared by every instance.
 */
package com.brivitia.onlineclasses.fragment.answering;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.answer.AnsweringActivity;
import com.brivitia.onlineclasses.activity.answer.PractiseActivity;
import com.brivitia.onlineclasses.activity.course.QuestionReportActivity;
import com.brivitia.onlineclasses.base.BaseFragment;
import com.brivitia.onlineclasses.bean.question.AnsweringRes;
import com.brivitia.onlineclasses.bean.question.QuestionDetailRes;
import com.brivitia.onlineclasses.bean.question.SubmitQuestionBean;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.interfaces.AddCollectionListener;
import com.brivitia.onlineclasses.interfaces.AddCollectionSuccessListener;
import com.brivitia.onlineclasses.interfaces.AutoNextQuestionListener;
import com.brivitia.onlineclasses.interfaces.QuestionSelectListener;
import com.brivitia.onlineclasses.interfaces.SubmitAnswerListener;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.utils.LoggUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PractiseAnsweringFragment extends BaseFragment {
    private Button mBtnQuestionType;
    private TextView mTvAnswerAnalysis;
    private TextView mTvReferenceAnswer;
    private TextView mTvYourAnswer;
    private TextView mTvQuestionTitle;
    private TextView mTvCurrentPage;
    private RecyclerView mRecyclerView;
    private TextView mTvCkda;
    /**
     * Mode string from the arguments: "0" fills the answering view, "2" the review view; any other
     * value leaves initData to do only checkAnswer and the submit registration. It must not be
     * null, since initData calls equals on it.
     */
    private String answeringType;
    private LinearLayout mLlRootAnswer;
    /**
     * Index of this fragment's question in getRows(); every lookup below uses it directly, so it
     * must be in range.
     */
    private int position;
    /**
     * Holds the rows the adapter writes selections into, and the same rows the submit handler
     * later reads for all questions.
     */
    private QuestionDetailRes questionDetailRes;
    /**
     * Stored only in review mode; checkAnswer refreshes the list through it only when it is set.
     */
    private MyAdapter myAdapter;
    /**
     * Paper id sent with the submit request; set from this fragment's row in initData and again on
     * every bind.
     */
    private int paperId;
    private static final String TAG = "PractiseAnsweringFragment";
    /**
     * Called directly without a null check in initData and on multi-choice clicks, so it must be
     * set before those run; a later call to the setter replaces it for every instance.
     */
    private static QuestionSelectListener questionSelectListeners;
    private static AddCollectionSuccessListener addCollectionSuccessListeners;
    private static AutoNextQuestionListener autoNextQuestionListeners;
    private String[] letterArr = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * The system recreates the fragment through this constructor; onCreate reads the arguments.
     */
    public PractiseAnsweringFragment() {
    }

    /**
     * Packs the values into the argument bundle instead of fields, so a fragment recreated through
     * the no-argument constructor gets the same state back in onCreate. The result must be
     * Serializable to go into the bundle.
     */
    public PractiseAnsweringFragment(int position, QuestionDetailRes questionDetailRes, String answeringType) {
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", position);
        bundle.putSerializable("QUESTION_DETAIL_RES", questionDetailRes);
        bundle.putString("ANSWERING_TYPE", answeringType);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException if the fragment was created without
        // arguments.
        position = requireArguments().getInt("POSITION");
        questionDetailRes = (QuestionDetailRes) requireArguments().getSerializable("QUESTION_DETAIL_RES");
        answeringType = requireArguments().getString("ANSWERING_TYPE");
    }

    @Override
    public int setLayoutResource() {
        return R.layout.fragment_practise_answering;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the answer block again matches the row's checkAnswer flag when
        // the fragment comes back into view.
        checkAnswer();
    }

    @Override
    public void initView() {
        mBtnQuestionType = view.findViewById(R.id.btn_question_type);
        mTvAnswerAnalysis = view.findViewById(R.id.tv_answer_analysis);
        mTvReferenceAnswer = view.findViewById(R.id.tv_reference_answer);
        mTvYourAnswer = view.findViewById(R.id.tv_your_answer);
        mTvQuestionTitle = view.findViewById(R.id.tv_question_title);
        mTvCurrentPage = view.findViewById(R.id.tv_current_page);
        mRecyclerView = view.findViewById(R.id.rv_answering);
        mLlRootAnswer = view.findViewById(R.id.ll_answer_root);
        mTvCkda = view.findViewById(R.id.tv_ckda);
    }

    @Override
    public void initData() {
        checkAnswer();
        // Answering mode: the answer block stays hidden until checkAnswer or a click reveals it.
        if (answeringType.equals("0")) {
            mLlRootAnswer.setVisibility(View.GONE);
            if (getActivity() != null) {
                // Only this branch guards against a null row; review mode below reads the row
                // without that check.
                if (questionDetailRes.getData().getRows().get(position) != null) {
                    if (!TextUtils.isEmpty(questionDetailRes.getData().getRows().get(position).getQuestionsName())) {
                        mTvQuestionTitle.setText(questionDetailRes.getData().getRows().get(position).getQuestionsName());
                    }
                    if (questionDetailRes.getData().getRows().get(position).getOptionList() != null && questionDetailRes.getData().getRows().get(position).getOptionList().size() > 0) {
                        // The listener gets the whole result before the options list is built.
                        questionSelectListeners.questionSelect(questionDetailRes);
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        // This adapter is not kept in myAdapter, so checkAnswer does not refresh
                        // it; it refreshes itself after each click.
                        mRecyclerView.setAdapter(new MyAdapter(getActivity(), position, questionDetailRes, "0"));
                    }
                }
            }
        } else if (answeringType.equals("2")) {
            //答题解析页面
            mLlRootAnswer.setVisibility(View.GONE);
            // Review mode fills title, analysis, your answer and reference answer; each field is
            // set only when non-empty, so an empty value keeps the layout's text.
            if (!TextUtils.isEmpty(questionDetailRes.getData().getRows().get(position).getQuestionsName())) {
                mTvQuestionTitle.setText(questionDetailRes.getData().getRows().get(position).getQuestionsName());
            }
            if (!TextUtils.isEmpty(questionDetailRes.getData().getRows().get(position).getAnalysis())) {
                mTvAnswerAnalysis.setText(questionDetailRes.getData().getRows().get(position).getAnalysis());
            }
            if (!TextUtils.isEmpty(questionDetailRes.getData().getRows().get(position).getSelectOption())) {
                mTvYourAnswer.setText(questionDetailRes.getData().getRows().get(position).getSelectOption());
            }
            if (!TextUtils.isEmpty(questionDetailRes.getData().getRows().get(position).getAnswer())) {
                mTvReferenceAnswer.setText(questionDetailRes.getData().getRows().get(position).getAnswer());
            }
            if (questionDetailRes.getData().getRows().get(position).getOptionList() != null && questionDetailRes.getData().getRows().get(position).getOptionList().size() > 0) {
                // Review also passes type "0", so options stay clickable unless the row's
                // checkAnswer flag disables them in onBindViewHolder.
                myAdapter = new MyAdapter(getActivity(), position, questionDetailRes, "0");
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                mRecyclerView.setAdapter(myAdapter);
            }
        }
        paperId = questionDetailRes.getData().getRows().get(position).getPaperId();
        //交卷
        AnsweringActivity.setSubmitAnswerListener(new SubmitAnswerListener() {
            // Kept so the request callbacks can hide the dialog; it stays null when no activity
            // was attached at submit time.
            private LoadingDialog loadingDialog;

            @Override
            public void submitAnswerListener(int times) {
                List<SubmitQuestionBean.QuestionBean> questionBeanList = new ArrayList<>();

                for (QuestionDetailRes.DataBean.RowsBean rowsBean : questionDetailRes.getData().getRows()) {
                    List<String> selectStringList = new ArrayList<>();//用来装所选的内容
                    // Rows with an empty or missing option list add nothing. For each row of type
                    // "0" or "1", exactly one entry is added, and its question id is taken from an
                    // option rather than from the row.
                    for (int i = 0; rowsBean.getOptionList() != null && i < rowsBean.getOptionList().size(); i++) {
                        // Single choice: the first selected option is sent and the loop stops.
                        // Example with options A, B, C and B selected: at i = 1 an entry "B" is
                        // added and the loop breaks. With nothing selected, the entry is added at
                        // i = 2, the last index, with an empty answer and the last option's
                        // question id.
                        if (rowsBean.getQuestionType().equals("0")) {//单选题和判断题是一种类型
                            //遍历出被选中的选项
                            if (rowsBean.getOptionList().get(i).getSelect()) {
                                SubmitQuestionBean.QuestionBean questionBean = new SubmitQuestionBean.QuestionBean();
                                questionBean.setSelectOption(rowsBean.getOptionList().get(i).getOptionName());
                                questionBean.setQuestionsId(rowsBean.getOptionList().get(i).getQuestionId());
                                questionBeanList.add(questionBean);
                                break;
                            } else {
                                if (i == rowsBean.getOptionList().size() - 1) {
                                    SubmitQuestionBean.QuestionBean questionBean = new SubmitQuestionBean.QuestionBean();
                                    questionBean.setSelectOption("");
                                    questionBean.setQuestionsId(rowsBean.getOptionList().get(i).getQuestionId());
                                    questionBeanList.add(questionBean);
                                }

                            }
                        } else if (rowsBean.getQuestionType().equals("1")) {
                            //多选
                            if (rowsBean.getOptionList().get(i).getSelect()) {
                                selectStringList.add(rowsBean.getOptionList().get(i).getOptionName());
                            }
                            // A bean is created on each pass but only the one from the last index
                            // is added.
                            SubmitQuestionBean.QuestionBean questionBean = new SubmitQuestionBean.QuestionBean();
                            if (i == rowsBean.getOptionList().size() - 1) {
                                if (selectStringList.size() > 0) {
                                    StringBuffer stringBuffer = new StringBuffer();
                                    // Joins with commas and no trailing comma: the last name is
                                    // appended bare.
                                    for (int s = 0; s < selectStringList.size(); s++) {
                                        if (s == selectStringList.size() - 1) {
                                            stringBuffer.append(selectStringList.get(s));
                                        } else {
                                            stringBuffer.append(selectStringList.get(s)).append(",");
                                        }
                                    }
                                    questionBean.setSelectOption(stringBuffer.toString());
                                    questionBean.setQuestionsId(rowsBean.getOptionList().get(i).getQuestionId());
                                    questionBeanList.add(questionBean);
                                } else {
                                    questionBean.setSelectOption("");
                                    questionBean.setQuestionsId(rowsBean.getOptionList().get(i).getQuestionId());
                                    questionBeanList.add(questionBean);
                                }
                            }
                        }
                    }
                }
                LogUtils.v(TAG, questionBeanList);
                // The list is empty only when no row has a non-empty option list of type "0" or
                // "1".
                if (questionBeanList.size() > 0) {
                    //获取本地token，判断是否登录
                    SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
                    String token = spUtils.getString("SP_TOKEN");
                    if (TextUtils.isEmpty(token)) {
                        ToastUtils.showShort("请登录后进行操作");
                        return;
                    }
                    // Gson turns the list into a JSON array of objects with the selected option
                    // and question id for each row.
                    String submitString = new Gson().toJson(questionBeanList);
                    if (TextUtils.isEmpty(submitString)) {
                        return;
                    } else {
                        if (getActivity() != null) {
                            loadingDialog = LoadingUtils.showLoading(getActivity());
                        }
                        // Sends the token, the JSON text, the passed times value and the paperId
                        // field; the call runs asynchronously and its callbacks arrive on the main
                        // thread.
                        Api.getRetrofit().
                                create(HttpService.class).
                                submitQuestion(token, submitString, times, paperId).
                                enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (loadingDialog != null) {
                                    LoadingUtils.hideLoading(loadingDialog);
                                }
                                // When parsing yields null, nothing else happens: the dialog is
                                // already hidden and no message is shown.
                                AnsweringRes answeringRes = HttpUtils.parseResponse(response, AnsweringRes.class);
                                if (answeringRes != null) {
                                    ToastUtils.showShort("交卷成功");
                                    // This local shadows the paperId field and is only logged.
                                    int paperId = answeringRes.getData().getPaperId();
                                    LogUtils.v(TAG, "paperId ---" + paperId);
                                    // Left or rotated away meanwhile: no screen to open the report from.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    // Hands the report screen the test id, paper id, total score,
                                    // paper score, accuracy and duration from the response.
                                    Intent intent = new Intent(getActivity(), QuestionReportActivity.class);
                                    intent.putExtra("TEST_ID", answeringRes.getData().getTestId());
                                    intent.putExtra("TOPIC_PAPER_ID", answeringRes.getData().getPaperId());
                                    intent.putExtra("TOTAL_SCORE", answeringRes.getData().getSumNumber());
                                    intent.putExtra("PAPER_SCORE", answeringRes.getData().getPaperNum());
                                    intent.putExtra("PAPER_ACCURACY", answeringRes.getData().getAccuracy());
                                    intent.putExtra("TOPIC_DURATION", answeringRes.getData().getDuration());
                                    startActivity(intent);
                                    // Closes the answering screen so going back from the report
                                    // does not return to the submitted paper.
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // A failed request only hides the dialog and prints the stack
                                // trace; the user sees no message.
                                if (loadingDialog != null) {
                                    LoadingUtils.hideLoading(loadingDialog);
                                }
                                t.printStackTrace();
                            }
                        });
                    }
                } else {
                    ToastUtils.showShort("请选择答案");
                }
            }
        });
    }

    /**
     * 公布答案
     */
    public void bt() {
        // Marks this question as revealed and records hasBt before refreshing, so the answer block
        // shows and the options are disabled on the next bind.
        questionDetailRes.getData().getRows().get(position).setCheckAnswer(true);
        questionDetailRes.getData().getRows().get(position).setHasBt(true);
        checkAnswer();
    }

    /**
     * Requires getRows() to be non-null and position in range; only getData() is checked. Both
     * branches hide mTvCkda; the answer block shows only when the row's checkAnswer flag is true.
     */
    private void checkAnswer() {
        if (questionDetailRes.getData() != null) {
            if (questionDetailRes.getData().getRows().get(position).isCheckAnswer()) {
                //显示解析和答案
                mTvYourAnswer.setText(questionDetailRes.getData().getRows().get(position).getYourAnswer());
                mTvCkda.setVisibility(View.GONE);
                mLlRootAnswer.setVisibility(View.VISIBLE);
            } else {
                mTvCkda.setVisibility(View.GONE);
                mLlRootAnswer.setVisibility(View.GONE);
            }
            // Refreshes the options so their enabled state follows the new flag; only the
            // review-mode adapter is reached this way.
            if (myAdapter != null) {
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initListener() {
        mTvCkda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals the answer for this question without choosing an option.
                questionDetailRes.getData().getRows().get(position).setCheckAnswer(true);
                checkAnswer();
            }
        });

        AnsweringActivity.addCollectionListener(new AddCollectionListener() {
            private LoadingDialog loadingDialog;

            @Override
            public void AddCollection() {
            }
        });
    }

    /***
     * 题目选择监听
     * @param questionSelectListener
     */
    public static void setQuestionSelectListener(QuestionSelectListener questionSelectListener) {
        // One static slot: the most recent listener replaces the previous one for all fragments.
        questionSelectListeners = questionSelectListener;
    }

    /***
     * 添加收藏成功监听
     * @param addCollectionSuccessListener
     */
    public static void addCollectionSuccessListener(AddCollectionSuccessListener addCollectionSuccessListener) {
        addCollectionSuccessListeners = addCollectionSuccessListener;
    }

    /***
     * 自动下一题
     * @param autoNextQuestionListener
     */
    public static void setAutoNextQuestionListener(AutoNextQuestionListener autoNextQuestionListener) {
        // Called 200 ms after a correct single-choice click; it must be set by then, since it is
        // called without a null check.
        autoNextQuestionListeners = autoNextQuestionListener;
    }

    /**
     * Inner class, so it reads and writes the enclosing fragment's questionDetailRes at
     * fragmentPosition and uses the fragment's resources.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private final Context context;
        private final int fragmentPosition;
        /**
         * Only type "0" installs the click handler on each option.
         */
        private final String type;

        public MyAdapter(Context context, int fragmentPosition, QuestionDetailRes questionDetailRes, String type) {
            this.context = context;
            this.fragmentPosition = fragmentPosition;
            this.type = type;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_answering, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            if (questionDetailRes.getData().getRows().get(fragmentPosition).isCheckAnswer()) {
                // A disabled row ignores clicks, so an answered question cannot be changed.
                holder.mLlRoot.setEnabled(false);
            } else {
                holder.mLlRoot.setEnabled(true);
            }
            // Empty option text keeps whatever the holder showed before, which for a recycled
            // holder is another option's text.
            if (!TextUtils.isEmpty(questionDetailRes.getData().getRows().get(fragmentPosition).getOptionList().get(position).getAnswerContext())) {
                holder.mTvQuestion.setText(questionDetailRes.getData().getRows().get(fragmentPosition).getOptionList().get(position).getAnswerContext());
            }
            // The submit request sends the fragment's paperId field. initData sets it from this
            // fragment's row before registering the submit handler, and it is set again here.
            paperId = questionDetailRes.getData().getRows().get(fragmentPosition).getPaperId();
            holder.mTvNumber.setText(questionDetailRes.getData().getRows().get(fragmentPosition).getOptionList().get(position).getOptionName());
            // A recycled or deselected option starts without the marks below.
            holder.mLlRoot.setBackground(null);
            // After a wrong single-choice answer, the correct option is marked. Example: answer B
            // at index 1, user picks C: rightPosition is 1 and isRight false, so B gets bg_hdzq
            // and the selected C gets bg_hdcw below.
            if (questionDetailRes.getData().getRows().get(fragmentPosition).getIsRight() != null) {
                if (!questionDetailRes.getData().getRows().get(fragmentPosition).getIsRight()) {
                    if (position == questionDetailRes.getData().getRows().get(fragmentPosition).getRightPosition()) {
                        holder.mLlRoot.setBackground(getResources().getDrawable(R.drawable.bg_hdzq));
                    }
                }
            }

            //选中项的颜色
            if (questionDetailRes.getData().getRows().get(fragmentPosition).getOptionList().get(position).getSelect()) {
                // A selected option turns green only when isRight is true; when isRight is false
                // or still null, as after a multi-choice click, which leaves it untouched, the
                // selected option takes the bg_hdcw background.
                if (questionDetailRes.getData().getRows().get(fragmentPosition).getIsRight() != null && questionDetailRes.getData().getRows().get(fragmentPosition).getIsRight()) {
                    holder.mTvQuestion.setTextColor(getResources().getColor(R.color.all_course_green));
                } else {
                    //判断错误后标记选中项
                    holder.mLlRoot.setBackground(getResources().getDrawable(R.drawable.bg_hdcw));
                }
            } else {
                holder.mTvQuestion.setTextColor(getResources().getColor(R.color.default_text_color));
                holder.mTvNumber.setTextColor(getResources().getColor(R.color.default_text_color));
            }
            if ("0".equals(type)) {

                // The listener is set again on every bind and captures this bind's position.
                holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single choice walks all options once: it records the index whose name
                        // equals the answer as rightPosition, selects the clicked option and
                        // clears all others. getAnswer() must not be null here.
                        if (questionDetailRes.getData().getRows().get(fragmentPosition).getQuestionType().equals("0")) {//0单选和判断
                            for (int i = 0; i < questionDetailRes.getData().getRows().get(fragmentPosition).getOptionList().size(); i++) {

                                if (questionDetailRes.getData().getRows().get(fragmentPosition).getAnswer().equals(questionDetailRes.getData().getRows().get(fragmentPosition).getOptionList().get(i).getOptionName())) {
                                    questionDetailRes.getData().getRows().get(fragmentPosition).setRightPosition(i);
                                }
                                if (i == position) {
                                    questionDetailRes.getData().getRows().get(fragmentPosition).getOptionList().get(i).setSelect(true);
                                    //选择正确自动下一题
                                    if (questionDetailRes.getData().getRows().get(fragmentPosition).getOptionList().get(i).getOptionName().equals(questionDetailRes.getData().getRows().get(fragmentPosition).getAnswer())) {
                                        questionDetailRes.getData().getRows().get(fragmentPosition).setIsRight(true);
                                        //保存自己的选择结果
                                        questionDetailRes.getData().getRows().get(fragmentPosition).setYourAnswer(questionDetailRes.getData().getRows().get(fragmentPosition).getOptionList().get(i).getOptionName());
                                        questionDetailRes.getData().getRows().get(fragmentPosition).setCheckAnswer(true);
                                        LoggUtils.v(TAG, "right");
                                        // The handler posts on the current thread's looper, so the
                                        // move to the next question runs 200 ms after the refresh
                                        // below.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                autoNextQuestionListeners.onNextQuestion();
                                            }
                                        }, 200);

                                    } else {
                                        // The host must be a PractiseActivity or null; any other
                                        // activity makes this cast throw.
                                        PractiseActivity activity = (PractiseActivity) getActivity();
                                        if (activity != null) {
                                            activity.setBtFocus();
                                        }
                                        questionDetailRes.getData().getRows().get(fragmentPosition).setIsRight(false);
                                        questionDetailRes.getData().getRows().get(fragmentPosition).setYourAnswer(questionDetailRes.getData().getRows().get(fragmentPosition).getOptionList().get(i).getOptionName());
                                        questionDetailRes.getData().getRows().get(fragmentPosition).setCheckAnswer(true);
                                        // A wrong pick shows the answer block at once, unlike a
                                        // correct one.
                                        checkAnswer();
                                    }

                                } else {
                                    questionDetailRes.getData().getRows().get(fragmentPosition).getOptionList().get(i).setSelect(false);
                                }
                            }
                        } else if (questionDetailRes.getData().getRows().get(fragmentPosition).getQuestionType().equals("1")) {
                            // 1是多选
                            for (int i = 0; i < questionDetailRes.getData().getRows().get(fragmentPosition).getOptionList().size(); i++) {
                                if (i == position) {//切换被点击选项的选中状态
                                    if (questionDetailRes.getData().getRows().get(fragmentPosition).getOptionList().get(i).getSelect()) {
                                        questionDetailRes.getData().getRows().get(fragmentPosition).getOptionList().get(i).setSelect(false);
                                    } else {
                                        questionDetailRes.getData().getRows().get(fragmentPosition).getOptionList().get(i).setSelect(true);
                                        questionSelectListeners.questionSelect(questionDetailRes);
                                    }
                                }
                            }
                        }
                        // Rebinds every option so selection, colours and enabled state follow the
                        // rows just changed.
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Throws if the row has no option list; initData builds adapters only for non-empty
            // lists.
            return questionDetailRes.getData().getRows().get(fragmentPosition).getOptionList().size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            private final TextView mTvQuestion;
            private final TextView mTvNumber;
            private final LinearLayout mLlRoot;

            public MyViewHolder(View itemView) {
                super(itemView);
                // The three views come from item_rv_answering: the whole option row, its name and
                // its text.
                mLlRoot = itemView.findViewById(R.id.ll_root_answering);
                mTvNumber = itemView.findViewById(R.id.tv_number_answering);
                mTvQuestion = itemView.findViewById(R.id.tv_question_answering);
            }
        }
    }
}
