/*
 * Receives WeChat SDK callbacks. The app-wide api object parses the launching intent, or a later
 * one while the activity is alive, and calls onResp. A pay response closes the PayActivity the
 * application holds and opens the success or failure page for the order type in extData. Any
 * response ends with this activity finishing.
 */
package com.cn.dallevio.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cn.dallevio.activity.PayActivity;
import com.cn.dallevio.base.BaseApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果：关闭等待中的 PayActivity，按订单类型（PayReq.extData）打开成功或失败页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the intent cannot be handled, no callback will come, so the activity closes at once.
        if (!BaseApplication.getInstance().api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that a later getIntent returns this intent, not the first one.
        setIntent(intent);
        BaseApplication.getInstance().api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 = 支付成功；其他（-1 错误，-2 取消）都是失败
            BaseApplication.getInstance().getPayActivity().finish();
            PayActivity.openResultPage(this, ((PayResp) baseResp).extData, baseResp.errCode == BaseResp.ErrCode.ERR_OK);
        }
        // Runs for every response type, so this activity never stays on screen.
        finish();
    }
}
