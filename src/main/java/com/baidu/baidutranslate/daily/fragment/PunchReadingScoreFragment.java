/*
 * Runs the scoring screen for a follow-reading exercise: the text to read over a background image,
 * plus a recording widget and a result widget that take turns being visible. The data arrives as a
 * parcelable under the argument key that start writes, and onCreateView hands it to both widgets.
 * loadScoreViews then resets the screen to recording. When ReadingRecordWidget reports a finished
 * recording through onResult, the result widget shows it and the recording widget hides. The
 * try-again and retry buttons switch back to recording. Top system-window insets become padding so
 * the back button and content sit below them.
 */
package com.baidu.baidutranslate.daily.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.IOCFragmentActivity;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingScoreData;
import com.baidu.baidutranslate.reading.dailyreading.widget.MaxHeightAutoSizeTextView;
import com.baidu.baidutranslate.reading.dailyreading.widget.PunchResultView;
import com.baidu.baidutranslate.reading.dailyreading.widget.ReadingRecordWidget;
import com.baidu.baidutranslate.fragment.IOCFragment;
import com.baidu.baidutranslate.common.view.fitsystem.FitSystemWindowsListener;
import com.baidu.baidutranslate.widget.FitWindowsFrameLayout;
import com.baidu.baidutranslate.widget.GifImageView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtil;

import java.io.File;

/**
 * 评分页
 *
 */
public class PunchReadingScoreFragment extends IOCFragment implements View.OnClickListener,
        ReadingRecordWidget.RecordResultListener, FitSystemWindowsListener {
    /**当前评分内容*/
    private PunchReadingScoreData scoreData;

    /**录音分数显示页*/
    private PunchResultView resultView;

    /**录音页*/
    private ReadingRecordWidget recordingView;

    @BindView(R.id.view_score_result_root)
    View mResultViewRoot;

    @BindView(R.id.view_score_recording_root)
    View mRecordingViewRoot;

    @BindView(R.id.punch_reading_src)
    MaxHeightAutoSizeTextView mReadingTextView;

    @BindView(R.id.iv_back)
    View mIvBack;

    @BindView(R.id.linear_score_root)
    View mLinearRoot;

    @BindView(R.id.iv_background)
    GifImageView mBackgroundView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_punch_reading_score, container, false);
        // Only a FitWindowsFrameLayout root reports insets to onFitSystemWindows; any other root
        // keeps the paddings from the layout.
        if (rootView instanceof FitWindowsFrameLayout) {
            ((FitWindowsFrameLayout) rootView).setFitSystemWindowsListener(this);
        }
        setFitSystemWindows(false);
        // Binding must come before the widgets are built, because they wrap the bound root views.
        ButterKnife.bind(this, rootView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key matches the one start writes; a missing parcelable or one of another type
            // leaves scoreData null, and both widgets then receive null.
            Parcelable data = bundle.getParcelable("key_punch_reading_data");
            if (data instanceof PunchReadingScoreData) {
                scoreData = (PunchReadingScoreData) data;
            }
        }
        // Each widget wraps one bound root view; this fragment receives their clicks and the
        // recording result.
        resultView = new PunchResultView(mResultViewRoot);
        recordingView = new ReadingRecordWidget(mRecordingViewRoot);
        resultView.setExternalClickListener(this);
        recordingView.setExternalClickListener((View.OnClickListener) this);
        recordingView.setResultListener((ReadingRecordWidget.RecordResultListener) this);

        if (scoreData != null && mReadingTextView != null) {
            mReadingTextView.setText(scoreData.contentSrc);
        }

        if (scoreData != null && mBackgroundView != null) {
            mBackgroundView.setUrl(scoreData.bjPic);
        }

        if (resultView != null) {
            resultView.setScoreData(scoreData);
        }
        if (recordingView != null) {
            recordingView.setScoreData(scoreData);
        }
        // The screen always opens in the recording state, with the result widget hidden.
        loadScoreViews();
        return rootView;
    }

    /**
     * Resets to recording by hiding the result and showing the recorder; used at creation and on
     * retry.
     */
    private void loadScoreViews() {
        if (resultView != null) {
            resultView.hide();
        }
        if (recordingView != null) {
            recordingView.show();
        }
    }

    @Override
    public void onClick(View view) {
        // The two try-again ids log a statistics event and then fall through to the network-retry
        // case, so all three share the network check and the reset.
        switch (view.getId()) {
            case R.id.tv_try_again:
            case R.id.tv_try_again_single:
                StatService.onEvent(App.getContext(), "read_again", "[跟读]重读按钮点击次数");
            case R.id.linear_net_retry:
                // With no network only a toast is shown, and the current view stays as it is.
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    ToastUtil.show(R.string.network_instability);
                    return;
                }
                loadScoreViews();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recordingView != null) {
            // The flag is true when the fragment has no activity or the activity is finishing, so
            // the recorder can tell a final pause from a temporary one.
            recordingView.setFragmentFinished(getActivity() == null || getActivity().isFinishing());
        }

        if (resultView != null) {
            // Stops the result widget's score view whenever the fragment leaves the foreground.
            resultView.stopScoreView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recordingView != null) {
            // The shared encoder is closed only if onCreateView ran, since that is where
            // recordingView is created.
            com.baidu.baidutranslate.common.speech.VoiceRecorder.closeEncoder();
        }
    }

    @Override
    public final void onResult(File pcmFile, long recordDuration, Object score) {
        if (resultView != null) {
            resultView.showResult(pcmFile, recordDuration, score);
        }
        if (recordingView != null) {
            recordingView.hide();
        }
    }

    @OnClick(R.id.iv_back)
    void onTopBackClick() {
        StatService.onEvent(App.getContext(), "read_back", "[跟读]跟读中及结果页返回按钮点击次数");
        finish();
    }

    /**
     * 根据参数创建打卡跟读评分页
     *
     * @param parcelable {@link PunchReadingScoreData}
     */
    public static void start(Activity activity, PunchReadingScoreData parcelable) {
        // A null activity does nothing. Otherwise the data goes under the key onCreateView reads,
        // and IOCFragmentActivity hosts this fragment, started for a result with request code 1.
        if (activity == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("key_punch_reading_data", parcelable);
        IOCFragmentActivity.startForResult(activity, PunchReadingScoreFragment.class, bundle, 1);
    }

    @Override
    public final void onFitSystemWindows(Rect rect) {
        // A null rect leaves every padding unchanged.
        if (rect == null) {
            return;
        }
        if (mIvBack != null) {
            // Example: at density 3, 17 dp is 51 px; with rect.top of 72 the back button gets 123
            // px top padding and 51 px on the other sides.
            int normalPadding = DensityUtil.dp2px(17);
            mIvBack.setPadding(normalPadding, normalPadding+rect.top, normalPadding, normalPadding);
        }
        if (mLinearRoot != null) {
            // Sets only the top inset and overwrites the other three paddings with zero.
            mLinearRoot.setPadding(0, rect.top, 0, 0);
        }
    }
}
