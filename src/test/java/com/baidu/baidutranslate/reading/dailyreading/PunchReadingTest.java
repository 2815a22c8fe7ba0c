/*
 * Robolectric tests that run the follow-reading pager against a StandInServer started fresh for
 * each test and wired in by useServer. Each test opens PunchReadingActivity the way a splash
 * screen does, waits for the adapter to fill from the server, then measures and lays out the pager
 * itself so its pages exist as child views. Some tests replace one path's answer through handle to
 * reach failure branches, and lastRequest shows which passage the page asked for. Every wait goes
 * through waitUntil, which advances the main looper while background work finishes.
 */
package com.baidu.baidutranslate.reading.dailyreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.common.util.TtsPlayer;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.activity.PunchReadingActivity;
import com.baidu.baidutranslate.reading.dailyreading.player.GifAudioLoader;
import com.baidu.rp.lib.base.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * The follow-reading pager as the splash screen opens it: passages from the server, one page each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PunchReadingTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        useServer();
    }

    /**
     * Stores the debug-domain flag and the server's base URL in prefs, then rebuilds the static
     * transAppUrl from the host as stored so both agree; it has to run again after any server
     * restart.
     */
    private void useServer() {
        TranslatePrefs prefs = TranslatePrefs.getInstance(BaseApplication.getInstance());
        prefs.setDebugHttpDomain(true);
        prefs.setDebugHttpHost(server.baseUrl());
        ApiRequestHelper.transAppUrl = prefs.getDebugHttpHost() + "transapp/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void splashOpensPassagesFromTheServer() {
        // A plain Activity is the caller here; openFromSplash only records the intent it starts,
        // and getNextStartedActivity hands it back so the real activity is built with its extras.
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        PunchReadingActivity.openFromSplash(splash, 101L);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertNotNull(intent);
        PunchReadingActivity activity = Robolectric.buildActivity(PunchReadingActivity.class, intent).setup().get();

        RecyclerView pager = activity.findViewById(R.id.recycler_punch_reading);
        // The adapter fills only after the articleinfo answer arrives off the main thread, so the
        // test polls.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0);

        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_net_retry).getVisibility());
        assertEquals("101", server.lastRequest("transapp/comment/articleinfo", null).param("passageId"));
        // The first page of passages holds two, and a footer row follows them.
        assertEquals(2 + 1, pager.getAdapter().getItemCount());
        // A RecyclerView creates child views only during layout, so without this getChildAt(0)
        // would be null; 720 by 1280 pixels matches the configured 360dp by 640dp at xhdpi, where
        // one dp is two pixels.
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 720, 1280);
        // The first page waits for its picture and audio before it shows the passage.
        View page = pager.getChildAt(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.progress_punch_reading).getVisibility());
        assertTrue(hasText(page, "Follow reading"));

        // as the pager settles on it, its picture (kept on disk) and the passage read aloud arrive: the
        // passage plays and the follow button shows
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Nothing swipes in the test, so onPageSelected is called by hand to start the first
        // page's picture and audio; the provider set above gives every media source a 2000 ms
        // duration so that audio can play.
        activity.onPageSelected(0);
        // Laid out again and the child fetched anew, so the checks see the page as bound after the
        // selection rather than the earlier reference.
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 720, 1280);
        View ready = pager.getChildAt(0);
        waitUntil(() -> ready.findViewById(R.id.tv_punch_reading_follow).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ready.findViewById(R.id.progress_punch_reading).getVisibility());
        assertEquals("101", server.lastRequest("transapp/comment/audio", null).param("passageId"));
        // the author line's date and tag stand apart
        assertTrue(ready.findViewById(R.id.tv_tag).getLeft() > ready.findViewById(R.id.linear_with_name).getRight());
    }

    @Test
    public void passagesShowTheirOwnPictureOfTheDataFolderOrAtItsAddress() throws Exception {
        // data of one's own: passage 101 names another picture of the data folder, 102 one at a full address
        File data = Files.createTempDirectory("standin").toFile();
        Path from = new File(System.getProperty("user.dir"), "stubs/server/data").toPath();
        // Files.walk yields the source root first and each directory before its contents; copying
        // a directory makes an empty one, so subdirectories exist before their files arrive, and
        // the root maps onto the temp folder itself.
        for (Path file : Files.walk(from).toArray(Path[]::new)) {
            Files.copy(file, data.toPath().resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        server.stop();
        // Set only around start and cleared in finally, so the server sees the copied folder while
        // starting and the property is never left behind, even if start throws.
        System.setProperty("standin.data", data.getPath());
        try {
            server = StandInServer.start();
        } finally {
            System.clearProperty("standin.data");
        }
        // The new server has its own base URL, so the app is pointed at it again.
        useServer();
        // The first replaceFirst makes the first "punchreading.png" a file name of the data
        // folder; the second call then matches what was the second occurrence and makes it a full
        // address on this server.
        String passages = server.readData("punchreading.json").replaceFirst("punchreading.png", "skin_blue.png")
                .replaceFirst("punchreading.png", server.baseUrl() + "web/skin/pink.png");
        // Written into the copy before any page opens, so the edited passages are what the pages
        // receive.
        Files.write(new File(data, "punchreading.json").toPath(), passages.getBytes(StandardCharsets.UTF_8));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));

        for (long passageId : new long[]{101L, 102L}) {
            Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
            PunchReadingActivity.openFromSplash(splash, passageId);
            PunchReadingActivity activity = Robolectric.buildActivity(PunchReadingActivity.class,
                    shadowOf(splash).getNextStartedActivity()).setup().get();
            RecyclerView pager = activity.findViewById(R.id.recycler_punch_reading);
            waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0);
            activity.onPageSelected(0);
            pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 720, 1280);
            View page = pager.getChildAt(0);
            // Times out unless this passage's picture and audio both arrived.
            waitUntil(() -> page.findViewById(R.id.tv_punch_reading_follow).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(R.id.linear_net_retry).getVisibility());
        }
    }

    @Test
    public void anAudioAnswerThatIsNoAudioIsNotKeptAsThePassagesAudio() {
        // A 200 status with an HTML body: the request succeeds but what comes back is no audio.
        server.handle("transapp/comment/audio", null,
                r -> new StandInServer.Answer(200, "text/html", "<html>busy</html>".getBytes(StandardCharsets.UTF_8)));
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        PunchReadingActivity.openFromSplash(splash, 101L);
        PunchReadingActivity activity = Robolectric.buildActivity(PunchReadingActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        RecyclerView pager = activity.findViewById(R.id.recycler_punch_reading);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0);
        activity.onPageSelected(0);
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 720, 1280);
        View page = pager.getChildAt(0);
        waitUntil(() -> page.findViewById(R.id.linear_net_retry).getVisibility() == View.VISIBLE);
        // nothing is kept that a later visit would take for the passage's audio
        String audio = server.baseUrl() + "transapp/comment/audio?passageId=101";
        assertFalse(new File(TtsPlayer.getAudioFilePath(audio, null)).exists());
    }

    @Test
    public void thePageListsOtherReadersRecords() {
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        PunchReadingActivity.openFromSplash(splash, 101L);
        PunchReadingActivity activity = Robolectric.buildActivity(PunchReadingActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        RecyclerView pager = activity.findViewById(R.id.recycler_punch_reading);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0);
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        // The pager settles on the first passage.
        activity.onPageSelected(0);
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 720, 1280);

        // Robolectric records the PopupWindow this tap opens on the application shadow, where the
        // test picks it up.
        pager.getChildAt(0).findViewById(R.id.linear_recorder).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        View list = popup.getContentView();
        // The rows come from getlistv2 after the popup opens; each poll measures and lays the list
        // out again so newly bound rows become child views hasText can search.
        waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            return hasText(list, "Lily");
        });
        assertEquals("101", server.lastRequest("transapp/comment/getlistv2", null).param("passageId"));
        assertTrue(hasText(list, "12"));
    }

    @Test
    public void closingAPassageOpenedFromTheSplashLandsOnTheMainScreen() {
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        PunchReadingActivity.openFromSplash(splash, 101L);
        PunchReadingActivity activity = Robolectric.buildActivity(PunchReadingActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.iv_close).performClick();
        // on the first visit a hint comes first; closing it closes the page
        ShadowDialog.getLatestDialog().dismiss();
        // Runs the work posted by the dismissal, which starts the main screen and finishes this
        // page.
        shadowOf(Looper.getMainLooper()).idle();

        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flags are compared whole, so any extra flag on this intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedFirstPageShowsTheRetryLayout() {
        // The articleinfo path answers with errno 1 in place of the passages.
        server.handle("transapp/comment/articleinfo", null, r -> StandInServer.Answer.json("{\"errno\":1}"));
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        PunchReadingActivity.openFromSplash(splash, 101L);
        PunchReadingActivity activity = Robolectric.buildActivity(PunchReadingActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();

        View retry = activity.findViewById(R.id.linear_net_retry);
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_punch_reading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_loading_layout).getVisibility());
    }

    @Test
    public void twoLoadsOfOneAudioAreBothToldWhenItArrives() {
        String audio = server.baseUrl() + "transapp/comment/audio?passageId=102";
        // With the cached file gone, a real download runs for the first load.
        new File(TtsPlayer.getAudioFilePath(audio, null)).delete();
        List<String> ready = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            GifAudioLoader loader = new GifAudioLoader(null);
            loader.setCallback(new GifAudioLoader.Callback() {
                @Override
                public void onReady(String key) {
                    ready.add(key);
                }

                @Override
                public void onError(String key) {
                }
            });
            // the second load asks while the first one's download still runs
            loader.load("p.gif", audio);
            // The test reports the picture for "p.gif" loaded itself instead of waiting for an
            // image load.
            loader.onLoadSucceeded("p.gif");
        }
        waitUntil(() -> ready.size() == 2);
    }

    /**
     * Depth-first search for a TextView whose text equals the string exactly; contentEquals
     * compares characters, so styled text still matches. Visibility is not checked, so hidden
     * views count too.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Polls for up to 60 seconds of real time: each pass runs main-looper tasks due within the
     * next 20 ms of the looper's clock, then sleeps 5 ms so background threads such as downloads
     * can progress. An interrupt restores the flag and returns without failing; the final idle
     * runs anything posted as the condition turned true.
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
