/*
 * Screen skeleton: onCreate installs the shared layout, nests the subclass layout inside it and
 * then drives the subclass through its three init hooks. configBaseToolBar is the only code here
 * that makes the shared toolbar visible.
 */
package com.brivitia.onlineclasses.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.brivitia.onlineclasses.R;

/**
 * Base of the app's screens. The screen's own layout is inflated below the common toolbar of
 * activity_base, then initView, initData and initListener run in that order. The toolbar stays
 * hidden until configBaseToolBar is called; tv_save and iv_arr_right stay hidden until a screen
 * shows them itself.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        FrameLayout mFlContent = findViewById(R.id.fl_base_content);
        // attachToRoot is true, so the inflated views become children of fl_base_content at once
        // and can be found from initView.
        LayoutInflater.from(this).inflate(setLayoutResource(), mFlContent, true);
        initView();
        initData();
        initListener();
    }

    public abstract int setLayoutResource();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    /**
     * Shows the common toolbar with the given title; the back arrow finishes the given activity.
     */
    public void configBaseToolBar(String title, Activity activity) {
        // The views are looked up again on each call and belong to activity_base, so this works
        // only after onCreate has set the content view, for example from initData.
        RelativeLayout mRlToolbar = findViewById(R.id.rl_base_toolbar);
        ImageView mIvBack = findViewById(R.id.iv_base_back);
        TextView mTvTitle = findViewById(R.id.toolbar_title);
        mRlToolbar.setVisibility(View.VISIBLE);
        mTvTitle.setText(title);
        // Finishes the activity passed in, which need not be this one; a later call replaces the
        // listener.
        mIvBack.setOnClickListener(v -> activity.finish());
    }
}
