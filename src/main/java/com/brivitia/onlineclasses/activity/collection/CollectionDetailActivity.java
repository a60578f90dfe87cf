/*
 * Shows one saved question from the user's collection: its title, reference answer, analysis, and
 * the option list with the chosen options highlighted. initData sets the toolbar and requests the
 * detail using the stored login token plus the COLLECTION_ID and QUESTION_ID extras, each 0 when
 * missing. The callback hides the loading dialog and parses the body with HttpUtils.parseResponse.
 * Only a non-null result goes to fillData, which writes the text views and builds MyAdapter over
 * that same response object. Without a token, the user gets a toast and no request is made.
 */
package com.brivitia.onlineclasses.activity.collection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.collection.CollectionDetailRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 收藏本详情
 */
public class CollectionDetailActivity extends BaseActivity {

    private LinearLayout mLlRootAnswer;
    private RecyclerView mRecyclerView;
    private Button mBtnQuestionType;
    private TextView mTvQuestionTitle;
    private TextView mTvAnswerAnalysis;
    private TextView mTvReferenceAnswer;
    private TextView mTvYourAnswer;

    @Override
    public void initView() {
        mBtnQuestionType = findViewById(R.id.btn_question_type);
        mTvAnswerAnalysis = findViewById(R.id.tv_answer_analysis);
        mTvReferenceAnswer = findViewById(R.id.tv_reference_answer);
        mTvYourAnswer = findViewById(R.id.tv_your_answer);
        mTvQuestionTitle = findViewById(R.id.tv_question_title);
        mRecyclerView = findViewById(R.id.rv_answering);
        mLlRootAnswer = findViewById(R.id.ll_answer_root);
        // The row for the user's own answer is hidden on this screen, although fillData still
        // writes into mTvYourAnswer.
        LinearLayout mLlYouAnswer = findViewById(R.id.ll_your_answer);
        mLlYouAnswer.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        configBaseToolBar("收藏本", this);
        getDataFromServer();
    }

