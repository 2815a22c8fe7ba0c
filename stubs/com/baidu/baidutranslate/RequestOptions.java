// Stand-in for the ad SDK's request options (the maker's ad SDK, not served): holds the orientation flag.
package com.baidu.baidutranslate;

public final class RequestOptions {
    final boolean resetOrientation;

    private RequestOptions(boolean resetOrientation) {
        this.resetOrientation = resetOrientation;
    }

    public static final class Builder {
        private boolean resetOrientation;

        public Builder resetOrientation() {
            resetOrientation = true;
            return this;
        }

        public RequestOptions build() {
            return new RequestOptions(resetOrientation);
        }
    }
}
