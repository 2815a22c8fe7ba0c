/*
 * Picks one ROM checker for the device by building candidates in a fixed order and keeping the
 * first that reports itself detected. The choice is made once, on the first getChecker call, and
 * then shared, so later calls ignore their context. When no candidate matches, getChecker returns
 * null and callers fall back to a plain AppOps check.
 */
package com.baidu.baidutranslate.common.util.permission2;

import android.content.Context;

/**
 * 根据当前ROM选择对应的检查器
 */
public final class RomCheckerFactory {
    
    private static RomCheckerFactory instance;
    private RomChecker checker;

    /**
     * Order settles overlaps: a device matching several probes gets the earliest, with
     * MiuiRomChecker tried first and GioneeRomChecker last. Each candidate reads system properties
     * in its constructor, so rejected candidates still fill the property cache with any non-empty
     * values they read.
     */
    private RomCheckerFactory(Context context) {
        RomChecker romChecker = new MiuiRomChecker(context);
        if (romChecker.isRomDetected()) {
            checker = romChecker;
            return;
        }
        romChecker = new EmuiRomChecker(context);
        if (romChecker.isRomDetected()) {
            checker = romChecker;
            return;
        }
        OppoRomChecker oppoRomChecker = new OppoRomChecker(context);
        if (oppoRomChecker.isRomDetected()) {
            checker = oppoRomChecker;
            return;
        }
        VivoRomChecker vivoRomChecker = new VivoRomChecker(context);
        if (vivoRomChecker.isRomDetected()) {
            checker = vivoRomChecker;
            return;
        }
        VendorRomChecker vendorRomChecker = new VendorRomChecker(context);
        if (vendorRomChecker.isRomDetected()) {
            checker = vendorRomChecker;
            return;
        }
        FlymeRomChecker flymeRomChecker = new FlymeRomChecker(context);
        if (flymeRomChecker.isRomDetected()) {
            checker = flymeRomChecker;
            return;
        }
        LenovoRomChecker lenovoRomChecker = new LenovoRomChecker(context);
        if (lenovoRomChecker.isRomDetected()) {
            checker = lenovoRomChecker;
            return;
        }
        LetvRomChecker letvRomChecker = new LetvRomChecker(context);
        if (letvRomChecker.isRomDetected()) {
            checker = letvRomChecker;
            return;
        }

        GioneeRomChecker gionee = new GioneeRomChecker(context);
        if (gionee.isRomDetected()) {
            checker = gionee;
            return;
        }
        // A null stored in the singleton means no ROM is detected for the rest of the process.
        checker = null;
    }

    public static RomChecker getChecker(final Context context) {
        if (instance == null) {
            // The context passed on this first call is the one the chosen checker keeps and later
            // uses to start activities.
            instance = new RomCheckerFactory(context);
        }
        return instance.checker;
    }

}
