/*
 * Drives a swipeable list of offline language packages. For each row it inflates the item layout
 * and checks three things: the local model files, the stored download record and, in subscription
 * mode, the account's login, free and purchase status. It then puts the row into one of several
 * display states. The show*State methods all toggle the same ViewHolder widgets and write the
 * shared state field, so whichever runs last decides what a row shows. Button clicks go through
 * ButtonClickListener. Each row's DownloadCallback posts coded messages to that row's
 * DownloadHandler, and code 1 leads to unzipPack, whose callback moves the row to the downloaded
 * state and calls the finish listener stored for its position.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.callback.ActionCallback;
import com.baidu.baidutranslate.common.callback.ProgressListener;
import com.baidu.baidutranslate.common.data.DaoFactory;
import com.baidu.baidutranslate.common.data.DownloadInfoDao;
import com.baidu.baidutranslate.common.data.DownloadInfoDaoExtend;
import com.baidu.baidutranslate.common.data.model.DownloadInfo;
import com.baidu.baidutranslate.common.download.DownloadListener2;
import com.baidu.baidutranslate.common.download.DownloadManager;
import com.baidu.baidutranslate.common.util.MiscUtils;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.data.model.OffLineData;
import com.baidu.baidutranslate.data.model.OfflineSubData;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.fragment.DownloadOfflineFragment;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.fragment.OfflineDetailFragment;
import com.baidu.baidutranslate.trans.offline.OfflineModelUtils;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.OfflineDataUtil;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.SpeedFormatter;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.wordbook.widget.DownloadProgressView;
import com.baidu.baidutranslate.widget.NonWifiDownloadDialog;
import com.baidu.baidutranslate.widget.OfflineSingleDialog;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.daimajia.swipe.SwipeLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 离线语言包列表适配器
 * 
 */
public final class OfflineListAdapter extends com.daimajia.swipe.adapters.BaseSwipeAdapter {
    /**
     * Context for inflating, resources, preferences, storage paths, dialogs and statistics events;
     * nearly every helper call below takes it.
     */
    private Activity activity;
    private List<OffLineData> offlineList;
    /**
     * Fetched once in the constructor; holds download dates, free-user marks, the paid-downloading
     * flag per language and the non-Wi-Fi continue choice that showDownloadConfirm reads.
     */
    private AppPreferences userSettings;
    /**
     * Read together with vipToken only in showReceiveState, where a zero timestamp counts as no
     * membership data and no renewal button appears.
     */
    private long vipTimestamp;
    private String vipToken;
    /**
     * When true, rows run the login, free and purchase checks, show the hot mark and expiry text,
     * and open the detail page on tap. When false, any row may download and shows its description
     * instead.
     */
    private boolean subscribeMode;
    /**
     * Code of the last display state applied to any row: 0 default, 1 purchase, 2 downloaded, 4
     * and 6 the two progress views, 5 update. One field serves all rows and is only logged at the
     * end of generateView.
     */
    private int state = 0;
    /**
     * Called from the receive button branch with no null check, so it must be set before a
     * logged-in, online user can tap that button.
     */
    private OnReceiveClickListener receiveListener;

    /**
     * Each of these arrays is keyed by list position, and an entry is overwritten whenever
     * generateView binds that position again.
     */
    private SparseArray<View> viewCache = new SparseArray<View>();
    private SparseArray<DownloadHandler> handlerCache = new SparseArray<DownloadHandler>();
    private SparseArray<DownloadCallback> callbackCache = new SparseArray<DownloadCallback>();
    /**
     * Replaced by setData. unzipPack looks up the entry for holder.position and calls it directly,
     * so every position whose pack can finish unpacking needs a listener here.
     */
    private SparseArray<OnOfflineDownloadListener> finishListeners = new SparseArray<OnOfflineDownloadListener>();
    private SparseArray<ViewHolder> holderCache = new SparseArray<ViewHolder>();

    /**
     * Created with the adapter, so it posts to the Looper of the thread that built the adapter.
     * Unpack results run through it, and it is handed to the delete helpers for their
     * notifications.
     */
    private Handler mainHandler = new Handler();
    /** The packages being unpacked, so that a finished download is unpacked once. */
    private final java.util.Set<File> unpacking = new java.util.HashSet<File>();

    public OfflineListAdapter(Activity activity) {
        super();
        this.activity = activity;
        // The preference object is read once here and reused by every later preference call in the
        // adapter.
        userSettings = AppPreferences.getInstance(activity);
    }

    /**
     * 设置数据源
     * @param list 离线包列表
     * @param mode 是否为订阅模式
     */
    public void setData(List<OffLineData> list, boolean mode, SparseArray<OnOfflineDownloadListener> finishListeners) {
        // The list is kept by reference; callers must refresh the view themselves.
        this.offlineList = list;
        // The mode is read at bind time by generateView and inside every show*State method, so a
        // change only appears on rows built after it.
        this.subscribeMode = mode;
        // The passed array replaces the one made at construction; unzipPack reads it by row
        // position after a successful unpack.
        this.finishListeners = finishListeners;
    }

    public void setReceiveListener(OnReceiveClickListener listener) {
        this.receiveListener = listener;
    }
    
    /**
     * 设置会员信息
     * @param timestamp 时间戳
     * @param token 校验信息
     */
    public void setVipInfo(long timestamp, String token) {
        // Stored as given; showReceiveState returns early on a null or empty token or a zero
        // timestamp, so no renewal button shows until real values arrive.
        this.vipTimestamp = timestamp;
        this.vipToken = token;
    }

    @Override
    public int getCount() {
        // A null list, before setData is called, counts as empty, so the list asks for no rows.
        return offlineList == null ? 0 : offlineList.size();
    }

    @Override
    public Object getItem(int position) {
        return getOfflineData(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position in the current list.
        return position;
    }
    
    public OffLineData getOfflineData(int position) {
        // No range or null check; callers pass positions below getCount.
        return offlineList.get(position);
    }
    
    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id from the item layout.
        return R.id.offline_swipe;
    }

    /**
     * Left empty: all widget setup, state choice and listener wiring for a row is done in
     * generateView.
     */
    @Override
    public void fillValues(int position, View convertView) {
    }

