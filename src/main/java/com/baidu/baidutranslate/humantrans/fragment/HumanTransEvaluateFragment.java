/*
 * Shows a human translation rating in an EvaluateWidget, in one of two modes chosen by which
 * argument key the page was started with. With evaluation data, the finish titles are shown and
 * the data is bound at once. With an order id, the titles are hidden and the rating is fetched,
 * parsed from JSON and bound when the request succeeds. loadEvaluation also sets titleResId, which
 * onViewCreated reads for the page title. Failures hide the finish root and show a failed view
 * whose retry reruns loadEvaluation.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.humantrans.data.HumanTransEvaluateData;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.humantrans.widget.EvaluateWidget;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 人工翻译评价完成页
 */
@ViewOptions(enabled = true, minWidth = R.string.human_trans_eva_finish_title)
public class HumanTransEvaluateFragment extends PageFragment {

    /**
     * Only the presence of these keys selects the mode; KEY_EVALUATE_DATA is checked first, so it
     * wins if both are set.
     */
    private static final String KEY_EVALUATE_DATA = "key_evaluate_data";
    private static final String KEY_ORDER_ID = "order_id";

    private View finishRoot;
    private View finishTitleView;
    private View finishSubTitleView;
    /**
     * Starts as the finish title; the order-id mode switches it to the detail title.
     */
    private int titleResId = R.string.human_trans_eva_finish_title;
    private String orderId;

    EvaluateWidget evaluateWidget;
    View evaluateWidgetRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置点评完成页
        setContentView(R.layout.fragment_human_trans_eva_finish);
        finishRoot = findViewById(R.id.evaluate_finish_root);

        evaluateWidgetRoot = findViewById(R.id.human_trans_evaluate_widget_root);
        evaluateWidget = new EvaluateWidget(evaluateWidgetRoot);
        // The widget stays hidden until data has been bound to it, so a pending or failed fetch
        // shows no widget.
        evaluateWidgetRoot.setVisibility(View.GONE);

        finishTitleView = findViewById(R.id.tv_evaluate_finish_title);
        finishSubTitleView = findViewById(R.id.tv_evaluate_finish_sub_title);

