package com.baidu.baidutranslate.home.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.BasePermissionActivity;
import com.baidu.speech.EventManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Voice input on the home tab: speak, and the words heard go to translation. */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {

    private BasePermissionActivity host;
    private final List<String> translated = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        host = Robolectric.buildActivity(BasePermissionActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventManagerFactory.setInput("");
    }

    private VoiceRecognizerDialog open(String from, String to) {
        VoiceRecognizerDialog dialog = new VoiceRecognizerDialog(host);
        dialog.setCallback(new VoiceRecognizerDialog.VoiceCallback() {
            @Override
            public void onTranslate(String query, String f, String t) {
                translated.add(query + "|" + f + "|" + t);
            }

            @Override
            public void onKeyboardRequested(VoiceRecognizerDialog d) {
            }
        });
        dialog.showWithLanguages(from, to);
        // the microphone is granted: the pending request is answered as the system would
        host.onRequestPermissionsResult(4, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static TextView text(VoiceRecognizerDialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void spokenWordsAreTranslated() throws Exception {
        EventManagerFactory.setInput("你好。");
        VoiceRecognizerDialog dialog = open("zh", "en");
        assertTrue(dialog.isShowing());
        assertEquals("Done", text(dialog, R.id.tv_voice_done).getText().toString());
        assertEquals("Chinese", text(dialog, R.id.tv_lang_choose).getText().toString());

        text(dialog, R.id.tv_voice_done).performClick();
        for (int i = 0; i < 20 && translated.isEmpty(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("你好|zh|en", translated.get(0));
        assertTrue(!dialog.isShowing());
    }
}
