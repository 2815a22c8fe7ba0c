/*
 * Screen for picking word books, with a four-column grid of categories above a list of books.
 * onCreate wires both lists to backing lists held here, builds a WordBookPresenter with this view
 * and asks it to load categories, while showCategories and showWordBooks feed the data in. All
 * books stay in allBooks, and filterBooks copies the ones matching selectedCategoryId into
 * filteredBooks, the list the book adapter shows. Tapping a category changes that id, refilters
 * the books and moves the selection mark.
 */
package com.baidu.baidutranslate.favorite.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.baidu.baidutranslate.common.base.a.Recyclable;
import com.baidu.baidutranslate.common.callback.ClickHandler;
import com.baidu.baidutranslate.common.util.GridSpacingItemDecoration;
import com.baidu.baidutranslate.common.view.TopbarView;
import com.baidu.baidutranslate.favorite.R;
import com.baidu.baidutranslate.favorite.adapter.AddBookCategoryAdapter;
import com.baidu.baidutranslate.favorite.adapter.WordBookAdapter;
import com.baidu.baidutranslate.favorite.contract.CategoryContract;
import com.baidu.baidutranslate.favorite.data.model.SimpleBookCategory;
import com.baidu.baidutranslate.favorite.data.model.WordBook;
import com.baidu.baidutranslate.favorite.presenter.WordBookPresenter;
import com.baidu.rp.lib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择生词本页面
 */
public class AddWordBookActivity extends AppCompatActivity implements CategoryContract.CategoryView {

    private TopbarView topbar;
    private RecyclerView categoryList;
    private RecyclerView wordBookList;

    private CategoryContract.CategoryPresenter presenter;

    /**
     * Passed to the category adapter at creation; showCategories changes its contents in place
     * rather than reassigning it, so the list handed to the adapter is the one that changes.
     */
    private List<SimpleBookCategory> categories;
    private AddBookCategoryAdapter categoryAdapter;
    private List<WordBook> allBooks; // 全量books
    private List<WordBook> filteredBooks; // 按分类筛选后展示的books
    private WordBookAdapter bookAdapter;

    private int selectedCategoryId = 0; // 0:全部

    @Override
    public final void register(CategoryContract.CategoryPresenter presenter) {
        this.presenter = (CategoryContract.CategoryPresenter) presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_word_book);
        topbar = (TopbarView) findViewById(R.id.topbar_add_word_book);
        categoryList = (RecyclerView) findViewById(R.id.add_word_book_category);
        wordBookList = (RecyclerView) findViewById(R.id.add_word_book_list);

        // 分类列表加载
        categories = new ArrayList<>();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        categoryList.setLayoutManager(gridLayoutManager);
        // A 15 dp gap, converted to pixels for the current screen density.
        categoryList.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dp2px(15)));
        categoryAdapter = new AddBookCategoryAdapter(this, categories);
        categoryList.setAdapter(categoryAdapter);

        // 生词本列表加载
        allBooks = new ArrayList<>();
        filteredBooks = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        wordBookList.setLayoutManager(layoutManager);
        // 1 is DividerItemDecoration.VERTICAL, which draws a line between rows of this vertical
        // list.
        wordBookList.addItemDecoration(new DividerItemDecoration(this, 1));
        bookAdapter = new WordBookAdapter(this, filteredBooks);
        bookAdapter.setSource("page_from_add_activity");
        wordBookList.setAdapter(bookAdapter);

        new WordBookPresenter(this);
        // Needs presenter already set through register, or this call fails on null.
        presenter.loadCategories();

        topbar.setListener(new ClickHandler() {
            @Override
            public void onClick() {
                finish();
            }

            @Override
            public void onViewClick(View v) {
            }
        });

        if (categoryAdapter != null) {
            categoryAdapter.setOnItemClickListener(this::selectCategory);
        }
    }

    /**
     * Ignores positions past the end, e.g. position 4 when only 4 categories are loaded. It
     * refilters first, then marks only the tapped category as selected, clearing every other, and
     * redraws the grid.
     */
    private void selectCategory(int position) {
        if (categories == null || categories.size() <= position) {
            return;
        }
        // The chosen category's id becomes the filter; a category whose id is 0 shows every book.
        selectedCategoryId = categories.get(position).getCategoryId();
        filterBooks();
        for (int i = 0; i < categories.size(); i++) {
            categories.get(i).setSelected(i == position);
        }
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public final void showCategories(List<SimpleBookCategory> categories) {
        // A null list keeps the current categories, while an empty list clears them.
        if (categories != null) {
            this.categories.clear();
            this.categories.addAll(categories);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void showWordBooks(List<WordBook> books) {
        // Null keeps the previous books and filter result; any other list replaces allBooks and is
        // filtered by the current category.
        if (books == null) {
            return;
        }
        allBooks.clear();
        allBooks.addAll(books);
        filterBooks();
    }

    /**
     * Rebuilds filteredBooks in place from allBooks: with id 3 only books whose major type is 3
     * remain, and with 0 every book is kept in its original order.
     */
    private void filterBooks() {
        this.filteredBooks.clear();
        if (selectedCategoryId == 0) {
            this.filteredBooks.addAll(allBooks);
        } else {
            for (WordBook book : allBooks) {
                if (book.getMajorType() == selectedCategoryId) {
                    this.filteredBooks.add(book);
                }
            }
        }
        // Runs after every rebuild, including when no book matches.
        bookAdapter.refresh();
    }

    @Override
    public final Context getContext() {
        return this;
    }
}
