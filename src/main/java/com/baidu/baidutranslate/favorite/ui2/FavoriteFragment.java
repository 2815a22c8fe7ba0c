/*
 * Hosts two favourite tabs, passages and videos, in one page and switches between them with a
 * two-item radio control. onCreate builds both collect widgets, adds them as lifecycle observers
 * and shows the passage tab, starting a passage sync. A sync layer is shown until the user taps it
 * once, which is stored in preferences. onResume, back presses and activity results are routed by
 * currentTab to the widget of the visible tab.
 */
package com.baidu.baidutranslate.favorite.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.util.SyncManager;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.widget.PassageCollectWidget;
import com.baidu.baidutranslate.widget.RectRadioView;
import com.baidu.baidutranslate.widget.VideoCollectWidget;
import com.baidu.sapi2.SapiAccountManager;

import java.util.ArrayList;
import java.util.List;

@ViewOptions(enabled = true, minWidth = R.string.content_favorite)
public class FavoriteFragment extends PageFragment
		implements View.OnClickListener, RectRadioView.OnItemSelectedListener {
	private AppPreferences prefs;
	private View syncLayer;
	/**
	 * Tab indices match the order of the radio items, so onItemSelected index 0 is the passage tab
	 * and 1 is the video tab.
	 */
	private static final int TAB_PASSAGE = 0;
	private static final int TAB_VIDEO = 1;
	private PassageCollectWidget passageWidget;
	private VideoCollectWidget videoWidget;
	/**
	 * Tab that is shown; set only by selectPassageTab and selectVideoTab and read to route
	 * lifecycle callbacks.
	 */
	private int currentTab = TAB_PASSAGE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_passage_collect);
		syncLayer = getView(R.id.pass_collect_sycn_layer);
		RectRadioView rectRadio = (RectRadioView) getView(R.id.rect_radio_view);

		passageWidget = new PassageCollectWidget(getView(R.id.passage_root));
		videoWidget = new VideoCollectWidget(getView(R.id.video_root));
		// As lifecycle observers, the widgets receive this fragment's lifecycle events.
		getLifecycle().addObserver(passageWidget);
		getLifecycle().addObserver(videoWidget);

		List<String> itemList = new ArrayList<String>();
		itemList.add(getResources().getString(R.string.passage));
		itemList.add(getResources().getString(R.string.topic_video));
		rectRadio.setData(itemList);
		rectRadio.setSelectedListener(this);

		prefs = AppPreferences.getInstance(getActivity());
		// The layer is shown until the stored flag is set; only then does it get a click listener,
		// which sets the flag and hides it.
		if (prefs.isEnterPassCollect()) {
			syncLayer.setVisibility(View.GONE);
		} else {
			syncLayer.setVisibility(View.VISIBLE);
			syncLayer.setOnClickListener(this);
		}
		refreshCurrentTab();
	}

	/**
	 * Switches to the passage tab, then starts a passage sync.
	 */
	private void refreshCurrentTab() {
		selectPassageTab();
		if (currentTab == TAB_PASSAGE) {
			passageWidget.startSync(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// On return to the video tab, a logged-out user gets the list cleared. A logged-in user
		// gets the tab shown again, which reloads the videos when needed.
		if (currentTab == TAB_VIDEO) {
			if (!SapiAccountManager.getInstance().isLogin()) {
				if (videoWidget != null) {
					videoWidget.resetVideoList();
				}
			} else {
				selectVideoTab();
			}
		} else if (currentTab == TAB_PASSAGE) {
			// On the passage tab a refresh runs only when the sync manager reports that one is
			// needed.
			if (SyncManager.getInstance().needRefresh()) {
				refreshCurrentTab();
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		if (currentTab == TAB_PASSAGE) {
			if (passageWidget != null) {
				// Leaving from the passage tab lets the passage widget clean up before default
				// back handling.
				passageWidget.onDestroy();
			}
		}

		return super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pass_collect_sycn_layer:
				prefs.markEnterPassCollect();
				syncLayer.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (currentTab == TAB_PASSAGE) {
			if (passageWidget != null) {
				passageWidget.onActivityResult(requestCode, resultCode);
			}
		} else if (currentTab == TAB_VIDEO) {
			if (videoWidget != null) {
				videoWidget.onSyncResult(requestCode, resultCode);
			}
		}
	}

	@Override
	public final void onItemSelected(int idx) {
		if (idx == 0) {
			selectPassageTab();
		} else if (idx == 1) {
			selectVideoTab();
		}
	}

	private void selectPassageTab() {
		currentTab = TAB_PASSAGE;
		if (passageWidget != null) {
			passageWidget.show();
		}
		if (videoWidget != null) {
			videoWidget.hide();
		}
	}

	/**
	 * Showing the video tab also asks the widget to reload when it needs to.
	 */
	private void selectVideoTab() {
		currentTab = TAB_VIDEO;
		if (passageWidget != null) {
			passageWidget.hide();
		}
		if (videoWidget != null) {
			videoWidget.show();
			videoWidget.refreshIfNeeded();
		}
	}
}
