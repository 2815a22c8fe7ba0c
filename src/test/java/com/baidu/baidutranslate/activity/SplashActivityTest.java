/*
 * Drives SplashActivity through its branches. These are the privacy dialog on a launch without
 * consent, a first start that leads to the welcome pages, a returning start with a fetched splash
 * item that counts down, a returning start without an item that goes straight to MainActivity, and
 * the move of favorites from an older database. setUp clears the consent flag and the stored
 * splash item, and sets the first-start flag, so every test starts as a first launch without
 * consent. Tests that need a returning user change these flags before building the activity.
 */
package com.baidu.baidutranslate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.favorite.data.FavoriteDaoExtend;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.SplashItemLoader;
import com.baidu.baidutranslate.widget.PrivacyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.StandInServer;

/** The launcher: privacy consent, then the welcome pages on a first start, or the splash item and MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SplashActivityTest {

    private Application app;
    private AppPreferences prefs;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
        server = Support.startServer(app);
        // With consent cleared, the privacy dialog is shown on launch.
        prefs.putBoolean("persist_privacy_launch", false);
        prefs.setSplashAddJson("");
        // Set true so that, once consent is given, the launch is handled as a first start and
        // opens the welcome pages.
        TranslatePrefs.getInstance(app).putBoolean("persist_is_first_start8.0", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void privacyDialogStaysUntilAcceptedThenWelcomeOpens() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog);
        assertTrue(privacy.isShowing());

        // Disagreeing opens a second dialog with the reminder text. Nothing is started, the
        // activity keeps running, and consent stays unset.
        privacy.findViewById(R.id.tv_disagree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog remind = ShadowDialog.getLatestDialog();
        assertNotSame(privacy, remind);
        assertEquals(app.getString(R.string.privacy_second_hint),
                ((TextView) remind.findViewById(R.id.desc_text)).getText().toString());
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(prefs.isPrivacyLaunch());

        // The reminder's positive button leads back to the privacy dialog, which is still showing.
        remind.findViewById(R.id.positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(privacy.isShowing());

        // Agreeing stores consent and an initial version other than -1, then starts
        // WelcomePageActivity and finishes.
        privacy.findViewById(R.id.tv_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.isPrivacyLaunch());
        assertTrue(prefs.getInitialVersion() != -1);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashItemCountsDownAndSkipOpensMain() throws Exception {
        // Type 1 is the item type that shows the skip text; with type 0, in the next test, the
        // skip text is gone.
        SplashActivity splash = launchReturningUserWithItem(1);
        TextView skip = splash.findViewById(R.id.jump_ad_text);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splashes).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.frame_splash_icon).getVisibility());
        // The countdown starts at 3 and shows 2 after 1100 ms, so it ticks about once a second.
        // Nothing is started before it ends.
        assertEquals(app.getString(R.string.splash_skip, 3), skip.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(app.getString(R.string.splash_skip, 2), skip.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Skip starts MainActivity at once and finishes the splash.
        skip.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashItemWithoutSkipOpensMainWhenTheCountdownEnds() throws Exception {
        SplashActivity splash = launchReturningUserWithItem(0);
        assertEquals(View.GONE, splash.findViewById(R.id.jump_ad_text).getVisibility());

        // The countdown runs for about 3 seconds: 2900 ms is not yet enough, but 200 ms more, 3100
        // in total, opens MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutSplashItemMainOpensAtOnce() {
        // A returning user with no stored item gets no dialog, and MainActivity is started during
        // setup.
        prefs.markPrivacyLaunch();
        TranslatePrefs.getInstance(app).setFirstStartDone();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favoritesOfTheOldDatabaseAllMoveOverAtStart() {
        // Builds the older HistoryMemory.db with a favorite_table holding a word (history_type 1,
        // with JSON in bdtranslate) and a sentence (history_type 0, with a translate_result).
        SQLiteDatabase old = app.openOrCreateDatabase("HistoryMemory.db", 0, null);
        old.execSQL("CREATE TABLE favorite_table (source_language TEXT, translate_result TEXT, history_type INTEGER,"
                + " language TEXT, bdtranslate TEXT, translate_historytime TEXT)");
        ContentValues word = new ContentValues();
        word.put("source_language", "hello");
        word.put("history_type", 1);
        word.put("language", "zh");
        word.put("bdtranslate", "{\"word_name\":\"hello\"}");
        old.insert("favorite_table", null, word);
        ContentValues sentence = new ContentValues();
        sentence.put("source_language", "good morning");
        sentence.put("translate_result", "早上好");
        sentence.put("history_type", 0);
        sentence.put("language", "zh");
        old.insert("favorite_table", null, sentence);
        old.close();

        // Reuses the plain-start test, so the move runs during that start. Afterwards both rows
        // are found with source auto and target zh, and the sentence's result has become its
        // simple meaning.
        withoutSplashItemMainOpensAtOnce();
        assertNotNull(FavoriteDaoExtend.getFavorite(app, "hello", "auto", "zh", 1));
        assertEquals("早上好", FavoriteDaoExtend.getFavorite(app, "good morning", "auto", "zh", 0).getSimpleMean());
    }

    /** A returning user: terms accepted, welcome seen, a splash item of the given type fetched by the app. */
    private SplashActivity launchReturningUserWithItem(int type) throws Exception {
        prefs.markPrivacyLaunch();
        TranslatePrefs.getInstance(app).setFirstStartDone();
        // The server answers the picshow request with one item. Its image URL points back at the
        // server, its token is built from the type, its count is -1, and its type is the one
        // given.
        server.handle("transapp/agent.php", "picshow", r -> StandInServer.Answer.json(
                "{\"error\":0,\"data\":[{\"url\":\"" + server.baseUrl() + "splash.png\",\"token\":\"t" + type
                        + "\",\"count\":-1,\"type\":" + type + ",\"ad_type\":1,\"atype\":11}]}"));
        SplashItemLoader.loadSplashItems(app);
        // setUp had emptied the stored item JSON, so this wait ends once the loader has saved the
        // item that the splash built next will read.
        Support.settleUntil(() -> !TextUtils.isEmpty(prefs.getSplashAddJson()));
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }
}
