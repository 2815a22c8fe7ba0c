/*
 * Shows a list of topics as a `ViewPager` banner. It loads the topics through `DiscoverApi`, gives
 * them to a pager adapter, and moves to the next page after 3 seconds of idle. The timer task runs
 * on the `Timer`'s background thread, so it only posts `autoScrollRunnable` through
 * `HandlerUtils`. Each start cancels the previous timer, so at most one countdown is pending. The
 * host must call `onResume`, `onPause` and `onDestroy` to match its own lifecycle. A user drag
 * cancels the countdown, and returning to idle starts it again. Pages shrink vertically to 0.85
 * away from the centre and reach near full height at the centre.
 */
package com.baidu.baidutranslate.funnyvideo.component;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.funnyvideo.adapter.ActorParkBannerPagerAdapter;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.discover.data.parser.TopicParser;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActorParkBanner implements ViewPager.OnPageChangeListener {
    private Context context;
    private ViewPager viewPager;
    private ActorParkBannerPagerAdapter adapter;
    private Timer timer;
    /**
     * One shared instance, so that `removeCallbacks` can cancel a step that has been posted but
     * has not yet run.
     */
    private Runnable autoScrollRunnable = () -> {
        scrollToNext();
    };
    /**
     * True while a topic request is in flight; `onFinish()` clears it after success or failure.
     */
    private boolean loading;

    public ActorParkBanner(final ViewPager pager) {
        context = pager.getContext();
        viewPager = pager;
        pager.setPageMargin(DensityUtil.dp2px(14));
        // Keeps two pages on each side attached, so the neighbours around the current page stay in
        // place for the scale transform.
        pager.setOffscreenPageLimit(2);
        pager.setOnHierarchyChangeListener(new ScaleHierarchyListener());
        pager.setPageTransformer(false, new PageScaleTransformer());
        // Page scroll states drive the auto-scroll start and stop in `onPageScrollStateChanged`.
        pager.addOnPageChangeListener(this);
    }

    public final void onResume() {
        startAutoScroll();
    }

    public final void onPause() {
        stopAutoScroll();
    }

    public final void onDestroy() {
        stopAutoScroll();
        HandlerUtils.removeCallbacks(autoScrollRunnable);
    }

    public final void loadBanners() {
        // An in-flight load blocks a new one only once the pager already shows pages. With no
        // adapter, or an adapter with zero pages, another request is still sent.
        if (loading && (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() != 0)) {
            return;
        }
        loading = true;
        DiscoverApi.getTopicListV2(context, new JsonCallback() {
            @Override
            protected final void onSuccess(final Object object) {
                final JSONObject result = (JSONObject) object;
                // A non-zero errno leaves the current pages as they are; onFinish() still resets loading.
                if (result.optInt("errno") != 0) {
                    return;
                }
                final JSONArray jTopics = result.optJSONArray("data");
                List<Topic> topics = new TopicParser().parse(jTopics);
                if (viewPager != null) {
                    // The adapter is created once and reused; later loads only replace its topics.
                    if (adapter == null) {
                        adapter = new ActorParkBannerPagerAdapter();
                    }
                    adapter.setTopics(topics);
                    // The adapter is attached to the pager only once, on the first successful
                    // load.
                    if (viewPager.getAdapter() == null) {
                        viewPager.setAdapter(adapter);
                    }
                    // Starts the 3-second countdown now that the number of pages is known.
                    startAutoScroll();
                }
            }

            @Override
            protected final void onFailure(final Throwable error) {
            }

            @Override
            protected final void onFinish() {
                loading = false;
            }
        });
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        if (viewPager == null) {
            return;
        }
        // Idle restarts the 3-second countdown; dragging or settling cancels it.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    private void startAutoScroll() {
        // With zero or one page there is nothing to rotate to, so no timer is created.
        if (viewPager == null || adapter == null || adapter.getCount() <= 1) {
            return;
        }
        stopAutoScroll();
        timer = new Timer();
        // This is a one-shot delay, not a repeating one. The cycle continues because the smooth
        // scroll in `scrollToNext` ends in `SCROLL_STATE_IDLE`, which calls `startAutoScroll()`
        // again.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                HandlerUtils.post(autoScrollRunnable);
            }
        }, 3000);
    }

    private void stopAutoScroll() {
        // Removes a step that is already posted as well as cancelling the timer, so a tick cannot
        // slip through after a pause.
        HandlerUtils.removeCallbacks(autoScrollRunnable);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void scrollToNext() {
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        final int current = viewPager.getCurrentItem();
        final int next = current + 1;
        Logger.logInfo("Next Position: " + next);
        // The modulo wraps around to the start. For example, with 5 pages and current page 4, next
        // is 5, and 5 % 5 = 0 returns to the first page.
        viewPager.setCurrentItem(next % adapter.getCount(), true);
    }

    /**
     * A newly added page starts at 0.85 height so it matches the off-centre scale before the
     * transformer runs; a removed page is reset to full height.
     */
    private static final class ScaleHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            child.setScaleY(0.85f);
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            child.setScaleY(1.0f);
        }
    }

    private static final class PageScaleTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            // Pages beyond one width from the centre stay at 0.85. The negated test also catches
            // NaN.
            if (position < -1 || !(position <= 1)) {
                page.setScaleY(0.85f);
                return;
            }
            // Scale rises linearly from 0.85 at position ±1 to about 1.0 at 0. For example,
            // position 0.5 gives 0.85 + 0.5 × 0.15 = 0.925.
            page.setScaleY(0.85f + ((1 - Math.abs(position)) * 0.14999998f));
        }
    }
}
