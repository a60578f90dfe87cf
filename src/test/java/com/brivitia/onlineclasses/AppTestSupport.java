/*
 * Base class for app tests under Robolectric. Before each test it points the app's API at a local
 * StubServer through system properties, and every helper that can cause requests waits until
 * OkHttp is idle. A test opens screens with launch, moves on with follow or the click helpers, and
 * reads results with texts, screenText and lastToast. register, login and post call the server
 * directly over HttpURLConnection, without the app, and login writes its results into the
 * SP_ONLINE_CLASS preferences. The static server is created by the first @Before of a class and
 * stopped after that class.
 */
package com.brivitia.onlineclasses;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.stubserver.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stub server: each test class gets a fresh server,
 * each test a clean SharedPreferences file.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /**
     * Shared by every test of one class and null between classes, so the next class's first test
     * starts a new server.
     */
    protected static StubServer server;

    @Before
    public void startServer() throws java.io.IOException {
        if (server == null) {
            // Port 0 lets the server choose a free port, so the URLs below read baseUrl and port
            // back from it.
            server = StubServer.start(0);
        }
        // Set before every test, ahead of any activity launch, so both API properties name this
        // server.
        System.setProperty("onlineclasses.api.baseUrl", server.baseUrl());
        System.setProperty("onlineclasses.api.fixedHostsUrl", "http://127.0.0.1:" + server.port());
        // Cleared so that a token or student id left by an earlier test's login does not carry
        // into this one.
        SPUtils.getInstance("SP_ONLINE_CLASS").clear();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until no HTTP call is running or queued. */
    protected static void waitForNetwork() {
        // The cast assumes Retrofit's call factory is an OkHttpClient; its dispatcher counts the
        // app's running and queued calls.
        Dispatcher dispatcher = ((OkHttpClient) Api.getRetrofit().callFactory()).dispatcher();
        long deadline = System.currentTimeMillis() + 15000;
        int quiet = 0;
        // Idling the looper can deliver a callback that enqueues the next request, so three quiet
        // polls in a row (about 60 ms) are needed. After 15 s the wait gives up without failing.
        while (System.currentTimeMillis() < deadline && quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0) {
                quiet++;
            } else {
                quiet = 0;
            }
            sleep(20);
        }
        // A last idle delivers callbacks posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent());
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type);
        // setup runs through create, start and resume, so requests made there are already in
        // flight when the wait begins.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitForNetwork();
        return activity;
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static Activity follow(Activity from) {
        // getNextStartedActivity removes the intent it returns, so calling follow twice on the
        // same activity moves to an earlier started intent or fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
        }
        try {
            // The started intent itself is reused, so its extras reach the new activity.
            return launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void click(View view) {
        view.performClick();
        waitForNetwork();
    }

    /** The texts of the visible TextViews under the root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The first visible TextView under the root that shows the text, or null. */
    protected static View findText(View root, String text) {
        // Hidden or gone subtrees are skipped whole, so a visible child of a hidden parent is
        // never found.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match exactly; a substring does not count.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the nearest clickable ancestor of the visible TextView showing the text. */
    protected static void clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            // The failure message lists every visible text, showing what the screen held.
            throw new AssertionError("no \"" + text + "\" in " + String.join("|", texts(root)));
        }
        // Climbs from the TextView to the first ancestor with a click listener, because the text
        // often sits inside a clickable row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** Drags the refresh layout's content up past its end, as a user asks for more rows. */
    protected static void pullUp(SmartRefreshLayout refresh) {
        // Scrolls the content to its end first, so the drag below reads as a pull for more rows
        // rather than a list scroll.
        refresh.getChildAt(0).scrollBy(0, 100000);
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        float y = refresh.getHeight() / 2f;
        // Down, a 30 px move to start the drag, a 300 px pull, then release at the same point.
        float[] ys = {y, y - 30, y - 300, y - 300};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Each event comes 10 ms after the last and keeps t as the down time, with metaState
            // 0.
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], x, ys[i], 0));
        }
        waitForNetwork();
    }

    protected static String screenText(Activity activity) {
        StringBuilder b = new StringBuilder(String.join("|", texts(activity.getWindow().getDecorView())));
        // Only the latest dialog is added, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            b.append("|").append(String.join("|", texts(dialog.getWindow().getDecorView())));
        }
        return b.toString();
    }

    private static void collect(View view, List<String> out) {
        // Uses the same visibility rule as findText, so texts and findText agree on what is on
        // screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty TextViews are left out, so the list holds only text a user can read.
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The latest toast's text, also for toasts shown with their own view (utilcode's ToastUtils). */
    protected static String lastToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // Texts from a custom toast view win; a toast without one falls back to its set text, and
        // no toast gives null.
        List<String> shown = toast == null || toast.getView() == null ? new ArrayList<>() : texts(toast.getView());
        if (!shown.isEmpty()) {
            return shown.get(0);
        }
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** Registers a user on the stub server (SMS code as the gateway gives it) and returns the phone. */
    protected static String register(String phone, String password) {
        // The code request must come first so that lastSmsCode has a code to return.
        post("api/appUser/getCode", "phoneNum", phone, "getType", "0");
        post("api/appUser/registerOne", "phoneNum", phone, "password", password,
                "code", server.lastSmsCode(phone), "areaId", "1");
        return phone;
    }

    /** Registers and logs in a user through the server, storing what the app's login stores. */
    protected static String login(String phone) {
        register(phone, "secret1");
        // Logs in with the same password that register used; a missing data object throws and
        // fails the test.
        JsonObject data = JsonParser.parseString(post("api/appUser/loginOne", "phoneNum", phone,
                "passStr", "secret1", "machineCode", "test")).getAsJsonObject().getAsJsonObject("data");
        String token = data.get("XNideUserToken").getAsString();
        SPUtils sp = SPUtils.getInstance("SP_ONLINE_CLASS");
        sp.put("SP_TOKEN", token);
        // studentId is stored as an int, so reads of it must use getInt.
        sp.put("SP_STUDENT_ID", data.getAsJsonObject("userInfo").get("studentId").getAsInt());
        sp.put("SP_PHONE_NUMBER", phone);
        return token;
    }

    /** The URL on the stub server for a hard-coded host's URL, path and query kept (as a DNS entry would point it). */
    protected static String local(String url) {
        return url.replaceFirst("^https?://[^/]+/", "http://127.0.0.1:" + server.port() + "/");
    }

    /** Posts a form to the stub server as the app would and returns the reply body. */
    protected static String post(String path, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            // keyValues alternates key and value; an odd count throws
            // ArrayIndexOutOfBoundsException, which the catch turns into an AssertionError.
            for (int i = 0; i < keyValues.length; i += 2) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Both sides are URL-encoded as UTF-8, so a space becomes +.
                form.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws for a status of 400 or more, so error replies also fail the
            // test.
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
