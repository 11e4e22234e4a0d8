package com.cn.dallevio.base;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ login listener; onComplete hands the response on to doComplete, which callers override.
 */
public class BaseUiListener implements IUiListener {
    private static final String TAG = "BaseUiListener";

    @Override
    public void onComplete(Object response) {
        // Every success goes through doComplete. Subclasses override doComplete, not onComplete.
        doComplete(response);
    }

    /**
     * The QQ response (a JSONObject holding "openid", "access_token", ...).
     */
    protected void doComplete(Object values) {
    }

    @Override
    public void onError(UiError uiError) {
        // Only logs; callers that override add the message the user sees.
        Log.i(TAG, "onError: " + uiError);
    }

    @Override
    public void onCancel() {
        Log.i(TAG, "onCancel");
    }
}
