/*
 * Receives the result of the LocationFetcher started in HumanTransMainFragment.onCreate. It saves
 * a non-zero fix to AppPreferences as "longitude,latitude", then stops locating; a failure is only
 * logged.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.location.Location;
import androidx.fragment.app.FragmentActivity;

import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.LocationFetcher;
import com.baidu.rp.lib.util.LogUtil;

final class LocationResultCallback implements LocationFetcher.LocationCallback {
    final HumanTransMainFragment fragment;

    LocationResultCallback(HumanTransMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLocationReceived(Location currentLocation) {
        LogUtil.debug("经度 = " + currentLocation.getLongitude() + "；纬度" + currentLocation.getLatitude());
        FragmentActivity ctx = fragment.getActivity();
        // A fix at exactly 0,0 is skipped. Longitude 116.3 with latitude 39.9 is stored as
        // "116.3,39.9".
        if (currentLocation != null && (currentLocation.getLatitude() != 0.0 || currentLocation.getLongitude() != 0.0)) {
            AppPreferences.getInstance(ctx).setLocationStr(currentLocation.getLongitude() + "," + currentLocation.getLatitude());
        }

        fragment.locationHelper.stopLocating();
    }
    @Override
    public final void onLocationFailed() {
        LogUtil.debug("onGetLocationFailed");
    }
}
