/*
 * Lets the user pick a source and target language for human translation from a grid and then
 * confirm or cancel that choice. The chosen pair lives in AppSettings as a "selected" pair and a
 * "confirmed" pair. Each "huamn_trans_language_item_click" event posted on EventBus refreshes the
 * grid and enables the commit button only when both selected languages are set. Commit copies
 * selected into confirmed and returns a result to the launching activity, while back copies
 * confirmed over selected. Registration in onCreate and removal in onDestroy bracket the event
 * subscription.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.FragmentOptions;
import com.baidu.baidutranslate.activity.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.fragment.IOCFragment;
import com.baidu.baidutranslate.humantrans.adapter.LanguageAdapter;
import com.baidu.baidutranslate.humantrans.helper.HumanTransUtils;
import com.baidu.baidutranslate.util.AppSettings;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 人工翻译自定义语言选择页
 */
@FragmentOptions(titleResId = R.string.language_settings, showTitleBar = true)
@Instrumented
public class HumanTransLanguageFragment extends IOCFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView gridView; // 列表
    private TextView commitButton;

    /**
     * Assigned in refreshLanguages during view creation; the click, back and event handlers all
     * read it, so they depend on the view having been built.
     */
    private AppSettings settings;
    private LanguageAdapter languageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        QapmTraceInstrument.enterFragmentLifecycleMethod(this,"onCreate");

        super.onCreate(savedInstanceState);

        // The subscription outlives the view (it ends only in onDestroy), which is why the event
        // handler checks isVisible first.
        EventBus.getDefault().register(this);
        QapmTraceInstrument.exitFragmentLifecycleMethod(this,"onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QapmTraceInstrument.enterFragmentLifecycleMethod(this,"onCreateView");
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_human_trans_language, container, false);
        initViews(rootView);
        QapmTraceInstrument.exitFragmentLifecycleMethod(this,"onCreateView");
        return rootView;
    }

    private void initViews(View rootView) {
        gridView = (GridView) rootView.findViewById(R.id.lang_grid_view);
        commitButton = (TextView) rootView.findViewById(R.id.commit_btn);
        commitButton.setOnClickListener(this);

        refreshLanguages();
    }

    /**
     * Reuses one adapter across calls and attaches it to the grid only once, so a repeat call just
     * reloads the language list. The commit button starts disabled until an item-click event
     * reports both languages set.
     */
    private void refreshLanguages() {
        settings = AppSettings.getInstance(getActivity());
        if (languageAdapter == null) {
            languageAdapter = new LanguageAdapter(getActivity());
        }

        languageAdapter.setLanguages(HumanTransUtils.getLanguages(getActivity()));
        languageAdapter.setSelectable(true);

        commitButton.setEnabled(false);

        if (gridView.getAdapter() == null) {
            gridView.setAdapter(languageAdapter);
        }

        languageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);

        switch (v.getId()) {
            case R.id.commit_btn:
                // Commit does nothing unless both a source and a target are selected, for example
                // "en" and "zh"; if either is empty the click is ignored.
                if (!TextUtils.isEmpty(settings.getSelectedSrcLang()) && !TextUtils.isEmpty(settings.getSelectedDstLang())) {
                    saveResult(true);
                    finish();
                }
                break;
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    @Override
    public boolean onBackPressed() {
        // Back discards unconfirmed picks by restoring the last confirmed pair, so reopening the
        // page shows the previous choice.
        settings.setSelectedSrcLang(settings.getConfirmedSrcLang());
        settings.setSelectedDstLang(settings.getConfirmedDstLang());
        finish();
        return super.onBackPressed();
    }

    /**
     * Promotes the selected pair to confirmed and hands the launching activity result code 1101
     * with the flag under "choose_language_result"; the page was opened with request code 1100.
     */
    private void saveResult(boolean isOk) {
        settings.setConfirmedSrcLang(settings.getSelectedSrcLang());
        settings.setConfirmedDstLang(settings.getSelectedDstLang());

        Intent resultIntent = new Intent();
        resultIntent.putExtra("choose_language_result", isOk);
        getActivity().setResult(1101, resultIntent);
    }

    /**
     * The page slides in from the bottom and out to the bottom while the screen underneath stays
     * still.
     */
    public static void showForResult(Activity activity) {
        Bundle args = new Bundle();
        args.putInt("activity_in_anim", R.anim.in_from_bottom);
        args.putInt("activity_in_under_anim", R.anim.still);
        args.putInt("activity_out_anim", R.anim.out_to_bottom);
        args.putInt("activity_out_under_anim", R.anim.still);
        IOCFragmentActivity.showFragmentForResult(activity, HumanTransLanguageFragment.class,
                args,
                1100);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QapmTraceInstrument.enterAdapterViewOnItemClick(this, parent, view, position,  id);

        QapmTraceInstrument.exitAdapterViewOnItemClick();
    }

    @Override
    public void onDestroy() {
        QapmTraceInstrument.enterFragmentLifecycleMethod(this,"onDestroy");

        super.onDestroy();
        EventBus.getDefault().unregister(this);
        QapmTraceInstrument.exitFragmentLifecycleMethod(this,"onDestroy");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        // Events arriving while the page is hidden are dropped, leaving grid and button as they
        // were.
        if (!isVisible()) {
            return;
        }
        try {
            // The name must match the posted event exactly as spelled here, or the handler never
            // reacts.
            if ("huamn_trans_language_item_click".equals(event.getName())) {
                if (languageAdapter != null) {
                    Logger.d("onItem click");
                    languageAdapter.notifyDataSetChanged();
                }

                if (!TextUtils.isEmpty(settings.getSelectedSrcLang()) && !TextUtils.isEmpty((settings.getSelectedDstLang()))) {
                    commitButton.setEnabled(true);
                } else {
                    commitButton.setEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
