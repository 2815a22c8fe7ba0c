/*
 * Binds the views and click handlers of HomeFragment from an inflated layout through Butter Knife,
 * and clears them again. The constructor looks up each required view by id under the source view,
 * stores typed views in the fragment's fields and installs click listeners that forward to the
 * fragment's handler methods. It also keeps its own reference to every clickable view, so that
 * unbind can detach the listeners later. unbind works once per instance: it clears the fragment's
 * fields and the listeners, and a second call throws IllegalStateException.
 */
package com.baidu.baidutranslate.home.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.home.widget.HomeDragLayout;

public class HomeFragment_ViewBinding  implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    private HomeFragment target;

    /**
     * These nine views hold listeners. They are kept here because four of them have no field on
     * the fragment, and unbind needs them all.
     */
    private View langFromView;
    private View langExchangeView;
    private View langToView;
    private View picView;
    private View voiceBtnView;
    private View inputView;
    private View moreView;
    private View conversationView;
    private View picWordView;

    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        // Throws if no view has this id or if the view is not a RecyclerView. The quoted text
        // names the field in that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_home_feed, "field 'mRecyclerView'", RecyclerView.class);
        target.mDragLayout = Utils.findRequiredViewAsType(source, R.id.home_drag_layout, "field 'mDragLayout'", HomeDragLayout.class);
        View view;
        // The description names both the field and the handler because this one view feeds both.
        view = Utils.findRequiredView(source, R.id.tv_home_lang_from, "field 'mTvLangFrom' and method 'onTopLangFromClick'");
        target.mTvLangFrom = Utils.castView(view, R.id.tv_home_lang_from, "field 'mTvLangFrom'", TextView.class);
        langFromView = view;
        // Butter Knife's debouncing listener drops a click that follows another too closely, so a
        // fast double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public final void doClick(View v) {
                // The listener captures the constructor's final target parameter, not the field.
                // Clearing the field alone would not release the fragment; only removing the
                // listener does.
                target.onTopLangFromClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_home_lang_exchange, "field 'mIvLangExchange' and method 'onTopLangExchangeClick'");
        target.mIvLangExchange = Utils.castView(view, R.id.iv_home_lang_exchange, "field 'mIvLangExchange'", ImageView.class);
        langExchangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public final void doClick(View v) {
                target.onTopLangExchangeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_home_lang_to, "field 'mTvLangTo' and method 'onTopLangToClick'");
        target.mTvLangTo = Utils.castView(view, R.id.tv_home_lang_to, "field 'mTvLangTo'", TextView.class);
        langToView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public final void doClick(View v) {
                target.onTopLangToClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_home_pic, "field 'mTvPic' and method 'onPicClick'");
        target.mTvPic = Utils.castView(view, R.id.tv_home_pic, "field 'mTvPic'", TextView.class);
        picView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public final void doClick(View v) {
                target.onPicClick();
            }
        });
        target.mFrameRefreshRoot = Utils.findRequiredViewAsType(source, R.id.frame_refresh_root, "field 'mFrameRefreshRoot'", FrameLayout.class);
        // The view is stored without a cast, so any view type at this id is accepted.
        view = Utils.findRequiredView(source, R.id.iv_home_edit_voice, "field 'mIvVoiceBtn' and method 'onEditVoiceClick'");
        target.mIvVoiceBtn = view;
        voiceBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public final void doClick(View v) {
                target.onEditVoiceClick();
            }
        });
        // Only a click handler is bound here and the fragment gets no field, so inputView is the
        // only reference kept.
        view = Utils.findRequiredView(source, R.id.et_home_input, "method 'onInputClick'");
        inputView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public final void doClick(View v) {
                target.onInputClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_home_more, "method 'onMoreClick'");
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public final void doClick(View v) {
                target.onMoreClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_home_conversation, "method 'onConversationClick'");
        conversationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public final void doClick(View v) {
                target.onConversationClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_home_pic_word, "method 'onPicWordClick'");
        picWordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public final void doClick(View v) {
                target.onPicWordClick();
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy keeps the fragment reachable while its fields are cleared below.
        HomeFragment homefragment = target;
        if (homefragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared first, so a later unbind call takes the exception branch.
            target = null;
            // Nulling the fragment's view fields lets the view hierarchy be freed while the
            // fragment lives on; the fragment must not touch these fields after unbind.
            homefragment.mRecyclerView = null;
            homefragment.mDragLayout = null;
            homefragment.mTvLangFrom = null;
            homefragment.mIvLangExchange = null;
            homefragment.mTvLangTo = null;
            homefragment.mTvPic = null;
            homefragment.mFrameRefreshRoot = null;
            homefragment.mIvVoiceBtn = null;
            // Each listener is removed before the reference is dropped. A view that outlived the
            // binding would otherwise still call into the fragment on a click.
            langFromView.setOnClickListener(null);
            langFromView = null;
            langExchangeView.setOnClickListener(null);
            langExchangeView = null;
            langToView.setOnClickListener(null);
            langToView = null;
            picView.setOnClickListener(null);
            picView = null;
            voiceBtnView.setOnClickListener(null);
            voiceBtnView = null;
            inputView.setOnClickListener(null);
            inputView = null;
            moreView.setOnClickListener(null);
            moreView = null;
            conversationView.setOnClickListener(null);
            conversationView = null;
            picWordView.setOnClickListener(null);
            picWordView = null;
            return;
        }
    }

}
