/*
 * Runs a four-step interest questionnaire inside one container: an intro page, a first choice, a
 * sub-choice within that first choice, and a multi-select list. Each step creates a fresh panel
 * and moves on from its onNext callback, while onPrevious reopens the earlier step with order
 * true. The chosen items live in fields on the fragment, so a step reopened by going back is given
 * its earlier choice. When the last panel submits, the choices are saved and reported, and only
 * after its exit animation ends is the selection marked complete.
 */
package com.baidu.translate.interest.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.welcome.R;
import com.baidu.rp.lib.util.JsonUtil;
import com.baidu.translate.interest.data.InterestPrefs;
import com.baidu.translate.interest.data.PortraitStat;
import com.baidu.translate.interest.model.InterestItem;
import com.baidu.translate.interest.widget.ColorfulWorldPage;
import com.baidu.translate.interest.widget.InterestPanel;
import com.baidu.translate.interest.widget.LikePanel;
import com.baidu.translate.interest.widget.WhoPage;
import com.baidu.translate.interest.widget.WhoSubPage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Welcome：兴趣列表
 */
@Route(path = "/welcome/interest/fragment")
public class WelcomeInterestFragment extends PageFragment {

    InterestItem firstChoice; // 第一次选择
    InterestItem secondChoice; // 第二次选择
    InterestItem[] thirdChoices; // 第三次选择，可以多选

    FrameLayout container;

    /**
     * Read from the "close_page" argument; when true the intro and like panels are set selectable,
     * the page finishes itself on completion, and its destruction is logged.
     */
    boolean closePage;
    boolean changed = false; // 完成选择后标记为true
    SelectListener selectListener;

    public interface SelectListener {
        void onSelectComplete();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.welcome_fragment_interest, container, false);

        this.container = view.findViewById(R.id.welcome_container);
        Bundle arguments = getArguments();
        if (arguments != null) {
            closePage = arguments.getBoolean("close_page");
        }

        final ColorfulWorldPage layout = new ColorfulWorldPage(this.container);
        layout.setPanelListener(new InterestPanel.PanelListener() {
            @Override
            public void onNext(InterestPanel panel) {
                showWhoPage(false);
            }
        });
        layout.setSelectable(closePage);
        layout.show(false);
        return view;
    }

    /**
     * order is passed to show: false for forward navigation, true when returning from the
     * sub-choice step.
     */
    private void showWhoPage(boolean order) {
        WhoPage whoLayout = new WhoPage(container);
        whoLayout.setItem(firstChoice);
        whoLayout.setPanelListener(new InterestPanel.PanelListener() {
            @Override
            public void onNext(InterestPanel panel) {
                // Takes the first selected entry, so this panel must report at least one selection
                // before it calls onNext.
                firstChoice = panel.getSelectedItems()[0].copy();
                showWhoSubPage(false);
            }
        });
        whoLayout.show(order);
    }

    private void showWhoSubPage(boolean order) {
        WhoSubPage page = new WhoSubPage(container);
        page.setSelectedGroup(firstChoice);
        page.setItem(secondChoice);
        page.setPanelListener(new InterestPanel.PanelListener() {
            @Override
            public void onNext(InterestPanel panel) {
                InterestItem selected = panel.getSelectedItems()[0];
                // A null first entry clears the second choice, in which case saveChoices leaves
                // out "key2".
                secondChoice = selected != null ? selected.copy() : null;
                showLikePanel();
            }

            @Override
            public void onPrevious(InterestPanel panel) {
                super.onPrevious(panel);
                showWhoPage(true);
            }
        });
        page.show(order);
    }

    private void showLikePanel() {
        LikePanel likePanel = new LikePanel(container);
        likePanel.setPanelListener(new InterestPanel.PanelListener() {
            @Override
            public void onNext(InterestPanel panel) {
                // onNext fires from hide(false) before the exit animation, so the choices are
                // saved first; onFinish follows only after the animation ends.
                thirdChoices = panel.getSelectedItems();
                saveChoices();
            }

            @Override
            public void onFinish(InterestPanel panel) {
                super.onFinish(panel);
                completeSelection();
            }

            @Override
            public void onPrevious(InterestPanel panel) {
                super.onPrevious(panel);
                showWhoSubPage(true);
            }
        });

        likePanel.setSelectable(closePage);
        likePanel.show(false);
    }

    /**
     * With a first choice of "1105", no second choice and two liked items A and B, this writes
     * {"key1":["1105"],"key3":["A","B"]}. InterestProvider later parses that string from
     * "user_portrait_info", and the same object is reported through PortraitStat.
     */
    private void saveChoices() {
        JSONObject json = new JSONObject();
        if (firstChoice != null) {
            JSONArray array = new JSONArray();
            array.put(firstChoice.key);
            JsonUtil.putArray(json, "key1", array);
        }
        if (secondChoice != null) {
            JSONArray array = new JSONArray();
            array.put(secondChoice.key);
            JsonUtil.putArray(json, "key2", array);
        }
        // thirdChoices is set from the like panel right before this runs, so "key3" is present
        // even as an empty array when nothing was ticked.
        if (thirdChoices != null) {
            JSONArray array = new JSONArray();
            for (InterestItem i : thirdChoices) {
                array.put(i.key);
            }
            JsonUtil.putArray(json, "key3", array);
        }

        // cache to prefs
        InterestPrefs cache = InterestPrefs.getInstance(getActivity());
        cache.putString("user_portrait_info", json.toString());

        // 上报用户画像
        PortraitStat.reportPortrait(getActivity(), json);
    }

    /**
     * Sets changed before notifying the listener and possibly finishing, so onDestroy sees the
     * completed state.
     */
    private void completeSelection() {
        changed = true;

        SelectListener listener = selectListener;
        if (listener != null) {
            listener.onSelectComplete();
        }

        if (closePage) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Only pages opened with close_page log this event, and its text depends on whether a
        // selection was completed.
        if (closePage) {
            if (changed) {
                StatLogger.logEvent("me_portrait", "[我]我页面用户画像页返回的次数  修改");
            } else {
                StatLogger.logEvent("me_portrait", "[我]我页面用户画像页返回的次数  未修改");
            }
        }
        super.onDestroy();
    }

    /**
     * The listener is read only at completion, so it may be set any time before the like panel
     * finishes.
     */
    public final void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
