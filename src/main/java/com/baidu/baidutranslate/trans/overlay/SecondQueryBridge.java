/*
 * Turns action names sent from the translation result web page into native work: toggling the
 * favorite state of the current translation or dictionary entry, opening or closing the
 * second-lookup popup beside a tapped word, retrying online, and passing page data or a retry view
 * to a TransMoreDataBuilder. setQueryData and setMoreDataBuilder supply the data those actions
 * use, and it stays null until they are called. The bridge from the latest interceptRequest is
 * kept for pushing collect state and hide notices back to JavaScript. Popup work is always moved
 * to the UI thread.
 */
package com.baidu.baidutranslate.trans.overlay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.favorite.data.FavoriteConverter;
import com.baidu.baidutranslate.favorite.helper.FavoriteOperations;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.baidutranslate.util.TransWebPresenter;
import com.baidu.baidutranslate.widget.SecondQueryPopup;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二次查词实现，在当前的翻译结果页面查询选中的单词.
 */
public final class SecondQueryBridge implements JSBridge.JsBridgeInterceptor {
    private TransWebPresenter callback;
    /**
     * Created on the first popup request and reused after that. Its finish and dismiss listeners
     * are replaced on every show.
     */
    private SecondQueryPopup popup;

    private AppPreferences settings;
    /**
     * Overwritten by every interceptRequest. updateCollectState and hideSecondPop send their
     * JavaScript messages through it, and hideSecondPop skips its message while it is still null.
     */
    private JSBridge bridge;

    /**
     * Collect actions act on this result when its getFanyi text is non-empty; otherwise they act
     * on the dictionary entry.
     */
    private TransResult transResult;
    private Dictionary dictionary;

    private TransMoreDataBuilder moreDataBuilder;

    public SecondQueryBridge(TransWebPresenter callback) {
        this.callback = callback;
    }

    public final void setQueryData(TransResult result, Dictionary dictionary) {
        this.transResult = result;
        this.dictionary = dictionary;
    }

    public final void setMoreDataBuilder(TransMoreDataBuilder builder) {
        this.moreDataBuilder = builder;
    }

