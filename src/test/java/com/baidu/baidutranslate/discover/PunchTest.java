/*
 * Opens the daily-reading, dubbing and reading-calendar pages the way the discover tab and
 * PunchCalendarActivity.start launch them, against a local server, and checks what they load.
 * startServer only signs in uid 100, and stopServer logs out and stops the server. Each test takes
 * the started intent from a host's shadow, builds the target activity and polls with waitUntil
 * until its list or calendar has data. rows counts the adapter's data items past any header
 * wrapper. firstRow lays the list out so that its first data row exists to click or read.
 */
package com.baidu.baidutranslate.discover;

import static com.baidu.baidutranslate.discover.DiscoverNet.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.discover.activity.DubPicksListActivity;
import com.baidu.baidutranslate.discover.activity.PunchActivity;
import com.baidu.baidutranslate.discover.activity.PunchCalendarActivity;
import com.baidu.baidutranslate.discover.widget.CalendarPagerView;
import com.baidu.baidutranslate.fragment.DubPicksLauncher;
import com.baidu.baidutranslate.reading.dailyreading.activity.PunchReadingActivity;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import server.StandInServer;

/**
 * The daily-reading and dubbing pages as the discover tab opens them: the day's reading summary over
 * the list of passages, the dubbing list, and the reading calendar of the month.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PunchTest {

    /**
     * Set in startServer and stopped in stopServer; tests read its requests and base URL or
     * replace a handler.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = DiscoverNet.start();
        SapiAccount account = new SapiAccount();
        account.uid = "100";
        account.bduss = "bduss-100";
        account.displayname = "Me";
        account.username = "Me";
        SapiAccountManager.getInstance().validate(account);
    }

    @After
    public void stopServer() {
        SapiAccountManager.getInstance().logout();
        server.stop();
    }

    /**
     * Once headers are added, a ListView wraps its adapter in a HeaderViewListAdapter. Unwrapping
     * it counts data items only; for example, two headers over three passages give 3, not 5. A
     * list with no adapter yet counts as 0.
     */
    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    @Test
    public void theDailyReadingEntryOpensTheDaysSummaryAndThePassages() {
        Fragment tab = (Fragment) ARouter.getInstance().build("/discover/home").navigation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Clicking the daily-read entry must start PunchActivity, which is taken from the host's
        // shadow.
        host.findViewById(R.id.constraint_daily_read_root).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PunchActivity.class.getName(), started.getComponent().getClassName());
        PunchActivity page = Robolectric.buildActivity(PunchActivity.class, started).setup().get();

        ListView list = page.findViewById(R.id.list_punch);
        TextView today = page.findViewById(R.id.punch_today_info);
        // Waits for three passages and for the visible summary line for today.
        waitUntil(() -> rows(list) == 3 && today.getVisibility() == View.VISIBLE);
        assertEquals(page.getString(R.string.punch_title), ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        // Today's date as MM-dd in the default locale; the expected summary formats it with "0" as
        // its second argument.
        String date = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date());
        assertEquals(page.getString(R.string.punch_logined_desc, date, "0"), today.getText().toString());
        // A signed-in user sees no login prompt.
        assertEquals(View.GONE, page.findViewById(R.id.punch_unlogin_layout).getVisibility());

        // a passage of the list opens its follow-reading page
        firstRow(list).performClick();
        Intent reading = shadowOf(page).getNextStartedActivity();
        assertEquals(PunchReadingActivity.class.getName(), reading.getComponent().getClassName());
        // The first passage's id, 101, travels as the long extra passage_id.
        assertEquals(101L, reading.getLongExtra("passage_id", 0));
    }

    /** The list's first row under its headers, laid out. */
    static View firstRow(ListView list) {
        // Measures and lays out the list at a fixed 720 by 1280 so that it creates child views.
        // getChildAt then skips the header views to reach the first data row.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(list.getHeaderViewsCount());
    }

    @Test
    public void theDubbingEntryOpensTheDubbingList() {
        Fragment tab = (Fragment) ARouter.getInstance().build("/discover/home").navigation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        host.findViewById(R.id.constraint_dub_picks_root).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(DubPicksListActivity.class.getName(), started.getComponent().getClassName());
        DubPicksListActivity page = Robolectric.buildActivity(DubPicksListActivity.class, started).setup().get();

        ListView list = page.findViewById(R.id.listview);
        // Waits until the dubbing list holds three items.
        waitUntil(() -> rows(list) == 3);
        assertEquals(page.getString(R.string.video_dubbing), ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        // The dubbing list is requested with subType 103.
        assertEquals("103", server.lastRequest("transapp/xij", "dublist").param("subType"));
        // a dubbing is no advert
        assertFalse(Support.texts(firstRow(list)).contains(page.getString(R.string.feed_ad)));

        // a dubbing of the list opens its page at its address
        firstRow(list).performClick();
        Intent dubbing = shadowOf(page).getNextStartedActivity();
        // The row starts IOCFragmentActivity hosting DubPicksLauncher, named in the fragment_name
        // extra. Building that activity loads the dubbing's web page.
        assertEquals(DubPicksLauncher.class.getName(), dubbing.getStringExtra("fragment_name"));
        IOCFragmentActivity opened = Robolectric.buildActivity(IOCFragmentActivity.class, dubbing).setup().get();
        // The WebView's last URL is the server's base URL plus web/passage for passage 101.
        assertEquals(server.baseUrl() + "web/passage?passageId=101",
                shadowOf((WebView) opened.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void theCalendarOpensOnTheServersMonth() {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PunchCalendarActivity.start(caller);
        PunchCalendarActivity page = Robolectric.buildActivity(PunchCalendarActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Waits first for the calendar request to reach the server, then for the month label to be
        // filled in.
        waitUntil(() -> server.lastRequest("transapp/xij", "readcalendar") != null);
        CalendarPagerView calendar = page.findViewById(R.id.calendar_view);
        TextView thisMonth = calendar.findViewById(R.id.tv_calendar_this_month);
        waitUntil(() -> thisMonth.getText().length() > 0);
        // The expected label is the current month on the device clock, formatted with the locale's
        // best pattern for year and abbreviated month.
        String expected = new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(
                Locale.getDefault(), "yMMM"), Locale.getDefault()).format(new Date());
        assertEquals(expected, thisMonth.getText().toString());
    }

    @Test
    public void aFailedCalendarRequestOffersARetry() {
        // Every calendar request gets HTTP 500. The page must then show its failed layout with the
        // retry text and hide the calendar.
        server.handle("transapp/xij", "readcalendar", r -> StandInServer.Answer.status(500));
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PunchCalendarActivity.start(caller);
        PunchCalendarActivity page = Robolectric.buildActivity(PunchCalendarActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        View failed = page.findViewById(R.id.failed_layout);
        waitUntil(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.calendar_view).getVisibility());
        assertTrue(Support.texts(failed).contains(page.getString(R.string.click_retry)));
    }
}