    /**
     * 获取列表项
     */
    @Override
    public View generateView(final int position, ViewGroup parent) {
        // A new row view is inflated on every call, so the ViewHolder, callback, handler and
        // listeners built below belong to this position alone.
        final View convertView = LayoutInflater.from(activity).inflate(R.layout.item_download_offline, parent, false);
        final OffLineData data = offlineList.get(position);
        Logger.logInfo("start getView = " + data.getLang());
        List<OfflineSubData> subData = null;
        String isFree = null;
        // Only the first sub-product's isfree flag is read. A value of "1" later lets a free user
        // download in subscription mode.
        if (data.getSubprod() != null && data.getSubprod().size() > 0) {
            subData = data.getSubprod();
            isFree = subData.get(0).getIsfree();
        }
        
        final ViewHolder holder = new ViewHolder();
        holderCache.put(position, holder);
        holder.frameLayout = convertView.findViewById(R.id.frame_layout);
        holder.leftLayout = convertView.findViewById(R.id.left_layout);
        holder.titleText = (TextView) convertView.findViewById(R.id.tv_download_title);
        holder.hotImage = (ImageView) convertView.findViewById(R.id.hot_image);
        holder.expireText = (TextView) convertView.findViewById(R.id.expire_text);
        holder.priceLayout = (LinearLayout) convertView.findViewById(R.id.offline_price_layout);
        holder.downloadedText = (TextView) convertView.findViewById(R.id.downloaded_text);
        holder.sizeText = (TextView) convertView.findViewById(R.id.offline_size_text);
        holder.downloadBtn = (ImageView) convertView.findViewById(R.id.offline_download_btn);           //下载
        holder.purchaseBtn = (ImageView) convertView.findViewById(R.id.offline_purchase_btn);           //"立即选购"按钮
        holder.updateBtn = (TextView) convertView.findViewById(R.id.offline_update_btn);                //更新
        holder.renewalBtn = (TextView) convertView.findViewById(R.id.offline_renewal_btn);              //续费
        holder.cancelBtn = (ImageView) convertView.findViewById(R.id.offline_download_cancel_btn);      //取消下载
        holder.progressBar = (DownloadProgressView) convertView.findViewById(R.id.offline_download_progress_bar);
        holder.receiveBtn = (TextView) convertView.findViewById(R.id.offline_receive_btn);              //免费领取
        holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.offline_swipe);                //侧滑项
        // A long press opens the swipe to reveal the delete button. showDownloadedState is the
        // only state method that turns swiping and long clicks back on.
        holder.swipeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                holder.swipeLayout.open();
                return true;
            }
        });
        holder.deleteBtn = (TextView) convertView.findViewById(R.id.delete_btn);                        //删除

        // Title and size come straight from the data; the state methods decide which of them stay
        // visible.
        holder.titleText.setText(data.getTitle());
        holder.sizeText.setText(data.getSize());
        
        // 热门标识
        if (subscribeMode) {
            // In subscription mode only chs_eng shows the hot mark. In the other mode
            // showDefaultState hides it.
            if (data.getLang().equals("chs_eng")) {
                holder.hotImage.setVisibility(View.VISIBLE);
            } else {
                holder.hotImage.setVisibility(View.GONE);
            }
        }

        // 价格栏
        LinearLayout priceLayout = holder.priceLayout;
        // The price view comes from a one-item PriceInfoAdapter and is added to this row's freshly
        // inflated price layout, so no price view from an earlier bind is left inside it.
        if (subData != null && subData.size() >0) {
            Logger.logInfo("size = " + subData.size());
            PriceInfoAdapter adapter = new PriceInfoAdapter();
            OfflineSubData _subData = subData.get(0);
            // Only the first sub-product is priced; the item's own sub-product list is left whole.
            List<OfflineSubData> firstSub = new java.util.ArrayList<OfflineSubData>();
            firstSub.add(_subData);
            adapter.setItems(firstSub);
            View view2 = adapter.getView(0, null, priceLayout);
            priceLayout.addView(view2);
        }
        convertView.setTag(holder);
        viewCache.put(position, convertView);

        // 子项点击
        if (subscribeMode) {
            // In subscription mode a tap on the row body opens the detail page; no such listener
            // is set in the other mode.
            holder.swipeLayout.setOnClickListener(new DetailClickListener(holder, data));
        }

        // Every row starts in the default state. The file and account checks below may replace it.
        showDefaultState(data, holder);
        // Read later by DownloadCallback messages, unzipPack's finish listener lookup and the
        // delete helpers' notifications.
        holder.position = position;

        // The empty suffix names the complete package and ".tmp" the partial one. version is the
        // installed model version, compared with data.getVer() below.
        final File normalFile = OfflineModelUtils.getModelFile(activity, data.getLang(), "");
        File tmpFile = OfflineModelUtils.getModelFile(activity, data.getLang(), ".tmp");
        int version = OfflineModelUtils.getModelVersion(activity, data.getLang());
        String modelDir = OfflineModelUtils.getModelPath(activity, data.getLang());
        File modelDirFile = new File(modelDir);
        String url = data.getUrl();
        DownloadInfoDao downloadinfodao = DaoFactory.getDownloadInfoDao(activity);
        // Without a download database the row keeps its default state and gets no button listeners
        // or download callback, because those are attached further down.
        if (null == downloadinfodao) {
            // 数据库不可用
            return convertView;
        }
        DownloadInfo downloadInfo = downloadinfodao.load(url);
        String langName = "";
        // An older installed version with its directory present means an update is available. For
        // example, local version 3 and server version 5 shows the update button, while a local
        // version of 0 is treated as not downloaded and the pack is deleted.
        if (version < data.getVer() && modelDirFile.exists() && modelDirFile.isDirectory()) {
            // 更新
            Logger.logInfo("update");
            //版本号为 0 ，认为未下载
            if (version == 0) {
                deleteOfflinePack(data, holder);
            } else {
                showUpdateState(data, holder);
            }
        } else {
            // The branches below depend on which of the two files exist. A complete file without a
            // temp file skips them and goes to the installed checks further down.
            boolean hasCompleteFile = normalFile.exists(); // 是否有完整包
            boolean hasTmpFile = tmpFile.exists(); // 是否有非完整包
            if (!hasCompleteFile && !hasTmpFile) {
                // 未下载
                if(null != downloadInfo){
                    // Nothing is on disk, so any record left for this URL is deleted and the row
                    // stays in the default state.
                    downloadinfodao.delete(downloadInfo);
                }
            } else if (!hasCompleteFile && hasTmpFile) {
                // 有临时文件,正在下载或下载未完成
                if(null != downloadInfo && DownloadManager.getInstance().isDownloading(url)){
                    long doneLength = downloadInfo.getDoneLength() + 0;
                    long totalLength = downloadInfo.getTotalLength();
                    // Percent of bytes done. For example, 512 of 2048 bytes gives 0.25 × 100 = 25.
                    int percent = (int) (((float) doneLength / totalLength) * 100);
                    Logger.logInfo(doneLength + "/" + totalLength + " = percent:" + percent);
                    // More bytes done than the total cannot match the file, so the temp file,
                    // record and manager entry are cleared and the row is reset.
                    if (doneLength > totalLength) {
                        tmpFile.delete();
                        showDefaultState(data, holder);
                        downloadinfodao.delete(downloadInfo);
                        DownloadManager.getInstance().remove(url);
                    }else {//存在下载数据
                        // With network, record state 1 restores the percent in the rect-mode view.
                        // Record state 0, which the cancel button writes, clears the temp file,
                        // record and manager entry. Record state 2, or no network, shows the
                        // triangle-mode view with the saved percent.
                        if(downloadInfo.getState() != 2 && NetworkUtil.isNetworkAvailable(activity)){
                            if(downloadInfo.getState() == 1){
                                holder.progressBar.setProgress(percent);
                                showStoppedState(data, holder);
                            }else if(downloadInfo.getState() == 0){
                                tmpFile.delete();
                                downloadinfodao.delete(downloadInfo);
                                DownloadManager.getInstance().remove(url);
                            }
                        }else{
                            holder.progressBar.setProgress(percent);
                            showDownloadingState(data, holder);
                        }
                    }
                } else {// 没有记录，或不在下载中
                    tmpFile.delete();
                    showDefaultState(data, holder);
                }
            }

            // For every pack except word_mp3, "installed" means isPackInstalled plus the model
            // directory. word_mp3 instead needs its complete file and directory, checked just
            // below.
            if (TranslateHelper.isPackInstalled(activity, data.getLang())) {
                if (modelDirFile.isDirectory()) {
                    if (!"word_mp3".equals(data.getLang())) {
                        Logger.logInfo("已下载");
                        showDownloadedState(data, holder);
                    }
                }
            }
            if (normalFile.exists() && modelDirFile.isDirectory()) {
                if ("word_mp3".equals(data.getLang())) {
                    Logger.logInfo("已下载");
                    showDownloadedState(data, holder);
                }
            }
        }
        // Stays false unless the free or the paid check below passes. It gates the unzip step
        // further down, and the false paths end in the purchase state.
        boolean canDownload = false;
        if (subscribeMode) {
            
            if (SapiAccountManager.getInstance().isLogin()) {
                String uid = SapiAccountManager.getInstance().getSession("uid");
                
                
                //先判断免费的包
                if (isFree != null && isFree.equals("1")) {
                    // A free package (first isfree "1") is open to a user that isFreeUser accepts,
                    // and that language is then marked in preferences.
                    if (OfflineDataUtil.isFreeUser(activity, uid, data.getLang())) {
                        //免费用户
                        canDownload = true;
                        userSettings.markOfflineFreeUser(data.getLang());
                    }
                }
                if (!canDownload) {
                    //然后付费的包
                    langName = data.getLang();
                    // A purchase state of exactly "1" counts as bought. Any other value stops this
                    // URL if its record is in state 1 or 2, then shows the purchase buttons.
                    String purchase = OfflineDataUtil.getPurchaseState(activity, langName);
                    Logger.logInfo(langName + "--" + purchase);
                    if (purchase.equals("1")) {
                        //付费用户
                        canDownload = true;
                    } else {
                        if(null != downloadInfo && DownloadManager.getInstance().isDownloading(url) && 
                                (downloadInfo.getState() == 2 
                                || downloadInfo.getState() == 1)){
                            DownloadManager.getInstance().pause(data.getUrl());
                            DownloadManager.getInstance().remove(data.getUrl());
                        }
                        //非付费用户
                        showPurchaseState(data, holder);
                    }
                }
            } else {
                
                // A logged-out user cannot download in subscription mode: a running download
                // (record state 1 or 2) is paused and removed, and the purchase buttons appear.
                if(null != downloadInfo && DownloadManager.getInstance().isDownloading(url) && 
                        (downloadInfo.getState() == 2 
                        || downloadInfo.getState() == 1)){
                    DownloadManager.getInstance().pause(data.getUrl());
                    DownloadManager.getInstance().remove(data.getUrl());
                }
                //非登录用户
                showPurchaseState(data, holder);
            }
        }

        // A complete file without its model directory means the download ended but was never
        // unpacked, so unpacking starts here. In subscription mode this happens only once access
        // was granted above.
        if ((!subscribeMode || (subscribeMode && canDownload)) && normalFile.exists() && 
                !modelDirFile.exists()) {// 文件存在，但目录不存在
            // 文件存在，未解压完毕
            Logger.logInfo("已下载未解压");
            unzipPack(normalFile, holder, data);
        }
        
        // 特定渠道的领取状态
        if ("chs_eng".equals(data.getLang())) {
            // For chs_eng on one specific channel, a user who is logged out or not a free user
            // sees only the receive button. Size and downloaded text are hidden, and price shows
            // unless the renewal button is already visible.
            if ("baiduas".equals(ActivityUtil.getChannel()) && 
                    (!OfflineDataUtil.isFreeUser(activity, SapiAccountManager.getInstance().getSession("uid"), data.getLang()) || !SapiAccountManager.getInstance().isLogin())) {
                holder.frameLayout.setEnabled(true);
                holder.receiveBtn.setVisibility(View.VISIBLE);
                holder.downloadBtn.setVisibility(View.GONE);
                holder.purchaseBtn.setVisibility(View.GONE);
                holder.cancelBtn.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.updateBtn.setVisibility(View.GONE);
                holder.priceLayout.setVisibility(View.GONE);
                holder.sizeText.setVisibility(View.GONE);
                holder.downloadedText.setVisibility(View.GONE);
                if (holder.renewalBtn.getVisibility() == View.VISIBLE) {
                    holder.priceLayout.setVisibility(View.GONE);
                    holder.sizeText.setVisibility(View.INVISIBLE);
                } else {
                    holder.priceLayout.setVisibility(View.VISIBLE);
                }
                // Clears the paid-downloading flag for this language, as the other non-progress
                // states do.
                userSettings.setPaidOfflineDownloading(false, data.getLang());
            }
        }
        // A fresh handler and callback are built on every bind for this row's holder and package.
        DownloadHandler handler = new DownloadHandler(holder, data);
        // The handler is created during binding, so it delivers messages on the thread that binds
        // list rows, where the row's views can be changed.
        handlerCache.put(position, handler);
        DownloadCallback callback = new DownloadCallback(holder, handler);
        callbackCache.put(position, callback);
        // Registered under the package URL; this is how progress for that URL reaches this row's
        // handler.
        DownloadManager.getInstance().setListener(data.getUrl(), callback);

        // Both branches wire the same five buttons; the first also hands the sub-product list to
        // each listener.
        if (subData != null) {
            holder.downloadBtn.setOnClickListener(new ButtonClickListener(offlineList.get(position), subData, holder, handler));
            holder.renewalBtn.setOnClickListener(new ButtonClickListener(offlineList.get(position), subData, holder, handler));
            holder.cancelBtn.setOnClickListener(new ButtonClickListener(offlineList.get(position), subData, holder, handler));
            holder.receiveBtn.setOnClickListener(new ButtonClickListener(offlineList.get(position), subData, holder, handler));
            holder.updateBtn.setOnClickListener(new ButtonClickListener(offlineList.get(position), subData, holder, handler));
        } else {
            holder.downloadBtn.setOnClickListener(new ButtonClickListener(offlineList.get(position), holder, handler));
            holder.cancelBtn.setOnClickListener(new ButtonClickListener(offlineList.get(position), holder, handler));
            holder.receiveBtn.setOnClickListener(new ButtonClickListener(offlineList.get(position), holder, handler));
            holder.renewalBtn.setOnClickListener(new ButtonClickListener(offlineList.get(position), holder, handler));
            holder.updateBtn.setOnClickListener(new ButtonClickListener(offlineList.get(position), holder, handler));
        }
        // The progress bar and delete button always get listeners built without the sub-product
        // list.
        holder.progressBar.setOnClickListener(new ButtonClickListener(offlineList.get(position), holder, handler));
        holder.deleteBtn.setOnClickListener(new ButtonClickListener(offlineList.get(position), holder, handler));
        
        // DownloadOfflineFragment.lastLang names a pack to download without a tap. It applies only
        // when this row's language matches and the row currently shows the download or update
        // button.
        if (!TextUtils.isEmpty(DownloadOfflineFragment.lastLang)) {
            if (DownloadOfflineFragment.lastLang.equals(data.getLang())
                    && (holder.downloadBtn.getVisibility() == View.VISIBLE
                    || holder.updateBtn.getVisibility() == View.VISIBLE)) {
                int networkType = NetworkUtil.getNetworkType(activity);
                // Type 1 is the Wi-Fi case, as in prepareDownload; lastLang is cleared once a
                // download starts or the prompt is shown.
                if (networkType == 1) {
                    startDownload(holder, data);
                    DownloadOfflineFragment.lastLang = "";
                    StatService.onEvent(activity, "offline_auto_download", "自动下载的次数" + data.getLang());
                } else {
                    // lastLang is cleared before prompting, so the prompt is shown once.
                    DownloadOfflineFragment.lastLang = "";
                    showDownloadConfirm(holder, data, true);
                }
            }
        }
        
        Logger.logInfo(state+"-end getView " + data.getLang());
        
        // 列表项过宽时隐藏价格或大小
        if (ViewUtils.getViewWidth(convertView) > DensityUtil.getScreenWidth()) {
            // If the row is wider than the screen, the price area is hidden, or else the size
            // text; at most one of the two is dropped per bind.
            if (holder.priceLayout.getVisibility() == View.VISIBLE) {
                holder.priceLayout.setVisibility(View.GONE);
            } else if (holder.sizeText.getVisibility() == View.VISIBLE) {
                holder.sizeText.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * 领取按钮点击回调接口
     *
     */
    public interface OnReceiveClickListener {
        /**
         * Called when a logged-in user with network taps the receive button.
         */
        void onReceiveClick();
    }

    public interface OnOfflineDownloadListener {
        /**
         * Called on mainHandler after a pack unpacks successfully, through the entry stored for
         * the row's position.
         */
        void onOfflineDownloadFinished();
    }

    /**
     * 列表项ViewHolder
     * 
     */
    private final class ViewHolder {
        /**
         * One instance per generateView call, shared by that row's click listeners, download
         * callback and handler.
         */
        View frameLayout;
        View leftLayout;
        TextView titleText;
        ImageView hotImage;
        TextView expireText;
        LinearLayout priceLayout;
        TextView downloadedText;
        TextView sizeText;
        ImageView downloadBtn;
        ImageView purchaseBtn;
        ImageView cancelBtn;
        DownloadProgressView progressBar;
        TextView updateBtn;
        TextView renewalBtn;
        TextView receiveBtn;
        /**
         * Position the row was bound for. Set right after the first showDefaultState and read by
         * callback messages, unzip results and delete notifications.
         */
        int position;
        SwipeLayout swipeLayout;
        TextView deleteBtn;
    }

    /**
     * 点击跳转详情页
     * 
     */
    private final class DetailClickListener implements View.OnClickListener {
        /**
         * The detail page is opened with false here, whereas the renewal button opens it with
         * true.
         */
        private OffLineData offlineData;
        private ViewHolder holder;

        DetailClickListener(ViewHolder holder,
                OffLineData data) {
            this.offlineData = data;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // The swipe is closed first so the row is not left open on return.
            holder.swipeLayout.close(true);
            StatService.onEvent(activity, "click_offlinepackdetails", "[离线包]单击详情的次数"
                    + offlineData.getLang());
            OfflineDetailFragment.start(activity, offlineData, false);
        }
    }

    /**
     * 按钮点击监听器
     * 
     */
    private final class ButtonClickListener implements View.OnClickListener {

        /**
         * One class serves every button of a row and branches on the clicked view's id, so a new
         * button needs its own case in onClick.
         */
        private OffLineData offlineData;
        private List<OfflineSubData> subprodList;
        private ViewHolder holder;
        private DownloadHandler handler;

        ButtonClickListener(OffLineData data, ViewHolder holder, DownloadHandler handler) {
            this.offlineData = data;
            this.holder = holder;
            this.handler = handler;
        }
        
        ButtonClickListener(OffLineData data, List<OfflineSubData> subprodList, ViewHolder holder, DownloadHandler handler) {
            this(data, holder, handler);
            this.subprodList = subprodList;    
        }

        @Override
        public void onClick(View view) {
            switch(view.getId()) {
                // Delete asks first: the pack is removed only on the positive choice, which also
                // returns the row to its default state.
                case R.id.delete_btn:       //删除
                    holder.swipeLayout.close(true);
                    final StandardDialog dialog = new StandardDialog(activity);
                    dialog.setMessage(activity.getString(R.string.offline_delete_hint, offlineData.getTitle()));
                    dialog.setListener(new StandardDialog.StandardDialogListener() {
                        @Override
                        public void onPositive() {
                            deleteOfflinePack(offlineData, holder);
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegative() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
                case R.id.offline_receive_btn:       //免费领取
                    // Without network a toast shows; logged-out users are sent to login; only
                    // logged-in users reach receiveListener.
                    if (!NetworkUtil.isNetworkAvailable(activity)) {      //无网
                        StatService.onEvent(activity, "click_offline_receive", "[离线包]单击免费领取的次数 无网");
                        ToastUtils.show(R.string.network_unavailable_check, 0);
                    } else {    //有网
                        if (!SapiAccountManager.getInstance().isLogin()) {      //未登录
                            StatService.onEvent(activity, "click_offline_receive", "[离线包]单击免费领取的次数 有网未登录");
                            LoginFragment.launch(activity);
                        } else {        //已登录
                            StatService.onEvent(activity, "click_offline_receive", "[离线包]单击免费领取的次数 有网已登录");
                            receiveListener.onReceiveClick();
                        }
                    }
                    break;
                // The download and update buttons both go through prepareDownload, which checks
                // network and storage before starting.
                case R.id.offline_download_btn:     //下载按钮
                    StatService.onEvent(activity, "click_offlinepackdownload", "[离线包]单击“下载”按钮的次数"
                            + offlineData.getLang());
                    prepareDownload(offlineData, holder);
                    break;
                case R.id.offline_purchase_btn:     //选购按钮
                    Logger.logInfo("onpurchase click btn");
                    StatService.onEvent(activity, "click_buy", "[离线包]单击立即选购的次数" + offlineData.getLang());
                    StatService.onEvent(activity, "click_offlinepackdetails", "[离线包]单击详情的次数"
                            + offlineData.getLang());
                    // The purchase button opens the detail page only when a network is available.
                    if (NetworkUtil.isNetworkAvailable(activity)) {
                        OfflineDetailFragment.start(activity, offlineData, false);
                    } else {
                        ToastUtils.show(R.string.network_unavailable_check, 0);
                    }
                    break;
                case R.id.offline_update_btn:      //更新按钮
                    StatService.onEvent(activity, "click_offlinepackupdate", "[离线包]单击“更新”按钮的次数"
                            + offlineData.getLang());
                    prepareDownload(offlineData, holder);
                    break;
                case R.id.offline_download_cancel_btn:      //取消下载按钮
                    StatService.onEvent(activity, "click_canceldownloadoffline", "[离线包]单击列表页中取消下载的次数" + offlineData.getLang());
                    Logger.logInfo("offline cancel " + offlineData);
                    // Cancel resets the view, pauses and removes the manager entry, and writes
                    // record state 0, which generateView's state-0 branch later handles by
                    // clearing the temp file and record.
                    if (null != offlineData) {
                        showDefaultState(offlineData, holder);
                        DownloadManager.getInstance().pause(offlineData.getUrl());
                        DownloadManager.getInstance().remove(offlineData.getUrl());
                        DownloadInfoDaoExtend.setDownloadInfoState(activity, offlineData.getUrl(), 0);
                        // Restores the size text from the data.
                        holder.sizeText.setText(offlineData.getSize());
                    }
                    break;
                case R.id.offline_renewal_btn:      //续费按钮
                    StatService.onEvent(activity, "click_renew", "[离线包]单击续费按钮的次数"
                            + offlineData.getLang());
                    StatService.onEvent(activity, "click_offlinepackdetails", "[离线包]单击详情的次数"
                            + offlineData.getLang());
                    // Renewal opens the detail page with true, unlike the purchase and row taps.
                    OfflineDetailFragment.start(activity, offlineData, true);
                    break;
                case R.id.offline_download_progress_bar:        //暂停或继续下载
                    Logger.logInfo("progress mode = " + holder.progressBar.getMode());
                    // In mode 0 a tap pauses and switches to the triangle-mode view. In any other
                    // mode a tap either resumes on network type 1 and switches to the rect-mode
                    // view, or asks first on other networks; without network it only shows a
                    // toast.
                    if (holder.progressBar.getMode() == 0) {
                        if (null != offlineData) {
                            showDownloadingState(offlineData, holder);
                            DownloadManager.getInstance().pause(offlineData.getUrl());
                        }
                    } else {
                        if (!NetworkUtil.isNetworkAvailable(activity)) {
                            ToastUtils.show(R.string.network_unavailable_check, 0);
                        } else {
                            if (1 == NetworkUtil.getNetworkType(activity)) {
                                DownloadManager.getInstance().resume(offlineData.getUrl());
                                showStoppedState(offlineData, holder);
                            } else {
                                showDownloadConfirm(holder, offlineData, false);
                            }
                        }
                        
                    }
                    break;
            }
        }
    }

    /**
     * 下载回调
     * 
     */
    private final class DownloadCallback implements DownloadListener2 {
        /**
         * One formatter per callback, given the downloaded byte count on each update that is sent.
         */
        private SpeedFormatter speedCalculator = new SpeedFormatter();
        /**
         * Starts at construction time, so the first progress message goes out only after more than
         * a second has passed.
         */
        private long lastUpdateTime;
        private ViewHolder holder;
        private DownloadHandler handler;
        private long startTime;

        DownloadCallback(ViewHolder holder, DownloadHandler handler) {
            this.holder = holder;
            this.handler = handler;
            lastUpdateTime = System.currentTimeMillis();
        }

        @Override
        public void onProgress(String path, long size, long total) {
            // For example, 3,000 of 12,000 bytes gives 300,000 / 12,000 = 25. Multiplying before
            // dividing keeps integer division from giving 0.
            int percent = (int) ((100 * size) / total);
            startTime = System.currentTimeMillis();
            // At most one update per second. With the callback made at 0 ms, calls at 500 and
            // 1,800 ms are dropped and calls at 1,200 and 2,300 ms are sent. Dropped progress is
            // not queued.
            if (startTime - lastUpdateTime > 1000) {
                lastUpdateTime = System.currentTimeMillis();

                Message msg = handler.obtainMessage();
                // Code 0 carries the percent in arg1 and a speed string in the bundle; the handler
                // sets the progress bar from arg1.
                msg.what = 0;
                msg.arg1 = percent;
                Bundle bundle = new Bundle();
                bundle.putString("speed", speedCalculator.format(size));
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onComplete(String file) {
            Logger.logInfo("下载完成: " + file);
            Message msg = handler.obtainMessage();
            // Code 1 makes the handler unpack this row's complete package.
            msg.what = 1;
            msg.arg1 = holder.position;
            handler.sendMessage(msg);
            ToastUtils.show(R.string.download_complete);
        }

        @Override
        public void onError() {
            Message msg = handler.obtainMessage();
            // Code 2 makes the handler show the triangle-mode progress view via
            // showDownloadingState.
            msg.what = 2;
            msg.arg1 = holder.position;
            handler.sendMessage(msg);
        }

    }

    /**
     * 检查网络与存储空间后开始下载
     */
    private void prepareDownload(OffLineData data, ViewHolder holder) {
        // Today's date (yyyy-MM-dd) is saved for this language before any check, so it is recorded
        // even when a check below stops the download.
        userSettings.setOfflineDownloadTime(data.getLang(),
                new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis()));
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtils.show(R.string.network_unavailable_check, 0);
            // Without network, a row that showed the update button keeps it; any other row goes
            // back to the default state.
            if (holder.updateBtn.getVisibility() == View.VISIBLE) {
                showUpdateState(data, holder);
                return;
            }
            showDefaultState(data, holder);
            return;
        }
        Logger.logInfo("filesize:" + OfflineResourceUtil.parseSizeMb(data.getSize()));
        // Space is checked where packages are saved. The size string is parsed to megabytes and
        // free space must be strictly greater, so 30 MB free for a 30 MB pack fails.
        if (TranslatePrefs.getInstance(activity).getFileSaveTo().equals("external")) {
            if (!OfflineResourceUtil.hasExternalStorage()) {
                ToastUtils.show(R.string.sdcard_not_exist, 0);
                return;
            }
            if (OfflineResourceUtil.getExternalAvailableMb() <= OfflineResourceUtil.parseSizeMb(data.getSize())) {
                // External storage that is too small gets the no-space dialog; missing external
                // storage and too little internal space get only a toast.
                showNoSpaceDialog();
                return;
            }
        } else if (OfflineResourceUtil.getInternalAvailableMb(activity) <= OfflineResourceUtil.parseSizeMb(data.getSize())) {
            ToastUtils.show(R.string.internal_not_enough, 0);
            return;
        }
        // WiFi 下直接下载，否则先弹出确认框
        if (NetworkUtil.getNetworkType(activity) == 1) {
            // Network type 1, treated as Wi-Fi, starts at once; other network types go through the
            // confirm dialog.
            startDownload(holder, data);
            return;
        }
        showDownloadConfirm(holder, data, false);
    }

    /**
     * 非WiFi网络下载确认
     */
    private void showDownloadConfirm(final ViewHolder holder, final OffLineData data, final boolean isAuto) {
        // Any dismissal is handled the same way: only when the stored non-Wi-Fi continue
        // preference is on does anything happen. A URL the manager reports as downloading is
        // resumed; otherwise a new download starts.
        final NonWifiDownloadDialog dialog = new NonWifiDownloadDialog(activity);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (userSettings.isNonWifiContinueDownload()) {
                    if(DownloadManager.getInstance().isDownloading(data.getUrl())){
                        DownloadManager.getInstance().resume(data.getUrl());
                        showStoppedState(data, holder);
                    } else {
                        startDownload(holder, data);
                    }
                    // For an automatic download, lastLang is cleared again and the auto-download
                    // event is counted only once the user allows it.
                    if (isAuto) {
                        DownloadOfflineFragment.lastLang = "";
                        StatService.onEvent(activity, "offline_auto_download", "自动下载的次数" + data.getLang());
                    }
                }
            }
        });
    }

    /**
     * 显示没有足够空间提示框
     */
    private void showNoSpaceDialog() {
        // Logs the shortage event, then shows a single-button dialog with the space shortage title
        // and cleaning hint.
        StatService.onEvent(activity, "Notenoughspace", "[提示]“手机存储空间不足”弹框出现的次数");
        OfflineSingleDialog OfflineSingleDialog = new OfflineSingleDialog(activity, R.string.space_shortage,
                R.string.clean_space_hint);
        OfflineSingleDialog.show();
    }
    
    /**
     * 执行下载
     */
    private void startDownload(final ViewHolder holder, final OffLineData data) {
        // The event is logged and the row switched to the rect-mode view before the manager is
        // asked to start.
        StatService.onEvent(activity, "download_offlinepackfinished", "[离线包］成功开始下载离线包的次数" + data.getLang());

        showStoppedState(data, holder);
        List<OfflineSubData> subData = data.getSubprod();
        if (subscribeMode) {
            // In subscription mode a non-free first sub-product ("0") appends today's date and the
            // account uid to the stored free-limit info for this language.
            if (subData != null && subData.size() > 0 && subData.get(0).getIsfree().equals("0")) {
                String purchasedInfo = JsonResponseParser.appendUserInfo(
                        userSettings.getZhOfflineFreelimitUserInfo(data.getLang()),
                        MiscUtils.getTodayDate(), SapiAccountManager.getInstance().getSession("uid"));
                userSettings.setZhOfflineFreelimitUserInfo(purchasedInfo, data.getLang());
            }
        }

        File normalFile = OfflineModelUtils.getModelFile(activity, data.getLang(), "");
        // The target is the complete package file, the same path generateView and DownloadHandler
        // check for.
        DownloadManager.getInstance().startDownload(activity, data.getUrl(), normalFile, null);
    }

    /**
     * 解压安装软件包
     */
    private void unzipPack(final File file, final ViewHolder holder, final OffLineData data) {
        // Returns when the file is gone or already in unpacking, since Set.add gives false for a
        // duplicate. This keeps a completion message and a rebind from extracting the same file
        // twice; both result paths remove the entry.
        if (!file.exists() || !unpacking.add(file)) {
            return;
        }
        StatService.onEvent(activity, "unzip_start_offlinepack", "[离线包]开始解压的次数" + data.getLang());

        // Here onStart carries the success path and onFinish the failure path, as their log lines
        // and events show. Both post their view changes to mainHandler.
        ActionCallback callback = new ActionCallback() {

            @Override
            public void onStart() {
                Logger.logInfo("解压完成");
                ToastUtils.show(R.string.zip_file_finished);
                StatService.onEvent(activity, "unzip_finished_offlinepack", "[离线包]解压成功的次数" + data.getLang());
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        unpacking.remove(file);
                        showDownloadedState(data, holder);
                        // Requires a listener at holder.position in finishListeners.
                        finishListeners.get(holder.position).onOfflineDownloadFinished();

                        // Only dict_local needs more work: its dictionary database is copied
                        // asynchronously, and the dictionary DAO session is reset when the
                        // reported old and new version numbers match.
                        if (!"dict_local".equals(data.getLang())) {
                            return;
                        }
                        TranslateHelper.copyDictDbAsync(activity, new ProgressListener() {
                            @Override
                            public void onProgress(long oldInternalVersionNumber, long newInternalVersionNumber) {
                                if (oldInternalVersionNumber == newInternalVersionNumber) {
                                    DaoFactory.resetDictDaoSession();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onFinish() {
                Logger.logInfo("解压失败");
                StatService.onEvent(activity, "unzip_failed_offlinepack", "[离线包]解压失败的次数" + data.getLang());
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Free space is read from external storage here, and unpacking is taken to
                        // need twice the package size. For example, a 40 MB pack with 70 MB free
                        // gives 70 < 80, so the no-space dialog shows and the pack is deleted.
                        float freeSize = OfflineResourceUtil.getExternalAvailableMb();
                        // 需要解压包2倍空间
                        float needSize = OfflineResourceUtil.parseSizeMb(data.getSize());
                        if (freeSize < 2 * needSize) {
                            // 空间不足提示并删除压缩包
                            Logger.logInfo("解压后空间不足");
                            showNoSpaceDialog();
                            deleteOfflinePack(data, holder);
                        } else {
                            ToastUtils.show(R.string.zip_file_failure, 0);
                            // With enough space the failure is reported by toast, and the zip and
                            // the pack are deleted.
                            file.delete();// 删除解压失败包
                            deleteOfflinePack(data, holder);
                        }
                        // Both failure paths end in the default state with an exception mark, and
                        // the file leaves unpacking so a later bind can try again.
                        showDefaultState(data, holder);
                        userSettings.markOfflineDownloadException();
                        unpacking.remove(file);
                    }
                });
            }
        };
        // word_mp3 uses its own extractor; both extract into the zip's parent directory.
        if (!"word_mp3".equals(data.getLang())) {
            Logger.logInfo("file length;" + file.length());
            OfflineResourceUtil.extractZip(file, file.getParent(), callback);
        } else {
            //单词音频解压
            OfflineResourceUtil.extractWordMp3(file, file.getParent(), callback);
        }
    }

    /**
     * 删除离线包
     * @param data 实体
     * @param holder 列表项 ViewHolder
     */
    private void deleteOfflinePack(final OffLineData data, final ViewHolder holder) {
        // Logged before any deletion. Deletion is chosen by language key and reports through
        // mainHandler with the row's position.
        StatService.onEvent(activity, "delete_finished_offlinepack", "[离线包]离线包删除成功的次数" + data.getLang());
        String lang = data.getLang();
        // Paired language packs delete the directories for both translation directions.
        if ("chs_eng".equals(lang)) {
            OfflineResourceUtil.deleteDirsAndNotify(OfflineModelUtils.getLangDir("zh", "en"),
                    OfflineModelUtils.getLangDir("en", "zh"), activity, mainHandler, holder.position);
        } else if ("chs_kor".equals(lang)) {
            OfflineResourceUtil.deleteDirsAndNotify(OfflineModelUtils.getLangDir("zh", "kor"),
                    OfflineModelUtils.getLangDir("kor", "zh"), activity, mainHandler, holder.position);
        } else if ("chs_jpa".equals(lang)) {
            OfflineResourceUtil.deleteDirsAndNotify(OfflineModelUtils.getLangDir("zh", "jp"),
                    OfflineModelUtils.getLangDir("jp", "zh"), activity, mainHandler, holder.position);

        } else if ("tts_new".endsWith(lang) || "tts_mp3".endsWith(lang)) {
            // TTS包删除
            OfflineResourceUtil.deleteDirAndNotify(new File(OfflineResourceUtil.getOfflineRootPath(activity) + "/tts_new"), activity, mainHandler, holder.position);
        } else if ("tts_jp".equals(lang)) {
            OfflineResourceUtil.deleteDirAndNotify(new File(OfflineResourceUtil.getOfflineRootPath(activity) + "/tts_jp"), activity, mainHandler, holder.position);

        } else if ("tts_kor".equals(lang)) {
            OfflineResourceUtil.deleteDirAndNotify(new File(OfflineResourceUtil.getOfflineRootPath(activity) + "/tts_kor"), activity, mainHandler, holder.position);

        } else if ("tts_ru".equals(lang)) {
            OfflineResourceUtil.deleteDirAndNotify(new File(OfflineResourceUtil.getOfflineRootPath(activity) + "/tts_ru"), activity, mainHandler, holder.position);
        } else if ("tts_fra".equals(lang)) {
            OfflineResourceUtil.deleteDirAndNotify(new File(OfflineResourceUtil.getOfflineRootPath(activity) + "/tts_fra"), activity, mainHandler, holder.position);
        } else if ("tts_spa".equals(lang)) {
            OfflineResourceUtil.deleteDirAndNotify(new File(OfflineResourceUtil.getOfflineRootPath(activity) + "/tts_spa"), activity, mainHandler, holder.position);
        } else if ("tts_de".equals(lang)) {
            OfflineResourceUtil.deleteDirAndNotify(new File(OfflineResourceUtil.getOfflineRootPath(activity) + "/tts_de"), activity, mainHandler, holder.position);
        } else if ("tts_th".equals(lang)) {
            OfflineResourceUtil.deleteDirAndNotify(new File(OfflineResourceUtil.getOfflineRootPath(activity) + "/tts_th"), activity, mainHandler, holder.position);
        } else if ("word_mp3".endsWith(lang)) {
            // word_mp3 removes both the unpacked directory and its zip.
            OfflineResourceUtil.deleteFilesAndNotify(new File(OfflineResourceUtil.getOfflineRootPath(activity) + "/word_mp3"),
                    new File(OfflineResourceUtil.getOfflineRootPath(activity) +"/word_mp3.zip"),
                    activity, mainHandler, holder.position);
        } else if ("dict_local".equals(lang)) {
            // The local dictionary file is deleted and the dictionary database copied again; the
            // DAO session is reset when the reported version numbers match.
            OfflineResourceUtil.deleteFile(new File(OfflineResourceUtil.getOfflineRootPath(activity) +"/dict_local"));
            TranslateHelper.copyDictDbAsync(activity, new ProgressListener() {
                @Override
                public void onProgress(long oldInternalVersionNumber, long newInternalVersionNumber) {
                    if(oldInternalVersionNumber == newInternalVersionNumber){
                        DaoFactory.resetDictDaoSession();
                    }
                }
            });
        }
        // The row returns to the default state for every language, including one that matched no
        // branch.
        showDefaultState(data, holder);
    }

    /**
     * 显示购买按钮状态
     * @param data 离线包实体
     * @param holder 列表项 ViewHolder
     */
    private void showPurchaseState(OffLineData data, ViewHolder holder) {
        // Sets state 1 and logs the price event each time this state is shown.
        state = 1;
        StatService.onEvent(activity, "click_buy_price", "[离线包]单击半年包/两周包的次数"
                + data.getLang());
        holder.priceLayout.setVisibility(View.VISIBLE);
        holder.purchaseBtn.setVisibility(View.VISIBLE);
        holder.frameLayout.setEnabled(true);
        holder.downloadBtn.setVisibility(View.GONE);
        holder.cancelBtn.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.updateBtn.setVisibility(View.GONE);
        holder.downloadedText.setVisibility(View.GONE);
        holder.sizeText.setVisibility(View.GONE);

        // Swiping, focus and long clicks are off, so a pack that is not available cannot be swiped
        // to delete.
        holder.swipeLayout.setSwipeEnabled(false);
        holder.swipeLayout.setFocusable(false);
        holder.swipeLayout.setLongClickable(false);
        userSettings.setPaidOfflineDownloading(false, data.getLang());

        // With any sub-product or free sub-product, a renewal button may appear, and then the
        // purchase button is hidden so the two never show together.
        if ((data.getSubprod() != null && data.getSubprod().size() > 0)
                || (data.getFreesubprod() != null && data.getFreesubprod().size() > 0)) {
            showReceiveState(data, holder);
            if (holder.renewalBtn.getVisibility() == View.VISIBLE) {
                holder.purchaseBtn.setVisibility(View.GONE);
            }
        }

        // A non-zero purchased count replaces the expiry line with that count; zero hides the
        // line.
        if (OfflineDataUtil.getPurchasedCount(activity, data.getLang()) != 0) {
            holder.expireText.setVisibility(View.VISIBLE);
            holder.expireText.setText(activity.getResources().getString(R.string.offline_purchased_number,
                    OfflineDataUtil.getPurchasedCount(activity, data.getLang())));
        } else {
            holder.expireText.setVisibility(View.GONE);
        }
    }

    /**
     * 满足条件时显示续费按钮
     * @param data 离线包实体
     * @param holder 列表项 ViewHolder
     */
    private void showReceiveState(OffLineData data, ViewHolder holder) {
        List<OfflineSubData> subList = data.getSubprod();
        List<OfflineSubData> freeList = data.getFreesubprod();
        // Returns when both the sub-product and free sub-product lists are missing or empty.
        if (subList == null || subList.size() == 0) {
            if (freeList == null || freeList.size() == 0) {
                return;
            }
        }

        // Also returns with no token, a zero timestamp or no stored expiry time for this language.
        if (vipToken == null || TextUtils.isEmpty(vipToken) || vipTimestamp == 0
                || TextUtils.isEmpty(OfflineDataUtil.getExpireTime(activity, data.getLang()))) {
            return;
        }

        // This method only ever makes the renewal button visible and never hides it, so callers
        // that need it hidden do that themselves.
        if (OfflineDataUtil.canRenew(vipToken, OfflineDataUtil.getExpireTime(activity, data.getLang()), vipTimestamp)) {
            holder.renewalBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示默认状态按钮
     */
    private void showDefaultState(OffLineData data, ViewHolder holder) {
        state = 0;
        // When the holder has no download button, only the state code is changed.
        if (holder.downloadBtn == null) {
            return;
        }
        holder.downloadBtn.setVisibility(View.VISIBLE);
        holder.purchaseBtn.setVisibility(View.GONE);
        holder.cancelBtn.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.updateBtn.setVisibility(View.GONE);
        holder.priceLayout.setVisibility(View.GONE);
        holder.receiveBtn.setVisibility(View.GONE);

        /**未下载的包每次刷新时设置SwipeLayout为非侧滑显示*/
        holder.swipeLayout.setSwipeEnabled(false);

        holder.sizeText.setVisibility(View.VISIBLE);
        holder.expireText.setVisibility(View.VISIBLE);
        // Subscription rows show the formatted expiry time if one is stored, clear the
        // paid-downloading flag and may show renewal. Other rows show the description, hidden when
        // the screen level is below 75.
        if (subscribeMode) {
            holder.downloadedText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(OfflineDataUtil.getExpireTime(activity, data.getLang()))) {
                holder.expireText.setText(activity.getResources().getString(
                        R.string.expiration_time,
                        OfflineDataUtil.formatExpireTime(OfflineDataUtil.getExpireTime(activity, data.getLang()))));
            } else {
                holder.expireText.setVisibility(View.GONE);
            }
            holder.frameLayout.setEnabled(true);
            userSettings.setPaidOfflineDownloading(false, data.getLang());

            showReceiveState(data, holder);
        } else {
            if (ActivityUtil.getScreenLevel() < 75) {
                holder.expireText.setVisibility(View.GONE);
            } else {
                holder.expireText.setText(data.getDescribe());
            }
            holder.downloadedText.setVisibility(View.GONE);
            holder.renewalBtn.setVisibility(View.GONE);
            holder.hotImage.setVisibility(View.GONE);
        }
        
        /**侧滑时的删除按钮显示与长按事件*/
        holder.swipeLayout.setFocusable(false);
        holder.swipeLayout.setLongClickable(false);
    }

    /**
     * 显示下载进度（已暂停）
     */
    private void showDownloadingState(OffLineData data, ViewHolder holder) {
        // State 4 uses the triangle-mode progress bar. It is shown after a pause, after a download
        // error and for records in state 2.
        state = 4;
        holder.cancelBtn.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setTriangleMode();
        holder.downloadBtn.setVisibility(View.GONE);
        holder.renewalBtn.setVisibility(View.GONE);
        holder.priceLayout.setVisibility(View.GONE);
        holder.sizeText.setVisibility(View.VISIBLE);
        holder.purchaseBtn.setVisibility(View.GONE);
        holder.downloadedText.setVisibility(View.GONE);
        holder.updateBtn.setVisibility(View.GONE);
        holder.receiveBtn.setVisibility(View.GONE);

        holder.swipeLayout.setSwipeEnabled(false);

        //侧滑时的删除按钮显示与长按事件
        holder.swipeLayout.setFocusable(false);
        holder.swipeLayout.setLongClickable(false);
        // In subscription mode the language is marked as paid-downloading and the row frame is
        // disabled while progress shows.
        if (subscribeMode) {
            userSettings.setPaidOfflineDownloading(true, data.getLang());
            holder.frameLayout.setEnabled(false);
        }
    }

    /**
     * 显示下载进度（下载中）
     */
    private void showStoppedState(OffLineData data, ViewHolder holder) {
        // State 6 uses the rect-mode progress bar. It is shown when a download starts or resumes,
        // and for records in state 1.
        state = 6;
        holder.cancelBtn.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setRectMode();
        holder.downloadBtn.setVisibility(View.GONE);
        holder.renewalBtn.setVisibility(View.GONE);
        holder.priceLayout.setVisibility(View.GONE);
        holder.sizeText.setVisibility(View.VISIBLE);
        holder.purchaseBtn.setVisibility(View.GONE);
        holder.downloadedText.setVisibility(View.GONE);
        holder.updateBtn.setVisibility(View.GONE);
        holder.receiveBtn.setVisibility(View.GONE);

        holder.swipeLayout.setSwipeEnabled(false);
        holder.swipeLayout.setFocusable(false);
        holder.swipeLayout.setLongClickable(false);

        // Same subscription handling as the other progress view: paid-downloading flag on, frame
        // disabled.
        if (subscribeMode) {
            userSettings.setPaidOfflineDownloading(true, data.getLang());
            holder.frameLayout.setEnabled(false);
        }
    }

    /**
     * 显示更新状态按钮
     */
    private void showUpdateState(OffLineData data, ViewHolder holder) {
        // State 5 only swaps the download button for the update button and hides receive. Price,
        // size and other widgets keep whatever the earlier state set.
        state = 5;
        holder.downloadBtn.setVisibility(View.GONE);
        holder.updateBtn.setVisibility(View.VISIBLE);
        holder.receiveBtn.setVisibility(View.GONE);

        holder.swipeLayout.setSwipeEnabled(false);
        holder.swipeLayout.setFocusable(false);
        holder.swipeLayout.setLongClickable(false);

        if (subscribeMode) {
            // Subscription rows may also show renewal, and the frame is re-enabled.
            showReceiveState(data, holder);
            holder.frameLayout.setEnabled(true);
        }
    }

    /**
     * 更新为已下载状态
     */
    private void showDownloadedState(OffLineData data, ViewHolder holder) {
        // State 2 is the only state that enables swiping, focus and long clicks, so the delete
        // button can be reached.
        state = 2;
        holder.downloadedText.setVisibility(View.VISIBLE);
        holder.priceLayout.setVisibility(View.GONE);
        holder.cancelBtn.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.downloadBtn.setVisibility(View.GONE);
        holder.renewalBtn.setVisibility(View.GONE);
        holder.priceLayout.setVisibility(View.GONE);
        holder.sizeText.setVisibility(View.GONE);
        holder.purchaseBtn.setVisibility(View.GONE);
        holder.updateBtn.setVisibility(View.GONE);
        holder.receiveBtn.setVisibility(View.GONE);

        holder.swipeLayout.setSwipeEnabled(true);

        holder.swipeLayout.setFocusable(true);
        holder.swipeLayout.setLongClickable(true);

        if (subscribeMode) {
            // Subscription rows show the formatted expiry time or hide the line. Other rows show
            // the description unless the screen level is below 75.
            if (!TextUtils.isEmpty(OfflineDataUtil.getExpireTime(activity, data.getLang()))) {
                holder.expireText.setText(activity.getResources().getString(
                        R.string.expiration_time,
                        OfflineDataUtil.formatExpireTime(OfflineDataUtil.getExpireTime(activity, data.getLang()))));
            } else {
                holder.expireText.setVisibility(View.GONE);
            }
        } else {
            if (ActivityUtil.getScreenLevel() < 75) {
                holder.expireText.setVisibility(View.GONE);
            } else {
                holder.expireText.setText(data.getDescribe());
            }
        }
        // Clears the paid-downloading flag, may show renewal and re-enables the frame for
        // subscription rows.
        if (subscribeMode) {
            userSettings.setPaidOfflineDownloading(false, data.getLang());
            showReceiveState(data, holder);
            holder.frameLayout.setEnabled(true);
        }
    }
    
    /**
     * 消息更新Handler,一般处理下载相关
     * 
     */
    final class DownloadHandler extends Handler {
        /**
         * Bound to one row's holder and data. It acts on DownloadCallback's codes: 0 sets the
         * progress percent, 1 unpacks, 2 shows the triangle-mode view.
         */
        private ViewHolder holder;
        private OffLineData offlineData;

        DownloadHandler(ViewHolder holder, OffLineData data) {
            offlineData = data;
            this.holder = holder;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    /**下载进度*/
                    holder.progressBar.setProgress(msg.arg1);
                    break;
                case 1:
                    /**下载完成*/
                    File normalFile = OfflineModelUtils.getModelFile(activity, offlineData.getLang(), "");
                    unzipPack(normalFile, holder, offlineData);
                    break;
                case 2:
                    /**下载出错*/
                    showDownloadingState(offlineData, holder);
                    break;
            }
        }
    }

}
