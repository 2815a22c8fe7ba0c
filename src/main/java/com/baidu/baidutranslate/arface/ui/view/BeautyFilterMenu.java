/*
 * Bottom popup menu for an AR face camera with three panels: a sticker grid, a beauty panel with
 * reset, whitening, smoothing, big-eye and thin-face radios, and a horizontal filter style list.
 * The constructor inflates the layout, wires listeners, starts the sticker fetch and builds the
 * filter list. loadState must then be called: it restores saved levels, the selected filter, the
 * beauty radio and the tab from BeautyPrefs, and only it attaches the seekbar listener. One
 * seekbar serves both tabs, and tabIndex decides whether its progress goes to onFilterLevelChanged
 * for currentFilterType or to onBeautyLevelChanged. Every choice reaches the host through the
 * FilterCallback given to setFilterListener.
 */
package com.baidu.baidutranslate.arface.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ar.FilterType;
import com.baidu.baidutranslate.arface.R;
import com.baidu.baidutranslate.arface.config.ArResources;
import com.baidu.baidutranslate.arface.config.FilterDefaults;
import com.baidu.baidutranslate.arface.data.model.FilterItem;
import com.baidu.baidutranslate.arface.data.model.ListResponse;
import com.baidu.baidutranslate.arface.data.model.Sticker;
import com.baidu.baidutranslate.arface.ui.Prompt;
import com.baidu.baidutranslate.arface.ui.facemenu.FilterAdapter;
import com.baidu.baidutranslate.arface.ui.facemenu.StickerAdapter;
import com.baidu.baidutranslate.arface.video.BeautyPrefs;
import com.baidu.baidutranslate.arface.video.DeviceBrands;
import com.baidu.baidutranslate.arface.video.VideoApi;
import com.baidu.baidutranslate.common.callback.ActionCallback;
import com.baidu.baidutranslate.common.download.DownloadListener2;
import com.baidu.baidutranslate.common.download.DownloadManager;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.baidutranslate.common.util.LinearSpacingItemDecoration;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.ResUtils;
import com.baidu.rp.lib.widget.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 底部滤镜Menu
 */
public final class BeautyFilterMenu implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        Prompt.FaceStickerLoadingFinishListener {

    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private Context context;
    private BeautyPrefs settings;

    private Prompt prompt;
    private PopupWindow popupWindow;
    private View popupContentView;
    private View stickerListLayout;
    private GridView stickerGrid;
    private View beautyParent;

    /**
     * Backing list of the StickerAdapter; loadStickers clears and refills this same instance, so
     * the adapter keeps seeing current data, and after a successful fetch index 0 is the empty
     * sticker.
     */
    private List<Sticker> stickers = new ArrayList<>();
    private SeekBar beautySeekBar;
    private TextView seekText;
    private View beautyMenuLayout;
    private TextView beautyTabTitle;
    private TextView filterTabTitle;
    private View beautyTypeList;
    private View filterTab;
    private View filterSeg;
    private View beautyTab;
    private View beautySeg;
    private RecyclerView filterStyleList;

    private RadioGroup filterRadioGroup;
    private RadioButton resetRadio;
    private RadioButton whiteningRadio;
    private RadioButton dermabrasionRadio;
    private RadioButton bigEyeRadio;
    private RadioButton multiplierRadio;

