/*
 * Popup listing OCR translation results, with an optional header for the auto-detected language, a
 * fold/unfold button and a toggle between merged and split results. setResult loads the adapter
 * and sets refreshCallback. The caller supplies bottomMargin and rotation, then calls
 * adjustHeight, which caps the list height and decides whether the unfold button shows. The merged
 * and folded flags are shared by the click handlers, adjustHeight and toggleFold. A click on the
 * detection header posts an ApiResponse on EventBus rather than acting locally.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.common.view.MaxHeightListView;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.favorite.adapter.OcrResultAdapter;
import com.baidu.baidutranslate.fragment.ChangPaizhaoFragment;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public final class SmearResultPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ChangPaizhaoFragment.OnRefreshCallback refreshCallback;
    private MaxHeightListView resultListView;
    private TextView unfoldButton;
    private TextView mergeHintText;
    private FrameLayout bottomLayout;
    private Context context;
    private OcrResultAdapter adapter;
    /**
     * Space supplied by the caller; subtracting the bottom bar height and the top padding
     * dimension from it gives the list's full cap.
     */
    private int bottomMargin;
    private OcrResult result;
    private String sourceText;
    /**
     * Passed to adapter.setResult as its merge flag and flipped by clicks on the merge hint text.
     */
    private boolean merged = true;
    /**
     * When true, the next toggleFold caps the list at 223 dp and clears the flag; when false, it
     * sets the flag and restores the full cap.
     */
    private boolean folded = true;
    /**
     * At 90 or 270 the merge toggle skips adjustHeight.
     */
    private int rotation;
    private View headerView;

    public SmearResultPopup(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(this.context).inflate(
                R.layout.widget_smear_trans_pop, null);
        resultListView = (MaxHeightListView) contentView.findViewById(R.id.result_listview);
        unfoldButton = (TextView) contentView.findViewById(R.id.unfold_btn);
        mergeHintText = (TextView) contentView.findViewById(R.id.merge_hint_text);
        bottomLayout = (FrameLayout) contentView.findViewById(R.id.result_bottom_layout);
        unfoldButton.setOnClickListener(this);
        mergeHintText.setOnClickListener(this);
        resultListView.setOnItemClickListener(this);
        setContentView(contentView);
    }

    public final void setResult(OcrResult result, String sourceText) {
        this.result = result;
        this.sourceText = sourceText;
        // The previous detection header is removed first, so repeated calls never stack headers.
        if (headerView != null) {
            resultListView.removeHeaderView(headerView);
            headerView = null;
        }
        if (!TextUtils.isEmpty(result.getDetectLang())) {
            StatService.onEvent(context, "swipe_auto_appear", "[涂抹]出现自动检测提示的次数");
            ClickStatUtil.onEvent(context, "swipe_auto_appear");
            headerView = LayoutInflater.from(context).inflate(R.layout.item_smear_result_header_view, null);
            TextView detectTitle = (TextView)headerView.findViewById(R.id.smear_result_detect_title);
            TextView detectText = (TextView) headerView.findViewById(R.id.smear_result_detect_text);
            detectTitle.setText(context.getString(R.string.ocr_detect_lang_hint, Language.getLongLang(context, result.getDetectLang())));
            resultListView.addHeaderView(headerView);
            detectText.setOnClickListener(this::onDetectLangClick);
        }
        // The adapter is created once and reused on later calls.
        if (adapter == null) {
            adapter = new OcrResultAdapter(context);
        }
        if (this.result != null) {
            adapter.setResult(this.result, this.sourceText, merged);
            // The merge toggle is offered only when there is more than one content item.
            if (this.result.content.size() > 1) {
                mergeHintText.setVisibility(View.VISIBLE);
            } else {
                mergeHintText.setVisibility(View.GONE);
            }
        }
        
        resultListView.setAdapter(adapter);

        // 刷新列表
        refreshCallback = this::refreshAdapter;
    }

    public final void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.resetState();
        }
    }

    private void onDetectLangClick(View view) {
        StatService.onEvent(context, "swipe_auto_click", "[涂抹]点击语种自动检测按钮后出现的切换语种按钮的次数");
        ClickStatUtil.onEvent(context, "swipe_auto_click");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("detectLang", result.getDetectLang());
            EventBus.getDefault().post(new ApiResponse("smear_detect_lang_click", jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the cap to bottomMargin minus the bottom bar height and the top padding, e.g. 1200 -
     * 150 - 40 = 1010. Content taller than 223 dp shows the unfold button. Setting folded to false
     * before toggleFold makes the list end at that full cap, with the button reading fold. Shorter
     * content hides the button.
     */
    public final void adjustHeight() {
        Logger.logInfo("bottomMargin = " + bottomMargin + "--bottomlayout = " + ViewUtils.getMeasuredHeight(bottomLayout));
        resultListView.setMaxHeight(bottomMargin - ViewUtils.getMeasuredHeight(bottomLayout)
                - (int)context.getResources().getDimension(R.dimen.smear_result_pop_top_padding));
        if (resultListView.getContentHeight() > DensityUtil.dpToPx(223)) {
            unfoldButton.setVisibility(View.VISIBLE);
            folded = false;
            toggleFold();
        } else {
            folded = true;
            unfoldButton.setVisibility(View.GONE);
        }
    }

    /**
     * Null until setResult runs; after that, invoking it resets the adapter's state.
     */
    public final ChangPaizhaoFragment.OnRefreshCallback getRefreshCallback() {
        return refreshCallback;
    }

    public final void hideUnfoldButton() {
        unfoldButton.setVisibility(View.GONE);
    }

    public final void setListMaxHeight(int maxHeight) {
        resultListView.setMaxHeight(maxHeight);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.unfold_btn:
                toggleFold();
                break;
            case R.id.merge_hint_text:
                if (adapter != null) {
                    adapter.resetState();
                }
                // Going from merged to split happens only if result and adapter exist; going back
                // also expands row 0.
                if (merged) {
                    mergeHintText.setText(R.string.smear_result_merge_hint);
                    Logger.logInfo("results = " + result);
                    if (result != null && adapter != null) {
                        merged = false;
                        adapter.setResult(result, sourceText, merged);
                        adapter.notifyDataSetChanged();
                    }
                } else if (adapter != null) {
                    mergeHintText.setText(R.string.smear_result_merge_cancel);
                    merged = true;
                    adapter.setExpandedPos(0);
                    adapter.setResult(result, sourceText, merged);
                    adapter.notifyDataSetChanged();
                }
                // The height is recomputed after the content change unless rotation is 90 or 270.
                if (rotation != 90 && rotation != 270) {
                    adjustHeight();
                }

                break;
        }
        
    }

    private void toggleFold() {
        if (folded) {
            folded = false;
            unfoldButton.setText(R.string.unfold);
            unfoldButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.smear_result_unfold_selector, 0);
            resultListView.setMaxHeight(DensityUtil.dpToPx(223));
            // update() re-lays out the open popup with the new list cap; the other branch does the
            // same.
            update();
        } else {
            unfoldButton.setText(R.string.fold);
            unfoldButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.smear_result_fold_selector, 0);
            folded = true;
            Logger.logInfo("bottomMargin = " + bottomMargin + "--bottomlayout = " + bottomLayout.getMeasuredHeight());
            resultListView.setMaxHeight(bottomMargin - bottomLayout.getMeasuredHeight()
                    - (int)context.getResources().getDimension(R.dimen.smear_result_pop_top_padding));
            update();
        }

    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header rows, so with one header, position 3 is row 2. A header
        // click gives a negative row and is ignored, as is a click on the row that is already
        // expanded.
        int row = position - resultListView.getHeaderViewsCount();
        if (adapter != null && row >= 0 && row != adapter.getExpandedPos()) {
            adapter.setExpandedPos(row);
            // When the row's bottom is past the list's bottom, the list scrolls by the difference,
            // e.g. 900 - 800 = 100.
            if (view.getBottom() > resultListView.getBottom()) {
                resultListView.setScrollY(view.getBottom() - resultListView.getBottom());
            }
            adapter.notifyDataSetChanged();
        }
        
    }
}
