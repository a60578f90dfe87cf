/*
 * Drives the course screens through Robolectric against the stub server that AppTestSupport
 * provides. Each test logs in, or stays a guest, and seeds server state with direct API calls. It
 * then builds MainActivity through studyTab, follows the activities each tap starts, and asserts
 * on joined screen text, the player's caption and icons. Time moves only when advance or
 * waitForNetwork idles the main looper, so player progress and reports happen in those steps. The
 * opened helper runs the DataService intent that a detail screen starts, because Robolectric only
 * records started services. The main field keeps the controller from the last studyTab call so a
 * test can cycle its lifecycle.
 */
package com.brivitia.onlineclasses.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SPUtils;
import com.brivitia.onlineclasses.AppTestSupport;
import com.brivitia.onlineclasses.MainActivity;
import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.course.CourseDetailActivity;
import com.brivitia.onlineclasses.activity.course.DataService;
import com.brivitia.onlineclasses.activity.course.ImageData;
import com.brivitia.onlineclasses.activity.course.ObjMessage;
import com.brivitia.onlineclasses.fragment.course.NewCourseFragment;
import com.brivitia.onlineclasses.fragment.study.StudyFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Course jobs from the study tab and the mine tab: detail, lessons, tracking, favourites, share, chat. */
@Config(qualifiers = "w360dp-h780dp")
public class CourseTest extends AppTestSupport {
    /**
     * Controller of the MainActivity built by the latest studyTab call; the progress test pauses,
     * stops and restarts it to make the study tab reload its ongoing list.
     */
    private ActivityController<MainActivity> main;

    @Test
    public void studyTabShowsOngoingCoursesRecommendationsAndBanner() {
        // The returned token goes into the XNideUserToken field of the direct posts below, so they
        // act as this user.
        String token = login("13800001001");
        // Seeds progress on class 102 so the study tab's ongoing section has a course to show.
        post("api/course/classVideoUpdate", "XNideUserToken", token, "classId", "102", "videoId", "10202");
        MainActivity m = studyTab();
        View tab = courseTab(m);
        String screen = String.join("|", texts(tab));
        assertTrue(screen, screen.startsWith("正在学习|英语语法入门|简单句五种基本句型|已学2/3小节|为你推荐|高数公开课：极限与连续|2100人参加"));
        // 2 of 3 lessons gives 66, not 67, so the bar's percentage is truncated rather than
        // rounded.
        assertEquals(66, ((ProgressBar) tab.findViewById(R.id.progress_course)).getProgress());
        assertEquals(5, ((Banner) tab.findViewById(R.id.banner)).getRealCount());
        // The banner image leads to a course detail, so opened is used to run the service that
        // detail starts.
        click(tab.findViewById(R.id.iv_banner));
        assertTrue(screenText(opened(m)).contains("计算机基础全程班|4课时"));
    }

    @Test
    public void courseDetailShowsLessonsAndALockedLessonLeadsToBuying() {
        login("13800001002");
        Activity d = detail(studyTab(), "专升本英语精讲班");
        String screen = screenText(d);
        assertTrue(screen, screen.contains("专升本英语精讲班|4课时"));
        assertTrue(screen, screen.contains("¥199.00|系统讲解专升本英语考点，配套真题精练。"));
        assertTrue(screen, screen.contains("第一章|试看|第二章|第三章|第四章|王晓雯|英语教研组长"));
        // RecyclerView counts only the children it has laid out, so this total depends on the
        // screen size set by @Config.
        assertEquals(2 + 4 + 1, ((ViewGroup) d.findViewById(R.id.rv_course_detail)).getChildCount());
        // The second chapter is locked for a user who has not bought the course, so tapping it
        // opens the buying screen with its specifications.
        tap(d.findViewById(R.id.rv_course_detail), "第二章");
        assertTrue(screenText(follow(d)).contains("专升本英语精讲班|选择规格|标准班|VIP班"));
    }

    @Test
    public void aLessonPlaysFromItsSavedSecondAndMovesOnToTheNext() {
        String token = login("13800001003");
        // Stores a resume point of 30 s on the first lesson (index 0) of class 102 before the
        // detail opens.
        post("api/appUser/historyAdd", "XNideUserToken", token, "classId", "102", "videoId", "10201",
                "videoThis", "30", "indexNum", "0");
        Activity d = detail(studyTab(), "英语语法入门");
        // One idle second is enough to load; the caption still shows the saved 30, so playback
        // starts from it.
        advance(1);
        assertEquals("第一讲 30/60", player(d));
        // 30 + 31 passes the 60 s length, so the player has moved on to the next lesson.
        advance(31);
        assertTrue(player(d), player(d).startsWith("第二讲"));
    }

