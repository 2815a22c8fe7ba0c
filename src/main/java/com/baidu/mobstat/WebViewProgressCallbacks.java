package com.baidu.mobstat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class WebViewProgressCallbacks
{
	
    /**
     * defined the progress listener interface
     */
    public interface ProgressListener  // 页面加载Listener   
    {
        void onPageFinish(WebView view, PageInfo pageInfo);

        void onPageStart(WebView view, PageInfo pageInfo);

    }

    /**
     * defined a WebChromeClient to listen the loading progress.
     */
    public final static class ProgressChromeClient extends WebChromeClient  // Progress处理   
    {

        private int lastProgress = 0;
        private PageInfo pageInfo;
        private ArrayList<ProgressListener> listeners;
        private WeakReference<Context> contextRef;
        private WebChromeClient delegate;

        public ProgressChromeClient(Context context, ArrayList<ProgressListener> list, PageInfo pageInfo)
        {
            contextRef = new WeakReference<Context>(context);
            delegate = null;
            listeners = list;
            this.pageInfo = pageInfo;
        }

        @Override  
        public final void onProgressChanged(WebView view, int newProgress)  
        {  
        	// 第一次开始回调一次PageStart 
            if (listeners != null)
            {
                if (lastProgress == 0)
                {
                    for (ProgressListener listener : listeners)
                    {
                        if (listener != null)
                        {
                            view.getUrl();
                            listener.onPageStart(view, pageInfo);
                        }
                    }
                }
                lastProgress = newProgress;
                // 当完成的时候，回调一次PageFinish   
                if (newProgress == 100)  
                {
                    for (ProgressListener listener : listeners)
                    {
                        if (listener != null)
                        {
                            view.getUrl();
                            listener.onPageFinish(view, pageInfo);
                        }
                    }

                }
            }
            // 若是有自己实现的WebChromeClient回调，则回调一次onProgressChanged
            if (delegate != null)
            {
                delegate.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public final boolean onCreateWindow(WebView view, boolean isDialog,
                boolean isUserGesture, Message resultMsg)
        {
            if (delegate != null)
            {
                return delegate.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            } else
            {
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }
        }

        @Override
        public final boolean onJsAlert(WebView view, String url, String message,
                JsResult result)
        {
            if (delegate != null)
            {
                return delegate.onJsAlert(view, url, message, result);
            } else
            {
                return super.onJsAlert(view, url, message, result);
            }
        }

        @Override
        public final boolean onConsoleMessage(ConsoleMessage paramConsoleMessage)
        {
            if (delegate != null)
            {
                return this.delegate.onConsoleMessage(paramConsoleMessage);
            } else
            {
                return super.onConsoleMessage(paramConsoleMessage);
            }
        }

        @Override
        @Deprecated
        public final void onConsoleMessage(String paramString1, int paramInt, String paramString2)
        {
            if (delegate != null)
                this.delegate.onConsoleMessage(paramString1, paramInt, paramString2);
        }

        @Override
        public final void onCloseWindow(WebView paramWebView)
        {
            if (delegate != null)
                this.delegate.onCloseWindow(paramWebView);
        }

        @Override
        @Deprecated
        public final void onExceededDatabaseQuota(String paramString1, String paramString2, long paramLong1, long paramLong2, long paramLong3, WebStorage.QuotaUpdater paramQuotaUpdater)
        {
            if (delegate != null)
                this.delegate.onExceededDatabaseQuota(paramString1, paramString2, paramLong1, paramLong2, paramLong3, paramQuotaUpdater);
        }

        @Override
        public final void onGeolocationPermissionsHidePrompt()
        {
            if (delegate != null)
                this.delegate.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(String paramString, GeolocationPermissions.Callback paramCallback)
        {
            if (delegate != null)
                this.delegate.onGeolocationPermissionsShowPrompt(paramString, paramCallback);
        }

        @Override
        public final void onHideCustomView()
        {
            if (delegate != null)
                this.delegate.onHideCustomView();
        }

        @Override
        public final boolean onJsBeforeUnload(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult)
        {
            if (delegate != null)
            {
                return this.delegate.onJsBeforeUnload(paramWebView, paramString1, paramString2, paramJsResult);
            } else
            {
                return super.onJsBeforeUnload(paramWebView, paramString1, paramString2, paramJsResult);
            }
        }

        @Override
        public final boolean onJsConfirm(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult)
        {
            if (delegate != null)
            {
                return this.delegate.onJsConfirm(paramWebView, paramString1, paramString2, paramJsResult);
            } else
            {
                return super.onJsConfirm(paramWebView, paramString1, paramString2, paramJsResult);
            }
        }

        @Override
        public final boolean onJsPrompt(WebView paramWebView, String paramString1, String paramString2, String paramString3, JsPromptResult paramJsPromptResult)
        {
            if (delegate != null)
            {
                return this.delegate.onJsPrompt(paramWebView, paramString1, paramString2, paramString3, paramJsPromptResult);
            } else
            {
                return super.onJsPrompt(paramWebView, paramString1, paramString2, paramString3, paramJsPromptResult);
            }
        }

        @Override
        @Deprecated
        public final boolean onJsTimeout()
        {
            if (delegate != null)
            {
                return this.delegate.onJsTimeout();
            } else
            {
                return super.onJsTimeout();
            }
        }

        @Override
        @SuppressLint({ "NewApi" })
        public final void onPermissionRequest(PermissionRequest paramPermissionRequest)
        {
            if (delegate != null)
                this.delegate.onPermissionRequest(paramPermissionRequest);
        }

        @Override
        @SuppressLint({ "NewApi" })
        public final void onPermissionRequestCanceled(PermissionRequest paramPermissionRequest)
        {
            if (delegate != null)
                this.delegate.onPermissionRequestCanceled(paramPermissionRequest);
        }

        @Override
        @Deprecated
        public final void onReachedMaxAppCacheSize(long paramLong1, long paramLong2, WebStorage.QuotaUpdater paramQuotaUpdater)
        {
            if (delegate != null)
                this.delegate.onReachedMaxAppCacheSize(paramLong1, paramLong2, paramQuotaUpdater);
        }

        @Override
        public final void onReceivedIcon(WebView paramWebView, Bitmap paramBitmap)
        {
            if (delegate != null)
                this.delegate.onReceivedIcon(paramWebView, paramBitmap);
        }

        @Override
        public final void onReceivedTitle(WebView paramWebView, String paramString)
        {
            if (delegate != null)
                this.delegate.onReceivedTitle(paramWebView, paramString);
        }

        @Override
        public final void onReceivedTouchIconUrl(WebView paramWebView, String paramString, boolean paramBoolean)
        {
            if (delegate != null)
                this.delegate.onReceivedTouchIconUrl(paramWebView, paramString, paramBoolean);
        }

        @Override
        public final void onRequestFocus(WebView paramWebView)
        {
            if (delegate != null)
                this.delegate.onRequestFocus(paramWebView);
        }

        @Override
        public final void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback)
        {
            if (delegate != null)
                delegate.onShowCustomView(paramView, paramCustomViewCallback);
        }

        @Override
        @Deprecated
        @SuppressLint({ "NewApi" })
        public final void onShowCustomView(View paramView, int paramInt, WebChromeClient.CustomViewCallback paramCustomViewCallback)
        {
            if (delegate != null)
            {
                this.delegate.onShowCustomView(paramView, paramInt, paramCustomViewCallback);
            }
        }

        @Override
        @SuppressLint({ "NewApi" })
        public final boolean onShowFileChooser(WebView paramWebView, ValueCallback<Uri[]> paramValueCallback, WebChromeClient.FileChooserParams paramFileChooserParams)
        {
            if (delegate != null)
            {
                return this.delegate.onShowFileChooser(paramWebView, paramValueCallback, paramFileChooserParams);
            } else
            {
                return super.onShowFileChooser(paramWebView, paramValueCallback, paramFileChooserParams);
            }
        }

    }

}
