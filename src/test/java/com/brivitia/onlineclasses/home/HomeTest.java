/*
 * Covers the app from launch through the home tab against the stub server: the splash and
 * agreement flow, the version check, region choice, the recommend feed, category pages, banners,
 * lists, search and news. Most tests start with openHome, which launches SplashActivity, follows
 * to MainActivity and accepts the agreement dialog. Pager pages are found in child fragment
 * managers, either by a recursive type search or by the pager's switcher tag. Error paths point
 * the system property onlineclasses.api.baseUrl at a base the tests expect to fail, and some tests
 * set it back to server.baseUrl() when a later step needs the server. webPage checks web screens
 * by fetching the loaded path from the stub server.
 */
package com.brivitia.onlineclasses.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.AppTestSupport;
import com.brivitia.onlineclasses.MainActivity;
import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.search.SearchActivity;
import com.brivitia.onlineclasses.activity.setting.SettingActivity;
import com.brivitia.onlineclasses.constant.ConstantValue;
import com.brivitia.onlineclasses.fragment.course.NewCourseFragment;
import com.brivitia.onlineclasses.fragment.home.HomeCategoryListFragment;
import com.brivitia.onlineclasses.fragment.home.NewHomeFragment;
import com.brivitia.onlineclasses.fragment.home.RecommendFragment;
import com.brivitia.onlineclasses.fragment.mine.NewMineFragment;
import com.brivitia.onlineclasses.fragment.study.StudyFragment;
import com.brivitia.onlineclasses.splash.SplashActivity;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Issue 8: start, agreement, version check, region, home feed, category tabs, banners, lists, search and news. */
public class HomeTest extends AppTestSupport {

    // ---- one test per job ----

    @Test
    public void launcherOpensMainWhoseTabsShowHomeStudyAndMine() {
        // The package manager's launch intent shows that SplashActivity is the launcher entry.
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        MainActivity main = openHome();
        // The screen text ends with the three bottom tab labels.
        assertTrue(screenText(main).endsWith("首页|学习|我的"));
        click(main.findViewById(R.id.rb_course));
        assertTrue(fragment(main, StudyFragment.class).isVisible());
        assertFalse(fragment(main, NewHomeFragment.class).isVisible());
        click(main.findViewById(R.id.rb_mine));
        assertTrue(fragment(main, NewMineFragment.class).isVisible());
        click(main.findViewById(R.id.rb_home));
        assertTrue(fragment(main, NewHomeFragment.class).isVisible());
        assertTrue(screenText(main).contains("推荐|英语|高等数学"));
    }

