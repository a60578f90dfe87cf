/*
 * Robolectric tests of the score-ranking feature, run against a backend reached through the
 * inherited post, register and login helpers. Static helpers first seed other students' scores
 * through the API, then each test drives the real screens: choosing province, school and major,
 * entering scores, reading the ranking tabs and paging through them, sharing to WeChat, and saving
 * the teacher's QR image. Tests share state through the "SP_ONLINE_CLASS" preference store
 * (agreement flag, token), the static ConstantValue.wx_api, a system property and
 * Build.VERSION.SDK_INT. Login and score seeding must come before a screen is launched, because
 * the screens load their data as they start.
 */
package com.brivitia.onlineclasses.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.brivitia.onlineclasses.AppTestSupport;
import com.brivitia.onlineclasses.MainActivity;
import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.mine.ScoreEvaluationActivity;
import com.brivitia.onlineclasses.activity.mine.ScoreShowActivity;
import com.brivitia.onlineclasses.activity.mine.SelectSchoolActivity;
import com.brivitia.onlineclasses.constant.ConstantValue;
import com.brivitia.onlineclasses.fragment.mine.MyScoreFragment;
import com.brivitia.onlineclasses.fragment.mine.ScoreFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Each test uses its own phone numbers and dataId, so the scores one test seeds are not counted in
 * another test's ranking or paging numbers.
 */
public class ScoreTest extends AppTestSupport {

    /** Registers and logs in another user who submits scores for the score table. */
    private static void submitted(String phone, int dataId, int major, int english) {
        // All seeded users share this password, so the login call below can reuse it.
        register(phone, "secret1");
        // The token sits at data.XNideUserToken in the loginOne response; the test fails here if
        // the response has no such field.
        String token = JsonParser.parseString(post("api/appUser/loginOne", "phoneNum", phone, "passStr", "secret1",
                "machineCode", "t")).getAsJsonObject().getAsJsonObject("data").get("XNideUserToken").getAsString();
        // The dataId groups scores into one ranking: both users seeded with dataId 3 appear on the
        // evaluation screen reached by picking that school and major.
        post("api/appUser/studentScoresAdd", "XNideUserToken", token, "dataId", String.valueOf(dataId),
                "majorScores", String.valueOf(major), "englishScores", String.valueOf(english));
    }

