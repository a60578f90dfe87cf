/*
 * Shows a fixed two-page pager with a tab strip bound to it: page 0 is a NewCourseFragment and any
 * other position is a TopicFragment. While started it is subscribed on the default EventBus for
 * login events. It also registers a callback through MainActivity that jumps the pager to the
 * second page. initData uses the views that initView looks up, so it relies on initView having run
 * first.
 */
package com.brivitia.onlineclasses.fragment.study;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brivitia.onlineclasses.MainActivity;
import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseFragment;
import com.brivitia.onlineclasses.bean.eventbus.LoginEvent;
import com.brivitia.onlineclasses.fragment.course.NewCourseFragment;
import com.brivitia.onlineclasses.fragment.topic.TopicFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudyFragment extends BaseFragment {

    /**
     * The length of this array sets the page count, and each index is also the tab label for that
     * position, so order must match getItem.
     */
    String[] titles = new String[]{"课程", "练习室"};
    private XTabLayout mTabLayout;
    private ViewPager mViewPager;


    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times before the single onDestroy, and EventBus throws when a
        // subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //执行事件监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent loginEvent) {
        if (loginEvent != null) {
            if (!"1".equals(loginEvent.getLoginFlag())) {
                if ("1".equals(loginEvent.getLoginOut())) {
                }
            }
        }
    }


    @Override
    public void initView() {
        mTabLayout = view.findViewById(R.id.tablayout_study);
        mViewPager = view.findViewById(R.id.vp_study);
    }

    @Override
    public void initData() {
        // Skips setup while the fragment has no manager. The adapter itself is built on the child
        // manager, so its pages are nested inside this fragment.
        if (getFragmentManager() == null) {
            return;
        }
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        // The tabs take their labels from getPageTitle, so titles[0] labels page 0.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void initListener() {
        // Registered through a static method on MainActivity; when it fires, the pager moves to
        // the second page.
        MainActivity.onSwitchTkListener(new MainActivity.SwitchTkListener() {
            @Override
            public void onSwitchTk() {
                switchToLxs();
            }
        });
    }

    public void switchToLxs() {
        // mViewPager is null until initView runs, so a switch request that comes earlier does
        // nothing.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public int setLayoutResource() {
        return R.layout.fragment_study;
    }

    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // With two titles, position 0 builds NewCourseFragment and position 1 builds
            // TopicFragment. FragmentPagerAdapter calls this only when it holds no fragment for
            // that position.
            if (position == 0) {
                return new NewCourseFragment();
            }
            return new TopicFragment();
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
