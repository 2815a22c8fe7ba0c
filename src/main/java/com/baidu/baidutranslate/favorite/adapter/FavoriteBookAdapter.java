/*
 * Shows a mixed list of favorite groups and word books as cards in a RecyclerView, choosing each
 * card's layout from the item's runtime class. The designated default group and the downloaded
 * word books are loaded from the data layer in the constructor and again by reload. Each bind
 * compares a listed book with that cached list to pick its colors and to choose between the
 * download button and the progress view. Taps open word-list screens through ARouter, long presses
 * open a rename/delete dialog, and the download button drives DownloadManager, whose completion
 * callback stores the book and refreshes the cache.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.common.download.DownloadListener2;
import com.baidu.baidutranslate.common.download.DownloadManager;
import com.baidu.baidutranslate.common.provider.IModuleRouterService;
import com.baidu.baidutranslate.common.util.FavoriteSettings;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.favorite.R;
import com.baidu.baidutranslate.favorite.callback.ResultCallback;
import com.baidu.baidutranslate.favorite.data.WordBookDaoExtend;
import com.baidu.baidutranslate.favorite.data.model.WordBook;
import com.baidu.baidutranslate.favorite.ui.AddEditGroupActivity;
import com.baidu.baidutranslate.favorite.widget.RenameDeleteDialog;
import com.baidu.baidutranslate.wordbook.dict.DictQueryHelper;
import com.baidu.baidutranslate.wordbook.widget.DownloadProgressView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

/**
 * 我的收藏陈列架列表adapter
 */
