/*
 * Runs the course tab, the interest picker and the order and purchase lists under Robolectric
 * against a test server. Tests seed the server directly through post, adding interests, receivers
 * and orders, or through server helpers that ship or pay an order. They then host CourseFragment
 * or launch an activity and read back the rendered text. pages gathers the text of each built
 * CourseListFragment, so tab contents can be compared by index. Some tests point the
 * onlineclasses.api.baseUrl system property at an unreachable address to make requests fail, then
 * set it back to the server's base URL.
 */
package com.brivitia.onlineclasses.legacy;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.course.CourseSelectActivity;
import com.brivitia.onlineclasses.activity.order.OrderListActivity;
import com.brivitia.onlineclasses.activity.purchase.PurchaseListActivity;
import com.brivitia.onlineclasses.fragment.course.CourseFragment;
import com.brivitia.onlineclasses.fragment.course.CourseListFragment;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's course tab with its lists, the interest picker, and the bought-course screens. */
public class LegacyCourseTest extends LegacySupport {

    /**
     * Throws unless the body parses to a JSON object.
     */
    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    /** Orders class 101 (spec 1011) by WeChat pay as the order screen would, and returns the order id. */
    private static String order(String token) {
        // createOrder needs a receiver id, so one is added first; get(0) takes the first listed
        // receiver, which is enough even when an account already has several.
        post("api/appUser/receiverAdd", "XNideUserToken", token, "receiverName", "张三", "receiverMobile", "13900000000",
                "receiverAddress", "中山路1号");
        int receiverId = json(post("api/appUser/receiverList", "XNideUserToken", token)).getAsJsonObject("data")
                .getAsJsonArray("rows").get(0).getAsJsonObject().get("receiverId").getAsInt();
        // The prepayid inside orderString serves as the order id that markOrderPaid and shipOrder
        // take later.
        return json(post("api/course/createOrder", "XNideUserToken", token, "specificationId", "1011", "payType", "1",
                "receiverId", String.valueOf(receiverId))).getAsJsonObject("orderString").get("prepayid").getAsString();
    }

