/*
 * Drives press-and-hold word capture for a CameraWordFragment button. A press starts a scan
 * scheduled after 300 ms, disables the other controls and shows the focus state. Release or cancel
 * resets the scan and re-enables the controls, then the hold time and the result decide the
 * outcome: under 300 ms counts as a tap and shows a "don't release" hint, a longer hold with no
 * result shows a focus hint, and a hold with a result locks the word. downTime is shared between
 * the down and up branches, and each outcome records a statistics event.
 */
package com.baidu.baidutranslate.widget;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.fragment.CameraWordFragment;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;

/**
 * 取词按钮触摸监听器
 */
public final class VoiceTouchListener implements View.OnTouchListener {
	private CameraWordFragment fragment;
    private long downTime;

    public VoiceTouchListener(CameraWordFragment fragment) {
        this.fragment = fragment;
    }
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// ACTION_MASK strips the pointer-index bits, so multi-touch variants map to the base
		// actions.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // Set by hand because returning true from an OnTouchListener bypasses the view's own
            // touch handling, which would otherwise press it.
            v.setPressed(true);
    		//触摸开始
            downTime = System.currentTimeMillis();
            //开始识别
    		fragment.scheduleScan(300L);
            //禁用fragment操作
            fragment.setActivityControlsEnabled(false);
            fragment.showFocusState();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            v.setPressed(false);
            // Up and cancel share this path, so a cancelled gesture is judged by hold time and
            // result like a normal release.
            Logger.logInfo("停止识别");
			//取消识别
			fragment.resetScan();
            //恢复fragment操作
            fragment.setActivityControlsEnabled(true);
    		//触摸时间未达到限制
    		if (System.currentTimeMillis() - downTime < 300) {
    			fragment.resetToStartState();
    			fragment.showHint(R.string.word_trans_donot_release, R.drawable.picture_trans_notifi_warm_bg);
                // 点击“按住开始取词”的次数
                StatService.onEvent(fragment.getActivity(), "quci_clickbutton", "[取词]点击“按住开始取词”的次数");
                ClickStatUtil.recordClick(fragment.getActivity(), "quci_clickbutton");
    		} else {
	    		//没有结果
	    		if (!fragment.isResultShowing()) {
	    			fragment.resetToStartState();
	    			fragment.showHint(R.string.word_trans_try_focus_word, R.drawable.picture_trans_notifi_warm_bg);
                    // 【取词】没有取到结果就松手的次数
                    StatService.onEvent(fragment.getActivity(), "quci_releasenoresult", "[取词]没有取到结果就松手的次数");
                    ClickStatUtil.recordClick(fragment.getActivity(), "quci_releasenoresult");
	    		} else {
	    			fragment.lockWord();
                    // 【取词】长按“按住开始取词”的次数
                    StatService.onEvent(fragment.getActivity(), "quci_longpressbutton", "[取词]长按“按住开始取词”的次数");
                    ClickStatUtil.recordClick(fragment.getActivity(), "quci_longpressbutton");
	    		}
    		}
        default:
            break;
		}
		// Always consumes the event so the view keeps receiving the rest of the gesture, including
		// the release.
		return true;
	}
}
