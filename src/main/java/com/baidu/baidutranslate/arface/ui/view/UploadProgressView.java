/*
 * Wraps views that are already inflated rather than being a View itself. The constructor looks up
 * the three state layouts, the bar, the percent text and the cancel button under rootView. Every
 * public state method goes through showOnly, so at most one of the three layouts is visible at a
 * time, and hide also hides the root. show resets the percent to 0, so a new attempt does not
 * start from the last one's value.
 */
package com.baidu.baidutranslate.arface.ui.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.baidutranslate.arface.R;

/**
 * The upload screen's states: uploading with a progress bar and percent, the "can't start" state
 * (no network or unreadable file) and the failed state; the last two are tapped to retry. The
 * listener also gets the cancel button.
 */
public final class UploadProgressView {

    private final View rootView;
    private final View uploadingLayout;
    private final ProgressBar progressBar;
    private final TextView progressText;
    private final View netErrorLayout;
    private final View failedLayout;
    private final View cancelButton;

    public UploadProgressView(View rootView) {
        this.rootView = rootView;
        uploadingLayout = rootView.findViewById(R.id.linear_uploading);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_upload_progress);
        progressText = (TextView) rootView.findViewById(R.id.tv_upload_progress);
        netErrorLayout = rootView.findViewById(R.id.linear_net_error);
        failedLayout = rootView.findViewById(R.id.linear_upload_failed);
        cancelButton = rootView.findViewById(R.id.tv_upload_cancel);
    }

    /**
     * One listener serves all three targets, so it has to tell them apart by the clicked view.
     */
    public void setListener(View.OnClickListener listener) {
        netErrorLayout.setOnClickListener(listener);
        failedLayout.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
        showOnly(uploadingLayout);
        setProgress(0, 0);
    }

    public void setProgress(long uploaded, long total) {
        // The multiplication is done in long, so large files do not overflow; for example, 512 of
        // 2048 bytes gives 25. A total of 0 or less shows 0 instead of dividing by zero.
        int percent = total > 0 ? (int) (uploaded * 100 / total) : 0;
        progressBar.setProgress(percent);
        progressText.setText(percent + "%");
    }

    public void hide() {
        // Null matches no layout, so all three are hidden.
        showOnly(null);
        rootView.setVisibility(View.GONE);
    }

    public void showPrepareFailed() {
        rootView.setVisibility(View.VISIBLE);
        showOnly(netErrorLayout);
    }

    public void showUploadFailed() {
        rootView.setVisibility(View.VISIBLE);
        showOnly(failedLayout);
    }

    private void showOnly(View shown) {
        uploadingLayout.setVisibility(shown == uploadingLayout ? View.VISIBLE : View.GONE);
        netErrorLayout.setVisibility(shown == netErrorLayout ? View.VISIBLE : View.GONE);
        failedLayout.setVisibility(shown == failedLayout ? View.VISIBLE : View.GONE);
    }
}
