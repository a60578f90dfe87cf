/*
 * Shows one question from a shared question list and handles answering and submitting the whole
 * paper. When answeringType is "0" the answer panel is hidden and tapping an option changes the
 * select flags stored in the question data, which the rest of the screen is told about through
 * static listeners. When answeringType is "1" the analysis, the user's answer and the reference
 * answer are shown, and the options can't be tapped. Each fragment registers a submit handler with
 * AnsweringActivity that reads every row, builds a JSON list of answers, posts it with the saved
 * token and opens QuestionReportActivity with the result.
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

/**
 * @Description: 答题fragment
 */
public class AnsweringFragment extends BaseFragment {

    private static final String TAG = "AnsweringFragment";

    /**
     * Holds the rows, and each row holds an option list with select flags. Clicks change these
     * flags in place, and the submit handler reads them later.
     */
    private QuestionDetailRes questionDetailRes;
    /**
     * "0" gives tappable options and a hidden answer panel. "1" shows the answers and the options
     * can only be read. Any other value fills no views.
     */
    private String answeringType;
    private String paperName;
    private String examName;

    /**
     * Index of this fragment's row in questionDetailRes.getData().getRows().
     */
    private int position;
    /**
     * These three listeners are static, so every instance shares them and each setter call
     * replaces the one before. The first is called from initData in practice mode and again on
     * option clicks.
     */
    private static QuestionSelectListener questionSelectListeners;
    private static AddCollectionSuccessListener addCollectionSuccessListeners;
    /**
     * Called 200 ms after a single-choice option is picked.
     */
    private static AutoNextQuestionListener autoNextQuestionListeners;
    /**
     * Sent as the paper id parameter of the submit request.
     */
    private int paperId;

    private String[] letterArr = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * 题量、题型
     */
    private Button mBtnQuestionType;
    /**
     * 答案解析
     */
    private TextView mTvAnswerAnalysis;
    /**
     * 参考答案
     */
    private TextView mTvReferenceAnswer;
    /**
     * 你的答案
     */
    private TextView mTvYourAnswer;
    /**
     * 题目的标题
     */
    private TextView mTvQuestionTitle;
    /**
     * 当前题目所属试卷
     */
    private TextView mTvCurrentPage;
    private RecyclerView mRecyclerView;
    private LinearLayout mLlRootAnswer;

    /**
     * The system recreates the fragment through this constructor; onCreate reads the arguments.
     */
    public AnsweringFragment() {
    }

    /**
     * position indexes questionDetailRes.getData().getRows(), and the same object is shared with
     * the adapter and with the submit handler. A recreated fragment has its own copy from its
     * saved arguments.
     */
    public AnsweringFragment(int position, QuestionDetailRes questionDetailRes, String answeringType,
                             String paperName, String examName) {
        // QuestionDetailRes is stored with putSerializable, so it must be Serializable. These keys
        // must match the ones onCreate reads.
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", position);
        bundle.putSerializable("QUESTION_DETAIL_RES", questionDetailRes);
        bundle.putString("ANSWERING_TYPE", answeringType);
        bundle.putString("TOPIC_PAPER_NAME", paperName);
        bundle.putString("EXAMINATION_TITLE", examName);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no arguments bundle is set, so an
        // instance made with the empty constructor needs arguments supplied before onCreate.
        position = requireArguments().getInt("POSITION");
        questionDetailRes = (QuestionDetailRes) requireArguments().getSerializable("QUESTION_DETAIL_RES");
        answeringType = requireArguments().getString("ANSWERING_TYPE");
        paperName = requireArguments().getString("TOPIC_PAPER_NAME");
        examName = requireArguments().getString("EXAMINATION_TITLE");
    }

    @Override
    public int setLayoutResource() {
        return R.layout.fragment_answering;
    }

    @Override
    public void initView() {
        // These ids must exist in fragment_answering, because initData uses every view without a
        // null check.
        mBtnQuestionType = view.findViewById(R.id.btn_question_type);
        mTvAnswerAnalysis = view.findViewById(R.id.tv_answer_analysis);
        mTvReferenceAnswer = view.findViewById(R.id.tv_reference_answer);
        mTvYourAnswer = view.findViewById(R.id.tv_your_answer);
        mTvQuestionTitle = view.findViewById(R.id.tv_question_title);
        mTvCurrentPage = view.findViewById(R.id.tv_current_page);
        mRecyclerView = view.findViewById(R.id.rv_answering);
        mLlRootAnswer = view.findViewById(R.id.ll_answer_root);
    }

