package com.bytedance.sdk.openadsdk;

/** Stand-in for the toutiao ad SDK: app configuration. */
public class TTAdConfig {

    public static class Builder {

        /**
         * appId is ignored here, unlike the SDK.
         */
        public Builder appId(String appId) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
