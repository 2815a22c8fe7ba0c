/*
 * Turns WebView loading progress into page-start and page-finish events for a list of
 * ProgressListener objects, which all share one PageInfo. As a WebChromeClient,
 * ProgressChromeClient fires onPageStart on the first progress event of a load. It fires
 * onPageFinish when progress reaches 100, then resets so the next load starts fresh. Every other
 * callback is passed to an optional delegate client. Those that return a value fall back to the
 * WebChromeClient default when there is no delegate, and the void ones then do nothing.
 */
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
        /**
         * Called once per load when progress reaches 100, with the PageInfo given to the client's
         * constructor.
         */
        void onPageFinish(WebView view, PageInfo pageInfo);

        /**
         * Called on the first progress event after construction or after the previous load
         * finished.
         */
        void onPageStart(WebView view, PageInfo pageInfo);

    }

    /**
     * defined a WebChromeClient to listen the loading progress.
     */
    public final static class ProgressChromeClient extends WebChromeClient  // Progress处理   
    {

        /**
         * Zero marks that the next progress event begins a new load; it is also overwritten by
         * each reported value.
         */
        private int lastProgress = 0;
        /**
         * The same object is handed to every listener on every event, and the client never
         * replaces it.
         */
        private PageInfo pageInfo;
        /**
         * Kept by reference, so entries the caller adds or removes later affect subsequent events;
         * null entries are skipped.
         */
        private ArrayList<ProgressListener> listeners;
        /**
         * Held weakly so this client does not keep the context from being collected.
         */
        private WeakReference<Context> contextRef;
        /**
         * Set to null by the constructor, and each override checks it before forwarding.
         */
        private WebChromeClient delegate;

        /**
         * A null listener list switches off start and finish events, while delegate forwarding
         * still runs.
         */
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
                // Example: progress 10, 40, 100, 30, 100 fires start at 10 and finish at the first
                // 100. It fires start again at 30 because lastProgress was reset, and finish at
                // the second 100. A reported 0 also leaves lastProgress at 0, so the next event
                // fires another start.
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
                // Stored before the finish check, so a first event of 100 fires start and finish
                // in the same call and still ends with lastProgress back at 0.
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
                    // Reset so the next progress event, whatever its value, counts as a new page
                    // start.
                    lastProgress = 0;

                }
            }
            // 若是有自己实现的WebChromeClient回调，则回调一次onProgressChanged
            if (delegate != null)
            {
                // Runs after the listeners have been told, and also when the listener list is
                // null.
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
                // The WebChromeClient default returns false, so no new window is created.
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
                // The default returns false, letting the WebView show its own alert dialog.
                return super.onJsAlert(view, url, message, result);
            }
        }

        @Override
        public final boolean onConsoleMessage(ConsoleMessage consoleMessage)
        {
            if (delegate != null)
            {
                return this.delegate.onConsoleMessage(consoleMessage);
            } else
            {
                return super.onConsoleMessage(consoleMessage);
            }
        }

        @Override
        @Deprecated
        public final void onConsoleMessage(String message, int lineNumber, String sourceID)
        {
            // There is no super call here, so without a delegate the message is dropped.
            if (delegate != null)
                this.delegate.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public final void onCloseWindow(WebView window)
        {
            if (delegate != null)
                this.delegate.onCloseWindow(window);
        }

        @Override
        @Deprecated
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater)
        {
            // The deprecated storage callbacks pass their QuotaUpdater through unchanged for the
            // delegate to answer.
            if (delegate != null)
                this.delegate.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        }

        @Override
        public final void onGeolocationPermissionsHidePrompt()
        {
            if (delegate != null)
                this.delegate.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
        {
            if (delegate != null)
                this.delegate.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public final void onHideCustomView()
        {
            if (delegate != null)
                this.delegate.onHideCustomView();
        }

        @Override
        public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
        {
            if (delegate != null)
            {
                return this.delegate.onJsBeforeUnload(view, url, message, result);
            } else
            {
                return super.onJsBeforeUnload(view, url, message, result);
            }
        }

        @Override
        public final boolean onJsConfirm(WebView view, String url, String message, JsResult result)
        {
            if (delegate != null)
            {
                // Without a delegate the base returns false and the WebView shows its default
                // confirm dialog.
                return this.delegate.onJsConfirm(view, url, message, result);
            } else
            {
                return super.onJsConfirm(view, url, message, result);
            }
        }

        @Override
        public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
        {
            if (delegate != null)
            {
                return this.delegate.onJsPrompt(view, url, message, defaultValue, result);
            } else
            {
                return super.onJsPrompt(view, url, message, defaultValue, result);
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
        public final void onPermissionRequest(PermissionRequest request)
        {
            if (delegate != null)
                this.delegate.onPermissionRequest(request);
        }

        @Override
        @SuppressLint({ "NewApi" })
        public final void onPermissionRequestCanceled(PermissionRequest request)
        {
            if (delegate != null)
                this.delegate.onPermissionRequestCanceled(request);
        }

        @Override
        @Deprecated
        public final void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater)
        {
            if (delegate != null)
                this.delegate.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }

        @Override
        public final void onReceivedIcon(WebView view, Bitmap icon)
        {
            if (delegate != null)
                this.delegate.onReceivedIcon(view, icon);
        }

        @Override
        public final void onReceivedTitle(WebView view, String title)
        {
            // Titles reach only the delegate, and the progress listeners are not told of them.
            if (delegate != null)
                this.delegate.onReceivedTitle(view, title);
        }

        @Override
        public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed)
        {
            if (delegate != null)
                this.delegate.onReceivedTouchIconUrl(view, url, precomposed);
        }

        @Override
        public final void onRequestFocus(WebView view)
        {
            if (delegate != null)
                this.delegate.onRequestFocus(view);
        }

        @Override
        public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
        {
            // Both custom-view overloads only forward, and neither one calls the base class.
            if (delegate != null)
                delegate.onShowCustomView(view, callback);
        }

        @Override
        @Deprecated
        @SuppressLint({ "NewApi" })
        public final void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback)
        {
            if (delegate != null)
            {
                this.delegate.onShowCustomView(view, requestedOrientation, callback);
            }
        }

        @Override
        @SuppressLint({ "NewApi" })
        public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
        {
            if (delegate != null)
            {
                return this.delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            } else
            {
                // The default returns false, so the file chooser request is reported as not
                // handled.
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        }

    }

}
