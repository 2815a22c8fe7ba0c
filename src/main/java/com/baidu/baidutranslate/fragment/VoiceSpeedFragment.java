/*
 * Settings screen for text-to-speech speed. A seek bar reads and writes the speed stored in
 * TranslatePrefs, and a try-listen button speaks a fixed English sentence. The player is created
 * on the first tap and reused, and any playback is stopped whenever the speed changes or the
 * fragment pauses.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.mobstat.StatService;

@ViewOptions(enabled = true, minWidth = R.string.voice_speed_control)
public class VoiceSpeedFragment extends IOCFragment implements View.OnClickListener {
    private AppPreferences mSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_voice_speed);
        mSettings = AppPreferences.getInstance(getActivity());

        getView(R.id.try_listen_button).setOnClickListener(this);
        SeekBar seekBar = (SeekBar) findViewById(R.id.speed_control);
        // The stored speed starts at 1 while seek bar progress starts at 0, so one is subtracted
        // here and added back on change. For example, a stored speed of 3 shows as progress 2.
        seekBar.setProgress(TranslatePrefs.getInstance(getContext()).getVoiceSpeed() - 1);
        // The listener is attached after the initial setProgress, so loading the stored value does
        // not write it back, log an event or stop playback.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            	
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                TranslatePrefs.getInstance(getContext()).setVoiceSpeed(progress + 1);
                //记录滑动语速调节栏的次数
                StatService.onEvent(getActivity(), "voicespeeduse", "[Android4.2设置]语音语速调节中滑动语速调节栏的次数");
                // Any sample still playing is cut off when the speed moves.
                stopPlayback();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlayback();
    }

    final void stopPlayback() {
        // The player is null until the first try-listen tap, so there may be nothing to stop.
        if (voicePlayer != null) voicePlayer.stopPlayback();
    }

    private TranslatePlayer voicePlayer;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.try_listen_button:
            //记录点击试听的次数
            StatService.onEvent(getActivity(), "voicespeedtest", "[Android4.2设置]点击语速调节中“试听”的次数");
            if (voicePlayer == null) voicePlayer = new TranslatePlayer(getActivity());

            voicePlayer.speak(getString(R.string.voice_speed_try_listen_sentenses), "en");
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
