/*
 * Supplies the words of one favorite group for reciting, either in a fixed order or in a random
 * order, and remembers where the learner stopped. onEvent stores the group and mode, then reset
 * loads the words and, depending on the saved order preference, sorts them and finds the saved
 * position through prepare or locateByRandom. setPosition writes the current word's key, plus its
 * favorite time or random int, to SequencePrefs, so a later reset can find that word again, or the
 * spot where it would sit if it was removed. pause draws new random ints and relocates, and resume
 * writes those ints to the database in one transaction. index is the shared position that
 * getProgress reports.
 */
package com.baidu.baidutranslate.wordbook.dict;

import android.text.TextUtils;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.DaoFactory;
import com.baidu.baidutranslate.common.data.Favorite2Dao;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * 单词收藏夹背诵源和配置类
 */
final class FavoriteSequence extends ReciteSource {
    /** 收藏夹 */
    private FavoriteGroup group;
    /** 所有单词 */
    private List<Favorite2> words;
    /**
     * Position of the current word in words; prepare and locateByRandom set it to -1 while
     * searching and to 0 when nothing matched.
     */
    private int index;
    /** 收藏夹背诵模式，1 时按收藏时间排序 */
    private int mode;
    /** 按收藏时间降序， 按字母顺序升序排序的比较对象，用于按字母顺序背诵 */
    private final Comparator<Favorite2> keyComparator = new Comparator<Favorite2>() {
        @Override
        public int compare(Favorite2 o1, Favorite2 o2) {
            // In mode 1 newer favorites come first, because the time comparison is negated: times
            // 10 and 20 give -1, negated to 1, so 10 sorts after 20.
            if (mode == 1) {
                int c = -(o1.getFavoriteTime().compareTo(o2.getFavoriteTime()));
                if (c == 0) {
                    // Equal times fall back to a case-sensitive key comparison, so words saved at
                    // the same moment still get a fixed order.
                    return o1.getQueryKey().compareTo(o2.getQueryKey());
                } else {
                    return c;
                }
            } else {
                // Otherwise the order is case-insensitive, so "apple" sorts before "Banana"; keys
                // equal apart from case, such as "Apple" and "apple", are then split
                // case-sensitively, which puts "Apple" first.
                int c = o1.getQueryKey().toLowerCase().compareTo(o2.getQueryKey().toLowerCase());
                if (c == 0) {
                    return o1.getQueryKey().compareTo(o2.getQueryKey());
                } else {
                    return c;
                }
            }
        }
    };


    @Override
    final long getItemId() {
        // Returns 0 when no group is set; SequencePrefs puts this id into its key prefix.
        if (group == null)return 0;
        return group.getId();
    }

    @Override
    final void onEvent(Object event, Object...args) {
        // Events that are not a FavoriteGroup are ignored and the current group is kept.
        if (!(event instanceof FavoriteGroup))return;
        group = (FavoriteGroup) event;
        // Mode falls back to 0 when no extra argument is passed; the first argument is unboxed to
        // int.
        mode = 0;
        if (args.length > 0) {
            mode = (int) args[0];
        }
        // reset reads the group and mode set just above, so the order of these steps matters.
        reset();
    }

    @Override
    public List<?> getItems() {
        return words;
    }

    @Override
    public String getTitle() {
        if (group == null) return "";
        // Group type 2 shows a localized string instead of its stored name.
        if (group.getGroupType() == 2) {// 系统收藏夹
            return App.getAppContext().getString(R.string.favorite_group_system);
        } else {
            return group.getName();
        }
    }

    @Override
    public void reset() {
        // The list is reloaded from the database on every reset and replaces the previous one.
        words = Favorite2DaoExtend.getReciteWords(App.getAppContext(), group, mode);
        // Order values other than 0 and 1 leave the words as loaded and index unchanged.
        int order = SequencePrefs.getOrder(App.getAppContext());
        if (order == 0) {
            prepare();
        } else if (order == 1) {
            locateByRandom();
        }
    }

