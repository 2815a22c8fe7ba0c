/*
 * Runs the photo path of OcrCameraActivity. A picture is set as the camera library's input, the
 * take-photo button is pressed, and the recorded intent is used to build an IOCFragmentActivity
 * that hosts the recognition page. From there the tests check three things: where the translated
 * layer lies over the picture, the compare list and its edit round trip, and that destroying the
 * camera page unregisters its light-sensor listener. Every activity is built by hand from intents
 * recorded by the shadows. tearDown clears the static input picture.
 */
package com.baidu.baidutranslate.pic;

import static com.baidu.baidutranslate.pic.PicInput.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.pic.fragment.OcrFullRecognizeFragment;
import com.otaliastudios.cameraview.CameraView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;

import server.StandInServer;

/**
 * Photo translation as the main screen's quick key opens it: the camera page, a photo taken, and the
 * recognition page showing the picture with its text translated.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoTranslationTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = PicInput.startServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // setInputPicture is static, so clearing it here keeps one test's picture out of the next
        // test.
        CameraView.setInputPicture(null);
        server.stop();
    }

    /**
     * Launches through OcrCameraActivity.start from a plain activity, and builds the camera page
     * from the recorded intent so that it gets the extras start adds.
     */
    private OcrCameraActivity openCamera() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        OcrCameraActivity.start(main);
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(OcrCameraActivity.class, started).setup().get();
    }

    /** A photo of the text taken and its recognised lines opened side by side through "compare". */
    private IOCFragmentActivity openCompare() throws Exception {
        CameraView.setInputPicture(PicInput.picture("hello world"));
        OcrCameraActivity camera = openCamera();

        camera.findViewById(R.id.iv_ocr_take_photo).performClick();
        // The peek leaves the intent in place while the test polls, and the intent is removed only
        // once it exists. The photo click can take several looper passes before it starts the
        // recognition page.
        waitUntil(() -> shadowOf(camera).peekNextStartedActivity() != null);
        Intent page = shadowOf(camera).getNextStartedActivity();
        IOCFragmentActivity host = Robolectric.buildActivity(IOCFragmentActivity.class, page).setup().get();
        OcrFullRecognizeFragment recognize = (OcrFullRecognizeFragment) host.getCurrentPage();
        // Focus is given by calling onWindowFocusChanged directly, before waiting on the result
        // bar.
        host.onWindowFocusChanged(true);
        View resultBar = recognize.getView().findViewById(R.id.ocr_full_screen_bottom_icons_layout);
        waitUntil(() -> resultBar.getVisibility() == View.VISIBLE);

        // "Compare" lists each line found with its translation.
        recognize.getView().findViewById(R.id.ocr_full_screen_compare).performClick();
        // Unlike the photo click, the compare click is expected to start the list activity at
        // once, so its intent is read without waiting.
        Intent compare = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(IOCFragmentActivity.class, compare).setup().get();
    }

    @Test
    public void theTranslatedLayerOfATwoLinePhotoLiesOverThePicture() throws Exception {
        CameraView.setInputPicture(PicInput.picture("hello world", "good morning"));
        OcrCameraActivity camera = openCamera();
        camera.findViewById(R.id.iv_ocr_take_photo).performClick();
        waitUntil(() -> shadowOf(camera).peekNextStartedActivity() != null);
        IOCFragmentActivity host = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        host.onWindowFocusChanged(true);
        ImageView result = host.findViewById(R.id.iv_ocr_picture_result);
        // The wait needs both visibility and a drawable, so a layer that is visible but still
        // empty does not end it.
        waitUntil(() -> result.getVisibility() == View.VISIBLE && result.getDrawable() != null);
        // A final idle runs any layout passes posted after the image was set, so the positions
        // below are measured after layout.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View picture = host.findViewById(R.id.iv_ocr_picture_preview);
        int[] at = new int[2];
        int[] pictureAt = new int[2];
        result.getLocationInWindow(at);
        picture.getLocationInWindow(pictureAt);
        // Only the vertical offset and the height are compared: the translated layer must start at
        // the same y in the window as the preview, and be just as tall.
        assertEquals(pictureAt[1], at[1]);
        assertEquals(picture.getHeight(), result.getHeight());
    }

    @Test
    public void aPhotoOfTextOpensWithTheTextTranslated() throws Exception {
        IOCFragmentActivity list = openCompare();
        ListView lines = list.getCurrentPage().getView().findViewById(R.id.ocr_result_list_view);
        // getView with a null convertView inflates a fresh row for position 0, whatever the
        // ListView itself has drawn.
        View row = lines.getAdapter().getView(0, null, lines);
        // A picture with one QR-coded line is expected to give exactly one row.
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals("hello world", ((TextView) row.findViewById(R.id.ocr_result_item_src)).getText().toString());
        assertEquals("你好，世界", ((TextView) row.findViewById(R.id.ocr_result_item_dst)).getText().toString());
    }

    @Test
    public void theEditedSourceTextIsTranslatedAgain() throws Exception {
        IOCFragmentActivity list = openCompare();
        // The commit button on the list page starts the editor for a result, and the recorded
        // request carries the intent used to build the editor.
        list.findViewById(R.id.commit_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        IOCFragmentActivity edit = Robolectric.buildActivity(IOCFragmentActivity.class, started.intent).setup().get();
        EditText text = edit.getCurrentPage().getView().findViewById(R.id.et_ocr_result_edit);
        assertEquals("hello world", text.getText().toString());

        text.setText("apple");
        edit.findViewById(R.id.commit_btn).performClick();
        // The editor sets RESULT_OK itself. receiveResult then hands its result intent back to the
        // list page, as the system would after the editor finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        ListView lines = list.getCurrentPage().getView().findViewById(R.id.ocr_result_list_view);
        // Each pass inflates row 0 again and reads its translation, so the wait ends once the
        // edited source "apple" has been translated again.
        waitUntil(() -> "苹果".equals(((TextView) lines.getAdapter().getView(0, null, lines)
                .findViewById(R.id.ocr_result_item_dst)).getText().toString()));
    }

    @Test
    public void closingTheCameraStopsListeningToTheLightSensor() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // A light sensor is added first so the camera page has one to register for. The count of
        // one listener after setup shows that it did register.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        OcrCameraActivity.start(main);
        ActivityController<OcrCameraActivity> camera = Robolectric.buildActivity(OcrCameraActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        assertEquals(1, shadowOf(sensors).getListeners().size());

        // The lifecycle runs through pause, stop and destroy in order. The assertion comes only
        // after destroy, so it does not show which of the three steps unregisters.
        camera.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
