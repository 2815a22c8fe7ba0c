/*
 * Hosts the conversation screen as a single ConversationFragment in the container view. On first
 * creation the fragment is added and started. After recreation the fragment the system kept in the
 * container is reused instead. Activity results and destruction are passed on to that fragment
 * through currentFragment, which stays null if setup throws, so each later use checks for null.
 */
package com.baidu.baidutranslate.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.speech.conversation.ConversationFragment;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseFragment;

/**
 * 对话界面
 */
public class ConversationActivity extends IOCFragmentActivity {

    /**
     * The fragment shown in the container; onPageStart is called when it is attached or restored
     * and onPageEnd in onDestroy.
     */
    private BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);

        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment restoredFragment = fragmentManager.findFragmentById(R.id.container);
            // After recreation the fragment manager has already put back the old fragment, so
            // adding another would stack a second copy in the container.
            if (savedInstanceState != null && restoredFragment instanceof BaseFragment) {
                currentFragment = (BaseFragment) restoredFragment;
                currentFragment.onPageStart();
                return;
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
            BaseFragment fragment = ConversationFragment.newInstance();
            fragmentTransaction.add(R.id.container, fragment);
            fragmentTransaction.show(fragment);
            fragmentTransaction.commit();
            fragment.onPageStart();
            currentFragment = fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only counts a statistics event when the new intent was opened from the widget's entry
        // point; it does not change the displayed screen.
        if (intent.hasExtra("page") && "function_widget".equals(intent.getStringExtra("page"))) {
            StatService.onEvent(this, "desk_trans_enter",
                    "[大插件]点击翻译入口的次数 对话");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            // Forwarded by hand because the fragment, not this activity, handles the results it
            // started.
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentFragment != null) {
            currentFragment.onPageEnd();
        }
    }
}
