/*
 * Bottom-anchored dialog that lists travel destination codes in a grid and reports the picked one.
 * showCountryDialog stores the callback on the new instance, passes the preselected code through
 * the arguments, and shows the dialog at once. onCreateView hands that code to the adapter as the
 * highlight. A tap on a grid item moves the highlight, calls the callback, logs a stat labelled by
 * country and dismisses the dialog.
 */
package com.baidu.baidutranslate.travelmode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.travelmode.adapter.CountryListAdapter;
import com.baidu.baidutranslate.travelmode.listener.OnCountrySelectedListener;

/**
 * 旅游模式目的地列表
 */
public class TravelCountryDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/** 选中的国家 */
	private String selectedCountry = "";
	
	/** 适配器 */
	private CountryListAdapter adapter;

	/** 国家选择监听 */
	private OnCountrySelectedListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View main = inflater.inflate(R.layout.fragment_travel_select_country, container, false);
		GridView list = (GridView) main.findViewById(R.id.travel_destination_list);
		
		// Without arguments, selectedCountry keeps its empty default.
		Bundle args = getArguments();
		if (args != null) {
			selectedCountry = args.getString("selected_country");
		}

		adapter = new CountryListAdapter();
		adapter.setSelectedCode(selectedCountry);
		list.setAdapter(adapter);

		main.findViewById(R.id.travel_dialog_close_btn).setOnClickListener(this);
		list.setOnItemClickListener(this);

		return main;
	}

	@Override
	public void onStart() {
		super.onStart();
		Activity activity = getActivity();

		if (activity != null) {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		}

		// A transparent background, bottom gravity, full width and a height that fits the content
		// together make the dialog sit along the bottom edge of the page.
		Window window = getDialog().getWindow();
		if (window != null) {
			// 背景设为透明
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			WindowManager.LayoutParams lp = window.getAttributes();
			lp.gravity = Gravity.BOTTOM;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
	}

	/**
	 * 显示国家选择框
	 *
	 * @param context 上下文
	 * @param checkedLanguage 已选中的国家代码
	 * @param callback 选择回调
	 */
	public static void showCountryDialog(Context context, String checkedLanguage, OnCountrySelectedListener callback) {
		TravelCountryDialog dialogFragment = new TravelCountryDialog();
		// The callback is set on the field directly, not carried in the arguments.
		dialogFragment.listener = callback;

		// Any context that is not a FragmentActivity gets no dialog, and the callback never runs.
		if (context instanceof FragmentActivity) {
			FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();

			Bundle args = new Bundle();
			args.putString("selected_country", checkedLanguage);
			dialogFragment.setArguments(args);

			// showNow adds the fragment synchronously, using the class name as its tag.
			dialogFragment.showNow(fm, TravelCountryDialog.class.getName());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.travel_dialog_close_btn:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter maps the grid position to a code; the highlight moves before the callback
		// runs.
		String code = CountryListAdapter.getCode(position);
		adapter.setSelectedCode(code);
		adapter.notifyDataSetChanged();

		OnCountrySelectedListener listener = this.listener;
		if (listener != null) {
			listener.onSelected(code);
		}
		
		// Only the eight listed codes get a label for the stat; any other code is logged with an
		// empty label.
		String country = "";
		if ("en".equals(code)) {
			country = "英语通用";
		} else if ("jp".equals(code)) {
			country = "日";
		} else if ("kor".equals(code)) {
			country = "韩";
		} else if ("th".equals(code)) {
			country = "泰";
		} else if ("ru".equals(code)) {
			country = "俄";
		} else if ("fra".equals(code)) {
			country = "法";
		} else if ("spa".equals(code)) {
			country = "西";
		} else if ("de".equals(code)) {
			country = "德";
		}
		
		StatLogger.logEvent("more_travel_country", "[旅游模式]旅游模式目的地国家选择次数  " + country);

		// The dialog closes after every selection, including a re-pick of the current code.
		dismiss();
	}
}
