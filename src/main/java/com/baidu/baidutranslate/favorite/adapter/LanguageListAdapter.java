/*
 * Backs a language picker list: each row shows the long display name of one language code from the
 * array given to setLanguages. The row whose code equals the sentence language stored in
 * AppPreferences gets bold text and a visible check icon.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.util.AppPreferences;

public final class LanguageListAdapter extends BaseAdapter {

    private Context context;
    private String[] languages;

    private AppPreferences settings;

    public LanguageListAdapter(Context context){
        this.context = context;
        settings = AppPreferences.getInstance(context);
    }

    public void setLanguages(String[] languages) {
        this.languages = languages;
    }

    @Override
    public int getCount() {
        // The list has zero rows until setLanguages is called with a non-null array.
        return languages == null ? 0 : languages.length;
    }

    public String getLanguage(int index) {
        // Returns the same code as getItem, but typed as String; the index must lie in
        // 0..getCount()-1.
        return languages[index];
    }

    @Override
    public Object getItem(int position) {
        return languages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are reused, so both branches below set typeface and check visibility explicitly;
        // otherwise a recycled row could keep the bold text and check of the previously selected
        // language.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sentence_lang, null);
        }

        TextView langTextView = convertView.findViewById(R.id.lang_text);
        ImageView checkImageView = convertView.findViewById(R.id.checked_view);

        langTextView.setText(Language.getLongLang(context ,languages[position]));
        if (settings.getSentenceLanguage().equals(languages[position])) {
            langTextView.setTypeface(Typeface.DEFAULT_BOLD);
            checkImageView.setVisibility(View.VISIBLE);
        } else {
            langTextView.setTypeface(Typeface.DEFAULT);
            checkImageView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
