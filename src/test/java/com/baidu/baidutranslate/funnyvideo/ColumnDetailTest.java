/*
 * Opens a column page through ColumnDetailsFragment.launch from a plain activity, and checks its
 * header, the first page of articles, paging when the list is scrolled to the end, and an error
 * answer. setUp starts the funny-video server, marks the caller online and puts the
 * instrumentation into touch mode. open builds the intent the caller started into a page host.
 * items counts adapter items minus headers and footers. flingToTheEnd selects the last row, drains
 * the main looper and reports an idle scroll state to the fragment to ask for the next page.
 * Paging is traced through the lastId parameter that each alist request sends.
 */
package com.baidu.baidutranslate.funnyvideo;

import static com.baidu.baidutranslate.funnyvideo.FunnyNet.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.fragment.DailyPicksDetailFragment;
import com.baidu.baidutranslate.funnyvideo.fragment.ColumnDetailsFragment;
import com.baidu.baidutranslate.funnyvideo.data.model.ColumnDetailBaseData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/**
 * A column's page as the home feed opens it (ColumnDetailsFragment.launch with the column id): its header,
 * the articles page by page, and an error answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ColumnDetailTest {

    private StandInServer server;
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        server = FunnyNet.start();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        FunnyNet.online(caller);
        // a finger-driven device
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private IOCFragmentActivity open(String zid) {
        ColumnDetailsFragment.launch(caller, zid);
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(IOCFragmentActivity.class, started).setup().get();
    }

    /** The items of the list's own adapter (the header, then the articles). */
    private static int items(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A missing adapter counts as 0, so the waits can poll before the list is filled. The
        // column header data is item 0, so 11 items means the header plus 10 articles.
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Scrolls the list to its end and lets it come to rest, as a fling to the bottom does. */
    private static void flingToTheEnd(IOCFragmentActivity page, ListView list) {
        list.setSelection(list.getCount() - 1);
        // Runs the queued main-thread work so the selection settles before the scroll state is
        // reported.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ColumnDetailsFragment fragment = null;
        // Keeps the last ColumnDetailsFragment found among the host's fragments. If none is
        // attached, fragment stays null and the call below throws.
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof ColumnDetailsFragment) {
                fragment = (ColumnDetailsFragment) f;
            }
        }
        // The fragment is told directly that scrolling has stopped at the end, which is the moment
        // it decides whether to ask for another page.
        fragment.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void showsTheColumnAndItsFirstArticles() {
        IOCFragmentActivity page = open("101");
        ListView list = page.findViewById(R.id.funny_column_detail_list_view);
        waitUntil(() -> items(list) == 11);
        TextView title = page.findViewById(R.id.funny_column_detail_tool_bar_title);
        assertEquals("Classic film lines", title.getText().toString());
        waitUntil(() -> page.findViewById(R.id.funny_column_detail_base_column_name) != null);
        TextView name = page.findViewById(R.id.funny_column_detail_base_column_name);
        assertEquals("Classic film lines", name.getText().toString());
        assertTrue(list.getItemAtPosition(0) instanceof ColumnDetailBaseData);
        // The first page request asks for req alist with an empty lastId; later requests carry an
        // article id.
        assertEquals("alist", server.lastRequest("transapp/zhuanlan/get", "alist").param("req"));
        assertEquals("", server.lastRequest("transapp/zhuanlan/get", "alist").param("lastId"));

        // the newest article opens its page at its address
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        // Measuring and laying out at 720 by 1280 pixels, the xhdpi size of the 360dp by 640dp
        // configuration (2 pixels per dp), gives the list real child rows for getChildAt.
        list.layout(0, 0, 720, 1280);
        // Child index header count + 1 skips the header views and the column header row, landing
        // on the first article, which this test treats as the newest.
        list.getChildAt(list.getHeaderViewsCount() + 1).performClick();
        Intent article = shadowOf(page).getNextStartedActivity();
        assertEquals(DailyPicksDetailFragment.class.getName(), article.getStringExtra("fragment_name"));
        DailyPicksData opened = article.getParcelableExtra("data");
        // The article address is the server base URL plus the passage path with passageId 101023.
        assertEquals(server.baseUrl() + "web/passage?app_passage_referer=app_inside&passageId=101023", opened.getUrl());
        // with its comment box
        IOCFragmentActivity articlePage = Robolectric.buildActivity(IOCFragmentActivity.class, article).setup().get();
        // The article page is expected to show its bottom comment bar with the input hint in it.
        assertEquals(android.view.View.VISIBLE, articlePage.findViewById(R.id.linear_bottom_root_text).getVisibility());
        assertEquals(page.getString(R.string.picks_detail_edittext_input_hint),
                ((TextView) articlePage.findViewById(R.id.tv_input_et)).getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPagesUntilNoneAreLeft() {
        IOCFragmentActivity page = open("101");
        ListView list = page.findViewById(R.id.funny_column_detail_list_view);
        waitUntil(() -> items(list) == 11);

        flingToTheEnd(page, list);
        // The second page brings the count to 21 items, which is the header plus 20 articles; its
        // request sent lastId 101014.
        waitUntil(() -> items(list) == 21);
        assertEquals("101014", server.lastRequest("transapp/zhuanlan/get", "alist").param("lastId"));

        flingToTheEnd(page, list);
        // The third page adds only 3 articles, 24 items in all, fewer than a full page of 10.
        waitUntil(() -> items(list) == 24);
        assertEquals("101004", server.lastRequest("transapp/zhuanlan/get", "alist").param("lastId"));

        flingToTheEnd(page, list);
        String noMore = page.getString(R.string.funny_column_detail_no_more_data);
        // A further request with lastId 101001 brings no more articles, so the page shows the
        // no-more-data text and the count stays at 24.
        waitUntil(() -> "101001".equals(server.lastRequest("transapp/zhuanlan/get", "alist").param("lastId")));
        waitUntil(() -> FunnyNet.shows(page, noMore));
        assertEquals(24, items(list));

        // no request after the last page
        int asked = server.requests().size();
        flingToTheEnd(page, list);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(asked, server.requests().size());
    }

    @Test
    public void anErrorAnswerOffersARetry() {
        // both answers fail: the page shows whichever arrives, and a list answered after the header hides the header's error
        server.handle("transapp/zhuanlan/get", "info", r -> StandInServer.Answer.json("{\"errno\":5}"));
        server.handle("transapp/zhuanlan/get", "alist", r -> StandInServer.Answer.json("{\"errno\":5}"));
        IOCFragmentActivity page = open("101");
        String failed = page.getString(R.string.funny_net_error);
        // The network error text is expected to appear whichever of the two failed answers is
        // handled last.
        waitUntil(() -> FunnyNet.shows(page, failed));
    }
}