    @Override
    public void setPosition(int progress) {
        // 按当前排列顺序保存进度
        Favorite2 favorite = words.get(progress % words.size());
        // In random order the key and its random int are both saved, so locateByRandom can find
        // the word, or where it would sit, after a reload.
        if (SequencePrefs.getOrder(App.getAppContext()) == 1) {
            SequencePrefs.setRandomWord(App.getAppContext(), favorite.getQueryKey());
            // A word without a random int gets one now and is written back at once, so the saved
            // number matches the stored word.
            if (favorite.getRandomInt() == null) {
                // 没有随机数时生成并保存
                favorite.setRandomInt(new Random().nextInt());
                SequencePrefs.setRandomInt(App.getAppContext(), favorite.getRandomInt());
                Favorite2DaoExtend.update(App.getAppContext(), favorite);
            } else {
                SequencePrefs.setRandomInt(App.getAppContext(), favorite.getRandomInt());
            }
        } else if (SequencePrefs.getOrder(App.getAppContext()) == 0) {
            // In sequential order the favorite time is saved with the key; prepare in mode 1 uses
            // it when the key is gone.
            SequencePrefs.setSequenceWord(App.getAppContext(), favorite.getQueryKey());
            SequencePrefs.setSequenceTime(App.getAppContext(), favorite.getFavoriteTime());
        }
        // Wraps the same way as the lookup above: with 10 words, progress 12 gives index 2.
        index = progress % words.size();
    }

    @Override
    public int getProgress() {
        return index;
    }

    @Override
    public int getCurrentPosition() {
        // 1 marks a favorite source; SequencePrefs.getPrefix turns it into the "_favorite_" key
        // part.
        return 1;
    }

    @Override
    public void prepare() {
        // Nothing to sort until reset has loaded words.
        if (words == null) return;
        // Sorting first makes every index found below match the order in which the words are
        // shown.
        Collections.sort(words, keyComparator);
        index = -1;
        if (mode == 1) {
            // An exact key match is tried first; the time search below runs only when it fails.
            String sequenceWord = SequencePrefs.getSequenceWord(App.getAppContext());
            if (!TextUtils.isEmpty(sequenceWord)) {
                for (int i = 0; i < words.size(); i++) {
                    Favorite2 w = words.get(i);
                    if (sequenceWord.equals(w.getQueryKey())) {
                        index = i;
                        break;
                    }
                }
            }
            long sequenceTime = SequencePrefs.getSequenceTime(App.getAppContext());
            // Fallback when the saved key is gone: take the first word whose time equals the saved
            // time, or where the comparison flips sign. Example: times 30, 20, 10 and saved 25
            // give c = -1 at 30 and +1 at 20, so index is 1. lastSign starts at 0, so the first word
            // can only match on equality.
            if (sequenceTime != 0 && index < 0) {
                int lastSign = 0;
                for (int i = 0; i < words.size(); i++) {
                    Favorite2 w = words.get(i);
                    int c = Long.compare(sequenceTime, w.getFavoriteTime());
                    if (c == 0) {
                        index = i;
                        break;
                    }
                    if (lastSign * c < 0) {
                        index = i;
                        break;
                    }
                    lastSign = c;
                }
            }
        } else {
            // 上次字母排序背诵到哪个单词了，先找到这个单词
            String sequenceWord = SequencePrefs.getSequenceWord(App.getAppContext());
            // Both modes read the same saved key, since it is stored under one preference name.
            if (!TextUtils.isEmpty(sequenceWord)) {
                for (int i = 0; i < words.size(); i++) {
                    Favorite2 word = words.get(i);
                    if (sequenceWord.equals(word.getQueryKey())) {
                        index = i;
                        break;
                    }
                }
                // 找不到上次单词
                if (index < 0) {
                    // Finds the insertion point case-insensitively: words "apple", "cat", "dog"
                    // with saved "bird" give c > 0 at apple and c < 0 at cat, so index is 1.
                    int lastSign = 0;
                    for (int i = 0; i < words.size(); i++) {
                        Favorite2 w = words.get(i);
                        int c = sequenceWord.toLowerCase().compareTo(w.getQueryKey().toLowerCase());
                        if (c == 0) { // 单词相等，这个索引就是进度
                            index = i;
                            break;
                        }
                        if (lastSign * c < 0) { // 分别大于和小于，则插入
                            index = i;
                            break;
                        }
                        lastSign = c;
                    }
                }
            }
        }
        // A saved word past every word, such as "zebra", never flips the sign, so reciting starts
        // over at 0.
        if (index < 0) { // 都没找到，从头开始
            index = 0;
        }
    }

