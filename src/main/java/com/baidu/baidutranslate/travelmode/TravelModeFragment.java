/*
 * Settings page for turning travel mode on or off and choosing its destination country. onCreate
 * builds a three-image banner whose hint text follows the page, then reads the stored mode. When
 * the mode is on, it shows the stored country; when off, it asks for the device location and
 * preselects a country from it. The state switch acts only once it is selected, which happens as
 * soon as a country is known. A tap then flips the stored mode and country, posts a
 * switch_travel_mode_state event, returns RESULT_OK and closes the page. A country chosen in the
 * picker is saved at once only while the mode is on.
 */
package com.baidu.baidutranslate.travelmode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.AddressInfo;
import com.baidu.baidutranslate.common.data.parser.ResponseParser;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.view.GifImageView;
import com.baidu.baidutranslate.travelmode.util.TravelCountries;
import com.baidu.baidutranslate.travelmode.listener.OnCountrySelectedListener;
import com.baidu.baidutranslate.travelmode.entity.TravelBannerInfo;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.widget.ToastUtils;
import com.stx.xhb.xbanner.XBanner;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TravelModeFragment extends PageFragment implements View.OnClickListener {
	
	/** 返回按钮 */
	private View backButton;
	/** 轮播图 */
	private XBanner infoBanner;
	/** 轮播图Item数据 */
	private List<TravelBannerInfo> bannerItems;
	/**
	 * Hint label above the banner; its text follows the current banner page.
	 */
	TextView titleHint;
	/**
	 * One text per banner image in the same order, so banner page n shows bannerTexts entry n.
	 */
	List<String> bannerTexts;

	/** 国家选择 */
	private View selectCountryView;
	/** 国家选择文字 */
	TextView selectCountryText;
	/** 打开关闭旅行模式按钮 */
	TextView stateSwitch;
	
	/** APP设置 */
	AppPreferences settings;
	
	/** 旅行模式开关状态 */
	private boolean travelModeOn = false;
	/** 当前国家 */
	private String currentCountry = "";
	/** 用户选择的国家 */
	String selectedCountry = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_travel_mode);

        // 获取控件实例
        backButton = getView(R.id.btn_travel_mode_back);
        infoBanner = (XBanner) getView(R.id.travel_mode_info_banner);
		titleHint = (TextView) getView(R.id.travel_mode_title_hint);
		selectCountryView = getView(R.id.travel_mode_select_country);
        selectCountryText = (TextView) getView(R.id.travel_mode_select_country_text);
        stateSwitch = (TextView) getView(R.id.travel_mode_state_switch);
		
		// 实例化AppPreferences
		settings = (AppPreferences.getInstance(getContext()));

		// 实例化轮播图和轮播文案
		bannerItems = new ArrayList<TravelBannerInfo>();
		bannerItems.add(new TravelBannerInfo(R.drawable.trave_banner_01));
		bannerItems.add(new TravelBannerInfo(R.drawable.trave_banner_02));
		bannerItems.add(new TravelBannerInfo(R.drawable.trave_banner_03));
        
        bannerTexts = new ArrayList<String>();
        bannerTexts.add(getResources().getString(R.string.travel_mode_banner_ad_text_01));
        bannerTexts.add(getResources().getString(R.string.travel_mode_banner_ad_text_02));
        bannerTexts.add(getResources().getString(R.string.travel_mode_banner_ad_text_03));
        // 初始化轮播图文案
        titleHint.setText(bannerTexts.get(0));
        
        // 加载轮播图数据
        infoBanner.setBannerData(R.layout.item_travelmode_info, bannerItems);
        // 加载轮播图图片资源
        infoBanner.loadImage((banner, model, view, position) -> bindBannerItem(banner, model, view, position));
        // 设置轮播图的翻页监听，同步轮播文案
        infoBanner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// The bounds check keeps an out-of-range page index from throwing; with three
				// items, only 0 to 2 have texts.
				if (bannerTexts != null && bannerTexts.size() > position && position >= 0) {
					titleHint.setText(bannerTexts.get(position));
				}
			}
		});
		
		// 读取旅游模式开关状态
		travelModeOn = AppPreferences.isInTravelMode();
		
		// travelModeOn keeps the state read here and is changed only by the switch click.
		if(travelModeOn) {
			// 已处于旅游模式下，获取已设置的国家信息
			currentCountry = AppPreferences.getLocationCountry();
			selectedCountry = AppPreferences.getLocationCountry();
			// "zh" means no foreign destination, so the label keeps its layout default in that
			// case.
			if(!TextUtils.isEmpty(currentCountry) && !currentCountry.equals("zh")) {
				selectCountryText.setText(TravelCountries.getCountryName(getContext(), currentCountry));
			}
			// In travel mode the switch is selected right away, so one tap turns the mode off.
			stateSwitch.setSelected(true);
			stateSwitch.setText(R.string.close_travel_mode);
		
		} else {
			// 未处于旅游模式下，自动识别国家信息
			selectCountryText.setText(R.string.please_select);
			// When the mode is off, the switch starts unselected and ignores taps until a country
			// is set, either by the location lookup below or by the picker.
			stateSwitch.setSelected(false);
			stateSwitch.setText(R.string.open_travel_mode);
			
			// 获取当前位置国家信息
			TranslateApi.getLocation(getContext(), new SimpleCallback<String>() {
				@Override
				protected void onSuccess(String jsonObj) {
					super.onSuccess(jsonObj);
					AddressInfo mAddressInfo = ResponseParser.parseAddressInfo(jsonObj);
					if(mAddressInfo != null) {
						String country = mAddressInfo.getCountry();
						// With debug IP enabled, the stored debug country replaces the located
						// one.
						if (ClickStatUtil.isDebugIpEnabled(getContext())) {
							country = settings.getDebugIpCountry();
						}
						// Example: a located "zh" leaves the switch unselected and opens the
						// picker, a supported code such as "jp" is preselected, and any other code
						// falls back to "en".
						if("zh".equals(country)) {
							// 返回zh则显示请选择
							selectCountryText.setText(R.string.please_select);
							stateSwitch.setSelected(false);
							stateSwitch.setText(R.string.open_travel_mode);
							openCountryPicker();
						
						} else if(TravelCountries.codes.contains(country)) {
							selectedCountry = country;
							selectCountryText.setText(TravelCountries.getCountryName(getContext(), country));
							stateSwitch.setSelected(true);
							ToastUtils.show(getResources().
									getString(R.string.auto_locationed_to_country,
											TravelCountries.getCountryName(getContext(), country)));
							
						} else {
							selectedCountry = "en";
							selectCountryText.setText(TravelCountries.getCountryName(getContext(), "en"));
							stateSwitch.setSelected(true);
							ToastUtils.show(getResources().
									getString(R.string.auto_locationed_to_country,
											TravelCountries.getCountryName(getContext(), "en")));
						}
					}
				}
				
				// On failure nothing changes, so the user has to pick a country manually.
				@Override
				protected void onFailure(Throwable e) {
					super.onFailure(e);
				}
			});
		}
        
        selectCountryView.setOnClickListener(this);
        stateSwitch.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_travel_mode_back:
			finish();
			break;
		case R.id.travel_mode_state_switch:
			// Taps on an unselected switch fall through and do nothing.
			if (stateSwitch.isSelected()) {
				if (travelModeOn) {
					// 在旅游模式下，关闭旅游模式
					settings.setInTravelMode(false);
					// Turning the mode off stores "zh", the same code this page treats as having
					// no foreign destination.
					settings.setLocationCountry("zh");
					ToastUtils.show(R.string.closed_travel_mode);
					StatLogger.logEvent("more_travel_off", "[旅游模式]在旅游模式设置页里关闭旅游模式的次数 ");
					
				} else {
					// 未开启旅游模式，打开旅游模式
					settings.setInTravelMode(true);
					settings.setLocationCountry(selectedCountry);
					ToastUtils.show(R.string.opened_travel_mode);
					StatLogger.logEvent("more_travel_on", "[旅游模式]在旅游模式设置页里开启旅游模式的次数");
				}
				
				// 旅游模式开关状态反转
				travelModeOn = !travelModeOn;

				// 发送事件，通知旅游模式状态已切换
				EventBus.getDefault().post(new ApiResponse("switch_travel_mode_state"));
				Intent data = new Intent();
				setResult(Activity.RESULT_OK, data);
				finish();
			}
			break;
		case R.id.travel_mode_select_country:
			openCountryPicker();
			break;
		default:
			break;
		}

	}

	/**
	 * 打开国家列表
	 */
	final void openCountryPicker() {
		// The current selection is passed in so the dialog highlights it.
		TravelCountryDialog.showCountryDialog(getActivity(), selectedCountry, new OnCountrySelectedListener() {
			@Override
			public void onSelected(String country) {
				onCountrySelected(country);
			}
		});
	}

	private void onCountrySelected(String country) {
		// Codes outside TravelCountries.codes are ignored.
		if(TravelCountries.codes.contains(country)) {
			selectedCountry = country;
			selectCountryText.setText(TravelCountries.getCountryName(getContext(), country));
			stateSwitch.setSelected(true);
			
			// While the mode is on, the new country is saved and announced at once; while off, it
			// is only kept in selectedCountry until the switch is tapped.
			if (travelModeOn) {
				// 旅游模式中切换国家，切换成功提示
				ToastUtils.show(R.string.changed_location);
				settings.setLocationCountry(country);
				
				// 发送事件，通知旅游模式状态已切换
				EventBus.getDefault().post(new ApiResponse("switch_travel_mode_state"));
			}
		}
	}

	private static void bindBannerItem(XBanner banner, Object model, View view, int position) {
		// The value from getPosition is used as a drawable id; the items were built from drawable
		// resources in onCreate.
		TravelBannerInfo item = (TravelBannerInfo) model;
		((GifImageView) view.findViewById(R.id.img_travel_model_info)).setImageResource(item.getPosition());
	}
}
