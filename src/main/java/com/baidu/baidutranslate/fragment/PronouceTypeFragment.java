/*
 * Lets the user choose single or repeated pronunciation, stored in SettingPreferences as "single"
 * or "repeat". The saved type is read in onCreate and its row is marked. A tap saves a changed
 * choice, logs a statistics event and closes the screen.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.setting.storage.SettingPreferences;
import com.baidu.mobstat.StatService;

/**
 * 选择发音方式：单次或者复读
 */
@ViewOptions(enabled = true, minWidth = R.string.pronounce_type)
public class PronouceTypeFragment extends IOCFragment implements View.OnClickListener {

    private TextView singleText;
    private TextView repeatText;
    private ImageView singleCheckedView;
    private ImageView repeatCheckedView;

    private SettingPreferences settings;
    /**
     * Starts empty. A saved value other than "single" or "repeat" leaves both rows unmarked.
     */
    private String selectedType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pronouce_type);
        settings = SettingPreferences.getInstance(getActivity());

        singleText = (TextView) findViewById(R.id.pronouce_lang_text_single);
        repeatText = (TextView) findViewById(R.id.pronouce_lang_text_repeat);
        singleCheckedView = (ImageView) findViewById(R.id.pronouce_checked_view_single);
        repeatCheckedView = (ImageView) findViewById(R.id.pronouce_checked_view_repeat);
        selectedType = settings.getPronounceType();
        updateCheckedState();

        getView(R.id.pronouce_layout_single).setOnClickListener(this);
        getView(R.id.pronouce_layout_repeat).setOnClickListener(this);
    }

    /**
     * 更新选中状态
     */
    private void updateCheckedState() {
        // Marks exactly one row when the value is known. Any other value leaves the views as the
        // layout drew them.
        if (selectedType.equals("single")) {
            singleCheckedView.setVisibility(View.VISIBLE);
            repeatCheckedView.setVisibility(View.INVISIBLE);
            singleText.getPaint().setFakeBoldText(true);
            repeatText.getPaint().setFakeBoldText(false);
        }
        if (selectedType.equals("repeat")) {
            singleCheckedView.setVisibility(View.INVISIBLE);
            repeatCheckedView.setVisibility(View.VISIBLE);
            singleText.getPaint().setFakeBoldText(false);
            repeatText.getPaint().setFakeBoldText(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pronouce_layout_single: // 单次
                // The preference is written only when the type changes, while the event below is
                // logged on every tap.
                if (!selectedType.equals("single")) {
                    selectedType = "single";
                    updateCheckedState();
                    settings.setPronounceType(selectedType);
                }
                // Both rows log under the same event id and differ only in the label, so
                // statistics count taps rather than changes.
                StatService.onEvent(getActivity(), "me_setting_repeat", "[我]发音方式设置  单次");
                finish();
                break;
            case R.id.pronouce_layout_repeat: // 复读
                if (!selectedType.equals("repeat")) {
                    selectedType = "repeat";
                    updateCheckedState();
                    settings.setPronounceType(selectedType);
                }
                StatService.onEvent(getActivity(), "me_setting_repeat", "[我]发音方式设置  复读");
                finish();
                break;
            default:
                break;
        }
    }
}
