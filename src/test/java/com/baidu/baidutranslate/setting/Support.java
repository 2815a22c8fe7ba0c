package com.baidu.baidutranslate.setting;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.rp.lib.base.BaseFragment;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** What the tests of the Me tab, settings, sign-in, skins and sharing share. */
public final class Support {

    private Support() {
    }

    /**
     * Starts the stand-in server and points the app at it through its own server setting (the debug
     * host in TranslatePrefs). The API hosts are read once per process, so they follow the setting here
     * as the app does on its next start.
     */
    public static StandInServer startServer(Context context) throws IOException {
        StandInServer server = StandInServer.start();
        TranslatePrefs prefs = TranslatePrefs.getInstance(context);
        prefs.setDebugHttpDomain(true);
        prefs.setDebugHttpHost(server.baseUrl());
        ApiRequestHelper.transAppUrl = prefs.getDebugHttpHost() + "transapp/";
        ApiRequestHelper.agentUrl = ApiRequestHelper.transAppUrl + "agent.php";
        ApiRequestHelper.proUrl = prefs.getDebugHttpHost() + "pro/";
        return server;
    }

    /** Signs an account in on the sign-in stand-in, as a finished login leaves it. */
    public static SapiAccount signIn(String uid, String displayName) {
        SapiAccount account = new SapiAccount();
        account.uid = uid;
        account.bduss = "bduss-" + uid;
        account.displayname = displayName;
        account.username = displayName;
        SapiAccountManager.getInstance().validate(account);
        return account;
    }

    /** Opens the Me tab as the main screen does: the fragment of route /mine/home in a tab container. */
    public static BaseFragment openMeTab(FragmentActivity host) throws InterruptedException {
        FrameLayout container = new FrameLayout(host);
        container.setId(View.generateViewId());
        host.setContentView(container);
        BaseFragment tab = (BaseFragment) ARouter.getInstance().build("/mine/home").navigation();
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), tab).commitNow();
        tab.onLoadData(null);
        View activities = tab.getView().findViewById(R.id.mine_activities_list);
        settleUntil(() -> ((androidx.recyclerview.widget.RecyclerView) activities).getAdapter() != null);
        return tab;
    }

    /** Lets background requests finish and their results reach the main thread. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
    }

    /**
     * Runs the main thread until what the test waits for has happened (at most 15 s, for a loaded machine),
     * then settles, so that no answer of this test arrives during the next one.
     */
    public static void settleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
        settle();
    }

    /** The texts of the visible text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}
