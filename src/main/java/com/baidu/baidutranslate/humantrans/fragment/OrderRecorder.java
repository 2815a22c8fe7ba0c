/*
 * Runs the evaluation page for a human-translation order. The two record(...) overloads pack a
 * translator into an evaluate bean in the arguments bundle. onCreate wires the views and calls
 * loadData, which checks that bundle and the network. It then asks whether the translator is
 * already a favourite, and picks either the translator-header layout or the order-progress layout.
 * Six unselected tags are bound into EvaluateWidget, which enables submit through
 * onValidityChanged. Submitting posts the widget data; on errno 0 the page opens
 * HumanTransEvaluateFragment with that data, sets RESULT_OK and finishes, while star clicks toggle
 * the favourite through isFavorite.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.humantrans.data.HumanTransEvaluateBean;
import com.baidu.baidutranslate.humantrans.data.HumanTransEvaluateData;
import com.baidu.baidutranslate.humantrans.data.HumanTransOrderInfo;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.humantrans.widget.EvaluateWidget;
import com.baidu.baidutranslate.humantrans.widget.HumanTransOrderProgressView;
import com.baidu.baidutranslate.humantrans.widget.HumanTranslatorView;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 人工翻译评价页
 */
@ViewOptions(
        enabled = true,
        minWidth = R.string.human_trans_evaluate_title
)
public class OrderRecorder extends PageFragment implements View.OnClickListener, EvaluateWidget.ValidityListener {

    private TextView serviceCostView;
    private View rootView;

    /**
     * Created in onCreate around the included widget layout; it owns the score, comment and tags
     * that are submitted and passed to the result page.
     */
    EvaluateWidget evaluateWidget;

    private ImageView starView;//收藏按钮
    private TextView nickView;
    private ImageView avatarView;
    private TextView langView;

    /**
     * Read from the arguments in loadData; while it is null, loadData binds almost nothing and the
     * star and detail clicks return early.
     */
    private HumanTransEvaluateBean evaluateBean;
    /**
     * Set by the fetchOrderInfo callback; only its status value is read, as the cost text.
     */
    private HumanTransOrderInfo orderInfo;

    private View seeDetailView;
    private View submitView;

    private HumanTranslatorView translatorView;
    private View oldTranslatorFrame;
    private HumanTransOrderProgressView progressView;

    /**
     * Written by the collect-status callback and by the add and delete success paths; onClick
     * reads it to choose between adding and deleting, and updateStar reads it to pick the icon.
     */
    boolean isFavorite;//当前是否是已经收藏的

    /**
     * Built lazily on the first header bind and reused when loadData runs again.
     */
    private DisplayImageOptions displayOptions;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        setContentView(R.layout.fragment_human_trans_evaluate);
        rootView = findViewById(R.id.human_evaluate_root_view);
        progressView = (HumanTransOrderProgressView) findViewById(R.id.progress_view);

        avatarView = (ImageView)findViewById(R.id.iv_human_trans_evaluate_icon);
        nickView = (TextView)findViewById(R.id.tv_human_trans_evaluate_nick);
        langView = (TextView)findViewById(R.id.tv_human_trans_evaluate_lang);

        View evaluateWidgetView = findViewById(R.id.human_trans_evaluate_widget_root);
        serviceCostView = (TextView)findViewById(R.id.tv_evaluate_service_cost);
        starView = (ImageView)findViewById(R.id.iv_evaluate_star);
        seeDetailView = findViewById(R.id.tv_evaluate_see_detail);
        submitView = findViewById(R.id.tv_evaluate_submit);
        oldTranslatorFrame = findViewById(R.id.frame_translator_old);
        translatorView = (HumanTranslatorView) findViewById(R.id.linear_translator_new);