    /** On a small screen the resumed lesson, and the one after it, are below the list's end. */
    @Test
    @Config(qualifiers = "w360dp-h500dp")
    public void lessonsBelowTheScreenStillMoveOnToTheNext() {
        String token = login("13800001013");
        // createOrder below needs a receiverId, so one address is added and read back from the
        // list reply.
        post("api/appUser/receiverAdd", "XNideUserToken", token, "receiverName", "张三", "receiverMobile", "13900000000",
                "receiverAddress", "中山路1号");
        String receiver = JsonParser.parseString(post("api/appUser/receiverList", "XNideUserToken", token)).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("rows").get(0).getAsJsonObject().get("receiverId").getAsString();
        // Buys specification 1011 and marks its prepay id paid on the stub server, so class 101's
        // later chapters are unlocked.
        server.markOrderPaid(JsonParser.parseString(post("api/course/createOrder", "XNideUserToken", token,
                "specificationId", "1011", "payType", "1", "receiverId", receiver)).getAsJsonObject()
                .getAsJsonObject("orderString").get("prepayid").getAsString());
        // The resume point is on video 10102 at index 1, the second chapter.
        post("api/appUser/historyAdd", "XNideUserToken", token, "classId", "101", "videoId", "10102",
                "videoThis", "30", "indexNum", "1");
        // Launched straight from an intent rather than through the study tab, so the shorter
        // screen leaves the saved chapter unrendered.
        Activity d = launch(CourseDetailActivity.class, new Intent().putExtra("CLASS_ID", 101));
        // Here the started service is read from the activity's shadow, and only handleIntent is
        // run.
        Robolectric.buildIntentService(DataService.class, shadowOf(d).getNextStartedService()).handleIntent();
        advance(1);
        // The saved chapter's row is not laid out, yet the player below still resumes it.
        assertNull(findText(d.findViewById(R.id.rv_course_detail), "第二章"));
        assertEquals("第二章 30/60", player(d));
        // 30 + 32 s crosses the end of the second chapter into the third.
        advance(32);
        assertTrue(player(d), player(d).startsWith("第三章"));
        // 61 s covers the whole 60 s third chapter, so the fourth one starts even though its row
        // was never laid out.
        advance(61);
        assertTrue(player(d), player(d).startsWith("第四章"));
    }

    @Test
    public void watchingSavesProgressRecentWatchAndTheResumePoint() {
        login("13800001004");
        // The beLearning count before watching, compared with the count after the detail closes.
        int learners = learners();
        MainActivity m = studyTab();
        Activity d = detail(m, "英语语法入门");
        tap(d.findViewById(R.id.rv_course_detail), "第二讲");
        // Watches 12 s of the second lesson so progress reports go out while it plays.
        advance(12);
        assertEquals("第二讲 12/60", player(d));
        // onBackPressed finishes the activity, but Robolectric does not drive the lifecycle for
        // it; the explicit pause, stop and destroy calls run the detail's exit path before the
        // count is read.
        d.onBackPressed();
        Instrumentation system = ShadowInstrumentation.getInstrumentation();
        system.callActivityOnPause(d);
        system.callActivityOnStop(d);
        system.callActivityOnDestroy(d);
        assertEquals(learners + 1, learners());
        // Restarting the main screen makes the study tab load again and show the watched course as
        // ongoing.
        main.pause().stop().restart().start().resume();
        waitForNetwork();
        assertTrue(screenText(m).contains("英语语法入门|简单句五种基本句型|已学2/3小节"));
        Activity again = detail(m, "英语语法入门");
        advance(1);
        // The last 5-second report went out at 10 s, just before that second's progress: 9.
        assertEquals("第二讲 9/60", player(again));
        // The mine tab's recent-watch entry must now list the course watched above.
        click(m.findViewById(R.id.rb_mine));
        click(m.findViewById(R.id.ll_recent_watch));
        assertTrue(screenText(open(m)).contains("最近观看|英语语法入门"));
    }

    @Test
    public void aFavouriteCourseIsListedInMyCollection() {
        login("13800001005");
        MainActivity m = studyTab();
        Activity d = detail(m, "专升本英语精讲班");
        // The filled icon confirms the favourite took effect on this screen.
        click(d.findViewById(R.id.ll_collection));
        assertIcon(R.drawable.new_collection_focus, d.findViewById(R.id.iv_collection));
        click(m.findViewById(R.id.rb_mine));
        click(m.findViewById(R.id.ll_kcsc));
        // Opening from the mine tab reads favourites from the server, so the course just added
        // appears.
        Activity list = open(m);
        assertEquals("课程收藏|专升本英语精讲班", screenText(list));
        // Reopening from the list shows the filled icon again, so the state comes from the server
        // rather than the first screen.
        Activity again = detail(list, "专升本英语精讲班");
        assertIcon(R.drawable.new_collection_focus, again.findViewById(R.id.iv_collection));
    }

