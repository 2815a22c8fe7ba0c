/*
 * Robolectric tests of the follow-reading score page, opened through ARouter's fragment service
 * for a passage built in code. setUp aims the app at a fresh StandInServer, grants the recording
 * permission, gives every media source one second and reports free storage. Each test sets the
 * recognizer input through EventManagerFactory, taps finish, waits for the result section and
 * checks stars, description and buttons; tearDown clears the input and stops the server.
 */
package com.baidu.baidutranslate.reading.dailyreading.punchscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.provider.IIocFragmentService;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingData;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingScoreData;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.speech.EventManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * The follow-reading score page as a passage's recorder opens it (route "fragment_punch_reading_score"):
 * it records at once, and the finished reading is scored by the server in stars.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PunchReadingScoreTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        TranslatePrefs prefs = TranslatePrefs.getInstance(BaseApplication.getInstance());
        prefs.setDebugHttpDomain(true);
        prefs.setDebugHttpHost(server.baseUrl());
        // transAppUrl is static, so it is rebuilt here from the host just stored.
        ApiRequestHelper.transAppUrl = prefs.getDebugHttpHost() + "transapp/";
        // Granted before any page opens, since the page starts recording as soon as it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // ShadowStatFs blocks are 4096 bytes, so 100,000 free and available blocks report about
        // 410 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
    }

    @After
    public void tearDown() {
        // Cleared after every test so its input never carries into the next one.
        EventManagerFactory.setInput("");
        server.stop();
    }

    @Test
    public void aReadingOfMostWordsEarnsStarsAndMayBePublished() {
        IOCFragmentActivity page = openScorePage();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_finish).getVisibility());

        // All six words of "The early bird catches the worm." from openScorePage are given as
        // heard.
        EventManagerFactory.setInput("the early bird catches the worm");
        page.findViewById(R.id.tv_finish).performClick();
        View result = page.findViewById(R.id.linear_result_normal);
        // isShown needs the view and every ancestor visible, so the wait ends only once the result
        // section is on screen.
        waitUntil(() -> result.isShown());
        assertEquals(5f, ((RatingBar) page.findViewById(R.id.rating_bar_punch_reading_score)).getRating(), 0f);
        assertEquals("Perfect, like a native speaker!", ((TextView) page.findViewById(R.id.tv_score_desc)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_publish).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_try_again_single).getVisibility());
    }

    @Test
    public void aPoorReadingCanOnlyBeTriedAgain() {
        IOCFragmentActivity page = openScorePage();
        // Only one of the passage's six words is given as heard.
        EventManagerFactory.setInput("worm");
        page.findViewById(R.id.tv_finish).performClick();
        View result = page.findViewById(R.id.linear_result_normal);
        waitUntil(() -> result.isShown());
        assertEquals(1f, ((RatingBar) page.findViewById(R.id.rating_bar_punch_reading_score)).getRating(), 0f);
        // At one star publishing is hidden and the single try-again button takes its place.
        assertEquals(View.GONE, page.findViewById(R.id.tv_publish).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_try_again_single).getVisibility());
    }

    /**
     * Builds a passage with only id and source text, converts it with fromReadingData and opens
     * the score route from a plain host activity. The service starts IOCFragmentActivity for a
     * result, so the intent comes from getNextStartedActivityForResult; the final idle lets the
     * fragment finish attaching.
     */
    private static IOCFragmentActivity openScorePage() {
        PunchReadingData passage = new PunchReadingData();
        passage.passageId = 101L;
        passage.contentSrc = "The early bird catches the worm.";
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_punch_reading_data", PunchReadingScoreData.fromReadingData(passage));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(IIocFragmentService.class).openFragment(host, "fragment_punch_reading_score", bundle);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(started);
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Same polling as the pager tests: 20 ms main-looper steps with 5 ms real sleeps, failing
     * after 60 seconds, then one idle once the condition holds.
     */
    private static void waitUntil(BooleanSupplier condition) {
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
}
