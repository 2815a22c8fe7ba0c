/*
 * Fetches a single location for a caller-supplied callback. startLocating first tries the last
 * known network fix, then the GPS one, and reports it at once; otherwise it registers the listener
 * for network updates. In both cases it posts a 15-second check on the main looper that, if
 * hasLocation is still false, removes updates and reports failure. setCallback must come before
 * startLocating, because notifyLocation and notifyFailure do nothing, not even set hasLocation,
 * while callback is null.
 */
package com.baidu.baidutranslate.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.rp.lib.util.Logger;

/**
 * 定位获取类
 */
public final class LocationFetcher {

    private LocationManager locationManager;

    private Context context;
    private LocationCallback callback;

    /**
     * Set on success and cleared on failure. Only the timeout check reads it, so a fix received
     * within 15 s suppresses the timeout failure.
     */
    boolean hasLocation = false;

    /**
     * Static, so the timeout always runs on the main thread, whatever thread started locating.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public LocationFetcher(Context context) {
        this.context = context;
    }

    /**
     * 结束定位
     */
    public final void stopLocating() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * 设置定位回调
     */
    public final void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    private void notifyLocation(Location location) {
        if (callback != null) {
            Logger.logInfo("location = " + location);
            hasLocation = true;
            callback.onLocationReceived(location);
        }
    }

    final void notifyFailure() {
        if (callback != null) {
            hasLocation = false;
            callback.onLocationFailed();
        }
    }

    private LocationListener locationListener = new LocationListener() {

        @Override
        public final void onStatusChanged(String provider, int status, Bundle extras) {
            Logger.logInfo("onStatusChanged");
        }

        @Override
        public final void onProviderEnabled(String provider) {
            Logger.logInfo("onProviderEnabled");
        }

        @Override
        public final void onProviderDisabled(String provider) {
            Logger.logInfo("onProviderDisabled provider:" + provider);
        }

        @Override
        public final void onLocationChanged(Location location) {
            if (location != null) {
                Logger.logInfo("Location changed : lat: " + location.getLatitude() + " lon: "
                        + location.getLongitude());
                // The listener is not removed here, so each further update also reaches
                // onLocationReceived until stopLocating is called.
                notifyLocation(location);
            } else {
                notifyFailure();
                Logger.logInfo("onLocationChanged location==null");
            }
        }
    };

    /**
     * 开始定位
     */
    public final void startLocating() {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Logger.logInfo("start locating");

            // 获取网络定位成功的location
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // 网络定位失败，获取gps定位
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

            if (location != null) {
                stopLocating(); // 停止定位
                Logger.logInfo("success");
                notifyLocation(location);
            } else {
                // The overload without a Looper delivers updates on the calling thread's Looper,
                // so this must run on a thread that has one, such as the main thread.
                Logger.logInfo("requestLocationUpdates" + locationListener);
                // 通过网络定位，最小定位刷新时间1秒，最小移动0米
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0,
                        locationListener);
            }

            // 在指定时间后停止定位
            mainHandler.postDelayed(new Runnable() {
                // Posted on both paths. After an immediate fix hasLocation is already true, so the
                // check does nothing.
                @Override
                public void run() {
                    // 15秒后仍未获取到位置信息，视为定位失败
                    if (!hasLocation) {
                        Logger.logInfo("time out");
                        stopLocating(); // 停止定位
                        notifyFailure();
                    }
                }
            }, 15000);
        } catch (Exception e) {
            // A SecurityException from a missing location permission, or any other failure before
            // the timeout is posted, lands here and is reported at once; no timeout is scheduled
            // then.
            e.printStackTrace();
            notifyFailure();

        }
    }

    public interface LocationCallback {
        public void onLocationReceived(Location location);

        public void onLocationFailed();
    }
}
