/*
 * Robolectric tests for the mine tab of MainActivity and the screens it opens: settings and cache
 * clearing, the recommendation switch, the about and agreement pages, web pages, help, feedback
 * and the contact phone popup. Most tests start from mineTab, tap a row with open, and launch
 * whatever that tap started. Web pages are checked twice, by the URL the WebView loaded and by the
 * body the test server returns for that URL. Logged-in behaviour comes from login with a phone
 * number, and mineRowsForAGuest runs the same rows without it.
 */
package com.brivitia.onlineclasses.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.brivitia.onlineclasses.AppTestSupport;
import com.brivitia.onlineclasses.MainActivity;
import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.agreement.AgreementActivity;
import com.brivitia.onlineclasses.activity.agreement.NewAgreementActivity;
import com.brivitia.onlineclasses.activity.agreement.NewPrivateActivity;
import com.brivitia.onlineclasses.activity.feedback.FeedBackActivity;
import com.brivitia.onlineclasses.activity.help.HelpActivity;
import com.brivitia.onlineclasses.activity.help.HelpDetailActivity;
import com.brivitia.onlineclasses.activity.setting.AboutUsActivity;
import com.brivitia.onlineclasses.activity.setting.RecommendSettingActivity;
import com.brivitia.onlineclasses.activity.setting.SettingActivity;
import com.brivitia.onlineclasses.activity.webview.WebViewActivity;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class MineTest extends AppTestSupport {

    /** The main screen on its mine tab. */
    private static MainActivity mineTab() {
        // The flag is stored before launch, so MainActivity finds it already set when it starts.
        SPUtils.getInstance("SP_ONLINE_CLASS").put("SP_AGREEMENT_FLAG", "1");
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.rb_mine));
        return main;
    }

    /**
     * Taps the view, then launches the activity that the tap queued, through follow.
     */
    private static Activity open(Activity from, int id) {
        click(from.findViewById(id));
        return follow(from);
    }


    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** The URL the screen's WebView loaded, and the page the server gives for it (the hard-coded host pointed at the stub). */
    private static String page(Activity activity, String urlEnd) throws Exception {
        String url = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith(urlEnd));
        // The WebView's URL is rewritten by local to reach the test server, and the fetched body
        // is decoded as UTF-8 for the caller to check.
        return new String(new URL(local(url)).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void settingsShowCacheSizeAndClearIt() throws Exception {
        MainActivity main = mineTab();
        // 300 × 1024 bytes is 300.00KB, so with the few small files already in the cache the label
        // must read 3xx.xxKB, as the regex below requires.
        File junk = new File(main.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[300 * 1024]);
        }
        SettingActivity settings = (SettingActivity) open(main, R.id.iv_setting);
        TextView size = settings.findViewById(R.id.tv_sp_zie);
        assertTrue(size.getText().toString(), size.getText().toString().matches("3\\d\\d\\.\\d\\dKB"));
        click(settings.findViewById(R.id.rl_clean_sp));
        assertTrue(screenText(settings).contains("请确认是否清除缓存"));
        // The positive button of the confirmation dialog starts the clearing.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // 800 ms of main-looper time lets the clearing finish and post its toast and the 0B label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals("缓存清除成功", lastToast());
        assertEquals("0B", size.getText().toString());
        assertFalse(junk.exists());
    }

    @Test
    public void recommendationSwitchIsKept() {
        // "1" stored before the screen opens means the switch must start checked.
        SPUtils.getInstance("SP_ONLINE_CLASS").put("SP_GXH_FLAG", "1");
        SettingActivity settings = launch(SettingActivity.class);
        RecommendSettingActivity recommend = (RecommendSettingActivity) open(settings, R.id.rl_gxhtj);
        SwitchButton button = recommend.findViewById(R.id.switch_topic);
        assertTrue(button.isChecked());
        click(button);
        // A tap must store "0" at once, without any save button.
        assertEquals("0", SPUtils.getInstance("SP_ONLINE_CLASS").getString("SP_GXH_FLAG"));
        // Reopening from settings builds a new screen, which must read the stored "0" and show the
        // switch off.
        recommend = (RecommendSettingActivity) open(settings, R.id.rl_gxhtj);
        assertFalse(((SwitchButton) recommend.findViewById(R.id.switch_topic)).isChecked());
    }

    @Test
    public void aboutShowsVersionAndAgreement() {
        SettingActivity settings = launch(SettingActivity.class);
        AboutUsActivity about = (AboutUsActivity) open(settings, R.id.rl_about_us);
        // The version text is expected right after the title in the shown texts.
        assertTrue(screenText(about).contains("关于我们|6.5.1"));
        AgreementActivity agreement = (AgreementActivity) open(about, R.id.rl_agreement);
        assertEquals("用户协议", title(agreement));
        assertTrue(((TextView) agreement.findViewById(R.id.tv_agreement)).getText().toString().contains("概述"));
    }

    @Test
    public void agreementAndPrivacyPages() throws Exception {
        MainActivity main = mineTab();
        // ll_private opens a menu screen. Both the agreement row and the privacy row are opened
        // from that same menu.
        Activity menu = open(main, R.id.ll_private);
        NewAgreementActivity agreement = (NewAgreementActivity) open(menu, R.id.rl_agreement);
        assertEquals("用户协议", title(agreement));
        // The agreement and privacy pages are server pages with problemId 5 and 6, and each body
        // carries its own heading.
        assertTrue(page(agreement, "api/inform/problemById?problemId=5").contains("<h2>用户协议</h2>"));
        NewPrivateActivity privacy = (NewPrivateActivity) open(menu, R.id.rl_privacy);
        assertEquals("隐私政策", title(privacy));
        assertTrue(page(privacy, "api/inform/problemById?problemId=6").contains("<h2>隐私政策</h2>"));
    }

    @Test
    public void platformAndStudyMaterialPages() throws Exception {
        MainActivity main = mineTab();
        // Both rows open WebViewActivity and differ only by title and URL. Each follow takes the
        // intent of the tap just before it.
        WebViewActivity platform = (WebViewActivity) open(main, R.id.ll_ptrz);
        assertEquals("申请平台入驻", title(platform));
        assertTrue(page(platform, "app/api/inform/platformEntry").contains("<h2>"));
        WebViewActivity materials = (WebViewActivity) open(main, R.id.ll_xxzl);
        assertEquals("领取学习资料", title(materials));
        assertTrue(page(materials, "app/api/inform/studyMaterials").contains("<h2>"));
    }

    @Test
    public void helpTopicOpensItsPage() throws Exception {
        MainActivity main = mineTab();
        HelpActivity help = (HelpActivity) open(main, R.id.ll_help);
        assertTrue(screenText(help).contains("如何购买课程？|购买后在哪里学习？|忘记密码怎么办？"));
        RecyclerView list = help.findViewById(R.id.rv_help);
        // Adapter position 2 is the third topic, 忘记密码怎么办？, and its detail screen must use that
        // text as its title.
        click(list.findViewHolderForAdapterPosition(2).itemView);
        HelpDetailActivity detail = (HelpDetailActivity) follow(help);
        assertEquals("忘记密码怎么办？", title(detail));
        // The detail loads the server's base URL itself, so the full URL is compared, not only its
        // end.
        assertEquals(server.baseUrl() + "api/inform/problemById?problemId=3",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(page(detail, "problemId=3").contains("手机验证码"));
    }

    @Test
    public void sendFeedbackOnceEmptyThenWithText() {
        login("13800000021");
        MainActivity main = mineTab();
        FeedBackActivity feedback = (FeedBackActivity) open(main, R.id.ll_feedback);
        // An empty submit must be refused with a toast before any request is sent.
        click(feedback.findViewById(R.id.btn_submit_feedback));
        assertEquals("请输入您的意见反馈", lastToast());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("视频偶尔卡顿");
        click(feedback.findViewById(R.id.btn_submit_feedback));
        // 500 ms lets the submit reply arrive and its toast show before the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("提交成功", lastToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void callTheContactPhone() {
        login("13800000022");
        MainActivity main = mineTab();
        assertEquals("400-800-1234", ((TextView) main.findViewById(R.id.tv_tel)).getText().toString());
        // The phone row opens a popup instead of dialling straight away.
        click(main.findViewById(R.id.ll_contact_tel));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("400-800-1234", ((TextView) content.findViewById(R.id.tv_phone_num)).getText().toString());
        // The call row must start ACTION_DIAL with a tel: URI of the shown number and dismiss the
        // popup.
        click(content.findViewById(R.id.rl_call_contact_tel));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void mineRowsForAGuest() {
        // Without login the phone row opens no popup, and feedback shows the
        // LoginBottomSheetDialog fragment instead of starting a screen. Settings hides the exit
        // button.
        MainActivity main = mineTab();
        click(main.findViewById(R.id.ll_contact_tel));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        click(main.findViewById(R.id.ll_feedback));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("LoginBottomSheetDialog"));
        assertNull(shadowOf(main).getNextStartedActivity());
        SettingActivity settings = launch(SettingActivity.class);
        assertEquals(View.GONE, settings.findViewById(R.id.btn_exit).getVisibility());
    }
}
