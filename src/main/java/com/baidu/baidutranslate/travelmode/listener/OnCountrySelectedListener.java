/*
 * Single callback that receives the code of the country the user picked.
 */
package com.baidu.baidutranslate.travelmode.listener;

/**
 * 选择国家监听
 */
public interface OnCountrySelectedListener {

    void onSelected(String countryCode);

}
