/*
 * Drives the app's account flows under Robolectric against the shared test server. Each test seeds
 * accounts through server calls or helpers, opens MainActivity on the mine tab, and taps the views
 * a user would. It then checks the mine header, toasts, login state in CurrencyUtils, or the
 * records the server now holds. openMine builds MainActivity, switches to the mine tab and keeps
 * its controller in mine. sheet idles the main looper before it looks a dialog fragment up by tag,
 * and later moves the looper clock forward so the app's delayed posts run.
 */
package com.brivitia.onlineclasses.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitia.onlineclasses.AppTestSupport;
import com.brivitia.onlineclasses.MainActivity;
import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.userinfo.UserInfoActivity;
import com.brivitia.onlineclasses.application.MyApplication;
import com.brivitia.onlineclasses.dialog.BindBottomSheetDialog;
import com.brivitia.onlineclasses.fragment.mine.NewMineFragment;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs from the mine tab: log in, register, reset password, WeChat, profile, delete, log out. */
public class AccountTest extends AppTestSupport {
    /**
     * Controller from the latest openMine call; weChatCancelledClosesTheSpinner drives its
     * lifecycle to act out leaving for WeChat and coming back.
     */
    private ActivityController<MainActivity> mine;

    /**
     * Logs in through the login sheet and checks that the mine tab switches from its logged-out
     * state to the user's profile.
     */
    @Test
    public void logInFromMineTab() {
        register("13800000001", "pw1234");
        MainActivity main = openMine().get();
        // Before login the header holds placeholder texts, read as nickname|remark by the header
        // helper.
        assertEquals("未登录|个性签名", header(main));
        assertEquals(View.GONE, main.findViewById(R.id.ll_fspm).getVisibility());
        logIn(main, "13800000001", "pw1234");
        // The expected default nickname ends with the phone's last four digits, so 13800000001
        // gives 学员0001; the remark falls back to 暂无个性签名.
        assertEquals("学员0001|暂无个性签名", header(main));
        assertEquals("400-800-1234", ((TextView) main.findViewById(R.id.tv_tel)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_fspm).getVisibility());
        assertTrue(CurrencyUtils.isLogin());
        // logIn has already advanced the clock by 600 ms, past the 500 ms after which the sheet
        // closes, so the tag no longer resolves.
        assertNull(sheet(main, "LoginBottomSheetDialog"));
    }

    /** The eye on the login sheet shows the password as text and hides it again; closed while the login is on the way, its reply is dropped. */
    @Test
    public void loginSheetShowsThePasswordAndMayCloseBeforeItsReply() {
        register("13800000010", "pw1234");
        MainActivity main = openMine().get();
        click(main.findViewById(R.id.ll_userinfo));
        View login = sheet(main, "LoginBottomSheetDialog").requireView();
        EditText pwd = login.findViewById(R.id.et_pwd);
        click(login.findViewById(R.id.iv_hide_pwd));
        // The first tap on the eye switches the field to a visible-password input type, and the
        // second tap switches it back.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        click(login.findViewById(R.id.iv_hide_pwd));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        type(login, R.id.et_phone, "13800000010");
        type(login, R.id.et_pwd, "pw1234");
        // Ticks the agreement box; the bind test shows that a sheet refuses to submit without it.
        click(login.findViewById(R.id.iv_select));
        // performClick is used instead of click, so closeBeforeReply can dismiss the sheet while
        // the login request is still pending.
        login.findViewById(R.id.rl_login).performClick();
        closeBeforeReply(main, "LoginBottomSheetDialog");
        // The server accepted the right password, so the account stays logged out only because the
        // closed sheet ignored the reply.
        assertFalse(CurrencyUtils.isLogin());
    }

