/*
 * Works out playlist navigation for each play mode: whether a previous or next item exists, which
 * item comes next, and a bounds-checked lookup by index. MediaAudioPlayer passes in its own list
 * and index, and RANDOM is handed to AudioPicker.
 */
package com.baidu.baidutranslate.audio;

import com.baidu.baidutranslate.common.util.CollectionUtils;

import java.util.List;

/**
 * 播放列表帮助类
 */
public final class PlaylistHelper {

    public static boolean hasPrevious(List<?> list, int index, AudioPlayer.PlayMode mode) {
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }

        // Random and single circulation always have a neighbour once the list is non-empty;
        // sequential needs an index above 0.
        if ((mode == AudioPlayer.PlayMode.RANDOM
                || (mode == AudioPlayer.PlayMode.SINGLE_CIRCULATION))) {
            return true;
        } else {
            return index > 0;
        }
    }

    public static boolean hasNext(List<?> list, int index, AudioPlayer.PlayMode mode) {
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }

        if ((mode == AudioPlayer.PlayMode.RANDOM
                || (mode == AudioPlayer.PlayMode.SINGLE_CIRCULATION))) {
            return true;
        } else {
            // E.g. with three items, index 1 has a next item and index 2 does not.
            return list.size() > index + 1;
        }
    }

    static AudioItem getNext(List<AudioItem> list, int index, AudioPlayer.PlayMode mode) {
        AudioItem nextItem = null;
        if (CollectionUtils.isEmpty(list)) {
            nextItem = null;

        } else if (mode == AudioPlayer.PlayMode.SINGLE_CIRCULATION) {
            // The same index yields the same item, so the track repeats; an out-of-range index
            // gives null.
            nextItem = itemAt(list, index);

        } else if (mode == AudioPlayer.PlayMode.SEQUENTIAL) {
            if (hasNext(list, index, mode)) {
                // Reached only when hasNext passed, so index + 1 is within the list.
                nextItem = list.get(index + 1);
            }

        } else if (mode == AudioPlayer.PlayMode.RANDOM) {
            nextItem = AudioPicker.pickOther(list, itemAt(list, index));
        }
        return nextItem;
    }

    static AudioItem itemAt(List<AudioItem> list, int index) {
        if (list == null) {
            return null;
        }
        final int len = list.size();
        // Returns null instead of throwing for a null list or an index outside 0 to size - 1, e.g.
        // -1 or size.
        if (index >= 0 && index < len) {
            return list.get(index);
        } else {
            return null;
        }
    }
}
