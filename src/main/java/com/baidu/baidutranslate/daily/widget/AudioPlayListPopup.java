/*
 * A bottom popup that lists the AudioPlayer playlist, shows the current play mode and lets the
 * user cycle through the modes. showAt opens it in a loading state, dims the host activity and
 * registers it on EventBus. The caller then switches it to showPlayList or showErrorState. Every
 * dismissal goes through the overridden dismiss, which unregisters from EventBus and undims the
 * window. An "event_dismiss" ApiResponse posted on EventBus closes the popup from elsewhere.
 */
package com.baidu.baidutranslate.daily.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.audio.AudioPlayer;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.view.LoadingView2;
import com.baidu.baidutranslate.daily.adapter.AudioPlayListAdapter;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.widget.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 音频播放列表
 */
public final class AudioPlayListPopup extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private RecyclerView recyclerView;
    private TextView modeText;
    private View closeButton;
    private ViewGroup loadingContainer;
    private View errorView;
    /**
     * A LoadingView2 whose view fills the loading container. It stays null if its construction
     * throws.
     */
    private LoadingView2 speedPicker;
    private AudioPlayListAdapter adapter;

    public AudioPlayListPopup(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.view_daily_audio_play_list, null);
        setContentView(contentView);

        // A background drawable is set so that outside touches can dismiss the popup.
        setBackgroundDrawable(new ColorDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(popupHeight());
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.voice_window_animation);

        recyclerView = contentView.findViewById(R.id.recycler_view_play_list);
        modeText = contentView.findViewById(R.id.tv_play_mode);
        closeButton = contentView.findViewById(R.id.iv_close);
        loadingContainer = contentView.findViewById(R.id.frame_loading);
        errorView = contentView.findViewById(R.id.tv_net_error);

        closeButton.setOnClickListener(this);
        modeText.setOnClickListener(this);
        // If the loading view cannot be created, the popup still works and the loading area is
        // simply left empty.
        try {
            speedPicker = new LoadingView2(contentView.getContext());
            loadingContainer.addView(speedPicker.getView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The height is 76% of the screen width, truncated. For example, 1080 px gives 820. showAt
     * uses the same value as its upward offset.
     */
    private static int popupHeight() {
        return (int) (DensityUtil.getScreenWidth() * 0.76f);
    }

    public final void showErrorState() {
        recyclerView.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        updateModeText(AudioPlayer.getInstance().getPlayMode());
    }

    /**
     * The adapter is created once and attached once. Later calls only swap its items, so the
     * scroll position and view holders survive.
     */
    public final void showPlayList() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        if (adapter == null) {
            adapter = new AudioPlayListAdapter();
        }
        adapter.setItems(AudioPlayer.getInstance().getPlaylist());
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        updateModeText(AudioPlayer.getInstance().getPlayMode());
        // 延时定位到当前播放的条目
        HandlerUtils.postDelayed(() -> scrollToCurrent(), 100L);

    }

    private void scrollToCurrent() {
        if (recyclerView == null) {
            return;
        }
        int index = AudioPlayer.getInstance().getIndex();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a LinearLayoutManager is scrolled. Any other layout manager leaves the list where
        // it is.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPosition(index);
        }
    }

    private void updateModeText(AudioPlayer.PlayMode mode) {
        if (modeText == null || mode == null) {
            return;
        }
        modeText.setText(mode.getTitleRes());
        int iconRes = mode.getIconRes();
        modeText.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    /**
     * Each showAt must be paired with a dismiss, because it registers with EventBus and only
     * dismiss unregisters. A null anchor returns before anything is registered or dimmed.
     */
    public final void showAt(View anchorView) {
        if (anchorView == null) {
            return;
        }
        EventBus.getDefault().register(this);
        setWindowAlpha(0.6f);
        Activity activity = ActivityUtils.getActivity(anchorView);
        if (activity != null) {
            me.imid.swipebacklayout.lib.Utils.convertActivityFromTranslucent(activity);
        }

        // The popup always opens in the loading state until the caller picks the list or the error
        // view.
        recyclerView.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        updateModeText(AudioPlayer.getInstance().getPlayMode());
        // The y-offset is minus the popup height, so the popup's bottom edge lines up with the
        // anchor's bottom instead of dropping below it.
        showAsDropDown(anchorView, 0, -popupHeight());
    }

    /**
     * Redraws the existing rows only while the popup is showing. The playlist is not reloaded.
     */
    public final void refreshAdapter() {
        if (!isShowing()) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(ApiResponse response) {
        // A null response maps to the empty key, which matches nothing and leaves the popup open.
        String key = response == null ? "" : response.getKey();
        if ("event_dismiss".equals(key)) {
            dismiss();
        }
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
        setWindowAlpha(1F);
    }

    /**
     * 设置Activity 窗口透明度。
     */
    private void setWindowAlpha(float alpha) {
        Activity activity = ActivityUtils.getActivity(contentView);
        if (activity == null || activity.getWindow() == null) {
            return;
        }

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public final void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        } else if (v == modeText) {
            AudioPlayer.PlayMode mode = AudioPlayer.getInstance().getPlayMode();
            AudioPlayer.PlayMode newMode;
            // The mode cycles SEQUENTIAL → SINGLE_CIRCULATION → RANDOM → SEQUENTIAL. Any other
            // mode, including null, goes back to SEQUENTIAL.
            if (mode == AudioPlayer.PlayMode.SEQUENTIAL) {
                newMode = AudioPlayer.PlayMode.SINGLE_CIRCULATION;
            } else if (mode == AudioPlayer.PlayMode.SINGLE_CIRCULATION) {
                newMode = AudioPlayer.PlayMode.RANDOM;
            } else {
                newMode = AudioPlayer.PlayMode.SEQUENTIAL;
            }
            AudioPlayer.getInstance().setPlayMode(newMode);
            updateModeText(newMode);
            // The new mode's title is placed into the mode-changed string, and a toast shows it.
            String mode_text = App.getContext().getString(newMode.getTitleRes());
            ToastUtils.show(App.getContext().getString(R.string.daily_audios_play_list_mode_changed, mode_text));
        }
    }

}
