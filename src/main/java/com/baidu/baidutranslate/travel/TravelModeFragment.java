/*
 * Runs the travel-mode settings screen: a three-page image banner whose caption follows the shown
 * page, a destination-country picker, and one button that turns travel mode on or off. On create
 * it reads the stored travel-mode flag from AppPreferences; when the flag is off it asks
 * TranslateApi for the device location and preselects a country from the result. selectedCountry
 * holds the pending choice, shared by the location callback, the country dialog and the switch.
 * The switch acts only once it is marked selected; it then writes the flag and country, posts a
 * "switch_travel_mode_state" event, returns RESULT_OK and closes the screen.
 */
package com.baidu.baidutranslate.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.data.model.AddressInfo;
import com.baidu.baidutranslate.common.data.parser.ResponseParser;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.util.Analytics;
import com.baidu.baidutranslate.common.view.GifImageView;
import com.baidu.baidutranslate.travelmode.entity.TravelBannerInfo;
import com.baidu.baidutranslate.travelmode.util.TravelCountries;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.rp.lib.http.AsyncCallback;
import com.baidu.rp.lib.widget.ToastUtil;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅游模式设置页面
 */
public class TravelModeFragment extends IOCFragment implements View.OnClickListener{

    private View backButton;
    private XBanner banner;
    TextView titleHint;
    private View selectCountryView;
    TextView countryText;
    TextView stateSwitch;

