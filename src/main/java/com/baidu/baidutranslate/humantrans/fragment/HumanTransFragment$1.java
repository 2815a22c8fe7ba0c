/*
 * Listens for translator-matching events and relays each one through fragment.handler, so all
 * fragment updates run on the handler's thread rather than the caller's. A selected order
 * refreshes the order UI, and the translator-selected event stores flowId, the translator and its
 * languages and records stats. Reset and cancel both end the call with an intercept message. A
 * submitted id pair goes to updateMessageId. All state lives in the fragment's fields, which every
 * handler reads and writes directly, such as flowId, translator, canConnectVoice, callState and
 * waitTipMessageIds.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.humantrans.callback.TranslatorActionCallback;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.humantrans.data.ReviewDetailData;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;
import com.te.iol8.telibrary.core.IolManager;

/**
 * 匹配译员监听
 *
 */
final class HumanTransFragment$1 implements TranslatorActionCallback {
    /**
     * Set once by the constructor. Every posted Runnable reaches the fragment through it, so the
     * fragment must outlive any pending posts.
     */
    final HumanTransFragment fragment;

    HumanTransFragment$1(HumanTransFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onOrderSelected(final ReviewDetailData review) {
        // The review is captured as a final local so the posted Runnable can use it later on the
        // handler thread.
        this.fragment.handler.post(new Runnable() {

            @Override
            public void run() {
                onConnectResult(review);
            }
        });
    }

    private void onConnectResult(ReviewDetailData review) {
        Logger.logInfo("onConnect translator Success");
        // Once the fragment is detached, nothing happens: no UI update, no reconnect count and no
        // hint removal.
        if(!this.fragment.isAdded()) return;
        this.fragment.updateOrderUi(review);
        // A null review still reaches updateOrderUi, but both branches below need a non-null
        // review. Example: message type 4 bumps the reconnect count here and also clears the hint
        // below, while type 0 does neither.
        if (review != null && review.getMessageType() != 0) {
            this.fragment.updateReconnectCount();
        }
        if (review != null && (review.getMessageType() == 4 || review.getMessageType() == 6)) {
            // Removing the pending waitDstHintRunnable stops the wait hint from firing. Dropping
            // the message id from waitTipMessageIds means it is no longer tracked as waiting.
            this.fragment.handler.removeCallbacks(this.fragment.waitDstHintRunnable);
            this.fragment.waitTipMessageIds.remove(review.getMessageId());
        }
    }

    @Override
    public final void onReset() {
        this.fragment.handler.post(new Runnable() {

            @Override
            public void run() {
                onOrderIntercepted();
            }
        });
    }

    /**
     * 订单拦截
     */
    private void onOrderIntercepted() {
        // stopCall runs before endCallOnTimeout, which receives the translator-intercept string.
        this.fragment.stopCall();
        this.fragment.endCallOnTimeout(R.string.order_intercept_by_translator);
    }

    /**
     * 选中译员
     * @param translator
     */
    @Override
    public final void onTranslatorSelected(final HumanTranslator translator) {
        this.fragment.handler.post(new Runnable() {

            @Override
            public void run() {
                onTranslatorConnected(translator);
            }
        });
    }

    private void onTranslatorConnected(HumanTranslator translator) {
        // flowId is read and the cancel button shown even when translator is null. Only the steps
        // under the null check depend on a translator.
        this.fragment.flowId = IolManager.getFlowId();
        this.fragment.showCancelButton();
        Logger.logInfo("flowId = " + this.fragment.flowId);
        if (translator != null) {
            this.fragment.cancelFetchLocation();

            Logger.logInfo("onConnect translator Success = " + translator.getName());
            this.fragment.translator = translator;
            // These calls mutate the passed translator object: it takes the fragment's current
            // srcLang and dstLang after being stored.
            this.fragment.translator.setSrcLang(this.fragment.srcLang);
            this.fragment.translator.setDstLang(this.fragment.dstLang);
            this.fragment.initToggleWorkStatus();
            StatService.onEvent(this.fragment.getActivity(), "human_entr_succ", "[人翻]成功发起三类翻译的次数 " + HumanTransHelper.getTransModeName(this.fragment
                    .transMode));
            String[] maxEvents = HumanTransHelper.getLangNames(this.fragment.srcLang, this.fragment.dstLang);
            // The per-language event fires only when getLangNames returns at least two names, for
            // source and target.
            if (maxEvents != null && maxEvents.length >= 2) {
                Logger.logInfo("[人翻]各语言方向下成功发起人工翻译的次数" + " " + maxEvents[0] + " - " + maxEvents[1]);
                StatService.onEvent(this.fragment.getActivity(), "human_start_suc",
                        "[人翻]各语言方向下成功发起人工翻译的次数" + " " + maxEvents[0] + " - " + maxEvents[1]);
            }

            this.fragment.setFlipPermission(true);

            // 查询收藏
            this.fragment.queryFavoriteStatus();
            // Outside voice mode, canConnectVoice becomes true 5000 ms later. In voice mode this
            // method leaves the flag as it is.
            if (this.fragment.transMode != HumanTransConstants.typeVoice) {
                this.fragment.handler.postDelayed(new Runnable() {

                    public void run() {
                        setDisconnectFlag();
                    }
                }, 5000);
            }

            // Calling equals on the literal means a null entry page takes the else branch.
            if ("page_trans_result".equals(this.fragment.prefs.getEntryPage())) {
                StatService.onEvent(this.fragment.getContext(), "human_trans_suc", "[人翻]成功发起人工翻译的次数-从翻译结果页进入 语音");
            } else {
                StatService.onEvent(this.fragment.getContext(), "human_mini_suc", "[人翻]成功发起人工翻译的次数-从小应用进入 " +
                        "语音");
            }
        }
    }

    private void setDisconnectFlag() {
        this.fragment.canConnectVoice = true;
    }

    @Override
    public final void onCancel() {
        this.fragment.handler.post(new Runnable() {

            @Override
            public void run() {
                handleInterceptException();
            }
        });
    }

    /**
     * 拦截异常
     */
    private void handleInterceptException() {
        // callState 3 ignores the cancel. State 1 only dismisses the warn dialog. Any other state
        // closes the call and shows the exception-intercept message.
        if (this.fragment.callState == 3) return;
        if (this.fragment.callState == 1) {
            this.fragment.dismissWarnDialog();
        } else {
            this.fragment.closeCall();
            this.fragment.endCallOnTimeout(R.string.order_intercept_by_exception);
        }
    }

    @Override
    public final void onSubmit(final String robotId, final String flowId) {
        // This log runs on the caller's thread, before the update is posted.
        Logger.logInfo("messageId " + robotId + "--" + flowId);
        this.fragment.handler.post(new Runnable() {

            @Override
            public void run() {
                onMessageReceived(robotId, flowId);
            }
        });
    }

    private void onMessageReceived(String robotId, String flowId) {
        this.fragment.updateMessageId(robotId, flowId);
    }
}
