/*
 * Builds an Intent, without starting it, that opens ConversationFragment inside
 * IOCFragmentActivity; the fragment is named through the "fragment_name" extra.
 */
package com.baidu.baidutranslate.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.provider.IConversationService;
import com.baidu.baidutranslate.speech.conversation.ConversationFragment;

@Route(name = "conversation_service", path = "/main/conversation")
public class ConversationServiceImpl implements IConversationService {
    @Override
    public final Intent getConversationIntent(Context context) {
        Intent intent = new Intent(context, IOCFragmentActivity.class);
        intent.putExtra("fragment_name", ConversationFragment.class.getName());
        // FLAG_ACTIVITY_NEW_TASK lets callers start this intent from a non-Activity context such
        // as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void init(Context context) {

    }
}
