/*
 * Sends picks and campaigns through FeedRouter.open from a plain activity and checks which page
 * each one starts, reading the recorded intent from the shadow activity. The aType decides first
 * and the type is the fallback. Campaign data with aType 12 opens the campaign page, while a plain
 * pick with the same aType opens as an article. One test builds the article page from its intent
 * and follows the recording path to the microphone permission dialog.
 */
package com.baidu.baidutranslate.daily.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.model.PicksActivityData;
import com.baidu.baidutranslate.fragment.ActivityDetailFragment;
import com.baidu.baidutranslate.fragment.DailyPicksDetailFragment;
import com.baidu.baidutranslate.reading.dailyreading.activity.PunchReadingActivity;
import com.baidu.baidutranslate.router.feed.FeedRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A daily pick tapped in the feed (FeedRouter.open) opens the page its kind calls for: the article
 * detail, the follow reading or a campaign.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DailyPicksJumpTest {

    /**
     * Each test gets its own feed activity, because JUnit builds a new test instance for every
     * test.
     */
    private final Activity feed = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void anArticlePickOpensItsDetailPage() {
        DailyPicksData pick = pick(10, 2);
        pick.setUrl("http://localhost/passage/7");
        // FeedRouter starts pages through the feed activity, whose shadow records the intent
        // instead of launching it.
        FeedRouter.open(feed, pick);
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(DailyPicksDetailFragment.class.getName(), intent.getStringExtra("fragment_name"));

        // Building the page from the recorded intent runs its fragment the way a real launch
        // would.
        IOCFragmentActivity detail = Robolectric.buildActivity(IOCFragmentActivity.class, intent).setup().get();
        // Idling the main looper lets the page run its posted work before the loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = find(detail.getWindow().getDecorView(), WebView.class);
        assertNotNull(web);
        // The article is told that it was opened inside the app.
        assertEquals("http://localhost/passage/7?app_passage_referer=app_inside", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theKindOfPickChoosesThePage() {
        // aType 15 selects the follow reading even though the type is 2, which opens an article in
        // the other tests.
        DailyPicksData reading = pick(15, 2);
        reading.setPassageId(101L);
        FeedRouter.open(feed, reading);
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(PunchReadingActivity.class.getName(), intent.getComponent().getClassName());
        // The pick's passage id reaches the reading page as the passage_id extra.
        assertEquals(101L, intent.getLongExtra("passage_id", 0));

        // Without a known aType the plain type decides: 10 is a follow reading too.
        DailyPicksData byType = pick(null, 10);
        byType.setPassageId(102L);
        FeedRouter.open(feed, byType);
        assertEquals(PunchReadingActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());

        // A campaign opens its own page; a plain pick marked as one opens as an article.
        PicksActivityData campaign = new PicksActivityData();
        // aType 12 together with type 4003 on campaign data selects ActivityDetailFragment.
        campaign.setAType(12);
        campaign.setType(4003);
        campaign.setPassageId(501L);
        campaign.setUrl("http://localhost/activity/501");
        FeedRouter.open(feed, campaign);
        assertEquals(ActivityDetailFragment.class.getName(), shadowOf(feed).getNextStartedActivity().getStringExtra("fragment_name"));
        FeedRouter.open(feed, pick(12, 2));
        assertEquals(DailyPicksDetailFragment.class.getName(), shadowOf(feed).getNextStartedActivity().getStringExtra("fragment_name"));
    }

    @Test
    public void aMicrophoneRefusedForGoodOffersTheSettings() {
        DailyPicksData pick = pick(10, 2);
        // Article type 2 gives the detail page the recording button that the steps below use.
        pick.setArticleType(2);
        FeedRouter.open(feed, pick);
        IOCFragmentActivity detail = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The record button opens a popup, its start button opens a dialog, and that dialog's
        // positive button asks for the microphone.
        detail.findViewById(R.id.tv_i_will_record).performClick();
        shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.start_record_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        // refused with "don't ask again": the system shows no rationale any more
        detail.getCurrentPage().onRequestPermissionsResult(4, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});

        // After the denial, the page shows a dialog whose description is the never-ask microphone
        // message.
        TextView settings = ShadowDialog.getLatestDialog().findViewById(R.id.desc_text);
        assertEquals(detail.getString(R.string.permission_never_ask_microphone_message), settings.getText().toString());
    }

    /**
     * Every pick defaults to passage 1 and a local article URL, so each test sets only what
     * decides the route.
     */
    private static DailyPicksData pick(Integer aType, Integer type) {
        DailyPicksData data = new DailyPicksData();
        data.setPassageId(1L);
        data.setAType(aType);
        data.setType(type);
        data.setUrl("http://localhost/passage/1");
        return data;
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * view of the given type, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