    /**
     * Registers a new phone through login sheet → register sheet → region sheet, then logs in with
     * the new account.
     */
    @Test
    public void registerWithSmsCodeAndRegion() {
        MainActivity main = openMine().get();
        click(main.findViewById(R.id.ll_userinfo));
        click(sheet(main, "LoginBottomSheetDialog").requireView().findViewById(R.id.tv_register));
        View reg = sheet(main, "registerDialog").requireView();
        type(reg, R.id.et_phone, "13800000002");
        click(reg.findViewById(R.id.btn_get_code));
        assertEquals("验证码已发送", lastToast());
        // The SMS code is never shown in the app, so it is read from the test server, which
        // records the last code it issued for each phone.
        type(reg, R.id.et_code, server.lastSmsCode("13800000002"));
        type(reg, R.id.et_pwd, "pw1234");
        click(reg.findViewById(R.id.rl_region));
        pick(sheet(main, "regionBottomSheetDialog"), "上海");
        assertEquals("上海", ((TextView) reg.findViewById(R.id.tv_area_name)).getText().toString());
        click(reg.findViewById(R.id.iv_select));
        click(reg.findViewById(R.id.rl_register));
        assertEquals("注册成功", lastToast());
        // After a successful register the register sheet removes itself, and logIn then has to
        // reopen the login sheet.
        assertNull(sheet(main, "registerDialog"));
        logIn(main, "13800000002", "pw1234");
        assertEquals("学员0002|暂无个性签名", header(main));
    }

    /** The register sheet, or the region sheet on it, closed while its request is on the way: the reply is dropped. */
    @Test
    public void registerSheetMayCloseBeforeItsReplies() {
        MainActivity main = openMine().get();
        click(main.findViewById(R.id.ll_userinfo));
        View login = sheet(main, "LoginBottomSheetDialog").requireView();
        click(login.findViewById(R.id.tv_register));
        View reg = sheet(main, "registerDialog").requireView();
        type(reg, R.id.et_phone, "13800000011");
        reg.findViewById(R.id.btn_get_code).performClick();
        // Dismissed before the code reply arrives; the code is still issued on the server, and
        // later steps use it.
        closeBeforeReply(main, "registerDialog");
        // The login sheet stays added underneath, so its held view can reopen a fresh register
        // sheet.
        click(login.findViewById(R.id.tv_register));
        reg = sheet(main, "registerDialog").requireView();
        reg.findViewById(R.id.rl_region).performClick();
        // The region sheet is closed before its region list arrives.
        closeBeforeReply(main, "regionBottomSheetDialog");
        type(reg, R.id.et_phone, "13800000011");
        // The code comes from the request whose reply was dropped, which shows the server sent it
        // although the sheet never learned it.
        type(reg, R.id.et_code, server.lastSmsCode("13800000011"));
        type(reg, R.id.et_pwd, "pw1234");
        click(reg.findViewById(R.id.rl_region));
        pick(sheet(main, "regionBottomSheetDialog"), "上海");
        click(reg.findViewById(R.id.iv_select));
        reg.findViewById(R.id.rl_register).performClick();
        // The register reply is dropped, yet the following login succeeds, so the account was
        // created on the server all the same.
        closeBeforeReply(main, "registerDialog");
        logIn(main, "13800000011", "pw1234");
        assertEquals("学员0011|暂无个性签名", header(main));
    }

    @Test
    public void resetForgottenPassword() {
        register("13800000003", "old123");
        MainActivity main = openMine().get();
        click(main.findViewById(R.id.ll_userinfo));
        click(sheet(main, "LoginBottomSheetDialog").requireView().findViewById(R.id.tv_forget_pwd));
        View forget = sheet(main, "forgetPwdDialog").requireView();
        type(forget, R.id.et_phone, "13800000003");
        click(forget.findViewById(R.id.btn_get_code));
        type(forget, R.id.et_code, server.lastSmsCode("13800000003"));
        type(forget, R.id.et_pwd, "new456");
        type(forget, R.id.et_confirm_pwd, "new456");
        click(forget.findViewById(R.id.iv_select));
        click(forget.findViewById(R.id.rl_confirm));
        // The old password old123 no longer matters; only new456 is used from here on.
        assertEquals("设置成功", lastToast());
        logIn(main, "13800000003", "new456");
        assertEquals("学员0003|暂无个性签名", header(main));
    }

