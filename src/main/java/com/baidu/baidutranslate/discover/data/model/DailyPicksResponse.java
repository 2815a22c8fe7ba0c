/*
 * Carries one page of daily picks: paging numbers, a text, a count, a DailyPicksHeader and the
 * list of DailyPicksData. Only text and count have getters; the other fields can only be set.
 */
package com.baidu.baidutranslate.discover.data.model;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;

import java.util.List;

public final class DailyPicksResponse {

    private int page;

    private int pageSize;

    private String text;

    private int count;

    private DailyPicksHeader header;

    private List<DailyPicksData> picks;

    public final void setPage(int page) {
        this.page = page;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setHeader(DailyPicksHeader header) {
        this.header = header;
    }

    /**
     * Stores the given list reference as is, without copying it.
     */
    public final void setPicks(List<DailyPicksData> picks) {
        this.picks = picks;
    }
}
