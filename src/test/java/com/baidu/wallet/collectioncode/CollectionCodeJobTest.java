/*
 * Drives the collection-code flow under Robolectric for a signed-in user. An entrance action
 * started from a plain host activity opens the pre-check page, which opens the code page and
 * finishes itself. Robolectric records activity starts rather than performing them, so each hop
 * takes the intent the previous activity started and builds the next activity from it. The code
 * page must then show a bitmap code and a readable title bar, and it must save the code through
 * the content resolver once storage permission is granted.
 */
package com.baidu.wallet.collectioncode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.collectioncode.entrance.EnterHomePageAction;
import com.baidu.wallet.collectioncode.ui.PreCheckCollectionCodeActivity;
import com.baidu.wallet.collectioncode.ui.ShowCollectionCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CollectionCodeJobTest {

    /** The page reads its cache on a worker thread; waits until it has moved on. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // Polls up to 200 rounds with a 10 ms sleep, so the worker gets about two seconds. Each
        // round first drains the main looper, because the start is posted there as a callback. It
        // returns null on timeout, and the caller's assertNotNull turns that into a failure.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void signedInUserSeesCollectionCode() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        BaiduWallet.getInstance().initWallet(null, app, "bdfanyi");
        AccountManager.getInstance(app).login("bduss-of-signed-in-user");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> params = new HashMap<>();
        params.put("withAnim", "false");
        params.put("baidu.wallet.from", "translate");
        new EnterHomePageAction().invoke(host, params, null);
        // The entrance action starts its activity at once, so the started intent is read without
        // idling first.
        Intent toPreCheck = shadowOf(host).getNextStartedActivity();
        assertEquals(PreCheckCollectionCodeActivity.class.getName(), toPreCheck.getComponent().getClassName());

        PreCheckCollectionCodeActivity preCheck =
                Robolectric.buildActivity(PreCheckCollectionCodeActivity.class, toPreCheck).setup().get();
        Intent toShow = nextStarted(preCheck);
        assertNotNull(toShow);
        assertEquals(ShowCollectionCodeActivity.class.getName(), toShow.getComponent().getClassName());
        // Once the pre-check page has handed off to the code page, it must already be finishing.
        assertTrue(preCheck.isFinishing());

        ShowCollectionCodeActivity show = Robolectric.buildActivity(ShowCollectionCodeActivity.class, toShow).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView code = show.findViewById(ResUtils.id(show, "collection_code_image"));
        assertTrue(code.getDrawable() instanceof BitmapDrawable);
        // the title bar reads: its title stands out from the bar's colour (contrast of 4.5 at least)
        BdActionBar bar = show.findViewById(ResUtils.id(show, "bdactionbar"));
        TextView title = bar.findViewById(ResUtils.id(show, "bdactionbar_title"));
        // Each colour's relative luminance gets 0.05 added, and the lighter value is divided by
        // the darker. White text on a black bar gives 1.05 / 0.05 = 21, while two equal colours
        // give 1.
        float text = Color.luminance(title.getCurrentTextColor()) + 0.05f;
        // The cast requires the bar's background to be a plain ColorDrawable; any other drawable
        // fails the test with a ClassCastException.
        float ground = Color.luminance(((ColorDrawable) bar.getBackground()).getColor()) + 0.05f;
        assertTrue(Math.max(text, ground) / Math.min(text, ground) >= 4.5f);

        // Save, with storage access granted, keeps the code as a picture in the album
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bar.getRightImgZone2NotifyView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ResUtils.getString(show, "collection_code_save_code_success"), ShadowToast.getTextOfLatestToast());
        // Exactly one insert must reach the content resolver: no write gives 0 and a duplicate
        // write gives 2, and both fail.
        assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());
    }
}
