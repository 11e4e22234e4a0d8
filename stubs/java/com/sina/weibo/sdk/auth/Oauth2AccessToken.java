// Stand-in for the Weibo SDK 4.x com.sina.weibo.sdk.auth.Oauth2AccessToken (the SDK is not served by any registry).
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {

    private String uid;

    public Oauth2AccessToken(String uid) {
        this.uid = uid;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(uid);
    }

    public String getUid() {
        return uid;
    }
}