    @Test
    public void aCourseIsSharedThroughTheShareSheet() {
        login("13800001006");
        Activity d = detail(studyTab(), "专升本英语精讲班");
        click(d.findViewById(R.id.tv_share));
        // The share sheet is a PopupWindow, found through the application shadow, which records
        // the latest one shown.
        PopupWindow sheet = shadowOf(d.getApplication()).getLatestPopupWindow();
        assertEquals("[分享到, 分享给朋友, 朋友圈, QQ, QQ空间, 取消]", texts(sheet.getContentView()).toString());
        // Choosing QQ dismisses the sheet, and the share reports failure with a toast.
        click(sheet.getContentView().findViewById(R.id.ll_share_qq));
        assertFalse(sheet.isShowing());
        assertEquals("分享失败", lastToast());
    }

    @Test
    public void theChatOpensFromTheCourseAndThePaperBank() {
        login("13800001007");
        MainActivity m = studyTab();
        Activity d = detail(m, "专升本英语精讲班");
        click(d.findViewById(R.id.ll_zx));
        assertChat(d);
        ((TabLayout) m.findViewById(R.id.tablayout_study)).getTabAt(1).select();
        tap(m.getWindow().getDecorView(), "专升本英语真题题库");
        Activity bank = open(m);
        click(bank.findViewById(R.id.ll_zx));
        assertChat(bank);
    }

    @Test
    public void theChatFromTheMineTabAsksForPermissionsFirst() {
        login("13800001008");
        // Goes to the mine tab's customer service and accepts the explanation dialog, leaving a
        // pending system permission request.
        MainActivity m = mineChatPermissionRequest();
        answerPermissions(m, PackageManager.PERMISSION_GRANTED);
        assertChat(m);
    }

    @Test
    public void scoreBoostingCoursesOpenFromThePracticeTab() {
        login("13800001009");
        MainActivity m = studyTab();
        ((TabLayout) m.findViewById(R.id.tablayout_study)).getTabAt(1).select();
        click(m.findViewById(R.id.ll_promote));
        Activity p = open(m);
        // Lets the list load and the delayed loading dialog close before the screen text is read.
        advance(1);
        assertEquals("推广视频|专升本英语精讲班|英语语法入门", screenText(p));
        assertTrue(screenText(detail(p, "英语语法入门")).contains("英语语法入门|3课时"));
    }

    @Test
    public void aRecentlyWatchedCourseIsDeletedByALongPress() {
        String token = login("13800001010");
        get("api/appUser/recentlyAdd?classId=101&XNideUserToken=" + token);
        sleep(5);
        get("api/appUser/recentlyAdd?classId=104&XNideUserToken=" + token);
        MainActivity m = studyTab();
        click(m.findViewById(R.id.rb_mine));
        click(m.findViewById(R.id.ll_recent_watch));
        Activity r = open(m);
        assertTrue(screenText(r).startsWith("最近观看|高数公开课：极限与连续|2100人参加|专升本英语精讲班|"));
        View row = findText(r.getWindow().getDecorView(), "高数公开课：极限与连续");
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForNetwork();
        assertEquals("删除成功", lastToast());
        assertTrue(screenText(r).startsWith("最近观看|专升本英语精讲班|"));
        assertFalse(screenText(r).contains("高数公开课"));
    }

    @Test
    public void aLongPressOnARecentlyWatchedRowOpensNoCourse() {
        get("api/appUser/recentlyAdd?classId=101&XNideUserToken=" + login("13800250001"));
        MainActivity m = studyTab();
        click(m.findViewById(R.id.rb_mine));
        click(m.findViewById(R.id.ll_recent_watch));
        Activity r = open(m);
        View row = findText(r.getWindow().getDecorView(), "专升本英语精讲班");
        while (!row.isLongClickable()) row = (View) row.getParent();
        long t = SystemClock.uptimeMillis();
        // A real press held for one second of looper time, so the view's long-press timeout fires
        // before the release.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The release after the long press must not also count as a click that opens the course.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No course screen was started, only the delete dialog is showing.
        assertNull(shadowOf(r).getNextStartedActivity());
    }

