/*
 * Lists the "more" function entries in a grid and opens the feature a tapped cell stands for.
 * onCreateView builds the entry list and hands it to a reused adapter, and onItemClick maps the
 * grid position back to an EntryType. Each click logs a stat event chosen by the page_from
 * argument, then takes one of three paths. Camera-based features go through permissionRequest with
 * the CAMERA permission. The other features start pages directly, and travel mode starts one for a
 * result. The permission callbacks react only to the CAMERA request: a denial shows a toast, a
 * rationale retries, and never-ask opens a settings dialog. onActivityResult closes this page when
 * travel mode returns OK.
 */
package com.baidu.baidutranslate.home.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.PictureTransActivity;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.baidutranslate.fragment.PickWordSettingFragment;
import com.baidu.baidutranslate.fragment.QuickSearchFragment;
import com.baidu.baidutranslate.home.adapters.FunctionsAdapter;
import com.baidu.baidutranslate.home.model.EntryType;
import com.baidu.baidutranslate.humantrans.config.HumanTransConfig;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransLauncher;
import com.baidu.baidutranslate.pic.OcrWordActivity;
import com.baidu.baidutranslate.travelmode.TravelModeFragment;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 首页-更多-各功能入口
 */
@ViewOptions(minWidth = R.string.more, enabled = true)
public class FunctionsFragment extends PageFragment implements AdapterView.OnItemClickListener {
    private GridView gridView;
    private FunctionsAdapter adapter;