    /**
     * Seekbar position remembered for the beauty tab, restored by updateSeekBarVisibility when
     * that tab is shown.
     */
    private int selectedProgress;
    /**
     * Holds an adapter position, not a FilterItem id; -1 marks the fallback first filter, and both
     * 0 and -1 keep the seekbar hidden on the filter tab.
     */
    private int selectedFilterId = 0;
    private int tabIndex = 0; // 0:美颜 1：滤镜
    /**
     * Beauty type that the seekbar drives while tabIndex is 0; the reset radio leaves it
     * unchanged.
     */
    private FilterType currentFilterType = FilterType.WHITEN;
    /**
     * While true the beauty tab hides the seekbar, since reset has no single level to adjust.
     */
    private boolean isResetSelected = true;
    /**
     * Default levels on a 0 to 100 scale, filled by readBeautyValues from the FilterDefaults
     * ratios.
     */
    private int whitenLevel;
    private int smoothLevel;
    private int bigEyeLevel;
    private int thinFaceLevel;
    /**
     * Seekbar position for the filter tab; starts at 50 and is updated by the seekbar or
     * setFilterProgress.
     */
    private int filterProgress = 50;
    /**
     * Current level, 0 to 100, per beauty type; loadState must fill it before any radio check,
     * because onFilterRadioChecked unboxes the entry for currentFilterType.
     */
    private Map<FilterType, Integer> filterLevels = new HashMap<FilterType, Integer>();

    private FilterCallback callback;
    private FilterAdapter filterAdapter;
    private List<FilterItem> filters = new ArrayList<>();
    /**
     * Maps FilterItem.id to its position in filters, letting restoreFilter turn a saved id back
     * into a list position.
     */
    private Map<Integer, Integer> filterIndexMap = new HashMap<>();

    /**
     * 比率变更回调
     */
    public interface FilterCallback {
        /**
         * Receives the chosen FilterItem, including the first item used as a fallback when no
         * valid position is given.
         */
        void onFilterSelected(FilterItem filter);

        void onStickerSelected(Sticker sticker);

        /**
         * Ratio is the stored 0 to 100 level divided by 100, so a level of 40 arrives as 0.4f.
         */
        void onFilterLevelChanged(FilterType type, float ratio);

        /**
         * Called from the seekbar only while the filter tab is active, with progress divided by
         * 100.
         */
        void onBeautyLevelChanged(float ratio);
    }

