package com.baidu.translate.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.parser.ResponseParser;
import com.baidu.baidutranslate.router.feed.FeedListAdapter;
import com.baidu.translate.feed.holder.FeedCardHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedCardsTest {

    private static final String FEED = "{\"next_date\":\"2020-01-01\",\"data\":["
            + "{\"type\":2,\"passageId\":11,\"body\":\"Ten words a day\",\"detail\":\"Short lessons\","
            + "\"viewCount\":12345,\"pasTag\":\"Hot|New\"},"
            + "{\"type\":3001,\"passageId\":12,\"body\":\"Sponsored course\",\"detail\":\"\"},"
            + "{\"type\":1,\"feedType\":7,\"passageId\":13,\"body\":\"A funny clip\"}]}";

    @Test
    public void theFeedListShowsEachCardWithItsLabels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        FeedListAdapter adapter = new FeedListAdapter(list, "feed");
        adapter.setItems(ResponseParser.parseDailyPicksList(FEED).getPicksData());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        assertEquals(3, list.getChildCount());
        assertEquals("[Ten words a day, Short lessons, Hot, New, 1.2w views]", texts(list.getChildAt(0)).toString());
        assertEquals("[Sponsored course, Ad]", texts(list.getChildAt(1)).toString());
        assertEquals("A funny clip", texts(list.getChildAt(2)).get(0));
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
        assertTrue(("," + FeedListAdapter.getViewedIds() + ",").contains(",11,12,13,"));
    }

    @Test
    public void theCardTypeComesFromTheFeedTypeOrElseTheItemType() {
        assertEquals(1, FeedCardHolder.resolveFeedType(item(2, null)));
        assertEquals(4, FeedCardHolder.resolveFeedType(item(4003, null)));
        assertEquals(6, FeedCardHolder.resolveFeedType(item(4001, null)));
        assertEquals(12, FeedCardHolder.resolveFeedType(item(2, 12)));
        assertEquals(0, FeedCardHolder.resolveFeedType(item(2, 10)));
        assertEquals(0, FeedCardHolder.resolveFeedType(item(7, null)));
        assertEquals(0, FeedCardHolder.resolveFeedType("not a card"));
    }

    private static DailyPicksData item(int type, Integer feedType) {
        DailyPicksData data = new DailyPicksData();
        data.setType(type);
        data.setFeedType(feedType);
        return data;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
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
