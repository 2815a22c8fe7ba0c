/*
 * Shows the user's favourite translators in a ListView, each row with a star button that removes
 * that translator through TranslateApi.deleteTranslator. Rows reuse views through a
 * TranslatorListItem kept in the view's tag, holding the row's views and the translator now bound.
 * On a successful delete the translator leaves the shared list, the list is redrawn, and once none
 * remain an ApiResponse event is posted on the default EventBus; on failure a network toast is
 * shown. RemoveTranslatorCallback does the same work for a JsonCallback-based reply.
 */
package com.baidu.baidutranslate.humantrans.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.util.DisplayOptionsCache;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.widget.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我收藏的译员列表：头像、名字、语言方向，点星标取消收藏
 */
public final class TranslatorFavoriteAdapter extends BaseAdapter {

    /**
     * Stored by reference and changed in place when a delete succeeds, so the caller's list loses
     * the item too.
     */
    List<HumanTranslator> items;

    public void setData(List<HumanTranslator> data) {
        items = data;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public HumanTranslator getItem(int position) {
        // Throws when no data was set, but getCount is 0 then, so the ListView does not ask.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after a removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TranslatorListItem listItem;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_translator_favorite, parent, false);
            listItem = new TranslatorListItem(convertView);
            convertView.setTag(listItem);
        } else {
            // The tag holds the row's TranslatorListItem; a recycled view is rebound to the new
            // translator rather than rebuilt.
            listItem = (TranslatorListItem) convertView.getTag();
        }
        listItem.bind(getItem(position));
        return convertView;
    }

    final class TranslatorListItem implements View.OnClickListener {
        /**
         * Reference to the owning adapter so the delete callbacks can reach its list.
         */
        final TranslatorFavoriteAdapter adapter = TranslatorFavoriteAdapter.this;
        final View loader;
        final ImageView avatarView;
        final TextView nameView;
        final TextView languageView;
        HumanTranslator data;

        TranslatorListItem(View view) {
            avatarView = view.findViewById(R.id.translator_avator);
            nameView = view.findViewById(R.id.translator_name_text);
            languageView = view.findViewById(R.id.language_text);
            loader = view.findViewById(R.id.loading_view);
            view.findViewById(R.id.star_btn).setOnClickListener(this);
        }

        void bind(HumanTranslator translator) {
            // Rebinding resets data, so a later star tap acts on the translator shown now.
            data = translator;
            Context context = nameView.getContext();
            nameView.setText(translator.getName());
            // Languages are stored as ids: each is mapped to an abbreviation and then to a long
            // name, and the two names are joined with a hyphen.
            String from = Language.getHumanTransLongLang(context, HumanTransHelper.getLanguageAbbrById(context, translator.getSrcLang()));
            String to = Language.getHumanTransLongLang(context, HumanTransHelper.getLanguageAbbrById(context, translator.getDstLang()));
            languageView.setText(from + "-" + to);
            ImageLoader.getInstance().displayImage(translator.getAvatar(), avatarView, DisplayOptionsCache.getAvatarOptions());
            // Hides the loading mark, so a recycled row shows no spinner for the new translator.
            loader.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Captured now, so the removal targets this translator even if the row is rebound
            // before the reply arrives.
            final HumanTranslator removed = data;
            loader.setVisibility(View.VISIBLE);
            TranslateApi.deleteTranslator(v.getContext(), removed.getId(), new SimpleCallback<String>() {
                @Override
                protected void onSuccess(String result) {
                    loader.setVisibility(View.GONE);
                    // The list may have been set to null while the request ran; then there is
                    // nothing to remove.
                    if (adapter.items == null) {
                        return;
                    }
                    // Removal is by object, so a translator already gone leaves the list
                    // unchanged.
                    adapter.items.remove(removed);
                    adapter.notifyDataSetChanged();
                    // Posted only when the last favourite is gone.
                    if (adapter.items.isEmpty()) {
                        EventBus.getDefault().post(new ApiResponse("human_trans_translator_list"));
                    }
                }

                @Override
                protected void onFailure(Throwable throwable) {
                    loader.setVisibility(View.GONE);
                    ToastUtils.show(R.string.network_unavailable_check);
                }
            });
        }
    }

    /**
     * Handles a delete reply through a row: it removes the row's current data, so it acts on
     * whatever translator the row shows when the reply arrives.
     */
    static final class RemoveTranslatorCallback extends JsonCallback {
        final TranslatorFavoriteAdapter.TranslatorListItem listItem;

        RemoveTranslatorCallback(TranslatorFavoriteAdapter.TranslatorListItem listItem) {
            this.listItem = listItem;
        }

        @Override
        protected void onFailure(Throwable throwable) {
            ToastUtils.show(R.string.network_unavailable_check);
        }

        @Override
        protected void onSuccess(Object result) {
            // When the list is null this returns before the loading mark is hidden; onFailure here
            // likewise leaves the mark as it is.
            if (this.listItem.adapter.items == null) {
                return;
            }
            this.listItem.loader.setVisibility(android.view.View.GONE);
            this.listItem.adapter.items.remove(this.listItem.data);
            this.listItem.adapter.notifyDataSetChanged();
            if (this.listItem.adapter.items.isEmpty()) {
                EventBus.getDefault().post(new ApiResponse("human_trans_translator_list"));
            }
        }
    }
}
