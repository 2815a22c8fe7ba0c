/*
 * Drives a service-evaluation panel in a caller-supplied layout and keeps a HumanTransEvaluateData
 * object in sync with it. The constructor hides the panel, and bind shows it, finds its views and
 * fills them. When data.getAnonymous() is true, bind sets up read-only display: fixed ratings,
 * only the selected tags, and the comment as plain text. Otherwise rating changes, tag taps and
 * comment edits write straight back into the same data object. Rating changes also fire the
 * ValidityListener. Callers read the result through getData, getSelectedTags, hasLowRating and
 * hasComment, which give default answers until bind has run.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.humantrans.data.HumanTransEvaluateData;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.rp.lib.util.SystemUtils;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.FlowLayout;

import java.util.List;

/**
 * 服务评价部件
 */
public final class EvaluateWidget implements View.OnClickListener,
        RatingBar.OnRatingBarChangeListener, TextWatcher {

    /**
     * Computed once when the class loads; used as the top and bottom padding of every tag view.
     */
    private static final int tagPadding = SystemUtils.dpToPx(5);

    private ValidityListener listener;

    private Context context;
    private View root;
    private HumanTransEvaluateData data;

    // view element
    private TextView titleView;
    /**
     * The rating bars stay null until bind runs; hasLowRating treats that state as a low rating.
     */
    RatingBar attitudeBar;                       // 服务态度评分 View
    RatingBar qualityBar;                        // 翻译质量评分 View
    TextView attitudeLabel;
    TextView qualityLabel;
    private EditText commentInput;                // 文字描述
    private TextView commentView;                // 文字描述

    private FlowLayout tagContainer;             // 评价标签 ViewGroup

    /**
     * With a null root every view field stays null, and bind then only stores the data.
     */
    public EvaluateWidget(View root) {
        if (root == null) {
            return;
        }
        this.root = root;
        this.context = root.getContext();
        this.root.setVisibility(View.GONE);
    }

    /**
     * 初始化视图
     *
     * @param data 满意度评分数据模型
     */
    public void bind(HumanTransEvaluateData data) {
        // Data is stored before the root check, so getData returns it even when there is no view
        // to fill.
        this.data = data;
        if (root == null) {
            return;
        }
        root.setVisibility(View.VISIBLE);

        titleView = root.findViewById(R.id.tv_evaluate_widget_title);
        qualityBar = root.findViewById(R.id.rb_evaluate_widget_quality);
        attitudeBar = root.findViewById(R.id.rb_evaluate_widget_attitude);
        qualityLabel = root.findViewById(R.id.tv_evaluate_widget_quality);
        attitudeLabel = root.findViewById(R.id.tv_evaluate_widget_attitude);
        tagContainer = root.findViewById(R.id.tag_container);
        commentInput = root.findViewById(R.id.et_evaluate_widget_comment);
        commentView = root.findViewById(R.id.tv_evaluate_widget_comment);

        // Ratings and comment edits are routed to this object, which copies them into data in
        // onRatingChanged and afterTextChanged.
        attitudeBar.setOnRatingBarChangeListener(this);
        qualityBar.setOnRatingBarChangeListener(this);

        commentInput.addTextChangedListener(this);

        if (this.data != null && titleView != null) {
            if (this.data.getAnonymous()) {
                titleView.setText(R.string.human_trans_eva_finish_comment_detail);
            } else {
                titleView.setText(R.string.human_trans_service_evaluate);
            }
        }

        if (this.data != null && attitudeBar != null && qualityBar != null) {
            if (this.data.getAnonymous()) {
                // The attitude bar shows getCustomServer because onRatingChanged stores the
                // attitude rating through setHelpfulCount.
                attitudeBar.setRating(this.data.getCustomServer());
                qualityBar.setRating(this.data.getTransQual());
                // In read-only mode the bars display the stored scores but ignore touches, so
                // onRatingChanged is not driven by the user.
                attitudeBar.setIsIndicator(true);
                qualityBar.setIsIndicator(true);
            }
            // Labels and bars start INVISIBLE rather than GONE so they keep their layout space and
            // are not shown at a wrong width before the posted sizing runs.
            attitudeLabel.setVisibility(View.INVISIBLE);
            qualityLabel.setVisibility(View.INVISIBLE);
            attitudeBar.setVisibility(View.INVISIBLE);
            qualityBar.setVisibility(View.INVISIBLE);
            // Each row (label plus bar) gets the screen width minus 148dp.
            final int oneItemWidth = SystemUtils.getScreenWidth() - SystemUtils.dpToPx(148);
            // Posting defers the sizing until the bar can be measured. For example, on a 1080px
            // screen at density 3 the row is 1080-444=636px; if the bar measures 400px, both
            // labels become 236px wide before everything is made visible.
            attitudeBar.post(new Runnable() {
                @Override
                public void run() {
                    int measuredWidth = ViewUtils.measureWidth(attitudeBar);
                    int labelWidth = oneItemWidth - measuredWidth;
                    ViewUtils.setWidth(attitudeLabel, labelWidth);
                    ViewUtils.setWidth(qualityLabel, labelWidth);
                    attitudeLabel.setVisibility(View.VISIBLE);
                    qualityLabel.setVisibility(View.VISIBLE);
                    attitudeBar.setVisibility(View.VISIBLE);
                    qualityBar.setVisibility(View.VISIBLE);
                }
            });
        }

        if (context != null && this.data != null && tagContainer != null) {
            List<HumanTransEvaluateData.EvaluateTagItem> tags = this.data.getTags();
            if (CollectionUtils.isEmpty(tags)) {
                tagContainer.setVisibility(View.GONE);
            } else {
                // Each tag is half of (screen width minus 164dp), e.g. (1080-492)/2=294px on a
                // 1080px screen at density 3; the FlowLayout wraps the tags onto further lines.
                int tagContainerWidth = SystemUtils.getScreenWidth() - SystemUtils.dpToPx(164);
                ColorStateList colorStateList = context.getResources().getColorStateList(R.color
                        .human_trans_evaluate_tag_text_color);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(tagContainerWidth
                        / 2, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Old tags are cleared first, so calling bind again does not duplicate them.
                tagContainer.removeAllViews();
                for (int i = 0; i < tags.size(); i++) {
                    HumanTransEvaluateData.EvaluateTagItem item = tags.get(i);
                    if (item == null) {
                        continue;
                    }

                    // Read-only mode lists only the tags that were selected; edit mode lists all
                    // of them.
                    if (this.data.getAnonymous() && !item.getSelected()) {
                        continue;
                    }

                    // Tag text is 15sp when the system language code is "zh" and 10sp otherwise.
                    int textSize = "zh".equals(TranslateHelper.getSystemLangCode()) ? 15 : 10;
                    String tagName = item.getTagName();
                    TextView tagTextView = new TextView(context);
                    tagTextView.setEllipsize(TextUtils.TruncateAt.END);
                    tagTextView.setText(tagName);
                    tagTextView.setTextSize(textSize);
                    tagTextView.setMaxLines(1);
                    tagTextView.setGravity(Gravity.CENTER);
                    // Read-only tags get a fixed selected look; editable tags use a selector
                    // background and a colour state list that follow setSelected.
                    if (this.data.getAnonymous()) {
                        tagTextView.setBackgroundResource(R.drawable
                                .human_trans_evaluate_tag_finish);
                        tagTextView.setTextColor(context.getResources().getColor(R.color
                                .huaman_trans_evaluate_tag_text_selected_color));
                    } else {
                        tagTextView.setTextColor(colorStateList);
                        tagTextView.setBackgroundResource(R.drawable
                                .human_trans_evaluate_tag_selector);
                    }
                    tagTextView.setLayoutParams(layoutParams);
                    tagTextView.setSelected(item.getSelected());
                    // The item is stored as the view's tag so onClick can find it and flip its
                    // selected flag.
                    tagTextView.setTag(item);
                    // Horizontal padding is 10 raw pixels and vertical padding is the dp-based
                    // tagPadding.
                    tagTextView.setPadding(10, tagPadding, 10, tagPadding);
                    tagTextView.setOnClickListener(this);
                    tagContainer.addView(tagTextView);
                }
            }
        }

        if (context != null && this.data != null && commentInput != null) {
            // In read-only mode the comment is shown as text, and hidden when empty; otherwise
            // only the editable input is shown.
            if (this.data.getAnonymous()) {
                commentInput.setVisibility(View.GONE);
                commentView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(this.data.getComment())) {
                    commentView.setVisibility(View.GONE);
                } else {
                    commentView.setText(this.data.getComment());
                }
            } else {
                commentInput.setVisibility(View.VISIBLE);
                commentView.setVisibility(View.GONE);
            }
        }
    }

    public void setValidityListener(ValidityListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the whole tag list, not a filtered one; each item's selected flag reflects the
     * user's taps through onClick.
     */
    public List<HumanTransEvaluateData.EvaluateTagItem> getSelectedTags() {
        return data != null ? data.getTags() : null;
    }

    public HumanTransEvaluateData getData() {
        return data;
    }

    /**
     * Returns true when either bar is below 2 or the bars are not bound, e.g. attitude 3 and
     * quality 1.5 gives true, while 2 and 2 gives false.
     */
    public boolean hasLowRating() {
        if (qualityBar == null || attitudeBar == null) {
            return true;
        }
        float attitudeRate = attitudeBar.getRating();
        float rating = qualityBar.getRating();
        return !(attitudeRate >= 2 && rating >= 2);
    }

    /**
     * Whitespace-only input counts as no comment, because the text is trimmed first.
     */
    public boolean hasComment() {
        if (commentInput == null) {
            return false;
        } else {
            String commentContent = commentInput != null ?
                    commentInput.getText().toString().trim() : "";
            return !TextUtils.isEmpty(commentContent);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when there is no data, on views not carrying a tag item, and in
        // read-only mode.
        if (data == null) {
            return;
        }
        Object tag = v.getTag();
        if (tag == null || !(tag instanceof HumanTransEvaluateData.EvaluateTagItem)) {
            return;
        }

        if (data.getAnonymous()) {
            return;
        }

        HumanTransEvaluateData.EvaluateTagItem item = (HumanTransEvaluateData.EvaluateTagItem) tag;
        // The view's selected state and the item's flag are toggled together, so the two always
        // match.
        if (v.isSelected()) {
            v.setSelected(false);
            item.setSelected(false);
        } else {
            v.setSelected(true);
            item.setSelected(true);
        }

    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (data == null) {
            return;
        }

        // Quality is stored through setScore and attitude through setHelpfulCount, each cut down
        // to an int (3.5 becomes 3), and validity is re-checked after either change.
        switch (ratingBar.getId()) {
            case R.id.rb_evaluate_widget_quality:
                data.setScore((int) rating);
                notifyValidity();
                break;
            case R.id.rb_evaluate_widget_attitude:
                data.setHelpfulCount((int) rating);
                notifyValidity();
                break;
        }

        // Progress is clamped to at least 1, so after a change the bar shows at least one unit.
        if (rating < 1) {
            rating = 1;
        }
        ratingBar.setProgress((int) rating);
    }

    private void notifyValidity() {
        // Valid only when both bars are above 0; this runs only after a bar's rating changes.
        boolean isValid = attitudeBar.getRating() > 0 && qualityBar.getRating() > 0;
        if (listener != null) {
            listener.onValidityChanged(isValid);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit stores the trimmed input text into data, so a trailing space never reaches the
        // comment.
        if (data == null) {
            return;
        }
        if (commentInput != null) {
            data.setComment(commentInput.getText().toString().trim());
        }
    }

    public void hideKeyboard() {
        if (commentInput != null) {
            SystemUtils.hideSoftKeyboard(commentInput);
        }
    }

    public interface ValidityListener {
        void onValidityChanged(boolean isValid);
    }
}
