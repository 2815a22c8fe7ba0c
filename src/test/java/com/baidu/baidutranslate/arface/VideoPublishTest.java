/*
 * Runs a topic video from the recorder through the preview, cover and publish pages and checks
 * what the contest manager ends up with. next() asserts which page an activity started for a
 * result and with which request code, and each following page is built from that started intent.
 * One test returns a JPEG-backed file from the album page as the chosen video; the other registers
 * a front camera, waits for the recorder's preview, pushes one NV21 frame and records for four and
 * a half seconds of looper time. Both paths end in coverAndPublish, which picks the last frame as
 * cover and waits for the publish page to close with RESULT_OK.
 */
package com.baidu.baidutranslate.arface;

import static com.baidu.baidutranslate.arface.ArfaceNet.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.arface.activity.ARActivity;
import com.baidu.baidutranslate.arface.activity.PicVideoSelectActivity;
import com.baidu.baidutranslate.arface.activity.VideoPreviewActivity;
import com.baidu.baidutranslate.arface.activity.VideoPublishActivity;
import com.baidu.baidutranslate.arface.activity.VideoSelectCoverActivity;
import com.baidu.baidutranslate.arface.camera.CameraManager;
import com.baidu.baidutranslate.arface.data.model.VideoParcelableData;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import server.StandInServer;

