/*
 * Shows a grid of feature entries and, on a tap, logs an analytics event and opens the matching
 * feature. The source passed to start() is stored in the arguments and read back in onCreateView.
 * It decides which of two event names is logged: "hot_key" logs the long-press event, "home_page"
 * the home event, and any other value logs none. Camera-based features are handed to
 * permissionRequest with the CAMERA permission instead of being opened directly. Tour mode is
 * opened for a result with request code 4660, and an OK result closes this page.
 */
package com.baidu.baidutranslate.home.fragment;

import android.Manifest;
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
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.activity.PictureTransActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.util.Analytics;
import com.baidu.baidutranslate.fragment.FunctionPickWordFragment;
import com.baidu.baidutranslate.fragment.FunctionQuickSearchFragment;
import com.baidu.baidutranslate.home.adapters.FunctionsAdapter;
import com.baidu.baidutranslate.home.model.EntryType;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransLauncher;
import com.baidu.baidutranslate.pic.OcrWordActivity;
import com.baidu.baidutranslate.humantrans.config.HumanTransConfig;
import com.baidu.baidutranslate.travel.TravelModeFragment;
import com.baidu.baidutranslate.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 *  更多功能页
 */
@ViewOptions(minWidth = R.string.more, visible = true)
public class FunctionsFragment extends IOCFragment implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private FunctionsAdapter adapter;
    /**
     * Compared only with string literals, as in "hot_key".equals(pageFrom), so a null read from
     * the arguments is tolerated.
     */
    private String pageFrom = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_functions, container, false);
        gridView = (GridView) view.findViewById(R.id.grid_view_functions);
        // A transparent color (0) replaces the default selector, so tapped cells get no press
        // highlight.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(this);

        pageFrom = getArguments() == null ? "" : getArguments().getString("page_from");
        // The adapter is kept across view recreation, but its items are rebuilt on every
        // onCreateView.
        if (adapter == null) {
            adapter = new FunctionsAdapter();
        }
        // Grid order follows insertion. HUMAN_TRANS appears only if human translation is enabled
        // when the view is created; a later change needs a new view.
        List<EntryType> data = new ArrayList<>();
        data.add(EntryType.OBJECT);
        data.add(EntryType.MENU);
        if (HumanTransConfig.getInstance().isHumanTransEnabled()) {
            data.add(EntryType.HUMAN_TRANS);
        }
        data.add(EntryType.CROSSAPP_TRANS);
        data.add(EntryType.NOTIFICATION_SEARCH);
        data.add(EntryType.TOUR_MODE);
        adapter.setItems(data);
        gridView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is mapped back to its entry, so the branches below depend on the
        // list set in onCreateView.
        EntryType type = adapter.getFunctionItem(position);
        if (EntryType.WORD.equals(type)) {
            if ("hot_key".equals(pageFrom)) {
                Analytics.onEvent("longpress_more_in", "[快捷键]长按更多进入各功能次数  取词");
            } else if ("home_page".equals(pageFrom)) {
                Analytics.onEvent("home_more_in", "[金刚]首页更多进入各功能次数  取词");
            }
            // The opener is passed as a method reference together with the CAMERA permission
            // instead of being called here.
            permissionRequest(this::openOcrWord, null, null, Manifest.permission.CAMERA);
        } else if (EntryType.MENU.equals(type)) {
            if ("hot_key".equals(pageFrom)) {
                Analytics.onEvent("longpress_more_in", "[快捷键]长按更多进入各功能次数  菜单");
            } else if ("home_page".equals(pageFrom)) {
                Analytics.onEvent("home_more_in", "[金刚]首页更多进入各功能次数  菜单");
            }
            permissionRequest(this::openMenuPictureTrans, null, null, Manifest.permission.CAMERA);
        } else if (EntryType.OBJECT.equals(type)) {
            if ("hot_key".equals(pageFrom)) {
                Analytics.onEvent("longpress_more_in", "[快捷键]长按更多进入各功能次数  实物");
            } else if ("home_page".equals(pageFrom)) {
                Analytics.onEvent("home_more_in", "[金刚]首页更多进入各功能次数  实物");
            }
            permissionRequest(this::openObjectPictureTrans, null, null, Manifest.permission.CAMERA);
        } else if (EntryType.HUMAN_TRANS.equals(type)) {
            // In this state a reminder dialog is shown instead: no launch happens and no analytics
            // event is logged.
            if (HumanTransConfig.getInstance().isHumanTransOpenNew()) {
                HumanTransConfig.getInstance().showRemindDialog(getContext());
            } else {
                if ("hot_key".equals(pageFrom)) {
                    Analytics.onEvent("longpress_more_in", "[快捷键]长按更多进入各功能次数  人翻");
                } else if ("home_page".equals(pageFrom)) {
                    Analytics.onEvent("home_more_in", "[金刚]首页更多进入各功能次数  人翻");
                }
                HumanTransLauncher.launchWithPageFrom(getActivity(), "page_function");
            }
        } else if (EntryType.CROSSAPP_TRANS.equals(type)) {
            if ("hot_key".equals(pageFrom)) {
                Analytics.onEvent("longpress_more_in", "[快捷键]长按更多进入各功能次数  跨软件");
            } else if ("home_page".equals(pageFrom)) {
                Analytics.onEvent("home_more_in", "[金刚]首页更多进入各功能次数  跨软件");
            }
            IOCFragmentActivity.startPage(getContext(), FunctionPickWordFragment.class, null);
        } else if (EntryType.NOTIFICATION_SEARCH.equals(type)) {
            if ("hot_key".equals(pageFrom)) {
                Analytics.onEvent("longpress_more_in", "[快捷键]长按更多进入各功能次数  通知栏");
            } else if ("home_page".equals(pageFrom)) {
                Analytics.onEvent("home_more_in", "[金刚]首页更多进入各功能次数  通知栏");
            }
            IOCFragmentActivity.startPage(getContext(), FunctionQuickSearchFragment.class, null);
        } else if (EntryType.TOUR_MODE.equals(type)) {
            // This one event is logged whatever pageFrom is.
            Analytics.onEvent("more_travel", "[旅游模式]点击更多里旅游模式的次数   包括长按更多进入和点击更多进入");
            // 4660 must match the request code checked in onActivityResult, or the page will not
            // close on return.
            IOCFragmentActivity.startPageForResult(getActivity(), TravelModeFragment.class, null, 4660);
            // The preference is cleared before notifyDataSetChanged so the redraw happens after
            // the change.
            AppPreferences.getInstance(getContext()).clearFirstFunctionToTourMode();
            adapter.notifyDataSetChanged();
        }
    }

    private void openOcrWord() {
        OcrWordActivity.start(getActivity());
    }

    /**
     * The object and menu openers differ only in the mode number they pass to
     * PictureTransActivity.
     */
    void openObjectPictureTrans() {
        PictureTransActivity.startWithMode(getActivity(), 3);
    }

    void openMenuPictureTrans() {
        PictureTransActivity.startWithMode(getActivity(), 2);
    }

    /**
     * A null context does nothing. pageFrom is stored under "page_from", the key onCreateView
     * reads.
     */
    public static void start(Context context, String pageFrom) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("page_from", pageFrom);
            IOCFragmentActivity.startPage(context, FunctionsFragment.class, bundle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从旅游模式页返回成功时关闭当前页
        if (requestCode == 4660 && resultCode == Activity.RESULT_OK) {
            // Other request codes, and a cancelled return from tour mode, leave the page open.
            finish();
        }
    }

}
