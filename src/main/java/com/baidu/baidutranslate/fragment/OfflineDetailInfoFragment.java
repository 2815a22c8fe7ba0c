/*
 * Fills the info tab of a package detail page. onCreate reads the package from the arguments that
 * newInstance sets, then shows its banner, size, purchaser count, version, release time and
 * introduction. The banner, release time and introduction are looked up by resource name, built
 * from a fixed prefix plus the package language. Without arguments or package data, every view
 * keeps its layout default.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.StatusBarUtil;
import com.baidu.baidutranslate.data.model.OffLineData;
import com.baidu.baidutranslate.util.OfflineDataUtil;
import com.baidu.rp.lib.base.BaseFragment;

public final class OfflineDetailInfoFragment extends BaseFragment {
    private ImageView bannerImage;
    private TextView sizeText;
    private TextView purchasedLabel;
    private TextView purchasedCountText;
    private TextView versionText;
    private TextView releasedTimeText;
    private TextView introduceText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_offline_detail_tab_info);
        bannerImage = (ImageView) findViewById(R.id.offline_detail_banner);
        sizeText = (TextView) findViewById(R.id.offline_detail_size);
        purchasedLabel = (TextView) findViewById(R.id.offline_detail_already_purchased_textview);
        purchasedCountText = (TextView) findViewById(R.id.offline_detail_already_purchased);
        versionText = (TextView) findViewById(R.id.offline_detail_version);
        releasedTimeText = (TextView) findViewById(R.id.offline_detail_released_time);
        introduceText = (TextView) findViewById(R.id.offline_detail_introduce_text);

        OffLineData offlineData = null;

        Bundle arguments = getArguments();
        if (arguments != null){
            offlineData = arguments.getParcelable("data");
        }
        // With no package, nothing below runs and the views stay as inflated.
        if (offlineData != null) {
            // 图片、发布时间和介绍取自按语言命名的本地资源
            bannerImage.setImageResource(StatusBarUtil.getDrawableByName(
                    getActivity(), "offline_detail_banner_" + offlineData.getLang()));
            sizeText.setText(offlineData.getSize());
            // The count is read twice, once for the check and once for the text. A count of zero
            // hides both the label and the number.
            if (OfflineDataUtil.getPurchasedCount(getActivity(), offlineData.getLang()) != 0
                    && getActivity() != null) {
                purchasedLabel.setVisibility(View.VISIBLE);
                purchasedCountText.setVisibility(View.VISIBLE);
                purchasedCountText.setText(getActivity().getResources().getString(
                        R.string.offline_purchased_people_number,
                        String.valueOf(OfflineDataUtil.getPurchasedCount(getActivity(),
                                offlineData.getLang()))));
            } else {
                purchasedLabel.setVisibility(View.GONE);
                purchasedCountText.setVisibility(View.GONE);
            }
            // Strips the "v " prefix, so "v 2.1" is shown as "2.1".
            versionText.setText(offlineData.getShow_ver().replace("v ", ""));
            // The release time and introduction come from string resources named after the
            // language code, not from the package data.
            releasedTimeText.setText(StatusBarUtil.getStringByName(
                    getActivity(), "offline_released_time_" + offlineData.getLang()));
            introduceText.setText(StatusBarUtil.getStringByName(
                    getActivity(), "offline_destription_" + offlineData.getLang()));
        }
    }

    /**
     * Arguments are how the package reaches onCreate, which reads "data" from them.
     */
    public static OfflineDetailInfoFragment newInstance(OffLineData offlineData) {
        OfflineDetailInfoFragment dialog = new OfflineDetailInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", offlineData);
        dialog.setArguments(args);
        return dialog;
    }
}
