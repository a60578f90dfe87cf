/*
 * Drives buying flows under Robolectric against the test server: course orders with
 * specifications, coupons and addresses; paper-bank orders; the my-orders lists; vouchers; and
 * address management. Tests log in, seed addresses through the server API, walk course detail →
 * order screen → address picker → submit, and then read the stored orders back with rows. Payment
 * ends on this machine: the WeChat SDK refuses the request, and Alipay fails unless PayTask's test
 * switch is on, so settle waits for the payment thread before its posts run. Order screens are
 * reached through follow, and address choices are handed back to the order screen by pickAddress.
 */
package com.brivitia.onlineclasses.buying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.brivitia.onlineclasses.AppTestSupport;
import com.brivitia.onlineclasses.MainActivity;
import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.address.MyAddressActivity;
import com.brivitia.onlineclasses.activity.address.SelectAddressActivity;
import com.brivitia.onlineclasses.activity.course.CourseDetailActivity;
import com.brivitia.onlineclasses.activity.course.DataService;
import com.brivitia.onlineclasses.activity.examination.ExaminationPaperActivity;
import com.brivitia.onlineclasses.activity.mine.MyOrderActivity;
import com.brivitia.onlineclasses.fragment.mine.CourseOrderFragment;
import com.brivitia.onlineclasses.fragment.mine.TestPaperFragment;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

/** Buying (issue 11): course and paper-bank orders, coupons, addresses, my orders and vouchers. */
public class BuyingTest extends AppTestSupport {

    /**
     * Orders a course with a 50 coupon and WeChat pay; the order is stored unpaid with the
     * discount applied.
     */
    @Test
    public void buyCourseWithCouponAndWeChat() {
        login("13800001101");
        addAddress("张三");
        Activity order = orderCourse(101);
        assertTrue(screenText(order), screenText(order).contains("专升本英语精讲班|选择规格|标准班|VIP班"));
        click(order.findViewById(R.id.ll_voucher));
        Dialog coupons = ShadowDialog.getLatestDialog();
        assertTrue(screenText(order), screenText(order).contains("英语精讲班专享券"));
        clickText(coupons.getWindow().getDecorView(), "¥ 50.0");
        // The ¥50 coupon brings the shown payable amount to ¥149.0.
        assertEquals("¥149.0", text(order, R.id.tv_sjzf));
        pickAddress(order, "张三");
        click(order.findViewById(R.id.btn_submit));
        // The served WeChat SDK gets the pay request and refuses it: there is no WeChat app here.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed")));
        assertFalse(order.isFinishing());
        Map<String, Object> o = rows("api/appUser/orderList").get(0);
        // Status 1 is the state the unpaid paper order in the Alipay test keeps too; the server
        // stores pay 149.00 and discount 50.00.
        assertEquals("1|149.00|50.00", o.get("status") + "|" + o.get("paySum") + "|" + o.get("discountsSum"));
    }