public final class FavoriteBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflating layouts, reading resources, database calls and routing; the rename path
     * casts it to Activity, so it must be an Activity for that path to work.
     */
    Context context;

    /**
     * Raw list that holds FavoriteGroup and WordBook objects side by side; bind and the listeners
     * cast each element according to its view type.
     */
    private List items;

    /**
     * May be null, in which case the system group (group type 2) gets the default marker instead.
     */
    private FavoriteGroup designatedGroup;

    //已下载的词库
    private List<WordBook> wordBooks;

    /**
     * Both caches are filled here from the database, so the first bind already knows which books
     * are downloaded and which group is the default.
     */
    public FavoriteBookAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        designatedGroup = FavoriteGroupDaoExtend.getDesignatedGroup(context);
        wordBooks = WordBookDaoExtend.getWordBookList(context);
    }

    /**
     * Only refreshes the two caches and does not notify the adapter; rows show the new values only
     * after they are rebound, for example by calling notifyDataSetChanged afterwards.
     */
    public void reload(){
        designatedGroup = FavoriteGroupDaoExtend.getDesignatedGroup(context);
        wordBooks = WordBookDaoExtend.getWordBookList(context);
    }

    /**
     * Type 0 is a FavoriteGroup and type 1 is a WordBook; any other element yields -1.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof FavoriteGroup) {
            return 0;
        } else if (items.get(position) instanceof WordBook) {
            return 1;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 gets the recommend card layout.
        if (viewType == 0) {
            View view = View.inflate(context, R.layout.item_funny_word_favorite_book_group, null);
            return new FavoriteHolder(view);
        } else {
            View view = View.inflate(context, R.layout.item_funny_word_recommend_book_group, null);
            return new RecommendHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder class, not the view type, decides which branch runs; each branch casts the
        // item at this position to the matching model.
        if (holder instanceof FavoriteHolder) {
            FavoriteHolder favoriteHolder = (FavoriteHolder)holder;
            final FavoriteGroup group = (FavoriteGroup)items.get(position);

            // 显示分组名称
            if (group.getGroupType().intValue() == 2) {
                // 系统生词本分组特殊处理
                favoriteHolder.nameView.setText(R.string.newwords_book);
                // The system group ignores its stored name and shows the fixed word-book titles.
                favoriteHolder.categoryView.setText(R.string.system_word_notebook);
            } else {
                favoriteHolder.nameView.setText(group.getName());
                favoriteHolder.categoryView.setText(R.string.my_word_notebook);
            }

            // The child count is queried from the database on every bind, so it stays current
            // without an explicit reload.
            int size = FavoriteGroupDaoExtend.getGroupChildCount(context, group.getId());
            favoriteHolder.countView.setText(String.valueOf(size));

            // 显示默认收藏分组标记
            int triggerMode = FavoriteSettings.getFavoriteGroupTrigger(context);
            // When the trigger setting returns 2, no card shows the default marker. Otherwise the
            // marker goes to the designated group, matched by id, or, if none is designated, to
            // the system group.
            if (triggerMode == 2) {
                favoriteHolder.defaultImage.setVisibility(View.GONE);
            } else {
                if (designatedGroup != null) {
                    //若group为设置的默认分组，则显示默认标记
                    if (designatedGroup.getId().equals(group.getId())) {
                        favoriteHolder.defaultImage.setVisibility(View.VISIBLE);
                    } else {
                        favoriteHolder.defaultImage.setVisibility(View.GONE);
                    }
                } else if(group.getGroupType().intValue() == 2) {
                    favoriteHolder.defaultImage.setVisibility(View.VISIBLE);
                } else {
                    favoriteHolder.defaultImage.setVisibility(View.GONE);
                }

            }

            // Only the first card gets a left shadow, so the row of cards has a single outer left
            // edge.
            favoriteHolder.shadowLeft.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            // The last card gets the end shadow and all others get the middle one; for a list of
            // 3, positions 0 and 1 use middle and position 2 uses right.
            favoriteHolder.shadowRight.setBackgroundResource(position == items.size() - 1
                    ? R.drawable.funny_word_book_shadow_right
                    : R.drawable.funny_word_book_shadow_middle);

            // The click listeners read this tag to tell a group card (0) from a book card (1)
            // before casting the item.
            holder.itemView.setTag(0);
            // Both listeners keep the position from this bind, so the list must not change without
            // a notify that rebinds these rows.
            holder.itemView.setOnClickListener(new ItemClickListener(position));
            holder.itemView.setOnLongClickListener(new ItemLongClickListener(position));
        } else if (holder instanceof RecommendHolder) {
            RecommendHolder recommendHolder = (RecommendHolder)holder;
            final WordBook book = (WordBook)items.get(position);

            // A Chinese locale shows the Chinese description; every other locale shows the English
            // one.
            String desc = "zh".equals(Language.getLocaleLanague()) ? book.getDesc() : book.getDescEn();

            recommendHolder.bookName.setText(desc);

            // Types 1 to 4 map to category labels; any other value leaves the category blank.
            int type = book.getImportanceType();
            String importanceTypeStr = "";
            if (type == 1) {
                importanceTypeStr = context.getString(R.string.core_vocabulary);
            } else if (type == 2) {
                importanceTypeStr = context.getString(R.string.vocabulary_high_frequency);
            } else if (type == 3) {
                importanceTypeStr = context.getString(R.string.outline_vocabulary);
            } else if (type == 4) {
                importanceTypeStr = context.getString(R.string.pep_vocabulary);
            }

            recommendHolder.bookCategory.setText(importanceTypeStr);
            recommendHolder.bookCount.setText(String.valueOf(book.getWordCount()));

            // 设置按钮状态
            // The download and progress listeners are attached on every bind for this book.
            RecommendClickListener recommendClickListener = new RecommendClickListener(recommendHolder, book);
            // One listener serves both views and tells them apart by view id in onClick.
            recommendHolder.downloadButton.setOnClickListener(recommendClickListener);
            recommendHolder.progressView.setOnClickListener(recommendClickListener);
            // A book counts as downloaded when its id appears in the cached wordBooks list.
            // Downloaded books get a colored background and white text, while the rest stay gray.
            if (isDownloaded(book)) {
                applyMajorTypeBackground(recommendHolder, book.getMajorType().intValue());
            } else {

                recommendHolder.bookBackground.setBackgroundResource(R.drawable.funny_word_book_gray);
                recommendHolder.bookName.setTextColor(context.getResources().getColor(R.color.word_book_undownload_text_color));
                recommendHolder.bookCategory.setTextColor(context.getResources().getColor(R.color.word_book_undownload_text_color));
            }

            // The button and progress visibility are recomputed on every bind, so a recycled
            // holder never keeps another book's download state.
            updateDownloadState(recommendHolder, book);

            recommendHolder.shadowRight.setBackgroundResource(position == items.size() - 1
                    ? R.drawable.funny_word_book_shadow_right
                    : R.drawable.funny_word_book_shadow_middle);

            // Book cards are tagged 1, so ItemClickListener opens the book list and
            // ItemLongClickListener applies the downloaded-book checks.
            holder.itemView.setTag(1);
            holder.itemView.setOnClickListener(new ItemClickListener(position));
            holder.itemView.setOnLongClickListener(new ItemLongClickListener(position));
        }
    }

    /**
     * Static so the download completion callback can recolor a holder directly. Major type 10 is
     * purple, 6 to 9 yellow and 11 or 12 red; any other value leaves the current background
     * unchanged, but the text still turns white.
     */
    private static void applyMajorTypeBackground(RecommendHolder recommendHolder, int majorType) {
        if (majorType == 10) {
            recommendHolder.bookBackground.setBackgroundResource(R.drawable.funny_word_book_purple);
        } else if (majorType == 6 || majorType == 7
                || majorType == 8 || majorType == 9) {
            recommendHolder.bookBackground.setBackgroundResource(R.drawable.funny_word_book_yellow);
        } else if (majorType == 11 || majorType == 12) {
            recommendHolder.bookBackground.setBackgroundResource(R.drawable.funny_word_book_red);
        }

        recommendHolder.bookName.setTextColor(Color.WHITE);
        recommendHolder.bookCategory.setTextColor(Color.WHITE);
    }

    /**
     * Checks only the cached list, not the database, so it reflects the last constructor call,
     * reload or download completion.
     */
    private boolean isDownloaded(WordBook book) {
        return findWordBook(book.getId()) != null;
    }

    /**
     * True only for a downloaded book whose stored version is older than the listed one; for
     * example, a stored version 2 and a listed version 3 bring the download button back.
     */
    private boolean hasUpdate(WordBook book) {
        WordBook wordBook = findWordBook(book.getId());
        return wordBook != null && wordBook.getVersion() < book.getVersion();
    }

    /**
     * Linear scan of the cache that returns null when the cache is null, skips entries with a null
     * id, and never matches a null argument because equals is called on the stored id.
     */
    private WordBook findWordBook(Long id) {
        if (wordBooks == null) {
            return null;
        }

        for (WordBook book : wordBooks) {
            if (book.getId() != null && book.getId().equals(id)) {
                return book;
            }
        }

        return null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    /**
     * The state comes from DownloadManager keyed by the book's URL. States 1 and 4 show the
     * progress view in triangle mode and state 2 in rect mode. Any other state shows the download
     * button only when the book is missing or outdated, and shows neither control otherwise.
     */
    private void updateDownloadState(RecommendHolder holder, WordBook book) {
        int state = DownloadManager.getInstance().getState(book.getUrl());
        if (state == 1 || state == 4) {
            holder.downloadButton.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.setTriangleMode();
        } else if (state == 2) {
            holder.downloadButton.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.setRectMode();
        } else {
            if (hasUpdate(book) || !isDownloaded(book)) {
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
            } else {
                holder.downloadButton.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches the views of a favorite group card so bind does not look them up again.
     */
    final class FavoriteHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        private TextView countView;

        private ImageView defaultImage;

        private TextView categoryView;

        private ImageView shadowLeft;

        private ImageView shadowRight;

        public FavoriteHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.funny_word_favorite_book_name);
            categoryView = itemView.findViewById(R.id.funny_word_favorite_book_category);
            countView = itemView.findViewById(R.id.funny_word_favorite_book_count);
            defaultImage = itemView.findViewById(R.id.funny_word_default_favorite_img);
            shadowLeft = itemView.findViewById(R.id.funny_word_favorite_shadow_left);
            shadowRight = itemView.findViewById(R.id.funny_word_favorite_shadow_right);
        }
    }

    /**
     * Caches the views of a word book card. The download button and progress view inside it are
     * also updated directly from download callbacks.
     */
    final class RecommendHolder extends RecyclerView.ViewHolder {

        private View bookBackground;

        private TextView bookName;

        private TextView bookCategory;

        private TextView bookCount;

        private ImageView downloadButton;

        private DownloadProgressView progressView;

        private ImageView shadowRight;

        public RecommendHolder(View itemView) {
            super(itemView);

            bookBackground = itemView.findViewById(R.id.funny_word_recommend_book_bg);
            bookName = itemView.findViewById(R.id.funny_word_recomment_book_name);
            bookCategory = itemView.findViewById(R.id.funny_word_recomment_book_category);
            bookCount = itemView.findViewById(R.id.funny_word_recommend_book_count);
            downloadButton = itemView.findViewById(R.id.funny_word_recommend_book_download);
            progressView = itemView.findViewById(R.id.funny_word_recommend_book_progressbar);
            shadowRight = itemView.findViewById(R.id.funny_word_recommend_shadow_right);
        }
    }

    /**
     * Handles taps on a card. The tag set during bind selects the branch, and the stored position
     * selects the item.
     */
    final class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The tag is unboxed from Integer, so it relies on bind having set 0 or 1 on this
            // view.
            int type = (Integer)v.getTag();
            Bundle args = new Bundle();
            if (type == 0) {
                final FavoriteGroup group = (FavoriteGroup)items.get(position);
                IModuleRouterService routerService = ARouter.getInstance().navigation(IModuleRouterService.class);
                // Navigation needs a non-null group id; the tap is still logged when the id is
                // missing.
                if (group != null && group.getId() != null) {
                    // 转入分组单词列表界面
                    args.putLong("favorite_group_id", group.getId());
                    routerService.routeModule(context, "/funnyword/words_list", args);
                }
                StatLogger.logEvent("fav_group_click", "[悦词]点击我的收藏里各分组的总次数");
            } else if (type == 1) {
                WordBook book = (WordBook)items.get(position);
                // Tapping an undownloaded book does nothing here; downloading goes through the
                // download button instead.
                if (isDownloaded(book)) {
                    IModuleRouterService routerService = ARouter.getInstance().navigation(IModuleRouterService.class);
                    args.putLong("wordbook_id", book.getId());
                    args.putString("wordbook_name", book.getName());
                    routerService.routeModule(context, "/funnyword/book_list", args);
                    StatLogger.logEvent("fav_lib_click", "[悦词]点击词库进入词汇列表的总次数 首页卡片");
                }
            }
        }
    }

    /**
     * 长按点击事件监听器
     */
    final class ItemLongClickListener implements View.OnLongClickListener {
        /**
         * The position stored at bind, used to fetch the target item and hand it to the dialog.
         */
        private int position;

        public ItemLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true in every path consumes the long press, so no click fires after it.
            int type = (Integer) view.getTag();
            if (type == 0) {
                FavoriteGroup group = (FavoriteGroup) items.get(position);
                // 系统分组不允许进行编辑和删除
                if (group.getGroupType().intValue() == 2) {
                    // The system group only shows a toast and opens no dialog.
                    ToastUtils.show(R.string.system_group_cannot_delete_or_edit);
                    return true;
                }
            } else if (type == 1) {
                WordBook book = (WordBook) items.get(position);
                // Rename and delete are offered only for books already in the downloaded cache.
                if (!isDownloaded(book)) {
                    //未下载的词库，不进行重命名或删除操作
                    return true;
                }
            }
            // The dialog gets the raw item and hands it back as target. In this listener onSuccess
            // carries the rename choice and onFailure the delete choice.
            RenameDeleteDialog dialog = new RenameDeleteDialog(context);
            dialog.setTarget(items.get(position));
            dialog.setListener(new ResultCallback() {
                @Override
                public void onSuccess(final Object target) {
                    // Only groups can be renamed here; for a book only the log event runs.
                    // Renaming opens AddEditGroupActivity with mode 1 and the group id, so the
                    // result returns to the hosting Activity's onActivityResult with request code
                    // 7213.
                    if (target instanceof FavoriteGroup) {
                        // 重命名收藏分组
                        FavoriteGroup group = (FavoriteGroup) target;
                        StatService.onEvent(context, "fav_group_rename",
                                "[编辑分组]成功完成分组重命名操作的次数");

                        Intent intent = new Intent(context, AddEditGroupActivity.class);
                        intent.putExtra("mode", 1);
                        intent.putExtra("groupId", group.getId());
                        ((Activity) context).startActivityForResult(intent,
                                7213);
                    }
                    StatLogger.logEvent("word_longclick", "[悦词]长按词句本浮层点击次数  重命名");
                }

                @Override
                public void onFailure(final Object target) {
                    // 删除收藏分组或词库
                    final StandardDialog standardDialog = new StandardDialog(context);
                    // Deleting needs a second confirmation; nothing is removed until onPositive.
                    standardDialog.setMessage(R.string.delete_group_message);
                    standardDialog.setListener(new StandardDialog.StandardDialogListener() {
                        @Override
                        public void onPositive() {
                            if (target instanceof FavoriteGroup) {
                                StatService.onEvent(context, "fav_group_delete",
                                        "[编辑分组]删除新建的分组的次数");
                                FavoriteGroup group = (FavoriteGroup)target;
                                // After the group is deleted, two refresh events are posted so
                                // subscribers rebuild both the group list and the word-book list.
                                FavoriteGroupDaoExtend.delete(context, group);
                                EventBus.getDefault().post(new ApiResponse("refresh_fav_group_list", null));
                                EventBus.getDefault().post(new ApiResponse("refresh_word_book_list"));
                            } else if (target instanceof WordBook) {
                                // The dictionary session for the local file is evicted first,
                                // before the database record that points to that file is removed.
                                WordBook book = (WordBook)target;
                                //清除缓存数据
                                DictQueryHelper.evictSession(book.getLocalPath());
                                //删除词库数据
                                WordBookDaoExtend.delWordBook(context, book);
                                EventBus.getDefault().post(new ApiResponse("refresh_word_book_list", null));
                                StatService.onEvent(context, "fav_lib_delete", "[我的词库]成功删除已下载的词库的次数");
                            }
                        }

                        // Cancelling leaves the item untouched.
                        @Override
                        public void onNegative() {
                        }
                    });
                    standardDialog.show();
                    StatLogger.logEvent("word_longclick", "[悦词]长按词句本浮层点击次数  删除");
                }
            });
            dialog.show();
            return true;
        }
    }

    /**
     * Holds the holder and book from the bind that created it, so download callbacks update that
     * holder directly without going through the adapter.
     */
    final class RecommendClickListener implements View.OnClickListener {

        private RecommendHolder holder;

        private WordBook book;

        public RecommendClickListener(RecommendHolder holder, WordBook book) {
            this.holder = holder;
            this.book = book;
        }

        @Override
        public void onClick(View v) {
            // The same instance is set on both the download button and the progress view, so the
            // clicked view's id decides the action.
            int id = v.getId();
            if (id == R.id.funny_word_recommend_book_download) {
                // Both actions stop at a toast when no network is available, so no download is
                // started or resumed offline.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtils.show(R.string.network_unavailable_check, 0);
                    return;
                }

                // The target file is the files path plus /db/, the version, an underscore and the
                // URL tail from its last slash. For version 3 and a URL ending in /cet4.db this
                // gives <files>/db/3_/cet4.db. onComplete rebuilds the same string for localPath,
                // so both must stay in step.
                DownloadManager.getInstance().startDownload(context, book.getUrl(), new File(FileUtils.getFilesPath(context) + "/db/"
                        + book.getVersion()
                        + "_" + book.getUrl().substring(book.getUrl().lastIndexOf("/"))), new DownloadListener2(){
                    @Override
                    public void onProgress(String url, long downloadedBytes, long totalBytes) {
                        // Progress is a percentage, so 512 of 2048 bytes gives 25. A callback for
                        // a different URL hides this holder's progress view.
                        if (book.getUrl().equals(url)) {
                            holder.progressView.setVisibility(View.VISIBLE);
                            int progress = (int)(downloadedBytes * 100 / totalBytes);
                            holder.progressView.setProgress(progress);
                        } else {
                            holder.progressView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onComplete(String url) {
                        // Events for other URLs are ignored, so only this book's completion writes
                        // to the database.
                        if (!book.getUrl().equals(url)) {
                            return;
                        }

                        // An existing row with this URL is reused, so a re-download replaces it
                        // instead of adding a duplicate.
                        WordBook wordBook = WordBookDaoExtend.findByUrl(context, url);
                        if (wordBook == null) {
                            wordBook = new WordBook();
                        }

                        //设置 本地下载路径加入db
                        wordBook.setId(book.getId());
                        wordBook.setWordCount(book.getWordCount());
                        wordBook.setName(book.getName());
                        wordBook.setNameEn(book.getNameEn());
                        wordBook.setVersion(book.getVersion());
                        wordBook.setLocalPath(FileUtils.getFilesPath(context) + "/db/"
                                + book.getVersion()
                                + "_" + book.getUrl().substring(book.getUrl().lastIndexOf("/")));
                        wordBook.setUpdateTime(System.currentTimeMillis());
                        wordBook.setUid(book.getUid());
                        wordBook.setDesc(book.getDesc());
                        wordBook.setDescEn(book.getDescEn());
                        wordBook.setMajorType(book.getMajorType());
                        wordBook.setImportanceType(book.getImportanceType());

                        // insertOrReplace stores the record under the listed book's id and copies
                        // every display field, so the saved row can be shown without the listing.
                        WordBookDaoExtend.insertOrReplace(context, wordBook);
                        StatService.onEvent(context, "fav_lib_freq", "[我的词库]成功添加词库的次数 " + wordBook.getName());
                        StatLogger.logEvent("shengci_sucadd", "[生词本]成功添加词库的次数    卡片处推荐");
                        // 更新陈列架数据
                        wordBooks = WordBookDaoExtend.getWordBookList(context);

                        // The cache is refreshed before this call, so isDownloaded and hasUpdate
                        // see the new version and the download button is hidden.
                        updateDownloadState(holder, book);
                        ToastUtils.show(R.string.download_wordbook_complete);
                        applyMajorTypeBackground(holder, book.getMajorType());
                    }

                    @Override
                    public void onError() {
                        // Recomputes the controls from DownloadManager and the cache, which
                        // returns the card to its pre-download state if nothing was stored.
                        updateDownloadState(holder, book);
                    }
                });
            } else if (id == R.id.funny_word_recommend_book_progressbar) {
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtils.show(R.string.network_unavailable_check, 0);
                    return;
                }

                // Tapping the progress view pauses in states 1 and 4, the same states that show
                // the triangle, and resumes in any other state.
                int state = DownloadManager.getInstance().getState(book.getUrl());
                if (state == 1 || state == 4) {
                    DownloadManager.getInstance().pause(book.getUrl());
                } else {
                    DownloadManager.getInstance().resume(book.getUrl());
                }
            } else {
                // Clicks from any other view return early, so the final refresh runs only after a
                // download, pause or resume call.
                return;
            }

            // Redraws the controls right away from the new manager state instead of waiting for
            // the first callback.
            updateDownloadState(holder, book);
        }
    }
}
