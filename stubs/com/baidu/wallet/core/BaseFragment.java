// Stand-in for the wallet SDK's base fragment (core.BaseFragment): mAct is the hosting wallet screen, and the
// host's activity-managed dialogs are created and prepared by the fragment that shows them.
package com.baidu.wallet.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.BdActionBar;

import java.util.HashSet;
import java.util.Set;

public class BaseFragment extends Fragment {
    protected BaseActivity mAct;
    protected PayStatisticsUtil mStatUtil = PayStatisticsUtil.getInstance();
    private final Set<Integer> createdDialogs = new HashSet<Integer>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAct = (BaseActivity) context;
    }

    /** The dialog for id, or null to leave it to the host. */
    public Dialog onCreateDialog(int id) {
        return null;
    }

    public void onPrepareDialog(int id, Dialog dialog) {
    }

    final boolean handlesDialog(int id) {
        return createdDialogs.contains(id);
    }

    final void markDialog(int id) {
        createdDialogs.add(id);
    }

    /** Closes the hosting screen. */
    public void finish() {
        if (mAct != null) {
            mAct.finish();
        }
    }

    /** Removes this fragment and the count-1 fragments below it from the back stack. */
    public void popBackFragment(int count, boolean immediate) {
        if (mAct == null) {
            return;
        }
        for (int i = 0; i < count; i++) {
            if (mAct.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                mAct.finish();
                return;
            }
            if (immediate) {
                mAct.getSupportFragmentManager().popBackStackImmediate();
            } else {
                mAct.getSupportFragmentManager().popBackStack();
            }
        }
    }

    /** Posts a module event carrying the bundle. */
    public void postEvent(String key, Bundle data) {
        EventBus bus = EventBus.getInstance();
        bus.post(bus.new Event(key, data));
    }

    /** Sets the title of the action bar inside root; its back zone closes the screen. */
    protected void initActionBar(View root, String title) {
        BdActionBar bar = (BdActionBar) root.findViewById(ResUtils.id(mAct, "bdactionbar"));
        if (bar != null) {
            bar.setTitle(mAct.titleText(title));
            bar.setLeftZoneOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAct != null) {
                        mAct.onBackPressed();
                    }
                }
            });
        }
    }
}
