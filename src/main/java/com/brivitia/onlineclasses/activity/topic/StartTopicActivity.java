/*
 * Shows a test paper's name, duration, score, question count and answered count, all taken from
 * the launching intent's extras. It then starts either an exam in AnsweringActivity or practice in
 * PractiseActivity. The start button picks the screen from the switch's checked state. The tv_ks
 * and tv_lx links always go to the exam screen and the practice screen respectively. The switch
 * listener keeps switchFlag in step with the switch, and only the practice link forwards that
 * flag.
 */
package com.brivitia.onlineclasses.activity.topic;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.answer.AnsweringActivity;
import com.brivitia.onlineclasses.activity.answer.PractiseActivity;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * 开始做题
 */
public class StartTopicActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "StartTopicActivity";
    private TextView mTvPaperName, mTvTopicCount, mTvTopicDuration, mTvPaperScore, mTvTime, mTvYwc;
    private Button mBtnStartTopic;
    private SwitchButton mSwitch;
    /**
     * Defaults to "1", the value the listener writes when the switch is unchecked. It becomes "0"
     * when checked and is sent as the "FLAG" extra only from tv_lx.
     */
    private String switchFlag = "1";
    private TextView mTvks;
    private TextView mTvLx;

    @Override
    public void initView() {
        mTvPaperName = findViewById(R.id.tv_paper_name);
        mTvTopicCount = findViewById(R.id.tv_topic_count);
        mTvTopicDuration = findViewById(R.id.tv_topic_duration);
        mTvPaperScore = findViewById(R.id.tv_paper_score);
        mBtnStartTopic = findViewById(R.id.btn_start_topic);
        mSwitch = findViewById(R.id.switch_topic);
        mTvks = findViewById(R.id.tv_ks);
        mTvLx = findViewById(R.id.tv_lx);
        mTvYwc = findViewById(R.id.tv_ywc);
        mTvTime = findViewById(R.id.tv_time);
    }

    @Override
    public void initData() {
        configBaseToolBar("开始做题", this);
        fillData();
    }

    private void fillData() {
        // Name, duration and score are written only when their extras are non-empty, so otherwise
        // the layout's own text remains.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("TOPIC_PAPER_NAME"))) {
            mTvPaperName.setText(getIntent().getStringExtra("TOPIC_PAPER_NAME"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("TOPIC_DURATION"))) {
            // A TOPIC_DURATION of "90" is shown as "考试时长: 90分钟内".
            mTvTime.setText("考试时长: " + getIntent().getStringExtra("TOPIC_DURATION") + "分钟内");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("TOPIC_PAPER_SCORE"))) {
            mTvPaperScore.setText(getIntent().getStringExtra("TOPIC_PAPER_SCORE"));
        }
        // Always written, and shows 0 when the launching intent has no "TOPIC_COUNT".
        mTvTopicCount.setText("题目数量: " + getIntent().getIntExtra("TOPIC_COUNT", 0) + "道题");

        // An empty or missing "YWC" shows 0 answered questions.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("YWC"))) {
            mTvYwc.setText("已刷题量: " + getIntent().getStringExtra("YWC") + "道题");
        } else {
            mTvYwc.setText("已刷题量: 0 道题");
        }
    }

    @Override
    public void initListener() {
        // 记录开关状态并切换背景色
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked writes "0" and a green track, and unchecked writes "1" and the default
                // switch color.
                if (isChecked) {
                    switchFlag = "0";
                    mSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.green)));
                } else {
                    switchFlag = "1";
                    mSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.switch_default)));
                }
            }
        });
        mBtnStartTopic.setOnClickListener(this);
        mTvks.setOnClickListener(this);
        mTvLx.setOnClickListener(this);
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_start_topic;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_start_topic:
                // 开始做题
                if (mSwitch.isChecked()) {
                    intent = new Intent(this, PractiseActivity.class);
                    intent.putExtra("ANSWERING_TYPE", "2");
                    // The paper id falls back to 0 when the launching intent has none, and the
                    // same default is used in every branch.
                    intent.putExtra("TOPIC_PAPER_ID", getIntent().getIntExtra("TOPIC_PAPER_ID", 0));
                    startActivity(intent);
                } else {
                    intent = new Intent(this, AnsweringActivity.class);
                    intent.putExtra("ANSWERING_TYPE", "0");
                    intent.putExtra("TOPIC_PAPER_ID", getIntent().getIntExtra("TOPIC_PAPER_ID", 0));
                    startActivity(intent);
                }
                break;
            case R.id.tv_ks:
                // 去考试
                intent = new Intent(this, AnsweringActivity.class);
                intent.putExtra("EXAMINATION_TITLE", getIntent().getStringExtra("EXAMINATION_TITLE"));
                intent.putExtra("ANSWERING_TYPE", "0");
                intent.putExtra("TOPIC_PAPER_ID", getIntent().getIntExtra("TOPIC_PAPER_ID", 0));
                intent.putExtra("TOPIC_PAPER_NAME", getIntent().getStringExtra("TOPIC_PAPER_NAME"));
                startActivity(intent);
                break;
            case R.id.tv_lx:
                // 去练习
                intent = new Intent(this, PractiseActivity.class);
                // Opens practice regardless of the switch and forwards the current flag. "YWC" is
                // passed on exactly as received, which can be null.
                intent.putExtra("FLAG", switchFlag);
                intent.putExtra("YWC", getIntent().getStringExtra("YWC"));
                intent.putExtra("EXAMINATION_TITLE", getIntent().getStringExtra("EXAMINATION_TITLE"));
                intent.putExtra("TOPIC_PAPER_NAME", getIntent().getStringExtra("TOPIC_PAPER_NAME"));
                intent.putExtra("ANSWERING_TYPE", "2");
                intent.putExtra("TOPIC_PAPER_ID", getIntent().getIntExtra("TOPIC_PAPER_ID", 0));
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
