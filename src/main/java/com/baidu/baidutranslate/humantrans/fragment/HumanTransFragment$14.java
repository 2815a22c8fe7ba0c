package com.baidu.baidutranslate.humantrans.fragment;

import com.baidu.baidutranslate.humantrans.callback.ProgressCallback;
import com.baidu.baidutranslate.humantrans.data.ReviewDetailData;
import com.baidu.mobstat.StatService;

final class HumanTransFragment$14 implements ProgressCallback {
    final HumanTransFragment fragment;
    final ReviewDetailData review;

    HumanTransFragment$14(HumanTransFragment fragment, ReviewDetailData review) {
        this.fragment = fragment;
        this.review = review;
    }

    @Override
    public final void onInit() {
        // The send state is set on the calling thread before the refresh is posted, so the
        // refresh sees the new value.
        review.setSendState(1);
        this.fragment.handler.post(new Runnable() {

            @Override
            public void run() {
                onSendRetryDone(review);
            }
        });
    }

    private void onSendRetryDone(ReviewDetailData review) {
        this.fragment.refreshMessageItem(review);
    }

    @Override
    public final void onProgress(int percent) {
        // Progress is stored in the send percent without a refresh, so it shows only at the next
        // updateAdapter.
        review.setImageSendPercent(percent);
    }

    @Override
    public final void onDone() {
        // Done sets the send state to -1 before posting, so the posted refresh shows -1.
        review.setSendState(-1);
        StatService.onEvent(this.fragment.getActivity(), "human_unsend", "[人翻文字]用户图片未成功发送的次数");
        this.fragment.handler.post(new Runnable() {

            @Override
            public void run() {
                onUnsentRetry(review);
            }
        });
    }

    private void onUnsentRetry(ReviewDetailData review) {
        this.fragment.refreshMessageItem(review);
    }
}
