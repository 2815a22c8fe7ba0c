/*
 * Lets the user adjust voice playback speed with a seek bar and hear a sample sentence. The bar
 * position maps to the stored speed in TranslatePrefs. Each move saves the new speed and stops any
 * sample still playing. The try-listen button plays an English sample offline through a
 * TranslatePlayer that is created on first use and stopped when the page pauses.
 */
package com.baidu.baidutranslate.setting.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.callback.ClickHandler;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.common.view.TopbarView;
import com.baidu.baidutranslate.setting.R;
import com.baidu.mobstat.StatService;

public class VoiceSpeedFragment extends PageFragment implements View.OnClickListener {

    private TopbarView topbar;
    private TranslatePlayer speechPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_voice_speed);

        topbar = getView(R.id.topbar_layout);
        getView(R.id.try_listen_button).setOnClickListener(this);
        SeekBar speedBar = (SeekBar) findViewById(R.id.speed_control);
        // Progress is stored speed minus one, so a saved speed of 1 puts the thumb at 0 and a
        // saved 5 puts it at 4. The change listener is attached after this call, so restoring the
        // position saves and logs nothing.
        speedBar.setProgress(TranslatePrefs.getInstance(getContext()).getVoiceSpeed() - 1);
        speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so any progress change is saved and logged; for
                // example, progress 3 stores speed 4.
                TranslatePrefs.getInstance(getContext()).setVoiceSpeed(progress + 1);
                StatService.onEvent(getActivity(), "voicespeeduse", "[Android4.2设置]语音语速调节中滑动语速调节栏的次数");
                stopSpeech();
            }
        });

        topbar.setListener(new ClickHandler() {
            @Override
            public void onClick() {
                finish();
            }

            @Override
            public void onViewClick(View v) {}
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped when the page leaves the foreground, so the sample does not keep
        // sounding.
        stopSpeech();
    }

    /**
     * 停止播放
     */
    void stopSpeech() {
        // The player exists only after the first try-listen tap, so before that there is nothing
        // to stop.
        if (speechPlayer != null) {
            speechPlayer.stopPlayback();
        }
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.try_listen_button) {
            StatService.onEvent(getActivity(), "voicespeedtest", "[Android4.2设置]点击语速调节中“试听”的次数");
            // The player is created once and then reused by later taps and by stopSpeech.
            if (speechPlayer == null) {
                speechPlayer = new TranslatePlayer(getActivity());
            }
            speechPlayer.speakOffline(getString(R.string.voice_speed_try_listen_sentenses), "en");
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
