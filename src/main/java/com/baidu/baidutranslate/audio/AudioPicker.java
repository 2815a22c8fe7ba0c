/*
 * Chooses the item that random play moves to, one that is a different instance from the current
 * item whenever the list allows it.
 */
package com.baidu.baidutranslate.audio;

import java.util.List;
import java.util.Random;

/**
 * 列表选项器
 */
final class AudioPicker {

    /**
     * 选择出一项，该项应与当前项不同
     */
    static AudioItem pickOther(List<AudioItem> list, AudioItem current) {
        // With one item it is returned even if it is current; with two, the other one is returned,
        // e.g. [A, B] with current A gives B.
        if (list.size() == 1) {
            return list.get(0);
        } else if (list.size() == 2) {
            for (AudioItem item : list) {
                if (item != current) {
                    return item;
                }
            }
        }
        AudioItem item = null;
        while (true) {
            try {
                // Draws random indices until the item differs from current by reference.
                int pos = new Random().nextInt(list.size());
                item = list.get(pos);
                if (item != current) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }
}
