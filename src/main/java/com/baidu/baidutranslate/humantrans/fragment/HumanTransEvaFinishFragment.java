/*
 * Shows one finished human-translation evaluation in an EvaluateWidget, marked anonymous. Its
 * arguments select one of two sources. startWithData passes a ready HumanTransEvaluateData, which
 * is bound directly. startWithOrderId passes only an order id, and the rating is then fetched with
 * TranslateApi and parsed into a HumanTransEvaluateData. loadEvaluate runs in onCreate and chooses
 * titleRes synchronously, and onViewCreated reads it afterwards, so that order must hold. Every
 * error path goes through showError, whose retry runs loadEvaluate again.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.humantrans.data.HumanTransEvaluateData;
import com.baidu.baidutranslate.humantrans.widget.EvaluateWidget;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 人工翻译评价完成界面
 */
@ViewOptions(visible = true, minWidth = R.string.human_trans_eva_finish_title)
public class HumanTransEvaFinishFragment extends IOCFragment {

    private static final String KEY_ORDER_ID = "order_id";
    private static final String KEY_DATA = "key_evaluate_data";


    /**
     * Default title. loadEvaluate may replace it, and only its value at onViewCreated reaches the
     * title bar.
     */
    private int titleRes = R.string.human_trans_eva_finish_title;

    private View rootView;
    private View titleView;
    private View subtitleView;

    /**
     * Hidden until an evaluation has been bound, so an empty widget is never shown.
     */
    View widgetRoot;
    EvaluateWidget evaluateWidget;

    private String orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_human_trans_eva_finish);

        rootView = findViewById(R.id.evaluate_finish_root);
        widgetRoot = findViewById(R.id.human_trans_evaluate_widget_root);
        evaluateWidget = new EvaluateWidget(widgetRoot);
        widgetRoot.setVisibility(View.GONE);

        titleView = findViewById(R.id.tv_evaluate_finish_title);
        subtitleView = findViewById(R.id.tv_evaluate_finish_sub_title);

        loadEvaluate();
    }


    private void loadEvaluate() {
        hideFailedView();
        rootView.setVisibility(View.VISIBLE);

        Bundle data = getArguments();
        // Without arguments, the page stays empty under the default title.
        if (data == null)
            return;

        // The data key is checked first, so if both keys were present the order id would be
        // ignored.
        if (data.containsKey(KEY_DATA)) {
            //带有评价数据
            titleView.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.VISIBLE);

            Parcelable parcelable = data.getParcelable(KEY_DATA);
            // A missing value or a Parcelable of another type both lead to the retry view.
            if (parcelable == null || !(parcelable instanceof HumanTransEvaluateData)) {
                showError();
                return;
            }

            HumanTransEvaluateData evaluateData = (HumanTransEvaluateData) parcelable;
            evaluateData.setAnonymous(true);
            evaluateWidget.bind(evaluateData);

            titleRes = R.string.human_trans_eva_finish_title;
            widgetRoot.setVisibility(View.VISIBLE);
        } else if (data.containsKey(KEY_ORDER_ID)) {
            orderId = data.getString(KEY_ORDER_ID);

            titleView.setVisibility(View.GONE);
            subtitleView.setVisibility(View.GONE);
            // The request is asynchronous. titleRes below is set before the response arrives and
            // before onViewCreated runs.
            TranslateApi.fetchRatingInfo(getContext(), orderId, new JsonCallback() {
                @Override
                protected void onSuccess(Object res) {
                    super.onSuccess((JSONObject) res);
                    if (res == null) {
                        showError();
                        return;
                    }
                    JSONObject jsonObject = (JSONObject) res;
                    // A missing errno defaults to -1, so it counts as an error just as any nonzero
                    // code does.
                    int errno = jsonObject.optInt("errno", -1);
                    if (errno != 0) {
                        showError();
                        return;
                    }
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null) {
                        showError();
                        return;
                    }
                    // optInt gives 0 for a missing field, so an absent score or helpful count
                    // becomes 0 instead of an error.
                    int transQual = data.optInt("transQual");
                    int customServer = data.optInt("customServer");
                    String comment = data.optString("comment");
                    List<HumanTransEvaluateData.EvaluateTagItem> tagList = new ArrayList<>();
                    String tags = "";
                    // "comment" holds tags before the first '*' and free text after it. For
                    // example, "a&b*" gives tags "a&b", and "*nice" or an empty string gives none.
                    // "a&b*nice" splits into ["a&b", "nice"], which gives tags "a&b". Text with no
                    // '*' at all, such as "a&b", is treated entirely as tags.
                    if (TextUtils.isEmpty(comment) || comment.startsWith("*")) {
                        //第一个字符为 * 标识没有标签，那么标签字符串为空串
                    } else if (comment.endsWith("*")) {
                        //最后一个字符为*，标志就剩下标签的了
                        tags = comment.substring(0, comment.length() - 1);
                    } else {
                        //可能有标签，也可能有评论
                        String[] split = comment.split("\\*");
                        if (split.length > 0) {
                            //只能有第一个是标签
                            tags = split[0];
                        }
                    }
                    // No tags means a null list, not an empty one. Otherwise tags are split on
                    // '&', so "a&b" gives two items, each created with the flag true.
                    if (TextUtils.isEmpty(tags)) {
                        tagList = null;
                    } else {
                        String[] split = tags.split("&");
                        for (String item : split) {
                            HumanTransEvaluateData.EvaluateTagItem tag = new HumanTransEvaluateData.EvaluateTagItem(item, true);
                            tagList.add(tag);
                        }
                    }

                    HumanTransEvaluateData evaluateData = new HumanTransEvaluateData();
                    evaluateData.setAnonymous(true);
                    evaluateData.setHelpfulCount(customServer);
                    evaluateData.setScore(transQual);
                    evaluateData.setTags(tagList);
                    // Receives the whole raw comment string, tags included; the helper extracts
                    // the text part itself.
                    evaluateData.setComment(HumanTransHelper.extractEvaluateComment(comment));
                    evaluateWidget.bind(evaluateData);

                    widgetRoot.setVisibility(View.VISIBLE);
                }

                @Override
                protected void onFailure(Throwable error) {
                    super.onFailure(error);
                    showError();
                }
            });

            // Set on this path even if the request later fails.
            titleRes = R.string.human_trans_eva_detail_title;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText(titleRes);
    }

    /**
     * Package-private and final so the anonymous callback can call it. Retrying re-runs
     * loadEvaluate, which sends a fresh request on the order id path.
     */
    final void showError() {
        rootView.setVisibility(View.GONE);
        showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> loadEvaluate());
    }

    /**
     * Opens the page without a network request, showing the given evaluation under the finish
     * title.
     */
    public static void startWithData(Context context, HumanTransEvaluateData data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_DATA, data);
        IOCFragmentActivity.startPage(context, HumanTransEvaFinishFragment.class, bundle);
    }

    /**
     * Opens the page in detail mode, where the evaluation is fetched by order id and the finish
     * headings are hidden.
     */
    public static void startWithOrderId(Context context, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ORDER_ID, orderId);
        IOCFragmentActivity.startPage(context, HumanTransEvaFinishFragment.class, bundle);
    }

}
