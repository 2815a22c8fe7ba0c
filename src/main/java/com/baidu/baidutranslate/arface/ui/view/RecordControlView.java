package com.baidu.baidutranslate.arface.ui.view;

import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.arface.R;
import com.baidu.baidutranslate.common.util.DateUtil;

/**
 * The recorder's bottom controls: album and record buttons before recording, the running time
 * (tapped to stop) while recording, nothing while the result is previewed.
 */
public final class RecordControlView {

    private final View albumButton;
    private final View recordButton;
    private final View recordingLayout;
    private final TextView recordTimeView;

    public RecordControlView(View rootView) {
        albumButton = rootView.findViewById(R.id.iv_funny_album);
        recordButton = rootView.findViewById(R.id.iv_funny_record);
        recordingLayout = rootView.findViewById(R.id.linear_recording);
        recordTimeView = (TextView) rootView.findViewById(R.id.tv_funny_record_time);
    }

    public void setClickListener(View.OnClickListener listener) {
        albumButton.setOnClickListener(listener);
        recordButton.setOnClickListener(listener);
        recordingLayout.setOnClickListener(listener);
    }

    public void reset() {
        albumButton.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.VISIBLE);
        recordingLayout.setVisibility(View.GONE);
    }

    /** Shows the recording state with the time recorded so far (milliseconds). */
    public void updateRecordTime(int recordTime) {
        albumButton.setVisibility(View.GONE);
        recordButton.setVisibility(View.GONE);
        recordingLayout.setVisibility(View.VISIBLE);
        recordTimeView.setText(DateUtil.formatDuration(recordTime));
    }

    public void showPreviewState() {
        albumButton.setVisibility(View.GONE);
        recordButton.setVisibility(View.GONE);
        recordingLayout.setVisibility(View.GONE);
    }
}
