/*
 * Launches the top-up activity, runs the main looper's pending work, then finds views by resource
 * name through ResUtils.id and checks the page before any faces are known: five entries, the first
 * labelled "10M", and both that entry and the charge button disabled.
 */
package com.baidu.traffic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.traffic.TrafficChargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mobile-data top-up page: before any faces are known it shows the five default ones, none choosable. */
@RunWith(RobolectricTestRunner.class)
public class TrafficFragmentTest {

    @Test
    public void theTopUpPageShowsTheDefaultFacesDisabled() {
        TrafficChargeActivity host = Robolectric.buildActivity(TrafficChargeActivity.class).setup().get();
        // Without this idle, tasks the activity posted during setup would not have run when the
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup faces = host.findViewById(ResUtils.id(host, "wallet_face_layout"));
        assertEquals(5, faces.getChildCount());
        TextView first = faces.getChildAt(0).findViewById(ResUtils.id(host, "wallet_face"));
        assertEquals("10M", first.getText().toString());
        assertFalse(faces.getChildAt(0).isEnabled());
        assertFalse(host.findViewById(ResUtils.id(host, "wallet_to_charge")).isEnabled());
    }
}