    AppPreferences settings;
    private List<TravelBannerInfo> bannerItems;
    private boolean travelModeOn = false; // 旅游模式当前 开关 状态
    private String savedLocale = ""; // 保存的 目的地国家 语言代码
    String selectedCountry = ""; // 选择的 目的地国家 语言代码
    List<String> bannerTexts; // 轮播窗 广告文本

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_travel_mode);

        backButton = getView(R.id.btn_travel_mode_back);
        banner = (XBanner) getView(R.id.travel_mode_info_banner);
        titleHint = (TextView) getView(R.id.travel_mode_title_hint);
        selectCountryView = getView(R.id.travel_mode_select_country);
        countryText = (TextView) getView(R.id.travel_mode_select_country_text);
        stateSwitch = (TextView) getView(R.id.travel_mode_state_switch);
        settings = AppPreferences.getInstance(getContext());

        // banner初始化
        bannerItems = new ArrayList<>();
        // Pages must stay in the same order as bannerTexts, because onPageSelected looks up the
        // caption by the same page index.
        bannerItems.add(new TravelBannerInfo(R.drawable.trave_banner_01));
        bannerItems.add(new TravelBannerInfo(R.drawable.trave_banner_02));
        bannerItems.add(new TravelBannerInfo(R.drawable.trave_banner_03));
        bannerTexts = new ArrayList<>();
        bannerTexts.add(getResources().getString(R.string.travel_mode_banner_ad_text_01));
        bannerTexts.add(getResources().getString(R.string.travel_mode_banner_ad_text_02));
        bannerTexts.add(getResources().getString(R.string.travel_mode_banner_ad_text_03));
        // 初始化广告文字
        titleHint.setText(bannerTexts.get(0));
        banner.setBannerData(R.layout.item_travelmode_info, bannerItems);
        // bindBannerItem runs for each page and sets that page's image from its item.
        banner.loadImage(TravelModeFragment::bindBannerItem);
        banner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                super.onPageSelected(position);
                // The bounds check keeps an index outside bannerTexts from throwing, for example 3
                // when there are three texts; the caption then stays as it was.
                if (bannerTexts != null && bannerTexts.size() > position && position >= 0) {
                    titleHint.setText(bannerTexts.get(position));
                }
            }
        });

        // 恢复旅游模式 开关状态
        travelModeOn = AppPreferences.isInTravelMode();
        // When the mode is on, savedLocale and selectedCountry both start from the stored code, so
        // the dialog preselects the country that is in use.
        if(travelModeOn){
            savedLocale = AppPreferences.getLocationCountry();
            selectedCountry = AppPreferences.getLocationCountry();
            // "zh" is the code stored when the mode is switched off, so it and an empty code leave
            // the country label as the layout set it.
            if(!TextUtils.isEmpty(savedLocale) && !savedLocale.equals("zh")) {
                countryText.setText(TravelCountries.getCountryName(getContext(), savedLocale));
            }
            // A selected switch is what lets onClick act; here a tap would turn the mode off.
            stateSwitch.setSelected(true);
            stateSwitch.setText(R.string.close_travel_mode);
        } else{
            // 未开启旅游模式：自动定位国家
            countryText.setText(R.string.please_select);
            // While unselected, a tap on the switch does nothing until a country is located or
            // picked.
            stateSwitch.setSelected(false);
            stateSwitch.setText(R.string.open_travel_mode);
            // The result arrives asynchronously, and the callback updates the labels itself; until
            // then the screen shows "please select".
            TranslateApi.getLocation(getContext(), new AsyncCallback<String>() {

                @Override
                protected void onSuccess(String addressJson) {
                    super.onSuccess(addressJson);
                    // A null address changes nothing, so the labels stay as set above.
                    AddressInfo address = ResponseParser.parseAddressInfo(addressJson);
                    if (address != null) {
                        String countryCode = address.getCountry();
                        // With the debug IP override, the country chosen in settings replaces the
                        // located one, and the checks below use that code.
                        if(ClickStatUtil.isDebugIpEnabled(getContext())){
                            // 海外时使用设置中的国家代码
                            countryCode = settings.getDebugIpCountry();
                        }
                        // "zh" gives no travel destination: the switch stays unselected and the
                        // country dialog opens for a manual choice.
                        if ("zh".equals(countryCode)) {
                            // 中文，请选择默认值
                            countryText.setText(R.string.please_select);
                            stateSwitch.setSelected(false);
                            stateSwitch.setText(R.string.open_travel_mode);
                            showCountrySelector(); // 弹出国家选择框
                        } else if (TravelCountries.codes.contains(countryCode)) {
                            // 匹配到当前countryCode，默认自定位到 countryCode
                            selectedCountry = countryCode;
                            countryText.setText(TravelCountries.getCountryName(getContext(), countryCode));
                            // Selecting the switch only enables turning the mode on with this
                            // code; nothing is stored until the switch is tapped.
                            stateSwitch.setSelected(true);
                            // 提示已自动定位的国家
                            ToastUtil.show(getResources().getString(R.string.auto_locationed_to_country, TravelCountries.getCountryName(getContext(), countryCode)));
                        } else { // 其他国家，默认自定位到"英语通用"
                            // Any code not in TravelCountries.codes falls back to "en". For
                            // example, a located code outside that list preselects "en" and the
                            // toast names the general-English entry.
                            selectedCountry = "en";
                            countryText.setText(TravelCountries.getCountryName(getContext(), "en"));
                            stateSwitch.setSelected(true);
                            ToastUtil.show(getResources().getString(R.string.auto_locationed_to_country, TravelCountries.getCountryName(getContext(), "en")));
                        }
                    }
                }

                @Override
                protected void onFailure(Throwable err) {
                    // On failure the labels and switch keep the "please select" state set before
                    // the request.
                    super.onFailure(err);
                }
            });
        }

        selectCountryView.setOnClickListener(this);
        stateSwitch.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Fills one banner page. model is always a TravelBannerInfo because bannerItems holds nothing else.
     */
    private static void bindBannerItem(XBanner banner, Object model, View view, int position) {

        TravelBannerInfo item = (TravelBannerInfo)model;
        GifImageView imageView = view.findViewById(R.id.img_travel_model_info);
        // 设置轮播图图片
        imageView.setImageResource(item.getPosition());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_travel_mode_back:
                finish();
                break;
            case R.id.travel_mode_select_country:
                showCountrySelector();
                break;
            case R.id.travel_mode_state_switch:
                // A tap on an unselected switch falls through and changes nothing.
                if (stateSwitch.isSelected()) {
                    // 切换开关状态
                    if (travelModeOn) {
                        // Switching off stores "zh", the code that onCreate treats as no
                        // destination.
                        settings.setInTravelMode(false);
                        settings.setLocationCountry("zh");
                        ToastUtil.show(R.string.closed_travel_mode);
                        Analytics.onEvent("more_travel_off", "[旅游模式]在旅游模式设置页里关闭旅游模式的次数 ");
                    } else {
                        settings.setInTravelMode(true);
                        // Switching on stores the pending selectedCountry, which came from
                        // auto-location or from the dialog.
                        settings.setLocationCountry(selectedCountry);
                        ToastUtil.show(R.string.opened_travel_mode);
                        Analytics.onEvent("more_travel_on", "[旅游模式]在旅游模式设置页里开启旅游模式的次数");
                    }
                    travelModeOn = !travelModeOn;
                    // Subscribers on the default EventBus learn of the change before this screen
                    // finishes.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage("switch_travel_mode_state"));
                    // The caller gets RESULT_OK with an empty Intent as the sign that the mode
                    // changed.
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }
                break;
        }
    }

    /**
     * 选择国家弹框
     */
    final void showCountrySelector() {
        // The current selectedCountry is passed so the dialog highlights it, and the chosen code
        // comes back through onCountrySelected.
        TravelSelectCountyFragment.show(getActivity(), selectedCountry, countryCode -> onCountrySelected(countryCode));
    }

    /**
     * Codes outside TravelCountries.codes are ignored. While the mode is on, a new code is stored
     * and the event is posted at once. While it is off, the code waits in selectedCountry until
     * the switch is tapped.
     */
    private void onCountrySelected(String countryCode) {
        if(TravelCountries.codes.contains(countryCode)){
            selectedCountry = countryCode;
            countryText.setText(TravelCountries.getCountryName(getContext(), countryCode));
            stateSwitch.setSelected(true);
            if(travelModeOn){ // 当前是开启旅游模式的状态，实时生效
                ToastUtil.show(R.string.changed_location);
                settings.setLocationCountry(countryCode);
                org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage("switch_travel_mode_state"));
            }
        }
    }
}
