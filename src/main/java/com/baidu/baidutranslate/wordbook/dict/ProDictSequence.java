/*
 * Supplies the entries of one professional dictionary word book, read from the database file at
 * the book's local path, for reciting in alphabetical or random order. onEvent stores the book and
 * calls reset, which loads every entry through DictQueryHelper and, depending on the saved order,
 * sorts them by key and finds the saved word, or shuffles them by random int. setPosition saves
 * only the key in alphabetical order, and the key with its random int in random order. pause draws
 * new random ints and relocates, and resume writes them back through a DAO opened on the same
 * path.
 */
package com.baidu.baidutranslate.wordbook.dict;

import android.text.TextUtils;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.data.ProDictDao;
import com.baidu.baidutranslate.data.model.ProDict;
import com.baidu.baidutranslate.favorite.data.model.WordBook;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.rp.lib.util.Logger;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * 专业词典背诵源和配置类
 */
final class ProDictSequence extends ReciteSource {

    /** 单词本 */
    private WordBook book;
    /** 所有单词 */
    private List<ProDict> words;
    /** 当前播放进度 */
    private int index;
    /** 按单词字母序排序的比较对象，用于按字母顺序背诵 */
    private final static Comparator<ProDict> keyComparator = (o1, o2) -> compareByKey(o1, o2);
    /** 按Random互相对比的比较对象 */
    private final static Comparator<ProDict> randomComparator = (o1, o2) -> compareByRandom(o1, o2);

    @Override
    final long getItemId() {
        if (book == null) return 0;
        return book.getId();
    }

    @Override
    final void onEvent(Object event, Object... args) {
        // Events that are not a WordBook are ignored; unlike favorite groups, no mode argument is
        // read.
        if (!(event instanceof WordBook)) return;
        book = (WordBook) event;
        reset();
    }


    @Override
    public List<?> getItems() {
        return words;
    }

    @Override
    public String getTitle() {
        if (book == null) return "";
        // 专业词典本只有英文和中文的版本
        if ("zh".equals(TranslateHelper.getSystemLangCode())) {
            return book.getName();
        } else {
            if (TextUtils.isEmpty(book.getNameEn())) {
                return book.getName();
            } else {
                return book.getNameEn();
            }
        }
    }

    @Override
    public void reset() {
        // reset needs onEvent to have set book first, since it reads the book's local path.
        words = DictQueryHelper.queryAll(App.getAppContext(), book.getLocalPath());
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
        ProDict word = words.get(progress % words.size());
        // Random order saves the key and its random int so locateByRandom can find the same spot
        // after a reload.
        if (SequencePrefs.getOrder(App.getAppContext()) == 1) {
            SequencePrefs.setRandomWord(App.getAppContext(), word.getQueryKey());
            SequencePrefs.setRandomInt(App.getAppContext(), word.getRandomInt());
        } else if (SequencePrefs.getOrder(App.getAppContext()) == 0) {
            // Only the key is saved here, with no time, so prepare falls back to alphabetical
            // position alone.
            SequencePrefs.setSequenceWord(App.getAppContext(), word.getQueryKey());
        }
        // The log shows the raw progress, which can be larger than the list size.
        Logger.logDebugFormat("Save [%s] at %d", word.getQueryKey(), progress);
        // Wraps like the lookup above: progress 25 with 20 entries gives index 5.
        index = progress % words.size();
    }

    @Override
    public int getProgress() {
        return index;
    }

    @Override
    public int getCurrentPosition() {
        // 2 marks a professional dictionary source; SequencePrefs.getPrefix turns it into the
        // "_pro_" key part.
        return 2;
    }

