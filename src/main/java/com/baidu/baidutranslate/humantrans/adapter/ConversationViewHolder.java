/*
 * Binds one chat message record to a row view that has an other-party side on the left and an own
 * side on the right, choosing which sub-views show from the message type. Images load through
 * Universal Image Loader, with listeners that drive loading, percent and reload indicators. Clicks
 * open a picture viewer, reload an image, post resend requests as EventBus ApiResponse events, or
 * start speech: playTts asks TranslateApi.detectLanguage for the text's language, and
 * showTtsResult plays it through the holder's TranslatePlayer, keeping the animating button in
 * playingView. Long clicks configure and show one lazily created ConversationPopup. The click and
 * long-click handlers read reviewData, so bind has to run before them.
 */
package com.baidu.baidutranslate.humantrans.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.callback.ErrorListener;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.common.util.ViewAnimHelper;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.humantrans.data.ReviewDetailData;
import com.baidu.baidutranslate.humantrans.fragment.SavePictureFragment;
import com.baidu.baidutranslate.humantrans.widget.ConversationPopup;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.baidutranslate.util.TranslateApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话类型Holder
 */
public final class ConversationViewHolder implements View.OnClickListener, View.OnLongClickListener {
    /**
     * 上下文
     */
    private Context context;
    /**
     * tts朗读器
     */
    private TranslatePlayer player;
    /**
     * 图片加载器的配置
     */
    private DisplayImageOptions imageOptions;
    /**
     * 头像加载器的配置
     */
    private DisplayImageOptions avatarOptions;

    /**
     * 对方的视图：区分显示文字和图片
     */
    private View leftLayout, leftConversationImageLayout;
    /**
     * 对方的会话文字
     */
    private TextView leftConversationText;
    /**
     * 对方的会话图片
     */
    private ImageView leftConversationImage;
    /**
     * 对方的会话头像
     */
    private ImageView translatorAvatarImage;
    /**
     * 翻译结果的布局
     */
    private View translateLayout;
    /**
     * 翻译结果文本
     */
    private TextView transResultText;
    /**
     * 翻译原文
     */
    private ImageView transSrcImage;
    /**
     * 显示原文字的text
     */
    private TextView transSrcText;
    /**
     * 原文布局
     */
    private View srcTextLayout;
    /**
     * 翻译结果的发音按钮
     */
    private ImageView transResultPronounceBtn;
    /**
     * 原文的发音按钮
     */
    private ImageView transSrcPronounceBtn;
    /**
     * 自己的视图：区分显示文字和图片
     */
    private View rightLayout, rightConversationImageLayout;
    /**
     * 自己的会话文字
     */
    private TextView rightConversationText;
    /**
     * 自己的会话图片
     */
    private ImageView rightConversationImage;
    /**
     * 自己的会话头像
     */
    private ImageView userAvatarImage;
    /**
     * 左侧/右侧的图片加载遮层
     */
    private ImageView leftLoadingLayer, rightLoadingLayer;
    /**
     * 左侧/右侧的图片加载
     */
    private ImageView leftLoadingImage, rightLoadingImage;
    /**
     * 左侧/右侧的加载百分比
     */
    private TextView leftImageLoadingPercentText, rightImageLoadingPercentText;
    /**
     * 左侧/右侧的图片加载失败的重新加载图标
     */
    private ImageView leftReloadImage, rightReloadImage;
    /**
     * 右侧的消息发送失败
     */
    private ImageView rightSendFailedImage;
    /**
     * 文字消息发送失败的重新发送按钮
     */
    private ImageView rightSendTextFailed;
    /**
     * 播放动画的view
     */
    ImageView playingView;
    /**
     * 数据
     */
    private ReviewDetailData reviewData;
    /**
     * 弹出菜单
     */
    private ConversationPopup popup;

