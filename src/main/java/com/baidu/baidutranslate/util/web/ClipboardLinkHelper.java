/*
 * Turns a share token copied to the clipboard into an in-app deep link. checkClipboardAsync posts
 * the work through HandlerUtils. checkClipboard extracts a token with a regex, fetches the
 * matching protocol through TranslateApi, and builds a baidutranslate URI from the returned JSON.
 * It then clears the clipboard and opens MainActivity with that URI. The static checking flag is
 * set while a request runs and cleared in onFinish, so overlapping checks are skipped.
 */
package com.baidu.baidutranslate.util.web;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.ClipboardUtils;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.NetworkUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 剪切板链接解析辅助类
 * 
 */
public final class ClipboardLinkHelper {
    /**
     * A token is 16 to 32 letters, digits, underscores or hyphens between two '#'. For example,
     * "see #abcd1234efgh5678# now" yields "#abcd1234efgh5678#", hashes included.
     */
    private static Pattern TOKEN_PATTERN = Pattern.compile("#[0-9a-zA-Z_\\-]{16,32}#");
    /**
     * Set only while a fetch is in flight; only checkClipboard and its callback change it.
     */
    static boolean checking = false;

    /**
     * 异步执行检查剪切板的后续操作，包括取token, 获取协议地址等
     * 
     * @param context
     */
    public static void checkClipboardAsync(final Context context) {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                checkClipboard(context);
            }
        });
    }

    /**
     * 解析字符串，如果失败则返回0
     * 
     * @param value 字符串值
     * @return 解析结果
     */
    public static long parseLongOrZero(String value) {
        // Null or empty gives 0, as does any text Long.parseLong rejects: "42" gives 42 and "4x2"
        // gives 0.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 合成打开应用页面的协议地址
     * 
     * @param rawString 拉取的字符串返回值
     * @param protocolKey 生成协议的key
     * @return 协议地址
     */
    static Uri buildProtocolUri(String rawString, String protocolKey) {
        if (TextUtils.isEmpty(rawString)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(rawString);
            // optString returns an empty string for a missing key, and the checks below skip empty
            // values, so absent fields add no query parameter.
            String type = json.optString("type");
            String channel = json.optString("channel");
            String id = json.optString("id");
            String trans = json.optString("trans");
            String query = json.optString("query");
            String from = json.optString("from");
            String to = json.optString("to");
            String toNewCommentArea = json.optString("goToNewCommentArea");

            // Parameters are appended in this fixed order. For {"type":"a","id":"7"} with a token,
            // the URI carries type=a, id=7, and protocolKey set to the token.
            Uri.Builder builder = new Uri.Builder().scheme("baidutranslate");
            if (!TextUtils.isEmpty(type)) {
                builder.appendQueryParameter("type", type);
            }
            if (!TextUtils.isEmpty(channel)) {
                builder.appendQueryParameter("channel", channel);
            }
            if (!TextUtils.isEmpty(id)) {
                builder.appendQueryParameter("id", id);
            }
            if (!TextUtils.isEmpty(trans)) {
                builder.appendQueryParameter("trans", trans);
            }
            if (!TextUtils.isEmpty(query)) {
                builder.appendQueryParameter("query", query);
            }
            if (!TextUtils.isEmpty(from)) {
                builder.appendQueryParameter("from", from);
            }
            if (!TextUtils.isEmpty(to)) {
                builder.appendQueryParameter("to", to);
            }
            if (!TextUtils.isEmpty(protocolKey)) {
                builder.appendQueryParameter("protocolKey", protocolKey);
            }
            if (!TextUtils.isEmpty(toNewCommentArea)) {
                builder.appendQueryParameter("goToNewCommentArea", toNewCommentArea);
            }
            return builder.build();
        } catch (Exception e) {

        }
        // Malformed JSON ends here as null, and the caller then opens nothing.
        return null;
    }

    /**
     * 从文字里提取token
     * 
     * @param text 可能含有token的文字
     * @return 返回提取的token字符串或null
     */
    public static String extractToken(CharSequence text) {
        String token = null;
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = TOKEN_PATTERN.matcher(text);
            if (matcher.find()) {
                token = text.subSequence(matcher.start(), matcher.end()).toString();
            }
        }
        return token;
    }

    /**
     * 清除剪切板，兼容旧版本系统
     * 
     * @param context Context对象
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static void clearClipboard(Context context) {
        // ClipData exists from Honeycomb on; older systems only have the text clipboard, so each
        // branch uses the manager its system provides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (mClipboardManager != null) {
                // Replacing the clip with empty text means the same token is not found again on
                // the next check.
                ClipData data = ClipData.newPlainText(null, null);
                mClipboardManager.setPrimaryClip(data);
            }
        } else {
            android.text.ClipboardManager mClipboardManager = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (mClipboardManager != null) {
                mClipboardManager.setText(null);
            }
        }
    }

    /**
     * 读取剪切板内容，如果内容符合约定格式，则从服务器端拉取协议的详细信息，并尝试打开对应页面
     * 
     * @param context
     */
    private static void checkClipboard(final Context context) {
        // A check is skipped while an earlier fetch is still running.
        if (checking) {
            return;
        }

        final String token = extractToken(ClipboardUtils.getClipboardText(context));
        // No request is made without a token or a network connection, and checking stays false in
        // that case.
        if (TextUtils.isEmpty(token) || !NetworkUtil.isNetworkAvailable(context)) {
            return;
        }

        checking = true;
        TranslateApi.fetchProtocol(context, token, new JsonCallback() {
            @Override
            protected void onSuccess(Object obj) {
                JSONObject response = (JSONObject) obj;
                // Only errno 0 goes on. A missing data object gives a null string, which
                // buildProtocolUri turns into null, so nothing opens.
                if (response.optInt("errno") == 0) {
                    JSONObject data = response.optJSONObject("data");
                    String rawString = data == null ? null : data.optString("protocol");
                    Uri uri = buildProtocolUri(rawString, token);
                    if (uri != null) {
                        clearClipboard(context);

                        Intent intent = new Intent(context, MainActivity.class);
                        intent.setData(uri);
                        // If MainActivity is already in the task, activities above it are closed
                        // and it receives the URI as a new intent instead of being created again.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                }
            }

            @Override
            protected void onFinish() {
                // Clearing the flag here lets later clipboard checks start new requests.
                checking = false;
            }
        });
    }
}