        loadEvaluation();
    }

    private void loadEvaluation() {
        // Clears any earlier failed view and restores the finish root, so a retry starts from the
        // same state as the first load.
        hideFailedView();
        finishRoot.setVisibility(View.VISIBLE);

        Bundle bundle = getArguments();
        if (bundle == null) {
            // Without arguments nothing is loaded, and the widget stays hidden with the default
            // title.
            return;
        }

        if (bundle.containsKey(KEY_EVALUATE_DATA)) { // 评价完成界面
            finishTitleView.setVisibility(View.VISIBLE);
            finishSubTitleView.setVisibility(View.VISIBLE);


            Parcelable parcelable = bundle.getParcelable(KEY_EVALUATE_DATA);
            // The instanceof check also rejects null; any other parcelable goes to the error view.
            if (parcelable != null && parcelable instanceof HumanTransEvaluateData) {
                HumanTransEvaluateData evaluate = (HumanTransEvaluateData) parcelable;
                // Marks the passed-in object itself as anonymous before binding it.
                evaluate.setAnonymous(true);
                // 绑定数据
                evaluateWidget.bind(evaluate);
                titleResId = R.string.human_trans_eva_finish_title;
                evaluateWidgetRoot.setVisibility(View.VISIBLE);
            } else {
                showLoadError();
            }
        } else if (bundle.containsKey(KEY_ORDER_ID)) { // 评价详情界面
            orderId = bundle.getString(KEY_ORDER_ID);

            finishTitleView.setVisibility(View.GONE);
            finishSubTitleView.setVisibility(View.GONE);

            // 请求数据
            TranslateApi.fetchRatingInfo(getContext(), orderId, new JsonCallback() {
                @Override
                protected final void onSuccess(Object data) {
                    JSONObject result = (JSONObject) data;
                    super.onSuccess(result);

                    if (result == null) {
                        showLoadError();
                        return;
                    }

                    // A missing errno defaults to -1, so only an explicit 0 counts as success.
                    int errno = result.optInt("errno", -1);
                    if (errno != 0) {
                        showLoadError();
                        return;
                    }
                    JSONObject realResult = result.optJSONObject("data");
                    if (realResult == null) {
                        showLoadError();
                        return;
                    }

                    // 解析参数
                    int transQual = realResult.optInt("transQual");
                    int customServer = realResult.optInt("customServer");
                    String tagsStr = realResult.optString("comment");
                    String commentsTagsStr = "";
                    List<HumanTransEvaluateData.EvaluateTagItem> tags = new ArrayList<>();

                    // tagsStr可能只有评价文字，没有标签
                    if (TextUtils.isEmpty(tagsStr) || tagsStr.startsWith("*")) {
                        commentsTagsStr = "";
                    } else if (tagsStr.endsWith("*")) {
                        commentsTagsStr = tagsStr.substring(0, tagsStr.length() - 1);
                    } else {
                        // For example, "fast&clear*nice" splits into "fast&clear" and "nice",
                        // giving the tags "fast" and "clear". A string with no '*' is taken whole
                        // as tags.
                        String[] items = tagsStr.split("\\*");
                        if (items.length > 0) {
                            commentsTagsStr = items[0];
                        }
                    }

                    if (TextUtils.isEmpty(commentsTagsStr)) {
                        // No tags is passed on as null, not as an empty list.
                        tags = null;
                    } else {

                        String[] commentTagsItems = commentsTagsStr.split("&");
                        // 解析标签
                        for (String value : commentTagsItems) {
                            HumanTransEvaluateData.EvaluateTagItem tag = new HumanTransEvaluateData.EvaluateTagItem(value, true);
                            tags.add(tag);
                        }
                    }

                    // 构建评价数据
                    HumanTransEvaluateData evaluateData = new HumanTransEvaluateData();
                    evaluateData.setAnonymous(true);
                    evaluateData.setHelpfulCount(customServer);
                    evaluateData.setScore(transQual);
                    evaluateData.setTags(tags);

                    // The comment is extracted from the full raw string, not from the tag part
                    // computed above.
                    evaluateData.setComment(HumanTransHelper.extractEvaluateComment(tagsStr));

                    // 绑定数据
                    evaluateWidget.bind(evaluateData);
                    evaluateWidgetRoot.setVisibility(View.VISIBLE);
                }

                @Override
                protected final void onFailure(Throwable throwable) {
                    super.onFailure(throwable);
                    showLoadError();
                }
            });
            // Set right after the request starts and before any callback runs, so the detail title
            // holds even if the request fails.
            titleResId = R.string.human_trans_eva_detail_title;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreate has called loadEvaluation, so titleResId already reflects the chosen
        // mode.
        setTitleText(titleResId);
    }

    final void showLoadError() {
        finishRoot.setVisibility(View.GONE);
        // The network message is shown for every error in this page, including bad parcelled data
        // and a nonzero errno.
        showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> loadEvaluation());
    }

    /**
     * 启动人工翻译评价完成页
     * @param context context信息
     * @param evaluateData  {@link HumanTransEvaluateData} 评价完成后的数据
     */
    public static void startWithEvaluateData(Context context, HumanTransEvaluateData evaluateData) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_EVALUATE_DATA, evaluateData);
        IOCFragmentActivity.startPage(context, HumanTransEvaluateFragment.class, bundle);
    }

    /**
     * 启动评价查看详情页
     * @param context context信息
     * @param orderId   订单id
     */
    public static void startWithOrderId(Context context, String  orderId) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ORDER_ID, orderId);
        IOCFragmentActivity.startPage(context, HumanTransEvaluateFragment.class, bundle);
    }
}