        // Submit starts disabled and only onValidityChanged(true) turns it on.
        submitView.setEnabled(false);
        evaluateWidget = new EvaluateWidget(evaluateWidgetView);
        seeDetailView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        evaluateWidget.setValidityListener(this);
        starView.setOnClickListener(this);
        // Must run after the widget and listeners exist, because loadData binds data into the
        // widget and its callbacks call updateStar.
        loadData();
    }

    /**
     * Also used as the retry action of the failed view, so it can run several times; each run
     * sends its requests again and rebinds the widget with fresh empty data.
     */
    private void loadData(){
        Bundle bundle = this.getArguments();
        // Missing arguments show the same failed view as a lost connection, and retry just runs
        // this check again.
        if(bundle==null){
            showNetworkError();
            return;
        }

        if(!NetworkUtil.isNetworkAvailable(getContext())){
            showNetworkError();
            return;
        }

        // The failed view from an earlier attempt is removed before the content is shown again.
        hideFailedView();
        rootView.setVisibility(View.VISIBLE);
        evaluateBean = bundle.getParcelable("key_evaluate_bean");
        // Without a bean only the placeholder cost "--" is set; star, tags and header are left
        // unbound.
        if(evaluateBean==null){
            CharSequence serviceCost = HumanTransHelper.formatServiceCost(getContext(),"--",true);
            serviceCostView.setText(serviceCost);

            return;//如果数据出错，直接返回
        }
        String translatorId = evaluateBean.getTranslatorId();
        // An empty translator id hides the star, since there is no one to add as a favourite.
        if (TextUtils.isEmpty(translatorId)) { //标志没有翻译者信息
            updateStar(true, false);
        } else {
            TranslateApi.collectTranslator(getContext(),translatorId,new SimpleCallback(){
                @Override
                protected void onSuccess(Object obj) {
                    String response = (String)obj;
                    super.onSuccess(response);
                    Logger.logInfo("response->" + response);
                    // The parsed value 1 means favourite and 0 means not; any other value, such as
                    // 2, hides the star like a failed request does.
                    int status = HumanTransHelper.parseDataValue(response);
                    Logger.logInfo("status->" + status);
                    if (status == 1) { //已收藏
                        isFavorite = true;
                        updateStar(false, false);
                    } else if (status == 0) { //未收藏
                        isFavorite = false;
                        updateStar(false, false);
                    } else {//获取收藏状态失败，视为无法收藏
                        updateStar(true, false);
                    }
                }

                @Override
                protected void onFailure(Throwable error) {
                    super.onFailure(error);
                    updateStar(true, false);
                }
            });
        }

        // 1: show the old translator header and fetch the order cost; 0: order progress layout
        int showTranslatorHeader = 1;
        // Only the presence of the key switches the layout; its value is never read here.
        if (bundle.containsKey("order_state")) {
            progressView.setVisibility(View.VISIBLE);
            progressView.selectAll();

            serviceCostView.setVisibility(View.GONE);
            seeDetailView.setVisibility(View.GONE);
            oldTranslatorFrame.setVisibility(View.GONE);

            translatorView.setVisibility(View.VISIBLE);
            // The bean is converted back to a translator for the new view; the 3 is passed as
            // given.
            translatorView.bindTranslator(evaluateBean.toTranslator(), 3);
            // Progress mode skips the old header and the order-info request further down.
            showTranslatorHeader = 0;
        }

        Context context = getContext();
        String requestId = evaluateBean.getRequestId();
        // Six tags in this fixed order, all unselected, so each page load starts with no tag
        // picked.
        List<HumanTransEvaluateData.EvaluateTagItem> tags = new ArrayList<>();
        HumanTransEvaluateData.EvaluateTagItem tag1 = new HumanTransEvaluateData.EvaluateTagItem(
                context.getString(R.string.human_trans_evaluate_tag_fast),false);
        HumanTransEvaluateData.EvaluateTagItem tag2 = new HumanTransEvaluateData.EvaluateTagItem(
                context.getString(R.string.human_trans_evaluate_tag_correct),false);
        HumanTransEvaluateData.EvaluateTagItem tag3 = new HumanTransEvaluateData.EvaluateTagItem(
                context.getString(R.string.human_trans_evaluate_tag_serious),false);
        HumanTransEvaluateData.EvaluateTagItem tag4 = new HumanTransEvaluateData.EvaluateTagItem(
                context.getString(R.string.human_trans_evaluate_tag_kind),false);
        HumanTransEvaluateData.EvaluateTagItem tag5 = new HumanTransEvaluateData.EvaluateTagItem(
                context.getString(R.string.human_trans_evaluate_tag_rough),false);
        HumanTransEvaluateData.EvaluateTagItem tag6 = new HumanTransEvaluateData.EvaluateTagItem(
                context.getString(R.string.human_trans_evaluate_tag_bad_skill),false);

        tags.add(tag1);
        tags.add(tag2);
        tags.add(tag3);
        tags.add(tag4);
        tags.add(tag5);
        tags.add(tag6);

        // A fresh, non-anonymous evaluation keyed by the request id, with score 0, no helpful
        // count and an empty comment.
        HumanTransEvaluateData data = new HumanTransEvaluateData();
        data.setAnonymous(false);
        data.setEvaluateId(requestId);
        data.setScore(0);
        data.setHelpfulCount(0);
        data.setComment("");
        data.setTags(tags);
        evaluateWidget.bind(data);

        // In progress mode the cost view is already hidden, so no cost fetch or header binding is
        // needed.
        if (showTranslatorHeader == 0) {
            return;
        }
        if (nickView != null && evaluateBean != null) {
            if (displayOptions == null) {
                // Round avatar with the default portrait while loading, on failure and for an
                // empty URI; neither memory nor disk caching, and a 300 ms delay before loading.
                displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
                        .delayBeforeLoading(300).cacheInMemory(false).cacheOnDisk(false)
                        .considerExifParams(false).displayer(new CircleBitmapDisplayer())
                        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                        .showImageOnFail(R.drawable.mine_default_portrait)
                        .showImageOnLoading(R.drawable.mine_default_portrait)
                        .showImageForEmptyUri(R.drawable.mine_default_portrait).build();
            }

            // The bean's EvaluateContent slot holds the translator avatar URL, as filled in by
            // record(...).
            ImageLoader.getInstance().displayImage(evaluateBean.getEvaluateContent(), avatarView, displayOptions);
            // The EvaluateTime slot holds the translator name from record(...); an empty name
            // hides the nick line.
            if (!TextUtils.isEmpty(evaluateBean.getEvaluateTime())) {
                nickView.setText(evaluateBean.getEvaluateTime());
            } else {
                nickView.setVisibility(View.GONE);
            }

            // The TranslatorName and TranslatorAvatar slots carry the source and target language
            // ids set by record(...).
            String langFrom = evaluateBean.getTranslatorName();
            String langTo = evaluateBean.getTranslatorAvatar();

            Logger.logInfo("langFrom->" + langFrom + ",langTo->" + langTo);
            // The language line is shown only if every step is non-empty: ids, then abbreviations,
            // then long names; any empty result hides it. For example, long names "English" and
            // "Japanese" give "English-Japanese".
            if (TextUtils.isEmpty(langFrom) || TextUtils.isEmpty(langTo)) {
                langView.setVisibility(View.GONE);
            } else {
                String langFromShortName = HumanTransHelper.getLanguageAbbrById(getContext(),langFrom);
                String langToShortName = HumanTransHelper.getLanguageAbbrById(getContext(),langTo);

                Logger.logInfo("langFromShortName->" + langFromShortName + ",langToShortName->" + langToShortName);
                if (TextUtils.isEmpty(langFromShortName) || TextUtils.isEmpty(langToShortName)) {
                    langView.setVisibility(View.GONE);
                } else {

                    String from = TranslateHelper.getLongLangName(getContext(),langFromShortName);
                    String to = TranslateHelper.getLongLangName(getContext(),langToShortName);

                    Logger.logInfo("from->" + from + ",to->" + to);
                    if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
                        langView.setVisibility(View.GONE);
                    } else {
                        String translator = from
                                + "-" + to;
                        langView.setText(translator);
                    }
                }
            }
        }
        // The parsed order's status value is formatted as the service cost; a null parse or a
        // failed request shows "--" and a no-data toast instead.
        TranslateApi.fetchOrderInfo(getContext(), evaluateBean.getRequestId(), new SimpleCallback() {

            @Override
            protected void onSuccess(Object obj) {
                String response = (String) obj;
                super.onSuccess(response);
                Logger.logInfo("response->" + response);
                orderInfo = JsonResponseParser.parseHumanTransOrder(
                        response);
                if (orderInfo == null) {
                    Logger.logInfo("mOrderInfo == null");
                    ToastUtils.showToast(R.string.human_trans_evaluate_no_data);
                    CharSequence serviceCost = HumanTransHelper.formatServiceCost(getContext(),"--",true);
                    serviceCostView.setText(serviceCost);
                } else {
                    int total = orderInfo.getStatus();
                    Logger.logInfo("total->" + total);
                    // Skips the text update when the fragment has lost its context before the
                    // response arrives.
                    if (getContext() != null) {
                        CharSequence serviceCost = HumanTransHelper.formatServiceCost(getContext(),String.valueOf(total),false);
                        serviceCostView.setText(serviceCost);
                    }
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                error.printStackTrace();
                if (getContext() != null) {
                    CharSequence serviceCost = HumanTransHelper.formatServiceCost(getContext(),"--",true);
                    serviceCostView.setText(serviceCost);
                }
                ToastUtils.showToast(R.string.human_trans_evaluate_no_data);
            }
        });
    }

    /**
     * Hides all content and offers a retry that runs loadData again from the start.
     */
    private void showNetworkError(){
        rootView.setVisibility(View.GONE);
        showFailedView(R.string.network_unavailable_check,R.string.click_retry, () -> loadData());
    }

    /**
     * hideIcon wins over isFavorite; showToast is true only on the add and delete success paths,
     * so the initial status check never toasts. Nothing happens without a star view or bean.
     */
    final void updateStar(boolean hideIcon, boolean showToast) {
        if (starView == null || evaluateBean == null) {
            return;
        }
        if (hideIcon) {
            starView.setVisibility(View.GONE);
        } else {
            if (isFavorite) {
                starView.setVisibility(View.VISIBLE);
                starView.setImageResource(R.drawable.human_trans_fav_yes);
                if (showToast) {
                    ToastUtils.showToast(R.string.human_trans_translator_star);
                }
            } else {
                starView.setVisibility(View.VISIBLE);
                starView.setImageResource(R.drawable.human_trans_fav_no);
                if (showToast) {
                    ToastUtils.showToast(R.string.human_trans_translator_unstar);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles three views: the favourite star, the cost-detail link and the submit button.
        int id = v.getId();
        if (id == R.id.iv_evaluate_star) {
            if (evaluateBean == null) {
                return;
            }
            // isFavorite chooses delete or add. Only errno 0 flips the flag and refreshes the star
            // with a toast; any other errno, unparsable JSON or a failed request shows the
            // no-network toast and leaves the state alone.
            if (isFavorite) {
                TranslateApi.deleteTranslator(getContext(),evaluateBean.getTranslatorId(), new SimpleCallback() {

                    @Override
                    protected void onSuccess(Object obj) {
                        String response = (String) obj;
                        super.onSuccess(response);
                        Logger.logInfo("response->" + response);
                        try {
                            JSONObject jobj = new JSONObject(response);
                            // optInt without a default returns 0 when errno is absent, so a reply
                            // without errno counts as success here.
                            if (jobj.optInt("errno") == 0) {
                                isFavorite = false;
                                updateStar(false, true);
                            } else {
                                ToastUtils.showToast(R.string.comment_no_net_work, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(R.string.comment_no_net_work, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error) {
                        super.onFailure(error);
                        ToastUtils.showToast(R.string.comment_no_net_work, Toast.LENGTH_SHORT);
                    }
                });
            } else {
                // Sends the bean fields in this order: id, EvaluateTime (the name),
                // EvaluateContent (the avatar), TranslatorName and TranslatorAvatar (the two
                // language ids), and then level.
                TranslateApi.addTranslator(getContext(),evaluateBean.getTranslatorId(),
                        evaluateBean.getEvaluateTime(),
                        evaluateBean.getEvaluateContent(), evaluateBean.getTranslatorName(),
                        evaluateBean.getTranslatorAvatar(),
                        evaluateBean.getEvaluateLevel(), new SimpleCallback() {

                    @Override
                    protected void onSuccess(Object obj) {
                        String response = (String) obj;
                        super.onSuccess(response);
                        Logger.logInfo("response->" + response);
                        try {
                            JSONObject jobj = new JSONObject(response);
                            if (jobj.optInt("errno") == 0) {
                                isFavorite = true;
                                updateStar(false, true);
                            } else {
                                ToastUtils.showToast(R.string.comment_no_net_work, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(R.string.comment_no_net_work, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error) {
                        super.onFailure(error);
                        ToastUtils.showToast(R.string.comment_no_net_work, Toast.LENGTH_SHORT);
                    }
                });
            }
        } else if (id == R.id.tv_evaluate_see_detail) {
            // The detail page receives the request id and the score given to record(...).
            if (evaluateBean != null)
                HumanTransCostDetailFragment.start(getContext(),evaluateBean.getRequestId(), evaluateBean.getScore());
        } else if (id == R.id.tv_evaluate_submit) {
            if(evaluateWidget!=null){
                // Submitting is allowed when the rating is not low, or when a low rating has a
                // comment; a low rating without a comment only shows a hint toast.
                if(!evaluateWidget.hasLowRating()||evaluateWidget.hasComment()){
                    // The network check comes before the request, so an offline tap costs only a
                    // toast.
                    if(!NetworkUtil.isNetworkAvailable(getContext())){
                        ToastUtils.showToast(R.string.comment_no_net_work,Toast.LENGTH_SHORT);
                        return;
                    }

                    TranslateApi.submitEvaluation(getContext(), evaluateWidget.getData(), new SimpleCallback(){
                        @Override
                        protected void onSuccess(Object obj) {
                            String response = (String)obj;
                            super.onSuccess(response);

                            try{
                                JSONObject jobject = new JSONObject(response);
                                // Here a missing errno defaults to -1, so only an explicit 0
                                // counts as success, unlike the star handlers.
                                int errNo = jobject.optInt("errno",-1);
                                Logger.logInfo("errno->"+errNo);
                                if(errNo==0){
                                    // One event per successful submit, plus one event per selected
                                    // tag that carries the tag name.
                                    StatService.onEvent(getActivity(), "human_assess_send", "[人翻评价]成功提交评价的次数");

                                    if (evaluateWidget.getSelectedTags() != null) {
                                        for (HumanTransEvaluateData.EvaluateTagItem tag : evaluateWidget.getSelectedTags()) {
                                            if (tag != null && tag.getSelected()) {
                                                StatService.onEvent(getActivity(), "human_assess_label", "[人翻评价]标签选择的次数 " + tag.getTagName());
                                            }
                                        }
                                    }
                                    if(evaluateWidget!=null) {
                                        // The result page gets the same data that was just
                                        // submitted; RESULT_OK is set before finishing so the
                                        // caller started for result sees success.
                                        HumanTransEvaluateFragment.startWithEvaluateData(getContext(), evaluateWidget.getData());
                                        setResult(Activity.RESULT_OK, null);
                                        finish();
                                    }
                                    // Returning here skips the failure toast below, which is
                                    // reached for a non-zero errno or a parse exception.
                                    return;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            ToastUtils.showToast(R.string.comment_no_net_work,Toast.LENGTH_SHORT);
                        }

                        @Override
                        protected void onFailure(Throwable error) {
                            super.onFailure(error);
                            ToastUtils.showToast(R.string.comment_no_net_work,Toast.LENGTH_SHORT);
                        }
                    });

                }else{
                    ToastUtils.showToast(R.string.human_trans_evaluate_toast);
                }
            }
        }
    }

    @Override
    public void finish() {
        // The widget's keyboard is hidden after the page finishes, whichever path led here.
        super.finish();
        if(evaluateWidget!=null){
            evaluateWidget.hideKeyboard();
        }
    }

    @Override
    public void onTopbarCloseClick() {
        super.onTopbarCloseClick();
        // Closing from the top bar reports RESULT_CANCELED, so the caller can tell it apart from a
        // submit.
        setResult(Activity.RESULT_CANCELED,null);
        finish();
    }

    @Override
    public boolean onBackPressed() {
        // The result is set and the page finished before the superclass result is returned.
        setResult(Activity.RESULT_CANCELED,null);
        finish();
        return super.onBackPressed();
    }

    @Override
    public final void onValidityChanged(boolean validity) {
        if(validity){
            submitView.setEnabled(true);
        }else{
            submitView.setEnabled(false);
        }
    }

    /**
     * Starts the page without a result and without "order_state", so loadData uses the translator
     * header and fetches the cost. The translator's source language, target language, avatar and
     * name go into the bean's TranslatorName, TranslatorAvatar, EvaluateContent and EvaluateTime
     * slots, which loadData and onClick read back in that sense.
     */
    public static void record(Context context,String requestId,HumanTranslator translator,int score) {
        HumanTransEvaluateBean evaluateBean = new HumanTransEvaluateBean();
        evaluateBean.setRequestId(requestId);
        evaluateBean.setTranslatorName(translator.getSrcLang());
        evaluateBean.setTranslatorAvatar(translator.getDstLang());
        evaluateBean.setEvaluateContent(translator.getAvatar());
        evaluateBean.setTranslatorId(translator.getId());
        evaluateBean.setEvaluateTime(translator.getName());
        evaluateBean.setEvaluateLevel(translator.getLevel());
        evaluateBean.setScore(score);

        Bundle bundle = new Bundle();
        bundle.putParcelable("key_evaluate_bean", evaluateBean);

        IOCFragmentActivity.startPage(context,OrderRecorder.class,bundle);
    }

    /**
     * Adds "order_state" so loadData shows the progress layout; a null orderState still stores the
     * key, so containsKey is true. The page opens for result with request code 1300 only when the
     * context is an Activity; for any other context nothing starts.
     */
    public static void record(Context context,String requestId,HumanTranslator translator,
                                    String orderState,int score) {
        HumanTransEvaluateBean evaluateBean = new HumanTransEvaluateBean();
        evaluateBean.setRequestId(requestId);
        evaluateBean.setTranslatorName(translator.getSrcLang());
        evaluateBean.setTranslatorAvatar(translator.getDstLang());
        evaluateBean.setEvaluateContent(translator.getAvatar());
        evaluateBean.setTranslatorId(translator.getId());
        evaluateBean.setEvaluateTime(translator.getName());
        evaluateBean.setEvaluateLevel(translator.getLevel());
        evaluateBean.setScore(score);

        Bundle bundle = new Bundle();
        bundle.putParcelable("key_evaluate_bean", evaluateBean);
        bundle.putString("order_state",orderState);
        if(context instanceof Activity){
            IOCFragmentActivity.startPageForResult((Activity) context,OrderRecorder.class,bundle,1300);
        }

    }
}
