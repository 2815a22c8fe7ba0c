package com.baidu.baidutranslate.widget;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.fragment.PicWordFragment;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.mobstat.StatService;

/**
 * Hold-to-pick button of the older word-pick page (fragment.PicWordFragment), as VoiceTouchListener
 * is for CameraWordFragment: pressing starts scanning after 300 ms, releasing stops it and either
 * asks to keep holding (under 300 ms), asks to aim at a word (no result) or locks the word shown.
 */
public final class LockTouchListener implements View.OnTouchListener {
    private final PicWordFragment fragment;
    private long downTime;

    public LockTouchListener(PicWordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                downTime = System.currentTimeMillis();
                fragment.scheduleScan(300L);
                fragment.setTransMenuVisible(false);
                fragment.showReleaseToLockState();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                fragment.resetScan();
                fragment.setTransMenuVisible(true);
                if (System.currentTimeMillis() - downTime < 300) {
                    fragment.resetToInitialState();
                    fragment.showNotification(R.string.word_trans_donot_release, R.drawable.picture_trans_notifi_warm_bg);
                    StatService.onEvent(fragment.getActivity(), "quci_clickbutton", "[取词]点击“按住开始取词”的次数");
                    ClickStatUtil.recordClick(fragment.getActivity(), "quci_clickbutton");
                } else if (!fragment.isPopupShowing()) {
                    fragment.resetToInitialState();
                    fragment.showNotification(R.string.word_trans_try_focus_word, R.drawable.picture_trans_notifi_warm_bg);
                    StatService.onEvent(fragment.getActivity(), "quci_releasenoresult", "[取词]没有取到结果就松手的次数");
                    ClickStatUtil.recordClick(fragment.getActivity(), "quci_releasenoresult");
                } else {
                    fragment.showLockedState();
                    StatService.onEvent(fragment.getActivity(), "quci_longpressbutton", "[取词]长按“按住开始取词”的次数");
                    ClickStatUtil.recordClick(fragment.getActivity(), "quci_longpressbutton");
                }
                break;
            default:
                break;
        }
        // DOWN must be consumed for UP and CANCEL to arrive here.
        return true;
    }
}
