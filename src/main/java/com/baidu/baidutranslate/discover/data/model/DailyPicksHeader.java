/*
 * Holds a title, a subtitle and one DailyPicksData as the top pick; the fields are only written
 * through setters, with no getters to read them back.
 */
package com.baidu.baidutranslate.discover.data.model;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;

public final class DailyPicksHeader {

    private String title;

    private String subtitle;

    private DailyPicksData topPick;

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setTopPick(DailyPicksData topPick) {
        this.topPick = topPick;
    }
}
