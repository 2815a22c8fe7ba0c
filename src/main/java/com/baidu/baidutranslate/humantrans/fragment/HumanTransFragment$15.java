package com.baidu.baidutranslate.humantrans.fragment;

import com.baidu.baidutranslate.humantrans.callback.ProgressCallback;
import com.baidu.baidutranslate.humantrans.data.ReviewDetailData;

final class HumanTransFragment$15 implements ProgressCallback {
    final HumanTransFragment fragment;
    final ReviewDetailData review;

    HumanTransFragment$15(HumanTransFragment fragment, ReviewDetailData review) {
        this.fragment = fragment;
        this.review = review;
    }

    /**
     * Init sets the send state to 1 and posts a refresh. Progress and done do nothing, so the
     * review stays at 1 after this send.
     */
    @Override
    public final void onInit() {
        review.setSendState(1);
        this.fragment.handler.post(new Runnable() {

            @Override
            public void run() {
                onSendRetry(review);
            }
        });
    }

    private void onSendRetry(ReviewDetailData review) {
        this.fragment.refreshMessageItem(review);
    }

    @Override
    public final void onProgress(int percent) {
    }

    @Override
    public final void onDone() {

    }
}
