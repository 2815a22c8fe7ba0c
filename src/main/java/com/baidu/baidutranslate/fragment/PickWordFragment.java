/*
 * Settings screen for the cross-app pick-word feature: a pager shows four guide pictures and a
 * checkbox switches the clipboard service. The checkbox starts from whether the service is
 * running, and every change of its state, from a tap on the surrounding layout or on the box
 * itself, saves the preference and starts or stops the service.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.adapter.PickWordAdapter;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.service.ClipboardManagerService;
import com.baidu.baidutranslate.util.AppPreferences;

/**
 * 猜你捡词
 */
@ViewOptions(minWidth = R.string.settings_pick_word, level = R.string.back)
public class PickWordFragment extends IOCFragment implements View.OnClickListener,
        CheckBox.OnCheckedChangeListener {

    private AppPreferences settings;

    private ViewPager pager;
    private CheckBox checkBox;
    private PickWordAdapter adapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_pick_word);
        settings = AppPreferences.getInstance(getActivity());

        pager = (ViewPager) findViewById(R.id.viewpager);
        checkBox = (CheckBox) findViewById(R.id.pick_word_checkbox);
        findViewById(R.id.pick_word_layout).setOnClickListener(this);
        // The listener is registered before the initial state is set, so setting the box below
        // runs onCheckedChanged whenever that changes the box's state, saving the preference and
        // starting or stopping the service.
        checkBox.setOnCheckedChangeListener(this);

        //初始化猜你捡词checkbox状态
        if (ClipboardManagerService.isRunning(getActivity())) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        adapter = new PickWordAdapter();
        pager.setAdapter(adapter);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.pick_word_layout:
                // Logs an analytics event for each tap on the layout.
                com.baidu.mobstat.StatService.onEvent(getActivity(), "kuaruanjianuse", "[Android4.2设置]点击跨软件翻译中“开启功能”的次数");
                // Toggling the box goes through onCheckedChanged, so the tap and a direct tick on
                // the box share one path.
                checkBox.toggle();
                break;
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // The preference is saved before the service is started or stopped, so it holds the user's
        // choice even if that step does nothing.
        settings.setPickWord(isChecked);
        if (isChecked) {
            ClipboardManagerService.startClipboardService(getActivity());
        } else {
            ClipboardManagerService.stopClipboardService(getActivity());
        }
    }
}
