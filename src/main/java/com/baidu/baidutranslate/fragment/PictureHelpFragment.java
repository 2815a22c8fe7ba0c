/*
 * Shows the photo-translation help page for one of four modes, chosen by the integer "mode"
 * argument (0 to 3, and 0 when it is absent). The mode selects the page title, the title and image
 * id pairs that fillItems turns into PictureHelpAdapter items, and the text and image of a footer
 * appended below the list. A mode outside 0 to 3 leaves the list empty, the title unset and the
 * footer as inflated.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.favorite.adapter.PictureHelpAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 拍照翻译功能使用帮助，各模块共用一个页面，通过传入的mode区分。
 *
 */
@ViewOptions(minWidth = R.string.smear_trans_using_tips, enabled = true)
public class PictureHelpFragment extends PageFragment {

    /** 列出帮助条目 */
    private ListView listView;
    /** 帮助条目适配器 */
    private PictureHelpAdapter adapter;
    /** 帮助条目数据 */
    private List<HashMap<String, Integer>> items;

    /** 当前使用帮助的模式 */
    private int mode = 0;


    /** 拍照翻译帮助条目标题 */
    private int[] smearTitleIds = {
            R.string.smear_trans_using_tips_title_1,
            R.string.smear_trans_using_tips_title_2,
            R.string.smear_trans_using_tips_title_3 };


    /** 取词帮助条目标题 */
    private int[] wordTitleIds = {
            R.string.word_trans_using_tips_title_1,
            R.string.word_trans_using_tips_title_2};


    /** 菜谱模块帮助条目标题 */
    private int[] menuTitleIds = {
            R.string.smear_trans_using_tips_title_1,
            R.string.smear_trans_using_tips_title_2};

    /** 拍照翻译帮助条目图片 */
    private int[] smearImageIds = {R.drawable.smear_trans_help_image_1,
            R.drawable.smear_trans_help_image_2, R.drawable.smear_trans_help_image_3};

    /** 动态物体识别帮助条目图片 */
    private int[] objectImageIds = {R.drawable.object_trans_help_image_1,
            R.drawable.object_trans_help_image_2, R.drawable.object_trans_help_image_3};

    /** 取词帮助条目图片 */
    private int[] wordImageIds = { R.drawable.word_trans_help_image_1,
            R.drawable.word_trans_help_image_2 };


    /** 菜谱模块帮助顶部条目图片 */
    private int[] menuImageIds = { R.drawable.menu_trans_help_1,
            R.drawable.menu_trans_help_2, R.drawable.menu_trans_help_bottom_image };


    /**
     * The layout is set here so findViewById in onViewCreated can find the list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_picture_help);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments the mode stays 0 but no title is set, because the title switch runs
        // only inside this block.
        if (bundle != null) {
            if (bundle.containsKey("mode")) {
                mode = bundle.getInt("mode");
            }
            switch (mode) {
                case 0:
                    //拍照翻译
                    setTitleText(R.string.smear_trans_using_tips);
                    break;
                case 1:
                    //文字翻译
                    setTitleText(R.string.word_trans_using_tips);
                    break;
                case 2:
                    //菜谱翻译
                    setTitleText(R.string.menu_trans_using_tips);
                    break;
                case 3:
                    //动态物体识别
                    setTitleText(R.string.object_trans_using_tips);
                    break;
            }
        }

        listView = (ListView) findViewById(R.id.listview);
        // A new list is made each time the view is created, so items from an earlier view are not
        // carried over.
        items = new ArrayList<>();
        // 根据模式填充数据
        switch (mode) {
            case 0:
                fillItems(smearTitleIds, smearImageIds);
                break;
            case 1:
                fillItems(wordTitleIds, wordImageIds);
                break;
            case 2:
                fillItems(menuTitleIds, menuImageIds);
                break;
            case 3:
                // Object mode reuses the smear titles with its own three images.
                fillItems(smearTitleIds, objectImageIds);
                break;
        }

        // The adapter is kept on the fragment across view recreation and only receives the new
        // items.
        if (adapter == null) {
            adapter = new PictureHelpAdapter(getActivity());
        }
        adapter.setItems(items);
        listView.setAdapter(adapter);

        // add footer view
        ListView list = listView;
        // Inflated without a parent, because addFooterView attaches it to the list.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_picture_help_footer, null);
        TextView textView = (TextView) footerView.findViewById(R.id.text);
        ImageView imageView = (ImageView) footerView.findViewById(R.id.image);
        // Zero means no resource, so an unknown mode leaves the footer's text and image untouched.
        int textResId = 0;
        int imageResId = 0;
        switch (mode) {
            case 0:
                textResId = R.string.smear_trans_using_tips_text;
                imageResId = R.drawable.smear_trans_help_bottom_image;
                break;
            case 1:
                textResId = R.string.word_trans_using_tips_text;
                imageResId = R.drawable.word_trans_help_bottom_image;
                break;
            case 2:
                textResId = R.string.menu_trans_using_tips_text;
                imageResId = R.drawable.menu_trans_help_bottom_image;
                break;
            case 3:
                textResId = R.string.object_trans_using_tips_text;
                imageResId = R.drawable.object_trans_help_bottom_image;
                break;
            default:
                break;
        }
        if(textResId != 0) {
            textView.setText(getString(textResId));
        }
        if(imageResId != 0) {
            imageView.setBackgroundResource(imageResId);
        }
        list.addFooterView(footerView);
    }

    /**
     * 填充数据
     *
     * @param textIds 条目标题资源id
     * @param imgIds 条目图片资源id
     */
    private void fillItems(int[] textIds, int[] imgIds) {
        // Any existing items are cleared, then textIds[i] is paired with imgIds[i] under the keys
        // "textId" and "imageId". imgIds must be at least as long as textIds, and extra images are
        // ignored: in menu mode the two titles take the first two of three images.
        if (items != null && items.size() > 0) {
            items.clear();
        }
        for (int i = 0; i < textIds.length; i++) {
            HashMap<String, Integer> map = new HashMap<String, Integer>();
            map.put("textId", textIds[i]);
            map.put("imageId", imgIds[i]);
            if (items != null) {
                items.add(map);
            }
        }
    }
}