    @Test
    public void acceptingTheAgreementStoresFlagsStartsSdksAndShowsHome() {
        // Cleared first, so the assertion below shows that accepting the agreement creates the
        // WeChat API.
        ConstantValue.wx_api = null;
        MainActivity main = (MainActivity) follow(launch(SplashActivity.class));
        assertTrue(screenText(main).contains("用户协议与隐私政策"));
        // The home feed does not exist until the agreement is accepted.
        assertNull(fragment(main, NewHomeFragment.class));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog));
        assertEquals("1", CurrencyUtils.getSpUtils().getString("SP_AGREEMENT_FLAG"));
        assertEquals("1", CurrencyUtils.getSpUtils().getString("SP_GXH_FLAG"));
        assertNotNull(ConstantValue.wx_api);
        // No WeChat app is installed under Robolectric.
        assertFalse(ConstantValue.wx_api.isWXAppInstalled());
        assertTrue(screenText(main).contains("北京| ▾|搜索课程|推荐"));
    }

    @Test
    public void decliningTheAgreementTwiceClosesTheApp() {
        MainActivity main = (MainActivity) follow(launch(SplashActivity.class));
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The first decline only shows a reminder; its positive button returns to the agreement
        // dialog, which is still showing.
        click(agreement.findViewById(R.id.btn_cancel_dialog));
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请阅读并同意用户协议与隐私政策,以正常使用APP", shadowOf(reminder).getMessage().toString());
        click(reminder.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(agreement.isShowing());
        assertFalse(main.isFinishing());
        click(agreement.findViewById(R.id.btn_cancel_dialog));
        // A second decline, answered with the negative button, finishes the activity without
        // storing the agreement flag.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(main.isFinishing());
        assertEquals("", CurrencyUtils.getSpUtils().getString("SP_AGREEMENT_FLAG"));
    }

    @Test
    public void agreementLinksOpenTheAgreementAndPrivacyPages() {
        MainActivity main = (MainActivity) follow(launch(SplashActivity.class));
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement_dialog);
        // Clicks the link span inside the agreement text and follows the web screen it opens.
        Activity agreement = tapLink(main, text, "《用户协议》");
        assertTrue(screenText(agreement).startsWith("用户协议"));
        assertTrue(webPage(agreement).contains("注册即表示你同意遵守本协议"));
        Activity privacy = tapLink(main, text, "《隐私政策》");
        assertTrue(screenText(privacy).startsWith("隐私政策"));
        assertTrue(webPage(privacy).contains("我们仅收集提供服务所必需的信息"));
    }

    @Test
    public void versionCheckIsSilentOnHomeAndReportsLatestInSettings() {
        openHome();
        // The app's version matches the server's, so no update dialog appears on home.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        SettingActivity settings = launch(SettingActivity.class);
        click(settings.findViewById(R.id.rl_check_update));
        assertEquals("当前已是最新版本", lastToast());
    }

    @Test
    public void choosingARegionReloadsTheRecommendFeed() {
        MainActivity main = openHome();
        View feed = fragment(main, RecommendFragment.class).getView();
        assertTrue(texts(feed).contains("北京联合大学"));
        click(main.findViewById(R.id.ll_area));
        RecyclerView regions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recyclerView);
        // The region popup lists exactly three regions in this order.
        assertEquals("北京|上海|广东", String.join("|", texts(regions)));
        click(itemWithText(regions, "上海"));
        assertEquals("上海", ((TextView) main.findViewById(R.id.tv_area_name)).getText().toString());
        // Choosing 上海 stores "2" as ADDRESS_ID, and the later 广东 test stores "3".
        assertEquals("2", CurrencyUtils.getSpUtils().getString("ADDRESS_ID"));
        // The same feed view reloads with the new region's schools in place of the old ones.
        assertTrue(texts(feed).contains("上海第二工业大学"));
        assertFalse(texts(feed).contains("北京联合大学"));
        assertTrue(texts(feed).contains("计算机基础全程班"));
    }

    /** 广东's banners include a row without a remark: a carousel image on the home and the study tab. */
    @Test
    public void aBannerRowWithoutARemarkIsACarouselImage() {
        MainActivity main = openHome();
        click(main.findViewById(R.id.ll_area));
        click(itemWithText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recyclerView), "广东"));
        View feed = fragment(main, RecommendFragment.class).getView();
        // The 广东 banner rows, including the one without a remark, all count as carousel images: 5
        // on home and 5 on the study tab.
        assertEquals(5, ((Banner<?, ?>) feed.findViewById(R.id.banner_home)).getRealCount());
        click(main.findViewById(R.id.rb_course));
        View course = fragment(main, NewCourseFragment.class).getView();
        assertEquals(5, ((Banner<?, ?>) course.findViewById(R.id.banner)).getRealCount());
    }

    @Test
    public void recommendFeedShowsItsSectionsAndRefreshes() {
        MainActivity main = openHome();
        View feed = fragment(main, RecommendFragment.class).getView();
        String text = String.join("|", texts(feed));
        // Each section's title and first entries must appear in this joined order in the feed
        // text.
        for (String section : new String[]{"精选好课|公共课|直播课|免费专区|题库", "热门题库|更多|专升本英语真题题库",
                "热门课程|专升本英语精讲班", "招生院校|北京联合大学", "课程排行|查看榜单", "热门资讯|更多|如何制定高效的复习计划",
                "综合课程|更多|专升本英语精讲班"}) {
            assertTrue(section, text.contains(section));
        }
        Banner<?, ?> banner = feed.findViewById(R.id.banner_home);
        assertEquals(5, banner.getRealCount());
        SmartRefreshLayout refresh = feed.findViewById(R.id.refresh);
        refresh.autoRefresh();
        waitForNetwork();
        // After the reply, half a second lets the refresh header finish closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A content translation of 0 means the header has fully closed after the refresh.
        assertEquals(0f, refresh.getChildAt(0).getTranslationY(), 0f);
        assertEquals(5, banner.getRealCount());
    }

    @Test
    public void categoryTabShowsItsBannerAndCoursesAndRefreshesAndLoadsMore() {
        MainActivity main = openHome();
        TabLayout tabs = main.findViewById(R.id.tablayout_main);
        // Tab 1 is the first category page.
        tabs.getTabAt(1).select();
        waitForNetwork();
        View page = categoryPage(main, 1).getView();
        RecyclerView courses = page.findViewById(R.id.recyclerView);
        String list = String.join("|", texts(courses));
        // The first course opens the list, and the last one closes it with its learner count and
        // lesson total.
        assertTrue(list, list.startsWith("专升本英语精讲班|王晓雯|") && list.endsWith("|英语语法入门|王晓雯|860人参加|课程共3课时"));
        assertEquals(1, ((Banner<?, ?>) page.findViewById(R.id.banner)).getRealCount());
        SmartRefreshLayout refresh = page.findViewById(R.id.refresh);
        // Loading more adds nothing here, so the count stays at 2.
        pullUp(refresh);
        assertEquals(2, courses.getAdapter().getItemCount());
        // A refresh replaces the list rather than appending, so it is still 2.
        refresh.autoRefresh();
        waitForNetwork();
        assertEquals(2, courses.getAdapter().getItemCount());
        // Tapping a category in the page's grid switches the home pager to that category's page,
        // index 2.
        click(itemWithText(page.findViewById(R.id.rv_pd), "高等数学"));
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        // Away to 推荐 (the pager detaches the page) and back: each course once.
        tabs.getTabAt(0).select();
        waitForNetwork();
        tabs.getTabAt(2).select();
        waitForNetwork();
        RecyclerView maths = categoryPage(main, 2).getView().findViewById(R.id.recyclerView);
        // Both courses appear once each, with no duplicates from the page being loaded again.
        assertEquals(2, maths.getAdapter().getItemCount());
    }

    /** A failed load-more asks for the same page next time; a failed refresh leaves no row of the cleared list. */
    @Test
    public void failedLoadMoreAndRefreshOfACategoryTab() {
        MainActivity main = openHome();
        ((TabLayout) main.findViewById(R.id.tablayout_main)).getTabAt(1).select();
        waitForNetwork();
        View page = categoryPage(main, 1).getView();
        SmartRefreshLayout refresh = page.findViewById(R.id.refresh);
        // Makes the next load-more fail.
        System.setProperty("onlineclasses.api.baseUrl", "http://127.0.0.1:1/startWk/");
        pullUp(refresh);
        System.setProperty("onlineclasses.api.baseUrl", server.baseUrl());
        // The retry against the server must ask again for page 2, so the failed attempt did not
        // advance the page counter.
        pullUp(refresh);
        assertEquals("2", server.lastFields("api/course/scheduleList").get("pageNum"));
        // Makes the refresh fail; it clears the list, and no old row may stay behind.
        System.setProperty("onlineclasses.api.baseUrl", "http://127.0.0.1:1/startWk/");
        refresh.autoRefresh();
        waitForNetwork();
        assertNull(findText(page.findViewById(R.id.recyclerView), "专升本英语精讲班"));
    }

    @Test
    public void bannerTapsOpenArticleCourseNewsPaperAndScoreFlow() {
        MainActivity main = openHome();
        Banner<?, ?> banner = fragment(main, RecommendFragment.class).getView().findViewById(R.id.banner_home);
        // Position 0 is an article, 1 a course, 2 a paper that needs login, 3 the school choice
        // and 4 a news item.
        Activity article = tapBanner(main, banner, 0);
        assertTrue(screenText(article).startsWith("专升本备考全攻略"));
        assertTrue(webPage(article).contains("报名、复习、考试、录取四个阶段"));
        Activity course = tapBanner(main, banner, 1);
        assertEquals("CourseDetailActivity|101", course.getClass().getSimpleName() + "|" + course.getIntent().getIntExtra("CLASS_ID", 0));
        // As a guest, position 2 shows the login sheet and starts nothing to follow.
        tapBanner(main, banner, 2, false);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("LoginBottomSheetDialog"));
        Activity news = tapBanner(main, banner, 4);
        assertTrue(screenText(news).startsWith("专升本报名时间公布"));
        assertTrue(webPage(news).contains("今年专升本网上报名将于三月上旬开始"));
        login("13800000081");
        // After logging in, the same banner opens the paper.
        assertTrue(screenText(tapBanner(main, banner, 2)).contains("高等数学模拟卷（一）"));
        assertEquals("SelectSchoolActivity", tapBanner(main, banner, 3).getClass().getSimpleName());

        // The category page has its own banner, whose first entry is an article.
        Banner<?, ?> categoryBanner = categoryPage(main, 1).getView().findViewById(R.id.banner);
        Activity categoryArticle = tapBanner(main, categoryBanner, 0);
        assertTrue(screenText(categoryArticle).startsWith("英语高分经验分享"));
        assertTrue(webPage(categoryArticle).contains("每天坚持背诵词汇"));
    }

    /** Banner replies that arrive after the main screen has closed are dropped: recommend, category and study pages. */
    @Test
    public void bannerRepliesAfterTheMainScreenClosedAreDropped() {
        // Built with the agreement already accepted so the three pages exist at once.
        CurrencyUtils.getSpUtils().put("SP_AGREEMENT_FLAG", "1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitForNetwork();
        MainActivity main = controller.get();
        click(main.findViewById(R.id.rb_course));
        Fragment[] pages = {fragment(main, RecommendFragment.class), categoryPage(main, 1), fragment(main, NewCourseFragment.class)};
        // Starts a refresh on each page so banner requests are in flight when the screen goes
        // away.
        for (Fragment page : pages) {
            ((SmartRefreshLayout) page.requireView().findViewById(R.id.refresh)).autoRefresh();
        }
        // The activity is destroyed before the replies arrive; waitForNetwork then delivers them,
        // and handling them must not fail.
        controller.pause().stop().destroy();
        waitForNetwork();
        for (Fragment page : pages) {
            // Each page is detached from its activity by the time the replies come in.
            assertNull(page.getActivity());
        }
    }

    @Test
    public void fixedCourseListsRankingAlbumAndSchoolPage() {
        MainActivity main = openHome();
        View feed = fragment(main, RecommendFragment.class).getView();
        String[][] lists = {{"ll_jxhk", "精选好课|专升本英语精讲班"}, {"ll_ggk", "公共课|高数公开课：极限与连续"},
                {"ll_zbk", "直播课|高等数学冲刺班"}, {"ll_mfzq", "免费专区|英语语法入门"}};
        for (String[] list : lists) {
            // The entries are named by id strings and resolved at run time, so the table can hold
            // id names.
            int id = main.getResources().getIdentifier(list[0], "id", main.getPackageName());
            click(feed.findViewById(id));
            assertTrue(list[1], screenText(follow(main)).startsWith(list[1]));
        }
        click(feed.findViewById(R.id.tv_course_ranking));
        assertTrue(screenText(follow(main)).startsWith("课程排行|高数公开课：极限与连续|李建国|2100人参加|专升本英语精讲班"));
        click(feed.findViewById(R.id.tv_more_zhkc));
        String album = screenText(follow(main));
        assertTrue(album, album.startsWith("综合课程|专升本英语精讲班") && album.contains("高等数学冲刺班"));
        click(itemWithText(feed.findViewById(R.id.rv_zsyx), "北京联合大学"));
        Activity school = follow(main);
        assertTrue(screenText(school).startsWith("北京联合大学"));
        assertTrue(webPage(school).contains("北京市属综合性大学"));
    }

    @Test
    public void searchFindsCoursesAndAsksForAKeywordWhenEmpty() {
        MainActivity main = openHome();
        click(main.findViewById(R.id.ll_search));
        Activity search = follow(main);
        EditText keyword = search.findViewById(R.id.et_search_list);
        // Searching with an empty box asks for a keyword with a toast.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForNetwork();
        assertEquals("请输入搜索内容", lastToast());
        // A keyword with spaces around it still finds the English courses and none of the maths
        // ones.
        keyword.setText(" 英语 ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForNetwork();
        RecyclerView results = search.findViewById(R.id.rv_search_list);
        String text = String.join("|", texts(results));
        assertTrue(text, text.contains("专升本英语精讲班") && text.contains("英语语法入门") && !text.contains("高等"));
        click(itemWithText(results, "英语语法入门"));
        // The tapped result starts the detail for class 102.
        assertEquals(102, shadowOf(search).getNextStartedActivity().getIntExtra("CLASS_ID", 0));
        keyword.setText("物理");
        // The search button does the same as the keyboard action; no match shows the no-data view.
        click(search.findViewById(R.id.tv_search));
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void searchWhoseReplyCarriesAnErrorShowsItsMessage() {
        Activity search = launch(SearchActivity.class);
        // Under this base the stub server answers with an error reply, and the toast begins with
        // its message.
        System.setProperty("onlineclasses.api.baseUrl", server.baseUrl() + "gone/");
        ((EditText) search.findViewById(R.id.et_search_list)).setText("英语");
        click(search.findViewById(R.id.tv_search));
        assertTrue(lastToast(), lastToast().startsWith("接口不存在"));
    }

    @Test
    public void newsListOpensAnArticleThatSharesToWeChatAndQq() {
        MainActivity main = openHome();
        click(main.findViewById(R.id.iv_information));
        Activity list = follow(main);
        assertTrue(screenText(list).startsWith("热门资讯|如何制定高效的复习计划"));
        // The news list follows the stored region: the Beijing item is listed and the Shanghai one
        // is not.
        assertTrue(screenText(list).contains("北京地区考试科目说明"));
        assertFalse(screenText(list).contains("上海地区招生计划发布"));
        click(itemWithText(list.findViewById(R.id.rv_information_list), "北京地区考试科目说明"));
        Activity article = follow(list);
        assertTrue(screenText(article).startsWith("北京地区考试科目说明"));
        assertTrue(webPage(article).contains("公共课考试科目为英语与计算机基础"));
        // Each tap on the share icon shows a new popup, so the latest one is read again before the
        // second share.
        click(article.findViewById(R.id.iv_arr_right));
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(String.join("|", texts(share.getContentView())).contains("分享给朋友"));
        click(share.getContentView().findViewById(R.id.ll_share_qq));
        assertFalse(share.isShowing());
        assertEquals("分享失败", lastToast());
        click(article.findViewById(R.id.iv_arr_right));
        share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(share.getContentView().findViewById(R.id.ll_share_wechat));
        assertFalse(share.isShowing());
    }

    // ---- rules and error paths these jobs rest on ----

    @Test
    public void regionPickedBeforeTheFeedHasLoadedIsKept() {
        // Clears a static listener on NewHomeFragment, which could otherwise keep a fragment from
        // an earlier test.
        NewHomeFragment.setOnAreaChangedListener(null);
        CurrencyUtils.getSpUtils().put("SP_AGREEMENT_FLAG", "1");
        // The first load fails, so the recommend feed is never created.
        System.setProperty("onlineclasses.api.baseUrl", "http://127.0.0.1:1/startWk/");
        MainActivity main = launch(MainActivity.class);
        assertNull(fragment(main, RecommendFragment.class));
        // With the server back, switching tabs lets the home tab load while the region can still
        // be picked.
        System.setProperty("onlineclasses.api.baseUrl", server.baseUrl());
        click(main.findViewById(R.id.rb_course));
        click(main.findViewById(R.id.rb_home));
        click(main.findViewById(R.id.ll_area));
        click(itemWithText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recyclerView), "广东"));
        assertEquals("广东", ((TextView) main.findViewById(R.id.tv_area_name)).getText().toString());
        // The picked region is shown and stored even though the feed had not loaded.
        assertEquals("3", CurrencyUtils.getSpUtils().getString("ADDRESS_ID"));
        // A new MainActivity reads the stored region and loads 广东's schools.
        MainActivity again = launch(MainActivity.class);
        assertTrue(texts(fragment(again, RecommendFragment.class).getView()).contains("广东技术师范大学"));
    }

    @Test
    public void updateIsOfferedWhenTheServerHasANewerVersion() {
        // A version below the server's 1.0.0 makes the home screen offer an update.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9.3";
        MainActivity main = openHome();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.0.0", shadowOf(update).getTitle().toString());
        assertEquals("首个版本", shadowOf(update).getMessage().toString());
        click(update.getButton(DialogInterface.BUTTON_POSITIVE));
        // Accepting starts a VIEW intent for the package's download URL on the stub server.
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.baseUrl() + "app/download/onlineclasses-1.0.0.apk", download.getDataString());
    }

    // ---- helpers ----

    /** The launcher, then the agreement accepted: MainActivity on its home tab. */
    private static MainActivity openHome() {
        // The splash screen starts MainActivity, which shows the agreement dialog; confirming it
        // leaves the home tab.
        MainActivity main = (MainActivity) follow(launch(SplashActivity.class));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog));
        return main;
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager(), type);
    }

    /** The first fragment of the type in the manager or, for pager pages, in a fragment's child manager. */
    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            // Searches depth-first: a fragment that matches is returned before any of its children
            // are searched.
            T found = type.isInstance(f) ? type.cast(f) : fragment(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        // Null when no fragment of the type exists, which some tests assert.
        return null;
    }

    private static HomeCategoryListFragment categoryPage(MainActivity main, int position) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>"; a page not
        // yet created gives null.
        return (HomeCategoryListFragment) fragment(main, NewHomeFragment.class).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_main + ":" + position);
    }

    /** The clickable view of the list item that shows the text. */
    private static View itemWithText(ViewGroup list, String text) {
        View view = findText(list, text);
        // Failing with the list's texts shows what the list held instead.
        if (view == null) {
            throw new AssertionError("no item " + text + " in " + texts(list));
        }
        // The walk stops at the list's direct child, so an item with no listener of its own is
        // still returned.
        while (!view.hasOnClickListeners() && view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static Activity tapLink(MainActivity main, TextView text, String link) {
        Spanned spanned = (Spanned) text.getText();
        // Compares each ClickableSpan's covered text with the link label and clicks the first
        // match, as a tap on that text would.
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (link.contentEquals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)))) {
                span.onClick(text);
                return follow(main);
            }
        }
        // Reached only when no span covers exactly that text.
        throw new AssertionError("no link " + link);
    }

    private static Activity tapBanner(MainActivity main, Banner<?, ?> banner, int position) {
        return tapBanner(main, banner, position, true);
    }

    /** Binds the carousel page at the position and taps its image; follows the screen it starts. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Activity tapBanner(MainActivity main, Banner<?, ?> banner, int position, boolean follow) {
        BannerAdapter adapter = banner.getAdapter();
        // A fresh holder of view type 0 is created and bound outside the ViewPager2, so any
        // position can be tapped without moving the carousel.
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) adapter.onCreateHolder(banner.getViewPager2(), 0);
        adapter.onBindView(holder, adapter.getData(position), position, adapter.getRealCount());
        View image = holder.itemView.findViewById(R.id.iv_banner_home);
        // Falls back to the item view when the layout has no image with that id.
        click(image != null ? image : holder.itemView);
        return follow ? follow(main) : null;
    }

    /** The page the screen's WebView loads, fetched from the stub server under the same path. */
    private static String webPage(Activity activity) {
        String url = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        try {
            // Cuts the path after "/startWk/", whose 9 characters give the + 9, so
            // ".../startWk/a.html" becomes "a.html" on the stub server's base.
            URL page = new URL(server.baseUrl() + url.substring(url.indexOf("/startWk/") + 9));
            // Reads the page as UTF-8 text so its Chinese contents can be matched.
            return new String(page.openStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
