// Stand-in for the maker's cloud storage SDK (BOS, com.baidubce): no cloud here; objects are kept in a
// local folder (java.io.tmpdir/bos) and upload progress is reported as the file is copied.
package com.baidubce.services.bos;

import com.baidubce.auth.DefaultBceCredentials;

public class BosClientConfiguration {
    public BosClientConfiguration setCredentials(DefaultBceCredentials credentials) {
        return this;
    }

    public BosClientConfiguration setEndpoint(String endpoint) {
        return this;
    }
}
