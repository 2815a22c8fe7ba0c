/*
 * Drives NetworkUtil through a series of active connections set on Robolectric's
 * ConnectivityManager shadow and checks the type number and name reported for each. Each
 * setNetwork call replaces the active network, so the assertions after it see only that
 * connection, and the steps rely on their order within the single test.
 */
package com.baidu.rp.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The network type the pages branch on: 0 none, 1 Wi-Fi, 2 to 4 the mobile generation, and the
 * names sent to the server and web pages.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {

    /**
     * Builds a NetworkInfo whose detailed and coarse states both come from one flag, so they never
     * disagree, and makes it the application's active network; the availability argument is always
     * true.
     */
    private static void setNetwork(int type, int subType, boolean connected) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subType, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void networkTypesAndNames() {
        Context context = RuntimeEnvironment.getApplication();

        setNetwork(ConnectivityManager.TYPE_WIFI, 0, true);
        assertTrue(NetworkUtil.isNetworkAvailable(context));
        assertEquals(1, NetworkUtil.getNetworkType(context));
        assertEquals("wifi", NetworkUtil.getNetworkName(NetworkUtil.getNetworkType(context)));

        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        assertEquals(4, NetworkUtil.getNetworkType(context));
        assertEquals("4g", NetworkUtil.getNetworkTypeName(NetworkUtil.getNetworkType(context)));

        // An EDGE mobile connection counts as generation 2.
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true);
        assertEquals(2, NetUtils.getNetworkType(context));

        // Wi-Fi that is not connected yields 0, not 1, so the connected state decides before the
        // transport type does.
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, false);
        assertFalse(NetworkUtil.isConnected(context));
        assertEquals(0, NetworkUtil.getNetworkType(context));
        assertEquals("none", NetworkUtil.getNetTypeName(0));
    }
}
