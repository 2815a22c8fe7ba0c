/*
 * Extends the view-pair builder with a duration table owned by each builder. The constructor fills
 * the table with defaults, and the fluent useFast methods overwrite chosen keys with 250. build
 * then gives that same table object to every params it returns, so later edits to the table also
 * reach params built earlier.
 */
package com.baidu.baidutranslate.home.widget.shareelements.builders;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.home.widget.shareelements.ShareElementParams;

public class DurationBuilder extends ViewPairBuilder {
    private SparseIntArray durations;

    DurationBuilder(int type) {
        super(type);
        this.type = type;
        durations = defaultDurations();
    }

    @Override
    public ShareElementParams build(ViewGroup from, View to, int id, boolean from2ToNotTo) {
        ShareElementParams params = super.build(from, to, id, from2ToNotTo);
        // Replaces the fresh default table that the parent build set, so the fluent overrides take
        // effect.
        params.durations = durations;
        return params;
    }

    public final SparseIntArray getDurations() {
        return durations;
    }

    public final <T extends DurationBuilder> T useFastFirstPair() {
        durations.put(1, 250);
        durations.put(2, 250);
        return (T) this;
    }

    public final <T extends DurationBuilder> T useFastFourth() {
        durations.put(4, 250);
        return (T) this;
    }

    public final <T extends DurationBuilder> T useFastThirtyTwoAndSixteen() {
        durations.put(32, 250);
        durations.put(16, 250);
        return (T) this;
    }

    /**
     * Adds key 256, which the default table does not contain.
     */
    public final <T extends DurationBuilder> T useFastTwoFiftySix() {
        durations.put(256, 250);
        return (T) this;
    }

    public static DurationBuilder create(int type) {
        return new DurationBuilder(type);
    }
}