    /** A coupon chosen before the specification changes is dropped with the old total; a discounted total is exact. */
    @Test
    public void theCouponFollowsTheSpecification() {
        login("13800001107");
        addAddress("周九");
        Activity order = orderCourse(105);
        click(order.findViewById(R.id.ll_voucher));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "¥ 20.0");
        // ¥239.0 is the first specification's price after the ¥20 coupon.
        assertEquals("¥239.0", text(order, R.id.tv_sjzf));
        clickText(order.getWindow().getDecorView(), "全程班+题库");
        // Switching to 全程班+题库 drops the coupon; the full price shows as "¥ 269.9", with a space,
        // unlike the discounted "¥239.0".
        assertEquals("¥ 269.9", text(order, R.id.tv_sjzf));
        pickAddress(order, "周九");
        click(order.findViewById(R.id.btn_submit));
        Map<String, Object> o = rows("api/appUser/orderList").get(0);
        // The order is saved at the new price with no discount.
        assertEquals("269.90|0.00", o.get("paySum") + "|" + o.get("discountsSum"));
        click(order.findViewById(R.id.ll_voucher));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "¥ 20.0");
        // Applying the ¥20 coupon again gives exactly 269.9 − 20 = 249.9, with no floating-point
        // tail.
        assertEquals("¥249.9", text(order, R.id.tv_sjzf));
    }

    @Test
    public void buyPaperBankWithAlipayStaysUnpaid() {
        login("13800001102");
        addAddress("李四");
        // Opens the paper bank by id and title as its extras name them.
        ExaminationPaperActivity bank = launch(ExaminationPaperActivity.class, new Intent()
                .putExtra("EXAMINATION_ID", 2).putExtra("EXAMINATION_TITLE", "题库"));
        assertEquals("立即购买", text(bank, R.id.btn_buy));
        click(bank.findViewById(R.id.btn_buy));
        Activity order = follow(bank);
        assertTrue(screenText(order), screenText(order).contains("¥39.0"));
        pickAddress(order, "李四");
        click(order.findViewById(R.id.ll_alipay));
        click(order.findViewById(R.id.btn_submit));
        // With PayTask's switch off Alipay reports failure, so the order screen stays and the
        // stored order remains unpaid.
        settle();
        assertEquals("支付失败", lastToast());
        assertFalse(order.isFinishing());
        assertEquals("1", rows("api/examination/orderPaperList").get(0).get("status"));
    }

    @Test
    public void myOrdersShowTheServersOrdersAndPaidCourseIsBought() {
        login("13800001103");
        addAddress("王五");
        // Gson reads JSON numbers in an untyped map as Double, so the receiver id is turned into
        // an int string before reuse.
        String receiver = String.valueOf(((Number) rows("api/appUser/receiverList").get(0).get("receiverId")).intValue());
        // Creates a course order and a paper order straight through the API so the lists have
        // server rows to show.
        post("api/course/createOrder", "XNideUserToken", CurrencyUtils.getToken(), "specificationId", "1031",
                "receiverId", receiver, "payType", "1", "flagDiscounts", "0");
        post("api/examination/paperPurchase", "XNideUserToken", CurrencyUtils.getToken(), "examinationId", "3", "payType", "0");
        Activity orders = openMine(R.id.ll_my_order);
        View courses = fragment(orders, CourseOrderFragment.class).requireView();
        assertTrue(String.join("|", texts(courses)), String.join("|", texts(courses)).contains("高等数学冲刺班"));
        assertTrue(texts(courses).contains("未支付"));
        View papers = fragment(orders, TestPaperFragment.class).requireView();
        assertTrue(String.join("|", texts(papers)), texts(papers).contains("未支付") && texts(papers).contains("¥29"));

        // Marks the stored course order paid on the server, then refreshes the course list to pick
        // up the change.
        assertTrue(server.markOrderPaid((String) rows("api/appUser/orderList").get(0).get("orderId")));
        ((SmartRefreshLayout) courses.findViewById(R.id.refresh_order_list)).autoRefresh();
        waitForNetwork();
        assertTrue(texts(courses).contains("已支付"));
        clickText(courses, "高等数学冲刺班");
        Intent open = shadowOf(orders).getNextStartedActivity();
        // The order row opens the course detail by CLASS_ID; for a paid course its buy button
        // reads 已报名.
        assertEquals("已报名", text(detail(open.getIntExtra("CLASS_ID", 0)), R.id.btn_buy));
    }

    /** My orders: logged out, a pull on either list stops spinning; left before the lists arrive, nothing breaks. */
    @Test
    public void myOrdersPulledLoggedOutAndLeftEarly() {
        // Built without a login, so both lists fetch with no token.
        ActivityController<MyOrderActivity> orders = Robolectric.buildActivity(MyOrderActivity.class).setup();
        waitForNetwork();
        View courses = fragment(orders.get(), CourseOrderFragment.class).requireView().findViewById(R.id.refresh_order_list);
        for (View refresh : new View[]{courses, fragment(orders.get(), TestPaperFragment.class).requireView().findViewById(R.id.refresh)}) {
            ((SmartRefreshLayout) refresh).autoRefresh();
            waitForNetwork();
            // After each pull settles, the layout's second child is expected hidden.
            assertEquals(View.GONE, ((ViewGroup) refresh).getChildAt(1).getVisibility());
        }
        login("13800001106");
        ((SmartRefreshLayout) courses).autoRefresh();
        // The screen is destroyed while the logged-in refresh is still pending; the reply then
        // arrives for a destroyed screen.
        orders.pause().stop().destroy();
        waitForNetwork();
        assertTrue(orders.get().isDestroyed());
    }

    @Test
    public void vouchersFromMineAndFromACourse() {
        login("13800001104");
        Activity vouchers = openMine(R.id.ll_voucher);
        String all = screenText(vouchers);
        // The mine voucher list shows amount, name and expiry for every voucher.
        assertTrue(all, all.contains("¥ 20.0|新人立减券") && all.contains("¥ 50.0|英语精讲班专享券") && all.contains("截止日期: "));
        CourseDetailActivity detail = detail(103);
        click(detail.findViewById(R.id.ll_yhq));
        String forCourse = screenText(follow(detail));
        // From course 103 only the general voucher shows, and the one tied to the English class
        // does not.
        assertTrue(forCourse, forCourse.contains("新人立减券") && !forCourse.contains("英语精讲班专享券"));
    }

    @Test
    public void manageAddresses() {
        login("13800001105");
        Activity list = openMine(R.id.ll_address);
        assertTrue(screenText(list).contains("暂无数据"));
        click(list.findViewById(R.id.tv_save));
        Activity add = follow(list);
        type(add, R.id.et_phone_add_address, "13911112222");
        type(add, R.id.et_street_add_address, "人民路8号");
        click(add.findViewById(R.id.ll_add_address));
        // Confirming the region picker unchanged gives its first entry, 北京市北京市东城区.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("北京市北京市东城区", text(add, R.id.tv_address));
        click(add.findViewById(R.id.tv_save));
        // A save without the receiver name is refused with a toast, and the add screen stays open.
        assertEquals("请输入收货人姓名", lastToast());
        type(add, R.id.et_username_add_address, "赵六");
        click(add.findViewById(R.id.tv_save));
        assertEquals("保存成功", lastToast());
        assertTrue(add.isFinishing());
        assertTrue(screenText(list), screenText(list).contains("赵六|13911112222|北京市北京市东城区"));

        // Tapping the row opens the same form in edit mode, filled with the stored street.
        clickText(list.getWindow().getDecorView(), "赵六");
        Activity edit = follow(list);
        assertEquals("人民路8号", ((EditText) edit.findViewById(R.id.et_street_add_address)).getText().toString());
        type(edit, R.id.et_username_add_address, "赵七");
        click(edit.findViewById(R.id.tv_save));
        assertTrue(screenText(list), screenText(list).contains("赵七|13911112222"));

        clickText(list.getWindow().getDecorView(), "赵七");
        Activity remove = follow(list);
        click(remove.findViewById(R.id.btn_delete_address));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("删除成功", lastToast());
        assertTrue(screenText(list), screenText(list).contains("暂无数据") && !screenText(list).contains("赵七"));
    }

    /** Deleting one of several addresses from the swipe menu reloads the list, on both address screens. */
    @Test
    public void deleteAnAddressFromTheSwipeMenu() {
        login("13800001108");
        addAddress("甲");
        addAddress("乙");
        addAddress("丙");
        // Runs the same swipe delete on both the manage screen and the select screen.
        for (Class<? extends Activity> screen : List.of(MyAddressActivity.class, SelectAddressActivity.class)) {
            Activity list = launch(screen);
            clickText(list.getWindow().getDecorView(), "删除");
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
            assertEquals("删除成功", lastToast());
            // Each screen must list every row the server still holds after its delete.
            for (Map<String, Object> row : rows("api/appUser/receiverList")) {
                assertTrue(screenText(list), screenText(list).contains((String) row.get("receiverName")));
            }
        }
        // Three addresses minus one delete per screen leaves 1.
        assertEquals(1, rows("api/appUser/receiverList").size());
    }

    /** Rules the course order rests on: an address is required; Alipay's answer decides the screen. */
    @Test
    public void courseOrderRules() {
        login("13800001106");
        addAddress("孙八");
        CourseDetailActivity detail = detail(107);
        click(detail.findViewById(R.id.btn_buy));
        Activity order = follow(detail);
        // Submitting without an address gets a toast and creates no order.
        click(order.findViewById(R.id.btn_submit));
        assertEquals("请选择收货地址", lastToast());
        assertTrue(rows("api/appUser/orderList").isEmpty());
        pickAddress(order, "孙八");
        click(order.findViewById(R.id.ll_alipay));
        click(order.findViewById(R.id.btn_submit));
        settle();
        assertEquals("支付失败", lastToast());
        assertFalse(order.isFinishing());
        // The switch makes PayTask report success and is switched off in finally, so no later test
        // pays by accident.
        PayTask.setPaidForTest(true);
        try {
            click(order.findViewById(R.id.btn_submit));
            settle();
        } finally {
            PayTask.setPaidForTest(false);
        }
        assertEquals("支付成功", lastToast());
        assertTrue(order.isFinishing());
        // Both submits created an order, the failed one and the paid one, so the server holds 2.
        assertEquals(2, rows("api/appUser/orderList").size());
    }

    // ---- helpers ----

    private Activity openMine(int row) {
        // Sets the agreement flag as the app does once the terms are accepted, opens the mine tab,
        // taps the given row and returns the screen that row starts.
        CurrencyUtils.getSpUtils().put("SP_AGREEMENT_FLAG", "1");
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.rb_mine));
        click(main.findViewById(row));
        return follow(main);
    }

    private static Fragment fragment(Activity a, Class<? extends Fragment> type) {
        // Returns the first fragment of the type in the support fragment manager, or fails the
        // test with its simple name.
        for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens the course detail as the lists do and runs the image service it starts (on the test thread). */
    private static CourseDetailActivity detail(int classId) {
        CourseDetailActivity detail = launch(CourseDetailActivity.class, new Intent().putExtra("CLASS_ID", classId));
        Intent service = shadowOf(detail).getNextStartedService();
        // The started service is handled synchronously here, so the detail's data is in place
        // before the wait for its requests.
        Robolectric.buildIntentService(DataService.class, service).handleIntent();
        waitForNetwork();
        return detail;
    }


    /** Lets the payment thread answer, then runs what it posted. */
    private static void settle() {
        // The payment call answers on its own thread, so this fixed pause gives it time before the
        // posted result is run.
        sleep(300);
        waitForNetwork();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens the course detail as the lists do and taps 立即报名. */
    private Activity orderCourse(int classId) {
        CourseDetailActivity detail = detail(classId);
        click(detail.findViewById(R.id.btn_buy));
        return follow(detail);
    }

    /**
     * Picks the address named name on the select screen and checks that the order screen shows it.
     */
    private void pickAddress(Activity order, String name) {
        click(order.findViewById(R.id.ll_address));
        Activity select = follow(order);
        clickText(select.getWindow().getDecorView(), name);
        assertTrue(select.isFinishing());
        // The select screen's result is delivered to the order screen by hand, using the code and
        // data the select screen set before finishing.
        shadowOf(order).receiveResult(new Intent(order, SelectAddressActivity.class),
                shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertTrue(screenText(order), text(order, R.id.tv_select_name).startsWith(name));
    }

    private static void addAddress(String name) {
        post("api/appUser/receiverAdd", "XNideUserToken", CurrencyUtils.getToken(),
                "receiverName", name, "receiverMobile", "13900000000", "receiverProvince", "北京市",
                "receiverCity", "北京市", "receiverDistrict", "东城区", "receiverAddress", "长安街1号");
    }

    /** The rows the server holds for the logged-in user at the path. */
    private static List<Map<String, Object>> rows(String path) {
        // Posts with the current token; the rows sit either at the top level or under data,
        // depending on the path.
        String body = post(path, "XNideUserToken", CurrencyUtils.getToken());
        JsonObject o = JsonParser.parseString(body).getAsJsonObject();
        JsonArray rows = o.has("rows") ? o.getAsJsonArray("rows") : o.getAsJsonObject("data").getAsJsonArray("rows");
        // Gson turns each row into a map, with numbers as Double and strings as String.
        return new Gson().fromJson(rows, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

}