    @Override
    public void prepare() {
        if (words == null) return;
        // Sorting first makes the found index match the order in which entries are shown.
        Collections.sort(words, keyComparator);
        index = -1;
        // 上次字母排序背诵到哪个单词了，先找到这个单词
        String sequenceWord = SequencePrefs.getSequenceWord(App.getAppContext());
        if (!TextUtils.isEmpty(sequenceWord)) {
            for (int i = 0; i < words.size(); i++) {
                ProDict word = words.get(i);
                if (sequenceWord.equals(word.getQueryKey())) {
                    index = i;
                    break;
                }
            }
            // 找不到上次单词
            if (index < 0) {
                // Finds where the saved word would sit: "alpha", "beta", "gamma" with saved
                // "delta" give c > 0 twice, then c < 0 at gamma, so index is 2.
                int lastSign = 0;
                for (int i = 0; i < words.size(); i++) {
                    ProDict proDict = words.get(i);
                    int c = sequenceWord.toLowerCase().compareTo(proDict.getQueryKey().toLowerCase());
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
        if (index < 0) { // 都没找到，从头开始
            index = 0;
        }
    }

    @Override
    public void pause() {
        if (words == null) return;
        // 重新随机排列
        Random rand = new Random();
        // Each entry gets a new random int, held in memory until resume writes it.
        for (int i = 0; i < words.size(); i++) {
            ProDict word = words.get(i);
            word.setRandomInt(rand.nextInt());
        }
        // 将上次随机背单词设置为空
        SequencePrefs.setRandomWord(App.getAppContext(), "");
        // Because the saved word was just cleared, locateByRandom re-sorts and starts at 0.
        locateByRandom();
    }

    @Override
    public void resume() {
        // 随机顺序时保存单词的随机数
        if (SequencePrefs.getOrder(App.getAppContext()) == 1 && (words != null && book != null)) {
            // The DAO is opened on the same path reset read from, and updateInTx stores every
            // entry with its new int in one transaction.
            ProDictDao proDictDao = DictQueryHelper.openDao(App.getAppContext(), book.getLocalPath());
            if (proDictDao != null) {
                proDictDao.updateInTx(words);
            }
        }
    }


    @Override
    public void release() {
        // After release getItems returns null and getItemId returns 0 until the next onEvent.
        if (words != null) {
            words.clear();
            words = null;
        }
        book = null;
    }

    /** 按单词字母顺序比较 */
    private static int compareByKey(ProDict o1, ProDict o2) {
        // Case-insensitive first, then case-sensitive for keys equal apart from case, so the order
        // is fixed.
        int c = o1.getQueryKey().toLowerCase().compareTo(o2.getQueryKey().toLowerCase());
        if (c == 0) {
            return o1.getQueryKey().compareTo(o2.getQueryKey());
        } else {
            return c;
        }
    }

    /** 按Random字段比较 */
    private static int compareByRandom(ProDict o1, ProDict o2) {
        // Ascending by random int, so reordering follows the numbers drawn in pause.
        return o1.getRandomInt().compareTo(o2.getRandomInt());
    }

    /** 随机背单词时，定位到上次背单词的位置 */
    private void locateByRandom() {
        // Shuffles by sorting on the random ints already stored with the entries.
        Collections.sort(words, randomComparator);
        // 上次随机背单词
        String sequenceWord = SequencePrefs.getRandomWord(App.getAppContext());
        // With no saved word, reciting starts at the first shuffled entry.
        if (TextUtils.isEmpty(sequenceWord)) {
            index = 0;
            return;
        }
        // 还没定位到
        index = -1;
        // 上次单词的随机数
        int savedRandomInt = SequencePrefs.getRandomInt(App.getAppContext());
        int lastSign = 0;
        for (int i = 0; i < words.size(); i++) {
            ProDict word = words.get(i);
            // An exact key match is checked before the number comparison for each entry, so it
            // wins where it is reached.
            if (sequenceWord.equals(word.getQueryKey())) {
                index = i;
                break;
            }
            // Equality, or the first sign flip against the saved random int, marks where the saved
            // word would sit. lastSign starts at 0, so the first word matches only on equality.
            int c = Integer.compare(savedRandomInt, word.getRandomInt());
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
        // A saved int larger than every entry's never flips the sign, so reciting starts over at
        // 0.
        if (index < 0) {
            index = 0;
        }
    }
}
