package com.cn.dallevio.http;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * xUtils callback with every method concrete, so callers override only what they need (and call
 * super). Failures are only logged here; each caller shows its own message.
 */
public class RequestCallBack<T> implements Callback.CommonCallback<T> {
    private static final String TAG = "RequestCallBack";
    private Context mContext;

    public RequestCallBack(Context context) {
        this.mContext = context;
    }

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // This only logs. Subclasses call super and then update their own views.
        Log.e(TAG, "request failed: " + ex);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }

    /**
     * True only when err_code is 0; unparsable JSON or a missing err_code counts as failure.
     */
    public static boolean isSuccess(String result) {
        // With -1 as the default, any parse failure ends in false.
        int errcode = -1;
        try {
            // getInt also accepts a numeric string, so "0" counts as success.
            errcode = new JSONObject(result).getInt("err_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errcode == 0;
    }

    /**
     * The reply's "msg", or "" when it cannot be read.
     */
    public static String getMess(String result) {
        String mess = "";
        try {
            // getString turns a non-string value, such as a number, into its text.
            mess = new JSONObject(result).getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mess;
    }
}
