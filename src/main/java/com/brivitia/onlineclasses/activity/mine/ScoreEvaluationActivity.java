/*
 * Collects a major-course score and a unified-English score, checks each against a full mark
 * fetched from the server, and submits both for ranking. initData requests user data using the PID
 * intent extra, which defaults to 0. When the response carries an id, it creates two ScoreFragment
 * pages, sets them on the ViewPager and binds the tabs. appUserDataRes is shared state: the text
 * watchers read the full marks from it, and the evaluate button submits only once it holds an id.
 * After a successful submission, ScoreShowActivity opens and this screen finishes.
 */
package com.brivitia.onlineclasses.activity.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.brivitia.onlineclasses.bean.mine.AppUserDataRes;
import com.brivitia.onlineclasses.fragment.mine.ScoreFragment;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.utils.ShareUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 排名评估
 */
public class ScoreEvaluationActivity extends BaseActivity {

    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private LinearLayout mLlPg;
    private EditText mEtZyk;
    private EditText mEtTkyy;
    private LinearLayout mLlShareWx;
    /**
     * Pages and titles line up by index: page 0 is the major-course ranking and page 1 is the
     * English ranking.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private final String[] mTitles = {
            "专业课排名", "英语单科排名",
    };
    /**
     * This stays null until the user-data response is parsed; the watchers and the evaluate button
     * check it before using it.
     */
    private AppUserDataRes appUserDataRes;
    /**
     * This dialog is assigned only in submitScore, so its callbacks can hide the dialog they
     * opened.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void initView() {
        mTabLayout = findViewById(R.id.tablayout);
        mViewPager = findViewById(R.id.viewpager);
        mLlPg = findViewById(R.id.ll_pg);
        mEtZyk = findViewById(R.id.et_zyk);
        mEtTkyy = findViewById(R.id.et_tkyy);
        mLlShareWx = findViewById(R.id.ll_share_wx);
    }

    @Override
    public void initData() {
        configBaseToolBar("专升本上岸排名", this);
        HttpService service = Api.getRetrofit().create(HttpService.class);
        // If the PID extra is missing, getIntExtra sends 0.
        service.getAppUserData(CurrencyUtils.getToken(), getIntent().getIntExtra("PID", 0)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                appUserDataRes = HttpUtils.parseResponse(response, AppUserDataRes.class);
                if (appUserDataRes!=null && appUserDataRes.getData()!=null && appUserDataRes.getData().getId()!=null) {
                    // The first constructor argument is 0 and then 1, in the same order as
                    // mTitles; both pages get the same user-data id.
                    mFragments.add(new ScoreFragment(0, 0, appUserDataRes.getData().getId()));
                    mFragments.add(new ScoreFragment(1, 0, appUserDataRes.getData().getId()));

                    // The adapter is attached only after both fragments exist, and the tab layout
                    // is bound after that, so the tabs read a pager that already has its pages.
                    mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
                    //绑定
                    mTabLayout.setViewPager(mViewPager, mTitles);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadingUtils.hideLoading(loadingDialog);
                t.printStackTrace();
            }
        });

    }

    @Override
    public void initListener() {
        //专业课
        mEtZyk.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (appUserDataRes != null && appUserDataRes.getData() != null && appUserDataRes.getData().getMajorScores() != null) {
                    // For example, with a full mark of 150, typing 1, 15 and then 151 clears the
                    // field at 151 (151 > 150) and shows a toast; the resulting empty text
                    // triggers this watcher again and is skipped by the isEmpty check.
                    if (!TextUtils.isEmpty(s) && Integer.parseInt(s.toString()) > Integer.parseInt(appUserDataRes.getData().getMajorScores())) {
                        mEtZyk.setText("");
                        ToastUtils.showShort("专业课分数大于满分");
                    }
                }

            }
        });

        //统考英语
        mEtTkyy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (appUserDataRes != null && appUserDataRes.getData() != null && appUserDataRes.getData().getEnglishScores() != null) {
                    // This check works like the major-course one but uses the English full mark;
                    // if user data has not loaded, no limit is applied.
                    if (!TextUtils.isEmpty(s) && Integer.parseInt(s.toString()) > Integer.parseInt(appUserDataRes.getData().getEnglishScores())) {
                        mEtTkyy.setText("");
                        ToastUtils.showShort("统考英语分数大于满分");
                    }
                }

            }
        });

        //微信分享
        mLlShareWx.setOnClickListener(v -> ShareUtils.shareWebToWxWeb(this,
                "https://courses.example/start", "专升本排名",
                "专升本上岸排名","https://courses.example/startWk//profile/upload/2024/03/25/6b60301d-4635-4af2-9959-522e5d130b28.png"));

        mLlPg.setOnClickListener(v -> {
            // Both fields must be non-empty; if they are but user data has no id yet, tapping does
            // nothing.
            if (!mEtZyk.getText().toString().isEmpty() && !mEtTkyy.getText().toString().isEmpty()) {
                if (appUserDataRes != null && appUserDataRes.getData() != null && appUserDataRes.getData().getId() != null) {
                    submitScore(appUserDataRes.getData().getId());
                }
            } else {
                ToastUtils.showShort("请填写专业课和统考英语总分");
            }
        });
    }

    /**
     * 提交分数
     */
    private void submitScore(Integer id) {
        // The dialog is stored in the field so both request callbacks can hide it.
        loadingDialog = LoadingUtils.showLoading(this);
        HttpService service = Api.getRetrofit().create(HttpService.class);
        // The English text is passed before the major-course text, and both are sent as the raw
        // strings the user typed.
        service.submitScore(CurrencyUtils.getToken(), id, mEtTkyy.getText().toString(), mEtZyk.getText().toString()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LoadingUtils.hideLoading(loadingDialog);
                BaseRes baseRes = HttpUtils.parseResponse(response, BaseRes.class);
                if (baseRes != null) {
                    ToastUtils.showShort("提交成功");
                    // This happens only on a parsed success; finishing removes this form from the
                    // back stack.
                    startActivity(new Intent(ScoreEvaluationActivity.this, ScoreShowActivity.class));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadingUtils.hideLoading(loadingDialog);
                // On failure the error is only logged and the entered scores remain in place.
                t.printStackTrace();
            }
        });
    }

    /**
     * ViewPager适配器
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            // With this behaviour, only the page currently shown reaches the resumed state; the
            // other page stays at most started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are looked up by position, so mTitles must have an entry for every page in
            // mFragments (two each here).
            return mTitles[position];
        }
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_score_evaluation;
    }
}
