/*
 * Settings page for the pick-word feature: a checkbox turns it on or off, and a three-page
 * ViewPager of explanations drives three dot images and the caption texts. The checkbox state is
 * read from and written to AppPreferences, and switching it starts or stops
 * ClipboardManagerService. The page listener and refreshIllustrations share currentPage, and
 * refreshIllustrations can only run after the views are found.
 */
package com.baidu.baidutranslate.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.favorite.adapter.PickWordInfoPagerAdapter;
import com.baidu.baidutranslate.service.ClipboardManagerService;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.mobstat.StatService;

@ViewOptions(enabled = true, minWidth = R.string.function_pick_word)
public class PickWordSettingFragment extends PageFragment implements CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener{
    private TextView illust1;
    private TextView illust2;
    private ImageView welt1;
    private ImageView welt2;
    private ImageView welt3;

    /**
     * Index of the selected explanation page; refreshIllustrations handles 0, 1 and 2 and leaves
     * the views unchanged for any other value.
     */
    private int currentPage = 0;

    private AppPreferences preferences;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        // 设置fragment的view
        setContentView(R.layout.fragment_function_pick_word);
        preferences = AppPreferences.getInstance(getActivity());

        ViewPager pickWordViewPager = (ViewPager) findViewById(R.id.pick_word_viewpager);

        illust1 = (TextView) findViewById(R.id.pick_word_illust1);
        illust2 = (TextView) findViewById(R.id.pick_word_illust2);

        welt1 = (ImageView) findViewById(R.id.function_pick_word_welt1);
        welt2 = (ImageView) findViewById(R.id.function_pick_word_welt2);
        welt3 = (ImageView) findViewById(R.id.function_pick_word_welt3);
        CheckBox checkButton = (CheckBox) findViewById(R.id.function_pick_word_check_btn);
        // Set before the listener is attached, so restoring the saved state neither starts the
        // service nor shows the permission dialog.
        checkButton.setChecked(preferences.isPickWord());
        checkButton.setOnCheckedChangeListener(this);
        // 拾词说明ViewPager
        PickWordInfoPagerAdapter adapter = new PickWordInfoPagerAdapter();
        // Draws the state for page 0 before any page selection arrives.
        refreshIllustrations();
        pickWordViewPager.setAdapter(adapter);
        pickWordViewPager.addOnPageChangeListener(this);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each selection redraws the dots and captions; the scroll callbacks have nothing to do.
        currentPage = position;
        refreshIllustrations();

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void refreshIllustrations() {
        // 设置区间对应的界面变化 第一页
        if( currentPage == 0 ){
            // The selected page's dot is black and the others gray; only page 2 shows the second
            // caption.
            welt1.setImageResource(R.color.black);
            welt2.setImageResource(R.color.gray_cc);
            welt3.setImageResource(R.color.gray_cc);
            illust1.setText(getString(R.string.function_pick_word_illust1));
            illust2.setVisibility(View.GONE);
        }
        // 第二页
        if(currentPage  == 1){
            welt1.setImageResource(R.color.gray_cc);
            welt2.setImageResource(R.color.black);
            welt3.setImageResource(R.color.gray_cc);
            illust1.setText(R.string.function_pick_word_illust2);
            illust2.setVisibility(View.GONE);
        }
        // 第三页
        if(currentPage == 2){
            welt1.setImageResource(R.color.gray_cc);
            welt2.setImageResource(R.color.gray_cc);
            welt3.setImageResource(R.color.black);
            illust1.setText(R.string.function_pick_word_illust3);
            illust2.setVisibility(View.VISIBLE);
            illust2.setText(R.string.function_pick_word_illust3_bottom);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // With no attached context the toggle is ignored and the preference stays as it was.
        if(getContext() == null){
            return;
        }
        // From Android M on, drawing over other apps needs the permission checked by
        // Settings.canDrawOverlays. The dialog appears only when switching on without that
        // permission, and it does not stop the code below, so the setting is saved and the service
        // started whatever the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getContext())) {
                if (b) {
                    new AlertDialog.Builder(getContext()).setMessage(R.string.function_pick_permission_hint).setCancelable(false)
                            .setPositiveButton(R.string.permission_allow, (dialog, which) -> {
                                openOverlaySettings(dialog, which);
                            }).setNegativeButton(R.string.permission_deny, (dialog, which) -> {
                        onOverlayCancel(dialog, which);
                    }).show();
                }
            }
        }
        // The saved value always follows the checkbox.
        preferences.setPickWord(b);
        if (b) {
            StatService.onEvent(getActivity(),
                    "quicksearch_click",
                    "[通知栏]点击通知栏快速查词开关的次数 打开");
            ClipboardManagerService.startClipboardService(getActivity());
        } else {
            StatService.onEvent(getActivity(),
                    "quicksearch_click",
                    "");
            ClipboardManagerService.stopClipboardService(getActivity());
        }
    }
    private void openOverlaySettings(DialogInterface dialog, int which) {
        // Opens the system screen where this app's overlay permission can be granted, addressed by
        // a package: URI.
        startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName())));
    }

    /**
     * Choosing deny does nothing, so the switch and the saved setting stay on.
     */
    private void onOverlayCancel(DialogInterface dialog, int which) {

    }

}