    // ---- rules and error paths ----

    /** A course without detail images lists and switches tabs; a detail that failed to load leaves its buttons inert. */
    @Test
    public void aDetailWithoutImagesOrThatFailedToLoadStaysUsable() {
        login("13800001014");
        // Class 106 has no detail images; switching through all three tabs must not fail on the
        // empty image list.
        Activity d = launch(CourseDetailActivity.class, new Intent().putExtra("CLASS_ID", 106));
        TabLayout tabs = d.findViewById(R.id.tablayout_course_detail);
        tabs.getTabAt(1).select();
        tabs.getTabAt(2).select();
        waitForNetwork();
        // Every lesson of this course is marked as a preview and the teacher is listed.
        assertTrue(screenText(d), screenText(d).contains("第一讲|试看|第二讲|试看|第三讲|试看|赵文静"));
        // Class 999 fails to load; each button below is clicked and nothing may open.
        Activity failed = launch(CourseDetailActivity.class, new Intent().putExtra("CLASS_ID", 999));
        for (int id : new int[]{R.id.ll_collection, R.id.tv_share, R.id.btn_buy}) {
            click(failed.findViewById(id));
        }
        assertNull(shadowOf(failed).getNextStartedActivity());
        assertNull(shadowOf(failed.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void aGuestIsAskedToLogInForFavouritesLockedLessonsAndChat() {
        // No login here, so every protected action should show the login sheet instead of acting.
        FragmentActivity d = (FragmentActivity) detail(studyTab(), "专升本英语精讲班");
        for (View v : new View[]{d.findViewById(R.id.ll_collection), d.findViewById(R.id.ll_zx),
                findText(d.findViewById(R.id.rv_course_detail), "第二章")}) {
            // A null text makes tap start from the view itself and climb to the nearest view with
            // a click listener.
            tap(v, null);
            // The login sheet is a DialogFragment found by its tag in the activity's support
            // fragment manager.
            DialogFragment sheet = (DialogFragment) d.getSupportFragmentManager().findFragmentByTag("LoginBottomSheetDialog");
            assertNotNull(sheet);
            // Dismissing before the next tap, and letting the looper run, keeps the next lookup
            // from finding this sheet again.
            sheet.dismiss();
            waitForNetwork();
        }
        // None of the three taps started an activity.
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void playingStopsBeforeALockedLessonAndAFavouriteCanBeTakenBack() {
        login("13800001011");
        MainActivity m = studyTab();
        Activity d = detail(m, "专升本英语精讲班");
        // Plays the first chapter; 62 s goes past its 60 s end.
        click(d.findViewById(R.id.iv_play_video));
        advance(62);
        // The caption stays at 60/60 because the next chapter is locked for this user, so playback
        // stops rather than moving on.
        assertEquals("第一章 60/60", player(d));
        click(d.findViewById(R.id.ll_collection));
        // A second click removes the favourite again, so the icon returns to its default.
        click(d.findViewById(R.id.ll_collection));
        assertIcon(R.drawable.new_collection_default, d.findViewById(R.id.iv_collection));
        click(m.findViewById(R.id.rb_mine));
        click(m.findViewById(R.id.ll_kcsc));
        // The favourites list comes back empty and shows its no-data view.
        assertEquals(View.VISIBLE, open(m).findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void refusedPermissionsKeepTheChatClosed() {
        login("13800001012");
        MainActivity m = mineChatPermissionRequest();
        answerPermissions(m, PackageManager.PERMISSION_DENIED);
        // Refusing shows a toast asking for the permissions, and no chat screen is started.
        assertEquals("为了使用客服功能, 请授予权限", lastToast());
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    /** The detail images keep their names when they cannot be fetched (they used to become "null"). */
    @Test
    public void detailImagesKeepTheirNamesWhenTheyCannotBeFetched() {
        // Registered before the detail opens so it receives the ObjMessage that DataService posts
        // while opened runs the service.
        ImageCatcher catcher = new ImageCatcher();
        EventBus.getDefault().register(catcher);
        try {
            detail(studyTab(), "专升本英语精讲班");
        } finally {
            // Unregistering in finally keeps the catcher off the shared default EventBus for later
            // tests, even if opening fails.
            EventBus.getDefault().unregister(catcher);
        }
        // The data of the last ObjMessage received, expected to be the list of ImageData for class
        // 101.
        List<?> images = (List<?>) catcher.data;
        assertEquals("profile/upload/class/101_1.jpg", ((ImageData) images.get(0)).url);
        assertEquals("profile/upload/class/101_2.jpg", ((ImageData) images.get(1)).url);
    }

    public static class ImageCatcher {
        Object data;

        @Subscribe
        public void onEvent(ObjMessage message) {
            data = message.data;
        }
    }

    // ---- helpers ----

    private MainActivity studyTab() {
        // Stores the accepted-agreement flag first, so MainActivity opens straight to its tabs
        // without the agreement dialog that HomeTest goes through.
        SPUtils.getInstance("SP_ONLINE_CLASS").put("SP_AGREEMENT_FLAG", "1");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitForNetwork();
        // Switches to the study tab, whose fragments the course tests work in.
        click(main.get().findViewById(R.id.rb_course));
        return main.get();
    }

    /** The study tab's course page (the home tab has views with the same ids), a page of the study pager. */
    private static View courseTab(MainActivity m) {
        // The study tab is found by its class-name tag, and its pager pages live in its child
        // fragment manager.
        for (Fragment f : m.getSupportFragmentManager().findFragmentByTag(StudyFragment.class.getName())
                .getChildFragmentManager().getFragments()) {
            if (f instanceof NewCourseFragment) return f.getView();
        }
        throw new AssertionError("no course page");
    }

    /** Taps the course row and opens its detail. */
    private static Activity detail(Activity from, String course) {
        tap(from.getWindow().getDecorView(), course);
        return opened(from);
    }

    /** Follows to the course detail, running the image service it starts, and lets its loading dialog close. */
    private static Activity opened(Activity from) {
        Activity d = follow(from);
        // The detail starts DataService, which Robolectric only records; building it from that
        // intent and handling it runs the image work on this thread.
        Robolectric.buildIntentService(DataService.class, shadowOf(d.getApplication()).getNextStartedService())
                .create().handleIntent();
        waitForNetwork();
        // Half a second of looper time lets the loading dialog close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return d;
    }

    /** Follows the started activity and lets its delayed loading dialog close. */
    private static Activity open(Activity from) {
        Activity next = follow(from);
        advance(1);
        return next;
    }

    private static void advance(int seconds) {
        // The extra 200 ms lets timers due exactly on the last second fire; advance(12) idles 12.2
        // s. The 1000L keeps the multiplication in long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L + 200));
        waitForNetwork();
    }

    private static String player(Activity d) {
        // The player's first text is its title and time, such as "第二讲 12/60".
        return texts(d.findViewById(R.id.superplayerview)).get(0);
    }

    private MainActivity mineChatPermissionRequest() {
        MainActivity m = studyTab();
        click(m.findViewById(R.id.rb_mine));
        click(m.findViewById(R.id.ll_custom_service));
        // The explanation dialog comes first; its positive button leads to the system permission
        // request.
        assertTrue(screenText(m).contains("权限使用说明"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForNetwork();
        return m;
    }

    /** Answers the system permission request as the user would. */
    private static void answerPermissions(Activity a, int answer) {
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertNotNull(shadowOf(a).getNextStartedActivity());   // the system's permission screen
        // Every requested permission gets the same answer.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, answer);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // Granting in the application shadow before the callback means a later permission
            // check in the app also passes.
            shadowOf(a.getApplication()).grantPermissions(request.requestedPermissions);
        }
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        waitForNetwork();
    }

    @SuppressWarnings("unchecked")
    private static void assertChat(Activity from) {
        Activity chat = follow(from);
        assertEquals("在线客服暂不可用", screenText(chat));
        // The chat intent carries a clientInfo map whose tel must equal the phone number stored at
        // login.
        Map<String, String> info = (Map<String, String>) chat.getIntent().getSerializableExtra("clientInfo");
        assertEquals(SPUtils.getInstance("SP_ONLINE_CLASS").getString("SP_PHONE_NUMBER"), info.get("tel"));
    }

    private static void assertIcon(int drawable, View image) {
        // The shadow drawable records which resource it was created from, so the icon can be
        // compared by id.
        assertEquals(drawable, shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId());
    }

    /** Clicks the nearest view with a click listener around the text (or the view itself when text is null). */
    private static void tap(View root, String text) {
        View v = text == null ? root : findText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        click(v);
    }


    private static int learners() {
        // Asks the stub server directly for class 102's beLearning count, without going through
        // the app.
        return JsonParser.parseString(post("api/course/videoByClassId", "classId", "102")).getAsJsonObject()
                .getAsJsonObject("data").get("beLearning").getAsInt();
    }

    private static void get(String path) {
        try {
            // A raw GET to the stub server; any failure becomes an AssertionError so the test
            // stops at this step.
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.getInputStream().readAllBytes();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
