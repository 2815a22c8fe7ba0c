/*
 * Tests the article list behind the function widget. FunctionWidgetPicskUpdateService fetches
 * articles from the StandInServer into the TranslatePrefs picks cache, and the factory from
 * FunctionWidgetRemoteViewsService builds list rows from that cache. Each test starts the server
 * through Support and empties the cache, and the server is stopped afterwards. One test runs a
 * refresh with interval 0, waits for the cache to fill and checks the request and the rows; the
 * other writes a cache by hand to show which entries the factory keeps.
 */
package com.baidu.baidutranslate.module.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.module.appwidget.service.FunctionWidgetPicskUpdateService;
import com.baidu.baidutranslate.module.appwidget.service.FunctionWidgetRemoteViewsService;
import com.baidu.baidutranslate.setting.Support;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PicksWidgetTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = Support.startServer(app);
        TranslatePrefs.getInstance(app).setWidgetPicksCache("");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aRefreshFetchesTodaysPicksAndTheListShowsTheArticles() throws Exception {
        Intent refresh = new Intent(app, FunctionWidgetPicskUpdateService.class).putExtra("refresh_interval", 0L);
        // startCommand(0, 1) delivers the refresh intent once with start id 1.
        Robolectric.buildService(FunctionWidgetPicskUpdateService.class, refresh).create().startCommand(0, 1);
        // Settles up to 100 rounds and stops as soon as the cache holds something; if the fetch
        // never lands the cache stays empty and the asserts below fail.
        for (int i = 0; i < 100 && TranslatePrefs.getInstance(app).getWidgetPicksCache().isEmpty(); i++) {
            Support.settle();
        }

        // The feed request must carry req=feedv2.
        assertEquals("feedv2", server.lastRequest("transapp/flowdata", "feedv2").param("req"));
        assertTrue(TranslatePrefs.getInstance(app).getWidgetPicksCache().contains("Ten English words"));

        RemoteViewsService.RemoteViewsFactory factory = factory();
        // The factory builds one row for each of the two cached entries.
        assertEquals(2, factory.getCount());
        View row = factory.getViewAt(0).apply(app, new FrameLayout(app));
        // The title row joins a label and the article body with " | ".
        assertEquals("Words | Ten English words for the office", text(row, R.id.widget_picks_title_text));
        assertEquals("Short phrases you can use at work today", text(row, R.id.widget_picks_subtitle_text));
        assertEquals("31", text(row, R.id.widget_picks_praise_text));
        View second = factory.getViewAt(1).apply(app, new FrameLayout(app));
        assertEquals("New", text(second, R.id.widget_picks_tag_text));
        // An index past the last row gives null rather than throwing.
        assertNull(factory.getViewAt(2));
    }

    @Test
    public void theListIsEmptyWithoutCachedPicksAndKeepsOnlyArticles() {
        RemoteViewsService.RemoteViewsFactory factory = factory();
        // With an empty cache the factory has no rows.
        assertEquals(0, factory.getCount());

        // Of the three entries only the one of type 2 is kept, so the count becomes 1; the entries
        // of types 1001 and 11 are dropped.
        TranslatePrefs.getInstance(app).setWidgetPicksCache("{\"data\":[{\"type\":1001,\"body\":\"Event\"},"
                + "{\"type\":2,\"body\":\"Kept\",\"Praise\":0},{\"type\":11,\"body\":\"Reading\"}]}");
        // The factory picks up the new cache in onDataSetChanged.
        factory.onDataSetChanged();
        assertEquals(1, factory.getCount());
        // The kept entry has no share field, and its share text reads "0".
        assertEquals("0", text(factory.getViewAt(0).apply(app, new FrameLayout(app)), R.id.widget_picks_share_text));
    }

    /**
     * Sets up the service, gets its factory and calls onCreate and then onDataSetChanged, so the
     * returned factory has already read whatever the cache holds.
     */
    private RemoteViewsService.RemoteViewsFactory factory() {
        FunctionWidgetRemoteViewsService service = Robolectric.setupService(FunctionWidgetRemoteViewsService.class);
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(
                new Intent(app, FunctionWidgetRemoteViewsService.class));
        factory.onCreate();
        factory.onDataSetChanged();
        return factory;
    }

    private static String text(View root, int id) {
        // Throws a NullPointerException if the id is not in the row, or a ClassCastException if it
        // is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