    /**
     * Returns a value to the page only for pageHasReady. Every other action, known or not, returns
     * null after its side effects.
     */
    @Override
    public final JSONObject interceptRequest(JSBridge bridge, String action, JSONObject params) {

        this.bridge = bridge;
        final Context context = bridge.getContext();
        final WebView webView = bridge.getWebView();

        if (settings == null) {
            settings = AppPreferences.getInstance(context);
        }

        // Any action other than showing the popup closes it first. So an unrelated page action, or
        // an unknown one, dismisses an open popup and tells JavaScript it is hidden.
        if(!"showTransSecondModal".equals(action)){
            hideSecondPop();
        }
        // 联网查看更多
        if ("getOnlineTransResult".equals(action)) {
            StatService.onEvent(context, "transmore", "[翻译]离线情况下\u00a0点击联网查看更多的次数");
            if(callback != null) {
                callback.retryOnline();
            }
        } else if("collectQuery".equals(action)) {

            // 收藏
            boolean save = true; // 是否收藏
            // save stays true whenever an add is started, even though the add runs asynchronously
            // and its callback can report a non-zero result, so the statistics below count taps,
            // not completed saves. Those statistics depend only on whether dictionary is null, not
            // on which branch ran. For example, a main-card toggle with a non-null dictionary is
            // logged with that dictionary's language pair.
            Favorite2 favorite;
            if(transResult != null && !TextUtils.isEmpty(transResult.getFanyi())) {
                // 主卡片收藏

                favorite = FavoriteConverter.result2Favorite(this.transResult, dictionary);

                // 保存收藏
                if (!FavoriteOperations.isFavorited(context, this.transResult)) {
                    // Adding is always started on the UI thread; the call is posted there when
                    // this runs on another thread. JavaScript learns the new star state only
                    // later, from the save callback.
                    if (!HandlerUtils.isMainThread()) {
                        HandlerUtils.runOnUiThread(() -> saveFavorite(context, favorite));
                    } else {
                       saveFavorite(context, favorite);
                    }
                } else {
                    // Removal updates the JavaScript star state at once and posts the word book
                    // refresh event. An add does both only after a successful save, and removing a
                    // dictionary favorite below posts no refresh event.
                    FavoriteOperations.removeFavorite(context, this.transResult); // 删除收藏
                    updateCollectState(false);
                    save = false;
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResponse("refresh_word_book_list"));
                }
            } else {
                // 词典收藏

                if(!FavoriteOperations.isFavorited(context, dictionary)) {
                    if (!HandlerUtils.isMainThread()) {
                        HandlerUtils.runOnUiThread(() -> saveDictionaryFavorite(context));
                    } else {
                        saveDictionaryFavorite(context);
                    }
                } else {
                    FavoriteOperations.removeFavorite(context, dictionary); // 删除收藏
                    updateCollectState(false);
                    save = false;
                }
            }

            // Stat
            if(dictionary == null) {
                // no dict stat
                if(save) {
                    StatService.onEvent(context, "sentence_favorite", "[翻译]未命中词典点击收藏按钮的次数");
                } else {
                    StatService.onEvent(context, "remove_favorite", "[翻译]点收藏按钮取消收藏的次数 未命中词典");
                }
            } else {
                if(save) {
                    StatService.onEvent(context, "result_favorite", "[翻译]命中词典的主卡片中点击收藏的次数 " + dictionary.getLangFrom() + "-" + dictionary.getLangTo());
                } else {
                    StatService.onEvent(context, "remove_favorite", "[翻译]点收藏按钮取消收藏的次数 命中词典");
                }
            }
        } else if ("showTransSecondModal".equals(action)) {
            // 显示二次查词弹窗

            try {
              showSecondPop(webView, params);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ("hideTransSecondModal".equals(action)) {
          hideSecondPop();
        } else if ("pageHasReady".equals(action)) {
            return cover2JsonObject(params);

        } else if ("fetchTransMoreData".equals(action)) {
            // Only a state of "fail" has an effect, which is to show the builder's retry view. Any
            // other state, or null params, is ignored.
            if (params != null) {
                if ("fail".equals(params.optString("state"))) {
                    if (this.moreDataBuilder != null) {
                        this.moreDataBuilder.showRetryView();
                    }
                }
            }
        }

        return null;
    }

    @Override
    public void onActivityResult(JSBridge bridge, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {
    }

    /**
     * Handles actions raised by native views rather than by the page. refreshStar is accepted but
     * does nothing, and empty or unknown actions are ignored.
     */
    public final void handleNativeAction(String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // 二次查词弹窗关闭
        if ("dismissSecondPop".equals(action)) {
          hideSecondPop();
        } else if ("refreshStar".equals(action)) {
            // 无需处理

        } else if ("secondPopSoundClick".equals(action)) {
            notifyCallback();
        }
    }

    /**
     * Returns the builder's page data only when pageType is "transMore" and a builder was set. Any
     * other page type, null params or a missing builder gives null.
     */
    private JSONObject cover2JsonObject(JSONObject params) {
        if (params != null) {
            String type = params.optString("pageType");
            if ("transMore".equals(type)) {
                if (this.moreDataBuilder != null) {
                    return this.moreDataBuilder.getPageData();
                }

            }
        }

        return null;
    }

    private void saveSentence(Context context, Favorite2 favorite) {
        FavoriteUtils.addFavorite(context, favorite, err -> onSentenceSaved(err));
    }

    private void saveFavorite(Context context, Favorite2 favorite) {
        saveSentence(context, favorite);
    }

    private void saveDictionaryFavorite(Context context) {
        saveDictionary(context,dictionary);
    }

    private void saveDictionary(Context context,Dictionary dict){
        // 保存词典操作
        FavoriteUtils.addFavoriteFromDictionary(context,dict, r -> onDictionarySaved(r));
    }

    /**
     * Only a result of 0 marks the entry as collected; any other value leaves the star state
     * unchanged.
     */
    private void onDictionarySaved(int result){
        if(result == 0){
            updateCollectState(true);
        }
    }

    private void onSentenceSaved(int result){

        if(result==0){
            updateCollectState(true);
            org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResponse("refresh_word_book_list"));
        }
    }

    private void updateCollectState(boolean hasCollected) {
        // 同步Js中的收藏状态
        try {
            String state = hasCollected ? "1" : "0";
            // Sends {"toState": "1"} after a save and {"toState": "0"} after a removal. Only JSON
            // errors are caught here, so the stored bridge must already be set.
            JSONObject params = new JSONObject("{\"toState\": \"" + state + "\"}");
            bridge.sendRequestToJavascript("onNativeUpdateQueryCollectState", params, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

  private void notifyCallback() {
    if(callback != null) {
        callback.stopAll();
    }
  }

  /**
   * When called off the UI thread, it posts itself to the UI thread and returns at once, so the
   * caller does not wait for the popup.
   */
  private void showSecondPop(final WebView webView, final JSONObject params) {

      if(!HandlerUtils.isMainThread()){
          HandlerUtils.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  showSecondPop(webView, params);
              }
          });
          return;
      }

      if(webView == null || params == null) {
          return;
      }

      Context context = webView.getContext();

      try {

          // Stops the callback's current work before the lookup starts, even when the query turns
          // out to be empty and nothing is shown.
          notifyCallback();

          Point point = new Point(params.optInt("x"), params.optInt("y"));

          if(popup == null) {
              popup = new SecondQueryPopup(context, "second_trans");
          }

          String query = params.optString("query");
          // An empty query returns here after the popup object has been created but before
          // anything is shown.
          if(TextUtils.isEmpty(query)) {
              return;
          }
          // The query arrives URL-encoded. The one-argument decode uses the platform default
          // charset.
          popup.search(URLDecoder.decode(query));

          int marginTop = context.getResources().getDimensionPixelSize(R.dimen.top_bar_height);
          // Converts the page's dp y value to pixels below the top bar. For example, y = 100 on a
          // density-2 screen is 200 px; minus a 50 px scroll and plus a 96 px top bar, that gives
          // 246 px.
          final int offsetY = DensityUtil.dp2px(point.y) - webView.getScrollY() + marginTop;
          // When the lookup finishes, the popup is closed if it is open and then shown again at
          // the same anchor.
          popup.setFinishListener(new SecondQueryPopup.FinishListener() {
              @Override
              public void onFinished() {
                  try {

                      if (popup.isShowing()) {
                          popup.dismiss();
                      }
                      popup.showAtAnchor(webView, DensityUtil.dp2px(point.x), offsetY);
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }
          });
          // A dismissal from the popup itself runs hideSecondPop, which also tells JavaScript the
          // modal is hidden.
          popup.setDismissListener(new SecondQueryPopup.DismissListener() {
              @Override
              public void onDismissPop() {
                  hideSecondPop();
              }
          });

          // A popup already open for an earlier word is closed and reopened at the new point.
          if (popup.isShowing()) {
              popup.dismiss();
          }
          popup.showAtAnchor(webView, DensityUtil.dp2px(point.x), offsetY);

          // Each known sType logs one extra labeled event. logTranslateSubStat below runs for
          // every sType, including empty or unknown ones.
          String sType = params.optString("sType");
          if ("transResult".equals(sType)) {
              StatService.onEvent(context, "trans_englishword_research", "[二次查词]点击翻译结果中单词的次数 翻译结果");
          } else if ("netmean".equals(sType)) {
              StatService.onEvent(context, "trans_englishword_research", "[二次查词]点击翻译结果中单词的次数 网络释义");
          } else if ("example".equals(sType)) {
              StatService.onEvent(context, "trans_englishword_research", "[二次查词]点击翻译结果中单词的次数 例句");
          } else if ("enToEn".equals(sType)) {
              StatService.onEvent(context, "trans_englishword_research", "[二次查词]点击翻译结果中单词的次数 英英释义");
          } else if ("keyword".equals(sType)) {
              StatService.onEvent(context, "trans_englishword_research", "[二次查词]点击翻译结果中单词的次数 重点词汇");
          } else if ("general".equals(sType)) {
              StatService.onEvent(context, "trans_englishword_research", "[二次查词]点击翻译结果中单词的次数 单词集锦");
          } else if ("collins".equals(sType)) {
              StatService.onEvent(context, "trans_englishword_research", "[二次查词]点击翻译结果中单词的次数 柯林斯");
          } else if ("transQuery".equals(sType)) {
              StatService.onEvent(context, "trans_englishword_research", "[二次查词]点击翻译结果中单词的次数 原query");
          } else if ("dict".equals(sType)) {
              StatService.onEvent(context, "trans_englishword_research", "[二次查词]点击翻译结果中单词的次数 词典结果");
          }
          TransInterceptor.logTranslateSubStat(context, sType, "trans_englishword_research", "[二次查词]点击翻译结果中单词的次数");
      } catch (Exception e) {
          e.printStackTrace();
      }

  }

  /**
   * Sends the hide notice to JavaScript even when no popup was ever created, as long as a bridge
   * has been seen.
   */
  private void hideSecondPop() {

      if(!HandlerUtils.isMainThread()){
          HandlerUtils.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  hideSecondPop();
              }
          });
          return;
      }

      if (popup != null) {
          popup.dismiss();
      }
      if (bridge != null) {
          bridge.sendRequestToJavascript("onNativeHideTransSecondModal", null, null);
      }
  }
}
