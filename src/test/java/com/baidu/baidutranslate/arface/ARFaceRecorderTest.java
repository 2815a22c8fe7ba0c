/*
 * Drives the recorder through the app's own UI path: openRecorderFromTopics routes to the discover
 * tab, opens the topic picker, waits for the topics to load from the local server started before
 * each test, and returns the for-result start of the recorder for the first topic.
 * VideoPublishTest reuses that helper. One test grants camera and microphone first and checks the
 * recorder's controls and the logged licence refusal; the other grants nothing, denies the
 * recorder's request and expects it to finish.
 */
package com.baidu.baidutranslate.arface;

import static com.baidu.baidutranslate.arface.ArfaceNet.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.ar.DuMixController;
import com.baidu.baidutranslate.arface.activity.ARActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import server.StandInServer;

/**
 * The AR face recorder as the discover tab opens it: the record button lists the topics, and tapping
 * one opens the recorder for that topic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ARFaceRecorderTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // ArfaceNet.start also points the app's request host at this server, so the topic list and
        // later requests go to it.
        server = ArfaceNet.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** From the discover tab's record button to the recorder of the first topic. */
    static ShadowActivity.IntentForResult openRecorderFromTopics() {
        // The route yields the tab as a Fragment; hosting it in a bare FragmentActivity and
        // committing with commitNow makes its views exist before the button is looked up.
        Fragment tab = (Fragment) ARouter.getInstance().build("/discover/home").navigation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        host.findViewById(com.baidu.baidutranslate.discover.R.id.iv_discover_take_video_top).performClick();
        // The record button starts the topic picker as an IOCFragmentActivity, which is built from
        // that started intent so it receives the same extras.
        IOCFragmentActivity topics = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = topics.findViewById(com.baidu.baidutranslate.discover.R.id.funny_select_topics_list);
        // More than one child means the list has been filled from the server's answer; clicking
        // earlier would find an empty list.
        waitUntil(() -> list.getChildCount() > 1);
        list.getChildAt(0).performClick();
        // The picker starts the recorder for a result, so its intent and request code are read
        // from the for-result record.
        return shadowOf(topics).getNextStartedActivityForResult();
    }

    @Test
    public void aTopicOpensTheRecorderWithItsControlsWhileTheEffectsLicenceIsRefused() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        ShadowActivity.IntentForResult started = openRecorderFromTopics();
        assertEquals(ARActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(61801, started.requestCode);
        // tid carries the chosen topic's id, here the first topic's.
        assertEquals("t1", started.intent.getStringExtra("tid"));

        ARActivity recorder = Robolectric.buildActivity(ARActivity.class, started.intent).setup().get();
        // The prompt view is not there right after setup; running the main looper until it appears
        // lets the recorder finish building its controls before they are checked.
        waitUntil(() -> recorder.findViewById(R.id.bdar_prompt_view) != null);

        // The front camera is in use, so there is no flash button; stickers, album and beauty are offered.
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.bdar_btn_camera_reverse).getVisibility());
        assertEquals(View.GONE, recorder.findViewById(R.id.bdar_titlebar_flash).getVisibility());
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.bdar_sticker_layout).getVisibility());
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.bdar_album_layout).getVisibility());
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.bdar_open_beauty).getVisibility());
        // The effects engine's licence was checked and refused; the refusal is logged.
        boolean refused = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("a")) {
            // Using |= keeps the flag set once any log entry matches, whatever entries follow it.
            refused |= item.msg.equals("auth fail code: " + DuMixController.AUTH_REFUSED);
        }
        assertTrue(refused);
    }

    @Test
    public void refusingTheCameraClosesTheRecorder() {
        // Nothing is granted in this test, so the recorder is expected to ask for camera and
        // microphone in one request.
        ARActivity recorder = Robolectric.buildActivity(ARActivity.class, openRecorderFromTopics().intent)
                .setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(recorder).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                List.of(asked.requestedPermissions));

        // Answering that same request code with both permissions denied must close the recorder.
        recorder.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(recorder.isFinishing());
    }
}
