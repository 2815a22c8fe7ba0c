// Stand-in for the wallet SDK's response contract (IBeanResponse): a parsed server answer that checks and stores itself.
package com.baidu.apollon.beans;

import android.content.Context;

public interface IBeanResponse {
    boolean checkResponseValidity();

    void storeResponse(Context context);
}