    /** The reset sheet closed while its code or reset request is on the way: the reply is dropped. */
    @Test
    public void resetSheetMayCloseBeforeItsReplies() {
        register("13800000012", "old123");
        MainActivity main = openMine().get();
        click(main.findViewById(R.id.ll_userinfo));
        View login = sheet(main, "LoginBottomSheetDialog").requireView();
        click(login.findViewById(R.id.tv_forget_pwd));
        View forget = sheet(main, "forgetPwdDialog").requireView();
        type(forget, R.id.et_phone, "13800000012");
        // The code request fires with performClick so the sheet can be closed before its reply.
        forget.findViewById(R.id.btn_get_code).performClick();
        closeBeforeReply(main, "forgetPwdDialog");
        click(login.findViewById(R.id.tv_forget_pwd));
        forget = sheet(main, "forgetPwdDialog").requireView();
        type(forget, R.id.et_phone, "13800000012");
        // No second code is requested: the code issued for the dropped request still works.
        type(forget, R.id.et_code, server.lastSmsCode("13800000012"));
        type(forget, R.id.et_pwd, "new456");
        type(forget, R.id.et_confirm_pwd, "new456");
        click(forget.findViewById(R.id.iv_select));
        forget.findViewById(R.id.rl_confirm).performClick();
        // The reset reply is dropped as well, but logging in with new456 proves the reset took
        // effect on the server.
        closeBeforeReply(main, "forgetPwdDialog");
        logIn(main, "13800000012", "new456");
        assertEquals("学员0012|暂无个性签名", header(main));
    }

    /** A WeChat user already bound to a phone: WeChat's answer through WXEntryActivity logs them in directly. */
    @Test
    public void weChatLogIn() {
        // Seeds a WeChat-bound account straight through the server API: issue an SMS code, then
        // register the union id union-abc against the phone with that code.
        post("api/appUser/getCode", "phoneNum", "13800000004", "getType", "0");
        get("startWk/api/appUser/weChatRegister?phoneNum=13800000004&unionId=union-abc&bindType=1&areaId=1&code="
                + server.lastSmsCode("13800000004"));
        MainActivity main = openLoginSheetWithWeChat();
        WXEntryActivity entry = launch(WXEntryActivity.class, fromWeChat("abc"));
        // 600 ms lets the sheet's delayed close run after the login reply.
        later(600);
        assertTrue(entry.isFinishing());
        assertEquals("学员0004|暂无个性签名", header(main));
        assertNull(sheet(main, "LoginBottomSheetDialog"));
    }

    /** Sign-in cancelled in WeChat: WeChat hands back no result, and the spinner is gone once the sheet shows again. */
    @Test
    public void weChatCancelledClosesTheSpinner() {
        MainActivity main = openLoginSheetWithWeChat();
        // The WeChat tap shows a spinner, which is the latest dialog at this point.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        // Pausing and stopping MainActivity stands in for WeChat coming to the front.
        mine.pause().stop();
        // A null code builds a cancel response; the entry activity still finishes at once.
        assertTrue(launch(WXEntryActivity.class, fromWeChat(null)).isFinishing());
        // Only once MainActivity resumes must the spinner be gone, with the login sheet still
        // there to retry.
        mine.restart().resume();
        assertFalse(spinner.isShowing());
        assertTrue(sheet(main, "LoginBottomSheetDialog").isAdded());
    }

    /** A new WeChat user gets the bind sheet, binds a phone with SMS code and region, and is logged in. */
    @Test
    public void bindPhoneToWeChat() {
        MainActivity main = openLoginSheetWithWeChat();
        launch(WXEntryActivity.class, fromWeChat("xyz"));
        // The bind sheet takes over the login sheet's tag, so the lookup by that tag returns the
        // bind sheet.
        BindBottomSheetDialog bind = (BindBottomSheetDialog) sheet(main, "LoginBottomSheetDialog");
        View v = bind.requireView();
        type(v, R.id.et_phone, "13800000005");
        click(v.findViewById(R.id.btn_get_code));
        type(v, R.id.et_code, server.lastSmsCode("13800000005"));
        click(v.findViewById(R.id.rl_region));
        pick(sheet(main, "regionBottomSheetDialog"), "北京");
        click(v.findViewById(R.id.iv_select));
        click(v.findViewById(R.id.rl_register));
        later(600);
        // The header shows the nickname the server gave the newly bound WeChat user.
        assertEquals("微信用户xyz|暂无个性签名", header(main));
        assertTrue(CurrencyUtils.isLogin());
    }

