/*
 * Builds the favorites home page from two lists: favorite groups read through
 * FavoriteGroupDaoExtend and word books read through WordBookDaoExtend. onCreate fills the
 * favoriteGroups and wordBooks fields first, then creates and binds the adapters and registers
 * with EventBus; onDestroy unregisters. Later, onResume, a RESULT_OK return from the group editor
 * and the two refresh events re-read storage and push the lists into the existing adapters. Button
 * taps open the group editor, settings or add-word-book screens, and list taps route through
 * IModuleRouterService to a group's word list or a book's word list.
 */
package com.baidu.baidutranslate.favorite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.baidutranslate.common.callback.ClickHandler;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.provider.IModuleRouterService;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.view.TopbarView;
import com.baidu.baidutranslate.favorite.R;
import com.baidu.baidutranslate.favorite.adapter.FavoriteGroupAdapter;
import com.baidu.baidutranslate.favorite.adapter.SwipeWordBookAdapter;
import com.baidu.baidutranslate.favorite.data.WordBookDaoExtend;
import com.baidu.baidutranslate.favorite.data.model.WordBook;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的悦词页面
 */
public class MyFunnyWordActivity extends AppCompatActivity implements
View.OnClickListener , AdapterView.OnItemClickListener {
    // TopBar
    private TopbarView topbar;

    private ListView favGroupListView;
    private ListView myDictionaryListView;

    private View noDictionaryDivider;
    private View noDictionaryText;

    private FavoriteGroupAdapter groupAdapter;
    private SwipeWordBookAdapter wordBookAdapter;

    /**
     * Latest data read from storage; loadGroups and loadWordBooks replace these lists and hand the
     * same lists to the adapters.
     */
    List<FavoriteGroup> favoriteGroups = null;
    List<WordBook> wordBooks = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_funny_word);
        
        topbar = findViewById(R.id.topbar_layout);
        favGroupListView = (ListView) findViewById(R.id.fav_group_listview);
        myDictionaryListView = (ListView)findViewById(R.id.my_dictionary_listview);
        noDictionaryDivider = findViewById(R.id.no_dictionary_divider);
        noDictionaryText = findViewById(R.id.no_dictionary_text);

        favGroupListView.setOnItemClickListener(this);
        myDictionaryListView.setOnItemClickListener(this);

        findViewById(R.id.add_group_btn).setOnClickListener(this);
        findViewById(R.id.settings_group_btn).setOnClickListener(this);
        findViewById(R.id.add_dictionary_btn).setOnClickListener(this);

        topbar.setListener(new ClickHandler() {
            @Override
            public void onClick() {
                finish();
            }
            @Override
            public void onViewClick(View view) {
            }
        });

        //为分组列表添加高度为1的底部分隔线
        ImageView footView = new ImageView(this);
        // A one-pixel-high footer tinted gray_e0 serves as a divider under the last group; it is
        // added before setAdapter is called, and it occupies the list position just past the last
        // group.
        footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        footView.setColorFilter(getResources().getColor(R.color.gray_e0));
        favGroupListView.addFooterView(footView);

        // Both adapters are still null here, so these calls only fill favoriteGroups and wordBooks
        // and set the empty views; the adapters created below are then given those lists.
        loadGroups();
        loadWordBooks();

        if (groupAdapter == null){
            groupAdapter = new FavoriteGroupAdapter(this);
        }
        groupAdapter.setGroups(favoriteGroups);
        groupAdapter.loadDesignatedGroup();
        favGroupListView.setAdapter(groupAdapter);

        if (wordBookAdapter == null){
            wordBookAdapter = new SwipeWordBookAdapter(this);
        }
        wordBookAdapter.setBooks(wordBooks);
        myDictionaryListView.setAdapter(wordBookAdapter);

        EventBus.getDefault().register(this);
    }

    /**
     * 加载分组
     */
    private void loadGroups(){
        // Adapter updates must run on the UI thread, so off it the work is posted via
        // reloadGroups, which re-enters loadGroups on the main thread and takes this branch.
        if (HandlerUtils.isMainThread()){
            favoriteGroups = FavoriteGroupDaoExtend.getGroups(this);
            // During the first call from onCreate groupAdapter is null, so only the field is
            // filled then.
            if (groupAdapter != null){
                groupAdapter.setGroups(favoriteGroups);
                groupAdapter.loadDesignatedGroup();
                groupAdapter.notifyDataSetChanged();
            }
        }else{
            HandlerUtils.runOnMainThread(this::reloadGroups);
        }
    }

    private void reloadGroups(){
        loadGroups();
    }

    /**
     * 加载单词本
     */
    private void loadWordBooks(){
        wordBooks = WordBookDaoExtend.getWordBookList(this);
        if (groupAdapter != null){
            wordBookAdapter.setBooks(wordBooks);
            wordBookAdapter.notifyDataSetChanged();
        }
        // A null or empty list shows the no-dictionary text and its divider together; one or more
        // books hides both.
        if (wordBooks == null || wordBooks.size() <= 0){
            setEmptyViewVisibility(View.VISIBLE);
        }else{
            setEmptyViewVisibility(View.GONE);
        }
    }

    private void setEmptyViewVisibility(int visibility){
        noDictionaryText.setVisibility(visibility);
        noDictionaryDivider.setVisibility(visibility);
    }

    @Override
    public void onResume() {
        super.onResume();

        loadGroups();
        loadWordBooks();

        myDictionaryListView.setFocusable(false);
        favGroupListView.setFocusable(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_group_btn){ // 添加悦词分组
            StatService.onEvent(this, "fav_new_button", "[新建分组]点击我的收藏右上新建按钮的次数");

            com.alibaba.android.arouter.launcher.ARouter.getInstance();
            // Opens the group editor in mode 0 for page funny_word under request code 7212, which
            // onActivityResult checks before reloading groups.
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/funnyword/add_edit")
                    .withInt("mode", 0)
                    .withString("page", "funny_word")
                    .navigation(MyFunnyWordActivity.this, 7212);
        }else if (v.getId() == R.id.settings_group_btn){ // 设置页面
            StatService.onEvent(this, "fav_setting_button", "[分组设置]点击我的收藏右上设置按钮的次数");
            Intent intent = new Intent(this, FunnyWordSettingsActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.add_dictionary_btn){ // 添加单词本
            StatService.onEvent(this, "fav_lib_plus", "[我的词库]点击我的词库右上添加按钮的次数");
            Intent intent = new Intent(this, AddWordBookActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for request 7212 triggers this reload; other codes and results
        // are ignored here.
        if (requestCode == 7212 && resultCode == Activity.RESULT_OK) {
            //从新建/编辑分组页面返回
            loadGroups();
        }
    }

    /**
     * 我的收藏、我的词库列表item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, so the parent's view id tells which list was tapped.
        int itemId = parent.getId();

        if (itemId == R.id.fav_group_listview){ // 我的收藏分组列表item点击
            StatService.onEvent(this, "fav_group_click", "[悦词]点击我的收藏里各分组的总次数");
            // Taps on the footer divider land here: with 3 groups the footer is position 3, and 3
            // >= 3 returns without routing.
            if (groupAdapter == null || position >= groupAdapter.getCount())
                return;

            FavoriteGroup group = groupAdapter.getGroup(position);
            // Groups without an id are not opened; the id travels to the words_list route as
            // favorite_group_id.
            if (group != null && group.getId() != null){
                Logger.logInfo(group.getName() + "--" + group.getId());
                com.alibaba.android.arouter.launcher.ARouter.getInstance();
                IModuleRouterService mRouterService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(IModuleRouterService.class);
                if (group != null && group.getId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("favorite_group_id", group.getId());
                    mRouterService.routeModule(this, "/funnyword/words_list", bundle);
                }
            }
        }else if (itemId == R.id.my_dictionary_listview){ // 我的单词本列表item点击
            if (wordBookAdapter != null){
                // The tapped book's id and name are passed to the book_list route as wordbook_id
                // and wordbook_name.
                WordBook wordBook = wordBookAdapter.getBook(position);
                com.alibaba.android.arouter.launcher.ARouter.getInstance();
                IModuleRouterService mRouterService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(IModuleRouterService.class);
                Bundle bundle = new Bundle();
                bundle.putLong("wordbook_id", wordBook.getId());
                bundle.putString("wordbook_name", wordBook.getName());
                mRouterService.routeModule(this, "/funnyword/book_list", bundle);
                StatLogger.logEvent("fav_lib_click", "[悦词]点击词库进入词汇列表的总次数 我的悦词");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so loadGroups takes its direct path; only the two refresh keys
     * are handled, such as refresh_word_book_list, which RecentQueryActivity posts after adding
     * words.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse apiResponse) {
        String key = apiResponse.getKey();
        if ("refresh_fav_group_list".equals(key)) {
            if (groupAdapter != null) {
                loadGroups();
            }
        } else if ("refresh_word_book_list".equals(key)) {
            if (wordBookAdapter != null) {
                loadWordBooks();
            }
        }
    }
}
