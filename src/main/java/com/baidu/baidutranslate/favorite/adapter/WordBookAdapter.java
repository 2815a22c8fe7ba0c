/*
 * Lists the word books that can be downloaded and shows each row's state by combining the
 * DownloadManager state for the book's url with the books already saved in the database. Taps on
 * the download button or progress bar start, pause or resume a download through
 * DownloadClickListener. DownloadCallback draws progress; on completion it saves a local WordBook
 * record, reloads the saved list and posts a refresh event. updateState is the one place that sets
 * a row's visibility and colours, then sizes the name so the name, the count and the visible
 * status view fit on one line.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.common.download.DownloadListener2;
import com.baidu.baidutranslate.common.download.DownloadManager;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.favorite.R;
import com.baidu.baidutranslate.favorite.data.WordBookDaoExtend;
import com.baidu.baidutranslate.favorite.data.model.WordBook;
import com.baidu.baidutranslate.wordbook.widget.DownloadProgressView;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

/**
 * 生词本-可以添加到（我的单词列表）的单词书Adapter
 */

public final class WordBookAdapter extends RecyclerView.Adapter {

    /**
     * Set through setSource. onComplete compares it with two page keys to choose the stat message;
     * any other value, including the empty default, logs none.
     */
    private String source = "";

    /**
     * ViewHolder
     */
    final class WordBookViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView numView;
        private View addedView;
        private View updateView;
        private View downloadBtn;
        private DownloadProgressView progressBar;

