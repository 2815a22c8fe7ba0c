// Stand-in for the update SDK's statistics event: its number and time.
package com.baidu.autoupdatesdk.stats;

public final class StatsEvent {

    public final int id;
    public final long time;

    private StatsEvent(int id) {
        this.id = id;
        this.time = System.currentTimeMillis();
    }

    public static StatsEvent create(int id) {
        return new StatsEvent(id);
    }
}
