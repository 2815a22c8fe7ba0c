/*
 * Shows the camera-translation menu from fragment_picture_mode and routes each of its four entries
 * after logging a StatService event. Three entries start PictureTransActivity with a mode number
 * through startTranslate, and the screen entry opens ScreenTranslateActivity instead. In onCreate,
 * the object and word-pick entries and their dividers are hidden when either side of the current
 * language pair is Japanese or Korean, so only photo and screen remain. Other code opens the menu
 * through launch, which hosts it in IOCFragmentActivity.
 */
package com.baidu.baidutranslate.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.IOCFragmentActivity;
import com.baidu.baidutranslate.activity.PictureTransActivity;
import com.baidu.baidutranslate.activity.ScreenTranslateActivity;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.util.LangManager;
import com.baidu.mobstat.StatService;

/**
 * 摄像头翻译菜单
 */
@ViewOptions(
        level = R.string.back,
        minWidth = R.string.pic_mode_title
)
public class PictureModeFragment extends IOCFragment  implements View.OnClickListener {
    /**
     * Read only in onCreate, to get the current source and target language.
     */
    private LangManager settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_picture_mode);

        settings = LangManager.getInstance(getActivity());
        RelativeLayout takePhotoLayout = (RelativeLayout) findViewById(R.id.pic_mode_photo_layout);
        RelativeLayout objectLayout = (RelativeLayout) findViewById(R.id.pic_mode_object_layout);
        RelativeLayout eyeLayout = (RelativeLayout) findViewById(R.id.pic_mode_eye_layout);
        RelativeLayout screenLayout = (RelativeLayout) findViewById(R.id.pic_mode_screen_layout);

        takePhotoLayout.setOnClickListener(this);
        objectLayout.setOnClickListener(this);
        eyeLayout.setOnClickListener(this);
        screenLayout.setOnClickListener(this);

        // 翻译日语或韩语的时候隐藏实物翻译和取词翻译按钮
       if ("jp".equals(settings.getLangFrom()) || "jp".equals(settings.getLangTo()) || "kor".equals(settings.getLangFrom()) || "kor".equals(settings.getLangTo())) {
           // The check runs once per creation, so switching the pair to or from jp or kor while
           // the menu is open leaves the entries as they were. Example: from "en" to "kor" fails
           // the first three tests, matches the fourth and hides both entries.
           objectLayout.setVisibility(View.GONE);
           eyeLayout.setVisibility(View.GONE);
           findViewById(R.id.divider_2).setVisibility(View.GONE);
           findViewById(R.id.divider_3).setVisibility(View.GONE);
       }
    }

    @Override
    public void onClick(View v) {
        // Mode numbers passed on: 0 for the smear mode, 1 for word pick, 3 for object. Case order
        // differs from the numbering. Screen mode uses its own activity rather than a mode number.
        switch (v.getId()){
            case R.id.pic_mode_photo_layout:
                StatService.onEvent(getActivity(), "cameratransclick", "[摄像头翻译]点击涂抹翻译模式的次数 ");
                startTranslate(0);
                break;
            case R.id.pic_mode_object_layout:
                StatService.onEvent(getActivity(), "cameraobjectclick", "[摄像头翻译]点击实物翻译模式的次数 ");
                startTranslate(3);
                break;
            case R.id.pic_mode_eye_layout:
                StatService.onEvent(getActivity(), "camerawordclick", "[摄像头翻译]点击取词翻译模式的次数 ");
                startTranslate(1);
                break;
            case R.id.pic_mode_screen_layout:
                StatService.onEvent(getActivity(), "camerascreenclick", "[摄像头翻译]点击整屏翻译模式的次数 ");
                ScreenTranslateActivity.launch(getActivity());
                break;
        }
    }

    /**
     * Single place where a menu mode number becomes a PictureTransActivity start, so every mode
     * entry launches the same way.
     */
    private void startTranslate(int mode) {
        PictureTransActivity.startWithMode(getActivity(), mode);
    }

    /**
     * Passes no arguments bundle, so the menu depends only on the LangManager language pair for
     * what it shows.
     */
    public static void launch(Context context) {
        IOCFragmentActivity.start(context, PictureModeFragment.class, null);
    }
}
