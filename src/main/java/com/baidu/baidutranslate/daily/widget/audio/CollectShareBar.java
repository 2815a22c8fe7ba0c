/*
 * Bottom bar for article type 0 with a collect frame and a share frame; both send their clicks to
 * the base onClick, which passes them to the outside click listener.
 */
package com.baidu.baidutranslate.daily.widget.audio;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.DensityUtil;

final class CollectShareBar extends BaseBottomBar implements View.OnClickListener {
    private View collectFrame;
    private TextView collectText;
    private View shareFrame;

    CollectShareBar(View v) {
        super(v);
    }

    @Override
    final void initViews() {
        collectFrame = view.findViewById(R.id.frame_collect_layout);
        collectText = view.findViewById(R.id.tv_collect);
        shareFrame = view.findViewById(R.id.frame_share_layout);

        collectFrame.setOnClickListener(this);
        shareFrame.setOnClickListener(this);
    }

    /**
     * Height comes from a dimension resource, not from the measured view, so it is known before
     * layout.
     */
    @Override
    public final int getHeight() {
        return App.getAppContext().getResources().getDimensionPixelSize(R.dimen.daily_picks_bottom_height);
    }

    @Override
    final void bindData() {
    }

    @Override
    public final void setIconRes(int resId) {
        super.setIconRes(resId);
        if (collectText != null) {
            Drawable d = collectText.getResources().getDrawable(resId);
            // setCompoundDrawables draws with the bounds as given, so they are set to the
            // drawable's minimum size first; the 12 dp gap is converted to pixels.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            collectText.setCompoundDrawables(d, null, null, null);
            collectText.setCompoundDrawablePadding(DensityUtil.dpToPx(12));
        }
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);
    }
}
