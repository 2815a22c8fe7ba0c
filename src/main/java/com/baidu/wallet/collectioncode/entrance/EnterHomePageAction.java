/*
 * A router action that opens the collection-code pre-check screen behind a login step and reports
 * the result to an optional callback. invoke checks its inputs and reads the entry source and the
 * animation flag from the params map. It then hands them to gotoCollectionCode, which builds the
 * Intent and passes it to BaiduWalletServiceController.loginFirst.
 */
package com.baidu.wallet.collectioncode.entrance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.wallet.BaiduWalletServiceController;
import com.baidu.wallet.collectioncode.ui.PreCheckCollectionCodeActivity;
import com.baidu.wallet.router.RouterAction;
import com.baidu.wallet.router.RouterCallback;

import java.util.HashMap;

public class EnterHomePageAction implements RouterAction {

    /**
     * 启动二维码收款主页面的路由
     * <p>入参Map中可以传递的key包括：
     * <table border="1">
     *     <tr ><th>Key</th><th>Value类型，说明</th></tr>
     *     <tr><td>withAnim</td><td>java.lang.String，是否需要动画效果</td></tr>
     *     <tr><td>baidu.wallet.from</td><td>java.lang.String，调用入口标志</td></tr>
     * </table></p>
     *
     * <p>返回的Map内容描述如下：
     * <table>
     *     <tr ><th>Key</th><th>Value类型，说明</th></tr>
     *     <tr><td>desc</td><td>java.lang.String,描述信息</td></tr>
     * </table></p>
     *
     * @param context  指定上下文
     * @param params   入参列表
     * @param callback 异步回调接口，可为空
     */
    @Override
    public void invoke(Context context, HashMap params, RouterCallback callback) {
        // The same map carries either the error message or the success description back to the
        // callback.
        HashMap _cBackMap = new HashMap();
        // A missing context or params ends the call with code 3 and errorMsg "params-error", and
        // nothing is launched.
        if (null == context || null == params) {
            _cBackMap.put("errorMsg", "params-error");
            if (null != callback) {
                callback.onResult(3, _cBackMap);
            }
            return;
        }
        String _sFrom = (String) params.get("baidu.wallet.from");
        // new Boolean(String) is true only for a case-insensitive "true", so a missing withAnim
        // gives false; for example, "TRUE" gives true and "yes" gives false.
        gotoCollectionCode(context, new Boolean((String) params.get("withAnim")), _sFrom);
        // Code 0 is reported as soon as loginFirst returns.
        if (null != callback) {
            _cBackMap.put("desc", "success");
            callback.onResult(0, _cBackMap);
        }
    }

    private void gotoCollectionCode(Context context, boolean withAnim, String from) {
        Intent _intent = new Intent(context, PreCheckCollectionCodeActivity.class);
        // A null or empty source is left out of the Intent instead of being stored as an empty
        // extra.
        if (!TextUtils.isEmpty(from)) {
            _intent.putExtra("baidu.wallet.from", from);
        }
        BaiduWalletServiceController.loginFirst(context, _intent, withAnim);
    }
}