        public WordBookViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.wordbook_name);
            numView = (TextView) itemView.findViewById(R.id.wordbook_num);
            addedView = itemView.findViewById(R.id.wordbook_added);
            updateView = itemView.findViewById(R.id.wordbook_has_update);
            downloadBtn = itemView.findViewById(R.id.wordbook_download_btn);
            progressBar = (DownloadProgressView) itemView.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Each callback is tied to one holder and one book. Because holders are recycled,
     * onBindViewHolder stores the shown book's url in the progress bar tag. The callback draws
     * only while that tag still holds its own book's url.
     */
    final class DownloadCallback implements DownloadListener2 {

        private WordBookViewHolder holder;
        private WordBook book;

        public DownloadCallback(WordBookViewHolder holder, WordBook book) {
            this.holder = holder;
            this.book = book;
        }

        @Override
        public final void onProgress(String url, long progress, long max) {
            if (book.getUrl().equals(url) && url.equals(holder.progressBar.getTag())) {
                holder.progressBar.setVisibility(View.VISIBLE);
                // Percent done, multiplying before dividing so integer math keeps precision: 2,500
                // of 10,000 gives 250,000 / 10,000 = 25, where dividing first would give 0. max
                // must be above zero.
                long c = progress * 100 / max;
                holder.progressBar.setProgress((int) c);
            }
        }

        @Override
        public final void onComplete(String url) {
            // Only the save is limited to this callback's own book; the reload, redraw check,
            // toast and event below run for any completed url.
            if (book.getUrl().equals(url)) {
                // An existing record for the url is reused and overwritten field by field;
                // otherwise a new one is built. Both go through insertOrReplace.
                WordBook localBook = WordBookDaoExtend.findByUrl(context, url);
                if (localBook == null) {
                    localBook = new WordBook();
                }
                localBook.setId(book.getId());
                localBook.setWordCount(book.getWordCount());
                localBook.setName(book.getName());
                localBook.setNameEn(book.getNameEn());
                localBook.setVersion(book.getVersion());
                // Must match the file path given to startDownload in DownloadClickListener. The
                // substring keeps the slash, so version 3 and a url ending in /cet4.db give
                // <files>/db/3_/cet4.db.
                localBook.setLocalPath(FileUtils.getFilesPath(context) + "/db/" + book.getVersion() + "_" + book.getUrl().substring(book.getUrl().lastIndexOf("/")));
                localBook.setUpdateTime(System.currentTimeMillis());
                localBook.setImportanceType(book.getImportanceType());
                localBook.setMajorType(book.getMajorType());
                localBook.setDesc(book.getDesc());
                localBook.setDescEn(book.getDescEn());
                WordBookDaoExtend.insertOrReplace(context, localBook);
                com.baidu.mobstat.StatService.onEvent(context, "fav_lib_freq", "[我的词库]成功添加词库的次数 " + localBook.getName());

                if ("page_from_add_dialog".equals(source)) {
                    StatLogger.logEvent("shengci_sucadd", "[生词本]成功添加词库的次数    悦词右上角+按钮");
                } else if ("page_from_add_activity".equals(source)) {
                    StatLogger.logEvent("shengci_sucadd", "[生词本]成功添加词库的次数    我的悦词页添加按钮");
                }
            }
            // Reloading before updateState lets findLocalBook see the record just saved, so the
            // row switches to the added state.
            localBooks = WordBookDaoExtend.getWordBookList(context);
            if (book.getUrl().equals(holder.progressBar.getTag())) {
                updateState(holder, book);
            }
            ToastUtils.show(R.string.download_wordbook_complete);
            // Same event key that DeleteConfirmCallback posts after deleting a book.
            EventBus.getDefault().post(new ApiResponse("refresh_word_book_list"));
        }

        @Override
        public final void onError() {
            // Redraw from the manager's current state instead of leaving the last progress shown,
            // unless the holder now shows another book.
            if (book.getUrl().equals(holder.progressBar.getTag())) {
                updateState(holder, book);
            }
        }
    }

    /**
     * 下载点击listener
     */
    final class DownloadClickListener implements View.OnClickListener {

        /**
         * Shared by the download button and the progress bar; onClick tells them apart by view id
         * and returns without redrawing for any other view.
         */
        private WordBookViewHolder holder;
        private WordBook book;

        public DownloadClickListener(WordBookViewHolder holder, WordBook book) {
            this.holder = holder;
            this.book = book;
        }

        @Override
        public final void onClick(View v) {
            int id = v.getId();
            if (id == R.id.wordbook_download_btn) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    // Each start passes a new DownloadCallback tied to the holder and book
                    // captured when the row was bound.
                    DownloadManager.getInstance().startDownload(context, book.getUrl(),
                            new File(FileUtils.getFilesPath(context) + "/db/" + book.getVersion() + "_" + book.getUrl().substring(book.getUrl().lastIndexOf("/"))), new DownloadCallback(holder, book));
                } else {
                    ToastUtils.show(R.string.network_unavailable_check, 0);
                    // Returning here skips updateState, so an offline tap changes nothing but the
                    // toast.
                    return;
                }
            } else if (id == R.id.progress_bar) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    int state = DownloadManager.getInstance().getState(book.getUrl());
                    // States 1 and 4, which updateState shows as downloading, pause the download;
                    // any other state resumes it.
                    if (state == 1 || state == 4) {
                        DownloadManager.getInstance().pause(book.getUrl());
                    } else {
                        DownloadManager.getInstance().resume(book.getUrl());
                    }
                } else {
                    ToastUtils.show(R.string.network_unavailable_check, 0);
                    return;
                }
            } else {
                return;
            }
            // Redraws the row from the manager's state right after the start, pause or resume
            // call.
            updateState(holder, book);
        }
    }

    /**
     * Catalogue list passed to the constructor; it decides the rows and is not reloaded in this
     * class.
     */
    private List<WordBook> books;
    /**
     * Books already saved in the database, read in the constructor, in refresh and after each
     * completed download. findLocalBook searches this list to mark rows as added or as needing an
     * update.
     */
    private List<WordBook> localBooks;
    private Context context;

    public WordBookAdapter(Context context, List<WordBook> books) {
        this.context = context;
        this.books = books;
        localBooks = WordBookDaoExtend.getWordBookList(context);
    }

    /**
     * Rereads the saved books and rebinds every row, for use after the database has changed
     * outside this adapter.
     */
    public final void refresh() {
        localBooks = WordBookDaoExtend.getWordBookList(context);
        notifyDataSetChanged();
    }

    public final void setSource(String source) {
        this.source = source;
    }

    @Override
    public final int getItemCount() {
        return books != null ? books.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(context, R.layout.item_add_book_download, null);

        return new WordBookViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WordBookViewHolder wbh = (WordBookViewHolder) holder;
        WordBook book = books.get(position);
        if ("zh".equals(Language.getLocaleLanague())) {
            wbh.nameView.setText(book.getName());
        } else {
            // Non-zh locales show nameEn with no fallback to name.
            wbh.nameView.setText(book.getNameEn());
        }
        // A null word count is shown as 0.
        wbh.numView.setText(String.valueOf(book.getWordCount() == null ? 0 : book.getWordCount()));

        // The tag marks which url this holder now shows; DownloadCallback checks it before
        // drawing.
        wbh.progressBar.setTag(book.getUrl());

        wbh.downloadBtn.setOnClickListener(new DownloadClickListener(wbh, book));
        wbh.progressBar.setOnClickListener(new DownloadClickListener(wbh, book));

        // For a download already in state 1 or 2, a callback tied to this holder is set for the
        // url, so progress from a download started earlier reaches the holder now showing the
        // book.
        if (DownloadManager.getInstance().getState(book.getUrl()) == 1 ||
                DownloadManager.getInstance().getState(book.getUrl()) == 2) {
            DownloadManager.getInstance().setListener(book.getUrl(), new DownloadCallback(wbh, book));
        }
        updateState(wbh, book);
    }


    /**
     * 更新item状态
     */
    private void updateState(WordBookViewHolder holder, WordBook book) {
        // Chooses one of five looks: downloading (1 or 4) and paused (2) come from the manager.
        // For any other state, localBooks decides between update available, already added and not
        // added.
        int state = DownloadManager.getInstance().getState(book.getUrl());
        Logger.logInfo("state=>" + state);
        if (state == 1 || state == 4) {
            // 下载中
            holder.updateView.setVisibility(View.GONE);
            holder.addedView.setVisibility(View.GONE);
            holder.downloadBtn.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
            holder.progressBar.setRectMode();
        } else if (state == 2) {
            // 暂停下载
            holder.updateView.setVisibility(View.GONE);
            holder.addedView.setVisibility(View.GONE);
            holder.downloadBtn.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
            holder.progressBar.setTriangleMode();
        } else {
            WordBook wordBook = findLocalBook(book.getId());
            // An update is offered only when a saved book with the same id has a lower version. A
            // saved version 2 against catalogue version 3 shows the update mark and download
            // button, while equal versions fall through to the added state.
            boolean needUpdate = (wordBook != null && wordBook.getVersion() < book.getVersion());
            if (needUpdate) {
                // 更新
                holder.nameView.setTextColor(Color.LTGRAY);
                holder.updateView.setVisibility(View.VISIBLE);
                holder.addedView.setVisibility(View.GONE);
                holder.downloadBtn.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            } else if (findLocalBook(book.getId()) != null) {
                // 已添加
                holder.nameView.setTextColor(Color.LTGRAY);
                holder.updateView.setVisibility(View.GONE);
                holder.addedView.setVisibility(View.VISIBLE);
                holder.downloadBtn.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
                holder.updateView.setVisibility(View.GONE);
                holder.addedView.setVisibility(View.GONE);
                holder.downloadBtn.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            }
        }

        int nameW;
        int numW;
        int otherW;

        // Space for the row is the screen width less the horizontal margin on both sides, e.g.
        // 1080 - 2 * 48 = 984 px.
        int width = DensityUtil.getScreenWidth() - 2 * context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);

        // Measuring with UNSPECIFIED gives each view its natural width, unconstrained by the row,
        // before the widths are compared.
        holder.nameView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        holder.numView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        View otherView = null;
        // A do-while(false) serves as a block that break can leave. The first visible view in the
        // order update mark, added mark, progress bar, download button becomes otherView.
        do {
            if (holder.updateView.getVisibility() == View.VISIBLE) {
                otherView = holder.updateView;
                break;
            }
            if (holder.addedView.getVisibility() == View.VISIBLE) {
                otherView = holder.addedView;
                break;
            }
            if (holder.progressBar.getVisibility() == View.VISIBLE) {
                otherView = holder.progressBar;
                break;
            }
            if (holder.downloadBtn.getVisibility() == View.VISIBLE) {
                otherView = holder.downloadBtn;
                break;
            }
        } while (false);

        if (otherView != null) {
            otherView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }

        nameW = ViewUtils.getViewWidth(holder.nameView);
        numW = ViewUtils.getViewWidth(holder.numView);
        otherW = ViewUtils.getViewWidth(otherView);

        ViewGroup.LayoutParams nameLayoutParams = holder.nameView.getLayoutParams();
        if (nameLayoutParams == null) {
            nameLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // If the natural widths overflow, the name gets what remains after the other views and a
        // 20dp gap. With width 984, other 200, num 80 and 20dp as 60 px, the name is set to 984 -
        // 200 - 60 - 80 = 644 px. Otherwise it goes back to wrapping its content, which also
        // undoes a width set when the row showed a longer name.
        if (nameW + numW + otherW > width) {
            nameLayoutParams.width = width - otherW - DensityUtil.dp2px(20) - numW;
        } else {
            nameLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        holder.nameView.setLayoutParams(nameLayoutParams);
    }

    /**
     * 查找本地已添加的同id词库
     */
    private WordBook findLocalBook(Long wordBookId) {
        // Linear scan that returns the first saved book whose id equals the given one. A null id
        // on either side never matches, and a missing list gives null.
        if (localBooks == null) {
            return null;
        }
        WordBook bk = null;
        for (WordBook wb : localBooks) {
            if (wb.getId() != null && wb.getId().equals(wordBookId)) {
                bk = wb;
                break;
            }
        }
        return bk;
    }

}
