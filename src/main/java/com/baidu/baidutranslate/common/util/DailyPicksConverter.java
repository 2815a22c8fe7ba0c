package com.baidu.baidutranslate.common.util;

import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.model.PassageCollect;

import java.util.ArrayList;
import java.util.List;

/**
 * Collected passages as feed items: the reverse of {@link PassageCollectConverter#fromDailyPicks}
 * (the same fields copied back).
 */
public final class DailyPicksConverter {

    private DailyPicksConverter() {
    }

    /**
     * @return the feed items in the same order; null for a null list
     */
    public static List<DailyPicksData> fromPassageCollects(List<PassageCollect> collects) {
        if (collects == null) {
            return null;
        }
        List<DailyPicksData> feeds = new ArrayList<>(collects.size());
        for (PassageCollect collect : collects) {
            feeds.add(fromPassageCollect(collect));
        }
        return feeds;
    }

    public static DailyPicksData fromPassageCollect(PassageCollect collect) {
        DailyPicksData data = new DailyPicksData();
        data.setBody(collect.getBody());
        data.setDetail(collect.getDetail());
        data.setUrl(collect.getUrl());
        data.setThumbUrl(collect.getThumbUrl());
        data.setPassageId(collect.getPassageId());
        data.setShareNum(collect.getShareNum());
        data.setPraiseNum(collect.getPraiseNum());
        data.setIsPraise(collect.getIsPraise());
        data.setCoverUrl(collect.getCoverUrl());
        data.setImageType(collect.getImageType());
        data.setBodyTagText(collect.getBodyTagText());
        data.setTagText(collect.getTagText());
        data.setTagColor(collect.getTagColor());
        data.setType(collect.getType());
        // The article type is stored as text ("0" when it had none).
        String articleType = collect.getArticleType();
        if (!TextUtils.isEmpty(articleType) && TextUtils.isDigitsOnly(articleType)) {
            data.setArticleType(Integer.valueOf(articleType));
        }
        return data;
    }
}
