// Stand-in for the wallet SDK's collection-code store (CollectionCodeCache): the last precheck answer and portrait in
// preferences, the payments already announced, and saving the code picture to the gallery.
package com.baidu.wallet.collectioncode.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.collectioncode.model.PreCheckResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class CollectionCodeCache {
    private static final CollectionCodeCache INSTANCE = new CollectionCodeCache();

    private CollectionCodeCache() {
    }

    public static CollectionCodeCache getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("wallet_collection_code", Context.MODE_PRIVATE);
    }

    public PreCheckResponse getPreCheckResponse(Context context) {
        String s = prefs(context).getString("precheck", null);
        if (s == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.NO_WRAP)))) {
            return (PreCheckResponse) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public void savePreCheckResponse(Context context, PreCheckResponse response) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(response);
            out.close();
            prefs(context).edit().putString("precheck", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
                    .apply();
        } catch (Exception e) {
            clearPreCheckResponse(context);
        }
    }

    public void clearPreCheckResponse(Context context) {
        prefs(context).edit().remove("precheck").apply();
    }

    public String getPortrait(Context context) {
        return prefs(context).getString("portrait", "");
    }

    public void savePortrait(Context context, String portrait) {
        prefs(context).edit().putString("portrait", portrait).apply();
    }

    public boolean hasOrderStateChanged(Context context, String orderNo) {
        return prefs(context).getBoolean("order_" + orderNo, false);
    }

    public void markOrderStateChanged(Context context, String orderNo) {
        prefs(context).edit().putBoolean("order_" + orderNo, true).apply();
    }

    /** Saves the picture to the gallery and returns its uri, or null. */
    public String insertImage(ContentResolver resolver, Bitmap bitmap, String title, String description) {
        try {
            return MediaStore.Images.Media.insertImage(resolver, bitmap, title, description);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getFilePathFromUri(Context context, Uri uri) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
            return c != null && c.moveToFirst() ? c.getString(0) : uri.getPath();
        } catch (RuntimeException e) {
            return uri.getPath();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** Opens the balance page named by the precheck answer. */
    public void gotoBalance(Context context, String desc, String type, String link) {
        if (link != null && !link.isEmpty()) {
            BaiduWalletDelegate.getInstance().openH5Module(context, link, true);
        }
    }
}
