/*
 * Runs the skin center. fetchSkinList loads the user's skins through UserSkinLoader, checks the
 * response's error code and hands the parsed SkinHome to the view. switchSkin checks whether the
 * chosen skin differs from the stored one, then saves or clears it in TranslatePrefs, posts a
 * switch_skin_mode event on the default EventBus and notifies the listener and the view. viewRef
 * is checked before each view callback, because the network and image callbacks arrive later and
 * its referent may then be null.
 */
package com.baidu.baidutranslate.skincenter.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.base.a.SoftPresenter;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.skincenter.callback.SkinSwitchListener;
import com.baidu.baidutranslate.skincenter.contract.SkinContract;
import com.baidu.baidutranslate.skincenter.model.SkinHome;
import com.baidu.baidutranslate.skincenter.model.SkinInfo;
import com.baidu.baidutranslate.skincenter.parser.SkinHomeParser;
import com.baidu.baidutranslate.skincenter.f.UserSkinLoader;
import com.baidu.rp.lib.net.SimpleCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public final class SkinPresenterImpl extends SoftPresenter<SkinContract.SkinView>
        implements SkinContract.SkinPresenter {
    public SkinPresenterImpl(SkinContract.SkinView host) {
        super(host);
    }

    /**
     * Null when viewRef or its referent is absent, otherwise the view's own Context.
     */
    private Context getViewContext() {
        if (viewRef == null || viewRef.get() == null) {
            return null;
        }
        return viewRef.get().getContext();
    }

    @Override
    public final void prepare() {
    }

    @Override
    public final void release() {
    }


    @Override
    public final void fetchSkinList() {
        UserSkinLoader.fetchUserSkins(getViewContext(), new SimpleCallback() {
            @Override
            protected void onSuccess(Object o) {
                String result = (String) o;
                super.onSuccess(result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A nonzero error code ends handling with no view callback at all, and so
                        // do empty or unparsable bodies.
                        int errorNo = jsonObject.optInt("error");
                        if (errorNo != 0) {
                            return;
                        }

                        JSONObject dataJsonObj = jsonObject.optJSONObject("data");
                        // The data object may be absent; the parser then returns null and nothing
                        // is shown.
                        SkinHome home = (SkinHome) new SkinHomeParser().parse(dataJsonObj);
                        if (home != null && viewRef != null && viewRef.get() != null) {
                            viewRef.get().showSkinList(home);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                // Only a transport failure reaches onLoadFailed.
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().onLoadFailed();
                }
            }
        });
    }

    @Override
    public final void switchSkin(final SkinInfo skinInfo, final SkinSwitchListener listener) {
        if (skinInfo == null) {
            return;
        }

        // The current skin is read back from preferences, and null means none is stored. In that
        // case choosing the default returns at once, and choosing the skin whose id is already
        // stored also returns with no callbacks.
        SkinInfo curSkinInfo = SkinInfo.fromJson(TranslatePrefs.getInstance(getViewContext()).getSkinModeInfo());
        if (curSkinInfo == null) {
            if (skinInfo.getIsDefault() == 1) {
                return;
            }
        } else if (curSkinInfo.getSkinId().equals(skinInfo.getSkinId())) {
            return;
        }

        // Choosing the default clears the stored skin rather than saving it, so no picture has to
        // be cached first.
        if (skinInfo.getIsDefault() == 1) {
            TranslatePrefs.getInstance(getViewContext()).clearSkinModeInfo();
            EventBus.getDefault().post(new ApiResponse("switch_skin_mode"));
            // The listener, the view and the usage report run only while a view is attached. The
            // preference change and the event happen either way.
            if (viewRef != null && viewRef.get() != null) {
                if (listener != null) {
                    listener.onSwitch();
                }
                viewRef.get().onSkinSwitched();
                reportSkinUsage(skinInfo.getSkinId());
            }

            return;
        }

        // A non-default skin needs a main picture; without one the call returns with no callback.
        if (TextUtils.isEmpty(skinInfo.getMainPic())) {
            return;
        }

        final String skinJson = skinInfo.toJson();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // If the main picture is already in the image loader's disk cache, the switch completes at
        // once. Otherwise the picture is downloaded first, and the skin is stored only after it
        // has loaded.
        File cachedFile = imageLoader.getDiskCache().get(skinInfo.getMainPic());
        if (cachedFile != null && cachedFile.exists()) {
            TranslatePrefs.getInstance(getViewContext()).setSkinModeInfo(skinJson);
            EventBus.getDefault().post(new ApiResponse("switch_skin_mode"));
            if (viewRef != null && viewRef.get() != null) {
                if (listener != null) {
                    listener.onSwitch();
                }
                viewRef.get().onSkinSwitched();
                reportSkinUsage(skinInfo.getSkinId());
            }
        } else {
            imageLoader.loadImage(skinInfo.getMainPic(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (viewRef != null && viewRef.get() != null) {
                        viewRef.get().onSwitchFailed();
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Repeats the cached branch's steps from the loader's completion callback.
                    TranslatePrefs.getInstance(getViewContext()).setSkinModeInfo(skinJson);
                    EventBus.getDefault().post(new ApiResponse("switch_skin_mode"));
                    if (viewRef != null && viewRef.get() != null) {
                        if (listener != null) {
                            listener.onSwitch();
                        }
                        viewRef.get().onSkinSwitched();
                        reportSkinUsage(skinInfo.getSkinId());
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * Sends a useSkin stat carrying the skin id as JSON. The empty callback ignores the response,
     * and a JSON error only prints a stack trace.
     */
    private void reportSkinUsage(String skinId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", skinId);

            TranslateApi.sendPvStat("useSkin", jsonObject.toString(), new SimpleCallback() {
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
