/*
 * Starts the app as a user would and records where it ends up. A StubServer runs on a free port,
 * system properties point the app at it, and the launcher intent is followed activity by activity
 * until one starts nothing more. The last screen's visible texts are printed, plus the latest
 * dialog's if it is showing. A PNG is drawn by measuring and laying out the decor views at the
 * configured 360x640 dp xhdpi size. It does not extend AppTestSupport, so it has its own longer
 * network wait and its own server lifecycle.
 */
package com.brivitia.onlineclasses;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivitia.onlineclasses.http.Api;
import com.brivitia.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * The start command (see README): runs the stub server and the app's launcher under Robolectric, follows the
 * activities it starts, prints the texts the last screen shows and writes a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Its own server for this run, stopped in the finally block even if a launch throws.
        StubServer server = StubServer.start(0);
        System.setProperty("onlineclasses.api.baseUrl", server.baseUrl());
        System.setProperty("onlineclasses.api.fixedHostsUrl", "http://127.0.0.1:" + server.port());
        System.out.println("Stub server: " + server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = null;
            // Stops at the first activity that starts nothing; each new one is built from the
            // intent the previous one started.
            while (intent != null) {
                Class<? extends Activity> type =
                        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                System.out.println("Started " + type.getName());
                activity = Robolectric.buildActivity(type, intent).setup().get();
                waitForNetwork();
                // Takes only the most recently started intent; other intents the activity started
                // are not followed.
                intent = shadowOf(activity).getNextStartedActivity();
            }
            View decor = activity.getWindow().getDecorView();
            System.out.println("Screen " + activity.getClass().getSimpleName() + ":");
            printTexts(decor);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog " + dialog.getClass().getSimpleName() + ":");
                printTexts(dialog.getWindow().getDecorView());
            }
            // The dialog is passed only while still showing, matching what was printed.
            writePng(decor, dialog != null && dialog.isShowing() ? dialog : null, "target/start.png");
            System.out.println("Picture: target/start.png");
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper until OkHttp has had no call for 2 s (at most 15 s). */
    private static void waitForNetwork() throws InterruptedException {
        Dispatcher dispatcher = ((OkHttpClient) Api.getRetrofit().callFactory()).dispatcher();
        long deadline = System.currentTimeMillis() + 15000;
        long quietSince = System.currentTimeMillis();
        // Unlike AppTestSupport's three quick polls, this waits for 2 s with no running or queued
        // call, giving chained requests time to start. The 15 s cap ends the wait without error.
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 2000) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view) {
        // isShown also checks ancestors, so text under a hidden parent is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writePng(View decor, Dialog dialog, String path) throws Exception {
        DisplayMetrics metrics = decor.getResources().getDisplayMetrics();
        // At xhdpi (density 2), 360x640 dp gives 720x1280 px.
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Forced to exactly the screen size before drawing, so the bitmap holds the whole window.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
            // The dialog window is sized from its own layout params through spec, laid out at 0,0,
            // then moved by the canvas translate.
            dialogDecor.measure(spec(attrs.width, width), spec(attrs.height, height));
            dialogDecor.layout(0, 0, dialogDecor.getMeasuredWidth(), dialogDecor.getMeasuredHeight());
            // Half-transparent black over the activity, like a dialog's dim.
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            // Bottom-gravity dialogs touch the bottom edge and every other gravity is centred
            // vertically; either way the dialog is centred horizontally, so a centred 600x400
            // dialog on 720x1280 is drawn at (60, 440).
            boolean bottom = (attrs.gravity & Gravity.VERTICAL_GRAVITY_MASK)
                    == Gravity.BOTTOM;
            canvas.translate((width - dialogDecor.getMeasuredWidth()) / 2f,
                    bottom ? height - dialogDecor.getMeasuredHeight()
                            : (height - dialogDecor.getMeasuredHeight()) / 2f);
            dialogDecor.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A window dimension (pixels, MATCH_PARENT or WRAP_CONTENT) as a measure spec within the screen. */
    private static int spec(int size, int screen) {
        // A fixed pixel size is capped at the screen, so 900 on a 720 px screen becomes exactly
        // 720.
        if (size > 0) {
            return View.MeasureSpec.makeMeasureSpec(Math.min(size, screen), View.MeasureSpec.EXACTLY);
        }
        // MATCH_PARENT fills the screen exactly; WRAP_CONTENT, or any other non-positive value,
        // lets the content choose its size up to the screen.
        return View.MeasureSpec.makeMeasureSpec(screen,
                size == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }
}
