/*
 * Builds a list in code with one tappable row per LocaleOption, marking the app language that is
 * saved when the page opens. Each row carries its LocaleOption as its tag. onClick uses that tag
 * to move the marker and to decide whether the top bar shows a commit label. Committing saves and
 * applies the selected locale, asks the IMainPageService found through ARouter to close the main
 * page, and then finishes with a slide transition.
 */
package com.baidu.baidutranslate.setting.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.callback.ClickHandler;
import com.baidu.baidutranslate.common.provider.IMainPageService;
import com.baidu.baidutranslate.common.util.LocaleSettings;
import com.baidu.baidutranslate.common.util.LocaleSettings.LocaleOption;
import com.baidu.baidutranslate.common.view.TopbarView;
import com.baidu.baidutranslate.setting.R;
import com.baidu.rp.lib.util.DensityUtil;

public class MultiLanguageSettingFragment extends PageFragment implements View.OnClickListener {

    private TopbarView topbar;
    private LinearLayout langContainer;

    /**
     * originalLanguage stays fixed at the value read in onCreate, while selectedLanguage follows
     * taps; comparing them decides whether commit is offered.
     */
    private LocaleOption originalLanguage;
    LocaleOption selectedLanguage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_multi_language_setting);

        topbar = (TopbarView) getView(R.id.topbar_layout);
        langContainer = (LinearLayout) getView(R.id.linear_multi_lang_container);

        // 0 is the same value onClick passes when the selection equals the saved language, so the
        // page opens with no commit label.
        topbar.setCommitText(0);

        selectedLanguage = originalLanguage = LocaleSettings.getLocaleOption(getActivity());

        langContainer.setOrientation(LinearLayout.VERTICAL);

        // Each option adds a row followed by a 1-pixel divider. If createItemView returns null,
        // only the divider is added, so the container's children are rows and ImageView dividers.
        for (LocaleOption option : LocaleOption.values()) {
            LinearLayout view = createItemView(option);
            LinearLayout.LayoutParams viewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView divider = new ImageView(getContext());
            LinearLayout.LayoutParams dividerLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // Without a context, the divider keeps its default background.
            if (getContext() != null) {
                divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider_default));
            }
            if (view != null) {
                langContainer.addView(view, viewLP);
            }
            langContainer.addView(divider, dividerLP);
        }

        topbar.setListener(new ClickHandler() {
            @Override
            public void onViewClick(View v) {
                // The option is saved first and then applied, so the closed main page rebuilds
                // with the new locale.
                LocaleSettings.setLocaleOption(v.getContext(), selectedLanguage);

                LocaleSettings.applyLocale(v.getContext());

                ARouter.getInstance();
                IMainPageService svc = ARouter.getInstance().navigation(IMainPageService.class);
                // The page only closes when the service is found and the fragment still has a
                // context; otherwise the new locale is saved but the page stays open.
                if (svc != null && getContext() != null) {
                    svc.closeMainPage(getContext());

                    // The transition is set before finish so that it applies to this closing.
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    finish();
                }
            }

            @Override
            public void onClick() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

        Object obj = v.getTag();

        // Clicks from views whose tag is not a LocaleOption are ignored.
        if (!(obj instanceof LocaleOption)) {
            return;
        }

        int v2;
        LocaleOption option = (LocaleOption) obj;

        // Only the row of the chosen language shows its marker
        for (int i = 0; i < langContainer.getChildCount(); i++) {

            View subView = langContainer.getChildAt(i);

            // Skips the ImageView dividers, since only rows are LinearLayouts.
            if (!(subView instanceof LinearLayout)) {
                continue;
            }

            // Child 0 is the marker bar, which createItemView adds before the text.
            if (((LinearLayout) subView).getChildCount() > 0) {
                v2 = subView.getTag() == option ? View.VISIBLE : View.INVISIBLE;

                ((LinearLayout) subView).getChildAt(0).setVisibility(v2);
            }
        }

        selectedLanguage = option;

        // Example: the saved language is EN and the user taps ZH_SIMPLE, so R.string.commit is
        // shown; tapping EN again sets 0.
        v2 = (selectedLanguage == originalLanguage) ? 0 : R.string.commit;
        topbar.setCommitText(v2);
    }

    /**
     * Returns null when the fragment has no context, and the caller then skips the row.
     */
    private LinearLayout createItemView(LocaleOption op) {

        if (getContext() == null) {
            return null;
        }

        LinearLayout linear = new LinearLayout(getContext());
        linear.setOrientation(LinearLayout.HORIZONTAL);
        linear.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        int padding = DensityUtil.dp2px(17);
        linear.setPadding(0, padding, 0, padding);
        linear.setTag(op);
        linear.setOnClickListener(this);

        ImageView icon = new ImageView(getContext());
        icon.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
        // The marker is a black bar 2dp wide and 20dp tall, placed at the start of the row.
        int width = DensityUtil.dp2px(2);
        int height = DensityUtil.dp2px(20);
        LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(width, height);

        TextView text = new TextView(getContext());
        LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLP.setMarginStart(DensityUtil.dp2px(15));
        textLP.setMarginEnd(DensityUtil.dp2px(13));
        text.setText(getLanguageName(op));
        text.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        text.setTextSize(15);

        // INVISIBLE rather than GONE keeps the bar's space, so the label does not shift when the
        // marker moves. At first only the saved language is marked.
        icon.setVisibility(originalLanguage == op ? View.VISIBLE : View.INVISIBLE);

        linear.addView(icon, iconLP);
        linear.addView(text, textLP);

        return linear;
    }

    /**
     * Maps an option to its label resource. Any option other than ZH_SIMPLE, ZH_TRADITIONAL or EN
     * gets the follow-system label.
     */
    static int getLanguageName(LocaleOption op) {

        if (op == LocaleOption.ZH_SIMPLE) {
            return R.string.settings_multi_lang_zh_simple;
        } else if (op == LocaleOption.ZH_TRADITIONAL) {
            return R.string.settings_multi_lang_zh_traditional;
        } else if (op == LocaleOption.EN) {
            return R.string.settings_multi_lang_en;
        } else {
            return R.string.settings_multi_lang_according_to_system;
        }
    }
}
