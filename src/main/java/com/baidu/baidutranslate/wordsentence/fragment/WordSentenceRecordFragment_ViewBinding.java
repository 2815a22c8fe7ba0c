/*
 * Connects the fragment's annotated fields and click handlers to the views of a given layout. The
 * constructor finds each required view by id, casts it where the field type needs it, and installs
 * debouncing click listeners that call the fragment's back, finish, background and error-retry
 * handlers. The clickable views are kept in fields so unbind can detach their listeners; unbind
 * also nulls every bound field on the target and may run only once.
 */
package com.baidu.baidutranslate.wordsentence.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.view.VoiceLineView;

public class WordSentenceRecordFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here is how a second unbind is detected.
     */
    private WordSentenceRecordFragment target;

    private View backView;
    private View finishView;
    private View backgroundView;
    private View errorHintView;

    /**
     * findRequiredView throws when an id is missing from source; the string argument names the
     * field and method for that error message.
     */
    public WordSentenceRecordFragment_ViewBinding(final WordSentenceRecordFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onBackClick'");
        target.mIvBack = view;
        backView = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
        // main-thread post, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        target.mVoiceView = Utils.findRequiredViewAsType(source, R.id.voice_line, "field 'mVoiceView'", VoiceLineView.class);
        target.mTvReadLoudlyHint = Utils.findRequiredView(source, R.id.tv_read_loudly, "field 'mTvReadLoudlyHint'");
        view = Utils.findRequiredView(source, R.id.tv_finish, "field 'mTvFinish' and method 'onFinishClick'");
        // Same view as the one just found; castView only checks it and converts it to TextView.
        target.mTvFinish = Utils.castView(view, R.id.tv_finish, "field 'mTvFinish'", TextView.class);
        finishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFinishClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_bg, "field 'mIvBg' and method 'onBackgroundClick'");
        target.mIvBg = Utils.castView(view, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
        backgroundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackgroundClick();
            }
        });
        target.mIvPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
        target.mTvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'mTvLoading'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_error_hint, "field 'mTvErrorHint' and method 'onErrorRetryClick'");
        target.mTvErrorHint = Utils.castView(view, R.id.tv_error_hint, "field 'mTvErrorHint'", TextView.class);
        errorHintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onErrorRetryClick();
            }
        });
    }

    @Override
    public void unbind() {
        WordSentenceRecordFragment target = this.target;
        if (target == null) {
            // A second unbind throws rather than passing silently.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mIvBack = null;
            target.mVoiceView = null;
            target.mTvReadLoudlyHint = null;
            target.mTvFinish = null;
            target.mIvBg = null;
            target.mIvPlay = null;
            target.mTvLoading = null;
            target.mTvErrorHint = null;

            // Each clickable view loses its listener, so a late click cannot reach a fragment
            // whose fields are already null.
            backView.setOnClickListener(null);
            backView = null;
            finishView.setOnClickListener(null);
            finishView = null;
            backgroundView.setOnClickListener(null);
            backgroundView = null;
            errorHintView.setOnClickListener(null);
            errorHintView = null;
        }
    }
}