    public BeautyFilterMenu(Prompt prompt) {

        this.prompt = prompt;
        this.context = prompt.getContext();

        this.popupContentView = View.inflate(context, R.layout.bdar_face_bottom_menu, null);
        this.settings = BeautyPrefs.getInstance(context);
        // Registers this menu with the prompt as its sticker-loading finish listener.
        this.prompt.setFaceStickerLoadingFinishListener(this);

        // 加载菜单
        stickerListLayout = popupContentView.findViewById(R.id.bdar_id_sticker_list_layout);
        stickerGrid = (GridView) popupContentView.findViewById(R.id.bdar_id_stickter_list);
        // Starts the sticker request right away, so the list may already be filled when
        // showStickers builds its adapter.
        loadStickers(context);

        beautySeekBar = (SeekBar) popupContentView.findViewById(R.id.bdar_beauty_seekbar);
        beautyMenuLayout = popupContentView.findViewById(R.id.beauty_menu_layout);
        filterRadioGroup = (RadioGroup) popupContentView.findViewById(R.id.filter_menu_radiogroup);
        resetRadio = (RadioButton) popupContentView.findViewById(R.id.radio_reset);
        whiteningRadio = (RadioButton) popupContentView.findViewById(R.id.radio_whitening);
        dermabrasionRadio = (RadioButton) popupContentView.findViewById(R.id.radio_dermabrasion);
        bigEyeRadio = (RadioButton) popupContentView.findViewById(R.id.radio_bigeye);
        multiplierRadio = (RadioButton) popupContentView.findViewById(R.id.radio_multiplier);
        beautyTabTitle = (TextView) popupContentView.findViewById(R.id.txt_beauty_tab_title);
        filterTabTitle = (TextView) popupContentView.findViewById(R.id.txt_filter_tab_title);
        seekText = (TextView) popupContentView.findViewById(R.id.face_seek_text);

        beautyParent = popupContentView.findViewById(R.id.bdar_beauty_parent);
        beautyTypeList = popupContentView.findViewById(R.id.bdar_id_beauty_type_list);
        filterTab = popupContentView.findViewById(R.id.bdar_filter_tab);
        filterTab.setOnClickListener(this);
        filterSeg = filterTab.findViewById(R.id.filter_seg);
        beautyTab = popupContentView.findViewById(R.id.bdar_beauty_tab);
        beautyTab.setOnClickListener(this);
        beautySeg = beautyTab.findViewById(R.id.beauty_seg);
        filterStyleList = (RecyclerView) popupContentView.findViewById(R.id.bdar_filter_style_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        filterStyleList.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // filterAdapter is always null here, so this branch always runs; loadFilterList must come
        // first because it replaces the filters list that the adapter is given.
        if (null == filterAdapter) {
            loadFilterList();
            filterAdapter = new FilterAdapter(context, filters);
        }
        filterStyleList.setAdapter(filterAdapter);
        filterStyleList.setItemAnimator(new DefaultItemAnimator());
        LinearSpacingItemDecoration itemDecoration = new LinearSpacingItemDecoration();
        filterStyleList.addItemDecoration(itemDecoration);
        filterAdapter.setOnFilterSelectListener(new FilterAdapter.FilterSelectListener() {
            @Override
            public void onSelected(int position) {
                // The adapter reports a list position, which applyFilter treats as its id.
                selectFilterItem(position);
            }
        });

        popupContentView.findViewById(R.id.dbar_face_done).setOnClickListener(this);
        popupContentView.findViewById(R.id.dbar_sticker_done).setOnClickListener(this);

        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.START | Gravity.TOP;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        // TYPE_TOAST is used only on non-Xiaomi devices below API 25; every other case gets
        // TYPE_APPLICATION.
        if (!DeviceBrands.isXiaomi() && Build.VERSION.SDK_INT < 25) {
            windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (filterRadioGroup != null) {
            filterRadioGroup.setOnCheckedChangeListener((RadioGroup radioGroup, int checkId) -> onFilterRadioChecked(radioGroup, checkId));
        }
    }

    /**
     * 恢复美颜与滤镜状态
     */
    public void loadState() {

        // Defaults are read first so they can seed any preference that is still -1, meaning never
        // saved.
        readBeautyValues();

        // 更新美颜值
        if (settings.getBeautyWhite() == -1) {
            settings.putInt("persist_beauty_white", whitenLevel);
        }
        if (settings.getBeautySmooth() == -1) {
            settings.putInt("persist_beauty_smooth", smoothLevel);
        }
        if (settings.getBeautyBigEye() == -1) {
            settings.putInt("persist_beauty_big_eye", bigEyeLevel);
        }
        if (settings.getBeautyThinFace() == -1) {
            settings.putInt("persist_beauty_thin_face", thinFaceLevel);
        }

        // Read back after seeding, so each value is either the saved level or the default just
        // written.
        int whiten = settings.getBeautyWhite();
        int smooth = settings.getBeautySmooth();
        int bigEye = settings.getBeautyBigEye();
        int thinFace = settings.getBeautyThinFace();
        filterLevels.put(FilterType.WHITEN, whiten);
        filterLevels.put(FilterType.SMOOTH, smooth);
        filterLevels.put(FilterType.eye, bigEye);
        filterLevels.put(FilterType.thinFace, thinFace);
        // The listener is attached only here, so seekbar changes made before loadState never reach
        // the callback.
        beautySeekBar.setOnSeekBarChangeListener(this);

        // Both the filter and the beauty radio are restored whatever the saved tab, with tabIndex
        // set to match each step; the saved tab is restored last so its seekbar state wins. For
        // example, a saved 1 restores the radio under tab 0, then the filter under tab 1, and
        // updateTabs shows the filter tab.
        tabIndex = settings.getFilterStatus();
        if (tabIndex == 0) {
            tabIndex = 1;
            restoreFilter();
            tabIndex = 0;
            restoreBeautyRadio();
        } else {
            tabIndex = 0;
            restoreBeautyRadio();
            tabIndex = 1;
            restoreFilter();
        }

        updateTabs();
    }

    /**
     * Fetches the sticker list, parses it by hand into a ListResponse, and on success rebuilds
     * stickers with an empty entry first. Missing fields get defaults such as id "1", arType "10"
     * and osType "all".
     */
    private void loadStickers(final Context context) {
        VideoApi.reportFlowData(context, new JsonCallback() {
            @Override
            protected void onSuccess(Object obj) {
                JSONObject json = (JSONObject) obj;
                super.onSuccess(json);

                // 数据适配bean类
                ListResponse response = new ListResponse();
                // 服务器异常标示：0 - 请求成功   其他值：请求出错
                response.setError(json.isNull("error") ? -1 : json.optInt("error"));
                // 服务器异常描述
                response.setMsg(json.isNull("msg") ? null : json.optString("msg"));
                if (json.isNull("data")) {
                    response.setData((List) null);
                } else {
                    JSONArray jsonArray = json.optJSONArray("data");
                    List<Sticker> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject temp = jsonArray.optJSONObject(i);
                        Sticker sticker = new Sticker();
                        sticker.setId(temp.isNull("id") ? "1" : temp.optString("id"));
                        sticker.setName(temp.isNull("name") ? null : temp.optString("name"));
                        sticker.setArType(temp.isNull("arType") ? "10" : temp.optString("arType"));
                        sticker.setResPath(temp.isNull("resPath") ? null : temp.optString("resPath"));
                        sticker.setThumbnail(temp.isNull("thumbnail") ? null : temp.optString("thumbnail"));
                        sticker.setOsType(temp.isNull("osType") ? "all" : temp.optString("osType"));
                        sticker.setGuide(temp.isNull("guide") ? "" : temp.optString("guide"));
                        sticker.setSdkMin(temp.isNull("sdkMin") ? null : temp.optString("sdkMin"));
                        sticker.setSdkMax(temp.isNull("sdkMax") ? null : temp.optString("sdkMax"));
                        list.add(sticker);
                    }
                    // 设置数据到bean类中
                    response.setData(list);
                }

                // Only error 0 touches the list; any other code keeps the previous stickers.
                if (response.getError() == 0) {
                    List<Sticker> data = response.getData();
                    if (data != null) {
                        for (Sticker sticker : data) {
                            // State 0 means the unpacked folder is absent or empty and a download
                            // is needed; 2 means ready. A sticker with no base name keeps the
                            // state that Sticker starts with.
                            String baseName = FileUtils.getZipBaseName(sticker.getResPath());
                            if (!TextUtils.isEmpty(baseName)) {
                                File destFile = new File(ArResources.resDir, baseName);
                                if (!destFile.exists() || destFile.listFiles().length == 0) {
                                    sticker.setState(0);
                                } else {
                                    sticker.setState(2);
                                }
                            }
                        }
                    }
                    // The empty sticker at index 0 has state 2, so picking it reports a sticker
                    // without needing a download.
                    stickers.clear();
                    Sticker emptySticker = new Sticker();
                    emptySticker.setArType("10");
                    emptySticker.setState(2);
                    stickers.add(0, emptySticker);
                    if (data != null) {
                        stickers.addAll(data);
                    }
                }
            }
        });
    }

    private void selectFilterItem(int position) {
        applyFilter(position);
    }

    public void setFilterListener(FilterCallback callback) {
        this.callback = callback;
    }

    /**
     * 显示菜单；参数为true时显示美颜面板，否则显示贴纸列表
     */
    public void show(boolean showSticker) {
        // The popup is built once and reused by later calls; its dismiss listener brings back the
        // prompt's controls.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(ResUtils.getResId(context, "popwindow_anim_style"));
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOnDismissListener(() -> onMenuDismissed());
        }

        stickerListLayout.setVisibility(showSticker ? View.GONE : View.VISIBLE);
        beautyParent.setVisibility(showSticker ? View.VISIBLE : View.GONE);

        popupWindow.showAtLocation(prompt.getRootView(), Gravity.BOTTOM, 0, 0);

        // Sticker mode: an empty list triggers a new fetch when online, and without a network
        // shows a toast and closes the popup at once.
        if (!showSticker) {
            if (stickers == null || stickers.size() == 0) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    loadStickers(context);
                } else {
                    ToastUtils.showToast(R.string.network_instability);
                    dismiss();
                }
            }
            return;
        }

        // Posted to the main thread so the label is placed in a later message, after
        // showAtLocation, using the widths of the views as shown.
        HandlerUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                if (beautySeekBar == null || beautySeekBar.getVisibility() != View.VISIBLE) {
                    seekText.setVisibility(View.INVISIBLE);
                } else {
                    int progress = beautySeekBar.getProgress();
                    updateSeekText(progress);
                }
            }
        });
    }

    private void onMenuDismissed() {
        prompt.showControls();
    }

    /**
     * 是否显示
     */
    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }

    /**
     * 根据当前标签更新SeekBar状态
     */
    private void updateSeekBarVisibility() {
        // Beauty tab: restores selectedProgress and shows the bar unless reset is checked. Filter
        // tab: restores filterProgress and shows the bar only for positions other than 0 and -1.
        if (tabIndex == 0) {
            beautySeekBar.setProgress(selectedProgress);
            if (isResetSelected) {
                setSeekVisibility(View.INVISIBLE);
            } else {
                setSeekVisibility(View.VISIBLE);
            }
        } else {
            beautySeekBar.setProgress(filterProgress);
            if (selectedFilterId != 0 && selectedFilterId != -1) {
                setSeekVisibility(View.VISIBLE);
            } else {
                setSeekVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns true only when a visible popup was actually closed.
     */
    public boolean dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Replaces filters with a fresh load and rebuilds the id-to-position map; if ids repeat, the
     * later position wins.
     */
    private void loadFilterList() {
        filters = FilterItem.loadAll(context);
        filterIndexMap.clear();
        for (int i = 0; i < filters.size(); i++) {
            filterIndexMap.put(filters.get(i).id, i);
        }
    }

    /**
     * Takes an adapter position; -1, or a position the adapter has no item for, falls back to the
     * first loaded filter and records -1.
     */
    private void applyFilter(int id) {
        FilterItem filter = null;
        if (id == -1) {
            filter = FilterItem.loadAll(context).get(0);
        } else {
            filter = filterAdapter.getItem(id);
            if (filter == null) {
                filter = FilterItem.loadAll(context).get(0);
                id = -1;
            }
        }
        if (callback != null) {
            callback.onFilterSelected(filter);
        }

        selectedFilterId = id;

        // The seekbar appears only while the popup is showing and the position is neither 0 nor
        // -1; any other case hides it.
        if (popupWindow != null && popupWindow.isShowing()) {
            if (id != 0 && id != -1) {
                setSeekVisibility(View.VISIBLE);
            } else {
                setSeekVisibility(View.INVISIBLE);
            }
        } else {
            setSeekVisibility(View.INVISIBLE);
        }
        filterAdapter.notifyDataSetChanged();

        // Saves the filter's id rather than its position; restoreFilter maps it back through
        // filterIndexMap.
        settings.putInt("persist_filter_last_option_35", filter.id);

        // The analytics event is skipped for the fallback filter.
        if (id != -1) {
            StatService.onEvent(context, "xij_meihua_lvjing", "[戏精]选中滤镜的次数  " + filter.name);
        }
    }

    /**
     * 初始美颜值
     */
    private void readBeautyValues() {
        // Ratios are scaled to whole percentages and truncated, so 0.5f becomes 50; if the map is
        // null the levels keep their earlier values.
        Map<FilterType, Float> beautyDefaultsMap = FilterDefaults.getDefaults();
        if (beautyDefaultsMap != null) {
            whitenLevel = (int) (beautyDefaultsMap.get(FilterType.WHITEN) * 100);
            smoothLevel = (int) (beautyDefaultsMap.get(FilterType.SMOOTH) * 100);
            thinFaceLevel = (int) (beautyDefaultsMap.get(FilterType.thinFace) * 100);
            bigEyeLevel = (int) (beautyDefaultsMap.get(FilterType.eye) * 100);
        }
    }

    private StickerAdapter stickerAdapter;

    /**
     * The adapter is created once over the shared stickers list; the click listener is set again
     * on each call.
     */
    public void showStickers() {
        if (null == stickerAdapter) {
            stickerAdapter = new StickerAdapter(context, stickers);
        }
        stickerGrid.setAdapter(stickerAdapter);

        stickerGrid.setOnItemClickListener((AdapterView<?> adapterView, View view, int i, long l) -> onStickerItemClick(adapterView, view, i, l));
    }

    private void restoreFilter() {
        // A saved id with no matching position, for instance after the filter list changed, falls
        // back to applyFilter(-1).
        int tempId = settings.getInt("persist_filter_last_option_35");

        if (filterIndexMap != null) {
            Integer theLastOption = filterIndexMap.get(tempId);
            if (null == theLastOption) {
                applyFilter(-1);
            } else {
                applyFilter(theLastOption);
            }
        }
    }

    private void restoreBeautyRadio() {
        // Saved options 0 to 4 pick the reset, whitening, smoothing, big-eye and thin-face radios;
        // any other value leaves the group as it is.
        int lastOption = settings.getLastOption();

        if (lastOption == 0) {
            resetRadio.setChecked(true);
        } else if (lastOption == 1) {
            whiteningRadio.setChecked(true);
        } else if (lastOption == 2) {
            dermabrasionRadio.setChecked(true);
        } else if (lastOption == 3) {
            bigEyeRadio.setChecked(true);
        } else if (lastOption == 4) {
            multiplierRadio.setChecked(true);
        }
    }

    /**
     * Reset reloads the defaults into filterLevels and sends all four to the callback; each other
     * radio only selects which type the seekbar drives. Every branch saves the choice as the last
     * beauty option.
     */
    private void onFilterRadioChecked(RadioGroup radioGroup, int radioButtonId) {
        if (radioButtonId == R.id.radio_reset) {
            isResetSelected = true;

            // 重置美颜
            readBeautyValues();

            // 更新美颜值
            filterLevels.put(FilterType.WHITEN, whitenLevel);
            filterLevels.put(FilterType.eye, bigEyeLevel);
            filterLevels.put(FilterType.SMOOTH, smoothLevel);
            filterLevels.put(FilterType.thinFace, thinFaceLevel);

            // 重置美颜滤镜
            if (callback != null) {
                callback.onFilterLevelChanged(FilterType.WHITEN, whitenLevel / 100.0f);
                callback.onFilterLevelChanged(FilterType.eye, bigEyeLevel / 100.0f);
                callback.onFilterLevelChanged(FilterType.SMOOTH, smoothLevel / 100.0f);
                callback.onFilterLevelChanged(FilterType.thinFace, thinFaceLevel / 100.0f);
            }
            setSeekVisibility(View.INVISIBLE);
            settings.putInt("persist_beauty_last_option", 0);
        } else if (radioButtonId == R.id.radio_whitening) {
            isResetSelected = false;

            currentFilterType = FilterType.WHITEN;
            setSeekVisibility(View.VISIBLE);
            settings.putInt("persist_beauty_last_option", 1);
        } else if (radioButtonId == R.id.radio_dermabrasion) {
            isResetSelected = false;

            currentFilterType = FilterType.SMOOTH;
            setSeekVisibility(View.VISIBLE);

            settings.putInt("persist_beauty_last_option", 2);
        } else if (radioButtonId == R.id.radio_bigeye) {
            isResetSelected = false;

            currentFilterType = FilterType.eye;
            setSeekVisibility(View.VISIBLE);

            settings.putInt("persist_beauty_last_option", 3);
        } else if (radioButtonId == R.id.radio_multiplier) {
            isResetSelected = false;

            currentFilterType = FilterType.thinFace;
            setSeekVisibility(View.VISIBLE);

            settings.putInt("persist_beauty_last_option", 4);
        }

        // Runs after every branch, including an unmatched id. After reset, currentFilterType is
        // unchanged, so the bar jumps to that type's default; setProgress then fires
        // onProgressChanged once the listener is attached, which on tab 0 sends the level again.
        selectedProgress = filterLevels.get(currentFilterType);
        if (beautySeekBar != null) {
            beautySeekBar.setProgress(selectedProgress);
        }
    }

    @Override
    public void onClick(View view) {
        // Tab clicks switch tabIndex and refresh the panel; either done button closes the popup,
        // which runs the dismiss listener.
        if (view.getId() == R.id.bdar_beauty_tab) {
            tabIndex = 0;
            updateTabs();
        } else if (view.getId() == R.id.bdar_filter_tab) {
            tabIndex = 1;
            updateTabs();
        } else if (view.getId() == R.id.dbar_face_done || view.getId() == R.id.dbar_sticker_done) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Applies tabIndex to the panels, underline segments and title colours, persists it for the
     * next loadState, then refreshes the seekbar.
     */
    private void updateTabs() {
        beautyTypeList.setVisibility(tabIndex == 0 ? View.GONE : View.VISIBLE);
        beautySeg.setVisibility(tabIndex == 0 ? View.VISIBLE : View.INVISIBLE);
        filterSeg.setVisibility(tabIndex == 0 ? View.INVISIBLE : View.VISIBLE);

        settings.putInt("persist_beauty_filter_status", tabIndex);

        beautyMenuLayout.setVisibility(tabIndex == 0 ? View.VISIBLE : View.GONE);
        // The inactive title uses 0x80 alpha, about half-transparent white.
        beautyTabTitle.setTextColor(tabIndex == 0 ? Color.WHITE : Color.parseColor("#80FFFFFF"));
        filterTabTitle.setTextColor(tabIndex == 0 ? Color.parseColor("#80FFFFFF") : Color.WHITE);

        updateSeekBarVisibility();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label moves even when no callback is set.
        updateSeekText(progress);
        if (callback == null) {
            return;
        }
        // Tab 0 stores the level under currentFilterType and reports it; tab 1 reports through
        // onBeautyLevelChanged and stores filterProgress. For example, progress 40 is sent as 0.4f
        // either way.
        if (tabIndex == 0) {
            float value = progress / 100.0f;
            callback.onFilterLevelChanged(currentFilterType, value);

            selectedProgress = seekBar.getProgress();
            filterLevels.put(currentFilterType, seekBar.getProgress());
        } else {
            float value = progress / 100.0f;
            callback.onBeautyLevelChanged(value);

            filterProgress = seekBar.getProgress();
        }
    }

    /**
     * Centres the percentage label over the thumb, treating the track as inset by 23dp on each
     * side. Example: left 0, width 1000px, padding 69px, max 100, progress 50, label width 60
     * gives 0 - 30 + 69 + (862 / 100) * 50 = 470.
     */
    private void updateSeekText(int progress) {
        seekText.setText(progress + "%");
        float textWidth = seekText.getWidth();
        float seekBarLeft = beautySeekBar.getLeft();
        float max = Math.abs(beautySeekBar.getMax());
        float padding = DensityUtil.dipToPx(context, 23);
        // 让进度文字跟随滑块位置居中显示
        float textX = seekBarLeft - textWidth / 2 + padding + (beautySeekBar.getWidth() - 2 * padding) / max * progress;
        seekText.setX(textX);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 设置滤镜进度
     */
    public void setFilterProgress(int filterProgress) {
        // setProgress fires onProgressChanged once the listener is attached, and that method reads
        // the value by the current tabIndex.
        this.filterProgress = filterProgress;
        if (beautySeekBar != null) {
            beautySeekBar.setProgress(filterProgress);
        }
    }

    /**
     * The label is always shown or hidden together with the seekbar.
     */
    private void setSeekVisibility(int visibility) {
        if (beautySeekBar != null) {
            beautySeekBar.setVisibility(visibility);
        }
        seekText.setVisibility(visibility);
    }

    /**
     * 贴纸item点击事件
     */
    private void onStickerItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Sticker states: 0 needs a download, 1 is downloading, 2 is ready; clicks on a state 1
        // item do nothing.
        final Sticker sticker = stickers.get(position);
        if (sticker == null) {
            return;
        }
        if (sticker.getState() == 0) {

            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtils.showToast(R.string.network_unavailable_check);
                return;
            }

            String zipBaseName;

            // The download goes to a zip in ArResources.resDir, named after the last path segment
            // of resPath.
            zipBaseName = getZipBaseName(sticker.getResPath());

            final File file = new File(ArResources.resDir, zipBaseName);

            // Moving to state 1 before the download starts keeps repeated clicks from starting a
            // second download.
            sticker.setState(1);

            stickerAdapter.notifyDataSetChanged();

            DownloadManager.getInstance().startDownload(context, sticker.getResPath(),
                    file, new DownloadListener2() {
                        @Override
                        public void onProgress(String url, long downloadLength, long totalLength) {
                        }

                        @Override
                        public void onError() {

                            Logger.logInfo("faceres->onPause");

                            // On error the sticker goes back to state 0 through prompt.post, so it
                            // can be retried.
                            prompt.post(() -> resetStatus(sticker));

                        }

                        @Override
                        public void onComplete(String resPath) {
                            // After the download the zip is extracted into resDir, and the sticker
                            // is marked ready and reported as soon as extraction starts.
                            FileUtils.extractZip(file, ArResources.resDir, new ActionCallback() {
                                @Override
                                public void onStart() {
                                    prompt.post(() -> markDownloaded(sticker, position));
                                }

                                @Override
                                public void onFinish() {
                                    prompt.post(() -> doNothing());
                                }

                            });

                        }

                        // Sets state 2, reports the sticker to the callback, and highlights its
                        // position in the grid.
                        private void markDownloaded(Sticker sticker, int position) {
                            if (sticker != null) {
                                sticker.setState(2);
                                if (callback != null) {
                                    callback.onStickerSelected(sticker);
                                }
                                stickerAdapter.selectItem(position);
                            }
                        }

                        private void resetStatus(Sticker sticker) {
                            sticker.setState(0);
                            stickerAdapter.notifyDataSetChanged();
                        }

                        private void doNothing() {
                        }
                    });

        } else if (sticker.getState() == 2) {
            // A ready sticker, including the empty entry at index 0, is reported and highlighted
            // without any download.
            if (callback != null) {
                if (sticker != null) {
                    callback.onStickerSelected(sticker);
                }
            }
            stickerAdapter.selectItem(position);
        }
    }

    /**
     * Returns the text after the last '/' only for paths that end in ".zip" and contain '/';
     * otherwise it returns "". For example, "res/cat.zip" gives "cat.zip".
     */
    private String getZipBaseName(String resPath) {
        String result = "";
        if (TextUtils.isEmpty(resPath)) {
            return result;
        }
        if (!resPath.endsWith(".zip")) {
            return result;
        }
        if (!resPath.contains("/")) {
            return result;
        }
        result = resPath.substring(resPath.lastIndexOf("/") + 1);
        return result;
    }

}
