// Part of the working stand-in for the app's backend (test source root): coupons, class and paper orders
// (created unpaid; StubServer.markOrderPaid stands in for the payment provider's notify) and addresses.
package com.brivitia.stubserver;

import static com.brivitia.stubserver.StubServer.data;
import static com.brivitia.stubserver.StubServer.dataRows;
import static com.brivitia.stubserver.StubServer.fail;
import static com.brivitia.stubserver.StubServer.m;
import static com.brivitia.stubserver.StubServer.ok;
import static com.brivitia.stubserver.StubServer.rows;

import com.brivitia.stubserver.StubServer.Req;
import com.brivitia.stubserver.Store.Addr;
import com.brivitia.stubserver.Store.Clazz;
import com.brivitia.stubserver.Store.Order;
import com.brivitia.stubserver.Store.User;
import com.brivitia.stubserver.Store.UserCoupon;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Creates class and paper orders, lists them, offers coupons and keeps delivery addresses for the
 * logged-in user. Both purchase routes call order, which checks payType and builds an id from the
 * time and a store counter, and then pay. Pay subtracts any coupon, sets status 2 at once when
 * nothing is left to pay, and stores the order before it builds the payment string. A coupon is
 * bound by setting its orderId, and from then on usable rejects it.
 */
final class OrderRoutes {

    private OrderRoutes() {
    }

    /** Merchant-side signing key of this server run (stands in for the provider's key). */
    private static final String KEY = java.util.UUID.randomUUID().toString();

