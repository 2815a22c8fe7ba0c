/*
 * Binds the travel phrase card: a title, a banner, a country name and a line of sample sentences
 * for that country. The country code from CountryProvider drives both the country name lookup and
 * the sentence request. The sentences come from whatever ARouter returns for
 * "/main/feed/sentence". Every bind also fires an appear stat event.
 */
package com.baidu.translate.feed.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.util.StatusBarUtil;
import com.baidu.baidutranslate.router.feed.CountryProvider;
import com.baidu.baidutranslate.feed.IFeedTravelSentenceProvider;
import com.baidu.mobstat.StatService;
import com.baidu.translate.feed.R;

import java.util.List;

/**
 * 旅游常用语Holder
 */
final class TravelSentenceHolder extends FeedCardHolder {

    private ImageView bannerImage;
    private TextView countryText;
    private TextView titleText;
    private TextView subTitleText;
    private Context context;

    TravelSentenceHolder(LayoutInflater inflater, ViewGroup container) {
        super(inflater.inflate(R.layout.feed_item_travel_sentence, container, false));
        // Kept for the resource, provider and stat calls in bind.
        context = container.getContext();
    }

    @Override
    protected final void initViews() {
        bannerImage = (ImageView) findView(R.id.feed_item_banner_image);
        countryText = (TextView) findView(R.id.feed_item_travel_country);
        titleText = (TextView) findView(R.id.feed_item_title_text);
        subTitleText = (TextView) findView(R.id.feed_item_sub_title_text);
    }

    @Override
    protected final void bind(DailyPicksData data, int position) {
        if (TextUtils.isEmpty(data.getBody())) {
            titleText.setText(R.string.feed_travel_sentence);
        } else {
            titleText.setText(data.getBody());
        }

        loadImage2(bannerImage, pickImageUrl(data));

        String country = CountryProvider.getCountry(context);
        // An empty code or "common" falls back to "en", so the name lookup below becomes
        // "country_en".
        if (TextUtils.isEmpty(country) || "common".equals(country)) {
            country = "en";
        }

        final String countryName = StatusBarUtil.getStringByName(context, "country_" + country);
        // A code with no matching string resource name hides the country view rather than showing
        // a blank.
        if (TextUtils.isEmpty(countryName)) {
            countryText.setVisibility(View.GONE);
        } else {
            countryText.setVisibility(View.VISIBLE);
            countryText.setText(countryName);
        }

        final Object sentenceProvider = ARouter.getInstance().build("/main/feed/sentence").navigation();
        List<String> sentences = null;
        // If the route yields nothing or a different type, sentences stays null and the subtitle
        // is hidden.
        if (sentenceProvider instanceof IFeedTravelSentenceProvider) {
            sentences = ((IFeedTravelSentenceProvider) sentenceProvider).getTravelSentences(context, country);
        }
        if (sentences == null || sentences.isEmpty()) {
            subTitleText.setVisibility(View.GONE);
        } else {
            subTitleText.setVisibility(View.VISIBLE);
            final StringBuilder sb = new StringBuilder();
            for (String sentence : sentences) {
                sb.append(sentence).append("   ");
            }

            // Each sentence is followed by three spaces and trim drops the last run, e.g. ["a",
            // "b"] becomes "a   b".
            subTitleText.setText(sb.toString().trim());
        }

        // Sent on every bind, so binding the same card again counts again.
        StatService.onEvent(context, "feed_phrase_appear",
                "[\u65c5\u6e38\u6a21\u5f0f]feed\u65c5\u884c\u5e38\u7528\u8bed\u51fa\u73b0\u6b21\u6570");
    }
}
