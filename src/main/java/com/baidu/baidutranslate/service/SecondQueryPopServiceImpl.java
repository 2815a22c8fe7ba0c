/*
 * Creates or reuses a SecondQueryPopup, starts a search for the query text and shows it at a point
 * over the window's content view. With no popup passed in, a new one is built with a type derived
 * from the caller's from value. After each search finishes, a listener dismisses the popup and
 * shows it again at the same anchor.
 */
package com.baidu.baidutranslate.service;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.provider.ISecondQueryPopService;
import com.baidu.baidutranslate.widget.SecondQueryPopup;
import com.baidu.rp.lib.util.ViewUtils;

@Route(path = "/app/second_query_pop")
public class SecondQueryPopServiceImpl implements ISecondQueryPopService {
	@Override
	public void init(Context context) {
		
	}

	@Override
	public final PopupWindow createSecondQueryPopup(Context context, String queryStr, Point anchor, String from, PopupWindow resultPopup) {
		// A null context or anchor returns null before any popup is created or searched.
		if (context == null || anchor == null) {
            return null;
        }
        if (resultPopup == null) {
        	String popupType;
			if ("from_word_sentence".equals(from)) {
				popupType = "word_sentence";
			} else if ("from_punch_reading".equals(from)) {
				popupType = "punch_reading";
			} else if ("from_videos".equals(from)) {
				popupType = "videos";
			} else {
				popupType = "";
			}
            // An unrecognised or null from value gives an empty popup type.
            resultPopup = new SecondQueryPopup(context, popupType);
        }
        // Only a SecondQueryPopup can be searched and shown, so any other PopupWindow passed in is
        // left untouched and null is returned.
        if (!(resultPopup instanceof SecondQueryPopup)) {
			return null;
		}

		ViewGroup contentView = ViewUtils.getContentView(context);
		final SecondQueryPopup secondQueryPopup = (SecondQueryPopup) resultPopup;
		secondQueryPopup.search(queryStr);
		secondQueryPopup.setFinishListener(() -> refreshPopup(secondQueryPopup, contentView, anchor));
		// An already open popup is closed first so the following showAtAnchor always starts from a
		// hidden popup.
		if (resultPopup.isShowing()) {
			resultPopup.dismiss();
		}

		if ("from_videos".equals(from)) {
        	// 在视频页面需要设置点击返回按钮关闭二次查询弹窗
			secondQueryPopup.setBackgroundDrawable(new ColorDrawable());
			secondQueryPopup.setFocusable(true);
			secondQueryPopup.setTouchable(true);
		}

        secondQueryPopup.showAtAnchor(contentView, anchor.x, anchor.y);

		return resultPopup;
	}

    /**
     * Takes the content view and anchor captured when the popup was set up, so each refresh
     * reopens the popup at the original coordinates.
     */
    private static void refreshPopup(
    		final SecondQueryPopup popup, ViewGroup parent, final Point mPosition) {
        if (popup.isShowing()) {
			popup.dismiss();
		}
        popup.showAtAnchor(parent, mPosition.x, mPosition.y);
	}

}
