/*
 * Runs the account screens end to end under Robolectric against a test server. Each test launches
 * an activity or hosts MineFragment, types into and clicks its views, follows the activity it
 * starts, and checks toasts, whether the screen finished, and what was stored. The SP_ONLINE_CLASS
 * preferences read through sp() are the state the screens share: SP_TOKEN, SP_PHONE_NUMBER and the
 * ADDRESS_ keys show what a login, bind or area pick kept. Several tests also post straight to the
 * server's API, so a server-side change is confirmed apart from the screen. pickArea completes a
 * for-result round trip by hand through receiveResult.
 */
package com.brivitia.onlineclasses.legacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.address.MyAddressActivity;
import com.brivitia.onlineclasses.activity.agreement.UserAgreementActivity;
import com.brivitia.onlineclasses.activity.feedback.FeedBackActivity;
import com.brivitia.onlineclasses.activity.help.HelpActivity;
import com.brivitia.onlineclasses.activity.home.SelectAreaActivity;
import com.brivitia.onlineclasses.activity.order.OrderListActivity;
import com.brivitia.onlineclasses.activity.register.BindPhoneActivity;
import com.brivitia.onlineclasses.activity.register.ForgetPwdActivity;
import com.brivitia.onlineclasses.activity.register.LoginActivity;
import com.brivitia.onlineclasses.activity.register.RegisterActivity;
import com.brivitia.onlineclasses.activity.setting.SettingActivity;
import com.brivitia.onlineclasses.activity.userinfo.UserInfoActivity;
import com.brivitia.onlineclasses.bean.wx.WxUserInfoRes;
import com.brivitia.onlineclasses.fragment.mine.MineFragment;
import com.brivitia.onlineclasses.wxapi.WXEntryActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login, register, password, phone-binding and area screens of the other version, and its Mine tab. */
public class LegacyAccountTest extends LegacySupport {

    /**
     * Opens the preferences file the tests read SP_TOKEN, SP_PHONE_NUMBER and the ADDRESS_ keys
     * from, so assertions see what the screens stored.
     */
    private static SPUtils sp() {
        return SPUtils.getInstance("SP_ONLINE_CLASS");
    }

