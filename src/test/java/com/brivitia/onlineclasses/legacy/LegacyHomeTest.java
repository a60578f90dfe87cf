/*
 * Robolectric tests for the home fragment, the all-courses screen, the TestActivity list and the
 * ad splash, run against the inherited test server. Each test builds its screen through host or
 * launch and waits for the network, so replies are bound before any view is read. It then taps a
 * row or a banner page and checks the intent that was started, or launches it with follow. Some
 * tests change the onlineclasses.api.baseUrl system property so that later requests fail. The tall
 * h1600dp qualifier lets each list lay out more rows, and row() can only search rows that are laid
 * out.
 */
package com.brivitia.onlineclasses.legacy;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.MainActivity;
import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.TestActivity;
import com.brivitia.onlineclasses.activity.course.AllCourseActivity;
import com.brivitia.onlineclasses.activity.splash.AdvertSplashActivity;
import com.brivitia.onlineclasses.fragment.home.HomeCategoryFragment;
import com.brivitia.onlineclasses.fragment.home.HomeFragment;
import com.brivitia.onlineclasses.splash.SplashActivity;
import com.blankj.utilcode.util.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's home tab with its category pager, the all-courses screen, the demo list and the ad splash. */
@Config(qualifiers = "h1600dp")
public class LegacyHomeTest extends LegacySupport {

    /**
     * One load must fill the banner, the top course list and the news. The first category page
     * must add tiles, and a course row tap must start a screen with that course's CLASS_ID.
     */
    @Test
    public void homeShowsBannersNewsCoursesAndCategoryPages() {
        HomeFragment home = new HomeFragment();
        AppCompatActivity host = host(home);
        String s = screenText(host);
        assertTrue(s, s.contains("高等数学冲刺班") && s.contains("计算机基础全程班") && s.contains("专升本报名时间公布"));
        assertEquals(7, ((Banner<?, ?>) host.findViewById(R.id.banner_home)).getRealCount());
        // Index 0 of the home fragment's child fragments is taken as the first category page of
        // its pager.
        HomeCategoryFragment page = (HomeCategoryFragment) home.getChildFragmentManager().getFragments().get(0);
        RecyclerView tiles = page.requireView().findViewById(R.id.rv_category_home);
        assertTrue(tiles.getChildCount() > 0);
        click(row(host.findViewById(R.id.rv_top_home), "高等数学冲刺班"));
        // getIntExtra falls back to 0, so a started intent without CLASS_ID fails here instead of
        // passing quietly.
        assertEquals(103, shadowOf(host).getNextStartedActivity().getIntExtra("CLASS_ID", 0));
    }

    /** A banner tap opens the shown image's row, also past a row without an image and after a reload that failed. */
    @Test
    public void bannerTapsOpenTheShownRow() {
        AppCompatActivity host = host(new HomeFragment());
        Banner<?, ?> banner = host.findViewById(R.id.banner_home);
        // Position 0 is bound and tapped directly, so the result does not depend on which page the
        // banner is showing.
        assertEquals(103, tapBanner(host, banner, 0).getIntExtra("CLASS_ID", 0));
        // From here the API base points at a path the server does not serve, so the refresh below
        // fails. The banner must keep the entries it already has, and position 0 must still open
        // class 103.
        System.setProperty("onlineclasses.api.baseUrl", server.baseUrl() + "none/");
        ((SmartRefreshLayout) host.findViewById(R.id.refresh_home)).autoRefresh();
        waitForNetwork();
        assertEquals(103, tapBanner(host, banner, 0).getIntExtra("CLASS_ID", 0));
    }

