// Stand-in for the Weibo SDK 4.x com.sina.weibo.sdk.auth.sso.SsoHandler (the SDK is not served by any registry).
// No Weibo app here: authorize signs in nobody and answers cancel() at once, unless a test has
// called setAccount(uid); then it answers onSuccess with a token whose getUid() is uid.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {

    private static String account;

    /**
     * 测试用：设置授权的微博账号 uid，null = 无人登录（取消）
     */
    public static void setAccount(String uid) {
        account = uid;
    }

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        if (account == null) {
            listener.cancel();
        } else {
            listener.onSuccess(new Oauth2AccessToken(account));
        }
    }

    // authorize already answered the listener; nothing comes back through the activity result.
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
