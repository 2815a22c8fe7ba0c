/*
 * Screen for a voice call to a human translator, currently showing only the connecting phase.
 * Creating the view binds all widgets and immediately starts connecting. That step schedules two
 * delayed timeout callbacks on a Handler and switches the controls to the connecting layout. Mute
 * and speaker clicks flip local flags and swap icons. onDestroy removes any timeout callbacks
 * still pending.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.widget.StandardTextBtnDialog;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;

/**
 * 人工呼叫-语音通话
 */
@ViewOptions(minWidth = R.string.voice_contacting_title)
@Instrumented
public class HumanTransVoiceFragment extends IOCFragment implements View.OnClickListener {
    private LinearLayout topHintLayout;
    private ImageView avatarImage;
    private TextView translatorNameText;
    private TextView languageText;
    private TextView translatorDescText;
    private View timerLayout;
    private Chronometer timerText;
    private TextView muteBtn;
    private TextView hangUpBtn;
    private TextView speakerBtn;

    /**
     * Set to 1 by showConnectingState; no other value is assigned here.
     */
    private int callState;
    /**
     * Both flags start false, so the first tap on either button switches it on.
     */
    private boolean muted;
    private boolean speakerOn;

    // region 超时检测

    private Handler handler = new Handler();

    /**
     * Fires 30 seconds after connecting begins and replaces the translator name text with a busy
     * hint.
     */
    Runnable busyHintRunnable = new Runnable() {
        @Override
        public void run() {
            translatorNameText.setText(R.string.contact_translator_busy_hint_1);
        }
    };

    /**
     * Fires 60 seconds after connecting begins and asks the user whether to keep waiting.
     */
    Runnable noResponseRunnable = new Runnable() {
        @Override
        public void run() {
            showNoResponseDialog();
        }
    };

    // endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        QapmTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        QapmTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QapmTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");

        View rootView = inflater.inflate(R.layout.fragment_human_trans_voice, container, false);

        // Views must be bound before returning, because bindViews also starts the connecting
        // state, which touches the buttons and timer layout.
        bindViews(rootView);

        QapmTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return rootView;
    }

    private void bindViews(View rootView) {
        topHintLayout = (LinearLayout) rootView.findViewById(R.id.top_hint_layout);
        avatarImage = (ImageView) rootView.findViewById(R.id.avatar_image);
        translatorNameText = (TextView) rootView.findViewById(R.id.translator_name_text);
        languageText = (TextView) rootView.findViewById(R.id.language_text);
        translatorDescText = (TextView) rootView.findViewById(R.id.translator_desc_text);
        muteBtn = (TextView) rootView.findViewById(R.id.mute_btn);
        hangUpBtn = (TextView) rootView.findViewById(R.id.hang_up_btn);
        speakerBtn = (TextView) rootView.findViewById(R.id.speaker_btn);
        timerLayout = rootView.findViewById(R.id.timer_layout);
        timerText = (Chronometer) rootView.findViewById(R.id.timer_text);

        muteBtn.setOnClickListener(this);
        hangUpBtn.setOnClickListener(this);
        speakerBtn.setOnClickListener(this);

        // Runs on every view creation, so each new view restarts both timeouts.
        startConnecting();
    }

    private void startConnecting() {

        // Timeouts are posted before the UI switches; both delays count from this moment.
        startTimeouts();

        showConnectingState();
    }

    private void showConnectingState() {
        callState = 1;

        // While connecting, only the hang-up button stays visible, and it is relabelled as cancel.
        muteBtn.setVisibility(View.GONE);
        speakerBtn.setVisibility(View.GONE);
        hangUpBtn.setText(R.string.cancel);
        timerLayout.setVisibility(View.GONE);
        setTitleText(R.string.voice_contacting_title);
    }

    private void muteOn() {
        muted = true;
        muteBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.human_trans_mute_activation, 0, 0);
    }

    private void muteOff() {
        muted = false;
        muteBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.human_trans_mute_normal, 0, 0);
    }

    private void speakerOn() {
        speakerOn = true;
        speakerBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.human_trans_speaker_activation, 0, 0);
    }

    private void speakerOff() {
        speakerOn = false;
        speakerBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.human_trans_speaker_normal, 0, 0);
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        // Dispatches on view id; any other id, including the hang-up button's, falls through with
        // no action.
        switch (v.getId()) {
            case R.id.mute_btn:
                toggleMute();
                break;
            case R.id.speaker_btn:
                toggleSpeaker();
                break;
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    private void toggleMute() {
        // The flag decides the direction, and each branch updates the flag and the top icon
        // together so they stay in step.
        if (muted) muteOff(); else muteOn();
    }

    private void toggleSpeaker() {
        if (speakerOn) speakerOff(); else speakerOn();
    }

    @Override
    public void onDestroy() {
        QapmTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroy");
        super.onDestroy();

        // Removes pending callbacks so neither runnable runs against views of a destroyed
        // fragment.
        cancelTimeouts();
        QapmTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroy");
    }

    // region timeout events

    private void startTimeouts() {
        // The no-arg Handler is bound to the Looper of the thread that built the fragment, so both
        // runnables run on that thread.
        handler.postDelayed(busyHintRunnable, 30 * 1000);
        handler.postDelayed(noResponseRunnable, 60 * 1000);
    }

    private void cancelTimeouts() {
        // removeCallbacks only drops posts that have not run yet; a dialog already shown stays up.
        handler.removeCallbacks(busyHintRunnable);
        handler.removeCallbacks(noResponseRunnable);
    }

    // endregion

    private void showNoResponseDialog() {

        final StandardTextBtnDialog dialog = new StandardTextBtnDialog(getActivity(), 0);
        dialog.setTitleText(R.string.ht_dialog_no_response);
        dialog.setDescText(R.string.ht_dialog_no_response_hint);
        dialog.setPositiveText(R.string.continue_waiting);
        dialog.setNegativeText(R.string.cancel);
        // Both buttons only dismiss the dialog. Choosing to keep waiting does not reschedule any
        // timeout, so no further prompt appears.
        dialog.setListener(new StandardTextBtnDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                // 继续等待
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                // 取消
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
