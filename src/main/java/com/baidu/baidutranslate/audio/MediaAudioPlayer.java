/*
 * Plays a list of AudioItems with Android's MediaPlayer, downloading each track to the cache
 * before playing it. Control flows from play, next, previous or track completion into loadAndPlay.
 * That method either plays a cached file at once through prepareAndPlay or starts an AudioLoader,
 * whose callback plays the file only if that item is still current and still downloading. The
 * playlist, index, loader, player and progress timer are shared by these paths, and stop resets
 * them. Every state change goes through updateState to the listeners. Play mode and speed are
 * saved in TranslatePrefs and read back lazily.
 */
package com.baidu.baidutranslate.audio;

import android.media.MediaPlayer;
import android.os.Build;

import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.PlaybackFocus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 多媒体音频播放器
 */
final class MediaAudioPlayer extends AudioPlayer {

    /**
     * Passed by reference to the progress timer, so listeners added or removed later also gain or
     * lose progress callbacks.
     */
    private List<PlayerListener> listeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private PlaybackProgressTimer progressTimer;
    private List<AudioItem> playlist = new ArrayList<>();
    /**
     * Position of the current item in playlist; it is not range-checked, and an out-of-range value
     * makes getCurrentItem return null.
     */
    private int index;
    /**
     * Null until the first getState or updateState. getState reports null as IDLE, but internal
     * checks read the raw field, so play with a null state falls through to loadAndPlay.
     */
    private PlayerState state;
    private PlayMode playMode;
    /**
     * Loader for the item being downloaded; it is kept so a repeated request for the same item
     * does not start a second download.
     */
    private AudioLoader loader;
    private PlaybackSpeed speed;

