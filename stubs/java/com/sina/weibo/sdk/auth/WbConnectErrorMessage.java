// Stand-in for the Weibo SDK 4.x com.sina.weibo.sdk.auth.WbConnectErrorMessage (the SDK is not served by any registry).
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {

    private String errorMessage;

    public WbConnectErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
