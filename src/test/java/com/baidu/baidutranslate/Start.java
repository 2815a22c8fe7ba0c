package com.baidu.baidutranslate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): runs the program in Robolectric as Android would. It starts the stand-in
 * server and points the app at it through the app's own server setting (the debug domain), creates App,
 * launches the manifest's launcher activity, does what a user does on the way in (accepts the privacy
 * terms in their dialog, pages through the welcome pages and taps "Get started"), follows each activity
 * that the shown one starts, then prints the texts visible on the last screen and saves a screenshot to
 * target/start.png.
 * Not a test: surefire runs it only when asked by name (-Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            run(server);
        } finally {
            server.stop();
        }
    }

    private void run(StandInServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's setting for its server: the debug domain switch and address (TranslatePrefs).
        SharedPreferences prefs = app.getSharedPreferences("translate", 0);
        prefs.edit().putBoolean("persist_debug_http_domain", true)
                .putString("persist_debug_http_domain_host", server.baseUrl()).commit();
        System.out.println("Stand-in server: " + server.baseUrl());
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> cls = launch == null ? null : classOf(launch);
        if (cls == null) {
            System.out.println("The launcher activity is not in the build yet: App alone was started.");
            return;
        }
        Activity shown = Robolectric.buildActivity(cls.asSubclass(Activity.class), launch).setup().get();
        System.out.println("Shown: " + shown.getClass().getName());
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            actAsUser(shown);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            Class<?> nextCls = next == null ? null : classOf(next);
            if (nextCls == null) {
                break;
            }
            shown = Robolectric.buildActivity(nextCls.asSubclass(Activity.class), next).setup().get();
            System.out.println("Shown: " + shown.getClass().getName());
        }
        shadowOf(Looper.getMainLooper()).idle();
        View root = shown.getWindow().getDecorView();
        System.out.println("Texts on " + shown.getClass().getSimpleName() + ":");
        printTexts(root);
        File out = new File(System.getProperty("start.out", "target/start.png"));
        out.getParentFile().mkdirs();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /** What a user does on the screens before the main one: agree to the terms, leave the welcome pages. */
    private static void actAsUser(Activity shown) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View agree = dialog.findViewById(R.id.tv_agree);
            if (agree != null) {
                System.out.println("Tapped: " + ((TextView) agree).getText());
                agree.performClick();
            }
        }
        View pager = shown.findViewById(R.id.welcome_view_pager);
        if (pager instanceof ViewPager && ((ViewPager) pager).getAdapter() != null) {
            ViewPager welcome = (ViewPager) pager;
            welcome.setCurrentItem(welcome.getAdapter().getCount() - 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            View start = null;
            for (int i = 0; i < welcome.getChildCount(); i++) {
                View page = welcome.getChildAt(i).findViewById(R.id.welcome_get_started);
                if (page != null && page.getVisibility() == View.VISIBLE) {
                    start = page;
                }
            }
            if (start != null) {
                System.out.println("Tapped: " + ((TextView) start).getText());
                start.performClick();
            }
        }
    }

    private static Class<?> classOf(Intent intent) {
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("Not in the build: " + intent.getComponent().getClassName());
            return null;
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
