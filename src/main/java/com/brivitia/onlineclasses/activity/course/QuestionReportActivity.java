/*
 * Shows the result of a finished test paper and offers two follow-up actions. The total score,
 * paper score, accuracy and duration arrive as string extras on the launching Intent. BaseActivity
 * calls the hooks in turn: initView binds the text views, initData sets the toolbar and fills in
 * the result, and initListener sends clicks on the two action views to onClick. Each action asks
 * for confirmation in a dialog. On confirm it starts AnsweringActivity with an ANSWERING_TYPE flag
 * ("1" for the analysis, "0" for a retake), passes on values from this screen's Intent, then
 * finishes this screen.
 */
package com.brivitia.onlineclasses.activity.course;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.answer.AnsweringActivity;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.utils.AlertDialogUtils;

public class QuestionReportActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvPaperScore;
    private TextView mTvTotalScore;
    private TextView mTvAccuracy;
    private TextView mTvDuration;
    private TextView mTvQuestionAnalysis;
    private TextView mTvAgainTopic;
    /**
     * These hold the extras as received, so each is null when the launcher did not supply that
     * key.
     */
    private String totalScore;
    private String paperScore;
    private String paperDuration;
    private String paperAccuracy;

    @Override
    public void initView() {
        mTvPaperScore = findViewById(R.id.tv_paper_score);
        mTvTotalScore = findViewById(R.id.tv_total_score);
        mTvAccuracy = findViewById(R.id.tv_accuracy);
        mTvDuration = findViewById(R.id.tv_paper_duration);
        mTvQuestionAnalysis = findViewById(R.id.tv_question_analysis);
        mTvAgainTopic = findViewById(R.id.tv_again_topic);

    }

    @Override
    public void initData() {
        configBaseToolBar("测试报告", this);
        fillData();
    }

    /**
     * A value is shown only when its extra is non-empty, so a missing key leaves the view's
     * existing text instead of showing "null". The unit is added here: PAPER_ACCURACY "85" shows
     * as "85%", and TOPIC_DURATION "30" shows as "30分钟".
     */
    private void fillData() {
        totalScore = getIntent().getStringExtra("TOTAL_SCORE");
        paperScore = getIntent().getStringExtra("PAPER_SCORE");
        paperDuration = getIntent().getStringExtra("TOPIC_DURATION");
        paperAccuracy = getIntent().getStringExtra("PAPER_ACCURACY");

        if (!TextUtils.isEmpty(totalScore)) {
            mTvTotalScore.setText("总分 " + totalScore + "分");
        }
        if (!TextUtils.isEmpty(paperScore)) {
            mTvPaperScore.setText(paperScore + "分");
        }
        if (!TextUtils.isEmpty(paperAccuracy)) {
            mTvAccuracy.setText(paperAccuracy + "%");
        }
        if (!TextUtils.isEmpty(paperDuration)) {
            mTvDuration.setText(paperDuration + "分钟");
        }
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_question_report;
    }

    @Override
    public void initListener() {
        mTvQuestionAnalysis.setOnClickListener(this);
        mTvAgainTopic.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are dispatched by view id. Only the two views registered in initListener reach
        // here, and any other id matches no case and does nothing.
        switch (view.getId()) {
            case R.id.tv_question_analysis:
                final AlertDialogUtils dialogQuestion = new AlertDialogUtils();
                dialogQuestion.confirmDialog(this, "您是否要查看解析?", "确定", "取消");
                dialogQuestion.setDialogClickListener(new AlertDialogUtils.DialogClickListener() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        Intent intent = new Intent(QuestionReportActivity.this, AnsweringActivity.class);
                        // "1" opens the answering screen in analysis mode. The paper id, test id,
                        // paper name and exam title are copied from this screen's own Intent, and
                        // a missing id becomes 0. Calling finish afterwards removes the report
                        // from the back stack.
                        intent.putExtra("ANSWERING_TYPE", "1");
                        intent.putExtra("TOPIC_PAPER_ID", getIntent()
                                .getIntExtra("TOPIC_PAPER_ID", 0));
                        intent.putExtra("TEST_ID", getIntent()
                                .getIntExtra("TEST_ID", 0));
                        intent.putExtra("TOPIC_PAPER_NAME", getIntent()
                                .getStringExtra("TOPIC_PAPER_NAME"));
                        intent.putExtra("EXAMINATION_TITLE", getIntent()
                                .getStringExtra("EXAMINATION_TITLE"));
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void cancel(DialogInterface dialog) {

                    }
                });
                break;
            case R.id.tv_again_topic:
                final AlertDialogUtils dialogAgain = new AlertDialogUtils();
                dialogAgain.confirmDialog(this, "请确认是否要重新做题?", "确定", "取消");
                dialogAgain.setDialogClickListener(new AlertDialogUtils.DialogClickListener() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(QuestionReportActivity.this, AnsweringActivity.class);
                        // The retake passes "0" and only the paper id, so the answering screen
                        // gets no test id, paper name or exam title from this branch.
                        intent.putExtra("ANSWERING_TYPE", "0");
                        intent.putExtra("TOPIC_PAPER_ID", getIntent()
                                .getIntExtra("TOPIC_PAPER_ID", 0));
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void cancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });

                break;
        }
    }
}