    private static List<String> pages(AppCompatActivity host) {
        List<String> out = new ArrayList<>();
        // Walks from the host's first fragment to its child fragments; pages not yet built have no
        // view and are skipped, so the list counts only built pages.
        for (Fragment f : host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof CourseListFragment && f.getView() != null) {
                // Joining each page's texts with "|" turns a page into one string for contains
                // checks.
                out.add(String.join("|", texts(f.requireView())));
            }
        }
        return out;
    }

    @Test
    public void courseTabsFollowTheInterestsChosenInCourseSelect() {
        String token = login("13900000001");
        // Adds one interest to the account, so a second course tab should appear beside the first.
        post("api/course/add", "XNideUserToken", token, "phoneNum", "13900000001", "courseId", "1");
        AppCompatActivity host = host(new CourseFragment());
        assertTrue(screenText(host).contains("英语"));
        List<String> pages = pages(host);
        assertEquals(2, pages.size());
        assertTrue(pages.get(0), pages.get(0).contains("高等数学冲刺班"));
        // The second page must list only the interest's course, with nothing carried over from the
        // first page.
        assertTrue(pages.get(1), pages.get(1).contains("专升本英语精讲班") && !pages.get(1).contains("高等数学冲刺班"));

        click(host.findViewById(R.id.iv_add_course));
        CourseSelectActivity select = (CourseSelectActivity) follow(host);
        assertTrue(texts(select.findViewById(R.id.rv_selected_course)).contains("英语"));
        // Clicking an available category moves it into the selected list.
        click(row(select.findViewById(R.id.rv_can_select_course), "管理学"));
        assertTrue(texts(select.findViewById(R.id.rv_selected_course)).contains("管理学"));
        // Saving closes the picker, and the fragment must rebuild its tabs at once, so the new
        // category and its course show without reopening the tab.
        click(select.findViewById(R.id.tv_save));
        assertEquals("保存成功", lastToast());
        assertTrue(select.isFinishing());
        assertTrue(screenText(host).contains("管理学"));
        assertTrue(String.join("", pages(host)).contains("管理学原理精讲"));
    }

    /** Tabs rebuilt for other interests show the new categories' courses, not those of the tabs they replace. */
    @Test
    public void rebuiltTabsShowTheNewCategoriesCourses() {
        String token = login("13900000004");
        post("api/course/add", "XNideUserToken", token, "phoneNum", "13900000004", "courseId", "1");
        AppCompatActivity host = host(new CourseFragment());
        click(host.findViewById(R.id.iv_add_course));
        CourseSelectActivity select = (CourseSelectActivity) follow(host);
        // Removing the selected interest and adding another reuses page index 1 for a different
        // category, which must hold only the new category's courses.
        click(row(select.findViewById(R.id.rv_selected_course), "英语"));
        click(row(select.findViewById(R.id.rv_can_select_course), "管理学"));
        click(select.findViewById(R.id.tv_save));
        List<String> pages = pages(host);
        assertEquals(2, pages.size());
        assertTrue(pages.get(1), pages.get(1).contains("管理学原理精讲") && !pages.get(1).contains("英语"));
    }

    /** A load-more that brings no rows or fails asks for the same page the next time. */
    @Test
    public void aLoadMoreWithoutRowsAsksForThatPageAgain() {
        AppCompatActivity host = host(new CourseFragment());
        SmartRefreshLayout refresh = host.findViewById(R.id.refresh_course_list);
        // Each of the three pulls, whether it comes back empty or fails, must leave the next
        // request at page 2.
        pullUp(refresh);
        // An unreachable base URL makes the second pull fail.
        System.setProperty("onlineclasses.api.baseUrl", "http://127.0.0.1:1/startWk/");
        pullUp(refresh);
        // Set back before the third pull, which must again ask for page 2.
        System.setProperty("onlineclasses.api.baseUrl", server.baseUrl());
        pullUp(refresh);
        assertEquals("2", server.lastFields("api/course/videoList").get("pageNum"));
    }

    /** The interest picker when a list cannot be had, and with one category name chosen twice. */
    @Test
    public void interestPickerCopesWithFailedListsAndRepeatedNames() {
        // An expired token makes the picker's requests fail; after a second of idling, its loading
        // dialog must be closed, not left showing.
        CurrencyUtils.getSpUtils().put("SP_TOKEN", "expired");
        launch(CourseSelectActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        String token = login("13900000004");
        post("api/course/add", "XNideUserToken", token, "phoneNum", "13900000004", "courseId", "1");
        // The activity is created while the server is reachable; the base URL is swapped only
        // around start, resume and the wait, and the finally restores it even if they throw.
        ActivityController<CourseSelectActivity> c = Robolectric.buildActivity(CourseSelectActivity.class).create();
        String base = System.getProperty("onlineclasses.api.baseUrl");
        System.setProperty("onlineclasses.api.baseUrl", "http://127.0.0.1:1/startWk/");   // the full list fails
        try {
            c.start().resume().visible();
            waitForNetwork();
        } finally {
            System.setProperty("onlineclasses.api.baseUrl", base);
        }
        // Clicking a selected interest when the full list never loaded must leave it selected.
        click(row(c.get().findViewById(R.id.rv_selected_course), "英语"));
        assertTrue(texts(c.get().findViewById(R.id.rv_selected_course)).contains("英语"));

        // Category 6 shares its name with category 1, and the account below chooses both.
        server.addCategory(6, "英语");
        token = login("13900000005");
        post("api/course/add", "XNideUserToken", token, "phoneNum", "13900000005", "courseId", "1,6");
        CourseSelectActivity select = launch(CourseSelectActivity.class);
        // The available list is compared exactly: the shared name must appear in neither of its
        // two forms, since both its ids are chosen.
        assertEquals("[高等数学, 计算机基础, 大学语文, 管理学]", texts(select.findViewById(R.id.rv_can_select_course)).toString());
    }

    @Test
    public void orderListShowsTheOrderedCourse() {
        String token = login("13900000002");
        order(token);
        OrderListActivity list = launch(OrderListActivity.class);
        String s = screenText(list);
        // The price must show with the currency sign, a space and two decimals.
        assertTrue(s, s.contains("专升本英语精讲班") && s.contains("¥ 199.00"));
        click(row(list.findViewById(R.id.rv_order_list), "专升本英语精讲班"));
        // The row click passes the ordered class, 101, in CLASS_ID.
        assertEquals(101, shadowOf(list).getNextStartedActivity().getIntExtra("CLASS_ID", 0));
    }

    /** A row reused for an order that has not shipped shows no carrier. */
    @Test
    public void orderListShowsTheCarrierOnlyOnTheShippedOrder() {
        String token = login("13900000006");
        String shipped = null;
        // Eight orders make the list longer than the screen, so scrolling reuses row views; only
        // the last order placed is shipped, and it shows at first.
        for (int i = 0; i < 8; i++) {
            shipped = order(token);
        }
        server.shipOrder(shipped, "顺丰", "SF123");
        OrderListActivity list = launch(OrderListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_order_list);
        assertTrue(texts(rows).contains("顺丰 (SF123)"));
        // Scrolling to the end binds unshipped orders into reused rows, which must show neither
        // the carrier nor the logistics label.
        rows.scrollBy(0, 100000);
        assertFalse(texts(rows).toString(), texts(rows).contains("顺丰 (SF123)") || texts(rows).contains("物流信息："));
    }

    @Test
    public void purchaseListShowsThePaidCourseOnBothTabs() {
        String token = login("13900000003");
        // Only a paid order puts the course on the purchase lists.
        server.markOrderPaid(order(token));
        PurchaseListActivity list = launch(PurchaseListActivity.class);
        String s = screenText(list);
        assertTrue(s, s.contains("已购课程") && s.contains("已购视频") && s.contains("专升本英语精讲班"));
        // The activity's first fragment is the first tab's page, and its list row opens the
        // course.
        RecyclerView rows = list.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.rv_purchase_list);
        click(row(rows, "专升本英语精讲班"));
        assertEquals(101, shadowOf(list).getNextStartedActivity().getIntExtra("CLASS_ID", 0));
    }

    @Test
    public void signedOutScreensShowOnlyWhatNeedsNoAccount() {
        AppCompatActivity host = host(new CourseFragment());
        // Signed out, only one page is built.
        assertEquals(1, pages(host).size());
        click(host.findViewById(R.id.iv_add_course));
        // Signed out, the add icon shows the login bottom sheet instead of the picker.
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("LoginBottomSheetDialog"));
        PurchaseListActivity bought = launch(PurchaseListActivity.class);
        View noData = bought.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.ll_no_data);
        // Without an account the purchase list shows its empty view.
        assertEquals(View.VISIBLE, noData.getVisibility());
        launch(OrderListActivity.class);
        // The order list only toasts a request to log in.
        assertEquals("请先登录", lastToast());
    }
}
