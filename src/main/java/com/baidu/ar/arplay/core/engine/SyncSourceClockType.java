/*
 * Lists the two kinds of sync clock, system and counter, with int codes 0 and 1.
 */
package com.baidu.ar.arplay.core.engine;

/**
 * 同步时钟类型
 *
 */
public enum SyncSourceClockType {

    SYS_CLOCK(0), COUNTER_CLOCK(1);

    private final int value;

    private SyncSourceClockType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
