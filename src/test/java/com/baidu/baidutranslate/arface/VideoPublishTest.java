package com.baidu.baidutranslate.arface;

import static com.baidu.baidutranslate.arface.ArfaceNet.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.arface.activity.ARActivity;
import com.baidu.baidutranslate.arface.activity.PicVideoSelectActivity;
import com.baidu.baidutranslate.arface.activity.VideoPreviewActivity;
import com.baidu.baidutranslate.arface.activity.VideoPublishActivity;
import com.baidu.baidutranslate.arface.activity.VideoSelectCoverActivity;
import com.baidu.baidutranslate.arface.video.VideoCoverLoader;
import com.baidu.baidutranslate.common.data.model.MediaData;
import com.baidu.baidutranslate.daily.webbridge.OralContestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import server.StandInServer;

/**
 * A video for a topic, from the recorder's album button through the preview and the cover to the
 * publish page, which uploads it; opened from a topic, the recorder takes part in the contest, which
 * gets the uploaded video.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoPublishTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = ArfaceNet.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static ShadowActivity.IntentForResult next(Activity activity, Class<?> page, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(page.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /** The chosen "video": the cover frame is taken from it, which a picture file gives as well. */
    private static File albumVideo(Context context) throws Exception {
        Bitmap frame = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        File file = new File(context.getCacheDir(), "album-video.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void aVideoFromTheAlbumIsUploadedForTheContest() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        ARActivity recorder = Robolectric.buildActivity(ARActivity.class,
                ARFaceRecorderTest.openRecorderFromTopics().intent).setup().get();
        recorder.findViewById(R.id.bdar_album_layout).performClick();
        ShadowActivity.IntentForResult pick = next(recorder, PicVideoSelectActivity.class, 61802);

        // The album page hands back the chosen video.
        File video = albumVideo(app);
        ArrayList<MediaData> medias = new ArrayList<>();
        medias.add(new MediaData(MediaData.TYPE_VIDEO, video.getPath(), 0, video.getName(), video.length(), "video/mp4"));
        medias.get(0).duration = 5000;
        shadowOf(recorder).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("key_result_medias", medias));

        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class,
                next(recorder, VideoPreviewActivity.class, 61803).intent).setup().get();
        // An album video is already saved: no save button.
        assertEquals(View.GONE, preview.findViewById(R.id.tv_save_video).getVisibility());
        preview.findViewById(R.id.tv_next_step).performClick();

        VideoSelectCoverActivity cover = Robolectric.buildActivity(VideoSelectCoverActivity.class,
                next(preview, VideoSelectCoverActivity.class, 62803).intent).setup().get();
        cover.onWindowFocusChanged(true);
        waitUntil(() -> !VideoCoverLoader.getInstance().isLoading());
        // Opening the recorder from a topic joined the contest: the cover page submits at once.
        assertEquals(View.GONE, cover.findViewById(R.id.video_cover_ok_btn).getVisibility());
        cover.findViewById(R.id.tv_video_cover_submit).performClick();

        // The publish page uploads the video, its cover and thumbnail and hands the result to the contest.
        VideoPublishActivity publish = Robolectric.buildActivity(VideoPublishActivity.class,
                next(cover, VideoPublishActivity.class, 62804).intent).setup().get();
        waitUntil(publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        JSONObject result = OralContestManager.getInstance().getData();
        assertTrue(result.getString("videoUrl").startsWith("ugc/video/"));
        assertTrue(result.getString("coverUrl").startsWith("ugc/image/"));
        assertTrue(result.getString("thumbUrl").startsWith("ugc/image/"));
        assertEquals(5, result.getInt("timeCost"));
        assertEquals(video.length(), result.getLong("size"));
        assertEquals(0, result.getInt("isar"));
    }
}
