/*
 * Shows the skin center page: a banner of featured skins above a two-column grid of skins grouped
 * under subject titles. On creation it reads which page opened it, logs the entry, wires the top
 * bar and asks the presenter for data; the presenter reports back through showSkinList,
 * onLoadFailed, onSkinSwitched or onSwitchFailed. Tapping a banner item or a grid item asks the
 * presenter to switch skins, and a successful switch reopens the main page. When opened from the
 * splash page, leaving through the top bar or back key goes to the main page instead of just
 * closing.
 */
package com.baidu.baidutranslate.skincenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.base.a.Recyclable;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.callback.ClickHandler;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.provider.IMainPageService;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.view.TopbarView;
import com.baidu.baidutranslate.skincenter.adapter.SkinClassifyAdapter;
import com.baidu.baidutranslate.skincenter.callback.SkinSwitchListener;
import com.baidu.baidutranslate.skincenter.contract.SkinContract;
import com.baidu.baidutranslate.skincenter.f.CountFormatter;
import com.baidu.baidutranslate.skincenter.f.SkinGridSpacingDecoration;
import com.baidu.baidutranslate.skincenter.f.SkinImageOptions;
import com.baidu.baidutranslate.skincenter.f.SkinListIndex;
import com.baidu.baidutranslate.skincenter.model.SkinHome;
import com.baidu.baidutranslate.skincenter.model.SkinInfo;
import com.baidu.baidutranslate.skincenter.model.SkinSubject;
import com.baidu.baidutranslate.skincenter.presenter.SkinPresenterImpl;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/skin_center/home")
public class SkinCenterFragment extends PageFragment implements SkinContract.SkinView {

    private TopbarView topBar;
    private XBanner banner;
    private RecyclerView classifyList;
    private Context context;

    /**
     * Set only through register; loadData and both click paths call it without a null check, so it
     * must be registered before loadData runs at the end of onCreate.
     */
    private SkinContract.SkinPresenter presenter;
    private SkinHome centerData;
    /**
     * This same list object is passed to the adapter, so clearing and refilling it in showSkinList
     * changes the adapter's data in place.
     */
    private List<SkinSubject> skinItems;
    private SkinClassifyAdapter classifyAdapter;
    /**
     * Kept so the previous decoration can be removed when new data arrives; otherwise each refresh
     * would stack another set of spacing offsets.
     */
    private SkinGridSpacingDecoration spacingDecoration;

    /**
     * Starts as "" but becomes null if the arguments lack a "page" key; every comparison puts the
     * literal first, so null simply matches no case.
     */
    String fromPage = "";

    @Override
    public final void register(SkinContract.SkinPresenter recyclable) {
        presenter = (SkinContract.SkinPresenter) recyclable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_center);
        topBar = (TopbarView) getView(R.id.topbar_layout);
        banner = (XBanner) getView(R.id.skin_center_banner);
        classifyList = (RecyclerView) getView(R.id.skin_center_classify_list);
        context = getActivity();