    /**
     * Looks up every sub-view once and builds two image option sets. It registers this holder as
     * the click listener for the images, pronounce buttons, reload icons and resend icons, and as
     * the long-click listener for the four conversation views. translateLayout, transResultText
     * and transSrcImage only get long-click listeners later, in bind for types 4 and 6.
     */
    public ConversationViewHolder(View itemView) {
        this.context = itemView.getContext();
        this.player = new TranslatePlayer(context);
        // Message images are cached in memory and on disk, and the same default drawable shows
        // while loading, on failure and for an empty URI.
        this.imageOptions =
                new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory(true)
                        .cacheOnDisk(true).considerExifParams(true)
                        .showImageOnFail(R.drawable.feed_default_image)
                        .showImageOnLoading(R.drawable.feed_default_image)
                        .showImageForEmptyUri(R.drawable.feed_default_image)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
        // Avatars skip both caches and are stretched to the view's exact size, then drawn as a
        // circle by CircleBitmapDisplayer.
        this.avatarOptions =
                new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory(false)
                        .cacheOnDisk(false).considerExifParams(true)
                        .showImageOnFail(R.drawable.mine_default_portrait)
                        .showImageOnLoading(R.drawable.mine_default_portrait)
                        .showImageForEmptyUri(R.drawable.mine_default_portrait)
                        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                        .displayer(new CircleBitmapDisplayer()).build();

        leftLayout = itemView.findViewById(R.id.left_layout);
        translatorAvatarImage = (ImageView) itemView.findViewById(R.id.translator_avatar_image);
        leftConversationText = (TextView) itemView.findViewById(R.id.left_conversation_text);
        transResultText = (TextView) itemView.findViewById(R.id.trans_result_text);
        transResultPronounceBtn = (ImageView) itemView.findViewById(R.id.trans_result_pronounce_btn);
        srcTextLayout = itemView.findViewById(R.id.src_text_layout);
        transSrcText = (TextView) itemView.findViewById(R.id.trans_src_text);
        transSrcPronounceBtn = (ImageView) itemView.findViewById(R.id.trans_src_pronounce_btn);
        transSrcImage = (ImageView) itemView.findViewById(R.id.trans_src_image);
        translateLayout = itemView.findViewById(R.id.translate_layout);
        leftConversationImageLayout = itemView.findViewById(R.id.left_conversation_image_layout);
        leftConversationImage = (ImageView) itemView.findViewById(R.id.left_conversation_image);
        rightLayout = itemView.findViewById(R.id.right_layout);
        userAvatarImage = (ImageView) itemView.findViewById(R.id.user_avatar_image);
        rightConversationText = (TextView) itemView.findViewById(R.id.right_conversation_text);
        rightSendTextFailed = (ImageView) itemView.findViewById(R.id.right_send_text_failed);
        rightConversationImage = (ImageView) itemView.findViewById(R.id.right_conversation_image);
        rightConversationImageLayout =
                itemView.findViewById(R.id.right_conversation_image_layout);
        leftLoadingLayer = (ImageView) itemView.findViewById(R.id.left_loading_layer);
        leftLoadingImage = (ImageView) itemView.findViewById(R.id.left_loading_image);
        leftImageLoadingPercentText =
                (TextView) itemView.findViewById(R.id.left_image_loading_percent_text);
        leftReloadImage = (ImageView) itemView.findViewById(R.id.left_reload_image);
        rightLoadingLayer = (ImageView) itemView.findViewById(R.id.right_loading_layer);
        rightLoadingImage = (ImageView) itemView.findViewById(R.id.right_loading_image);
        rightImageLoadingPercentText =
                (TextView) itemView.findViewById(R.id.right_image_loading_percent_text);
        rightSendFailedImage = (ImageView) itemView.findViewById(R.id.right_send_failed_image);
        rightReloadImage = (ImageView) itemView.findViewById(R.id.right_reload_image);

        // Click and long-click ids are dispatched in onClick and onLongClick, so any view added
        // here needs a matching case there.
        rightConversationImageLayout.setOnClickListener(this);
        leftConversationImageLayout.setOnClickListener(this);
        transResultPronounceBtn.setOnClickListener(this);
        transSrcPronounceBtn.setOnClickListener(this);
        transSrcImage.setOnClickListener(this);
        leftReloadImage.setOnClickListener(this);
        rightReloadImage.setOnClickListener(this);
        rightSendFailedImage.setOnClickListener(this);
        rightSendTextFailed.setOnClickListener(this);
        rightConversationText.setOnLongClickListener(this);
        rightConversationImageLayout.setOnLongClickListener(this);
        leftConversationText.setOnLongClickListener(this);
        leftConversationImageLayout.setOnLongClickListener(this);
    }

