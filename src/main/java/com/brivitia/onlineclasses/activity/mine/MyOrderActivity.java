/*
 * Shows two order lists as swipeable pages under a tab strip. initData builds the pager adapter
 * from the support fragment manager and then links the tab layout to the pager, which takes its
 * tab labels from the adapter's page titles.
 */
package com.brivitia.onlineclasses.activity.mine;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.fragment.mine.CourseOrderFragment;
import com.brivitia.onlineclasses.fragment.mine.TestPaperFragment;

/**
 * 订单
 */
public class MyOrderActivity extends BaseActivity {

    private ViewPager mViewPager;
    private XTabLayout mTabLayout;
    /**
     * Drives both the page count and the tab labels, so adding a title adds a page.
     */
    String[] titles = {"课程订单", "试卷订单"};

    @Override
    public void initView() {
        mTabLayout = findViewById(R.id.tablayout_order);
        mViewPager = findViewById(R.id.vp_order);
    }

    @Override
    public void initData() {
        configBaseToolBar("我的订单", MyOrderActivity.this);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void initListener() {

    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_my_order;
    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the course-order fragment and any other position gives the
            // test-paper fragment; with two titles, only position 1 reaches the else branch.
            if (position == 0) {
                return new CourseOrderFragment();
            } else {
                return new TestPaperFragment();
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes titles directly, so a position must be below titles.length; for example, 1
            // returns the second label.
            return titles[position];
        }
    }
}
