package com.baidu.baidutranslate.discover;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.rp.lib.base.BaseApplication;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * The stand-in server, and waiting for the app's answers to arrive on
 * the main thread.
 */
final class DiscoverNet {

    private DiscoverNet() {
    }

    /**
     * Starts the stand-in server and points the app at it through its server setting (the debug host);
     * the API host is read once per process, so it follows the setting here as on the app's next start.
     */
    static StandInServer start() throws IOException {
        StandInServer server = StandInServer.start();
        TranslatePrefs prefs = TranslatePrefs.getInstance(BaseApplication.getInstance());
        prefs.setDebugHttpDomain(true);
        prefs.setDebugHttpHost(server.baseUrl());
        ApiRequestHelper.transAppUrl = prefs.getDebugHttpHost() + "transapp/";
        return server;
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most a minute. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row ranges the adapter reports inserted from now on, each as "start+count". */
    static List<String> insertions(RecyclerView.Adapter<?> adapter) {
        List<String> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        return inserted;
    }
}
