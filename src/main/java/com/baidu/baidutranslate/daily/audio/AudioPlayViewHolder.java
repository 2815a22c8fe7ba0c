/*
 * Binds one row of the audio playlist and starts playback when the row is tapped. bind stores the
 * list and position that onClick later needs. It fills the numbered index, title and duration, and
 * highlights the row whose position matches the shared AudioPlayer's current index. onClick either
 * resumes the current item or hands the whole list to the player with the new start position. It
 * then logs the play and posts an event that closes the playlist.
 */
package com.baidu.baidutranslate.daily.audio;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.audio.AudioItem;
import com.baidu.baidutranslate.audio.AudioPlayer;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public final class AudioPlayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView indexView;
    private TextView titleView;
    private TextView durationView;
    private TextView playTimesView;

    /**
     * Kept from the last bind so onClick can pass the full playlist to the player.
     */
    private List<AudioItem> items;
    private int position;

    public AudioPlayViewHolder(View itemView) {
        super(itemView);
        indexView = itemView.findViewById(R.id.tv_index);
        titleView = itemView.findViewById(R.id.tv_title);
        durationView = itemView.findViewById(R.id.tv_duration);
        playTimesView = itemView.findViewById(R.id.tv_play_times);
        itemView.setOnClickListener(this);
    }

    public final void bind(List<AudioItem> items, int position) {
        this.items = items;
        this.position = position;

        AudioItem item = null;
        if (items != null) {
            // position must be a valid index into items; with a null list the title and duration
            // keep whatever the recycled view showed before.
            item = items.get(position);
        }

        // The index is 1-based and zero-padded below 10: position 0 shows 01, and position 11
        // shows 12.
        int index = Math.max(0, position) + 1;
        String indexStr = index < 10 ? "0" + index : String.valueOf(index);
        indexView.setText(indexStr);

        if (item != null) {
            titleView.setText(item.body);
            // audioTime is scaled by 1000 before formatting, so a value of 90 is passed as 90000.
            durationView.setText(DateUtil.formatDuration(item.audioTime * 1000));
            int times = Math.max(0, item.plays);
            playTimesView.setText(itemView.getResources()
                    .getString(R.string.daily_audios_play_list_play_times, times));
            // The play count text is filled in, but the view stays hidden.
            playTimesView.setVisibility(View.GONE);
        }

        int index2Play = AudioPlayer.getInstance().getIndex();
        indexView.setSelected(position == index2Play);
        titleView.setSelected(position == index2Play);
    }

    @Override
    public final void onClick(View v) {
        if (!NetworkUtil.isNetworkAvailable(App.getContext())) {
            ToastUtils.show(R.string.net_work_error);
            return;
        }

        int index = AudioPlayer.getInstance().getIndex();
        AudioPlayer.PlayerState state = AudioPlayer.getInstance().getState();
        // Tapping the row that is already the player's current index only calls play when the
        // state is not PLAYING, so a playing item is not restarted. Tapping any other row replaces
        // the playlist and starts from that row.
        if (position == index) {
            // 点击当前位置条目
            if (state != AudioPlayer.PlayerState.PLAYING) {
                // 当前位置条目未在播放，点击后开始播放
                AudioPlayer.getInstance().play();
            }
        } else {
            // 点击不同条目
            AudioPlayer.getInstance().setPlaylist(items, position);
            AudioPlayer.getInstance().play();
        }

        StatLogger.logEvent("article_audio_play", "[文章]音频开始播放的次数  点播放列表");

        // 点击后关闭播放列表
        EventBus.getDefault().post(new ApiResponse("event_dismiss"));
    }
}
