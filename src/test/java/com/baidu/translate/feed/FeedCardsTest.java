/*
 * Builds FeedListAdapter lists in a bare Activity, from the FEED JSON parsed by ResponseParser or
 * from hand-made DailyPicksData items, lays them out at a fixed size and reads back each card's
 * visible texts. Clicks on the first card are checked through the next activity Robolectric
 * records as started, and FeedCardHolder.resolveFeedType is checked on its own. Tests that open an
 * article start a server through Support first and stop it in finally.
 */
package com.baidu.translate.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.parser.ResponseParser;
import com.baidu.baidutranslate.fragment.DailyPicksDetailFragment;
import com.baidu.baidutranslate.router.feed.FeedListAdapter;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.translate.feed.holder.FeedCardHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedCardsTest {

    /**
     * Three items: a type 2 article with a view count and two tags, a type 3001 item with an empty
     * detail, and a type 1 item whose feedType is 7.
     */
    private static final String FEED = "{\"next_date\":\"2020-01-01\",\"data\":["
            + "{\"type\":2,\"passageId\":11,\"body\":\"Ten words a day\",\"detail\":\"Short lessons\","
            + "\"viewCount\":12345,\"pasTag\":\"Hot|New\"},"
            + "{\"type\":3001,\"passageId\":12,\"body\":\"Sponsored course\",\"detail\":\"\"},"
            + "{\"type\":1,\"feedType\":7,\"passageId\":13,\"body\":\"A funny clip\"}]}";

    @Test
    public void theFeedListShowsEachCardWithItsLabels() {
        RecyclerView list = showFeed(Robolectric.buildActivity(Activity.class).setup().get());

        assertEquals(3, list.getChildCount());
        // Texts come in layout order; the pasTag "Hot|New" shows as two labels and the viewCount
        // 12345 as "1.2w views".
        assertEquals("[Ten words a day, Short lessons, Hot, New, 1.2w views]", texts(list.getChildAt(0)).toString());
        // The type 3001 item shows an "Ad" label, and its empty detail adds nothing because
        // texts() skips empty text.
        assertEquals("[Sponsored course, Ad]", texts(list.getChildAt(1)).toString());
        assertEquals("A funny clip", texts(list.getChildAt(2)).get(0));
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
        // Padding with commas makes the match hold only for whole ids in this order: ",111,12,13,"
        // would not contain ",11,12,13,".
        assertTrue(("," + FeedListAdapter.getViewedIds() + ",").contains(",11,12,13,"));
    }

    @Test
    public void tappingAnArticleCardOpensTheArticle() throws Exception {
        StandInServer server = Support.startServer(ApplicationProvider.getApplicationContext());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            showFeed(activity).getChildAt(0).performClick();

            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(IOCFragmentActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(DailyPicksDetailFragment.class.getName(), page.getStringExtra("fragment_name"));
            DailyPicksData article = page.getParcelableExtra("data");
            // The opened page carries the clicked item's passageId, 11.
            assertEquals(Long.valueOf(11L), article.getPassageId());
        } finally {
            server.stop();
        }
    }

    @Test
    public void cardsWithoutAnAdTypeShowAndOpen() throws Exception {
        DailyPicksData article = item(2, null);
        article.setPassageId(21L);
        article.setBody("Saved lesson");
        // An empty url does not stop the card from opening the article page, as the passageId
        // check below shows.
        article.setUrl("");
        DailyPicksData event = item(1001, null);
        event.setBody("Spring event");
        StandInServer server = Support.startServer(ApplicationProvider.getApplicationContext());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            RecyclerView list = showFeed(activity, Arrays.asList(article, event));
            assertEquals("Spring event", texts(list.getChildAt(1)).get(0));
            list.getChildAt(0).performClick();

            DailyPicksData opened = shadowOf(activity).getNextStartedActivity().getParcelableExtra("data");
            assertEquals(Long.valueOf(21L), opened.getPassageId());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theCardTypeComesFromTheFeedTypeOrElseTheItemType() {
        // Without a feedType the item type decides: 2 gives 1, 4003 gives 4, 4001 gives 6 and 7
        // gives 0. A set feedType takes over: 12 stays 12 but 10 gives 0, and an object that is
        // not an item gives 0.
        assertEquals(1, FeedCardHolder.resolveFeedType(item(2, null)));
        assertEquals(4, FeedCardHolder.resolveFeedType(item(4003, null)));
        assertEquals(6, FeedCardHolder.resolveFeedType(item(4001, null)));
        assertEquals(12, FeedCardHolder.resolveFeedType(item(2, 12)));
        assertEquals(0, FeedCardHolder.resolveFeedType(item(2, 10)));
        assertEquals(0, FeedCardHolder.resolveFeedType(item(7, null)));
        assertEquals(0, FeedCardHolder.resolveFeedType("not a card"));
    }

    /** The feed list as the home page shows it, laid out on a phone-sized screen. */
    private static RecyclerView showFeed(Activity activity) {
        return showFeed(activity, ResponseParser.parseDailyPicksList(FEED).getPicksData());
    }

    private static RecyclerView showFeed(Activity activity, List<DailyPicksData> items) {
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        FeedListAdapter adapter = new FeedListAdapter(list, "feed");
        adapter.setItems(items);
        // Measuring and laying out by hand at 1080 × 4000 px creates the card views without a
        // frame pass, and the tall height leaves room for every card, since a RecyclerView only
        // creates children for items that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static DailyPicksData item(int type, Integer feedType) {
        DailyPicksData data = new DailyPicksData();
        data.setType(type);
        data.setFeedType(feedType);
        return data;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden view contributes nothing, nor does anything under it, and empty TextViews are
        // skipped, so the list holds only text a user could read.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            if (((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