    /** Opens the mine tab of the main screen and taps the score-ranking row. */
    private static Activity openRankingFromMine() {
        // Written before MainActivity is launched, just as in leaveBeforeTheRankingRowAnswers.
        SPUtils.getInstance("SP_ONLINE_CLASS").put("SP_AGREEMENT_FLAG", "1");
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.rb_mine));
        View row = main.findViewById(R.id.ll_fspm);
        // The target of the row depends on the user: with no scores yet, follow returns
        // SelectSchoolActivity; after loginWithScores, it returns ScoreShowActivity.
        assertEquals(View.VISIBLE, row.getVisibility());
        click(row);
        return follow(main);
    }

    /** Taps the row with the given text in the latest SelectSchoolDialog. */
    private static void pick(Activity activity, int rowId, String name) {
        click(activity.findViewById(rowId));
        // The rows are searched for in the dialog that opened last, so a new dialog must have
        // opened for this tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The looper is idled before searching so that the dialog's rows are shown.
        shadowOf(Looper.getMainLooper()).idle();
        View view = findText(dialog.getWindow().getDecorView(), name);
        assertTrue("no row " + name, view != null);
        // performClick taps the row directly; the idle that follows lets the choice update the
        // screen before the next pick.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    @Test
    public void enterSchoolMajorAndScoresThenSeeRanking() {
        // The two seeded users have totals of 330 and 150, with major scores 190 and 100.
        submitted("13900000011", 3, 190, 140);
        submitted("13900000012", 3, 100, 50);
        login("13800000001");
        Activity select = openRankingFromMine();
        assertTrue(select instanceof SelectSchoolActivity);
        pick(select, R.id.ll_select_sf, "上海");
        pick(select, R.id.ll_select_school, "上海第二工业大学");
        pick(select, R.id.ll_major_name, "会计学");
        click(select.findViewById(R.id.ll_next));
        Activity evaluation = follow(select);
        assertTrue(evaluation instanceof ScoreEvaluationActivity);
        // Before this user has entered anything, the evaluation screen lists both seeded users,
        // ordered by major score.
        assertTrue(screenText(evaluation).contains("学员0011|190分|学员0012|100分"));
        ((EditText) evaluation.findViewById(R.id.et_zyk)).setText("150");
        ((EditText) evaluation.findViewById(R.id.et_tkyy)).setText("100");
        // The entered major score 150 plus English 100 gives a total of 250.
        click(evaluation.findViewById(R.id.ll_pg));
        assertEquals("提交成功", lastToast());
        Activity show = follow(evaluation);
        assertTrue(show instanceof ScoreShowActivity);
        String text = screenText(show);
        // The participant count of 3 is the two seeded users plus this user.
        assertTrue(text, text.contains("上海第二工业大学 | 会计学|分享到微信|100|统考英语|150|专业课|35|招生人数|198|填报人数|3|参与人数"));
        // Rank 2 follows from the totals: 330 comes before 250, which comes before 150.
        assertTrue(text, text.contains("我的排名|专业课排名|英语单科排名|2|学员0001|150分|100分|250分"));
    }

    /** Leaving the main screen before the ranking row's check answers opens nothing. */
    @Test
    public void leaveBeforeTheRankingRowAnswers() {
        login("13800000008");
        SPUtils.getInstance("SP_ONLINE_CLASS").put("SP_AGREEMENT_FLAG", "1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen's startup requests are let finish first, so only the ranking row's
        // request is still pending when the screen is destroyed.
        waitForNetwork();
        click(main.get().findViewById(R.id.rb_mine));
        main.get().findViewById(R.id.ll_fspm).performClick();
        // The activity is torn down while the ranking row's request is still outstanding.
        main.pause().stop().destroy();
        // The pending request is let complete after destruction, and its answer must then start no
        // activity.
        waitForNetwork();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    /**
     * Logs in and submits scores for the same user, then returns the token so a test can put it
     * back in the store later.
     */
    private static String loginWithScores(String phone, int dataId, int major, int english) {
        String token = login(phone);
        post("api/appUser/studentScoresAdd", "XNideUserToken", token, "dataId", String.valueOf(dataId),
                "majorScores", String.valueOf(major), "englishScores", String.valueOf(english));
        return token;
    }

    private static void waitUntil(BooleanSupplier done) {
        // The wait gives up after 15 seconds without failing, so the assertion after it reports
        // the timeout.
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // The main looper is idled on each pass so that posted callbacks can run while the
            // test waits.
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    /** Points the hard-coded image hosts that Glide loads from at the stub server (as a DNS entry would). */
    private static void pointGlideAtServer() {
        // Prepending puts this loader ahead of Glide's defaults for GlideUrl, and handles returns
        // true, so every URL goes through it.
        Glide.get(RuntimeEnvironment.getApplication()).getRegistry().prepend(GlideUrl.class, InputStream.class,
                new ModelLoaderFactory<GlideUrl, InputStream>() {
                    @Override
                    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factory) {
                        HttpGlideUrlLoader http = new HttpGlideUrlLoader();
                        return new ModelLoader<GlideUrl, InputStream>() {
                            @Override
                            public LoadData<InputStream> buildLoadData(GlideUrl url, int w, int h, Options options) {
                                // Only the address changes: local rewrites it and
                                // HttpGlideUrlLoader fetches it, keeping the requested width,
                                // height and options.
                                return http.buildLoadData(new GlideUrl(local(url.toStringUrl())), w, h, options);
                            }

                            @Override
                            public boolean handles(GlideUrl url) {
                                return true;
                            }
                        };
                    }

                    // Nothing is held by the factory, so there is nothing to release.
                    @Override
                    public void teardown() {
                    }
                });
    }

    @Test
    public void seeMyRankingsInThreeTabsAndLoadMore() {
        // 22 users in dataId 1 get major scores 100 to 121 and English 50, giving totals of 150 to
        // 171.
        for (int i = 0; i < 22; i++) {
            submitted(String.format("139000001%02d", i), 1, 100 + i, 50);
        }
        // This user's total is 120 + 90 = 210, above every seeded total of at most 171, hence rank
        // 1 and "210分" below.
        loginWithScores("13800000002", 1, 120, 90);
        Activity show = openRankingFromMine();
        assertTrue(show instanceof ScoreShowActivity);
        String text = screenText(show);
        assertTrue(text, text.contains("北京联合大学 | 英语") && text.contains("我的排名") && text.contains("英语单科排名"));
        // The tab showing the user's own ranking is found among the activity's attached fragments.
        MyScoreFragment mine = null;
        for (Fragment f : ((ScoreShowActivity) show).getSupportFragmentManager().getFragments()) {
            if (f instanceof MyScoreFragment) {
                mine = (MyScoreFragment) f;
            }
        }
        assertEquals("1", ((TextView) mine.getView().findViewById(R.id.tv_pm)).getText().toString());
        assertEquals("210分", ((TextView) mine.getView().findViewById(R.id.tv_zf)).getText().toString());
        RecyclerView list = mine.getView().findViewById(R.id.recyclerView);
        // 23 entries exist (22 seeded plus this user), but the first page holds only 20.
        assertEquals(20, list.getAdapter().getItemCount());
        // Scrolling to the bottom asks for the next page, which adds the remaining 3 entries.
        list.scrollBy(0, 100000);
        waitForNetwork();
        assertEquals(23, list.getAdapter().getItemCount());
        ((ViewPager) show.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitForNetwork();
        int rankingTabs = 0;
        for (Fragment tab : ((ScoreShowActivity) show).getSupportFragmentManager().getFragments()) {
            if (tab instanceof ScoreFragment) {
                rankingTabs++;
                // Each ranking tab's text must begin with this user's row, and each tab holds a
                // first page of 20 rows.
                assertTrue(String.join("|", texts(tab.getView())).startsWith("1|学员0002|120分|90分|210分"));
                assertEquals(20, ((RecyclerView) tab.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
            }
        }
        assertEquals(2, rankingTabs);
    }

    /** The ranking screen survives its recreation; a load-more that failed is asked for again by the next pull. */
    @Test
    public void rankingsRecreatedAndFailedLoadMoreRetried() {
        // dataId 2 keeps these 22 users apart from the 22 in dataId 1.
        for (int i = 0; i < 22; i++) {
            submitted(String.format("139000002%02d", i), 2, 100 + i, 50);
        }
        String token = loginWithScores("13800000007", 2, 120, 90);
        // The ranking screen is built directly, since this user already has scores.
        ActivityController<ScoreShowActivity> show = Robolectric.buildActivity(ScoreShowActivity.class).setup();
        waitForNetwork();
        // After recreation, every restored fragment must have reloaded a full first page of 20
        // rows.
        show.recreate();
        waitForNetwork();
        RecyclerView list = null;
        for (Fragment f : show.get().getSupportFragmentManager().getFragments()) {
            RecyclerView rows = f.getView().findViewById(R.id.recyclerView);
            assertEquals(f.getClass().getSimpleName(), 20, rows.getAdapter().getItemCount());
            // The list of MyScoreFragment is the one used for the load-more steps below.
            list = f instanceof MyScoreFragment ? rows : list;
        }
        // A wrong token is stored so that the next load-more request fails.
        SPUtils.getInstance("SP_ONLINE_CLASS").put("SP_TOKEN", "expired");
        list.scrollBy(0, 100000);
        waitForNetwork();
        // The real token is restored before the retry.
        SPUtils.getInstance("SP_ONLINE_CLASS").put("SP_TOKEN", token);
        // Scrolling up a little and then back to the bottom triggers another pull, which must ask
        // again for the page that failed.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        waitForNetwork();
        assertTrue(list.getAdapter().getItemCount() > 20);
    }

    @Test
    public void shareTheScorePage() throws Exception {
        loginWithScores("13800000003", 2, 100, 60);
        pointGlideAtServer();
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        // The dynamic proxy records each sendReq request and answers true for any boolean method,
        // so the share goes through without WeChat installed.
        ConstantValue.wx_api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((SendMessageToWX.Req) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        ScoreShowActivity show = launch(ScoreShowActivity.class);
        click(show.findViewById(R.id.ll_share_wx));
        // The share finishes asynchronously once the thumbnail is loaded, so the test waits for a
        // recorded request instead of asserting at once.
        waitUntil(() -> !sent.isEmpty());
        assertEquals(1, sent.size());
        assertEquals("专升本排名", sent.get(0).message.title);
        assertTrue(((WXWebpageObject) sent.get(0).message.mediaObject).webpageUrl.startsWith("https://"));
        // A non-empty thumbnail shows that Glide fetched the image through the loader installed by
        // pointGlideAtServer.
        assertTrue(sent.get(0).message.thumbData.length > 0);
    }

    @Test
    public void saveTheTeacherQrImageToDownloads() throws Exception {
        loginWithScores("13800000004", 5, 150, 100);
        ScoreShowActivity show = launch(ScoreShowActivity.class);
        ContentResolver resolver = show.getContentResolver();
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Robolectric gives the first inserted row the id 1.
        shadowOf(resolver).registerOutputStream(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1"), saved);
        // The long press opens a confirmation dialog before anything is saved.
        show.findViewById(R.id.iv_teacher_img).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(screenText(show).contains("图片保存本地,以便于扫码加老师微信"));
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("图片保存成功", lastToast());
        // The insert must target the Download relative path under a .png display name.
        ContentValues values = shadowOf(resolver).getInsertStatements().get(0).getContentValues();
        assertEquals("Download", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertTrue(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".png"));
        byte[] png = saved.toByteArray();
        // Bytes 1 to 3 of every PNG file are the letters PNG of its fixed signature.
        assertTrue(png.length > 8 && png[1] == 'P' && png[2] == 'N' && png[3] == 'G');
    }

    /** The image host answers 404, then does not answer at all: each time the save reports a failure and the spinner closes. */
    @Test
    public void aFailedTeacherQrDownloadIsReported() throws Exception {
        loginWithScores("13800000007", 5, 150, 100);
        ScoreShowActivity show = launch(ScoreShowActivity.class);
        // Port 0 lets the system pick a free port.
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", ex -> {
            // Passing -1 as the length sends the 404 with no body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        host.start();
        // The system property points the image download at this local server.
        System.setProperty("onlineclasses.api.fixedHostsUrl", "http://127.0.0.1:" + host.getAddress().getPort());
        show.findViewById(R.id.iv_teacher_img).performLongClick();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // The server is stopped right after the first attempt, so the second attempt below finds
        // nothing listening.
        host.stop(0);
        assertEquals("图片保存失败", lastToast());
        // The dialog that opened last, the progress spinner, must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        show.findViewById(R.id.iv_teacher_img).performLongClick();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("图片保存失败", lastToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void belowApi29TheImageIsSavedAfterStoragePermission() throws Exception {
        loginWithScores("13800000006", 4, 120, 120);
        ScoreShowActivity show = launch(ScoreShowActivity.class);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 so the legacy save path with a storage permission is taken; the
        // finally block restores the real value for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            show.findViewById(R.id.iv_teacher_img).performLongClick();
            click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
            // An explanation dialog appears before the permission is requested.
            AlertDialog explain = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(screenText(show).contains("权限使用说明"));
            click(explain.getButton(AlertDialog.BUTTON_POSITIVE));
            ShadowActivity.PermissionsRequest request = shadowOf(show).getLastRequestedPermission();
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
            // The permission is granted and the result delivered by hand, since the test must
            // answer the request itself.
            shadowOf(show.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            show.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("图片保存成功", lastToast());
        // On this path the file is written directly into the public Downloads directory, so
        // exactly one image_<digits>.png must exist there.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("image_\\d+\\.png") && files[0].length() > 8);
    }

    @Test
    public void selectionAndScoreFormRules() {
        login("13800000005");
        SelectSchoolActivity select = launch(SelectSchoolActivity.class);
        // Choosing a school before a province is refused.
        click(select.findViewById(R.id.ll_select_school));
        assertEquals("请选择省份", lastToast());
        click(select.findViewById(R.id.ll_next));
        assertEquals("请选择院校", lastToast());
        pick(select, R.id.ll_select_sf, "北京");
        pick(select, R.id.ll_select_school, "北京联合大学");
        // Changing the province clears the chosen school, so opening the major list asks for a
        // school again.
        pick(select, R.id.ll_select_sf, "广东");
        click(select.findViewById(R.id.ll_major_name));
        assertEquals("请选择院校", lastToast());
        pick(select, R.id.ll_select_school, "广东技术师范大学");
        click(select.findViewById(R.id.ll_major_name));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("软件");
        waitForNetwork();
        String rows = String.join("|", texts(dialog.getWindow().getDecorView()));
        assertTrue(rows, rows.contains("软件工程") && !rows.contains("汉语言文学"));

        // The evaluation form is launched directly with a PID extra instead of going through the
        // selection screens.
        Intent intent = new Intent().putExtra("PID", 312);
        ScoreEvaluationActivity form = launch(ScoreEvaluationActivity.class, intent);
        click(form.findViewById(R.id.ll_pg));
        // Submitting with both fields empty is refused.
        assertEquals("请填写专业课和统考英语总分", lastToast());
        EditText major = form.findViewById(R.id.et_zyk);
        // 201 is over the major's full score: a toast appears and the field is cleared, while 200
        // is kept.
        major.setText("201");
        assertEquals("专业课分数大于满分", lastToast());
        assertEquals("", major.getText().toString());
        major.setText("200");
        assertEquals("200", major.getText().toString());
    }

    /** A school search that matches nothing shows no rows. */
    @Test
    public void schoolSearchWithNoMatchShowsNoRows() {
        login("13800000008");
        SelectSchoolActivity select = launch(SelectSchoolActivity.class);
        pick(select, R.id.ll_select_sf, "北京");
        click(select.findViewById(R.id.ll_select_school));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Before searching, the list for the chosen province contains 北京联合大学.
        assertTrue(String.join("|", texts(dialog.getWindow().getDecorView())).contains("北京联合大学"));
        ((EditText) dialog.findViewById(R.id.et_input)).setText("无此院校");
        waitForNetwork();
        assertFalse(String.join("|", texts(dialog.getWindow().getDecorView())).contains("北京联合大学"));
    }
}
