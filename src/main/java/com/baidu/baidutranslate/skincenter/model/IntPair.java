/*
 * Holder of two ints that only the constructor sets, read back through its two getters.
 */
package com.baidu.baidutranslate.skincenter.model;

public final class IntPair {
    private int first;
    private int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final int getFirst() {
        return first;
    }

    public final int getSecond() {
        return second;
    }
}
