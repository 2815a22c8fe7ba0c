/*
 * Builds the discover page from fragment_find and turns taps on its four entries into navigation,
 * logging a StatService event for each tap before leaving. Travel mode and the menu guide open as
 * fragments through IOCFragmentActivity.startPage, while conversation and sentence start their own
 * activities. LangManager holds the one-time flags: whether the conversation entry has been
 * visited, which drives a new-item dot, and whether the menu guide is still due.
 */
package com.baidu.baidutranslate.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.ConversationActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.activity.PictureTransActivity;
import com.baidu.baidutranslate.activity.SentenceActivity;
import com.baidu.baidutranslate.travelmode.TravelModeFragment;
import com.baidu.baidutranslate.util.LangManager;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseFragment;

/**
 * 发现Fragment
 */
public class FindFragment extends BaseFragment implements View.OnClickListener{
    private LangManager settings;
    /**
     * Shown while the conversation entry has never been opened, and hidden for good once it has.
     */
    private ImageView conversationNewDot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_find);

        settings = LangManager.getInstance(getActivity());
        conversationNewDot = (ImageView) findViewById(R.id.image_conversation_new_dot);
        findViewById(R.id.find_travel_layout).setOnClickListener(this);
        findViewById(R.id.find_conversation_layout).setOnClickListener(this);
        findViewById(R.id.find_sentence_layout).setOnClickListener(this);
        findViewById(R.id.find_menu_layout).setOnClickListener(this);

        // The dot state is read from the stored flag only here at creation, so a visit recorded
        // outside this fragment shows up the next time it is created.
        if (!settings.isConversationVisited()) {
            conversationNewDot.setVisibility(View.VISIBLE);
        } else {
            conversationNewDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_travel_layout:
                StatService.onEvent(getActivity(), "discovertourism", "[发现]点击旅游翻译进入的次数");
                IOCFragmentActivity.startPage(getActivity(), TravelModeFragment.class, null);
                break;
            case R.id.find_conversation_layout:
                StatService.onEvent(getActivity(), "discovervoice", "[发现]点击语音会话进入的次数");
                // Hiding the dot and saving the flag before starting the activity keeps the dot
                // gone both now and on every later creation.
                conversationNewDot.setVisibility(View.GONE);
                settings.setConversationVisited();
                startActivity(new Intent(getActivity(), ConversationActivity.class));
                break;
            case R.id.find_sentence_layout:
                StatService.onEvent(getActivity(), "discoverexpression", "[发现]点击实用口语进入的次数");
                startActivity(new Intent(getActivity(), SentenceActivity.class));
                break;
            case R.id.find_menu_layout:
                StatService.onEvent(getActivity(), "discoverdishes", "[发现]点击菜单翻译进入的次数");
                // The guide appears on the first menu tap only. The flag is set right after the
                // guide page is started, so the next tap takes the else branch and goes straight
                // to picture translation with mode 0, the same mode that PictureModeFragment
                // passes for its photo entry.
                if (LangManager.getInstance(getActivity()).shouldShowMenuGuide()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putString("request", "menu");
                    IOCFragmentActivity.startPage(getActivity(), ObjectTransGuideFragment.class, bundle);

                    LangManager.getInstance(getActivity()).setMenuGuideShown();
                } else {
                    PictureTransActivity.startWithMode(getActivity(), 0);
                }
                break;
        }
    }
}
