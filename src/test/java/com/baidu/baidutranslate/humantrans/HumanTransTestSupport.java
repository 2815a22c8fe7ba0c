package com.baidu.baidutranslate.humantrans;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.te.iol8.telibrary.config.ApiConfig;
import com.te.iol8.telibrary.core.IolManager;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

/**
 * One stand-in server for the human-translation tests of a run: the chat SDK keeps the service
 * address it was first given for the life of the process.
 */
final class HumanTransTestSupport {
    private static StandInServer server;

    private HumanTransTestSupport() {
    }

    static synchronized StandInServer server() throws IOException {
        if (server == null) {
            server = StandInServer.start();
        }
        return server;
    }

    /**
     * Points the app at the stand-in server through its own server setting, and starts the chat
     * SDK as the app's start-up (MainPresenter) does.
     */
    static StandInServer startApp(Context context) throws IOException {
        StandInServer s = server();
        TranslatePrefs prefs = TranslatePrefs.getInstance(context);
        prefs.setDebugHttpDomain(true);
        prefs.setDebugHttpHost(s.baseUrl());
        ApiRequestHelper.transAppUrl = s.baseUrl() + "transapp/";
        ApiRequestHelper.agentUrl = ApiRequestHelper.transAppUrl + "agent.php";
        ApiRequestHelper.proUrl = s.baseUrl() + "pro/";
        IolManager.getInstance().logout();
        IolManager.getInstance().init(context, HumanTransConstants.appKey, HumanTransConstants.appSecret,
                OfflineResourceUtil.getHumanTransDir(context), OfflineResourceUtil.getHumanTransDir(context));
        IolManager.getInstance().changeUrl(ApiConfig.EnvType.Product);
        return s;
    }

    /** Signs the user in on the sign-in stand-in, as a finished login leaves it. */
    static void signIn(String uid) {
        SapiAccount account = new SapiAccount();
        account.uid = uid;
        account.bduss = "bduss-" + uid;
        account.displayname = "user" + uid;
        account.username = "user" + uid;
        SapiAccountManager.getInstance().validate(account);
    }

    private static final List<ActivityController<IOCFragmentActivity>> opened = new ArrayList<>();

    /** Opens the page a launcher asked for, as the system would. */
    static IOCFragmentActivity open(Intent intent) {
        ActivityController<IOCFragmentActivity> page = Robolectric.buildActivity(IOCFragmentActivity.class, intent).setup();
        opened.add(page);
        return page.get();
    }

    /** Closes the pages a test opened, so none of them hears the next test's events. */
    static void closeAll() {
        for (ActivityController<IOCFragmentActivity> page : opened) {
            try {
                page.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already closed by the page itself
            }
        }
        opened.clear();
    }

    /** The view of the page the host shows (the host's own top bar has views of the same ids). */
    static View pageView(IOCFragmentActivity host) {
        for (androidx.fragment.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Lets background requests and chat messages reach the main thread until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of every TextView under the view, as the user sees them. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