    /** The bind sheet binds only once the agreement is ticked; closed while the bind is on the way, its reply is dropped. */
    @Test
    public void bindSheetNeedsTheAgreementAndMayCloseBeforeItsReply() {
        MainActivity main = openLoginSheetWithWeChat();
        launch(WXEntryActivity.class, fromWeChat("qrs"));
        View v = sheet(main, "LoginBottomSheetDialog").requireView();
        type(v, R.id.et_phone, "13800000013");
        click(v.findViewById(R.id.btn_get_code));
        type(v, R.id.et_code, server.lastSmsCode("13800000013"));
        click(v.findViewById(R.id.rl_region));
        pick(sheet(main, "regionBottomSheetDialog"), "北京");
        // The agreement is not ticked yet, so the bind is refused with a toast and the sheet stays
        // open.
        click(v.findViewById(R.id.rl_register));
        assertEquals("请阅读并同意用户协议与隐私政策", lastToast());
        assertTrue(sheet(main, "LoginBottomSheetDialog").isAdded());
        click(v.findViewById(R.id.iv_select));
        v.findViewById(R.id.rl_register).performClick();
        // With the agreement ticked the bind is sent, but the sheet closes first, so no login
        // happens.
        closeBeforeReply(main, "LoginBottomSheetDialog");
        assertFalse(CurrencyUtils.isLogin());
    }

