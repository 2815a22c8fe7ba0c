/*
 * Shows a bottom panel of share targets and runs the share for the one tapped. share() stores the
 * content and source, adds a referer parameter to the link, fills the grid and shows the dialog.
 * The grid gets the caller's list, or the default list plus one extra entry chosen by source. A
 * tap runs on the main thread through an optional intercepting listener, then an image prefetch
 * when the picture is remote and not in the disk cache, then shareToPlatform, which closes the
 * dialog, logs the event, checks the network and hands off to a ShareHandler. The last handler is
 * kept so forwarded activity results reach it.
 */
package com.baidu.baidutranslate.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.baidu.baidutranslate.common.R;
import com.baidu.baidutranslate.common.util.UrlUtils;
import com.baidu.baidutranslate.common.view.LoadingView2;
import com.baidu.baidutranslate.share.adapter.PlatformGridAdapter;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own dismiss, click and grid item listener, so all wiring happens in the constructor.
 */
public final class ShareDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener,
        AdapterView.OnItemClickListener {

    private Context context;

    private GridView gridView;
    /**
     * Panel that slides in from the bottom on each show().
     */
    private ViewGroup contentLayout;

    /**
     * Created on the first share() and reused, so later calls only swap its platform list.
     */
    private PlatformGridAdapter adapter;

    /**
     * Platforms chosen by the caller; null or empty makes share() fall back to the default list.
     */
    private List<SharePlatform> platforms;

    private ShareContent content;
    private String shareFrom;

    private ShareResultListener callback;

    /**
     * Handler of the most recent share; replaced on each share that gets past the network check,
     * and kept so forwardActivityResult can still reach it after the dialog is gone.
     */
    private ShareHandler handler;

    /**
     * When it returns true for a tapped platform, the dialog closes and no share runs.
     */
    private ShareManager.SharePlatClickListener sharePlatClickListener;

    /**
     * requestWindowFeature has to run before setContentView, so the window is set up before the
     * layout is inflated and attached.
     */
    public ShareDialog(Context context) {
        super(context, R.style.share_dialog);
        // 去掉dialog的长条
        requestWindowFeature(Window.FEATURE_NO_TITLE);   //不显示头部
        // 去掉窗口内边距
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
        }

        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.widget_share_dialog, null);

        gridView = (GridView) view.findViewById(R.id.share_grid_view);
        contentLayout = (ViewGroup) view.findViewById(R.id.content_layout);

        gridView.setOnItemClickListener(this);

        // 设置背景和取消按钮
        view.findViewById(R.id.background_view).setOnClickListener(this);
        view.findViewById(R.id.share_close_btn).setOnClickListener(this);

        setContentView(view);
        // Every way of closing (background tap, close button, cancel, starting a share) runs
        // onDismiss and removes a leftover loading view.
        setOnDismissListener(this);
    }

    /**
     * Only stored here; it is copied onto a handler in shareToPlatform, so a callback set after a
     * tap only affects later taps.
     */
    final void setCallback(ShareResultListener callback) {
        this.callback = callback;
    }

    /**
     * A null list is accepted and makes the next share() use the default platforms.
     */
    final void setPlatforms(List<SharePlatform> platforms) {
        this.platforms = platforms;
    }

    @Override
    public final void show() {
        super.show();

        // The slide-in starts after the window is shown and runs on every show, including repeat
        // shows of the reused dialog.
        Animation in = AnimationUtils.loadAnimation(context,
                R.anim.in_from_bottom);
        contentLayout.startAnimation(in);
    }

    /**
     * 默认分享列表
     */
    static List<SharePlatform> getDefaultPlatforms() {
        // Builds a new mutable list on each call, which share() relies on when it appends MORE or
        // COPY_LINK without changing what later calls return.
        List<SharePlatform> platforms = new ArrayList<SharePlatform>();
        platforms.add(SharePlatform.WEIXIN_CIRCLE);
        platforms.add(SharePlatform.WEIXIN);
        platforms.add(SharePlatform.WEIBO);
        platforms.add(SharePlatform.QQ);
        platforms.add(SharePlatform.QZONE);
        return platforms;
    }

    // 用户选择将要分享的平台，然后确定分享的类型和内容
    public final void share(ShareContent content, String from) {
        // Precondition: content is not null; ShareManager returns early on null before calling
        // this.
        this.content = content;
        this.shareFrom = from;

        Logger.logInfo("分享URL添加参数之前：" + content.linkUrl);
        // The link is rewritten inside the caller's ShareContent object itself; a null link stays
        // null.
        if (content.linkUrl != null) {
            content.linkUrl = UrlUtils.appendQueryParam(content.linkUrl, "app_passage_referer",
                    "social_plat");
        }
        Logger.logInfo("分享URL添加参数之后：" + content.linkUrl);

        // The adapter and its binding to the grid are set up once; repeat calls only reach
        // setPlatforms and notifyDataSetChanged.
        if (adapter == null) {
            adapter = new PlatformGridAdapter(context);
        }
        if (gridView.getAdapter() == null) {
            gridView.setAdapter(adapter);
        }

        List<SharePlatform> platforms = this.platforms;
        // Extras are added only to the default list; a non-empty caller list is shown as given.
        // Example: source "exam" with no list gives WEIXIN_CIRCLE, WEIXIN, WEIBO, QQ, QZONE,
        // COPY_LINK; source "text" ends with MORE instead; any other source keeps the five
        // defaults.
        if (platforms == null || platforms.size() <= 0) {
            platforms = getDefaultPlatforms();
            boolean isTransShare = "trans".equals(shareFrom) || "conversation".equals(shareFrom)
                    || "text".equals(shareFrom);
            boolean isArticleShare = "article".equals(shareFrom) || "exam".equals(shareFrom)
                    || "exam_share_score".equals(shareFrom) || "punch_ability".equals(shareFrom)
                    || "punch_diligent".equals(shareFrom) || "punch_article".equals(shareFrom)
                    || "app_about".equals(shareFrom) || "column_detail".equals(shareFrom)
                    || "funny_video".equals(shareFrom) || "topic_detail".equals(shareFrom)
                    || "my_video".equals(shareFrom);
            if (isTransShare) {
                platforms.add(SharePlatform.MORE);
            } else if (isArticleShare) {
                platforms.add(SharePlatform.COPY_LINK);
            }
        }
        adapter.setPlatforms(platforms);
        adapter.notifyDataSetChanged();

        //打开弹框
        show();
    }

    // 在主线程中进行分享
    private void shareWithNetworkCheck(final SharePlatform platform) {
        // Runs inline when already on the main thread; otherwise posts the share to it, so callers
        // on other threads can use this method too.
        if (HandlerUtils.isMainThread()) {
            shareToPlatform(platform);
        } else {
            HandlerUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    shareNow(platform);
                }
            });
        }
    }

    /**
     * Same as shareToPlatform; called from the posted Runnable.
     */
    private void shareNow(SharePlatform platform) {
        shareToPlatform(platform);
    }

    /**
     * The dialog closes before any alert or share screen appears, and the event is logged even if
     * the share then stops for lack of network.
     */
    private void shareToPlatform(final SharePlatform platform) {
        // 分享到平台前，关闭对话框
        dismiss();

        logShareEvent(platform);

        // Any other platform stops when offline, showing the alert without creating a handler, so
        // the previous handler stays in the field.
        if (platform == SharePlatform.EMAIL || platform == SharePlatform.MESSAGE
                || platform == SharePlatform.COPY_LINK) {
            // 邮件，短信，复制链接不需要网络，直接分享
        } else if (!NetworkUtil.isNetworkAvailable(context)) {
            // 分享到平台前，如果网络不可用，弹出提示框
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle(R.string.share_no_net_title)
                    .setMessage(R.string.share_no_net_subtitle)
                    .setPositiveButton(R.string.i_got_it, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
            return;
        }
        // createHandler may return null for a platform, in which case the tap ends with the dialog
        // closed and nothing shared.
        handler = ShareHandler.createHandler(context, platform);
        // 设置回调函数
        if (handler != null) {
            // The listener is set before share() is called, so no result from this handler can
            // arrive without it.
            handler.resultListener = callback;
            handler.share(content, shareFrom);
        }
    }

    // 记录分享的统计事件信息
    private void logShareEvent(SharePlatform platform) {
        // Only seven sources send a StatService event, and each label ends with the platform's
        // enum name, e.g. source "trans" with WEIBO puts "WEIBO" into the label; other sources are
        // only logged.
        Logger.logInfo("shareFrom->" + shareFrom);
        if ("trans".equals(shareFrom)) {
            StatService.onEvent(context, "transshare_click", "[翻译]分享到" + platform + "次数的");
        } else if ("object".equals(shareFrom)) {
            StatService.onEvent(context, "objectshare_click", "[实物]分享到" + platform + "次数");
        } else if ("article".equals(shareFrom)) {
            StatService.onEvent(context, "card_article_share_click", "[今日推荐]分享到" + platform + "次数");
        } else if ("conversation".equals(shareFrom)) {
            StatService.onEvent(context, "Conversationshare_click", "[会话]分享到" + platform + "次数");
        } else if ("activity".equals(shareFrom)) {
            StatService.onEvent(context, "egg_share_click", "[彩蛋]分享到" + platform + "次数");
        } else if ("exam_share_score".equals(shareFrom)) {
            StatService.onEvent(context, "exam_share", "[小测验]点击结果页晒成绩分享的次数  " + platform);
        } else if ("exam".equals(shareFrom)) {
            StatService.onEvent(context, "exam_normalshare", "[小测验]点击右上角分享按钮的次数  " + platform);
        }
        Logger.logInfo("shareFrom = " + shareFrom + "--shareplat = " + platform);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's current list, which share() last set.
        final SharePlatform platform = adapter.getPlatform(position);

        // Click handling may add a view to the window, so it is moved to the main thread when
        // needed.
        if (HandlerUtils.isMainThread()) {
            handlePlatformClick(platform);
        } else {
            HandlerUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    handlePlatformClickNow(platform);
                }
            });
        }
    }

    /**
     * Same as handlePlatformClick; called from the posted Runnable.
     */
    private void handlePlatformClickNow(SharePlatform platform) {
        handlePlatformClick(platform);
    }

    private void handlePlatformClick(final SharePlatform platform) {
        // A listener returning false, or no listener, lets the share go ahead.
        if (sharePlatClickListener != null) {
            if (sharePlatClickListener.onSharePlatClick(platform)) {
                // 拦截了点击事件
                dismiss();
                return;
            }
        }
        // 判断分享的图片是否已经缓存
        if (content.type != 0) {
            if (!TextUtils.isEmpty(content.imageUrl) && !ShareHandler.isLocalFile(content.imageUrl)) {
                ImageLoader imageLoader = ImageLoader.getInstance();
                File file = imageLoader.getDiskCache().get(content.imageUrl);
                // A cache entry whose file no longer exists counts as a miss.
                if (file == null || !file.exists()) {
                    // Every outcome, failure and cancel included, still starts the share, so a bad
                    // image only costs the wait; the loading view is removed afterwards.
                    imageLoader.loadImage(content.imageUrl, new ImageLoadingListener() {
                        @Override
                        public final void onLoadingStarted(String imageUri, View view) {
                            // With no window there is nothing to attach the loading view to, and
                            // the share still follows from the other callbacks.
                            if (getWindow() == null) {
                                return;
                            }

                            View decorView = getWindow().getDecorView();
                            // The loading view is added straight to the decor FrameLayout,
                            // centered over the dialog content, and removeLoadingView finds it
                            // again by id.
                            if (decorView instanceof FrameLayout) {
                                LoadingView2 loadView = new LoadingView2(getContext());
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                                );
                                params.gravity = Gravity.CENTER;
                                ((FrameLayout) decorView).addView(loadView.getView(), params);
                            }
                        }

                        @Override
                        public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            shareWithNetworkCheck(platform);
                            removeLoadingView();
                        }

                        @Override
                        public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            shareWithNetworkCheck(platform);
                            removeLoadingView();
                        }

                        @Override
                        public final void onLoadingCancelled(String imageUri, View view) {
                            shareWithNetworkCheck(platform);
                            removeLoadingView();
                        }
                    });
                    // Returns so the share runs only from the load callbacks, not also right away.
                    return;
                }
            }
        }

        shareWithNetworkCheck(platform);
    }

    /**
     * Removes at most one child, the first decor child with id loading_layout_root, and does
     * nothing when there is none; breaking right after removeView also keeps the loop from reading
     * indexes shifted by the removal.
     */
    private void removeLoadingView() {
        if (getWindow() == null) {
            return;
        }

        View decorView = getWindow().getDecorView();
        if (decorView instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) decorView;
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (child.getId() == R.id.loading_layout_root) {
                    parent.removeView(child);
                    break;
                }
            }
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // 背景和取消按钮处理
        if (id == R.id.background_view || id == R.id.share_close_btn) {
            dismiss();
        }
    }

    /**
     * Goes to the handler of the last share that created one; before the first handler exists
     * nothing is forwarded.
     */
    public final void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (handler != null) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void setSharePlatClickListener(ShareManager.SharePlatClickListener listener) {
        this.sharePlatClickListener = listener;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Removes any loading view left by an image load, so the reused dialog opens without it
        // next time.
        removeLoadingView();
    }
}
