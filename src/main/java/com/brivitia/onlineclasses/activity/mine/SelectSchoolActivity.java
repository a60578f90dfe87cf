/*
 * Guides the user through three dependent choices, province, then school, then major, each in a
 * bottom SelectSchoolDialog. The chosen major id is then passed on to ScoreEvaluationActivity.
 * Each step refuses to open until the previous step has both a name and a non-zero id. Confirming
 * a province clears the school and major, and confirming a school clears the major. Separately,
 * initData loads two description texts for the top of the page, and a share button sends a fixed
 * link.
 */
package com.brivitia.onlineclasses.activity.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.mine.ScoreDesRes;
import com.brivitia.onlineclasses.dialog.SelectSchoolDialog;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.ShareUtils;
import com.blankj.utilcode.util.ToastUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述： 预估排名 - 选择院校页面
 */
public class SelectSchoolActivity extends BaseActivity {

    private LinearLayout mLlSelectSchool;
    private LinearLayout mLlNext;

    private TextView mTvSchoolName;
    private LinearLayout mLlMajorName;
    private TextView mTvMajorName;
    private LinearLayout mLlSf;
    private TextView mTvSfName;
    /**
     * An id of 0 means nothing is chosen, and every check below treats it that way. pid holds the
     * chosen school id, majorId the major, and sfId the province.
     */
    private int pid, majorId, sfId;
    private String schoolName, sfName;
    private TextView mTvTitle;
    private TextView mTvDes;
    private LinearLayout mLlShareWx;


    @Override
    public int setLayoutResource() {
        return R.layout.activity_score_rank;
    }

    @Override
    public void initView() {
        mLlSelectSchool = findViewById(R.id.ll_select_school);
        mLlNext = findViewById(R.id.ll_next);
        mTvSchoolName = findViewById(R.id.tv_school_name);
        mLlMajorName = findViewById(R.id.ll_major_name);
        mTvMajorName = findViewById(R.id.tv_major_name);
        mLlSf = findViewById(R.id.ll_select_sf);
        mTvSfName = findViewById(R.id.tv_sf_name);
        mTvTitle = findViewById(R.id.tv_title);
        mTvDes = findViewById(R.id.tv_des);
        mLlShareWx = findViewById(R.id.ll_share_wx);
    }

    @Override
    public void initData() {
        configBaseToolBar("专升本上岸排名", this);
        requestDes();
    }

