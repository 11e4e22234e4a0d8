package com.cn.dallevio.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the fragments: keeps the host activity and reads err_code / msg from server replies.
 */
public class BaseTitleFragment extends Fragment {
    /**
     * The host activity, set in onAttach, so it is ready in onCreate and onCreateView.
     */
    protected FragmentActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    /**
     * True only when err_code is 0; unparsable JSON or a missing err_code counts as failure.
     */
    public boolean isSuccess(String result) {
        int errcode = -1;
        try {
            errcode = new JSONObject(result).getInt("err_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errcode == 0;
    }

    /**
     * The reply's "msg", or "" when it cannot be read.
     */
    public String getMess(String result) {
        String mess = "";
        try {
            mess = new JSONObject(result).getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mess;
    }
}
