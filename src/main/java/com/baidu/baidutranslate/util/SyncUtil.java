/*
 * Each sync reads currentRound() when it is sent and passes that value to isCancelled when its
 * reply arrives. For example, a sync sent in round 3 counts as cancelled once cancelRequests moves
 * the counter to 4. The AtomicInteger lets threads share the counter without locks.
 */
package com.baidu.baidutranslate.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 收藏同步请求的取消: 每次同步记下发出时的轮次, cancelRequests 开始新一轮, 之前发出的同步的应答随之作废.
 */
public final class SyncUtil {
    private static final AtomicInteger round = new AtomicInteger();

    private SyncUtil() {
    }

    /** 现在发出的同步所属的轮次 */
    public static int currentRound() {
        return round.get();
    }

    /** 该轮次发出的同步是否已被取消 */
    public static boolean isCancelled(int requestRound) {
        return requestRound != round.get();
    }

    /** 取消尚未应答的同步, 它们的应答不再处理 */
    public static void cancelRequests() {
        round.incrementAndGet();
    }
}
