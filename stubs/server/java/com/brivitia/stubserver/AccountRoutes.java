// Part of the working stand-in for the app's backend (test source root): accounts — SMS codes,
// registration, password and WeChat login, profile, areas, feedback — and WeChat's OAuth relative routes.
package com.brivitia.stubserver;

import static com.brivitia.stubserver.StubServer.data;
import static com.brivitia.stubserver.StubServer.fail;
import static com.brivitia.stubserver.StubServer.m;
import static com.brivitia.stubserver.StubServer.ok;
import static com.brivitia.stubserver.StubServer.rows;

import com.brivitia.stubserver.StubServer.Req;
import com.brivitia.stubserver.Store.User;

import java.util.ArrayList;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.route("POST api/appUser/getCode", r -> {
            String phone = phone(r), type = r.s("getType");
            if (!"0".equals(type) && !"1".equals(type)) throw fail("参数错误: getType");
            if ("1".equals(type) && st.userByPhone(phone) == null) throw fail("该手机号未注册");
            st.sendCode(phone, type);
            return ok("msg", "验证码已发送");
        });
        s.route("POST api/appUser/registerOne", r -> {
            String phone = phone(r), password = r.need("password", "请输入密码");
            int areaId = r.i("areaId", 0);
            if (Store.find(st.data.areas, a -> a.areaId == areaId) == null) throw fail("请选择所在地区");
            if (st.userByPhone(phone) != null) throw fail("该手机号已注册，请直接登录");
            st.useCode(phone, "0", r.s("code"));
            User u = st.newUser(phone);
            u.password = password;
            u.areaId = areaId;
            return ok("msg", "注册成功");
        });
        s.route("POST api/appUser/loginOne", r -> {
            User u = st.userByPhone(phone(r));
            if (u == null || u.password == null || !u.password.equals(r.s("passStr"))) throw fail("手机号或密码错误");
            u.machineCode = r.s("machineCode");
            return login(st, u);
        });
        s.route("POST api/appUser/forgetOne", r -> {
            String phone = phone(r), password = r.need("passStr", "请输入新密码");
            User u = st.userByPhone(phone);
            if (u == null) throw fail("该手机号未注册");
            st.useCode(phone, "1", r.s("code"));
            u.password = password;
            return ok("msg", "密码已重置");
        });
        s.route("GET api/appUser/weChatRegister", r -> {
            String phone = phone(r), unionId = r.need("unionId", "微信授权信息缺失");
            User bound = Store.find(new ArrayList<>(st.users.values()), x -> unionId.equals(x.unionId));
            User u = st.userByPhone(phone);
            if (bound != null && bound != u) throw fail("该微信已绑定其他手机号");
            if (u != null && u.unionId != null && !u.unionId.equals(unionId)) throw fail("该手机号已绑定其他微信");
            st.useCode(phone, "0", r.s("code"));
            if (u == null) {
                u = st.newUser(phone);
                if (r.s("nickname") != null) u.nickname = r.s("nickname");
                u.imgPath = r.s("photo");
                u.sex = r.i("sex", 0);
                int areaId = r.i("areaId", 0);
                if (Store.find(st.data.areas, a -> a.areaId == areaId) != null) u.areaId = areaId;
            }
            u.unionId = unionId;
            return login(st, u);
        });
        s.route("GET api/appUser/weChatLogin", r -> {
            String unionId = r.need("unionId", "微信授权信息缺失");
            User u = Store.find(new ArrayList<>(st.users.values()), x -> unionId.equals(x.unionId));
            return u == null ? ok("msg", "该微信未绑定手机号", "data", m()) : login(st, u);
        });
        s.route("POST api/appUser/byUser", r -> {
            User u = r.user();
            if (!u.phone.equals(r.s("phoneNum"))) throw new StubServer.Fail(401, "请先登录");
            Store.Area area = u.areaId == null ? null : Store.find(st.data.areas, a -> a.areaId == u.areaId);
            return data(m("studentId", u.studentId, "phoneNum", u.phone, "nickname", u.nickname, "imgPath", u.imgPath,
                    "sex", u.sex, "signature", u.signature, "telephone", st.data.config.telephone,
                    "areaId", u.areaId, "areaName", area == null ? null : area.areaName));
        });
        s.route("POST api/appUser/userEdit", r -> {
            User u = r.user();
            if (r.s("nickname") != null) u.nickname = r.s("nickname");
            if (r.s("sex") != null) u.sex = r.i("sex", 0);
            if (r.params.containsKey("signature")) u.signature = r.params.get("signature");
            byte[] img = r.files.get("imgFile");
            if (img != null) {
                String name = r.fileNames.get("imgFile"), ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png";
                u.imgPath = "profile/upload/avatar/" + u.studentId + "-" + st.next() + ext;
                st.uploads.put(u.imgPath, img);
            }
            return ok("msg", "修改成功");
        });
        s.route("GET api/appUser/deleteUser", r -> {
            User u = st.userByPhone(r.s("phoneNum"));
            if (u == null) throw fail("账号不存在");
            st.deleteUser(u);
            return ok("msg", "账号已注销");
        });
        s.route("GET api/appUser/areaList", r -> rows(st.data.areas));
        s.route("POST api/appUser/userAreaAdd", r -> {
            User u = r.user();
            int areaId = r.i("areaId", 0);
            if (Store.find(st.data.areas, a -> a.areaId == areaId) == null) throw fail("地区不存在");
            u.areaId = areaId;
            return ok();
        });
        s.route("POST api/appUser/feedbackAdd", r -> {
            User u = r.user();
            u.feedback.add(Store.time(System.currentTimeMillis()) + " " + r.need("feedbackContext", "请输入反馈内容"));
            return ok("msg", "提交成功");
        });

        // WeChat Open Platform's OAuth, for the relative paths of HttpService (an auth code stands for a WeChat user).
        s.route("GET sns/oauth2/access_token", r -> {
            // Any non-null code is accepted, and appid, secret and grant_type are not read,
            // whereas WeChat checks the app's credentials and accepts each code only once. Here,
            // reusing a code gives the same openid and unionid every time.
            String code = r.s("code");
            if (code == null) return m("errcode", 40029, "errmsg", "invalid code");
            return wxToken(st, code);
        });
        s.route("GET sns/oauth2/refresh_token", r -> {
            // Refresh and access tokens share one map, so an access token is also accepted as a
            // refresh token, which WeChat refuses. Every call issues a new pair, and the old
            // tokens stay valid.
            String code = r.s("refresh_token") == null ? null : st.wxTokens.get(r.s("refresh_token"));
            if (code == null) return m("errcode", 40030, "errmsg", "invalid refresh_token");
            return wxToken(st, code);
        });
        // Tokens never expire here, despite the reported expires_in of 7200 seconds. The reply
        // also lacks the province, city, country and privilege fields that WeChat's userinfo
        // returns.
        s.route("GET sns/userinfo", r -> {
            String code = r.s("access_token") == null ? null : st.wxTokens.get(r.s("access_token"));
            if (code == null || !("openid-" + code).equals(r.s("openid"))) return m("errcode", 40001, "errmsg", "invalid credential");
            return m("openid", "openid-" + code, "unionid", "union-" + code, "nickname", "微信用户" + code,
                    "sex", 1, "headimgurl", r.abs("wx/headimg/" + code + ".png"));
        });
    }

    private static String phone(Req r) {
        String phone = r.s("phoneNum");
        if (phone == null || !phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        return phone;
    }

    private static Object login(Store st, User u) {
        return ok("msg", "登录成功", "data", m("XNideUserToken", st.login(u),
                "userInfo", m("studentId", u.studentId, "phoneNum", u.phone, "nickname", u.nickname, "imgPath", u.imgPath)));
    }

    private static Object wxToken(Store st, String code) {
        String access = java.util.UUID.randomUUID().toString(), refresh = java.util.UUID.randomUUID().toString();
        st.wxTokens.put(access, code);
        st.wxTokens.put(refresh, code);
        return m("access_token", access, "expires_in", 7200, "refresh_token", refresh, "openid", "openid-" + code,
                "scope", "snsapi_userinfo", "unionid", "union-" + code);
    }
}