    @Test
    public void editProfile() throws Exception {
        login("13800000006");
        MainActivity main = openMine().get();
        click(main.findViewById(R.id.ll_userinfo));
        // follow opens the screen MainActivity started for the profile row.
        Activity info = follow(main);
        assertTrue(screenText(info), screenText(info).contains("学员0006|性别|个性签名|手机号|13800000006"));
        click(info.findViewById(R.id.rl_nickname));
        confirmInput("小明");
        click(info.findViewById(R.id.rl_remark));
        confirmInput("天天向上");
        click(info.findViewById(R.id.rl_sex));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) find(picker.getWindow().getDecorView(), NumberPicker.class)).setValue(1);
        click(findText(picker.getWindow().getDecorView(), "确定"));
        assertTrue(screenText(info), screenText(info).contains("小明|性别|女|个性签名|天天向上"));
        // Avatar: the gallery opens, and PictureSelector hands back the chosen (compressed) image.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(info.findViewById(R.id.civ_avatar));
        ShadowActivity.IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", gallery.intent.getComponent().getClassName());
        // A small file in the cache directory serves as the picked image; the server later keeps a
        // path ending in .png.
        File png = new File(info.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(png.getPath());
        // Marks the media as compressed with the same file as its compress path, as
        // PictureSelector reports a compressed pick.
        media.setCompressed(true);
        media.setCompressPath(png.getPath());
        media.setMimeType("image/png");
        // Delivers the result to the pending gallery request, as PictureSelector would on return.
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        click(info.findViewById(R.id.tv_save));
        assertEquals("保存成功", lastToast());
        // Saving finishes the profile screen, and the mine header picks up the new nickname and
        // remark.
        assertTrue(info.isFinishing());
        assertEquals("小明|天天向上", header(main));
        // Reads the saved user back with the current token to check what the server stored.
        JsonObject user = JsonParser.parseString(post("api/appUser/byUser", "phoneNum", "13800000006",
                "XNideUserToken", CurrencyUtils.getToken())).getAsJsonObject().getAsJsonObject("data");
        assertEquals(1, user.get("sex").getAsInt());
        assertTrue(user.get("imgPath").getAsString().endsWith(".png"));
    }

    @Test
    public void anUnsetGenderStaysUnsetAndAPickedAvatarShowsAgainAfterLeaving() throws Exception {
        login("13800250002");
        MainActivity main = openMine().get();
        click(main.findViewById(R.id.ll_userinfo));
        // The profile screen is built from MainActivity's started intent with its own controller,
        // so its lifecycle can be driven below.
        ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        waitForNetwork();
        LocalMedia media = new LocalMedia();
        File png = new File(c.get().getCacheDir(), "avatar.png");
        // An empty file is enough here, since only the local display of the pick is checked.
        new FileOutputStream(png).close();
        media.setPath(png.getPath());
        // Hands the pick straight to onActivityResult with PictureSelector's request code, with no
        // gallery launch.
        c.get().onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // A full leave-and-return cycle; the avatar must be loaded again on return.
        c.pause().stop().restart().start().resume();
        // Glide's target tag on the avatar view shows that an image load is bound to it after the
        // return.
        assertNotNull(c.get().findViewById(R.id.civ_avatar).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        click(c.get().findViewById(R.id.rl_nickname));
        confirmInput("小红");
        click(c.get().findViewById(R.id.tv_save));
        JsonObject user = JsonParser.parseString(post("api/appUser/byUser", "phoneNum", "13800250002",
                "XNideUserToken", CurrencyUtils.getToken())).getAsJsonObject().getAsJsonObject("data");
        assertEquals("小红", user.get("nickname").getAsString());
        // The gender was never chosen, so the server holds no sex value, absent or JSON null.
        assertTrue(String.valueOf(user.get("sex")), user.get("sex") == null || user.get("sex").isJsonNull());
    }

    @Test
    public void deleteAccountLeavesAppLoggedOut() {
        login("13800000007");
        ActivityController<MainActivity> mainController = openMine();
        MainActivity main = mainController.get();
        click(main.findViewById(R.id.ll_userinfo));
        Activity info = follow(main);
        click(info.findViewById(R.id.rl_logout));
        // Confirms the delete in the alert's positive button.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("注销成功", lastToast());
        assertTrue(info.isFinishing());
        assertEquals("未登录|个性签名", header(main));
        assertTrue(!CurrencyUtils.isLogin());
        // The profile screen starts MainActivity again on delete; handing that intent to newIntent
        // makes MainActivity show the login sheet.
        mainController.newIntent(shadowOf(info).getNextStartedActivity());
        assertTrue(sheet(main, "LoginBottomSheetDialog").isAdded());
        // A direct server login is refused, so the account is gone rather than only logged out.
        assertTrue(post("api/appUser/loginOne", "phoneNum", "13800000007", "passStr", "secret1",
                "machineCode", "t").contains("手机号或密码错误"));
    }

    @Test
    public void logOutInSettings() {
        login("13800000008");
        MainActivity main = openMine().get();
        assertEquals("学员0008|暂无个性签名", header(main));
        click(main.findViewById(R.id.iv_setting));
        Activity settings = follow(main);
        click(settings.findViewById(R.id.btn_exit));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(settings.isFinishing());
        assertEquals("未登录|个性签名", header(main));
        assertTrue(!CurrencyUtils.isLogin());
    }

    /** Login sheet rules: a wrong password and a reply that is not JSON log nobody in. */
    @Test
    public void loginAndRegisterRules() throws Exception {
        register("13800000009", "right1");
        MainActivity main = openMine().get();
        click(main.findViewById(R.id.ll_userinfo));
        View login = sheet(main, "LoginBottomSheetDialog").requireView();
        type(login, R.id.et_phone, "13800000009");
        type(login, R.id.et_pwd, "wrong1");
        click(login.findViewById(R.id.iv_select));
        click(login.findViewById(R.id.rl_login));
        // Waits out the reply; the wrong password gets the server's error toast and the sheet
        // stays open.
        later(600);
        assertEquals("手机号或密码错误", lastToast());
        assertTrue(!CurrencyUtils.isLogin());
        assertTrue(sheet(main, "LoginBottomSheetDialog").isAdded());

        // A throwaway local server on a free port answers every path with HTML and status 200,
        // standing in for a reply that is not JSON.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", ex -> {
            byte[] body = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        html.start();
        try {
            // The API base URL comes from this system property; it is pointed at the HTML server
            // and set back to the shared server in the finally block, whether or not the login
            // step throws.
            System.setProperty("onlineclasses.api.baseUrl", "http://127.0.0.1:" + html.getAddress().getPort() + "/startWk/");
            type(login, R.id.et_pwd, "right1");
            click(login.findViewById(R.id.rl_login));
            later(600);
        } finally {
            html.stop(0);
            System.setProperty("onlineclasses.api.baseUrl", server.baseUrl());
        }
        // Although the password is right, the HTML reply leaves the app logged out with the sheet
        // still open.
        assertTrue(!CurrencyUtils.isLogin());
        assertTrue(sheet(main, "LoginBottomSheetDialog").isAdded());
        assertEquals("未登录|个性签名", header(main));

        click(login.findViewById(R.id.tv_register));
        View reg = sheet(main, "registerDialog").requireView();
        // Seven digits fail the app's phone check; the toast appears and the server records no
        // code for that number.
        type(reg, R.id.et_phone, "1380000");
        click(reg.findViewById(R.id.btn_get_code));
        assertEquals("请输入正确的手机号", lastToast());
        assertNull(server.lastSmsCode("1380000"));
    }

    // ---- helpers ----

    private ActivityController<MainActivity> openMine() {
        // Stores the agreement flag before launch, as the app does once the terms are accepted.
        CurrencyUtils.getSpUtils().put("SP_AGREEMENT_FLAG", "1");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the startup requests answer before the tab switch.
        waitForNetwork();
        click(c.get().findViewById(R.id.rb_mine));
        return mine = c;
    }

    private void logIn(MainActivity main, String phone, String password) {
        // Opens the login sheet only when it is not already up, so this works both right after
        // openMine and after a register sheet has closed.
        if (sheet(main, "LoginBottomSheetDialog") == null) click(main.findViewById(R.id.ll_userinfo));
        View login = sheet(main, "LoginBottomSheetDialog").requireView();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, password);
        click(login.findViewById(R.id.iv_select));
        click(login.findViewById(R.id.rl_login));
        // Covers the 500 ms delayed close of the sheet plus the network wait.
        later(600);
    }

    /** WeChat installed and its SDK set up as the app does once the terms are accepted; WeChat tapped on the login sheet. */
    private MainActivity openLoginSheetWithWeChat() {
        MainActivity main = openMine().get();
        ((MyApplication) main.getApplication()).configData();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The package manager has to report WeChat as installed with some signature for the login
        // sheet to hand off to it.
        weChat.signatures = new Signature[]{new Signature("00")};
        shadowOf(main.getPackageManager()).installPackage(weChat);
        click(main.findViewById(R.id.ll_userinfo));
        View login = sheet(main, "LoginBottomSheetDialog").requireView();
        // The agreement must be ticked before the WeChat button does anything.
        click(login.findViewById(R.id.iv_select));
        click(login.findViewById(R.id.iv_wechat_login));
        return main;
    }

    /** The intent WeChat starts the entry activity with, carrying a successful SendAuth response (cancelled for a null code). */
    private static Intent fromWeChat(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // A null code makes a user-cancel response; any other code gets error code 0 and carries
        // that code.
        resp.errCode = code == null ? SendAuth.Resp.ErrCode.ERR_USER_CANCEL : 0;
        resp.code = code;
        resp.state = "OnlineClasses";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        // Adds the message extras the WeChat SDK reads, with a checksum from the SDK's own routine
        // over content, version and package, so the entry activity accepts the intent.
        return new Intent().putExtras(bundle).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 0x28000000)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 0x28000000, pkg));
    }

    /**
     * Plain GET on the test server's port, with the body read as UTF-8; any failure becomes an
     * AssertionError that carries the cause.
     */
    private static String get(String path) {
        try {
            return new String(new URL("http://127.0.0.1:" + server.port() + "/" + path).openStream().readAllBytes(),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }


    private static String header(MainActivity main) {
        // The mine fragment is tagged with its class name; the result joins nickname and remark
        // with a bar, as in "学员0001|暂无个性签名".
        View v = main.getSupportFragmentManager().findFragmentByTag(NewMineFragment.class.getName()).requireView();
        return ((TextView) v.findViewById(R.id.tv_nickname)).getText() + "|" + ((TextView) v.findViewById(R.id.tv_remark)).getText();
    }

    private static DialogFragment sheet(FragmentActivity a, String tag) {
        // Idling first lets pending fragment transactions and posts run, so a sheet just shown or
        // dismissed is reflected; the result is null when no fragment has the tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Closes the sheet with the tag before the reply to the request it has just sent comes back. */
    private static void closeBeforeReply(FragmentActivity a, String tag) {
        // Runs pending transactions so a sheet shown by the click is findable by tag.
        a.getSupportFragmentManager().executePendingTransactions();
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).dismiss();
        // Runs the dismiss now, so the sheet is already gone when waitForNetwork delivers the
        // reply.
        a.getSupportFragmentManager().executePendingTransactions();
        waitForNetwork();
    }

    private static void pick(DialogFragment regions, String name) {
        // Idles so the region list has been laid out before the name is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        click(findText(regions.requireView(), name));
    }

    private static void confirmInput(String text) {
        // The input dialog is the latest dialog shown; its text field is filled and its confirm
        // button tapped.
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(d, R.id.et_input_userinfo, text);
        click(d.findViewById(R.id.btn_confirm_activation));
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Depth-first search from root that returns the first view of the type, root included, or null
     * when none matches.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets the app's delayed posts run (the sheets close 500 ms after a login). */
    private static void later(long ms) {
        // Moves the main looper clock forward by ms so delayed posts become due, then lets any
        // request they start be answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        waitForNetwork();
    }
}
