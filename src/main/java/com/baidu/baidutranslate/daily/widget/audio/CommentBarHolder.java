/*
 * Drives a bottom comment bar: initViews looks up the input row, draft marker, comment count,
 * comment, collect and share views inside the base class's view. It registers this holder as click
 * listener on four of them, and clicks are handed to the base class. Callers then push state in
 * through setDraftText, setIconRes and setCommentCount, and each setter checks for a null view
 * before touching it. setCommentCount also reshapes paddings so that a wide count label fits into
 * the fixed comment slot next to the icons.
 */
package com.baidu.baidutranslate.daily.widget.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.DensityUtil;

final class CommentBarHolder extends BaseBottomBar implements View.OnClickListener {
    private View inputLayout;
    private View draftView;
    private TextView inputText;
    private TextView commentCountText;
    private ImageView commentIcon;
    /**
     * Original right padding of the comment icon, captured the first time the label overflows. -1
     * means not yet captured, so repeated calls add the overflow to the original value instead of
     * to an already enlarged one.
     */
    private int commentIconPaddingRight = -1;
    private View commentFrame;
    private ImageView collectIcon;
    private View shareView;

    CommentBarHolder(View view) {
        super(view);
    }

    @Override
    final void bindData() {
    }

    /**
     * Must run before any setter, since the setters read the fields filled here. Only the input
     * row, comment frame, share and collect views get the click listener; the draft marker and the
     * count label do not.
     */
    @Override
    final void initViews() {
        this.inputLayout = this.view.findViewById(R.id.linear_input);
        this.draftView = this.view.findViewById(R.id.tv_draft);
        this.inputText = (TextView) this.view.findViewById(R.id.tv_input_et);
        this.commentFrame = this.view.findViewById(R.id.frame_comment);
        this.commentCountText = (TextView) this.view.findViewById(R.id.tv_comment_count);
        this.commentIcon = (ImageView) this.view.findViewById(R.id.iv_comment);
        this.collectIcon = (ImageView) this.view.findViewById(R.id.iv_collect);
        this.shareView = this.view.findViewById(R.id.iv_share);
        this.inputLayout.setOnClickListener(this);
        this.commentFrame.setOnClickListener(this);
        this.shareView.setOnClickListener(this);
        this.collectIcon.setOnClickListener(this);
    }

    /**
     * Reports no extra height for this bar.
     */
    @Override
    final int getHeight() {
        return 0;
    }

    /**
     * Click handling for all four registered views is left to the base class.
     */
    @Override
    public final void onClick(View view) {
        super.onClick(view);
    }

    /**
     * The draft marker ends up VISIBLE only when hasDraft is true, and GONE otherwise. Any
     * view that was not found stays null and is skipped.
     */
    final void setDraftText(String text, boolean hasDraft) {
        if (this.draftView != null) {
            if (hasDraft) {
                this.draftView.setVisibility(View.VISIBLE);
            } else {
                this.draftView.setVisibility(View.GONE);
            }
        }
        if (hasDraft && this.draftView != null) {
            this.draftView.setVisibility(View.VISIBLE);
        } else if (this.draftView != null) {
            this.draftView.setVisibility(View.GONE);
        }
        if (this.inputText != null) {
            this.inputText.setText(text);
        }
    }

    @Override
    public final void setIconRes(int resId) {
        super.setIconRes(resId);
        if (this.collectIcon != null) {
            this.collectIcon.setImageResource(resId);
        }
    }

    /**
     * Clamps the count, picks its label, then balances the label width against a 17dp slot.
     * Negative counts show as 0 and anything above 999 shows as "999+".
     */
    final void setCommentCount(int count) {
        if (this.commentCountText == null) {
            return;
        }
        int shownCount = Math.max(0, count);
        String countText = String.valueOf(shownCount);
        if (shownCount > 999) {
            countText = "999+";
        }
        // Measured with the label's own paint, so the width reflects the font the label is drawn
        // in.
        float textWidth = this.commentCountText.getPaint().measureText(countText);
        float slotWidth = DensityUtil.dp2px(17);
        float extraSpace;
        float overflow;
        // Pad the count label when it is narrower than the 17dp slot, otherwise shift the neighbouring icons
        if (slotWidth > textWidth) {
            // Example: with a 34px slot and a 20px label, the label's right padding becomes 14px.
            // If both widths are equal, neither branch below changes any padding.
            extraSpace = slotWidth - textWidth;
            overflow = 0.0f;
        } else {
            overflow = textWidth - slotWidth;
            extraSpace = 0.0f;
        }
        if (extraSpace != 0.0f) {
            this.commentCountText.setPadding(this.commentCountText.getPaddingLeft(), this.commentCountText.getPaddingTop(), (int) extraSpace, this.commentCountText.getPaddingBottom());
        } else if (overflow != 0.0f) {
            // Example: a 40px label in a 34px slot overflows by 6px, so the collect icon's left
            // padding becomes 28px and the comment icon's right padding grows by 6px over its
            // captured original. The float-to-int casts drop fractions.
            int collectPaddingLeft = (int) (DensityUtil.dp2px(17) - overflow);
            if (this.collectIcon != null) {
                this.collectIcon.setPadding(collectPaddingLeft, this.collectIcon.getPaddingTop(), this.collectIcon.getPaddingRight(), this.collectIcon.getPaddingBottom());
            }
            if (this.commentIcon != null) {
                if (this.commentIconPaddingRight < 0) {
                    this.commentIconPaddingRight = this.commentIcon.getPaddingRight();
                }
                this.commentIcon.setPadding(this.commentIcon.getPaddingLeft(), this.commentIcon.getPaddingTop(), (int) (this.commentIconPaddingRight + overflow), this.commentIcon.getPaddingBottom());
            }
        }
        if (this.commentCountText != null) {
            // A zero count is INVISIBLE, not GONE, so the slot keeps its width and the icons
            // don't shift.
            this.commentCountText.setVisibility(shownCount <= 0 ? View.INVISIBLE : View.VISIBLE);
            this.commentCountText.setText(countText);
        }
    }
}