    /**
     * An empty or null avatar URI shows the default portrait, through showImageForEmptyUri in
     * avatarOptions.
     */
    final void showTranslatorAvatar(String avatar) {
        ImageLoader.getInstance()
                .displayImage(avatar, translatorAvatarImage, avatarOptions);
    }

    final void showUserAvatar(String avatar) {
        ImageLoader.getInstance()
                .displayImage(avatar, userAvatarImage, avatarOptions);
    }

    /**
     * 绑定聊天会话内容
     *
     * @param detailData 会话数据
     */
    public final void bind(ReviewDetailData detailData) {
        // Stored for later clicks, long clicks and the image loaders, which all read the current
        // record rather than a copy taken at bind time.
        this.reviewData = detailData;
        // 根据会话类型不同，显示不同的view
        switch (reviewData.getMessageType()) {
            // Type 0, and any type without a case, changes no visibility, so the row keeps
            // whatever the previous bind left showing.
            case 0:
                break;
            case 1: // 对方文字消息
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.GONE);

                // Each case sets the visibility of every view it relies on, so a view left visible
                // by an earlier bind of another type doesn't stay on screen.
                leftConversationText.setVisibility(View.VISIBLE);
                translateLayout.setVisibility(View.GONE);
                leftConversationImageLayout.setVisibility(View.GONE);

                transResultPronounceBtn.setVisibility(View.GONE);
                transResultText.setVisibility(View.GONE);
                transSrcImage.setVisibility(View.GONE);
                srcTextLayout.setVisibility(View.GONE);

                // Clears left-side loading, percent and reload indicators that an earlier type 2
                // bind may have left visible; type 2 itself skips this because loadLeftImage's
                // listener sets them.
                hideLoadingViews();

                leftConversationText.setText(reviewData.getTextContent());
                break;
            case 2: // 对方图片类消息
                leftLayout.setVisibility(View.VISIBLE);
                translateLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.GONE);

                leftConversationText.setVisibility(View.GONE);
                transResultPronounceBtn.setVisibility(View.GONE);
                transResultText.setVisibility(View.GONE);
                transSrcImage.setVisibility(View.GONE);
                srcTextLayout.setVisibility(View.GONE);
                leftConversationImageLayout.setVisibility(View.VISIBLE);