    @Override
    public void initData() {

        // answeringType must be non-null here. Whatever its value, the code after this if/else
        // still sets paperId and registers the submit handler.
        if (answeringType.equals("0")) {
            /*练习*/
            mLlRootAnswer.setVisibility(View.GONE);
            // A detached fragment skips the whole practice setup, including the listener call and
            // the adapter.
            if (getActivity() != null) {
                /*当前题目*/
                if (questionDetailRes.getData().getRows().get(position) != null) {
                    /*加载标题*/
                    if (!TextUtils.isEmpty(questionDetailRes.getData().getRows().get(position).getQuestionsName())) {
                        mTvQuestionTitle.setText(questionDetailRes.getData().getRows().get(position).getQuestionsName());
                    }
                    /*加载选项*/
                    if (questionDetailRes.getData().getRows().get(position).getOptionList() != null) {
                        if (questionDetailRes.getData().getRows().get(position).getOptionList().size() > 0) {
                            /*实现给当前页面传递数据-题干内容*/
                            questionSelectListeners.questionSelect(questionDetailRes);
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                            mRecyclerView.setAdapter(new MyAdapter(getActivity(), position, questionDetailRes, answeringType));
                        }
                    }
                }
            }
        } else if (answeringType.equals("1")) {
            /*考试*/
            mLlRootAnswer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(questionDetailRes.getData().getRows().get(position).getQuestionsName())) {
                mTvQuestionTitle.setText(questionDetailRes.getData().getRows().get(position).getQuestionsName());
            }
            /*本道题记录的解析*/
            if (!TextUtils.isEmpty(questionDetailRes.getData().getRows().get(position).getAnalysis())) {
                mTvAnswerAnalysis.setText(questionDetailRes.getData().getRows().get(position).getAnalysis());
            }
            /*本道题用户的答案*/
            if (!TextUtils.isEmpty(questionDetailRes.getData().getRows().get(position).getSelectOption())) {
                // The stored answer string is shown as it is, for example "A,C" for a
                // multiple-choice answer.
                mTvYourAnswer.setText(questionDetailRes.getData().getRows().get(position).getSelectOption());
            }
            /*本道题参考的答案*/
            if (!TextUtils.isEmpty(questionDetailRes.getData().getRows().get(position).getAnswer())) {
                mTvReferenceAnswer.setText(questionDetailRes.getData().getRows().get(position).getAnswer());
            }
            /*加载选项*/
            if (questionDetailRes.getData().getRows().get(position).getOptionList() != null) {
                if (questionDetailRes.getData().getRows().get(position).getOptionList().size() > 0) {
                    // The adapter gets type "1", so onBindViewHolder attaches no click listener.
                    // Options only show their colours: green for selected, the default colour
                    // otherwise.
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                    mRecyclerView.setAdapter(new MyAdapter(getActivity(), position, questionDetailRes, answeringType));
                }
            }
        }


