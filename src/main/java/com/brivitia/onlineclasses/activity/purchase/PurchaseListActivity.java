/*
 * Shows purchased items as two swipeable tabs. initView looks up the tab strip and the pager.
 * initData then gives the pager an adapter and binds the tab strip to it, so the tab count and
 * labels both come from the titles array.
 */
package com.brivitia.onlineclasses.activity.purchase;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.fragment.purchase.PurchaseListFragment;

public class PurchaseListActivity extends BaseActivity {

    private XTabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * Tab labels. The array length sets how many pages the adapter reports, and titles[i] labels
     * page i.
     */
    String[] titles = new String[]{"已购课程","已购视频"};


    @Override
    public int setLayoutResource() {
        return R.layout.activity_purchase_list;
    }

    @Override
    public void initView() {
        mTabLayout = findViewById(R.id.tablayout_purchase);
        mViewPager = findViewById(R.id.vp_purchase);

    }

    @Override
    public void initData() {
        // Must run after initView, because both fields stay null until it looks them up. The
        // adapter has to be in place before setupWithViewPager so the tabs can be built from its
        // count and titles.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void initListener() {

    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        @Override
        public Fragment getItem(int position) {
            // Each page position gets a new PurchaseListFragment built with no arguments.
            return new PurchaseListFragment();
        }
        @Override
        public int getCount() {
            return titles.length;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }


}
