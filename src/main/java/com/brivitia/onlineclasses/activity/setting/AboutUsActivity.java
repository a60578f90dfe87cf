/*
 * Shows an about screen with a toolbar title and the app version string from VersionUtils. It also
 * shows the logo, loaded through Glide with the shared round options, and a row that opens the
 * agreement page.
 */
package com.brivitia.onlineclasses.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.agreement.AgreementActivity;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.constant.ConstantValue;
import com.brivitia.onlineclasses.utils.VersionUtils;
import com.bumptech.glide.Glide;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlAgreement;
    private ImageView mIvLogo;
    private TextView mTvVersion;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initView() {
        mRlAgreement = findViewById(R.id.rl_agreement);
        mIvLogo = findViewById(R.id.iv_logo);
        mTvVersion = findViewById(R.id.tv_version);
    }

    @Override
    public void initData() {
        configBaseToolBar("关于我们",this);
        mTvVersion.setText(VersionUtils.getVersion(this));
        Glide.with(this).load(R.drawable.logo_default).apply(ConstantValue.roundOptions).into(mIvLogo);
    }

    @Override
    public void initListener() {
        mRlAgreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the agreement row has this listener, so it is the one id handled. AGREEMENT_FLAG is
        // passed to AgreementActivity as the string "0", not as an int.
        if (v.getId() == R.id.rl_agreement) {
            Intent agreementActivity = new Intent(this, AgreementActivity.class);
            agreementActivity.putExtra("AGREEMENT_FLAG", "0");
            startActivity(agreementActivity);
        }
    }
}