    @Override
    public final void setSpeed(PlaybackSpeed speed) {
        // Stored and persisted before the player check, so the choice sticks even when nothing is
        // playing.
        this.speed = speed;
        TranslatePrefs.getInstance(BaseApplication.getInstance()).setDailyAudioPlaySpeed(speed);
        if (mediaPlayer == null) {
            return;
        }

        boolean playing = mediaPlayer.isPlaying();
        // Applied live only while playing on API 23 or later; a paused player gets it in play, and
        // a new player gets it from its prepared listener.
        if (Build.VERSION.SDK_INT >= 23 && playing) {
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed.getSpeed()));
        }
    }

    @Override
    public final PlaybackSpeed getSpeed() {
        if (speed == null) {
            speed = TranslatePrefs.getInstance(BaseApplication.getInstance()).getDailyAudioPlaySpeed();
        }
        return speed;
    }

    @Override
    final public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    @Override
    public final void play() {
        AudioItem item = getCurrentItem();
        // Nothing happens when the index is outside the playlist, e.g. right after stop.
        if (item == null) {
            return;
        }

        // Focus is requested before the branches, so this also happens when already playing.
        PlaybackFocus.acquire(BaseApplication.getInstance());

        // Resuming from PAUSED reuses the existing player and reapplies the speed, since setSpeed
        // skips a paused player. DOWNLOADING and every other non-playing state go through
        // loadAndPlay. While PLAYING, only focus is requested.
        if (state == PlayerState.PAUSED) {
            // PAUSED is only set by pause when a player exists, so mediaPlayer is non-null here.
            mediaPlayer.start();

            // 重新应用播放速度
            setSpeed(getSpeed());

            updateState(PlayerState.PLAYING, item);
        } else if (state == PlayerState.DOWNLOADING) {
            loadAndPlay(item, true);
        } else if (state != PlayerState.PLAYING) {
            loadAndPlay(item, true);
        }
    }

    @Override
    public final void pause() {
        // With no player nothing changes, so pausing while a track downloads leaves the state at
        // DOWNLOADING.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            // Repeated calls report PAUSED to listeners only once.
            if (state != PlayerState.PAUSED) {
                updateState(PlayerState.PAUSED, getCurrentItem());
            }
        }
    }

    @Override
    public final void stop() {
        // The player and timer go first; IDLE is reported after the playlist is cleared, so
        // listeners get a null item.
        releasePlayer();

        if (progressTimer != null) {
            progressTimer.stop();
        }
        if (loader != null) {
            // Cancelling keeps a download that is still running from starting playback after stop.
            loader.cancel();
            loader = null;
        }
        playlist.clear();
        index = 0;
        if (state != PlayerState.IDLE) {
            updateState(PlayerState.IDLE, getCurrentItem());
        }
        PlaybackFocus.release(BaseApplication.getInstance());
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the field lets seekTo, pause and the progress timer see that no player
            // exists.
            mediaPlayer = null;
        }
    }

    @Override
    public final void previous() {
        AudioItem item = null;
        if (!isPlaylistEmpty()) {
            PlayMode playMode = getPlayMode();
            // Single circulation is treated as sequential, so stepping back moves to the earlier
            // item instead of repeating.
            if (playMode == PlayMode.SINGLE_CIRCULATION) {
                playMode = PlayMode.SEQUENTIAL;
            }
            final List<AudioItem> list = playlist;
            final int position = index;
            if (!CollectionUtils.isEmpty(list)) {
                if (playMode == PlayMode.SINGLE_CIRCULATION) {
                    item = PlaylistHelper.itemAt(list, position);
                } else if (playMode == PlayMode.SEQUENTIAL) {
                    if (PlaylistHelper.hasPrevious(list, position, playMode)) {
                        // E.g. at index 3 the item at 2 is chosen; at index 0 there is none, so
                        // FINISHED is reported below.
                        item = list.get(position - 1);
                    }
                } else if (playMode == PlayMode.RANDOM) {
                    item = AudioPicker.pickOther(list, PlaylistHelper.itemAt(list, position));
                }
            }
        }

        if (item != null) {
            // AudioItem does not override equals, so indexOf finds the first slot holding this
            // same instance.
            index = playlist.indexOf(item);
            loadAndPlay(item, true);
        } else {
            if (state != PlayerState.FINISHED) {
                updateState(PlayerState.FINISHED, null);
            }
        }
    }

    @Override
    public final int getIndex() {
        return index;
    }

    @Override
    public final void setPlaylist(List<AudioItem> playlist, int startIndex) {
        // Stopping first cancels any download, releases the player and reports IDLE before the new
        // list is copied in.
        stop();
        if (this.playlist == null) {
            this.playlist = new ArrayList<>();
        }
        this.playlist.clear();
        if (playlist != null) {
            // Only the references are copied, so later changes to the caller's list do not change
            // the player's list.
            this.playlist.addAll(playlist);
        }
        // startIndex is not checked; an out-of-range value gives a null current item, so play then
        // does nothing.
        index = startIndex;
    }

    @Override
    public final List<AudioItem> getPlaylist() {
        // A copy, so callers cannot change the internal list.
        return new ArrayList<>(playlist);
    }

    @Override
    public final AudioItem getCurrentItem() {
        return PlaylistHelper.itemAt(playlist, index);
    }

    @Override
    public final PlayerState getState() {
        if (state == null) {
            state = PlayerState.IDLE;
        }
        return state;
    }

    @Override
    public final PlayMode getPlayMode() {
        if (playMode == null) {
            playMode = TranslatePrefs.getInstance(BaseApplication.getInstance()).getDailyAudioPlaySequence();
        }
        return playMode;
    }

    @Override
    public final void setPlayMode(PlayMode playMode) {
        TranslatePrefs.getInstance(BaseApplication.getInstance()).setDailyAudioPlaySequence(playMode);
        this.playMode = playMode;
    }

    @Override
    public final void addListener(PlayerListener listener) {
        if (listener != null) {
            // Duplicates are ignored, so each listener gets every callback once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public final void removeListener(PlayerListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public final void clearListeners() {
        listeners.clear();
    }

    @Override
    final MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    private void updateState(PlayerState state, AudioItem item) {
        // Set before notifying, so a listener that calls getState sees the new state.
        this.state = state;
        for (PlayerListener l : listeners) {
            l.onStateChanged(state, item);
        }
    }

    private void notifyItemChanged(AudioItem item, boolean buffer) {
        for (PlayerListener l : listeners) {
            l.onItemChanged(item, buffer);
        }
    }

    /**
     * 加载下载并播放
     */
    private void loadAndPlay(final AudioItem item, boolean buffer) {
        // Listeners learn the new item before any download or preparation, so a UI can show it
        // while it downloads.
        notifyItemChanged(item, buffer);

        File localFile = AudioLoader.getLocalFile(item);
        // A cached file is played at once without passing through DOWNLOADING.
        if (localFile.exists() && localFile.isFile()) {
            prepareAndPlay(item);
            return;
        }

        boolean load = true;
        if (loader == null) {
            loader = new AudioLoader(item);
        } else {
            // A loader for another item is cancelled so its late callback is ignored; for the same
            // item no new download starts, and the pending callback will play it.
            if (loader.getItem() != item) {
                loader.cancel();
                loader = new AudioLoader(item);
            } else {
                load = false;
            }
        }
        updateState(PlayerState.DOWNLOADING, item);

        if (!load) {
            return;
        }

        loader.load(new AudioLoader.AudioLoadListener() {
            @Override
            public void onLoaded(AudioItem loadedItem) {
                // Plays only if nothing has moved on, e.g. after next switches to another item,
                // getCurrentItem differs and this result is dropped.
                if (state == PlayerState.DOWNLOADING && loadedItem == getCurrentItem()) {
                    prepareAndPlay(loadedItem);
                }
            }

            @Override
            public void onFailed(AudioItem loadedItem) {
                // Clearing the loader lets a later play of the same item start a fresh download.
                loader = null;
                updateState(PlayerState.ERROR, loadedItem);
            }
        });
    }

    /**
     * 准备并播放
     */
    private void prepareAndPlay(final AudioItem item) {
        if (mediaPlayer != null) {
            // Releasing the old player ensures only one exists; the field is replaced right after.
            mediaPlayer.release();
        }

        mediaPlayer = new MediaPlayer();

        // 准备完成后应用播放速度
        mediaPlayer.setOnPreparedListener(mp -> {
            applySpeed(mp);
        });

        try {
            File localFile = AudioLoader.getLocalFile(item);
            mediaPlayer.setDataSource(localFile.getAbsolutePath());
            // Prepares synchronously on the calling thread; an IOException releases the new player
            // and reports ERROR without starting the timer.
            mediaPlayer.prepare();
        } catch (IOException e) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            e.getMessage();
            updateState(PlayerState.ERROR, item);
            return;
        }

        if (state != PlayerState.PLAYING) {
            updateState(PlayerState.PLAYING, item);
        }

        if (progressTimer == null) {
            progressTimer = new PlaybackProgressTimer();
        }
        // Restarted for every track with the shared listener list; start cancels any earlier timer
        // first.
        progressTimer.start(listeners);

        mediaPlayer.setOnCompletionListener(mp -> onPlaybackCompleted(mp));
        // Returning true from handleError marks the error as handled, so MediaPlayer does not also
        // call the completion listener.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> handleError(item, mp, what, extra));

        mediaPlayer.start();
    }

    /**
     * 应用速度
     */
    private void applySpeed(MediaPlayer mp) {
        // Below API 23 the chosen speed is ignored and playback runs at normal rate.
        if (Build.VERSION.SDK_INT >= 23) {
            if (getSpeed().getSpeed() > 0) {
                mp.setPlaybackParams(mp.getPlaybackParams().setSpeed(getSpeed().getSpeed()));
            }
        }
    }

    private boolean handleError(AudioItem item, MediaPlayer mp, int what, int extra) {
        new StringBuilder("what: ").append(what)
                .append(" extra:").append(extra);
        updateState(PlayerState.ERROR, item);
        return true;
    }

    private AudioItem getNextItem(boolean next) {
        if (isPlaylistEmpty()) {
            return null;
        }

        PlayMode playMode = getPlayMode();
        // A user skip (next true) turns single circulation into sequential so it moves on; on
        // completion (false) the same item is returned and repeats.
        if (playMode == PlayMode.SINGLE_CIRCULATION && next) {
            playMode = PlayMode.SEQUENTIAL;
        }

        return PlaylistHelper.getNext(playlist, index, playMode);
    }

    private boolean isPlaylistEmpty() {
        // Null or empty both mean there is nothing to navigate.
        return playlist == null || playlist.isEmpty();
    }

    @Override
    public final void next() {
        AudioItem item = getNextItem(true);
        if (item != null) {
            // Found by reference, as in previous.
            index = playlist.indexOf(item);
            loadAndPlay(item, true);
        } else {
            if (state != PlayerState.FINISHED) {
                updateState(PlayerState.FINISHED, null);
            }
        }
    }

    private void onPlaybackCompleted(MediaPlayer mp) {
        // Released before the next item is chosen so a fresh player is built; until then the timer
        // finds no player and its ticks do nothing.
        releasePlayer();

        if (playlist != null && !playlist.isEmpty()) {
            AudioItem item = getNextItem(false);
            if (item != null) {
                index = playlist.indexOf(item);
                loadAndPlay(item, false);
            } else {
                // With no next item, e.g. the last track in sequential mode, FINISHED is reported
                // once with a null item.
                if (state != PlayerState.FINISHED) {
                    updateState(PlayerState.FINISHED, null);
                }
            }
        }
    }
}