    /**
     * 打开界面的来源
     * 从首页打开：home_page
     * 从快捷键长按打开：hot_key
     */
    private String pageFrom = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_functions, container, false);
        gridView = (GridView) v.findViewById(R.id.grid_view_functions);
        // A fully transparent ColorDrawable replaces the grid's default selector, so pressed cells
        // show no highlight from the GridView itself.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(this);

        // With no arguments this becomes "". A missing key may leave it null, which is harmless
        // because every comparison calls equals on the literal.
        pageFrom = getArguments() == null ? "" : getArguments().getString("page_from");
        // The adapter survives view re-creation, but its items are rebuilt and reset on every
        // onCreateView.
        if (adapter == null) {
            adapter = new FunctionsAdapter();
        }

        List<EntryType> data = new ArrayList<>();
        data.add(EntryType.OBJECT);
        data.add(EntryType.MENU);
        // The human translation entry appears only when enabled, which shifts the grid positions
        // of the later entries. Clicks therefore resolve the type through the adapter, not a fixed
        // index.
        if (HumanTransConfig.getInstance().isHumanTransEnabled()) {
            data.add(EntryType.HUMAN_TRANS);
        }
        data.add(EntryType.CROSSAPP_TRANS);
        data.add(EntryType.NOTIFICATION_SEARCH);
        data.add(EntryType.TOUR_MODE);
        adapter.setItems(data);

        gridView.setAdapter(adapter);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each branch below logs "longpress_more_in" for hot_key, "home_more_in" for home_page,
        // and nothing for any other source.
        EntryType clickType = adapter.getFunctionItem(position);
        if (EntryType.WORD.equals(clickType)) {
            if ("hot_key".equals(pageFrom)) {
                StatLogger.logEvent("longpress_more_in", "[快捷键]长按更多进入各功能次数  取词");

            } else if ("home_page".equals(pageFrom)) {
                StatLogger.logEvent("home_more_in", "[金刚]首页更多进入各功能次数  取词");
            }
            String title = getString(R.string.permission_pre_hint_title_camera);
            String desc = getString(R.string.permission_pre_hint_desc_camera, getString(R.string.word_translation));
            // The camera pre-hint title and description are built with the feature's name, and
            // openOcr is passed as the action for this CAMERA request.
            permissionRequest(this::openOcr, title, desc, "android.permission.CAMERA");
        } else if (EntryType.MENU.equals(clickType)) {
            if ("hot_key".equals(pageFrom)) {
                StatLogger.logEvent("longpress_more_in", "[快捷键]长按更多进入各功能次数  菜单");

            } else if ("home_page".equals(pageFrom)) {
                StatLogger.logEvent("home_more_in", "[金刚]首页更多进入各功能次数  菜单");
            }
            String title = getString(R.string.permission_pre_hint_title_camera);
            String desc = getString(R.string.permission_pre_hint_desc_camera, getString(R.string.menu_translation));
            permissionRequest(this::openMenuTrans, title, desc, "android.permission.CAMERA");
        } else if (EntryType.OBJECT.equals(clickType)) {
            if ("hot_key".equals(pageFrom)) {
                StatLogger.logEvent("longpress_more_in", "[快捷键]长按更多进入各功能次数  实物");

            } else if ("home_page".equals(pageFrom)) {
                StatLogger.logEvent("home_more_in", "[金刚]首页更多进入各功能次数  实物");
            }
            String title = getString(R.string.permission_pre_hint_title_camera);
            String desc = getString(R.string.permission_pre_hint_desc_camera, getString(R.string.object_trans));
            permissionRequest(this::openObjectTrans, title, desc, "android.permission.CAMERA");
        } else if (EntryType.HUMAN_TRANS.equals(clickType)) {
            // When isHumanTransOpenNew is true, only the remind dialog is shown, and neither the
            // stat nor the launch happens.
            if (HumanTransConfig.getInstance().isHumanTransOpenNew()) {
                HumanTransConfig.getInstance().showRemindDialog(getContext());
            } else {
                if ("hot_key".equals(pageFrom)) {
                    StatLogger.logEvent("longpress_more_in", "[快捷键]长按更多进入各功能次数  人翻");

                } else if ("home_page".equals(pageFrom)) {
                    StatLogger.logEvent("home_more_in", "[金刚]首页更多进入各功能次数  人翻");
                }
                HumanTransLauncher.launchWithPageFrom(getActivity(), "page_function");
            }
        } else if (EntryType.CROSSAPP_TRANS.equals(clickType)) {
            if ("hot_key".equals(pageFrom)) {
                StatLogger.logEvent("longpress_more_in", "[快捷键]长按更多进入各功能次数  跨软件");

            } else if ("home_page".equals(pageFrom)) {
                StatLogger.logEvent("home_more_in", "[金刚]首页更多进入各功能次数  跨软件");
            }
            IOCFragmentActivity.startPage(getContext(), PickWordSettingFragment.class, null);
        } else if (EntryType.NOTIFICATION_SEARCH.equals(clickType)) {
            if ("hot_key".equals(pageFrom)) {
                StatLogger.logEvent("longpress_more_in", "[快捷键]长按更多进入各功能次数  通知栏");

            } else if ("home_page".equals(pageFrom)) {
                StatLogger.logEvent("home_more_in", "[金刚]首页更多进入各功能次数  通知栏");
            }
            IOCFragmentActivity.startPage(getContext(), QuickSearchFragment.class, null);
        } else if (EntryType.TOUR_MODE.equals(clickType)) {
            StatLogger.logEvent("more_travel", "[旅游模式]点击更多里旅游模式的次数   包括长按更多进入和点击更多进入");
            // 4660 is the request code that onActivityResult checks to close this page after
            // travel mode.
            IOCFragmentActivity.startPageForResult(getActivity(), TravelModeFragment.class, null, 4660);
            // The stored flag is cleared and then the adapter is notified, so the grid redraws its
            // cells after the preference changes.
            AppPreferences.getInstance(getContext()).clearFirstFunctionToTourMode();
            adapter.notifyDataSetChanged();
        }
    }

    private void openOcr() {
        OcrWordActivity.start(getActivity());
    }

    void openObjectTrans() {
        // Object translation opens PictureTransActivity in mode 3, and menu translation below uses
        // mode 2.
        PictureTransActivity.startWithMode(getActivity(), 3);
    }

    void openMenuTrans() {
        PictureTransActivity.startWithMode(getActivity(), 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the travel mode request with RESULT_OK finishes this page. Other results or request
        // codes leave it open.
        if (requestCode == 4660 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onPermissionDenied(String[] permissions) {
        super.onPermissionDenied(permissions);
        getContext();
        // The toast appears only when isSameRequest matches the denied permissions to the single
        // CAMERA permission.
        if (PermissionCodes.isSameRequest(permissions, new String[]{"android.permission.CAMERA"})) {
            ToastUtils.show(R.string.permission_rationale_camera_message);
        }
    }

    @Override
    public void showRationaleDialog(PermissionRequest2 request, String[] permissions) {
        super.showRationaleDialog(request, permissions);
        getContext();
        if (PermissionCodes.isSameRequest(permissions, new String[]{"android.permission.CAMERA"})) {
            // For the camera request the rationale step shows nothing extra and retries the same
            // request at once.
            request.retry();
        }
    }

    @Override
    public void showNeverAskDialog(String[] permissions) {
        super.showNeverAskDialog(permissions);
        getContext();
        if (PermissionCodes.isSameRequest(permissions, new String[]{"android.permission.CAMERA"})) {
            // Confirming the settings dialog does nothing here, and cancelling it shows the
            // never-ask camera toast.
            PermissionDialogs.showSettingsDialog(getContext(), new PermissionDialogs.DialogCallback() {
                @Override
                public final void onConfirm() {}

                @Override
                public final void onCancel() {
                    ToastUtils.show(R.string.permission_never_ask_camera_message);
                }
            }, "android.permission.CAMERA");
        }
    }

    /**
     * 启动更多页面
     * @param context context
     * @param from 从哪里打开，home_page:首页; hot_key: 快捷键长按打开
     */
    public static void start(Context context, String from) {
        // A null context is ignored without error. Otherwise from travels as page_from and is read
        // back in onCreateView.
        if (context != null) {
            Bundle args = new Bundle();
            args.putString("page_from", from);
            IOCFragmentActivity.startPage(context, FunctionsFragment.class, args);
        }
    }
}
