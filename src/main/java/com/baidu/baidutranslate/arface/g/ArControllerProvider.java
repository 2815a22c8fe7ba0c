package com.baidu.baidutranslate.arface.g;

import android.content.Context;

import com.baidu.ar.ARController;
import com.baidu.ar.DuMixController;
import com.baidu.baidutranslate.arface.license.LicenseAuth;

/**
 * Holds the one AR engine of the app: the AR controller the camera page drives and the DuMix
 * controller behind its effects, whose licence is checked when it is made.
 */
public final class ArControllerProvider {

    private static ArControllerProvider instance;

    private final Context context;
    private ARController arController;
    private DuMixController duMixController;

    private ArControllerProvider(Context context) {
        this.context = context;
    }

    public static synchronized ArControllerProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ArControllerProvider(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized ARController getARController() {
        if (arController == null) {
            arController = new ARController();
        }
        return arController;
    }

    public synchronized DuMixController getDuMixController() {
        if (duMixController == null) {
            duMixController = new DuMixController(context);
            LicenseAuth.authorize(context, duMixController);
        }
        return duMixController;
    }

    public synchronized void release() {
        if (arController != null) {
            arController.release();
            arController = null;
        }
        duMixController = null;
    }
}
