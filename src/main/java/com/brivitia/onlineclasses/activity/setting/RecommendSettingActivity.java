/*
 * Keeps a single on/off preference for personalised recommendations under SP_GXH_FLAG in the
 * SP_ONLINE_CLASS preferences file. initData reads the stored value into the switch and tints its
 * track. The change listener writes "1" or "0" back and retints, so the stored string and the
 * colour follow each switch change.
 */
package com.brivitia.onlineclasses.activity.setting;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.blankj.utilcode.util.SPUtils;
import com.kyleduo.switchbutton.SwitchButton;

public class RecommendSettingActivity extends BaseActivity {

    private SwitchButton mSwitch;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_recommend_setting;
    }

    @Override
    public void initView() {
        mSwitch = findViewById(R.id.switch_topic);
    }

    @Override
    public void initData() {
        configBaseToolBar("个性化内容推荐",this);
        //获取用户选择内容，判断修改SwitchOnOff
        String gxh = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE).getString("SP_GXH_FLAG");
        // Only the exact string "1" turns the switch on. A null value, an empty one (for example
        // after the settings logout clears this file) or "0" all show it off. The isEmpty check
        // keeps a null value from reaching equals.
        if (!TextUtils.isEmpty(gxh) && gxh.equals("1")) {
            mSwitch.setChecked(true);
            mSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.green)));
        } else {
            mSwitch.setChecked(false);
            mSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.switch_default)));
        }
    }

    @Override
    public void initListener() {
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE).put("SP_GXH_FLAG", "1");
                    mSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.green)));
                } else {
                    SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE).put("SP_GXH_FLAG", "0");
                    mSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.switch_default)));
                }
            }
        });
    }
}
