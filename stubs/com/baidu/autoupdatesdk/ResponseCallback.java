// Stand-in for the update SDK's request callback: code 10000 with the answer on success.
package com.baidu.autoupdatesdk;

public interface ResponseCallback {

    void onResponse(int code, String message, Object answer);
}
