/*
 * Runs smear translation through the real screens. openSmearPage gives CameraView a fixed two-line
 * picture, starts OcrCameraActivity from a plain activity, clicks the first tab, takes a photo and
 * builds the IOCFragmentActivity the shot started, returning its current page view. setUp starts
 * the server and grants the camera permission before any page opens. tearDown clears the camera's
 * input picture and stops the server, so no later test inherits them. The tests draw on the scrawl
 * view, drive the brush slider with raw touch events, or fill a SmearResultPopup directly, and
 * read lists back through findList.
 */
package com.baidu.baidutranslate.pic;

import static com.baidu.baidutranslate.pic.PicInput.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.data.model.OcrContent;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.pic.widget.BrushPreviewPopup;
import com.baidu.baidutranslate.pic.widget.SmearResultPopup;
import com.baidu.baidutranslate.util.AppPreferences;
import com.otaliastudios.cameraview.CameraView;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import server.StandInServer;

/**
 * Smear translation from the camera page's "smear" tab: the photo opens for smearing, and only the line
 * smeared over is translated.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmearTranslationTest {

    /**
     * Server for the current test, started in setUp and stopped in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = PicInput.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // setInputPicture is called on the class, so without this reset the picture set in
        // openSmearPage would carry over to later tests.
        CameraView.setInputPicture(null);
        server.stop();
    }

    /**
     * Depth-first search in child order that returns the first ListView found, the given view
     * included, or null when there is none; the result lists sit at no fixed depth inside their
     * containers.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The camera page's "smear" tab, a photo taken and the smear page it opens. */
    private static View openSmearPage() throws Exception {
        // The picture holds two lines, apple above hello world; the zigzag later covers only the
        // lower one.
        CameraView.setInputPicture(PicInput.picture("apple", "hello world"));
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        OcrCameraActivity.start(main);
        OcrCameraActivity camera = Robolectric.buildActivity(OcrCameraActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup tabs = camera.findViewById(R.id.scroll_tab);
        tabs.getChildAt(0).performClick();
        waitUntil(() -> true);

        camera.findViewById(R.id.iv_ocr_take_photo).performClick();
        // peek leaves the intent queued, so the get below can still take it to build the host.
        waitUntil(() -> shadowOf(camera).peekNextStartedActivity() != null);
        IOCFragmentActivity host = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        // Window focus is reported by hand before the page view is read.
        host.onWindowFocusChanged(true);
        return host.getCurrentPage().getView();
    }

    @Test
    public void onlyTheSmearedLineIsTranslated() throws Exception {
        View page = openSmearPage();
        View scrawl = page.findViewById(R.id.ocr_scrawl_view);
        // Strokes are placed as fractions of the scrawl view's laid-out size, so they land on the
        // same part of the picture at any view size.
        float w = scrawl.getWidth();
        float h = scrawl.getHeight();
        // a zigzag over the lower line only (it stands from 51 % to 88 % of the height)
        PicInput.draw(scrawl, w * 0.1f, h * 0.53f, w * 0.9f, h * 0.53f, w * 0.1f, h * 0.62f, w * 0.9f, h * 0.62f,
                w * 0.1f, h * 0.71f, w * 0.9f, h * 0.71f, w * 0.1f, h * 0.80f, w * 0.9f, h * 0.80f, w * 0.1f, h * 0.87f,
                w * 0.9f, h * 0.87f);
        page.findViewById(R.id.ocr_smear_bottom_translate).performClick();
        ViewGroup results = page.findViewById(R.id.ocr_smear_main_container);
        // The result list appears inside the container only after translation, so the wait checks
        // both that it exists and that it has an adapter.
        waitUntil(() -> findList(results) != null && findList(results).getAdapter() != null);

        ListView list = findList(results);
        // One row means the upper apple line was left out of the translation.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("你好，世界", ((TextView) row.findViewById(R.id.ocr_result_item_dst)).getText().toString());
    }

    @Test
    public void theBrushSizeSlidToIsPreviewedAndKept() throws Exception {
        View page = openSmearPage();
        page.findViewById(R.id.ocr_smear_brush_btn).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow brush = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        SeekBar slider = brush.getContentView().findViewById(R.id.widget_ocr_brush_seekbar);
        // 33 is the slider's position when the popup first opens in this run.
        assertEquals(33, slider.getProgress());

        float w = slider.getWidth();
        float y = slider.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // DOWN at a third of the width and MOVE to the full width drag the thumb to the end, which
        // the assertions below take as brush size 100.
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, w / 3, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 16, MotionEvent.ACTION_MOVE, w, y, 0));
        // the size preview shows in its own window while the finger is on the slider
        WindowManager windows = ((Activity) page.getContext()).getWindowManager();
        View circle = null;
        // The preview sits in a separate window, not in the popup, so every window view the shadow
        // window manager holds is searched; if several match, the last one wins.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (window.findViewById(R.id.ocr_widget_brush_pop_preview_view) != null) {
                circle = window.findViewById(R.id.ocr_widget_brush_pop_preview_view);
            }
        }
        // A width of brushSizeToPx(100) while the finger is still down shows the preview follows
        // the slider during the drag.
        assertEquals(BrushPreviewPopup.brushSizeToPx(100), circle.getLayoutParams().width);

        // After the UP event the test expects the popup to close, the preview window to be gone
        // and 100 to be stored as the brush value.
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 32, MotionEvent.ACTION_UP, w, y, 0));
        waitUntil(() -> !brush.isShowing());
        assertFalse(circle.isAttachedToWindow());
        assertEquals(100, AppPreferences.getInstance(page.getContext()).getOcrSmearBrushSeekValue());
    }

    /**
     * Builds a one-line OcrResult with only src and dst set, which is all the popup rows read
     * here.
     */
    private static OcrResult result(String src, String dst) {
        OcrContent line = new OcrContent();
        line.src = src;
        line.dst = dst;
        OcrResult result = new OcrResult();
        result.content = Collections.singletonList(line);
        return result;
    }

    @Test
    public void aNewResultReplacesTheOldOneInThePopup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmearResultPopup popup = new SmearResultPopup(activity);
        OcrResult first = result("apple", "苹果");
        first.setDetectLang("en");
        popup.setOcrResult(first, "en", "zh");
        OcrResult second = result("hello world", "你好，世界");
        second.setDetectLang("en");
        // The second call on the same popup must replace the first result rather than add to it.
        popup.setOcrResult(second, "en", "zh");

        ListView list = findList(popup.getRootView());
        // The adapter count includes the single header, so 2 means one header plus one result row,
        // and position 1 is that result.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("你好，世界", ((TextView) row.findViewById(R.id.ocr_result_item_dst)).getText().toString());
    }
}
