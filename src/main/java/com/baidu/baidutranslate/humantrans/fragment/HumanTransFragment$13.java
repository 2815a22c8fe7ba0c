/*
 * Binds one review message to attach events, so a single callback instance only ever changes the
 * send state of the review it was built with.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import com.baidu.baidutranslate.humantrans.callback.AttachCallback;
import com.baidu.baidutranslate.humantrans.data.ReviewDetailData;

final class HumanTransFragment$13 implements AttachCallback {
    final HumanTransFragment fragment;
    final ReviewDetailData review;

    HumanTransFragment$13(HumanTransFragment fragment, ReviewDetailData review) {
        this.fragment = fragment;
        this.review = review;
    }

    /**
     * Attaching sets the send state to 1 and refreshes the review's item. Detaching changes
     * nothing.
     */
    @Override
    public final void onAttach() {
        // The state change and the refresh both run directly on the calling thread; nothing is
        // posted to the handler.
        review.setSendState(1);
        this.fragment.refreshMessageItem(review);
    }

    @Override
    public final void onDetach() {

    }
}
