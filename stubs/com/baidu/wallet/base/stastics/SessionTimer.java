// Stand-in for the wallet statistics' session clock (SessionTimer): when the session and the current page started.
package com.baidu.wallet.base.stastics;

public final class SessionTimer {
    private static final SessionTimer INSTANCE = new SessionTimer();
    private final long sessionStart = System.currentTimeMillis();
    private long pageStart = sessionStart;
    private String remainingPageViews = "[]";

    private SessionTimer() {
    }

    public static SessionTimer getInstance() {
        return INSTANCE;
    }

    /** Milliseconds since the session started. */
    public long getSessionTime() {
        return System.currentTimeMillis() - sessionStart;
    }

    public synchronized long getPageStartTime() {
        return pageStart;
    }

    public synchronized void onPageStart() {
        pageStart = System.currentTimeMillis();
    }

    /** Page views not yet sent, kept for the next upload (a JSON array). */
    public synchronized void saveRemainingPageViews(String json) {
        remainingPageViews = json;
    }

    public synchronized String getRemainingPageViews() {
        return remainingPageViews;
    }
}
