// Stand-in for the performance SDK's (QAPM) battery sampler: reads the battery state the system last broadcast
// and keeps the latest samples on the device; nothing is sent anywhere.
package com.baidu.qapm.agent.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.baidu.qapm.agent.util.QapmLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class BatteryMonitor {

    private static final int MAX_SAMPLES = 100;
    private static BatteryMonitor instance;

    /** One battery reading: percent level (-1 if unknown), whether charging, and the app state. */
    public static final class Sample {
        public final long time;
        public final int level;
        public final boolean charging;
        public final boolean background;

        Sample(long time, int level, boolean charging, boolean background) {
            this.time = time;
            this.level = level;
            this.charging = charging;
            this.background = background;
        }
    }

    private final Context context;
    private final LinkedList<Sample> samples = new LinkedList<Sample>();

    private BatteryMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BatteryMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryMonitor(context);
        }
        return instance;
    }

    public void collect(boolean background) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = -1;
        boolean charging = false;
        if (battery != null) {
            int raw = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            level = raw < 0 || scale <= 0 ? -1 : raw * 100 / scale;
            charging = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        }
        Sample sample = new Sample(System.currentTimeMillis(), level, charging, background);
        synchronized (samples) {
            if (samples.size() == MAX_SAMPLES) {
                samples.removeFirst();
            }
            samples.add(sample);
        }
        QapmLog.debug("battery " + level + "% charging=" + charging + " background=" + background);
    }

    public List<Sample> samples() {
        synchronized (samples) {
            return new ArrayList<Sample>(samples);
        }
    }
}