    static void register(StubServer s) {
        Store st = s.store;
        s.route("POST api/course/discountsList", r -> {
            User u = r.user();
            Clazz c = r.s("classId") == null ? null : CourseRoutes.clazz(st, r);
            List<Map<String, Object>> out = new ArrayList<>();
            for (UserCoupon uc : u.coupons)
                if (usable(uc, c))
                    out.add(m("id", uc.id, "discountsName", uc.coupon.discountsName, "expirationTime", Store.time(uc.expires),
                            "discountsMoney", uc.coupon.discountsMoney));
            return rows(out);
        });
        s.route("POST api/course/additionalcourseByClassId", r -> {
            r.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (int id : CourseRoutes.clazz(st, r).bonus) out.add(CatalogueRoutes.classRow(st, st.clazz(id)));
            return data(out);
        });
        s.route("POST api/course/createOrder", r -> {
            User u = r.user();
            int specId = r.i("specificationId", 0);
            Clazz c = Store.find(st.data.classes, x -> Store.find(x.specificationList, sp -> sp.specificationId == specId) != null);
            if (c == null || r.i("classId", c.classId) != c.classId) throw fail("请选择课程规格");
            if (st.owns(u, c)) throw fail("您已购买该课程");
            address(u, r, true);
            Order o = order(st, u, r);
            o.classId = c.classId;
            o.orderSum = Store.find(c.specificationList, sp -> sp.specificationId == specId).price;
            if ("1".equals(r.s("flagDiscounts"))) {
                UserCoupon uc = Store.find(u.coupons, x -> x.id == r.i("discountsId", 0));
                if (uc == null || !usable(uc, c)) throw fail("优惠券不可用");
                uc.orderId = o.orderId;
                o.discountsSum = Math.min(o.orderSum, uc.coupon.discountsMoney);
            }
            return pay(st, o, r);
        });
        s.route("POST api/examination/paperPurchase", r -> {
            User u = r.user();
            Store.Bank b = QuestionRoutes.bank(st, r);
            if (b.money <= 0) throw fail("该题库免费，无需购买");
            if (st.paperBought(u, b)) throw fail("您已购买该题库");
            address(u, r, false);
            Order o = order(st, u, r);
            o.examinationId = b.examinationId;
            o.orderSum = b.money;
            return pay(st, o, r);
        });
        s.route("POST api/appUser/orderList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Order o : orders(st, r.user()))
                if (o.classId > 0) {
                    Clazz c = st.clazz(o.classId);
                    out.add(m("orderId", o.orderId, "classId", c.classId, "courseName", c.courseName, "imgPath", c.imgPath,
                            "videoCount", c.videoList.size(), "orderSum", money(o.orderSum), "paySum", money(o.paySum),
                            "discountsSum", money(o.discountsSum), "status", o.status, "createTime", Store.time(o.time),
                            "logisticsCompany", o.logisticsCompany, "logisticsNumber", o.logisticsNumber));
                }
            return dataRows(out, r);
        });
        s.route("POST api/examination/orderPaperList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Order o : orders(st, r.user()))
                if (o.examinationId > 0) {
                    Map<String, Object> row = QuestionRoutes.bankRow(st, st.bank(o.examinationId));
                    row.putAll(m("orderId", o.orderId, "orderSum", (int) Math.round(o.orderSum), "status", o.status));
                    out.add(row);
                }
            return rows(out);
        });
        s.route("POST api/appUser/receiverList", r -> dataRows(r.user().addresses, r));
        s.route("POST api/appUser/receiverAdd", r -> {
            User u = r.user();
            Addr a = new Addr();
            a.receiverId = st.next();
            fill(a, r);
            u.addresses.add(a);
            return ok("msg", "添加成功");
        });
        s.route("POST api/appUser/receiverEdit", r -> {
            fill(address(r.user(), r, true), r);
            return ok("msg", "修改成功");
        });
        s.route("POST api/appUser/receiverRemove", r -> {
            User u = r.user();
            u.addresses.remove(address(u, r, true));
            return ok("msg", "删除成功");
        });
    }

    private static boolean usable(UserCoupon uc, Clazz c) {
        return uc.orderId == null && uc.expires > System.currentTimeMillis()
                && (c == null || uc.coupon.classId == 0 || uc.coupon.classId == c.classId);
    }

    /** The user's own address named by receiverId (required, or optional when absent). */
    private static Addr address(User u, Req r, boolean required) {
        int id = r.i("receiverId", 0);
        Addr a = Store.find(u.addresses, x -> x.receiverId == id);
        if (a == null && (required || id != 0)) throw fail("请选择收货地址");
        return a;
    }

    private static void fill(Addr a, Req r) {
        a.receiverName = r.need("receiverName", "请填写收货人");
        a.phoneNum = r.need("receiverMobile", "请填写手机号");
        a.receiverProvince = r.s("receiverProvince");
        a.receiverCity = r.s("receiverCity");
        a.receiverDistrict = r.s("receiverDistrict");
        a.receiverAddress = r.need("receiverAddress", "请填写详细地址");
    }

    private static Order order(Store st, User u, Req r) {
        String payType = r.s("payType");
        if (!"0".equals(payType) && !"1".equals(payType)) throw fail("请选择支付方式");
        Order o = new Order();
        o.time = System.currentTimeMillis();
        o.orderId = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(o.time)) + st.next();
        o.userId = u.studentId;
        o.payType = payType;
        return o;
    }

    /** Stores the order (a zero sum completes at once) and answers with the provider's order string. */
    private static Object pay(Store st, Order o, Req r) throws Exception {
        o.paySum = o.orderSum - o.discountsSum;
        if (o.paySum <= 0) o.status = "2";
        st.orders.put(o.orderId, o);
        Map<String, String> cfg = st.data.config.pay;
        if ("1".equals(o.payType)) {
            Map<String, Object> p = m("appid", cfg.get("wxAppId"), "partnerid", cfg.get("wxPartnerId"), "prepayid", o.orderId,
                    "noncestr", java.util.UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(o.time / 1000));
            p.put("sign", sign("appid=" + p.get("appid") + "&noncestr=" + p.get("noncestr") + "&package=Sign=WXPay&partnerid="
                    + p.get("partnerid") + "&prepayid=" + o.orderId + "&timestamp=" + p.get("timestamp")));
            return ok("orderString", p);
        }
        String subject = o.classId > 0 ? st.clazz(o.classId).courseName : st.bank(o.examinationId).examinationName;
        String content = "app_id=" + cfg.get("alipayAppId") + "&biz_content=" + enc(StubServer.GSON.toJson(m("out_trade_no", o.orderId,
                "total_amount", money(o.paySum), "subject", subject, "product_code", "QUICK_MSECURITY_PAY")))
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + enc(Store.time(o.time)) + "&version=1.0";
        return ok("orderString", content + "&sign=" + enc(sign(content)));
    }

    /**
     * The signature is an uppercase hex SHA-256 digest of the content plus a random key made for
     * each run, so no outside party can check it. Alipay's RSA2 sign_type stands for an RSA
     * signature made with the merchant's private key, and the prepayid in the WeChat branch is
     * this server's own order id, not one issued by WeChat.
     */
    private static String sign(String content) throws Exception {
        byte[] h = MessageDigest.getInstance("SHA-256").digest((content + "&key=" + KEY).getBytes(StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder();
        for (byte x : h) b.append(String.format("%02X", x));
        return b.toString();
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static List<Order> orders(Store st, User u) {
        List<Order> out = Store.filter(new ArrayList<>(st.orders.values()), o -> o.userId == u.studentId);
        java.util.Collections.reverse(out);
        return out;
    }
}
