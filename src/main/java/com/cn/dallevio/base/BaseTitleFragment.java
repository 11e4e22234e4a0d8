package com.cn.dallevio.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cn.dallevio.http.RequestCallBack;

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
        // The host must be a FragmentActivity or this cast throws. The field is never cleared, so
        // it keeps the last host.
        activity = (FragmentActivity) context;
    }

    // 同 RequestCallBack：err_code 为 0 即成功，msg 为提示
    public boolean isSuccess(String result) {
        return RequestCallBack.isSuccess(result);
    }

    public String getMess(String result) {
        return RequestCallBack.getMess(result);
    }
}
