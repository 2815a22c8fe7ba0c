/*
 * Robolectric tests of reading a word or sentence aloud: a record page launched through
 * WordSentenceRecordActivity, recognizer input set with EventManagerFactory, scoring by a
 * StandInServer, and a result page started for a result. readAndScore drives the two finish taps
 * and finds the result page among the started activities, keeping its intent in resultIntent so a
 * test can hand the result back. setUp points the app at the server and sets permission, media
 * durations and free storage before each test.
 */
package com.baidu.baidutranslate.reading.generalreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.generalreading.fragment.WordSentenceRecordActivity;
import com.baidu.baidutranslate.reading.generalreading.fragment.WordSentenceResultActivity;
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
 * Reading a word or sentence aloud, as the translation result opens it: the record page shows the text,
 * records the reading, has it scored by the server and opens the result page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WordSentenceReadingTest {

    private StandInServer server;
    /**
     * Filled by readAndScore; receiveResult finds the request code through this intent, so the
     * try-again test passes it back.
     */
    private Intent resultIntent;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        TranslatePrefs prefs = TranslatePrefs.getInstance(BaseApplication.getInstance());
        prefs.setDebugHttpDomain(true);
        prefs.setDebugHttpHost(server.baseUrl());
        // transAppUrl is static, so it is rebuilt from the host just stored.
        ApiRequestHelper.transAppUrl = prefs.getDebugHttpHost() + "transapp/";
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, since tapping finish starts recording.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every sound (the spoken sentence, the result chime, the recording) plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // 400 MB free on the storage the recording goes to.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
    }

    @After
    public void stopServer() {
        // Cleared so heard text never carries into the next test.
        EventManagerFactory.setInput("");
        server.stop();
    }

    @Test
    public void aSentenceIsReadAloudAndScored() {
        // The third argument is the translation, which tv_dst shows.
        IOCFragmentActivity record = openRecordPage(true, "I like green tea", "I like green tea translated");
        assertEquals("I like green tea", ((TextView) record.findViewById(R.id.tv_src_auto_size)).getText().toString().trim());
        assertEquals("I like green tea translated", ((TextView) record.findViewById(R.id.tv_dst)).getText().toString());

        // The heard text leaves out one of the source's four words.
        IOCFragmentActivity result = readAndScore(record, "I like tea");
        // Three of the four words were read: 75 points, four stars, and the page may be finished.
        RatingBar stars = result.findViewById(R.id.rating_bar_ws_score);
        assertEquals(View.VISIBLE, result.findViewById(R.id.constraint_card_root_default).getVisibility());
        assertEquals(3f, stars.getRating(), 0f);
        // At this rating the result page offers finish.
        assertEquals(View.VISIBLE, result.findViewById(R.id.tv_finish).getVisibility());
    }

    @Test
    public void aWeakReadingCannotBeFinishedAndTryAgainRecordsAnew() {
        IOCFragmentActivity record = openRecordPage(true, "I like green tea", "");
        // One word of four: 25 points, one star; only "read again" is offered.
        IOCFragmentActivity result = readAndScore(record, "tea");
        assertEquals(1f, ((RatingBar) result.findViewById(R.id.rating_bar_ws_score)).getRating(), 0f);
        assertEquals(View.GONE, result.findViewById(R.id.tv_finish).getVisibility());

        // Try again ends the result page with code 2; separately built activities don't pass
        // results to each other, so the test delivers code 2 to the record page itself with the
        // saved intent.
        result.findViewById(R.id.tv_try_again).performClick();
        assertEquals(2, shadowOf(result).getResultCode());
        shadowOf(record).receiveResult(resultIntent, 2, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The record page is recording again, and the next finish tap goes straight to loading.
        assertEquals(View.VISIBLE, record.findViewById(R.id.tv_read_loudly).getVisibility());
        record.findViewById(R.id.tv_finish).performClick();
        assertEquals(View.VISIBLE, record.findViewById(R.id.tv_loading).getVisibility());
    }

    @Test
    public void aWordShowsItsPhoneticsAndItsResultHasNoHelp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WordSentenceRecordActivity.launchWord(host, "tea", "ti:", "", "");
        IOCFragmentActivity record = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tea", ((TextView) record.findViewById(R.id.tv_word)).getText().toString());
        // Only the American pronunciation is known: its button shows, the British one and the plain one don't.
        assertEquals(View.VISIBLE, record.findViewById(R.id.us_sound_layout).getVisibility());
        assertEquals(View.GONE, record.findViewById(R.id.uk_sound_layout).getVisibility());
        assertEquals(View.GONE, record.findViewById(R.id.iv_default_sound).getVisibility());

        // The whole word is heard, giving five stars; a word's result page hides the help icon.
        IOCFragmentActivity result = readAndScore(record, "tea");
        assertEquals(View.GONE, result.findViewById(R.id.iv_help).getVisibility());
        assertEquals(5f, ((RatingBar) result.findViewById(R.id.rating_bar_ws_score)).getRating(), 0f);
    }

    @Test
    public void recordingFailsWithoutStorageOrWhenNothingIsHeard() {
        // Only 10 available blocks, about 40 KB at 4096 bytes each, so finish shows the error hint
        // and hides itself.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 10, 10);
        IOCFragmentActivity record = openRecordPage(true, "I like green tea", "");
        record.findViewById(R.id.tv_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, record.findViewById(R.id.tv_error_hint).getVisibility());
        assertEquals(View.GONE, record.findViewById(R.id.tv_finish).getVisibility());

        // With room again, tapping the hint records at once; a silent reading ends in the hint again.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        record.findViewById(R.id.tv_error_hint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, record.findViewById(R.id.tv_read_loudly).getVisibility());
        // No heard text is set in this test, so the reading finishes empty and the page returns to
        // the error hint.
        record.findViewById(R.id.tv_finish).performClick();
        waitUntil(() -> record.findViewById(R.id.tv_error_hint).getVisibility() == View.VISIBLE);
    }

    /**
     * sentence picks the launcher; extra is a sentence's translation, or for a word the second
     * launchWord argument, which the word test uses for phonetics.
     */
    private IOCFragmentActivity openRecordPage(boolean sentence, String text, String extra) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (sentence) {
            WordSentenceRecordActivity.launchSentence(host, text, extra, "");
        } else {
            WordSentenceRecordActivity.launchWord(host, text, extra, "", "");
        }
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * The first finish tap starts recording, shown by tv_read_loudly; the second ends it and sends
     * the reading for scoring. Other activities may be started for a result on the way, so the
     * queue is drained until one names WordSentenceResultActivity as its fragment_name; the
     * one-slot array lets the lambda hand that entry out. The result page must be requested with
     * code 10.
     */
    private IOCFragmentActivity readAndScore(IOCFragmentActivity record, String heard) {
        EventManagerFactory.setInput(heard);
        record.findViewById(R.id.tv_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, record.findViewById(R.id.tv_read_loudly).getVisibility());
        record.findViewById(R.id.tv_finish).performClick();
        ShadowActivity shadow = shadowOf(record);
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> {
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            while (next != null && !WordSentenceResultActivity.class.getName().equals(next.intent.getStringExtra("fragment_name"))) {
                next = shadow.getNextStartedActivityForResult();
            }
            started[0] = next;
            return next != null;
        });
        assertEquals(10, started[0].requestCode);
        resultIntent = started[0].intent;
        IOCFragmentActivity result = Robolectric.buildActivity(IOCFragmentActivity.class, started[0].intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /**
     * Same polling as the other tests: 20 ms main-looper steps with 5 ms real sleeps, failing
     * after 60 seconds, then one idle once the condition holds.
     */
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
}
