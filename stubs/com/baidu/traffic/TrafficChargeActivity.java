// Stand-in for the mobile-data top-up plugin's host screen (TrafficChargeActivity): it shows the top-up page
// (TrafficFragment) and hands back presses to the page shown now.
package com.baidu.traffic;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.baidu.traffic.ui.TrafficFragment;
import com.baidu.wallet.core.BaseActivity;

public class TrafficChargeActivity extends BaseActivity {
    private static TrafficFragment current;

    public static synchronized void setCurrentActivityCallback(TrafficFragment fragment) {
        current = fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.content + 2);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(container.getId(), new TrafficFragment()).commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        TrafficFragment f;
        synchronized (TrafficChargeActivity.class) {
            f = current;
        }
        if (f != null && f.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
