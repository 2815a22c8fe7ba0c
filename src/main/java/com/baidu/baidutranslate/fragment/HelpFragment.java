/*
 * Help page with two rows that open the same guide fragment. Each row logs its own stat event and
 * passes type 0 for the object guide or 1 for the menu guide, along with request "settings".
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.mobstat.StatService;

/**
 * 说明
 */
@Deprecated
@ViewOptions(level = R.string.settings_about, minWidth = R.string.about_help)
public class HelpFragment extends IOCFragment implements View.OnClickListener {

    /**
     * One Bundle serves both rows. Each click overwrites both keys before starting the page, so no
     * value from the other row carries over.
     */
    Bundle guideArgs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_help);

        getView(R.id.ly_object_trans_guide).setOnClickListener(this);
        getView(R.id.ly_menu_trans_guide).setOnClickListener(this);

        guideArgs = new Bundle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_object_trans_guide:
                StatService.onEvent(getActivity(), "shiwufanyishuoming", "[Android4.2设置]点击使用帮助里“实物翻译使用说明”的次数");

                guideArgs.putInt("type", 0);
                guideArgs.putString("request", "settings");
                IOCFragmentActivity.startPage(getActivity(), ObjectTransGuideFragment.class, guideArgs);
                break;
            case R.id.ly_menu_trans_guide:
                StatService.onEvent(getActivity(), "caidanfanyishuoming", "[Android4.2设置]点击使用帮助里“菜单翻译使用说明”的次数");

                guideArgs.putInt("type", 1);
                guideArgs.putString("request", "settings");
                IOCFragmentActivity.startPage(getActivity(), ObjectTransGuideFragment.class, guideArgs);
                break;
            // Clicks from any other view do nothing.
            default:
        }

    }
}