    /**
     * 从服务器获取收藏本详情数据
     */
    private void getDataFromServer() {
        // The token is read from the SP_ONLINE_CLASS preferences file. An empty or missing token
        // ends the method before any dialog is shown or any request is built.
        SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
        String token = spUtils.getString("SP_TOKEN");
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showShort("请登录后进行操作");
            return;
        }
        //显示dialog
        LoadingDialog loadingDialog = LoadingUtils.showLoading(CollectionDetailActivity.this);
        // enqueue returns at once and the request runs asynchronously. The loading dialog stays up
        // until one of the two callbacks below runs.
        Api.getRetrofit().create(HttpService.class)
                .getCollectionDetail(token, getIntent().getIntExtra("COLLECTION_ID", 0),
                        getIntent().getIntExtra("QUESTION_ID", 0))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call,
                                           Response<ResponseBody> response) {
                        // Both callbacks close the dialog first, so it goes away whether the call
                        // succeeds, returns an unparsable body, or fails.
                        if (loadingDialog != null) {
                            LoadingUtils.hideLoading(loadingDialog);
                        }
                        // A null result skips fillData, so the screen keeps its layout defaults
                        // and no adapter is attached.
                        CollectionDetailRes collectionDetailRes = HttpUtils
                                .parseResponse(response, CollectionDetailRes.class);
                        if (collectionDetailRes != null) {
                            // 填充数据到相关组件
                            fillData(collectionDetailRes);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (loadingDialog != null) {
                            LoadingUtils.hideLoading(loadingDialog);
                        }
                        // Failures are only logged. The user sees no message, and the views keep
                        // whatever the layout set.
                        t.printStackTrace();
                    }
                });
    }

    /**
     * 填充数据到相关组件
     */
    private void fillData(CollectionDetailRes collectionDetailRes) {
        // Each text view is written only when its field is non-empty. A null or empty field leaves
        // the layout's default text in place rather than blanking it.
        if (!TextUtils.isEmpty(collectionDetailRes.getData().getQuestionsName())) {
            mTvQuestionTitle.setText(
                    collectionDetailRes.getData().getQuestionsName());
        }
        if (!TextUtils.isEmpty(collectionDetailRes.getData().getAnswer())) {
            mTvReferenceAnswer.setText(
                    collectionDetailRes.getData().getAnswer());
        }
        if (!TextUtils.isEmpty(collectionDetailRes.getData().getAnalysis())) {
            mTvAnswerAnalysis.setText(
                    collectionDetailRes.getData().getAnalysis());
        }
        if (!TextUtils.isEmpty(collectionDetailRes.getData().getSelectOption())) {
            mTvYourAnswer.setText(
                    collectionDetailRes.getData().getSelectOption());
        }
        // RecyclerView
        mRecyclerView.setLayoutManager(new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false));
        // 设置适配器
        mRecyclerView.setAdapter(new MyAdapter(CollectionDetailActivity.this, collectionDetailRes));
    }

    @Override
    public void initListener() {

    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_collection;
    }

    // 配置RecyclerView适配器作用
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        /**
         * The context is used only to get a LayoutInflater for new rows.
         */
        private final Context context;
        /**
         * The adapter holds this response object for its whole life. The row count and each row's
         * content are read from its getData().getOptionList().
         */
        private final CollectionDetailRes collectionDetailRes;

        public MyAdapter(Context context, CollectionDetailRes collectionDetailRes) {
            this.context = context;
            this.collectionDetailRes = collectionDetailRes;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated with attachToRoot set to false, because RecyclerView attaches
            // the returned view itself.
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_answering, parent, false));
        }

        /**
         * The position indexes directly into the option list; for example, position 0 binds
         * getOptionList().get(0). isSelect picks the green text with the selected circle
         * background, or else the default colour with the plain circle. Both branches set the text
         * colour, the label colour and the background, so a recycled row never keeps the look of
         * the other state.
         */
        @SuppressLint("ResourceAsColor")
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // 显示问题
            if (!TextUtils.isEmpty(collectionDetailRes.getData().getOptionList().get(position).getAnswerContext())) {
                holder.mTvQuestion.setText(collectionDetailRes.getData().getOptionList().get(position).getAnswerContext());
            }
            // 显示序号
            holder.mTvNumber.setText(collectionDetailRes.getData().getOptionList().get(position).getOptionName());
            // 显示答题选择
            if (collectionDetailRes.getData().getOptionList().get(position).isSelect()) {
                holder.mTvQuestion.setTextColor(getResources().getColor(R.color.all_course_green));
                holder.mTvNumber.setTextColor(getResources().getColor(R.color.all_course_green));
                holder.mTvNumber.setBackground(getResources().getDrawable(R.drawable.bg_circle_answing_selected));
            } else {
                holder.mTvQuestion.setTextColor(getResources().getColor(R.color.default_text_color));
                holder.mTvNumber.setTextColor(getResources().getColor(R.color.default_text_color));
                holder.mTvNumber.setBackground(getResources().getDrawable(R.drawable.bg_circle_answing));
            }
        }

        @Override
        public int getItemCount() {
            // The count equals the size of the option list, so every option returned by the server
            // gets exactly one row.
            return collectionDetailRes.getData()
                    .getOptionList().size();
        }

        /**
         * Caches the views of one inflated item_rv_answering row, so bind can reach them without
         * looking them up each time.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout mLlRoot;
            private final TextView mTvNumber;
            private final TextView mTvQuestion;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                // 根
                mLlRoot = itemView.findViewById(R.id.ll_root_answering);
                // 序号
                mTvNumber = itemView.findViewById(R.id.tv_number_answering);
                // 问题内容
                mTvQuestion = itemView.findViewById(R.id.tv_question_answering);
            }
        }
    }
}