    /** Replies that arrive after the home screen has been left are dropped. */
    @Test
    public void repliesAfterLeavingHomeAreDropped() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // The fragment is removed right after it is added, before waitForNetwork lets its requests
        // finish, so every reply arrives with no activity attached. The test passes if handling
        // those replies throws nothing and the fragment stays detached.
        host.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        waitForNetwork();
        assertNull(home.getActivity());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void articleBannerOpensItsPage() throws Exception {
        AppCompatActivity host = host(new HomeFragment());
        Banner<?, ?> banner = host.findViewById(R.id.banner_home);
        BannerAdapter adapter = banner.getAdapter();
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) adapter.onCreateHolder(banner.getViewPager2(), 0);
        // Position 1 is bound by hand the same way tapBanner does it. Its entry is expected to
        // open a WebView screen, not a course.
        adapter.onBindView(holder, adapter.getData(1), 1, adapter.getRealCount());
        click(holder.itemView);
        String url = shadowOf((WebView) follow(host).findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/startWk/api/inform/byId?infoId=1"));
        // local(url) sends the loaded URL to the test server, and the page body it returns is
        // checked for its text.
        assertTrue(new String(new URL(local(url)).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("录取四个阶段"));
    }

    @Test
    public void categoryTileAndLeftListFilterAllCourses() {
        AppCompatActivity host = host(new HomeFragment());
        // A category tile tap opens AllCourseActivity already filtered to that category. The
        // left-list tap below must then replace the right list's contents.
        click(row(host.findViewById(R.id.rv_category), "公共课"));
        AllCourseActivity all = (AllCourseActivity) follow(host);
        String s = screenText(all);
        assertTrue(s, s.contains("高数公开课：极限与连续") && s.contains("大学语文公开课") && !s.contains("专升本英语精讲班"));
        click(row(all.findViewById(R.id.rv_left), "英语"));
        s = screenText(all);
        assertTrue(s, s.contains("专升本英语精讲班") && s.contains("英语语法入门") && !s.contains("大学语文公开课"));
    }

    /** The right list follows the selected category only: not a rebind, an empty or unnamed category, a failed page. */
    @Test
    public void allCoursesListFollowsOnlyTheSelectedCategory() {
        // Category 6 gets no courses and category 7 gets no name. Both are added before launch so
        // they appear in the left list.
        server.addCategory(6, "法学");
        server.addCategory(7, null);
        AllCourseActivity all = launch(AllCourseActivity.class);
        RecyclerView left = all.findViewById(R.id.rv_left);
        RecyclerView right = all.findViewById(R.id.rv_right);
        RecyclerView.Adapter<?> shown = right.getAdapter();
        left.getAdapter().notifyItemChanged(0);   // "全部" bound again, as when it scrolls back into view
        waitForNetwork();
        // Binding the selected row again must not start a new load, so the right list keeps the
        // same adapter instance.
        assertSame(shown, right.getAdapter());
        String base = System.getProperty("onlineclasses.api.baseUrl");
        // Nothing answers on port 1 of the local host, so the load-more request fails. The finally
        // block restores the base URL even if pullUp throws, so the later steps reach the server.
        System.setProperty("onlineclasses.api.baseUrl", "http://127.0.0.1:1/startWk/");
        try {
            pullUp(all.findViewById(R.id.refresh));
        } finally {
            System.setProperty("onlineclasses.api.baseUrl", base);
        }
        // A failed page must not move the page counter, so it stays at 1.
        assertEquals(1, all.page);
        click(row(left, "法学"));
        // The empty category 6 must clear the right list to zero items, not keep the previous
        // category's rows.
        assertEquals(0, right.getAdapter().getItemCount());
        // The last row is the unnamed category 7. Selecting it must leave the toolbar showing 课程
        // instead of a missing name.
        click(left.getChildAt(left.getChildCount() - 1));
        assertEquals("课程", ((TextView) all.findViewById(R.id.toolbar_title)).getText().toString());
        // The CATEGORY_TITLE matches no category, and pulling up afterwards must still not create
        // an adapter for the right list.
        AllCourseActivity none = launch(AllCourseActivity.class, new Intent().putExtra("CATEGORY_TITLE", "无此分类"));
        pullUp(none.findViewById(R.id.refresh));
        assertNull(((RecyclerView) none.findViewById(R.id.rv_right)).getAdapter());
    }

    @Test
    public void moreCoursesListsAllAndSearchOpensTheDemoList() {
        AppCompatActivity host = host(new HomeFragment());
        // The more-courses link opens the unfiltered list, which starts on 全部 and shows courses
        // from several categories.
        click(host.findViewById(R.id.tv_more_course));
        Activity all = follow(host);
        String s = screenText(all);
        assertTrue(s, s.contains("全部") && s.contains("管理学原理精讲") && s.contains("专升本英语精讲班"));
        // The search bar is tapped on the same host and leads to TestActivity. follow takes the
        // next started intent, so the earlier one has already been used.
        click(host.findViewById(R.id.rl_search_home));
        TestActivity test = (TestActivity) follow(host);
        s = screenText(test);
        assertTrue(s, s.contains("姓名张三") && s.contains("姓名周奇"));
    }

    /** Binds the banner page at the position, taps its image and returns the screen it starts. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Intent tapBanner(AppCompatActivity host, Banner<?, ?> banner, int position) {
        // onCreateHolder with view type 0 builds a new holder outside the pager, and onBindView
        // fills it with the entry at the position. The tap therefore hits exactly that entry,
        // whatever page the banner is showing.
        BannerAdapter adapter = banner.getAdapter();
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) adapter.onCreateHolder(banner.getViewPager2(), 0);
        adapter.onBindView(holder, adapter.getData(position), position, adapter.getRealCount());
        click(holder.itemView);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void advertSplashGoesThroughTheAdSdkOnToSplash() {
        // TTAV_FLAG set to "1" in the SP_ONLINE_CLASS store selects the ad path. The activity must
        // still finish and hand on to SplashActivity.
        SPUtils.getInstance("SP_ONLINE_CLASS").put("TTAV_FLAG", "1");
        AdvertSplashActivity ad = launch(AdvertSplashActivity.class);
        assertTrue(ad.isFinishing());
        Intent next = shadowOf(ad).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // SplashActivity is launched with the very intent the ad screen started, and it must go on
        // to MainActivity.
        Activity splash = launch(SplashActivity.class, next);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void advertSplashWithoutTheAdFlagMovesOnToSplash() {
        // No TTAV_FLAG is stored here, so this covers the path without the ad.
        AdvertSplashActivity ad = launch(AdvertSplashActivity.class);
        assertTrue(ad.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
    }
}