        // Set before the handler is registered, so a submit sends this row's paper id.
        paperId = questionDetailRes.getData().getRows().get(position).getPaperId();
        /*收集数据，存储数据到QuestionBean中*/
        AnsweringActivity.setSubmitAnswerListener(new SubmitAnswerListener() {

            // Kept on the handler so both Retrofit callbacks can hide it. A second submit
            // overwrites it.
            private LoadingDialog loadingDialog;

            @Override
            public void submitAnswerListener(int times) {
                /*收集数据，存储数据到QuestionBean中*/
                List<SubmitQuestionBean.QuestionBean> list = new ArrayList<SubmitQuestionBean.QuestionBean>();
                // Builds one entry per row that has options, in row order. A row with an empty or
                // missing option list adds nothing, and a question type other than "0" or "1" adds
                // nothing either.
                for (QuestionDetailRes.DataBean.RowsBean rowsBean : questionDetailRes.getData().getRows()) {
                    /*用来存放选择的选项，最终赋值给QuestionBean中的selectOption*/
                    List<String> stringList = new ArrayList<>();
                    // A null option list ends this loop at once, so that row adds no entry.
                    for (int i = 0; rowsBean.getOptionList() != null && i < rowsBean.getOptionList().size(); i++) {
                        // getQuestionType() must be non-null, or equals throws.
                        if (rowsBean.getQuestionType().equals("0")) {
                            /*单选题*/
                            if (rowsBean.getOptionList().get(i).getSelect()) {
                                /*意味着该题用户做了操作*/
                                SubmitQuestionBean.QuestionBean questionBean = new SubmitQuestionBean.QuestionBean();
                                questionBean.setSelectOption(rowsBean.getOptionList().get(i).getOptionName());
                                questionBean.setQuestionsId(rowsBean.getOptionList().get(i).getQuestionId());
                                list.add(questionBean);
                                break;
                            } else {
                                // Reaching the last option with nothing selected adds an entry
                                // with an empty selectOption, so unanswered questions are still
                                // submitted.
                                if (i == rowsBean.getOptionList().size() - 1) {
                                    /*意味着循环结束都没有被选择，说明该题用户未做*/
                                    SubmitQuestionBean.QuestionBean questionBean = new SubmitQuestionBean.QuestionBean();
                                    questionBean.setSelectOption("");
                                    questionBean.setQuestionsId(rowsBean.getOptionList().get(i).getQuestionId());
                                    list.add(questionBean);
                                    break;
                                }
                            }
                        } else if (rowsBean.getQuestionType().equals("1")) {
                            /*多选题*/
                            if (rowsBean.getOptionList().get(i).getSelect()) {
                                // Selected names are collected in option order, for example "A"
                                // then "C".
                                stringList.add(rowsBean.getOptionList().get(i).getOptionName());
                            }
                            // A bean is created on every pass, but only the one made at the last
                            // index is added to the list.
                            SubmitQuestionBean.QuestionBean questionBean = new SubmitQuestionBean.QuestionBean();
                            if (i == rowsBean.getOptionList().size() - 1) {
                                // Example: A and C selected gives stringList ["A","C"], which is
                                // joined into "A,C". With nothing selected the entry gets "".
                                if (stringList.size() > 0) {
                                    /*意味着用户选择了多选题*/
                                    /**
                                     * 需要从"A"、"C"转为"A,C"形式上传给服务器
                                     */
                                    StringBuilder stringBuilder = new StringBuilder();
                                    for (int j = 0; j < stringList.size(); j++) {
                                        // A comma goes between items only, so there is no trailing
                                        // comma. A single pick "B" stays "B".
                                        if (j == stringList.size() - 1) {
                                            stringBuilder.append(stringList.get(j));
                                        } else {
                                            stringBuilder.append(stringList.get(j));
                                            stringBuilder.append(",");
                                        }
                                    }
                                    questionBean.setSelectOption(stringBuilder.toString());
                                    // The question id comes from the last option of the row.
                                    questionBean.setQuestionsId(rowsBean.getOptionList().get(i).getQuestionId());
                                    list.add(questionBean);
                                } else {
                                    /*意味着用户未做这道多选题*/
                                    questionBean.setSelectOption("");
                                    questionBean.setQuestionsId(rowsBean.getOptionList().get(i).getQuestionId());
                                    list.add(questionBean);
                                }
                            }
                        }
                    }
                }

                /*最终赋值完成*/
                LogUtils.v(TAG, list);
                // Unanswered rows still add empty entries, so the list is empty only when no row
                // has options of type "0" or "1". Only then does the "choose an answer" toast
                // appear.
                if (list.size() > 0) {
                    /*存在试题，可以交卷，需要进行网络请求*/
                    SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
                    String token = spUtils.getString("SP_TOKEN");
                    /*请求AnsweringRes*/
                    if (TextUtils.isEmpty(token)) {
                        ToastUtils.showShort("请登录后进行操作");
                        return;
                    }
                    // Gson turns the list into a JSON array string, which is sent as a single form
                    // value.
                    String questionsList = new Gson().toJson(list);
                    if (!TextUtils.isEmpty(questionsList)) {
                        /*此时可以进行交卷操作*/
                        if (getActivity() != null) {
                            // The dialog is shown only while the fragment is attached. The
                            // callbacks check for null before hiding it.
                            loadingDialog = LoadingUtils.showLoading(getActivity());
                        }
                        // paperId is the field set from this fragment's row before the handler is
                        // registered, and again in onBindViewHolder.
                        Api.getRetrofit().create(HttpService.class).
                                submitQuestion(token, questionsList, times, paperId)
                                .enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        // The dialog is hidden before parsing, so it closes
                                        // whatever the response holds.
                                        if (loadingDialog != null) {
                                            LoadingUtils.hideLoading(loadingDialog);
                                        }

                                        // A null result ends the callback with only the dialog
                                        // hidden, and no message is shown.
                                        AnsweringRes answeringRes = HttpUtils.parseResponse(response, AnsweringRes.class);
                                        if (answeringRes != null) {
                                            ToastUtils.showShort("交卷成功");
                                            // This local shadows the field. It holds the id
                                            // returned by the server and is used only for logging.
                                            int paperId = answeringRes.getData().getPaperId();
                                            LogUtils.v(TAG, "paperId ---" + paperId);
                                            // Left or rotated away meanwhile: no screen to open the report from.
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            // The report screen gets the server's test id, paper
                                            // id, scores, accuracy and duration, plus the names
                                            // from this fragment's arguments.
                                            Intent intent = new Intent(getActivity(), QuestionReportActivity.class);
                                            intent.putExtra("TEST_ID", answeringRes.getData().getTestId());
                                            intent.putExtra("TOPIC_PAPER_ID", answeringRes.getData().getPaperId());
                                            intent.putExtra("TOTAL_SCORE", answeringRes.getData().getSumNumber());
                                            intent.putExtra("PAPER_SCORE", answeringRes.getData().getPaperNum());
                                            intent.putExtra("PAPER_ACCURACY", answeringRes.getData().getAccuracy());
                                            intent.putExtra("TOPIC_DURATION", answeringRes.getData().getDuration());
                                            intent.putExtra("TOPIC_PAPER_NAME", paperName);
                                            intent.putExtra("EXAMINATION_TITLE", examName);
                                            startActivity(intent);
                                            // Finishing the host activity means back navigation
                                            // from the report does not return to the answered
                                            // paper.
                                            getActivity().finish();
                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        if (loadingDialog != null) {
                                            LoadingUtils.hideLoading(loadingDialog);
                                        }

                                        // On failure only the stack trace is printed. No toast is
                                        // shown and the paper can be submitted again.
                                        t.printStackTrace();
                                    }
                                });
                    }
                } else {
                    /*不存在试题，不能交卷，需要给用户提示*/
                    ToastUtils.showShort("请选择答案");
                }
            }
        });
    }

    @Override
    public void initListener() {
        /*添加收藏*/
        AnsweringActivity.addCollectionListener(new AddCollectionListener() {
            private LoadingDialog loadingDialog;

            @Override
            public void AddCollection() {
            }
        });
    }

    /**
     * Lists the options of one row. It reads and changes the enclosing fragment's
     * questionDetailRes field, so clicks are visible to the submit handler.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private final Context context;
        /**
         * Row index. The position argument of onBindViewHolder is the option index within this
         * row.
         */
        private final int fragmentPosition;
        /**
         * Only "0" makes the options clickable.
         */
        private final String type;

        public MyAdapter(Context context, int position, QuestionDetailRes questionDetailRes, String answeringType) {
            this.context = context;
            this.fragmentPosition = position;
            this.type = answeringType;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_answering, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            // An empty answerContext leaves the holder's text unchanged.
            if (!TextUtils.isEmpty(questionDetailRes.getData().getRows().get(fragmentPosition).getOptionList().
                    get(position).getAnswerContext())) {
                /*题目选项的内容*/
                holder.mTvQuestion.setText(questionDetailRes.getData().getRows().get(fragmentPosition).getOptionList().
                        get(position).getAnswerContext());
            }

            // Sets the fragment's paperId to this row's value on every bind.
            paperId = questionDetailRes.getData().getRows().get(fragmentPosition).getPaperId();
            /*选项*/
            holder.mTvNumber.setText(questionDetailRes.getData().getRows().
                    get(fragmentPosition).getOptionList().get(position).getOptionName());

            // The select flag drives the colour: green for selected, the default text colour
            // otherwise.
            if (questionDetailRes.getData().getRows().
                    get(fragmentPosition).getOptionList().get(position).getSelect()) {
                holder.mTvQuestion.setTextColor(AnsweringFragment.this.getResources().getColor(R.color.all_course_green));
                holder.mTvNumber.setTextColor(AnsweringFragment.this.getResources().getColor(R.color.all_course_green));
            } else {
                holder.mTvQuestion.setTextColor(AnsweringFragment.this.getResources().getColor(R.color.default_text_color));
                holder.mTvNumber.setTextColor(AnsweringFragment.this.getResources().getColor(R.color.default_text_color));
            }
            // The listener is attached only in practice mode, so items in any other mode do not
            // respond to taps.
            if ("0".equals(type)) {
                holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        /*点选数据业务逻辑*/
                        if (questionDetailRes.getData().getRows().get(fragmentPosition).getQuestionType().equals("0")) {
                            /*单选*/
                            for (int i = 0; i < questionDetailRes.getData().getRows().get(fragmentPosition).getOptionList().size(); i++) {
                                // Matching happens only once per click, so the select listener and
                                // the delayed next-question call each run once per tap.
                                if (i == position) {
                                    /*相等，选中状态*/
                                    questionDetailRes.getData().getRows().
                                            get(fragmentPosition).getOptionList().get(i).setSelect(true);
                                    questionSelectListeners.questionSelect(questionDetailRes);
                                    /*200毫秒后跳转*/
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            autoNextQuestionListeners.onNextQuestion();
                                        }
                                    }, 200);
                                } else {
                                    /*不相等，进行未选中状态操作 = 重置状态*/
                                    questionDetailRes.getData().getRows().
                                            get(fragmentPosition).getOptionList().get(i).setSelect(false);
                                }
                            }
                        } else if (questionDetailRes.getData().getRows().get(fragmentPosition).getQuestionType().equals("1")) {
                            /*多选*/
                            for (int i = 0; i < questionDetailRes.getData().getRows().get(fragmentPosition).getOptionList().size(); i++) {
                                // Multiple choice: only the tapped option is toggled and the
                                // others stay as they were. The select listener is told on
                                // selecting, not on deselecting.
                                if (i == position) {
                                    if (questionDetailRes.getData().getRows().
                                            get(fragmentPosition).getOptionList().get(i).getSelect()) {
                                        questionDetailRes.getData().getRows().
                                                get(fragmentPosition).getOptionList().get(i).setSelect(false);
                                    } else {
                                        /*未选中，改为选中状态*/
                                        questionDetailRes.getData().getRows().
                                                get(fragmentPosition).getOptionList().get(i).setSelect(true);
                                        questionSelectListeners.questionSelect(questionDetailRes);
                                    }
                                }
                            }
                        }
                        /*更改含有选项的Item*/
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The option list is non-null and non-empty here, because the fragment sets this
            // adapter only after checking that.
            return questionDetailRes.getData().getRows().get(fragmentPosition).getOptionList().size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            /**
             * 选项数值
             */
            private final TextView mTvNumber;
            /**
             * 选项内容
             */
            private final TextView mTvQuestion;
            /**
             * 整个Item的布局
             */
            private final LinearLayout mLlRoot;

            /**
             * These ids must exist in item_rv_answering.
             */
            public MyViewHolder(View itemView) {
                super(itemView);
                mLlRoot = itemView.findViewById(R.id.ll_root_answering);
                mTvNumber = itemView.findViewById(R.id.tv_number_answering);
                mTvQuestion = itemView.findViewById(R.id.tv_question_answering);
            }
        }
    }

    /**
     * Replaces the listener for all instances. It must be set before a practice-mode fragment
     * whose row has options runs initData.
     */
    public static void setQuestionSelectListener(QuestionSelectListener questionSelectListener) {
        questionSelectListeners = questionSelectListener;
    }

    /**
     * Stored class-wide, and replaces any earlier listener.
     */
    public static void addCollectionSuccessListener(AddCollectionSuccessListener addCollectionSuccessListener) {
        addCollectionSuccessListeners = addCollectionSuccessListener;
    }

    /**
     * Stored class-wide. A practice-mode single-choice pick calls it after 200 ms.
     */
    public static void setAutoNextQuestionListener(AutoNextQuestionListener autoNextQuestionListener) {
        autoNextQuestionListeners = autoNextQuestionListener;
    }
}
