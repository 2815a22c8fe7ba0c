/*
 * Specializes the duration builder with a fixed type. In the from-to direction, it moves the
 * target center down by the height of the recognized-language hint whenever that hint is visible
 * in the target container.
 */
package com.baidu.baidutranslate.home.widget.shareelements.builders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.home.widget.shareelements.ShareElementParams;
import com.baidu.rp.lib.util.ViewUtils;

public final class HintShiftBuilder extends DurationBuilder {
    private HintShiftBuilder() {
        super(18);
    }

    @Override
    public final ShareElementParams build(ViewGroup from, View to, int id, boolean from2ToNotTo) {
        ShareElementParams params = super.build(from, to, id, from2ToNotTo);
        TextView hintView = to.findViewById(R.id.tv_home_recognized_lang_hint);
        // In the reverse direction, or when the target has no hint view, the parent's locations
        // are kept unchanged.
        if (hintView == null || !from2ToNotTo) {
            return params;
        }
        int offsetY = hintView.getVisibility() == View.VISIBLE ?
                ViewUtils.getViewHeight(hintView) : 0;
        // Changes the target center array already stored in params in place, so no new Pair is
        // needed.
        params.locations.second[1] += offsetY;
        return params;
    }

    public static HintShiftBuilder create() {
        return new HintShiftBuilder();
    }
}
