/*
 * Shows a popup menu for one conversation entry with copy, share, favorite and delete actions. The
 * caller must call setConversation before showAtAnchor, which does nothing without an entry. Each
 * button first dismisses the popup and then acts on the stored conversation. Delete asks for
 * confirmation, removes the row through the DAO and asks the fragment to reload if it is visible.
 * Share goes through a ShareManager created on first use, and the host must route activity results
 * through handleActivityResult so that sharing can complete.
 */
package com.baidu.baidutranslate.speech.conversation.touch;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.data.ConversationDao;
import com.baidu.baidutranslate.data.DaoFactory;
import com.baidu.baidutranslate.data.model.Conversation;
import com.baidu.baidutranslate.favorite.data.FavoriteConverter;
import com.baidu.baidutranslate.share.ShareContent;
import com.baidu.baidutranslate.share.ShareManager;
import com.baidu.baidutranslate.speech.conversation.ConversationFragment;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.ClipboardUtil;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.EncodeUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;

public final class ConversationPopup extends PopupWindow implements View.OnClickListener {

    /**
     * The delete dialog's listener reads this field when the user confirms, not when the dialog
     * opens.
     */
    Conversation conversation;
    ConversationFragment fragment;
    ConversationDao dao;
    private Context context;
    /**
     * Kept after the first share so that handleActivityResult can forward results to it.
     */
    private ShareManager shareHelper;

    public ConversationPopup(ConversationFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
        context = fragment.getActivity();
        dao = DaoFactory.getConversationDao(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.widget_conversation_pop_menu, null);
        contentView.findViewById(R.id.copy_btn).setOnClickListener(this);
        contentView.findViewById(R.id.share_btn).setOnClickListener(this);
        contentView.findViewById(R.id.collect_btn).setOnClickListener(this);
        contentView.findViewById(R.id.delete_btn).setOnClickListener(this);

        Logger.logInfo("height:" + contentView.getHeight());

        // A fixed 250dp width; showAtAnchor relies on getWidth to right-align the menu.
        setWidth(DensityUtil.dp(250));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the switch closes the menu for every button, including delete, which
        // then opens its own dialog.
        dismiss();
        switch (v.getId()) {
            case R.id.copy_btn: {
                if (conversation != null && conversation.getSimpleMean() != null) {
                    // The copied text is the query, a newline and the meaning, e.g. "你好" and
                    // "Hello" become "你好\nHello".
                    StringBuilder sb = new StringBuilder();
                    sb.append(conversation.getQueryKey());
                    sb.append("\n");
                    sb.append(conversation.getSimpleMean());

                    ClipboardUtil.copyText(context, sb.toString());
                    ToastUtils.show(R.string.copy_success, Toast.LENGTH_SHORT);
                }

                // The event is logged even when nothing was copied.
                StatService.onEvent(context, "Conversationcopy", "[会话]点击复制的次数");
                break;
            }
            case R.id.share_btn: {
                if (shareHelper == null) {
                    shareHelper = new ShareManager(context);
                }

                ShareContent content = new ShareContent();
                content.type = 2;
                content.title = context.getString(R.string.share_result_src, conversation.getQueryKey());
                content.text = context.getString(R.string.share_result_dst, conversation.getSimpleMean());
                // The link carries the language pair and the encoded query, and any '+' in the
                // encoded text becomes %20, e.g. an encoded "good+morning" turns into
                // "good%20morning".
                content.linkUrl = "http://translate.example/#" + conversation.getLangFrom() + "/" + conversation.getLangTo() + "/"
                        + EncodeUtil.urlEncode(conversation.getQueryKey()).replace("+", "%20");
                shareHelper.share(content, "conversation");
                StatService.onEvent(context, "Conversationshare", "[会话]点击分享按钮的次数");
                break;
            }
            case R.id.collect_btn: {

                if (conversation != null && !TextUtils.isEmpty(conversation.getSimpleMean())) {
                    // Favorites are matched by query together with both language codes, so the
                    // same query in another language pair is added as a new favorite.
                    if (FavoriteUtils.isQueryFavorited(context, this.conversation.getQueryKey(), this.conversation.getLangFrom(), this.conversation.getLangTo())) {
                        ToastUtils.show(R.string.favorite_already_has, Toast.LENGTH_SHORT);
                    } else if (this.conversation != null) {
                        // The callback shows a success toast once the favorite has been added.
                        FavoriteUtils.addFavorite(context, FavoriteConverter.conversation2Favorite(this.conversation), ConversationPopup::showFavoriteSuccess);
                    }
                }

                StatService.onEvent(context, "Conversationfavorite", "[会话]点击收藏的次数");
                break;
            }

            case R.id.delete_btn: {
                if (conversation != null) {
                    StandardDialog standardDialog = new StandardDialog(context, false);
                    standardDialog.setMessage(R.string.warming_delete_one);
                    standardDialog.setTitle(R.string.hint);
                    standardDialog.setListener(new StandardDialog.StandardDialogListener() {
                        @Override
                        public void onPositive() {
                            dao.delete(conversation);

                            if (fragment != null) {
                                // The list is reloaded only while the fragment is visible.
                                if (fragment.isVisible()) {
                                    fragment.loadConversations(false, false);
                                }
                            }
                        }

                        @Override
                        public void onNegative() {

                        }
                    });

                    standardDialog.show();
                }

                StatService.onEvent(context, "Conversationdelete", "[会话]点击删除的次数");
                break;
            }

            default:
                break;
        }
    }

    /**
     * Shows the same toast for any favorite type.
     */
    private static void showFavoriteSuccess(int favoriteType) {
        ToastUtils.show(R.string.favorite_finished, Toast.LENGTH_SHORT);
    }

    public void showAtAnchor(View v) {
        if (conversation == null) {
            return;
        }

        // The background drawable is set together with outside touch, so a tap outside the popup
        // closes it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(true);
        setOutsideTouchable(true);
        // 更新下尺寸
        update();

        int offsetX;
        // 计算偏移点的最优位置
        if (conversation.getSpeaker() == 0) {
            offsetX = DensityUtil.dp(10);
        } else {
            offsetX = DensityUtil.screenWidth() - DensityUtil.dp(10) - getWidth();
        }

        int contentViewHeight = getContentView().getMeasuredHeight();
        // Before the first show the content has not been measured, so it is measured unconstrained
        // to learn its height.
        if (contentViewHeight <= 0) {
            getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            contentViewHeight = getContentView().getMeasuredHeight();
        }
        // The drop-down is placed below the anchor, so shifting it up by the anchor height plus
        // the menu height puts it above the item, e.g. a 200px anchor and a 150px menu give -350.
        int offsetY = -v.getMeasuredHeight() - contentViewHeight;
        Logger.logInfo("vH:" + v.getMeasuredHeight() + " cvH:" + contentViewHeight);
        // 边距不足，统一展示在item上
        if (v.getTop() - contentViewHeight < 0) {
            offsetY = -v.getBottom();
        }
        showAsDropDown(v, offsetX, offsetY);
    }

    /**
     * Passes results to the share manager only if a share has already created it.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareHelper != null) {
            shareHelper.forwardActivityResult(requestCode, resultCode, data);
        }
    }
}