                // Starts the image load; the left indicators then follow the loader's callbacks.
                loadLeftImage();
                break;
            case 4: // 人工翻译文字类消息
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.GONE);

                leftConversationText.setVisibility(View.GONE);
                translateLayout.setVisibility(View.VISIBLE);
                leftConversationImageLayout.setVisibility(View.GONE);

                transResultPronounceBtn.setVisibility(View.VISIBLE);
                transResultText.setVisibility(View.VISIBLE);
                srcTextLayout.setVisibility(View.VISIBLE);
                transSrcImage.setVisibility(View.GONE);

                hideLoadingViews();

                // The result view shows getTextContent and the source view shows
                // getTranslatedText, the same pairing playTts uses for sides 1 and 0.
                transResultText.setText(reviewData.getTextContent());
                transSrcText.setText(reviewData.getTranslatedText());

                // A long press on the whole translation block gives popup type 4, which copies
                // both texts together.
                translateLayout.setOnLongClickListener(this);
                break;
            case 6: // 图片翻译结果消息
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.GONE);

                leftConversationText.setVisibility(View.GONE);
                translateLayout.setVisibility(View.VISIBLE);
                leftConversationImageLayout.setVisibility(View.GONE);

                transResultPronounceBtn.setVisibility(View.VISIBLE);
                transResultText.setVisibility(View.VISIBLE);
                srcTextLayout.setVisibility(View.GONE);
                transSrcImage.setVisibility(View.VISIBLE);

                hideLoadingViews();

                transResultText.setText(reviewData.getTextContent());
                String imagePath = "";
                if (!TextUtils.isEmpty(reviewData.getSourceLang())) {
                    imagePath = reviewData.getSourceLang();
                } else if (!TextUtils.isEmpty(reviewData.getTargetLang())) {
                    imagePath = "file://" + reviewData.getTargetLang();
                }
                ImageLoader.getInstance().displayImage(imagePath, transSrcImage, imageOptions);

                // These give popup type 6 for the picture and type 5 for the result text.
                transSrcImage.setOnLongClickListener(this);
                transResultText.setOnLongClickListener(this);
                break;
            case 10: // 自己的文字消息
                leftLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.VISIBLE);

                rightConversationText.setVisibility(View.VISIBLE);
                rightConversationImageLayout.setVisibility(View.GONE);
                // A text message hides every right-side image indicator, including ones left
                // visible by an earlier image bind.
                rightLoadingLayer.setVisibility(View.GONE);
                rightLoadingImage.setVisibility(View.GONE);
                rightImageLoadingPercentText.setVisibility(View.GONE);
                rightReloadImage.setVisibility(View.GONE);
                rightSendFailedImage.setVisibility(View.GONE);
                rightConversationText.setText(reviewData.getTextContent());
                // A send state of -1 marks a failed send and shows the resend button.
                if (reviewData.getSendState() == -1) {
                    rightSendTextFailed.setVisibility(View.VISIBLE);
                } else {
                    rightSendTextFailed.setVisibility(View.GONE);
                }
                break;
            case 11: // 自己的图片消息
                leftLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.VISIBLE);

                rightConversationText.setVisibility(View.GONE);
                rightConversationImageLayout.setVisibility(View.VISIBLE);
                // Send state -1 shows the send-failed icon and 0 shows the loading image.
                // loadRightImage's listener may change the loading image again afterwards.
                if (reviewData.getSendState() == -1) {
                    rightSendFailedImage.setVisibility(View.VISIBLE);
                } else {
                    rightSendFailedImage.setVisibility(View.GONE);
                }
                if (reviewData.getSendState() == 0) {
                    rightLoadingImage.setVisibility(View.VISIBLE);
                } else {
                    rightLoadingImage.setVisibility(View.GONE);
                }

                loadRightImage();
                // This check must come after loadRightImage. The loader calls onLoadingStarted
                // before returning, so the text is visible unless the image came straight from
                // memory, which also runs onLoadingComplete at once. Example: a send percent of 40
                // shows 40%.
                if (rightImageLoadingPercentText.getVisibility() == View.VISIBLE) {
                    rightImageLoadingPercentText.setText(reviewData.getImageSendPercent() + "%");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏加载中的几个图标
     */
    private void hideLoadingViews() {
        // Only the left indicators are reset here; the right ones are reset inline in the type 10
        // case.
        leftLoadingLayer.setVisibility(View.GONE);
        leftLoadingImage.setVisibility(View.GONE);
        leftImageLoadingPercentText.setVisibility(View.GONE);
        leftReloadImage.setVisibility(View.GONE);
    }

    @Override
    public final void onClick(View v) {
        // Ids not listed fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.trans_result_pronounce_btn: // 翻译结果的朗读
                // Side 1 speaks the getTextContent text and side 0 the getTranslatedText text.
                playTts(1);
                break;
            case R.id.trans_src_pronounce_btn: // 播放原文的tts
                playTts(0);
                break;
            case R.id.left_conversation_image_layout: // 左侧图片类消息点击后用查看大图显示
                // The left image has no local fallback, so an empty server URL makes the tap do
                // nothing.
                if (!TextUtils.isEmpty(reviewData.getImageServiceUrl())) {
                    SavePictureFragment.launch(context, reviewData.getImageServiceUrl(), false);
                }
                break;
            case R.id.trans_src_image:
                if (!TextUtils.isEmpty(reviewData.getSourceLang())) {
                    SavePictureFragment.launch(context, reviewData.getSourceLang(), false);
                } else if (!TextUtils.isEmpty(reviewData.getTargetLang())) {
                    SavePictureFragment.launch(context, reviewData.getTargetLang(), true);
                }
                break;
            case R.id.right_conversation_image_layout: // 右侧图片类消息的查看大图事件
                if (!TextUtils.isEmpty(reviewData.getImageServiceUrl())) {
                    SavePictureFragment.launch(context, reviewData.getImageServiceUrl(), false);
                } else {
                    SavePictureFragment.launch(context, reviewData.getImageLocalUrl(), true);
                }
                break;
            case R.id.left_reload_image:
                // Runs the same load again; onLoadingStarted hides the reload icon and shows the
                // indicators.
                loadLeftImage();
                break;
            case R.id.right_reload_image:
                loadRightImage();
                break;
            case R.id.right_send_failed_image: { // 右侧图片类消息重发事件
                // Records a statistics event before the resend request is posted.
                StatService.onEvent(context, "human_unsend", "[人翻文字]用户图片未成功发送的次数 重发");
                // The resend request is only a message_id in an ApiResponse posted on the default
                // EventBus; this holder does not change the send state or the icons itself. If put
                // throws, the exception is printed and nothing is posted.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("message_id", reviewData.getMessageId());
                    EventBus.getDefault().post(new ApiResponse("human_trans_resend_image", obj));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.right_send_text_failed: { // 右侧的文字类消息发送失败，点击后重新发送
                // Same resend request as for images, under the text resend key and without a
                // statistics event.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("message_id", reviewData.getMessageId());
                    EventBus.getDefault().post(new ApiResponse("human_trans_resend_text", obj));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 播放tts
     *
     * @param side 0-原文 1-译文
     */
    private void playTts(final int side) {
        // Picks the text by side and wraps it in a one-element JSON array, so "hello" is sent as
        // ["hello"]. Without a network connection it shows a toast and makes no request; otherwise
        // the reply reaches showTtsResult with the same side.
        String text;
        if (side == 1) {
            text = reviewData.getTextContent();
        } else {
            text = reviewData.getTranslatedText();
        }
        JSONArray ttsJsonArray = new JSONArray();
        ttsJsonArray.put(text);

        if (!NetworkUtil.isConnected(this.context)) {
            ToastUtils.show(R.string.network_unavailable_check);
            return;
        }

        // side is final so the anonymous callback can pass it on. The reply is cast to a String
        // holding the language detection JSON.
        TranslateApi.detectLanguage(this.context, String.valueOf(ttsJsonArray), new SimpleCallback() {

            @Override
            protected final void onSuccess(Object o) {
                super.onSuccess(o);
                String json = (String) o;
                Logger.logInfo(json);
                showTtsResult(side, json);
            }

            @Override
            protected final void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                ToastUtils.show(R.string.network_instability);
            }
        });
    }

    @Override
    public final boolean onLongClick(View v) {
        // Maps the pressed view to a popup type. It returns true for every id, including unknown
        // ones, which consumes the long press.
        switch (v.getId()) {
            case R.id.left_conversation_image_layout:
                showPopup(3, leftConversationImage);
                break;
            case R.id.left_conversation_text:
                showPopup(2, leftConversationText);
                break;
            case R.id.right_conversation_image_layout:
                showPopup(1, rightConversationImage);
                break;
            case R.id.right_conversation_text:
                showPopup(0, rightConversationText);
                break;
            case R.id.trans_result_text:
                showPopup(5, transResultText);
                break;
            case R.id.trans_src_image:
                showPopup(6, transSrcImage);
                break;
            case R.id.translate_layout:
                showPopup(4, translateLayout);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 显示弹出菜单
     *
     * @param type 0-用户自己的文字 1-用户自己的图片 2-对方的文字 3-对方的图片
     *             4-人翻的译文和原文 5-对方图片翻译结果 6-图片翻译的原图
     */
    private void showPopup(int type, View anchorView) {
        // text is only built for type 4.
        String text;

        // One popup is created per holder and reused. A popup that is already showing is dismissed
        // before its action is replaced and it is shown again.
        if (popup == null) {
            popup = new ConversationPopup(context);
        }
        if (popup.isShowing()) {
            popup.dismiss();
        }
        // Copy types 0, 2 and 5 copy getTextContent. Of the save types, type 1 passes true with
        // its value, and type 6 passes true when it saves a local picture.
        if (type == 0) {
            popup.setCopyAction(context.getString(R.string.copy), reviewData.getTextContent());
        } else if (type == 1) {
            popup.setSaveAction(context.getString(R.string.save), reviewData.getImageLocalUrl(),
                    true);
        } else if (type == 2) {
            popup.setCopyAction(context.getString(R.string.copy), reviewData.getTextContent());
        } else if (type == 3) {
            popup.setSaveAction(context.getString(R.string.save), reviewData.getImageServiceUrl(),
                    false);
        } else if (type == 6) {
            // Same source order as bind and the trans_src_image click: the getSourceLang value is
            // saved with false, otherwise the getTargetLang path with true.
            if (!TextUtils.isEmpty(reviewData.getSourceLang())) {
                popup.setSaveAction(context.getString(R.string.save), reviewData.getSourceLang(),
                        false);
            } else {
                popup.setSaveAction(context.getString(R.string.save), reviewData.getTargetLang(),
                        true);
            }
        } else if (type == 5) {
            popup.setCopyAction(context.getString(R.string.copy), reviewData.getTextContent());
        } else if (type == 4) {
            // Type 4 copies four lines: result label, getTextContent, source label,
            // getTranslatedText.
            text = context.getString(R.string.translate_colon) + "\n"
                    + reviewData.getTextContent() + "\n"
                    + context.getString(R.string.original_colon) + "\n"
                    + reviewData.getTranslatedText();
            popup.setCopyAction(context.getString(R.string.copy), text);
        }
        // getLocationOnScreen fills the array with the anchor's x and y in screen pixels, which
        // showAt receives with the anchor.
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        Logger.logInfo(location[0] + "--" + location[1]);
        popup.showAt(anchorView, location);
    }

    /**
     * 加载右侧的图片
     */
    private void loadRightImage() {
        String path = null;
        if (!TextUtils.isEmpty(reviewData.getImageServiceUrl())) {
            path = reviewData.getImageServiceUrl();
        } else if (!TextUtils.isEmpty(reviewData.getImageLocalUrl())) {
            path = "file://" + reviewData.getImageLocalUrl();
        }
        ImageLoader.getInstance()
                .displayImage(path, rightConversationImage, imageOptions, new
                        ImageLoadingListener() {
                            @Override
                            public final void onLoadingStarted(String s, View view) {
                                rightLoadingLayer.setVisibility(View.VISIBLE);
                                rightLoadingImage.setVisibility(View.VISIBLE);
                                rightImageLoadingPercentText.setVisibility(View.VISIBLE);
                                rightReloadImage.setVisibility(View.GONE);
                            }

                            @Override
                            public final void onLoadingFailed(String s, View view,
                                                              FailReason failReason) {
                                rightReloadImage.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public final void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                rightLoadingLayer.setVisibility(View.GONE);
                                rightLoadingImage.setVisibility(View.GONE);
                                rightImageLoadingPercentText.setVisibility(View.GONE);
                            }

                            @Override
                            public final void onLoadingCancelled(String s, View view) {

                            }
                        }, (imageUri, view, current, total) -> {
                            // Integer percent of bytes received, so 512 of 2048 gives 25%.
                            rightImageLoadingPercentText.setText((current * 100 / total) + "%");
                        });
    }

    /**
     * 加载左侧的图片
     */
    private void loadLeftImage() {
        // Unlike the right side, there is no local fallback; getImageServiceUrl is the only source.
        ImageLoader.getInstance()
                .displayImage(reviewData.getImageServiceUrl(), leftConversationImage, imageOptions,
                        new ImageLoadingListener() {
                            // Resets the percent to "0%" when a load starts, so a reload doesn't
                            // show the old value.
                            @Override
                            public final void onLoadingStarted(String s, View view) {
                                leftLoadingLayer.setVisibility(View.VISIBLE);
                                leftLoadingImage.setVisibility(View.VISIBLE);
                                leftImageLoadingPercentText.setVisibility(View.VISIBLE);
                                leftReloadImage.setVisibility(View.GONE);
                                leftImageLoadingPercentText.setText("0%");
                            }

                            @Override
                            public final void onLoadingFailed(String s, View view,
                                                              FailReason failReason) {
                                // Failure adds the reload icon but leaves the layer, spinner and
                                // percent text showing.
                                leftReloadImage.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public final void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                leftLoadingLayer.setVisibility(View.GONE);
                                leftLoadingImage.setVisibility(View.GONE);
                                leftImageLoadingPercentText.setVisibility(View.GONE);
                            }

                            @Override
                            public final void onLoadingCancelled(String s, View view) {

                            }
                        }, (imageUri, view, current, total) -> {
                            // Same integer percent as the right side, so 300 of 1000 gives 30%.
                            leftImageLoadingPercentText.setText((current * 100 / total) + "%");
                        });

    }

    /**
     * 根据返回的语种检测结果播放tts
     */
    private void showTtsResult(int side, String result) {
        // A null or empty language list ends the call silently, without a toast.
        List<Map<String, String>> list = JsonResponseParser.parseLanguageList(result);
        if (list == null || list.size() == 0) {
            return;
        }
        String lang = null;
        ImageView ttsEntranceBt;
        String ttsSrc;
        // 根据side入参，判断是要播放 原文还是译文
        if (side == 1) {
            ttsEntranceBt = transResultPronounceBtn;
            ttsSrc = reviewData.getTextContent();
        } else {
            ttsEntranceBt = transSrcPronounceBtn;
            ttsSrc = reviewData.getTranslatedText();
        }
        // A final copy is needed so the anonymous ErrorListener can reset this button's icon.
        final ImageView speakerView = ttsEntranceBt;
        // 遍历返回的结果，找到要查的词，并且判断该词对应的语种（lang）
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            // The first map keyed by the exact text wins. If no map has it, lang stays null and
            // nothing plays and no toast shows.
            if (map.containsKey(ttsSrc)) {
                lang = map.get(ttsSrc);
                break;
            }
        }
        if (!TextUtils.isEmpty(lang)) {
            Logger.logInfo("lang = " + lang);
            // 如果该语种是不支持tts播放的
            if (!TranslateHelper.isOfflineLanguage(lang)) {
                ToastUtils.show(R.string.tts_unsupport_hint);
                return;
            }
            // 如果上一次播放尚未停止
            if (playingView != null) {
                // playingView is shared by both pronounce buttons, so a new request stops the
                // running speech and that button's animation first; only one button animates per
                // holder.
                player.stopPlayback();
                ViewAnimHelper.stopFrameAnimation(playingView, R.drawable.fav_list_sound_selector);
            }
            Logger.logInfo("翻译文字 = " + ttsSrc + ",lang->" + lang);
            // 播放tts
            player.speakOffline(ttsSrc, lang, new ErrorListener() {
                @Override
                public final void onError2(int code, String message) {
                    playingView = null;
                    ViewAnimHelper.stopFrameAnimation(speakerView, R.drawable.fav_list_sound_selector);
                    speakerView.setImageResource(R.drawable.fav_list_sound_selector);
                    ToastUtils.show(R.string.tts_play_failed);
                }

                @Override
                public final void onDone() {
                    playingView = null;
                    ViewAnimHelper.stopFrameAnimation(speakerView, R.drawable.fav_list_sound_selector);
                    speakerView.setImageResource(R.drawable.fav_list_sound_selector);
                }
            });
            // tts按钮显示播放动画
            ViewAnimHelper.playFrameAnimation(speakerView, R.drawable.anim_fav_source_speaker);
            playingView = speakerView;
        }
    }
}
