/*
 * Menu screen that routes to the two document screens. Tapping the agreement row opens
 * NewAgreementActivity and tapping the privacy row opens NewPrivateActivity. Both rows are bound
 * in initView and then given this activity as their click listener in initListener, which
 * dereferences them and so depends on that binding.
 */
package com.brivitia.onlineclasses.activity.agreement;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;

public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlAgreement;
    private RelativeLayout mRlPrivacy;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_user_agreement;
    }

    @Override
    public void initView() {
        mRlAgreement = findViewById(R.id.rl_agreement);
        mRlPrivacy = findViewById(R.id.rl_privacy);
    }

    @Override
    public void initData() {
        configBaseToolBar("用户协议与隐私政策", this);
    }

    @Override
    public void initListener() {
        mRlAgreement.setOnClickListener(this);
        mRlPrivacy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other view sharing this listener reaches
        // default and does nothing.
        switch (v.getId()) {
            case R.id.rl_agreement:
                startActivity(new Intent(this, NewAgreementActivity.class));
                break;
            case R.id.rl_privacy:
                startActivity(new Intent(this, NewPrivateActivity.class));
                break;
            default:
                break;
        }
    }
}
