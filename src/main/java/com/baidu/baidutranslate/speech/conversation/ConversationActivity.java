/*
 * Hosts one conversation-translation fragment in R.id.container and relays lifecycle and results
 * to it. On a restore it reuses the fragment the manager has already re-attached instead of adding
 * a second one. It forwards activity results to that fragment, calls onPageEnd when destroyed, and
 * logs a stat event when relaunched with a "page" extra of "function_widget".
 */
package com.baidu.baidutranslate.speech.conversation;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseFragment;

/**
 * 会话翻译
 */
public class ConversationActivity extends IOCFragmentActivity {

    /**
     * The single page shown in the container; it receives forwarded activity results and the
     * onPageStart/onPageEnd pairing.
     */
    private BaseFragment currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);

        try {
            Fragment restoredPage = getSupportFragmentManager().findFragmentById(R.id.container);
            // After recreation the fragment manager has already put the old fragment back in the
            // container, so adding a new one would stack a second copy; reuse it and skip the
            // transaction.
            if (savedInstanceState != null && restoredPage instanceof BaseFragment) {
                currentPage = (BaseFragment) restoredPage;
                currentPage.onPageStart();
                return;
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            BaseFragment pageFragment = ConversationFragment.newInstance();
            if(currentPage != null) {
                fragmentTransaction.hide(currentPage);
            }
            fragmentTransaction.add(R.id.container, pageFragment);
            fragmentTransaction.show(pageFragment);
            fragmentTransaction.commit();
            pageFragment.onPageStart();
            currentPage = pageFragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.hasExtra("page") && "function_widget".equals(intent.getStringExtra("page"))) {
            StatService.onEvent(this, "desk_trans_enter", "[大插件]点击翻译入口的次数 对话");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of pages the fragment started, such as the sentence list with request code 5,
        // come back to the activity first, so they are passed on here.
        if(currentPage != null) {
            currentPage.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(currentPage != null) {
            // Matches the onPageStart call made in onCreate on either path.
            currentPage.onPageEnd();
        }
    }
}
