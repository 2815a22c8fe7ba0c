/*
 * Caches the views of one translation row: source and target text, a recording area with wave and
 * progress views, and an error area. A tap on the row passes its adapter position at that moment
 * to the retry listener. The fields are package-visible, so code in the same package can fill them
 * in while binding.
 */
package com.cynefen.translate.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynefen.translate.R;
import com.cynefen.translate.widget.LineWaveVoiceView;

public final class TranslationViewHolder extends RecyclerView.ViewHolder
{

    FrameLayout rootLayout;
    TextView sourceView;
    TextView targetView;
    RelativeLayout recordLayout;
    LineWaveVoiceView waveView;
    ProgressBar loadingView;
    FrameLayout errorLayout;
    TextView errorView;
    private ChatAdapter.OnRetryListener listener;

    public TranslationViewHolder(View view, ChatAdapter.OnRetryListener onRetryListener)
    {
        super(view);
        rootLayout = (FrameLayout) view.findViewById(R.id.lv_root);
        sourceView = (TextView) view.findViewById(R.id.tv_source);
        targetView = (TextView) view.findViewById(R.id.tv_target);
        recordLayout = (RelativeLayout) view.findViewById(R.id.lv_record);
        waveView = (LineWaveVoiceView) view.findViewById(R.id.voice_view);
        loadingView = (ProgressBar) view.findViewById(R.id.record_loading);
        errorLayout = (FrameLayout) view.findViewById(R.id.eyouping_error_root);
        errorView = (TextView) view.findViewById(R.id.tv_error_message);
        // The listener is stored before the click handler is installed. The handler reads the
        // field only when a tap arrives, so a null listener leaves taps without effect.
        listener = onRetryListener;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                {
                    // Uses the adapter position at tap time, so after rows above are inserted or
                    // removed the retry targets this row's updated index.
                    listener.onRetry(getAdapterPosition());
                }
            }
        });
    }
}