/**
 * A video for a topic, from the recorder's album button (or recorded on its AR camera) through the
 * preview and the cover to the publish page, which uploads it; opened from a topic, the recorder takes
 * part in the contest, which gets the uploaded video.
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

    /**
     * Fails unless the activity's next for-result start targets page with requestCode, and
     * consumes that start so a later call sees the one after it.
     */
    private static ShadowActivity.IntentForResult next(Activity activity, Class<?> page, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(page.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /** The chosen "video": the cover frame is taken from it, which a picture file gives as well. */
    private static File albumVideo(Context context) throws Exception {
        // A 320×480 frame filled with blue and written as JPEG under an .mp4 name, so the cover
        // step gets a decodable frame of known colour.
        Bitmap frame = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        File file = new File(context.getCacheDir(), "album-video.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The recorder opened from a topic, with the camera allowed and Wi-Fi on. */
    private static ARActivity openRecorder(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Marks a connected Wi-Fi network as the active one for the whole flow.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The intent comes from the topic picker rather than being built here, so it carries the
        // topic's tid.
        return Robolectric.buildActivity(ARActivity.class,
                ARFaceRecorderTest.openRecorderFromTopics().intent).setup().get();
    }

    @Test
    public void aVideoFromTheAlbumIsUploadedForTheContest() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ARActivity recorder = openRecorder(app);
        recorder.findViewById(R.id.bdar_album_layout).performClick();
        // The album button must start the picker for a result with request code 61802; that record
        // is kept to return the choice against.
        ShadowActivity.IntentForResult pick = next(recorder, PicVideoSelectActivity.class, 61802);

        // The album page hands back the chosen video.
        File video = albumVideo(app);
        ArrayList<MediaData> medias = new ArrayList<>();
        // One video entry with the file's real path, name and length; its duration is set
        // separately, in milliseconds, to 5000.
        medias.add(new MediaData(MediaData.TYPE_VIDEO, video.getPath(), 0, video.getName(), video.length(), "video/mp4"));
        medias.get(0).duration = 5000;
        // Delivering the picker's result to the recorder is what makes it start the preview page.
        shadowOf(recorder).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("key_result_medias", medias));

        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class,
                next(recorder, VideoPreviewActivity.class, 61803).intent).setup().get();
        // An album video is already saved: no save button.
        assertEquals(View.GONE, preview.findViewById(R.id.tv_save_video).getVisibility());
        JSONObject result = coverAndPublish(preview);
        // The 5000 ms duration comes back as 5 in timeCost, size must equal the file's byte
        // length, and isar is 0 for an album video.
        assertEquals(5, result.getInt("timeCost"));
        assertEquals(video.length(), result.getLong("size"));
        assertEquals(0, result.getInt("isar"));
    }

    @Test
    public void aClipRecordedOnTheArCameraIsUploadedForTheContest() throws Exception {
        // Registers a single front-facing camera at id 0 with sensor orientation 270 before the
        // recorder opens it.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        ARActivity recorder = openRecorder(ApplicationProvider.getApplicationContext());
        // CameraManager keeps its open Camera in a private field named camera; reflection reads it
        // because frames must be fed to the shadow of that exact instance.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        // Polls until the recorder has opened the camera and started its preview; before that
        // there is nothing to feed frames to.
        waitUntil(() -> {
            try {
                Camera camera = (Camera) field.get(CameraManager.getInstance());
                return camera != null && shadowOf(camera).isPreviewing();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        Camera camera = (Camera) field.get(CameraManager.getInstance());

        View record = recorder.findViewById(R.id.bdar_capture_record);
        assertTrue(record.isShown());
        // Clears earlier starts so the assertNull below sees only activities started after
        // recording begins.
        shadowOf(recorder).clearNextStartedActivities();
        record.performClick();
        // While recording, the album and the sticker menu don't open.
        recorder.findViewById(R.id.bdar_album_layout).performClick();
        recorder.findViewById(R.id.bdar_sticker_layout).performClick();
        assertNull(shadowOf(recorder).getNextStartedActivity());
        // The album button stays visible: the clicks are ignored during recording rather than the
        // button being hidden.
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.bdar_album_layout).getVisibility());

        // The camera sees blue (NV21) for four seconds; tapping the running time stops the recording.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 layout: a full-size Y plane followed by interleaved V,U bytes at half resolution in
        // each direction, width × height × 3/2 bytes in all; a 640×480 preview, for example, gives
        // 307200 luma bytes then 76800 V,U pairs, 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 41);
        for (int i = size.width * size.height; i < frame.length; i += 2) {
            // Even offsets after the Y plane hold V and odd ones U; 240 does not fit a signed
            // byte, hence the cast.
            frame[i] = 110;
            frame[i + 1] = (byte) 240;
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Advances the main looper's clock by 4.5 s; the running time shows whole seconds, so
        // 00:04 is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        TextView time = recorder.findViewById(R.id.bdar_capture_time);
        assertEquals("Stop 00:04", time.getText().toString());
        // While recording, the record button is hidden and the time label is the control that
        // stops it.
        assertEquals(View.GONE, record.getVisibility());
        time.performClick();

        Intent clip = next(recorder, VideoPreviewActivity.class, 61803).intent;
        // The clip starts with the camera's frame, upright.
        Bitmap first = BitmapFactory.decodeFile(clip.getStringExtra("key_video_path"));
        // Turning the frame upright swaps its sides, so the clip's first image is as wide as the
        // preview was tall.
        assertEquals(size.height, first.getWidth());
        assertTrue(Color.blue(first.getPixel(0, 0)) > 200);
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, clip).setup().get();
        // A recording can be saved.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.tv_save_video).getVisibility());
        preview.findViewById(R.id.tv_save_video).performClick();
        // Saving shows the saved toast and inserts exactly one row into the external video store,
        // checked by counting the query's rows.
        assertEquals(preview.getString(R.string.funny_saved), ShadowToast.getTextOfLatestToast());
        try (Cursor saved = preview.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null)) {
            assertEquals(1, saved.getCount());
        }
        JSONObject result = coverAndPublish(preview);
        // The 4.5 s recording is reported as 4 in timeCost, and size is the recorded file's
        // length.
        assertEquals(4, result.getInt("timeCost"));
        assertEquals(new File(clip.getStringExtra("key_video_path")).length(), result.getLong("size"));
    }

    /** From the preview's next step through the cover to the publish page; answers what the contest got. */
    private static JSONObject coverAndPublish(VideoPreviewActivity preview) throws Exception {
        preview.findViewById(R.id.tv_next_step).performClick();

        VideoSelectCoverActivity cover = Robolectric.buildActivity(VideoSelectCoverActivity.class,
                next(preview, VideoSelectCoverActivity.class, 62803).intent).setup().get();
        // Focus is delivered by hand, then the looper runs until VideoCoverLoader is no longer
        // loading.
        cover.onWindowFocusChanged(true);
        waitUntil(() -> !VideoCoverLoader.getInstance().isLoading());
        // Opening the recorder from a topic joined the contest: the cover page submits at once.
        assertEquals(View.GONE, cover.findViewById(R.id.video_cover_ok_btn).getVisibility());
        // Dragging the slider to the strip's end takes the last frame as the cover.
        View strip = cover.findViewById(R.id.video_cover_list_view);
        // A press at the strip's middle and a release at its right edge, both at y = 1, drag the
        // slider to the end; the load that follows is awaited before submitting.
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, strip.getWidth() / 2f, 1, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, strip.getWidth(), 1, 0));
        waitUntil(() -> !VideoCoverLoader.getInstance().isLoading());
        cover.findViewById(R.id.tv_video_cover_submit).performClick();

        // The publish page uploads the video, its cover and thumbnail and hands the result to the contest.
        Intent toPublish = next(cover, VideoPublishActivity.class, 62804).intent;
        // Dragging to the end is expected as coverPosition 1, compared with zero tolerance.
        assertEquals(1f, toPublish.<VideoParcelableData>getParcelableExtra("video_data").coverPosition, 0f);
        VideoPublishActivity publish = Robolectric.buildActivity(VideoPublishActivity.class, toPublish).setup().get();
        // Publishing uploads to the local server and closes the page when done; the looper runs
        // until the page is finishing.
        waitUntil(publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        JSONObject result = OralContestManager.getInstance().getData();
        // The contest receives the server's paths: the video under ugc/video/, and cover and
        // thumbnail under ugc/image/.
        assertTrue(result.getString("videoUrl").startsWith("ugc/video/"));
        assertTrue(result.getString("coverUrl").startsWith("ugc/image/"));
        assertTrue(result.getString("thumbUrl").startsWith("ugc/image/"));
        return result;
    }
}
