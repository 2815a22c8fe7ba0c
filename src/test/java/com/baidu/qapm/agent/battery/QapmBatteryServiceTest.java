/*
 * Drives the battery service with a sticky battery broadcast and a fake main-looper clock. The
 * first test checks a periodic sample at the two-minute mark and an extra one when the only
 * activity stops. The second checks that a destroyed service adds no samples of its own when the
 * app goes to the background. The third checks that the JSON instrument returns toString unchanged
 * and records a timed data event. Counts are read as differences from a "before" value, so samples
 * or events left from earlier calls do not affect the result.
 */
package com.baidu.qapm.agent.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.baidu.qapm.agent.instrument.QapmJSONObjectInstrument;
import com.baidu.qapm.agent.model.event.EventType;
import com.baidu.qapm.agent.model.event.InstrumentEvent;
import com.baidu.qapm.agent.report.EventReporter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/**
 * The performance agent's battery service samples the battery every two minutes and at once when the app goes to
 * the background; its instruments time the calls they wrap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QapmBatteryServiceTest {

    @Test
    public void samplesTheBatteryEveryTwoMinutesAndWhenTheAppLeavesTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 30);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 50);
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB);
        // The broadcast is sticky, so the service can read level 30 of scale 50 and USB power when
        // it starts, with no live receiver needed.
        app.sendStickyBroadcast(battery);
        Robolectric.buildService(QapmBatteryService.class).create().startCommand(0, 1);
        BatteryMonitor monitor = BatteryMonitor.getInstance(app);
        int before = monitor.samples().size();

        // Setting up an activity puts the app in the foreground, so later samples are taken in
        // foreground.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // At 119 seconds of fake time no periodic sample is due yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertEquals(before, monitor.samples().size());
        // One more second reaches 120 seconds, two minutes, and exactly one sample is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<BatteryMonitor.Sample> samples = monitor.samples();
        assertEquals(before + 1, samples.size());
        BatteryMonitor.Sample inForeground = samples.get(samples.size() - 1);
        // The level is scaled to a percentage: 30 of 50 gives 30 * 100 / 50 = 60.
        assertEquals(60, inForeground.level);
        assertTrue(inForeground.charging);
        assertFalse(inForeground.background);

        // Pausing and stopping the only activity sends the app to the background; idling the main
        // looper runs the sample that this triggers.
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        samples = monitor.samples();
        assertEquals(before + 2, samples.size());
        assertTrue(samples.get(samples.size() - 1).background);
    }

    @Test
    public void aDestroyedServiceNoLongerSamplesWhenTheAppLeavesTheForeground() {
        BatteryMonitor monitor = BatteryMonitor.getInstance(RuntimeEnvironment.getApplication());
        Robolectric.buildService(QapmBatteryService.class).create();
        int before = monitor.samples().size();
        // This service is left running, so one trip to the background gives the per-background
        // count with exactly one live service.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        int perBackground = monitor.samples().size() - before;

        // A second service is created and destroyed at once. If it still listened, the next
        // backgrounding would add more than perBackground samples.
        Robolectric.buildService(QapmBatteryService.class).create().destroy();
        before = monitor.samples().size();
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(perBackground, monitor.samples().size() - before);
    }

    @Test
    public void theJsonInstrumentReturnsTheTextAndReportsATimedDataEvent() throws Exception {
        JSONObject json = new JSONObject("{\"a\":1}");
        int before = EventReporter.events("jn").size();

        // The instrument must return exactly what JSONObject.toString gives.
        assertEquals("{\"a\":1}", QapmJSONObjectInstrument.toString(json));

        List<InstrumentEvent> events = EventReporter.events("jn");
        assertEquals(before + 1, events.size());
        InstrumentEvent event = events.get(events.size() - 1);
        assertEquals("toString", event.getName());
        assertEquals(EventType.DATA, event.getEventType());
        // The data size 7 is the length of the returned text {"a":1}, which is seven characters.
        assertEquals(7, event.getDataSize());
        // The event's thread id is pinned to 0 for a call made on the test thread.
        assertEquals(0L, event.getThreadId());
    }
}
