/*
 * Binds a list of book categories to a RecyclerView as clickable name labels. Each label shows
 * either the Chinese or the English category name, depending on the device locale, and is marked
 * selected from its category's flag. A click on a label is passed on as the adapter position to an
 * optional OnItemClickListener, which is set after construction; with no listener set, clicks do
 * nothing.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.favorite.R;
import com.baidu.baidutranslate.favorite.data.model.SimpleBookCategory;

import java.util.List;

/**
 * 添加到分类中的adapter
 */
public final class AddBookCategoryAdapter extends RecyclerView.Adapter<AddBookCategoryAdapter.CategoryViewHolder> {

    private Context context;
    private List<SimpleBookCategory> categories;
    private OnItemClickListener listener;

    public AddBookCategoryAdapter(Context context, List<SimpleBookCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int i) {
        // The Chinese name is used when the locale language is "zh" or "cn"; any other value, such
        // as "en", falls back to the English name.
        if (Language.getLocaleLanague().equals("zh") || Language.getLocaleLanague().equals("cn")) {
            holder.nameView.setText(categories.get(i).getCategoryName());
        } else {
            holder.nameView.setText(categories.get(i).getCategoryNameEn());
        }

        // selected state
        holder.nameView.setSelected(categories.get(i).isSelected());

        // listener
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured when this row was bound is passed on, so it reflects the
                // list as it stood at that bind.
                onItemClicked(i, v);
            }
        });
    }

    private void onItemClicked(int position, View v) {
        if (null != listener) {
            listener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return categories != null ? categories.size() : 0;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the item root's layout attributes are not applied against
        // the RecyclerView.
        View view = View.inflate(context, R.layout.item_add_book_category, null);
        return new CategoryViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    final class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_add_book_category_name);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }
}