    /** Picks the named row in SelectAreaActivity and hands its result back to the caller. */
    private static void pickArea(Activity caller, String name) {
        // The started intent is captured before following the picker, because receiveResult needs
        // the very intent that was started for result in order to match the request.
        Intent started = shadowOf(caller).peekNextStartedActivityForResult().intent;
        SelectAreaActivity select = (SelectAreaActivity) follow(caller);
        click(row(select.findViewById(R.id.recyclerView), name));
        // Only once the row click has finished the picker are its result code and result intent
        // final.
        assertTrue(select.isFinishing());
        // Hands the picker's result to the caller's onActivityResult, which is the only way the
        // caller learns the chosen area here.
        shadowOf(caller).receiveResult(started, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void mineLogsInThroughLoginActivityAndShowsTheProfile() {
        // The account is created beforehand, so only the login path through the UI is under test.
        register("13800000001", "secret1");
        AppCompatActivity host = host(new MineFragment());
        // Signed out, the header shows the not-logged-in text; the avatar is then the way into
        // LoginActivity.
        assertTrue(screenText(host).contains("未登录"));
        click(host.findViewById(R.id.civ_avatar));
        LoginActivity login = (LoginActivity) follow(host);
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_pwd, "secret1");
        // The agreement box must be ticked, or the login is refused before any request, as
        // accountFormsRefuseMissingInput shows.
        click(login.findViewById(R.id.checkbox_login));
        click(login.findViewById(R.id.btn_login));
        // Runs whatever the main looper has queued within the next 600 ms after the click, and
        // only then waits for the network.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitForNetwork();
        assertTrue(login.isFinishing());
        // A non-empty token shows the login response was stored, not merely that the screen
        // closed.
        assertTrue(sp().getString("SP_TOKEN").length() > 0);
        String mine = screenText(host);
        // The whole screen text is the failure message, so a miss shows what the fragment rendered
        // after it refreshed from the new session.
        assertTrue(mine, mine.contains("学员0001") && mine.contains("400-800-1234"));
    }

    @Test
    public void mineRowsOpenTheirScreensOrAskToLogIn() {
        AppCompatActivity host = host(new MineFragment());
        // Signed out, the order row starts LoginActivity rather than the order list.
        click(host.findViewById(R.id.rl_my_order_list));
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes each started intent as it is read, so every later check
        // sees only the intent from its own click.
        login("13800000002");
        click(host.findViewById(R.id.rl_my_order_list));
        assertEquals(OrderListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        click(host.findViewById(R.id.rl_custom_service));
        // The customer service row only shows a toast and starts nothing.
        assertEquals("在线客服暂不可用", lastToast());
        click(host.findViewById(R.id.rl_contact_tel));
        // The contact row opens a popup rather than an activity; its content must carry the
        // service number the server returns.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing() && texts(pop.getContentView()).contains("400-800-1234"));
        // Each pair is a view id and the activity class its click must start; the Object[][] table
        // needs the casts in the loop below.
        Object[][] rows = {{R.id.ll_mine_userinfo, UserInfoActivity.class}, {R.id.rl_address, MyAddressActivity.class},
                {R.id.rl_feedback, FeedBackActivity.class}, {R.id.rl_setting, SettingActivity.class},
                {R.id.rl_help, HelpActivity.class}, {R.id.rl_agreement, UserAgreementActivity.class}};
        for (Object[] row : rows) {
            click(host.findViewById((Integer) row[0]));
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void registerWithCodeAndAreaThenLogIn() {
        LoginActivity login = launch(LoginActivity.class);
        // On the login screen the tv_save view links to RegisterActivity.
        click(login.findViewById(R.id.tv_save));
        RegisterActivity reg = (RegisterActivity) follow(login);
        type(reg, R.id.et_phone, "13800000003");
        click(reg.findViewById(R.id.tv_code));
        assertEquals("验证码已发送", lastToast());
        // The code is read back from the test server's record of the SMS it sent to this number,
        // so the form submits the code the server expects.
        type(reg, R.id.et_code, server.lastSmsCode("13800000003"));
        type(reg, R.id.et_pwd, "pw123");
        click(reg.findViewById(R.id.checkbox_register));
        click(reg.findViewById(R.id.tv_area));
        // Registration is refused without an area; the pick comes back through onActivityResult
        // and must then show on the form.
        pickArea(reg, "上海");
        assertTrue(screenText(reg).contains("上海"));
        click(reg.findViewById(R.id.btn_register));
        assertEquals("注册成功", lastToast());
        assertTrue(reg.isFinishing());
        // Logging in straight through the API with the new password proves the account exists on
        // the server; a code of 200 in the body counts as success.
        assertTrue(post("api/appUser/loginOne", "phoneNum", "13800000003", "passStr", "pw123").contains("\"code\":200"));
    }

    @Test
    public void forgetPasswordSetsANewOne() {
        register("13800000004", "old1");
        LoginActivity login = launch(LoginActivity.class);
        click(login.findViewById(R.id.tv_forget_pwd));
        ForgetPwdActivity forget = (ForgetPwdActivity) follow(login);
        type(forget, R.id.et_phone, "13800000004");
        click(forget.findViewById(R.id.tv_code));
        type(forget, R.id.et_code, server.lastSmsCode("13800000004"));
        type(forget, R.id.et_pwd, "new1");
        click(forget.findViewById(R.id.btn_register));
        assertEquals("设置成功", lastToast());
        // Only the new password is tried; success proves the reset reached the server.
        assertTrue(post("api/appUser/loginOne", "phoneNum", "13800000004", "passStr", "new1").contains("\"code\":200"));
    }

    @Test
    public void weChatUserWithoutPhoneBindsOneAndIsLoggedIn() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        // WeChat's answer as WXEntryActivity hands it on: this WeChat user has no phone yet (status 1).
        Field listener = WXEntryActivity.class.getDeclaredField("bindPhoneListener");
        // The field is static, hence get(null); it is read only after LoginActivity has launched,
        // so the call reaches that screen.
        listener.setAccessible(true);
        ((WXEntryActivity.BindPhoneListener) listener.get(null)).bindStatus(1, new Gson().fromJson(
                "{nickname:'微信昵称',unionid:'union-x',headimgurl:'http://img/a.png',sex:2}", WxUserInfoRes.class), null);
        // With status 1 the login screen closes and starts BindPhoneActivity instead of logging
        // in.
        assertTrue(login.isFinishing());
        BindPhoneActivity bind = (BindPhoneActivity) follow(login);
        type(bind, R.id.et_phone, "13800000005");
        click(bind.findViewById(R.id.tv_code));
        type(bind, R.id.et_code, server.lastSmsCode("13800000005"));
        click(bind.findViewById(R.id.tv_area));
        pickArea(bind, "广东");
        click(bind.findViewById(R.id.btn_register));
        // Runs any step queued for up to 600 ms after the submit before checking that the bind
        // screen closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(bind.isFinishing());
        assertEquals("13800000005", sp().getString("SP_PHONE_NUMBER"));
        // Fetching the user with the stored token checks that the server saved the WeChat nickname
        // and the chosen area on the account bound to this phone.
        String user = post("api/appUser/byUser", "phoneNum", "13800000005", "XNideUserToken", sp().getString("SP_TOKEN"));
        assertTrue(user, user.contains("微信昵称") && user.contains("广东"));
    }

    @Test
    public void selectAreaStoresTheChosenArea() {
        login("13800000006");
        SelectAreaActivity select = launch(SelectAreaActivity.class);
        // No caller waits for a result here, so the pick must store its choice itself.
        click(row(select.findViewById(R.id.recyclerView), "北京"));
        assertTrue(select.isFinishing());
        assertEquals("北京", sp().getString("ADDRESS_NAME"));
        // The area id is stored as a string, so it is compared with "1", not 1.
        assertEquals("1", sp().getString("ADDRESS_ID"));
    }

    @Test
    public void accountFormsRefuseMissingInput() {
        LoginActivity login = launch(LoginActivity.class);
        // Nothing is ticked or filled, and the agreement check fires first.
        click(login.findViewById(R.id.btn_login));
        assertEquals("请阅读并同意用户协议与隐私政策", lastToast());
        click(login.findViewById(R.id.checkbox_login));
        type(login, R.id.et_phone, "13800000007");
        // A wrong password reaches the server, and the server's error is shown as the toast.
        type(login, R.id.et_pwd, "bad");
        click(login.findViewById(R.id.btn_login));
        assertEquals("手机号或密码错误", lastToast());
        RegisterActivity reg = launch(RegisterActivity.class);
        click(reg.findViewById(R.id.checkbox_register));
        type(reg, R.id.et_phone, "13800000007");
        // Phone, code and password are all filled, so the area is the only input left missing, and
        // its check fires before the code is looked at.
        type(reg, R.id.et_code, "1");
        type(reg, R.id.et_pwd, "p");
        click(reg.findViewById(R.id.btn_register));
        assertEquals("请选择区域", lastToast());
        ForgetPwdActivity forget = launch(ForgetPwdActivity.class);
        type(forget, R.id.et_phone, "13800000007");
        // Asking for a code for an unregistered number is refused with a toast.
        click(forget.findViewById(R.id.tv_code));
        assertEquals("该手机号未注册", lastToast());
    }
}
