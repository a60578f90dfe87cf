/*
 * Fetches one mistake-book question by the "QUESTION_ID" extra and shows its title, the user's
 * chosen option, the reference answer, the analysis and its list of options. initData configures
 * the toolbar and starts the request. getDataFromServer reads the login token and sends an
 * asynchronous Retrofit call. The response callback parses the body with HttpUtils and hands the
 * result to fillData, which fills the text views and installs MyAdapter over the option list. The
 * loading dialog opened before the call is hidden in both callbacks.
 */
package com.brivitia.onlineclasses.activity.wrong;

import android.content.Context;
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
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.wrong.WrongDetailRes;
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

public class WrongDetailActivity extends BaseActivity {

    private LinearLayout mLlRootAnswer;
    private RecyclerView mRecyclerView;
    private TextView mTvQuestionTitle;
    private TextView mTvYourAnswer;
    private TextView mTvReferenceAnswer;
    private TextView mTvAnswerAnalysis;
    private Button mBtnQuestionType;

    @Override
    public void initView() {
        mBtnQuestionType = findViewById(R.id.btn_question_type);
        mTvAnswerAnalysis = findViewById(R.id.tv_answer_analysis);
        mTvReferenceAnswer = findViewById(R.id.tv_reference_answer);
        mTvYourAnswer = findViewById(R.id.tv_your_answer);
        mTvQuestionTitle = findViewById(R.id.tv_question_title);
        mRecyclerView = findViewById(R.id.rv_answering);
        mLlRootAnswer = findViewById(R.id.ll_answer_root);

        // Reveals the row holding the user's chosen option, which fillData fills from
        // getSelectOption.
        findViewById(R.id.ll_your_answer).setVisibility(View.VISIBLE);

    }

    @Override
    public void initData() {
        configBaseToolBar("错题本", this);
        getDataFromServer();
    }

    private void getDataFromServer() {
        // The token comes from the private preferences store "SP_ONLINE_CLASS". When it is missing
        // or empty, a toast is shown and the method returns before any dialog or request is
        // created.
        String token = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE).getString("SP_TOKEN");
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showShort("请登录后进行操作");
            return;
        }

        // The dialog is final so both callbacks can close it. The null checks in them cover a null
        // return from showLoading.
        final LoadingDialog loadingDialog = LoadingUtils.showLoading(this);
        // The question id defaults to 0 when the extra is absent. On Android, Retrofit delivers
        // these callbacks on the main thread, so they can update views directly.
        Api.getRetrofit().create(HttpService.class).getMistakeDetail(token, getIntent().getIntExtra("QUESTION_ID", 0)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (loadingDialog != null) {
                    LoadingUtils.hideLoading(loadingDialog);
                }

                // A null parse result leaves every view as the layout defined it.
                WrongDetailRes wrongDetailRes = HttpUtils.parseResponse(response, WrongDetailRes.class);
                if (wrongDetailRes != null) {
                    fillData(wrongDetailRes);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure only the dialog is closed; the screen keeps its layout defaults.
                t.printStackTrace();
                if (loadingDialog != null) {
                    LoadingUtils.hideLoading(loadingDialog);
                }
            }
        });
    }

    private void fillData(WrongDetailRes res) {
        // Each text is set only when non-empty, so a missing field keeps the layout's own text
        // instead of blanking it.
        if (!TextUtils.isEmpty(res.getData().getQuestionsName())) {
            mTvQuestionTitle.setText(res.getData().getQuestionsName());
        }
        if (!TextUtils.isEmpty(res.getData().getSelectOption())) {
            mTvYourAnswer.setText(res.getData().getSelectOption());
        }
        if (!TextUtils.isEmpty(res.getData().getAnswer())) {
            mTvReferenceAnswer.setText(res.getData().getAnswer());
        }
        if (!TextUtils.isEmpty(res.getData().getAnalysis())) {
            mTvAnswerAnalysis.setText(res.getData().getAnalysis());
        }

        // A new layout manager and adapter are built per response. The adapter keeps the whole
        // response and reads the option list from it on every bind and count.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(new MyAdapter(this, res));
    }

    @Override
    public void initListener() {

    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_collection;
    }

    /**
     * Shows the options of the single question, one row per entry of the response's option list.
     * Each row shows the option name as its number and the option content as its text.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private final Context context;
        private final WrongDetailRes wrongDetailRes;

        public MyAdapter(Context context, WrongDetailRes wrongDetailRes) {
            this.context = context;
            this.wrongDetailRes = wrongDetailRes;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_answering, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder viewHolder, int i) {
            // Empty content leaves the row's text untouched, while the option name is always set.
            if (!TextUtils.isEmpty(wrongDetailRes.getData().getOptionList().get(i).getAnswerContext())) {
                viewHolder.mTvQuestion.setText(wrongDetailRes.getData().getOptionList().get(i).getAnswerContext());
            }
            viewHolder.mTvNumber.setText(wrongDetailRes.getData().getOptionList().get(i).getOptionName());
        }

        @Override
        public int getItemCount() {
            // The row count is the option list's size, read fresh from the response each time.
            return wrongDetailRes.getData().getOptionList().size();
        }

        /**
         * Caches the row views looked up in item_rv_answering so binding does not search the
         * hierarchy again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout mLlRoot;
            private final TextView mTvQuestion;
            private final TextView mTvNumber;

            public MyViewHolder(View itemView) {
                super(itemView);

                mLlRoot = itemView.findViewById(R.id.ll_root_answering);
                mTvNumber = itemView.findViewById(R.id.tv_number_answering);
                mTvQuestion = itemView.findViewById(R.id.tv_question_answering);
            }
        }
    }
}
