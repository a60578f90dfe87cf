/*
 * Builds the user's ranking page: a header filled in by one score request, with a three-tab pager
 * below it. initData sets the toolbar and starts the request. It then attaches the adapter and
 * tabs without waiting for the reply, so the header fills in later, whenever the callback arrives.
 * The parsed reply is kept in myAccountInfoRes. The long-press handler on the teacher image reads
 * that field to download the same image after the user confirms. The share button sends a fixed
 * link through ShareUtils, whatever the reply holds.
 */
package com.brivitia.onlineclasses.activity.mine;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.mine.MyAccountInfoRes;
import com.brivitia.onlineclasses.fragment.mine.MyScoreFragment;
import com.brivitia.onlineclasses.fragment.mine.ScoreFragment;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.interfaces.DownloadListener;
import com.brivitia.onlineclasses.utils.AlertDialogUtils;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.GlideUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.ImageDownloader;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.utils.ShareUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述： 排名显示页面
 */

public class ScoreShowActivity extends BaseActivity {

    private CircleImageView mCivAvatar;
    private TextView mTvSchoolName;
    private TextView mTvDxyy;
    private TextView mTvZyk;
    private TextView mTvZsrs;
    private TextView mTvWbrs;
    private TextView mTvCyrs;
    private TextView mTvPhone;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Tab titles. Their count drives getCount, and index by index they must line up with the
     * fragments array.
     */
    private final String[] mTitles = {"我的排名", "专业课排名", "英语单科排名"};
    /**
     * Fragment instances are created once with the activity, and getItem hands back these same
     * objects. Position 0 is the personal ranking and positions 1 and 2 follow the titles above.
     */
    private final Fragment[] fragments = {new MyScoreFragment(),
            new ScoreFragment(0, 1, 0),
            new ScoreFragment(1, 1, 0)};
    private ImageView mIvTeacherImg;
    /**
     * Stays null until a reply is parsed. It is written in onResponse and read later by the
     * teacher-image long-press confirm.
     */
    private MyAccountInfoRes myAccountInfoRes;
    /**
     * Kept as a field because downloadStart creates the dialog while downloadSuccess and
     * downloadFail hide it from separate callbacks.
     */
    private LoadingDialog loadingDialog;
    private LinearLayout mLlShareWx;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_score_show;
    }

    @Override
    public void initView() {
        mCivAvatar = findViewById(R.id.civ_avatar);
        mTvSchoolName = findViewById(R.id.tv_school_name);
        mTvDxyy = findViewById(R.id.tv_dxyy);
        mTvZyk = findViewById(R.id.tv_zyk);
        mTvZsrs = findViewById(R.id.tv_zsrs);
        mTvWbrs = findViewById(R.id.tv_wbrs);
        mTvCyrs = findViewById(R.id.tv_cyrs);
        mTvPhone = findViewById(R.id.tv_phone);
        mTabLayout = findViewById(R.id.tablayout);
        mViewPager = findViewById(R.id.viewpager);
        mIvTeacherImg = findViewById(R.id.iv_teacher_img);
        mLlShareWx = findViewById(R.id.ll_share_wx);
    }

    @Override
    public void initData() {
        configBaseToolBar("专升本上岸排名", this);
        // The request is asynchronous. The pager below is set up immediately, and the header views
        // keep their layout defaults until onResponse runs.
        getDataFromServer();
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mTabLayout.setViewPager(mViewPager, mTitles);
    }

    /**
     * 从服务器获取数据*
     */

    private void getDataFromServer() {
        // This local dialog is hidden in both onResponse and onFailure, so it closes whichever way
        // the call ends.
        LoadingDialog dialog = LoadingUtils.showLoading(this);
        HttpService httpService = Api.getRetrofit().create(HttpService.class);
        Call<ResponseBody> request = httpService.getMyScores(CurrencyUtils.getToken());
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LoadingUtils.hideLoading(dialog);
                // parseResponse may give null, and data may be null too. Each field below is
                // applied only when present, so a missing value leaves that view unchanged.
                myAccountInfoRes = HttpUtils.parseResponse(response, MyAccountInfoRes.class);
                if (myAccountInfoRes != null) {
                    if (myAccountInfoRes.getData() != null) {
                        if (!TextUtils.isEmpty(myAccountInfoRes.getData().getPathImg())) {
                            // The server returns a relative path, which is appended to the fixed
                            // base URL before loading into the round avatar view.
                            GlideUtils.load(ScoreShowActivity.this, "https://st.example/startWk/" + myAccountInfoRes.getData().getPathImg(), mCivAvatar);
                        }
                        if (!TextUtils.isEmpty(myAccountInfoRes.getData().getTeacherImg())) {
                            GlideUtils.load(ScoreShowActivity.this, "https://st.example/startWk/" + myAccountInfoRes.getData().getTeacherImg(), mIvTeacherImg);
                        }
                        // School and major appear only when both are non-empty, joined with a bar:
                        // "A" and "B" become "A | B". If either is missing, the line is left as it
                        // was.
                        if (!TextUtils.isEmpty(myAccountInfoRes.getData().getSchoolName())
                                && !TextUtils.isEmpty(myAccountInfoRes.getData().getMajorName())) {
                            mTvSchoolName.setText(myAccountInfoRes.getData().getSchoolName()
                                    + " | " + myAccountInfoRes.getData().getMajorName());
                        }
                        if (!TextUtils.isEmpty(myAccountInfoRes.getData().getNickName())) {
                            mTvPhone.setText(myAccountInfoRes.getData().getNickName());
                        }
                        if (!TextUtils.isEmpty(myAccountInfoRes.getData().getEnglishScores())) {
                            mTvDxyy.setText(myAccountInfoRes.getData().getEnglishScores());
                        }
                        if (!TextUtils.isEmpty(myAccountInfoRes.getData().getMajorScores())) {
                            mTvZyk.setText(myAccountInfoRes.getData().getMajorScores());
                        }
                        // The counts are nullable objects, so they are null-checked and then
                        // turned into text by concatenation. For example, 120 becomes "120".
                        if (myAccountInfoRes.getData().getEnrollmentNumber() != null) {
                            mTvZsrs.setText(myAccountInfoRes.getData().getEnrollmentNumber() + "");
                        }
                        if (myAccountInfoRes.getData().getReportsNumber() != null) {
                            mTvWbrs.setText(myAccountInfoRes.getData().getReportsNumber() + "");
                        }
                        if (myAccountInfoRes.getData().getParticipantsNumber() != null) {
                            mTvCyrs.setText(myAccountInfoRes.getData().getParticipantsNumber() + "");
                        }

                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadingUtils.hideLoading(dialog);
                // A failed call is only logged, and the header keeps its defaults.
                t.printStackTrace();
            }
        });

    }

    @Override
    public void initListener() {
        // Every share argument is a constant (link, title, description, thumbnail), so the share
        // does not depend on the score reply.
        mLlShareWx.setOnClickListener(v -> ShareUtils.shareWebToWxWeb(ScoreShowActivity.this,
                "https://st.example/start",
                "专升本排名",
                "专升本上岸排名",
                "https://st.example/startWk//profile/upload/2024/03/25/6b60301d-4635-4af2-9959-522e5d130b28.png"
        ));

        //长按保存老师图片
        mIvTeacherImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A new dialog helper is created on each long press, and its listener is attached
                // after the dialog is opened.
                AlertDialogUtils alertDialogUtils = new AlertDialogUtils();
                alertDialogUtils.confirmDialogs(ScoreShowActivity.this, "温馨提示",
                        "图片保存本地,以便于扫码加老师微信", "确定", "取消");
                alertDialogUtils.setDialogClickListener(new AlertDialogUtils.DialogClickListener() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        // Nothing is saved until the score request has returned data with a
                        // teacher image; a confirm before that does nothing.
                        if (myAccountInfoRes != null) {
                            if (myAccountInfoRes.getData() != null && !TextUtils.isEmpty(myAccountInfoRes.getData().getTeacherImg())) {
                                ImageDownloader downloader = new ImageDownloader();
                                downloader.setDownLoadListener(new DownloadListener() {
                                    @Override
                                    public void downloadStart() {
                                        // Storing the dialog here is what lets the success and
                                        // fail callbacks find and hide it.
                                        loadingDialog = LoadingUtils.showLoadingText(ScoreShowActivity.this, "下载中...");
                                    }

                                    @Override
                                    public void downloadSuccess() {
                                        // Hiding the dialog is posted to the UI thread, while the
                                        // toast after it is called directly.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LoadingUtils.hideLoading(loadingDialog);
                                            }
                                        });
                                        ToastUtils.showShort("图片保存成功");
                                    }

                                    @Override
                                    public void downloadFail() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LoadingUtils.hideLoading(loadingDialog);
                                            }
                                        });
                                        ToastUtils.showShort("图片保存失败");
                                    }
                                });
                                downloader.downloadImage(ScoreShowActivity.this, "https://st.example/startWk/" + myAccountInfoRes.getData().getTeacherImg());
                            }
                        }
                    }

                    @Override
                    public void cancel(DialogInterface dialog) {

                    }
                });
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

    }

    /**
     * Pages come from the preallocated fragments array, and titles come from mTitles, so the tab
     * strip and pages stay in the same order.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(@NonNull FragmentManager fm) {
            // With this behavior only the visible page is moved to the resumed state, and the
            // other pages stay at most started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }


}
