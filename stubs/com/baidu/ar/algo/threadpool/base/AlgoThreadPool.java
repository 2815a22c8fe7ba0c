// Stand-in for the AR engine SDK's algorithm thread pool (DuMix AR SDK, not served): one worker thread
// running the queued tasks in order.
package com.baidu.ar.algo.threadpool.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlgoThreadPool {

    private static AlgoThreadPool sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static synchronized AlgoThreadPool getInstance() {
        if (sInstance == null) {
            sInstance = new AlgoThreadPool();
        }
        return sInstance;
    }

    public void execute(Runnable task) {
        mExecutor.execute(task);
    }
}
