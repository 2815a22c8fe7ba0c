/*
 * Shows a bottom-anchored dialog that lists destination countries in a grid and reports the tapped
 * code. show() builds the fragment, attaches the listener, puts the current code in the arguments
 * and displays it at once through the activity's support FragmentManager. onCreateView reads that
 * code back to highlight it in CountryListAdapter. A tap moves the highlight, calls the listener,
 * logs an analytics event and closes the dialog. The close button only dismisses it.
 */
package com.baidu.baidutranslate.travel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.Analytics;
import com.baidu.baidutranslate.travelmode.adapter.CountryListAdapter;
import com.baidu.baidutranslate.travelmode.listener.OnCountrySelectedListener;

public class TravelSelectCountyFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    private String selectedCountry = ""; // 当前选中的 国家语种代码
    private CountryListAdapter adapter;
    /**
     * Set only in show() and not kept in the arguments; when it is null, a tap still moves the
     * highlight, logs the event and dismisses, but no callback runs.
     */
    private OnCountrySelectedListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_select_country, container, false);

        GridView countryGridView = view.findViewById(R.id.travel_destination_list);

        Bundle bundle = getArguments();
        if(bundle != null){
            selectedCountry = bundle.getString("selected_country");
        }
        adapter = new CountryListAdapter();
        // Marks the caller's current code before the grid is bound, so the preselected country
        // shows highlighted on first draw.
        adapter.setSelectedCode(selectedCountry);
        countryGridView.setAdapter(adapter);

        view.findViewById(R.id.travel_dialog_close_btn).setOnClickListener(this);
        countryGridView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Activity activity = getActivity();
        if (activity != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        // The window is styled in onStart because the dialog's window exists by then.
        Window window = getDialog().getWindow();
        if (window != null) {
            // 透明背景
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // These settings anchor the sheet to the bottom, stretch it to full width and size its
            // height to the content.
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
    public static void show(Context context, String selectedCountry, OnCountrySelectedListener listener) {
        TravelSelectCountyFragment fragment = new TravelSelectCountyFragment();
        fragment.listener = listener;

        // Only a FragmentActivity has a support FragmentManager; for any other context nothing is
        // shown and the listener is never called.
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putString("selected_country", selectedCountry);
            fragment.setArguments(bundle);
            // showNow commits synchronously, so the dialog is attached before show() returns.
            fragment.showNow(fm, TravelSelectCountyFragment.class.getName());
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.travel_dialog_close_btn){
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The code comes from CountryListAdapter by grid position, so it matches the item the user
        // tapped.
        String countryCode = CountryListAdapter.getCode(position);
        adapter.setSelectedCode(countryCode);
        adapter.notifyDataSetChanged();
        if(listener != null){
            listener.onSelected(countryCode);
        }

        // analytics
        String countryName_ch = "";
        // Each known code maps to a Chinese label for the analytics text; any other code is logged
        // with an empty suffix.
        if("en".equals(countryCode)) countryName_ch = "英语通用";
        else if("jp".equals(countryCode)) countryName_ch = "日";
        else if("kor".equals(countryCode)) countryName_ch = "韩";
        else if("th".equals(countryCode)) countryName_ch = "泰";
        else if("ru".equals(countryCode)) countryName_ch = "俄";
        else if("fra".equals(countryCode)) countryName_ch = "法";
        else if("spa".equals(countryCode)) countryName_ch = "西";
        else if("de".equals(countryCode)) countryName_ch = "德";

        Analytics.onEvent("more_travel_country", "[旅游模式]旅游模式目的地国家选择次数  " + countryName_ch);

        // Dismissing comes after the listener, so the caller has already updated its state when
        // the dialog closes.
        dismiss();
    }

}
