// Stand-in for the QQ Connect SDK's com.tencent.tauth.Tencent (the SDK is not served by any registry).
// No QQ app here: login signs in nobody and answers onCancel at once, unless a test has called
// setAccount(openid); then it answers onComplete with {"openid": openid}.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static String account;

    /**
     * 测试用：设置登录的QQ账号 openid，null = 无人登录（取消）
     */
    public static void setAccount(String openid) {
        account = openid;
    }

    private Tencent() {
    }

    /**
     * Ignores appId and context. QQ Connect's Tencent logs in under that app id.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (account == null) {
            listener.onCancel();
            return 0;
        }
        JSONObject values = new JSONObject();
        try {
            values.put("openid", account);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        listener.onComplete(values);
        return 0;
    }

    // login already answered the listener; nothing comes back through the activity result.
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
