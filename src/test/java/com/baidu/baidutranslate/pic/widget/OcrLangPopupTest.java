/*
 * Tests the language picker popup of OcrCameraActivity, which opens when the target language text
 * is clicked. camera() builds the camera activity from the intent a plain activity started. After
 * each click the main looper is idled so the queued work runs before the popup or the labels are
 * read. The tests close the picker with raw touches on its close control, choose languages by
 * dragging its two wheels, and swap the pair, then check the camera's from and to labels or
 * whether the popup still shows. setUp starts the server and grants camera and storage
 * permissions; tearDown stops the server.
 */
package com.baidu.baidutranslate.pic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.pic.OcrCameraActivity;
import com.baidu.baidutranslate.pic.PicInput;
import com.baidu.baidutranslate.pic.a.OcrLangWheelAdapter;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.wheelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The language picker of the photo translation camera, opened from its language bar. */
@RunWith(RobolectricTestRunner.class)
public class OcrLangPopupTest {

    private StandInServer server;
    /**
     * Application shared by the tests for granting permissions and for finding the latest popup.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = PicInput.startServer();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private OcrCameraActivity camera() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        OcrCameraActivity.start(main);
        return Robolectric.buildActivity(OcrCameraActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aTapOnThePickersCloseControlClosesIt() {
        OcrCameraActivity camera = camera();
        camera.findViewById(R.id.ocr_lang_to_text).performClick();
        // Idling lets the click's posted work run, so the popup exists before getLatestPopupWindow
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        ViewGroup content = (ViewGroup) picker.getContentView();
        View close = content.findViewById(R.id.ocr_lang_picker_close_btn);
        assertTrue(close.isShown());

        // a finger on the close control, through the popup's touch handling
        Rect r = new Rect();
        // The close control's drawing rect is moved into the content view's coordinates, so its
        // centre hits the control when the touch is sent from the content root.
        close.getDrawingRect(r);
        content.offsetDescendantRectToMyCoords(close, r);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP share one time and one point, so the pair reads as a tap, not a drag.
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isShowing());
    }

    /** A drag on a wheel of the picker, from its current row to the given one. */
    private static void drag(WheelView wheel, int toRow) {
        // A row is taken as a sixth of the wheel's height, at least 1 so a wheel with no height
        // still gives a nonzero step. Example: with a height of 300, rows are 50; from row 2 to
        // row 5 the finger starts at y = 150 and moves to 0, an upward drag of three rows.
        int rowHeight = Math.max(1, wheel.getHeight() / 6);
        float y = (toRow - wheel.getCurrentItem()) * rowHeight;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void theChosenTargetStaysWhenTheSourceWheelIsTurned() {
        OcrCameraActivity camera = camera();
        TextView from = camera.findViewById(R.id.ocr_lang_from_text);
        TextView to = camera.findViewById(R.id.ocr_lang_to_text);
        to.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OcrLangPopup picker = (OcrLangPopup) shadowOf(app).getLatestPopupWindow();

        // French as the target, then Italian, listed after it, as the source
        OcrLangWheelAdapter targets = (OcrLangWheelAdapter) picker.rightWheelView.getViewAdapter();
        drag(picker.rightWheelView, targets.indexOfItem("fra"));
        drag(picker.leftWheelView, TranslateHelper.loadPictureLanguages(camera).indexOf("it"));
        picker.getContentView().findViewById(R.id.ocr_lang_picker_commit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Joining both labels into one string lets a single failure message show the whole pair.
        assertEquals(Language.getLongLang(camera, "it") + ">" + Language.getLongLang(camera, "fra"),
                from.getText() + ">" + to.getText());
    }

    @Test
    public void swappingInThePickerSwapsTheCameraLanguages() {
        OcrCameraActivity camera = camera();
        TextView from = camera.findViewById(R.id.ocr_lang_from_text);
        TextView to = camera.findViewById(R.id.ocr_lang_to_text);
        // The labels are recorded before the picker opens, so the swap can be checked against
        // them.
        String before = from.getText() + ">" + to.getText();

        to.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // taps are taken one per frame
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        assertTrue(picker instanceof OcrLangPopup);
        assertTrue(picker.isShowing());
        picker.getContentView().findViewById(R.id.ocr_lang_picker_exchange_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        picker.getContentView().findViewById(R.id.ocr_lang_picker_commit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(picker.isShowing());
        // Splitting the saved pair on ">" and joining it reversed gives the expected labels; this
        // relies on neither name containing ">".
        assertEquals(before.split(">")[1] + ">" + before.split(">")[0], from.getText() + ">" + to.getText());
    }
}
