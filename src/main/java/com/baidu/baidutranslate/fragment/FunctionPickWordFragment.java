/*
 * Shows a three-page introduction to the pick-word feature and a switch that turns it on or off.
 * onCreate binds the views, seeds the switch from AppPreferences, then attaches the page listener,
 * so each page change stores the position in currentPage and redraws the indicators and caption
 * through updateIllustration. Turning the switch on saves the preference and starts
 * ClipboardManagerService, but on Android M and later it first needs the overlay permission. The
 * dialog shown when that permission is missing resets the switch, which re-enters onCheckedChanged
 * as a turn-off.
 */
package com.baidu.baidutranslate.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.favorite.adapter.FunctionPickWordAdapter;
import com.baidu.baidutranslate.service.ClipboardManagerService;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.mobstat.StatService;

/**
 * 划词翻译功能介绍页
 */
@ViewOptions(minWidth = R.string.function_pick_word, enabled = true)
public class FunctionPickWordFragment extends IOCFragment implements ViewPager.OnPageChangeListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Page indicators for pages 0, 1 and 2: the current page's indicator is drawn with
     * R.color.black and the others with R.color.gray_cc.
     */
    private ImageView pageImage1;
    private ImageView pageImage2;
    private ImageView pageImage3;
    private TextView illustrationText1;
    private TextView illustrationBottomText;
    /**
     * Starts at 0 to match the page a newly set ViewPager shows; only onPageSelected changes it.
     */
    private int currentPage = 0;
    private AppPreferences settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_function_pick_word);
        settings = AppPreferences.getInstance(getActivity());
        ViewPager viewPager = (ViewPager) findViewById(R.id.pick_word_viewpager);
        illustrationText1 = (TextView) findViewById(R.id.pick_word_illust1);
        illustrationBottomText = (TextView) findViewById(R.id.pick_word_illust2);
        pageImage1 = (ImageView) findViewById(R.id.function_pick_word_welt1);
        pageImage2 = (ImageView) findViewById(R.id.function_pick_word_welt2);
        pageImage3 = (ImageView) findViewById(R.id.function_pick_word_welt3);

        CheckBox checkBox = (CheckBox) findViewById(R.id.function_pick_word_check_btn);
        // The stored state is applied before the listener is attached, so this setChecked does not
        // run onCheckedChanged or start or stop the service.
        checkBox.setChecked(settings.isPickWord());
        checkBox.setOnCheckedChangeListener(this);

        FunctionPickWordAdapter adapter = new FunctionPickWordAdapter();
        // Paints page 0 now, because the listener is added after setAdapter and so gets no
        // onPageSelected call for the first page.
        updateIllustration();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        updateIllustration();
    }

    /**
     * Each page has its own if block, so a position outside 0..2 leaves the views unchanged; for
     * position 2 the third indicator turns black, the other two gray, and the bottom caption
     * becomes visible.
     */
    private void updateIllustration() {
        if (currentPage == 0) {
            // 第一页显示
            pageImage1.setImageResource(R.color.black);
            pageImage2.setImageResource(R.color.gray_cc);
            pageImage3.setImageResource(R.color.gray_cc);
            illustrationText1.setText(getString(R.string.function_pick_word_illust1));
            illustrationBottomText.setVisibility(View.GONE);
        }
        if (currentPage == 1) {
            // 第二页显示
            pageImage1.setImageResource(R.color.gray_cc);
            pageImage2.setImageResource(R.color.black);
            pageImage3.setImageResource(R.color.gray_cc);
            illustrationText1.setText(R.string.function_pick_word_illust2);
            illustrationBottomText.setVisibility(View.GONE);
        }
        if (currentPage == 2) {
            // 第三页显示
            pageImage1.setImageResource(R.color.gray_cc);
            pageImage2.setImageResource(R.color.gray_cc);
            pageImage3.setImageResource(R.color.black);
            illustrationText1.setText(R.string.function_pick_word_illust3);
            illustrationBottomText.setVisibility(View.VISIBLE);
            illustrationBottomText.setText(R.string.function_pick_word_illust3_bottom);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A detached fragment has no context for the permission check, the dialog or the service
        // calls, so nothing is saved.
        if (getContext() == null) {
            return;
        }
        // Settings.canDrawOverlays exists only from API 23; on older versions the switch is
        // applied with no check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getContext()) && isChecked) {
                // The setting is not saved and the service is not started until the permission is
                // granted; either button clears the switch.
                new AlertDialog.Builder(getContext()).setMessage(R.string.function_pick_permission_hint)
                        .setCancelable(false).setPositiveButton(R.string.permission_allow, (dialog, which) -> openOverlaySettings(dialog, which))
                        .setNegativeButton(R.string.permission_deny, (dialog, which) -> onPermissionDenied2(dialog, which)).show();
                // Returning keeps the preference at its old value while the switch still shows
                // checked until a dialog button clears it.
                return;
            }
        }
        settings.setPickWord(isChecked);
        if (isChecked) {
            StatService.onEvent(getActivity(), "quicksearch_click", "[通知栏]点击通知栏快速查词开关的次数 打开");
            ClipboardManagerService.startClipboardService(getActivity());
        } else {
            StatService.onEvent(getActivity(), "quicksearch_click", "[通知栏]点击通知栏快速查词开关的次数 关闭");
            ClipboardManagerService.stopClipboardService(getActivity());
        }
    }

    /**
     * Unchecking the switch calls onCheckedChanged with false, which saves false and stops the
     * service, so the user must turn the switch on again after granting the permission.
     */
    private void openOverlaySettings(DialogInterface dialog, int which) {
        ((CheckBox) findViewById(R.id.function_pick_word_check_btn)).setChecked(false);
        startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getContext().getPackageName())));
    }

    /**
     * Clears the switch only; through onCheckedChanged that stores false and stops the service.
     */
    private void onPermissionDenied2(DialogInterface dialog, int which) {
        ((CheckBox) findViewById(R.id.function_pick_word_check_btn)).setChecked(false);
    }
}
