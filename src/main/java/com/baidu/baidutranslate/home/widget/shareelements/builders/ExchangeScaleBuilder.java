/*
 * Specializes the duration builder with a fixed type. For the language-exchange icon only, it
 * shrinks the target drawable size to three quarters of the source size.
 */
package com.baidu.baidutranslate.home.widget.shareelements.builders;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.home.widget.shareelements.ShareElementParams;

public final class ExchangeScaleBuilder extends DurationBuilder {
    private ExchangeScaleBuilder() {
        super(258);
    }

    @Override
    public final ShareElementParams build(ViewGroup from, View to, int id, boolean from2ToNotTo) {
        ShareElementParams params = super.build(from, to, id, from2ToNotTo);
        if (id == R.id.iv_home_lang_exchange) { // 从完整的icon变换到缩小的icon, 需要 scale
            // Example: a source intrinsic width of 48 gives a target of 36; the int cast drops any
            // fraction.
            int scaledSize = (int) (params.drawableSizes.first * 0.75f);
            params.drawableSizes = new Pair<>(params.drawableSizes.first, scaledSize);
        }
        return params;
    }

    public static ExchangeScaleBuilder create() {
        return new ExchangeScaleBuilder();
    }
}
