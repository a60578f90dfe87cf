/*
 * Lifecycle skeleton for a screen that owns its whole window: onCreate asks the subclass for
 * full-screen setup and its layout, then runs the init hooks.
 */
package com.brivitia.onlineclasses.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the course detail screen, which has no common toolbar. setFullScreen runs before the
 * layout is set, then initView, initData and initListener run in that order.
 */
public abstract class BaseCourseDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because Android rejects requestWindowFeature once content is
        // set.
        setFullScreen();
        setContentView(setLayoutResource());
        initView();
        initData();
        initListener();
    }

    public abstract void setFullScreen();

    public abstract int setLayoutResource();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();
}