        skinItems = new ArrayList<>();
        // Two columns; the adapter's span lookup makes title rows take the full span count, so
        // each title fills a row and skins sit two per row.
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        classifyList.setLayoutManager(manager);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromPage = bundle.getString("page");
            if ("page_from_splash".equals(fromPage)) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResponse("splash_oage_jump_success"));
            }
            // Any origin other than feed or splash, including a missing "page" value, is logged as
            // the third case.
            if ("page_from_feed".equals(fromPage)) {
                StatLogger.logEvent("skin_in", "[皮肤]点击我页面个性皮肤进入皮肤中心页的次数  feed");
            } else if ("page_from_splash".equals(fromPage)) {
                StatLogger.logEvent("skin_in", "[皮肤]点击我页面个性皮肤进入皮肤中心页的次数  闪屏");
            } else {
                StatLogger.logEvent("skin_in", "[皮肤]点击我页面个性皮肤进入皮肤中心页的次数  我页面");
            }
        }

        topBar.setListener(new ClickHandler() {
            @Override
            public void onViewClick(View v) {

            }

            @Override
            public void onClick() {
                // From the splash page there may be no main page beneath this one, so it is
                // started explicitly before finishing; if the service lookup returns null the page
                // still closes.
                if ("page_from_splash".equals(fromPage)) {
                    com.alibaba.android.arouter.launcher.ARouter.getInstance();
                    IMainPageService service = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(IMainPageService.class);
                    if (service != null) {
                        Intent intent = service.getMainPageIntent(getContext());
                        startActivity(intent);
                    }
                    finish();
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    finish();
                }
            }
        });

        new SkinPresenterImpl(this);
        // Runs after the presenter is built so presenter is not null when fetchSkinList is called.
        loadData();
    }

    /**
     * Without a network it shows the failure view whose retry calls this method again, so each tap
     * re-checks connectivity before any request.
     */
    private void loadData() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hideProgressBar();
            showFailedView(R.string.network_unavailable_check, R.string.click_retry,
                    () -> loadData());
            return;
        }
        // Clears a failure view left by an earlier attempt before the request starts.
        hideFailedView();
        presenter.fetchSkinList();
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public final void showSkinList(SkinHome skinHome) {
        // A null result is ignored and whatever is on screen stays as it is.
        if (skinHome == null) {
            return;
        }
        this.centerData = skinHome;

        // 配置banner数据
        banner.setBannerData(R.layout.layout_skin_center_banner_item, centerData.getSkins());
        banner.loadImage((xBanner, item, view, position) -> bindBannerItem(xBanner, item, view, position));
        banner.setOnItemClickListener((xBanner, item, view, position) -> onBannerItemClick(xBanner, item, view, position));

        // 配置recyclerview数据
        List<SkinSubject> subjects = centerData.getSubjects();
        // If subjects are null the grid keeps its old content while the banner is still replaced.
        if (subjects != null) {
            skinItems.clear();
            skinItems.addAll(subjects);
            // One index is shared by the decoration and the adapter so both map grid positions to
            // the same title or skin entries.
            SkinListIndex index = new SkinListIndex(skinItems);
            SkinGridSpacingDecoration decoration = new SkinGridSpacingDecoration(DensityUtil
                    .dp2px(10), DensityUtil.dp2px(20));
            decoration.setPositionMap(index);
            if (spacingDecoration != null) {
                classifyList.removeItemDecoration(spacingDecoration);
            }
            spacingDecoration = decoration;
            classifyList.addItemDecoration(decoration);
            // The adapter is built once; later results reuse it, and since setData does not notify
            // by itself, notifyDataSetChanged is needed here.
            if (classifyAdapter == null) {
                classifyAdapter = new SkinClassifyAdapter(context);
                classifyAdapter.setOnItemClickListener(skin -> onSkinUse(skin));
                classifyAdapter.setData(skinItems, index);
                classifyList.setAdapter(classifyAdapter);

            } else {
                classifyAdapter.setData(skinItems, index);
                classifyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 立即使用
     */
    private void onSkinUse(final SkinInfo skin) {
        // The listener marks the chosen skin as current in the grid when the presenter reports the
        // switch.
        presenter.switchSkin(skin, new SkinSwitchListener() {
            @Override
            public void onSwitch() {
                classifyAdapter.setCurrentSkin(skin.getSkinId());
            }
        });
    }

    /**
     * 绑定item数据
     */
    private void bindBannerItem(XBanner xBanner, Object item, View view, int position) {
        // Items come from getSkins given to setBannerData, so each one is a SkinInfo.
        SkinInfo skin = (SkinInfo) item;
        ImageView skinImg = (ImageView) view.findViewById(R.id.skin_center_banner_img);
        TextView skinNameText = (TextView) view.findViewById(R.id.skin_center_banner_name);
        TextView userNumberText = (TextView) view.findViewById(R.id.skin_center_banner_user_number);
        ImageLoader.getInstance().displayImage(skin.getBannerPic(), skinImg, SkinImageOptions.buildImageOptions());
        skinNameText.setText(skin.getSkinName());
        userNumberText.setText(getString(R.string.skin_use_number, CountFormatter.formatCount(skin.getUseCount())));
    }

    /**
     * banner点击事件处理
     */
    private void onBannerItemClick(XBanner xBanner, Object item, View view, int position) {
        SkinInfo skin = (SkinInfo) item;
        // Passing no listener means the grid's current-skin mark is not updated from a banner tap.
        presenter.switchSkin(skin, null);
    }

    @Override
    public final void onSkinSwitched() {
        com.alibaba.android.arouter.launcher.ARouter.getInstance();
        IMainPageService service = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(IMainPageService.class);
        // If the service or context is missing nothing happens and the page stays open.
        if (service != null && getContext() != null) {
            service.openMainPage(getContext());
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }
    }

    @Override
    public final void onLoadFailed() {
        showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> loadData());
    }

    @Override
    public final void onSwitchFailed() {
        ToastUtils.showToast(R.string.network_unavailable_check);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-play runs between onResume and onStop, so it is not left running while the page is
        // not visible.
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true reports the back press as handled after going to the main page; other
        // origins use the default handling.
        if ("page_from_splash".equals(fromPage)) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance();
            IMainPageService service = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(IMainPageService.class);
            if (service != null && getContext() != null) {
                startActivity(service.getMainPageIntent(getContext()));
            }
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
            return true;
        } else {
            return super.onBackPressed();
        }

    }
}
