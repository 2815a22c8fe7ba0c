/*
 * Checks that binding FeedBackService while the feedback flag is set posts two ApiResponse events
 * on the default EventBus in a set order, and leaves the flag cleared. The test registers itself
 * as a subscriber. onEvent puts each response key on a blocking queue, so the test thread can wait
 * for events posted from any thread.
 */
package com.baidu.baidutranslate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.util.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FeedBackServiceTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Subscribe
    public void onEvent(ApiResponse response) {
        // A LinkedBlockingQueue lets the test thread wait for keys added from whatever thread
        // posts the event.
        events.add(response.getKey());
    }

    @Test
    public void theBoundServiceClearsTheReplyFlagWhenNoFeedbackIsUnread() throws Exception {
        // The flag is set first, so the final check can pass only if the service cleared it.
        AppPreferences.getInstance(app).setFeedbackMsg(true);
        EventBus.getDefault().register(this);
        try {
            Intent intent = new Intent(app, FeedBackService.class);
            ServiceController<FeedBackService> controller = Robolectric.buildService(FeedBackService.class, intent);
            FeedBackService service = controller.create().get();
            // The binder returns the same service instance that was created.
            assertSame(service, ((FeedBackService.LocalBinder) service.onBind(intent)).getService());

            // Each poll waits up to 5 seconds and gives null on timeout. Joining both into one
            // string shows a wrong order or a missing event in a single failure message.
            String first = events.poll(5, TimeUnit.SECONDS);
            String second = events.poll(5, TimeUnit.SECONDS);
            assertEquals("[message_info_finish, feedback_polling_finish]", "[" + first + ", " + second + "]");
            assertFalse(AppPreferences.getInstance(app).hasFeedbackMsg());
            controller.destroy();
        } finally {
            // Unregistering in finally stops this test object from receiving events in later
            // tests, even when an assertion fails.
            EventBus.getDefault().unregister(this);
        }
    }
}
