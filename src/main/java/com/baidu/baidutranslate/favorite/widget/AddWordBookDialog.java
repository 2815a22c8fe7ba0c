/*
 * Bottom-sheet dialog that lets the user pick a word-book category, browse the books in it, and
 * create a new book by name, optionally marking it as the default. loadData builds two presenters,
 * and each one is handed back through an inner callback class that stores it in bookPresenter or
 * categoryPresenter. BookLoadCallback fills the shared categories and allBooks lists. filterBooks
 * then copies the books that match selectedCategoryId into filteredBooks, which is the list the
 * book adapter draws from. Saving goes through bookPresenter.setFavorite, and NewBookCallback then
 * either resets and closes the dialog on a positive count or shows a same-name toast.
 */
package com.baidu.baidutranslate.favorite.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.base.a.Recyclable;
import com.baidu.baidutranslate.common.util.FavoriteSettings;
import com.baidu.baidutranslate.common.util.GridSpacingItemDecoration;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.favorite.R;
import com.baidu.baidutranslate.favorite.adapter.AddBookCategoryAdapter;
import com.baidu.baidutranslate.favorite.adapter.WordBookAdapter;
import com.baidu.baidutranslate.favorite.contract.CategoryContract;
import com.baidu.baidutranslate.favorite.contract.FavoriteGroupContract;
import com.baidu.baidutranslate.favorite.data.model.SimpleBookCategory;
import com.baidu.baidutranslate.favorite.data.model.WordBook;
import com.baidu.baidutranslate.favorite.presenter.FavoriteGroupPresenter;
import com.baidu.baidutranslate.favorite.presenter.WordBookPresenter;
import com.baidu.rp.lib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public final class AddWordBookDialog extends Dialog implements TextWatcher,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Context context;
    /**
     * Shared with categoryAdapter: it is only cleared and refilled in place, never reassigned, so
     * the adapter always sees the current data.
     */
    private List<SimpleBookCategory> categories;        // 生词本分类
    /**
     * allBooks holds every loaded book, and filteredBooks is the subset for the selected category.
     * filteredBooks is the same list instance given to bookAdapter, so both lists are only changed
     * in place.
     */
    private List<WordBook> allBooks, filteredBooks;     // 生词本
    private AddBookCategoryAdapter categoryAdapter;
    private WordBookAdapter bookAdapter;

    private ImageView closeButton;
    private EditText newBookEdit;
    private CheckBox defaultCheckBox;
    private Button saveButton;
    private RecyclerView categoryRecycler;
    private RecyclerView bookRecycler;

    private FavoriteGroupContract.FavoriteGroupPresenter bookPresenter;
    private CategoryContract.CategoryPresenter categoryPresenter;
    /**
     * 0 means no filter, and filterBooks then shows all books. Any other value is matched against
     * WordBook.getMajorType().
     */
    private int selectedCategoryId = 0; // 分类 id
    /**
     * Follows defaultCheckBox through onCheckedChanged and is passed to setFavorite on save.
     */
    private boolean defaultChecked = false;

    public AddWordBookDialog(Context context) {
        this(context, R.style.BottomSheetDialogStyle);
    }

    private AddWordBookDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            dialogWindow.setGravity(Gravity.BOTTOM);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Integer math takes ten elevenths of the screen height: for example, 2200 px gives
            // 22000 / 11 = 2000 px.
            lp.height = DensityUtil.getScreenHeight() * 10 / 11;
            dialogWindow.setAttributes(lp);
        }

        View root = View.inflate(this.context, R.layout.layout_dialog_add_or_new_book, null);
        closeButton = root.findViewById(R.id.dialog_close_button);
        newBookEdit = root.findViewById(R.id.dialog_new_book_edittext);
        defaultCheckBox = root.findViewById(R.id.dialog_set_default_book_checkbox);
        saveButton = root.findViewById(R.id.dialog_save_new_book_button);
        categoryRecycler = root.findViewById(R.id.dialog_add_word_book_category);
        bookRecycler = root.findViewById(R.id.dialog_add_word_book_list);

        closeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        setContentView(root);

        // init category
        categories = new ArrayList<>();
        // Four categories per row.
        categoryRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        categoryRecycler.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dpToPx(15)));
        categoryAdapter = new AddBookCategoryAdapter(this.context, categories);
        categoryRecycler.setAdapter(categoryAdapter);

        // init book list
        allBooks = new ArrayList<>();
        filteredBooks = new ArrayList<>();
        bookRecycler.setLayoutManager(new LinearLayoutManager(context));
        bookRecycler.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(this.context, 1));
        bookAdapter = new WordBookAdapter(this.context, filteredBooks);
        bookAdapter.setSource("page_from_add_dialog");
        bookRecycler.setAdapter(bookAdapter);
        // Runs after both adapters exist, because the callbacks write into the lists these
        // adapters hold and then notify them.
        loadData();

        closeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        newBookEdit.addTextChangedListener(this);
        defaultCheckBox.setOnCheckedChangeListener(this);

        if (categoryAdapter != null) {
            // Category taps reach selectCategory with the tapped adapter position.
            categoryAdapter.setOnItemClickListener(position -> selectCategory(position));
        }
    }

    /**
     * Each call builds new presenters. Through register they replace bookPresenter and
     * categoryPresenter before load() runs below; without them categoryPresenter would still be
     * null.
     */
    private void loadData() {
        // init presenter; the presenters hand themselves back through register
        new FavoriteGroupPresenter(new NewBookCallback(this.context));
        new WordBookPresenter(new BookLoadCallback(this.context));

        // 设为默认生词本
        int type = FavoriteSettings.getFavoriteGroupTrigger(context);
        // Only trigger types 0 and 1 offer the set-as-default option; every other stored value
        // hides the checkbox.
        if (type == 0 || type == 1) {
            defaultCheckBox.setVisibility(View.VISIBLE);
        } else {
            defaultCheckBox.setVisibility(View.GONE);
        }

        // Category results come back through BookLoadCallback.showCategories.
        categoryPresenter.loadCategories();
    }

    private void selectCategory(int position) {
        // A null list or a position at or past the end is ignored, so a stale click cannot index
        // past the list.
        if (categories == null || position >= categories.size()) {
            return;
        }
        selectedCategoryId = categories.get(position).getCategoryId();
        filterBooks();
        // Marks only the tapped category as selected and clears the flag on all others, so a
        // single notify can redraw the grid.
        for (int ii = 0; ii < categories.size(); ii++) {
            categories.get(ii).setSelected(ii == position);
        }
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public final void show() {
        super.show();

        // Runs after the window is shown, so every show rebuilds the presenters and reloads the
        // categories.
        loadData();
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_close_button) {
            dismiss();
        } else if (id == R.id.dialog_save_new_book_button){
            // The name is trimmed, so one made only of spaces counts as empty and nothing is
            // saved.
            String bookName = newBookEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(bookName)) {
                bookPresenter.setFavorite(bookName, defaultChecked);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Checks the untrimmed text, so spaces alone enable the button, while onClick still
        // ignores such a name after trimming.
        saveButton.setEnabled(!TextUtils.isEmpty(s.toString()));
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        defaultChecked = isChecked;
    }

    private void filterBooks() {
        filteredBooks.clear();
        // Example: with selectedCategoryId 3 and books of major types 3, 1 and 3, filteredBooks
        // ends up with the two type-3 books. With 0 it gets all three.
        if (selectedCategoryId == 0) {
            filteredBooks.addAll(allBooks);
        } else {
            for (WordBook book : allBooks) {
                if (book.getMajorType() == selectedCategoryId) {
                    filteredBooks.add(book);
                }
            }
        }
        // Redraws after the in-place rebuild, since the adapter reads filteredBooks directly.
        bookAdapter.refresh();
    }

    /**
     * Receives the category presenter's output (its registration, the category list and the book
     * list) and writes each into the dialog's shared state.
     */
    final class BookLoadCallback implements CategoryContract.CategoryView {
        private Context context;

        public BookLoadCallback(Context context) {
            this.context = context;
        }

        @Override
        public Context getContext() {
            return this.context;
        }

        @Override
        public void showWordBooks(List<WordBook> books) {
            // A null result leaves the current books untouched, while an empty list clears them.
            if (books == null) {
                return;
            }
            allBooks.clear();
            allBooks.addAll(books);
            // Re-applies the stored selectedCategoryId, so reloaded books stay filtered by the
            // category already chosen.
            filterBooks();
        }

        @Override
        public void register(CategoryContract.CategoryPresenter presenter) {
            categoryPresenter = (CategoryContract.CategoryPresenter) presenter;
        }

        @Override
        public void showCategories(List<SimpleBookCategory> data) {
            // A null result keeps the old categories. Only the grid is redrawn, and the book
            // filter is not re-run.
            if (data == null) {
                return;
            }
            categories.clear();
            categories.addAll(data);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the book-creation presenter's results: its registration, the outcome count, and the
     * same-name case.
     */
    final class NewBookCallback implements FavoriteGroupContract.FavoriteGroupView {
        private Context context;

        public NewBookCallback(Context context) {
            this.context = context;
        }

        @Override
        public Context getContext() {
            return this.context;
        }

        @Override
        public void register(FavoriteGroupContract.FavoriteGroupPresenter presenter) {
            bookPresenter = (FavoriteGroupContract.FavoriteGroupPresenter) presenter;
        }

        @Override
        public void showFavoriteCount(long count) {
            // 新建分组成功
            if (count > 0) {
                // Clearing the text disables saveButton through afterTextChanged, and unchecking
                // fires onCheckedChanged so defaultChecked drops back to false before the dialog
                // closes.
                newBookEdit.setText("");
                defaultCheckBox.setChecked(false);

                // 统计日志：统计新建分组的用户次数
                StatLogger.logEvent("fav_group_new", "[新建分组]成功新建分组的次数   悦词tab右上角+号");
                dismiss();
            }
        }

        @Override
        public void refreshView() {
            // Shown when refreshView is called, using the notebook_same_name message. The dialog
            // stays open so the name can be changed.
            Toast.makeText(AddWordBookDialog.this.context, R.string.notebook_same_name, Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
