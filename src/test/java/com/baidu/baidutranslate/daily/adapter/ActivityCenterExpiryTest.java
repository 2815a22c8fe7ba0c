/*
 * Gives ActivityCenterAdapter campaigns with fixed end times and server times, renders each row
 * and reads its detail text. The time left is the end time minus the server's current time, shown
 * in days, hours and minutes. A campaign whose end has been reached shows the finished string, and
 * one without an end time hides the detail.
 */
package com.baidu.baidutranslate.daily.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.PicksActivityData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Campaigns in the activity centre: the end time is checked against the server's clock, and an
 * ended campaign says so instead of the time left.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityCenterExpiryTest {

    private static PicksActivityData campaign(String body, String end, String serverNow) {
        PicksActivityData data = new PicksActivityData();
        data.setBody(body);
        data.setEndTime(end);
        data.setServerCurrentTime(serverNow);
        return data;
    }

    /**
     * Renders a fresh row for the position and returns null when its detail text is not visible.
     */
    private static String detail(ActivityCenterAdapter adapter, int position) {
        View row = adapter.getView(position, null, new FrameLayout(ApplicationProvider.getApplicationContext()));
        TextView detail = row.findViewById(R.id.detail_text);
        return detail.getVisibility() == View.VISIBLE ? detail.getText().toString() : null;
    }

    @Test
    public void timeLeftIsCountedFromTheServersClock() {
        ActivityCenterAdapter adapter = new ActivityCenterAdapter(ApplicationProvider.getApplicationContext());
        adapter.setData(Arrays.asList(
                campaign("Reading week", "2026-12-20 12:30:00", "2026-12-19 11:29:30"),
                campaign("Quiz", "2026-12-19 12:00:00", "2026-12-19 11:15:00"),
                campaign("Last second", "2026-12-19 12:00:00", "2026-12-19 11:59:30")));

        // Row 0 has 1 day, 1 hour, 0 minutes and 30 seconds left, shown as 1天1小时0分 with the
        // seconds dropped. Row 1 has exactly 45 minutes. Row 2's 30 seconds round down to 0
        // minutes, but the campaign still counts as running.
        assertEquals("Ends in 1天1小时0分", detail(adapter, 0));
        assertEquals("Ends in 45分", detail(adapter, 1));
        assertEquals("Ends in 0分", detail(adapter, 2));
    }

    @Test
    public void aCampaignEndsAtItsEndTime() {
        ActivityCenterAdapter adapter = new ActivityCenterAdapter(ApplicationProvider.getApplicationContext());
        adapter.setData(Arrays.asList(
                campaign("Over", "2026-12-19 12:00:00", "2026-12-19 12:00:00"),
                campaign("Long over", "2025-01-01 00:00:00", "2026-12-19 12:00:00"),
                campaign("Open ended", "", "2026-12-19 12:00:00")));

        String finished = ApplicationProvider.getApplicationContext().getString(R.string.activity_finished);
        // An end time equal to the server time already counts as ended, as does one more than a
        // year before it.
        assertEquals(finished, detail(adapter, 0));
        assertEquals(finished, detail(adapter, 1));
        // An empty end time is neither running nor ended, so the detail is hidden.
        assertEquals(null, detail(adapter, 2));
    }
}
