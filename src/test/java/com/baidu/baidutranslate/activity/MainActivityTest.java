/*
 * Launches MainActivity the way the splash does and drives it through tab switches, back presses,
 * the hot key's long-press menu, and the home feed, including a reload after travel mode is
 * switched on. launch and shownTab are static helpers; shownTab finds the visible tab from
 * fragment state and the parent container, not from view visibility. After each click or event the
 * main looper is idled, so posted work runs before anything is asserted. setUp starts a server for
 * each test and tearDown stops it.
 */
package com.baidu.baidutranslate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.discover.fragment.DiscoverFragment;
import com.baidu.baidutranslate.favorite.FunnyWordFragment;
import com.baidu.baidutranslate.home.homepage.FunctionsFragment;
import com.baidu.baidutranslate.home.homepage.HomeFragment;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.setting.fragment.MineFragment;
import com.baidu.baidutranslate.util.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StandInServer;

/** The main screen as the launcher opens it: its tabs, switching between them, and back to exit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens MainActivity with the intent SplashActivity starts it with. */
    static MainActivity launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling runs the work posted during creation, such as fragment transactions, before the
        // caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The tab page the user sees: the one fragment of the tab container that is not hidden. */
    static Fragment shownTab(MainActivity main) {
        // A fragment counts only if it is added, not hidden, has a view, and that view's parent is
        // the tab container; fragments placed anywhere else are ignored. The method returns null
        // if no fragment matches.
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null
                    && ((android.view.View) f.getView().getParent()).getId() == R.id.frame_main_container) {
                // A second match fails the test at once, because only one tab page may be shown at
                // a time.
                assertTrue("two tabs shown at once: " + shown + " " + f, shown == null);
                shown = f;
            }
        }
        return shown;
    }

    private static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Idling applies the tab's fragment transaction before shownTab reads the fragment
        // manager.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSwitchBetweenTheirPages() {
        MainActivity main = launch();
        assertTrue(shownTab(main) instanceof HomeFragment);
        assertEquals("Translate", ((TextView) main.findViewById(R.id.tab_main_home_text)).getText().toString());
        assertEquals("Words", ((TextView) main.findViewById(R.id.tab_main_favorite_text)).getText().toString());
        assertEquals("Discover", ((TextView) main.findViewById(R.id.tab_main_discover_text)).getText().toString());
        assertEquals("Me", ((TextView) main.findViewById(R.id.tab_main_settings_text)).getText().toString());

        tap(main, R.id.tab_main_favorite_item);
        assertTrue(shownTab(main) instanceof FunnyWordFragment);
        tap(main, R.id.tab_main_discover_item);
        assertTrue(shownTab(main) instanceof DiscoverFragment);
        tap(main, R.id.tab_main_settings_item);
        assertTrue(shownTab(main) instanceof MineFragment);
        tap(main, R.id.tab_main_home_item);
        assertTrue(shownTab(main) instanceof HomeFragment);
    }

    @Test
    public void backReturnsToHomeThenAsksBeforeExiting() {
        MainActivity main = launch();
        tap(main, R.id.tab_main_discover_item);

        // The first back press, from a tab other than home, returns to home and does not finish
        // the activity.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTab(main) instanceof HomeFragment);
        assertFalse(main.isFinishing());

        // The second back press, now on home, only shows the exit hint toast.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A third press with no time passing after the hint finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void holdingTheMiddleKeyAndSlidingRightOpensMoreFunctions() {
        MainActivity main = launch();
        View hotKey = main.findViewById(R.id.hotkey_view);
        View menu = main.findViewById(R.id.main_hotkty_controller_view);
        // The down time is taken from the clock that idleFor advances, so the 600 ms idle counts
        // as the press being held for that long.
        long down = SystemClock.uptimeMillis();
        hotKey.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Holding for 600 ms is enough for the menu to appear; the next test shows that a cancel
        // at 100 ms keeps it hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, menu.getVisibility());

        // The finger slides right to x=1000 and lifts. The lift hides the menu and starts a page
        // whose fragment_name extra names FunctionsFragment.
        hotKey.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_MOVE, 1000, 10, 0));
        hotKey.dispatchTouchEvent(MotionEvent.obtain(down, down + 800, MotionEvent.ACTION_UP, 1000, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, menu.getVisibility());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FunctionsFragment.class.getName(), started.getExtras().getString("fragment_name"));
    }

    @Test
    public void aPressOfTheMiddleKeyCancelledBeforeTheLongPressOpensNoMenu() {
        MainActivity main = launch();
        View hotKey = main.findViewById(R.id.hotkey_view);
        long down = SystemClock.uptimeMillis();
        hotKey.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The cancel arrives at 100 ms, so even after a further 600 ms idle the menu stays gone.
        hotKey.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, main.findViewById(R.id.main_hotkty_controller_view).getVisibility());
    }

    @Test
    public void theFeedLoadsWithoutAnErrorAndAgainAfterTravelModeIsSwitchedOn() throws Exception {
        MainActivity main = launch();
        RecyclerView feed = main.findViewById(R.id.recycler_view_home_feed);
        // The wait ends once the adapter holds more than one item.
        Support.settleUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 1);
        // No toast at this point means the load showed no error message.
        assertNull(ShadowToast.getTextOfLatestToast());

        // a shipped article card opens a page with the article's title and text
        View card = null;
        // Only children currently attached to the RecyclerView are searched, so the card must be
        // laid out to be found; otherwise card stays null.
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (Support.texts(feed.getChildAt(i)).contains("Menus, prices and polite requests")) {
                card = feed.getChildAt(i);
            }
        }
        card.performClick();
        // The started page carries the article as the parcelable "data" extra. Its URL is fetched
        // directly and must return the article's title and text.
        DailyPicksData article = shadowOf(main).getNextStartedActivity().getParcelableExtra("data");
        try (java.io.InputStream in = new java.net.URL(article.getUrl()).openStream()) {
            String page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            assertTrue(page, page.contains("How to order food abroad") && page.contains("Menus, prices and polite requests"));
        }

        AppPreferences.getInstance(main).setLocationCountry("jp");
        AppPreferences.getInstance(main).setInTravelMode(true);
        // The event is posted after the country and travel flag are stored. The wait ends once the
        // server has received a request with country=jp.
        EventBus.getDefault().post(new ApiResponse("switch_travel_mode_state"));
        Support.settleUntil(() -> server.requests().stream().filter(r -> "jp".equals(r.param("country"))).count() > 0);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, feed.getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.frame_net_error).getVisibility());
        // Travel mode is switched off again once the test is done.
        AppPreferences.getInstance(main).setInTravelMode(false);
    }
}
