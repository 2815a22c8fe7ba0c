/*
 * Holds the views of one chat row, which are found once by id when the row is created. These are
 * the source and target text, a recording area with wave and progress views, and an error area. A
 * tap anywhere on the row asks the retry listener to retry the row's current adapter position. The
 * fields are package-visible so code in the same package can set them while binding.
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

public final class SourceTargetViewHolder extends RecyclerView.ViewHolder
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

    public SourceTargetViewHolder(View view, ChatAdapter.OnRetryListener onRetryListener)
    {
        super(view);
        // The click handler reads this field, so a null listener makes taps do nothing.
        this.listener = onRetryListener;
        rootLayout = (FrameLayout) view.findViewById(R.id.lv_root);
        sourceView = (TextView) view.findViewById(R.id.tv_source);
        targetView = (TextView) view.findViewById(R.id.tv_target);
        recordLayout = (RelativeLayout) view.findViewById(R.id.lv_record);
        waveView = (LineWaveVoiceView) view.findViewById(R.id.voice_view);
        loadingView = (ProgressBar) view.findViewById(R.id.record_loading);
        errorLayout = (FrameLayout) view.findViewById(R.id.eyouping_error_root);
        errorView = (TextView) view.findViewById(R.id.tv_error_message);

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                {
                    // The position is read at tap time rather than captured at construction. A
                    // recycled holder therefore retries the row it currently shows.
                    listener.onRetry(getAdapterPosition());
                }
            }
        });
    }
}
