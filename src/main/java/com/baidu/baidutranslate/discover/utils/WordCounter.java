/*
 * Lazily created singleton that holds two independent string counters and a set of words. The
 * increment methods and addWord ignore null or empty input, and each clear method resets one
 * collection. The getters return the live collections, so callers see later updates and share any
 * change they make.
 */
package com.baidu.baidutranslate.discover.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class WordCounter {

    private static WordCounter instance;

    private HashMap<String, Integer> firstCounts;

    private HashMap<String, Integer> secondCounts;

    private Set<String> words;

    private WordCounter() {
        firstCounts = new HashMap<>();
        secondCounts = new HashMap<>();
        words = new HashSet<>();
    }

    public static WordCounter getInstance() {
        if (instance == null) {
            instance = new WordCounter();
        }
        return instance;
    }

    public final void incrementFirst(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // A key seen for the first time starts at 1, and each later call adds one, so three calls
        // with the same key leave 3.
        Integer current = firstCounts.get(key);
        if (current == null) {
            firstCounts.put(key, 1);
        } else {
            current++;
            firstCounts.put(key, current);
        }
    }

    public final void incrementSecond(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Counts the same way as incrementFirst, but in a separate map.
        Integer current = secondCounts.get(key);
        if (current == null) {
            secondCounts.put(key, 1);
        } else {
            current++;
            secondCounts.put(key, current);
        }
    }

    public final void addWord(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        // The set keeps each word once, so repeated words are dropped.
        this.words.add(word);
    }

    public final void clearFirst() {
        firstCounts.clear();
    }

    public final void clearWords() {
        words.clear();
    }

    public final void clearSecond() {
        secondCounts.clear();
    }

    public final HashMap<String, Integer> getFirstCounts() {
        return firstCounts;
    }

    public final HashMap<String, Integer> getSecondCounts() {
        return secondCounts;
    }

    public final Set<String> getWords() {
        return words;
    }
}
