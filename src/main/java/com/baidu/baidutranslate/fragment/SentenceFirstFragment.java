/*
 * Sets the conversation layout in onCreate; onDestroy only calls the base class, and nothing else
 * is wired up.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.base.BaseFragment;

public class SentenceFirstFragment extends BaseFragment{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_conversation);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