    @Override
    public void initListener() {
        mLlShareWx.setOnClickListener(v -> ShareUtils.shareWebToWxWeb(SelectSchoolActivity.this,
                "https://st.example/start",
                "专升本排名",
                "专升本上岸排名",
                "https://st.example/startWk//profile/upload/2024/03/25/6b60301d-4635-4af2-9959-522e5d130b28.png"
        ));
        // The province list is opened with the FLAG_SF mode and no parent id.
        mLlSf.setOnClickListener(v -> {
            //选择省份
            SelectSchoolDialog selectSchoolDialog = new SelectSchoolDialog(this, "FLAG_SF");
            // The dialog is shown and wired up only when it has a window; otherwise the tap does
            // nothing.
            if (selectSchoolDialog.getWindow() != null) {
                selectSchoolDialog.getWindow().setGravity(Gravity.BOTTOM);
                selectSchoolDialog.show();
                selectSchoolDialog.setClickListener(new SelectSchoolDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(String name, int id) {
                        sfName = name;
                        sfId = id;
                        // An empty name still overwrites sfName and sfId. The labels and the later
                        // selections are then left untouched.
                        if (!TextUtils.isEmpty(sfName)) {
                            mTvSfName.setText(sfName);
                            //清空已选的值
                            mTvMajorName.setText("");
                            mTvSchoolName.setText("");
                            // Resetting pid makes the major step refuse to open until a school is
                            // picked again, even though schoolName keeps the old school name.
                            pid = 0;
                            majorId = 0;
                        }
                    }

                    @Override
                    public void doCancel() {

                    }
                });
            }
        });
        mLlSelectSchool.setOnClickListener(v -> {
            // Both the province name and a non-zero id are required, because sfId is the parent id
            // the school dialog is opened with.
            if (TextUtils.isEmpty(sfName) || sfId == 0) {
                ToastUtils.showShort("请选择省份");
                return;
            }
            //选择院校
            SelectSchoolDialog selectSchoolDialog = new SelectSchoolDialog(this, "FLAG_SCHOOL", sfId);
            if (selectSchoolDialog.getWindow() != null) {
                selectSchoolDialog.getWindow().setGravity(Gravity.BOTTOM);
                selectSchoolDialog.show();
                selectSchoolDialog.setClickListener(new SelectSchoolDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(String name, int id) {
                        // schoolName and pid hold the school chosen here; pid is then passed to
                        // the FLAG_MAJOR dialog.
                        schoolName = name;
                        pid = id;
                        // As with the province, an empty school name still replaces schoolName and
                        // pid but leaves majorId and the labels as they were.
                        if (!TextUtils.isEmpty(schoolName)) {
                            majorId = 0;
                            mTvMajorName.setText("");
                            mTvSchoolName.setText(schoolName);
                        }
                    }

                    @Override
                    public void doCancel() {

                    }
                });
            }
        });
        mLlMajorName.setOnClickListener(v -> {
            if (TextUtils.isEmpty(schoolName) || pid == 0) {
                ToastUtils.showShort("请选择院校");
                return;
            }
            //选择专业
            SelectSchoolDialog selectSchoolDialog = new SelectSchoolDialog(this, "FLAG_MAJOR",
                    pid);
            if (selectSchoolDialog.getWindow() != null) {
                selectSchoolDialog.getWindow().setGravity(Gravity.BOTTOM);
                selectSchoolDialog.show();
                selectSchoolDialog.setClickListener(new SelectSchoolDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(String name, int id) {
                        // majorId is stored even when the name is empty. In that case the label
                        // keeps its previous text.
                        majorId = id;
                        if (!TextUtils.isEmpty(name)) {
                            mTvMajorName.setText(name);
                        }
                    }

                    @Override
                    public void doCancel() {

                    }
                });
            }
        });
        // Next checks the shown labels plus majorId rather than pid or the name fields. So cleared
        // labels alone are enough to block it.
        mLlNext.setOnClickListener(v -> {
            if (TextUtils.isEmpty(mTvSchoolName.getText().toString())) {
                Toast.makeText(SelectSchoolActivity.this, "请选择院校", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(mTvMajorName.getText().toString())) {
                Toast.makeText(SelectSchoolActivity.this, "请选择专业", Toast.LENGTH_SHORT).show();
                return;
            }
            // This catches a label that has text but no id. For example, if a major was confirmed
            // with id 0 after a non-empty name, the label is filled but this check still blocks.
            if (majorId == 0) {
                Toast.makeText(SelectSchoolActivity.this, "请选择专业", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, ScoreEvaluationActivity.class);
            // The extra is named "PID" but carries the major id, not the school id held in pid.
            intent.putExtra("PID", majorId);
            startActivity(intent);
            // finish removes this screen, so going back from the evaluation screen does not return
            // here.
            finish();
        });
    }

    private void requestDes() {
        HttpService httpService = Api.getRetrofit().create(HttpService.class);
        // This request uses no loading dialog and no token, and a failure is only logged.
        Call<ResponseBody> request = httpService.getEstimatingData();
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ScoreDesRes res = HttpUtils.parseResponse(response, ScoreDesRes.class);
                if (res != null && res.getData() != null) {
                    // Element 0 supplies the title and element 1 the description, and anything
                    // beyond is ignored. A one-element list leaves the description at its layout
                    // default.
                    if (res.getData().size() > 0) {
                        mTvTitle.setText(res.getData().get(0).getEstimatingScoresTitle());
                    }
                    if (res.getData().size() > 1) {
                        mTvDes.setText(res.getData().get(1).getEstimatingScoresTitle());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });


    }
}