    @Override
    public void pause() {
        if (words == null) return;
        // 重新随机排列
        Random rand = new Random();
        // Every word gets a new random int, held in memory only until resume stores it.
        for (int i = 0; i < words.size(); i++) {
            Favorite2 w = words.get(i);
            w.setRandomInt(rand.nextInt());
        }
        // 将上次随机背单词设置为空
        SequencePrefs.setRandomWord(App.getAppContext(), "");
        // Because the saved word was just cleared, locateByRandom re-sorts and starts at index 0.
        locateByRandom();
    }

    @Override
    public void resume() {
        // 随机顺序时保存单词的随机数
        if (SequencePrefs.getOrder(App.getAppContext()) == 1 &&
                words != null) {
            // updateInTx writes all words in one transaction, which stores the random ints drawn
            // in pause or setPosition.
            Favorite2Dao favorite2Dao = DaoFactory.getFavorite2Dao(App.getAppContext());
            if (favorite2Dao != null) {
                favorite2Dao.updateInTx(words);
            }
        }
    }

    @Override
    public void release() {
        // After release getItems returns null until a new onEvent loads a group.
        if (words != null) {
            words.clear();
            words = null;
        }
        group = null;
    }

    /** 随机背单词时，定位到上次背单词的位置 */
    private void locateByRandom() {
        // Words without a random int sort to the front (see compareRandom).
        Collections.sort(words, randomComparator);
        // 上次随机背单词
        String sequenceWord = SequencePrefs.getRandomWord(App.getAppContext());
        // With no saved word, reciting starts at the first shuffled word.
        if (TextUtils.isEmpty(sequenceWord)) {
            index = 0;
            return;
        }
        // 还没定位到
        index = -1;
        // 上次单词的随机数
        int savedRandomInt = SequencePrefs.getRandomInt(App.getAppContext());
        // Same sign-flip search as prepare, but on random ints; words without an int are skipped
        // and leave lastSign as it was. Sorted ints 5, 40, 90 with saved 50 give 1, 1, then -1, so
        // index is 2.
        int lastSign = 0;
        for (int i = 0; i < words.size(); i++) {
            Favorite2 w = words.get(i);
            if (sequenceWord.equals(w.getQueryKey())) {
                index = i;
                break;
            }
            Integer randomInt = w.getRandomInt();
            if (randomInt != null) {
                int c = 0;
                if (savedRandomInt < randomInt) {
                    c = -1;
                } else if (savedRandomInt == randomInt) {
                    c = 0;
                } else {
                    c = 1;
                }
                if (c == 0) {
                    index = i;
                    break;
                }
                if (lastSign * c < 0) {
                    index = i;
                    break;
                }
                lastSign = c;
            }
        }
        if (index < 0) {
            index = 0;
        }
    }

    /** 按随机数排序，随机数为空的排在前面 */
    private static final Comparator<Favorite2> randomComparator =
            (o1, o2) -> compareRandom(o1, o2);


    /**
     * A null int sorts before any number: null against 7 returns -1, and two nulls compare equal.
     */
    private static int compareRandom(Favorite2 o1, Favorite2 o2) {
        Integer random1 = o1.getRandomInt();
        Integer random2 = o2.getRandomInt();
        if (random1 == null && random2 == null) {
            return 0;
        } else if (random1 != null && random2 == null) {
            return 1;
        } else if (random1 == null) {
            return -1;
        }
        return o1.getRandomInt().compareTo(o2.getRandomInt());
    }
}
