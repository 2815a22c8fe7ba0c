package com.baidu.baidutranslate.humantrans.fragment;

import com.baidu.baidutranslate.humantrans.callback.ProgressCallback;
import com.baidu.baidutranslate.humantrans.data.ReviewDetailData;
import com.baidu.mobstat.StatService;

final class HumanTransFragment$16 implements ProgressCallback {
    final HumanTransFragment fragment;
    final ReviewDetailData review;

    HumanTransFragment$16(HumanTransFragment fragment, ReviewDetailData review) {
        this.fragment = fragment;
        this.review = review;
    }

    /**
     * Init sets the send state to 1 and posts a refresh. Progress is ignored by this callback.
     */
    @Override
    public final void onInit() {
        review.setSendState(1);
        this.fragment.handler.post(new Runnable() {

            @Override
            public void run() {
                onRetryAccepted(review);
            }
        });
    }

    private void onRetryAccepted(ReviewDetailData review) {
        this.fragment.refreshMessageItem(review);
    }

    @Override
    public final void onProgress(int percent) {
    }

    @Override
    public final void onDone() {
        // Done counts the event and sets the send state to -1. The state is set before posting,
        // so the refresh shows -1.
        StatService.onEvent(this.fragment.getActivity(), "human_unsend", "[人翻文字]用户图片未成功发送的次数");
        review.setSendState(-1);
        this.fragment.handler.post(new Runnable() {

            @Override
            public void run() {
                onRetryRejected(review);
            }
        });
    }

    private void onRetryRejected(ReviewDetailData review) {
        this.fragment.refreshMessageItem(review);
    }
}
