/*
 * Takes payment for one or more orders. onCreate reads the amount, the order ids and the order
 * type from the intent and shows them. Two radio buttons, kept mutually exclusive by hand, choose
 * Alipay or WeChat Pay, and the pay button asks the server for signed order data and hands it to
 * the chosen payment SDK. The Alipay result comes back on a worker thread and is posted to
 * mHandler, which shows a toast, opens a result page through openResultPage and closes this
 * screen. Leaving through the back key or the toolbar asks for confirmation and then opens the
 * failure page.
 */
package com.cn.dallevio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.cn.dallevio.R;
import com.cn.dallevio.base.BaseActivity;
import com.cn.dallevio.base.BaseApplication;
import com.cn.dallevio.bean.AliPayBean;
import com.cn.dallevio.bean.JsonModel;
import com.cn.dallevio.bean.WXPayBean;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.http.RequestCallBack;
import com.cn.dallevio.payment.PayResult;
import com.cn.dallevio.utils.GsonUtil;
import com.cn.dallevio.utils.ShareData;
import com.cn.dallevio.utils.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.http.RequestParams;

/**
 * 支付界面
 */
public class PayActivity extends BaseActivity {

    static  String TAG = "PayActivity";

    @Bind(R.id.mainToolbar)
    Toolbar mainToolbar;
    @Bind(R.id.pay_money)
    AppCompatTextView payMoney;
    @Bind(R.id.pay_money_btn)
    AppCompatTextView payMoneyBtn;
    @Bind(R.id.alipay_radio)
    AppCompatRadioButton alipayRadio;
    @Bind(R.id.alipay_liner)
    LinearLayoutCompat alipayLiner;
    @Bind(R.id.weixinpay_radio)
    AppCompatRadioButton weixinpayRadio;
    @Bind(R.id.weixinpay_liner)
    LinearLayoutCompat weixinpayLiner;
    /**
     * Replaced in onCreate by the "money" intent extra; it is used only as display text on the
     * amount label and the pay button.
     */
    String money = "0";
    /**
     * Each id is sent as its own "order_id[]" parameter by both payment requests, so this must be
     * set before the pay button is pressed.
     */
    int [] order_id;
    /**
     * Sent to the server with each request, and it also picks the result page: "M", "C", "E" or
     * anything else.
     */
    String order_type = "";
    /**
     * Written by the radio listeners and read by onViewClicked to pick the payment path; it starts
     * as "alipay" to match the initial button label.
     */
    private String paymentCodeString = "alipay"; // "alipay" or "wxpay"
    //微信api
    IWXAPI wxApi;

    /**
     * The message `what` code used to carry the Alipay result from the payment thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created while the activity is being constructed on the main thread, so it is tied to the
     * main looper and runs the toast and the activity start on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // Only SDK_PAY_FLAG is handled; messages with any other `what` are ignored.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only the status decides what happens next; resultInfo is not read again.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // The result page is started before finish(), so it is launched from this
                        // activity while it is still alive, and the payment screen closes after a
                        // success.
                        openResultPage(activity, order_type, true);
                        finish();

                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，请稍后查询
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                        // Both "8000" (pending) and every other failure code end on the failure
                        // page. For example, status "8000" with order type "C" shows the pending
                        // toast and then opens "schoolfail" with code 4.
                        openResultPage(activity, order_type, false);
                        finish();
                    }
                    break;
                }
            }
        };
    };

    /**
     * 打开支付结果页. order_type picks the page: "M" the member card page, "C" the school page, "E"
     * the gold page, any other value the generic pay page; success pages use code 0, failure pages
     * code 4. A null order type throws. Used by the Alipay result above and by WXPayEntryActivity.
     */
    public static void openResultPage(Activity activity, String orderType, boolean paid) {
        // For example, ("E", true) gives url "goldsuccess", title 支付成功 and code 0, while ("M",
        // false) gives "memberfail", 开卡失败 and code 4.
        String url;
        if (orderType.equals("M")) {
            url = paid ? "member" : "memberfail";
        } else if (orderType.equals("C")) {
            url = paid ? "schoolsuccess" : "schoolfail";
        } else if (orderType.equals("E")) {
            url = paid ? "goldsuccess" : "goldfail";
        } else {
            url = paid ? "paysuccess" : "payfail";
        }
        Intent intent = new Intent(activity, WebActivity.class);
        // Only member-card orders get the card-opening titles; every other type uses the general
        // payment titles.
        if (orderType.equals("M")) {
            intent.putExtra("title", paid ? "开卡成功" : "开卡失败");
        } else {
            intent.putExtra("title", paid ? "支付成功" : "支付失败");
        }
        intent.putExtra("code", paid ? 0 : 4);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Binding must follow setContentView because the binder looks the ids up in the inflated
        // layout; the @Bind fields stay null before this call.
        ButterKnife.bind(this);

        // The extras are read before initData, because initData puts the amount on screen, and
        // before any pay click, because both requests read order_id and order_type.
        money = getIntent().getStringExtra("money");
        order_id = getIntent().getIntArrayExtra("order_id");
        order_type = getIntent().getStringExtra("order_type");

        initData();
        initEvent();
        setStatusBar();
    }

    public void initData() {
        setToolbar(mainToolbar, "收银台", 3);
        payMoney.setText(money + "元");
        // The first label names Alipay because paymentCodeString starts as "alipay" and neither
        // radio listener has run yet.
        payMoneyBtn.setText("使用支付宝支付：￥" + money);

        // wxApi is created here and is used only by sendWxMesg, so a WeChat payment depends on
        // initData having run.
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
    }

    public void initEvent() {
        // The toolbar's back arrow goes through the same confirmation dialog as the back key
        // instead of closing the screen at once.
        mainToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });

        // The radios are not in a group, so each listener unchecks the other. A listener reacts
        // only to becoming checked, which ends the chain: tapping the WeChat row checks
        // weixinpayRadio, which sets "wxpay" and unchecks alipayRadio, and the Alipay listener
        // then sees isChecked false and does nothing.
        alipayRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                     paymentCodeString = "alipay";
                    weixinpayRadio.setChecked(false);
                    payMoneyBtn.setText("使用支付宝支付：￥" + money);
                }
            }
        });
        weixinpayRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                     paymentCodeString = "wxpay";
                    alipayRadio.setChecked(false);
                    payMoneyBtn.setText("使用微信支付：￥" + money);
                }
            }
        });


    }

    /**
     * The back key is consumed (true) so the screen stays open until the dialog is confirmed;
     * other keys return false, which reports them as unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return false;
    }

    /**
     * The two row clicks only check the matching radio, so the radio listeners update the state.
     * The pay button runs Alipay when paymentCodeString holds "alipay" and WeChat Pay otherwise.
     */
    @OnClick({R.id.pay_money_btn, R.id.alipay_liner, R.id.weixinpay_liner})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pay_money_btn:
                if (paymentCodeString == "alipay"){
                    senAliMesg();
                }else {
                    sendWxMesg();
                }
                break;
            case R.id.alipay_liner:
                alipayRadio.setChecked(true);
                break;
            case R.id.weixinpay_liner:
                weixinpayRadio.setChecked(true);
                break;
        }
    }

    /**
     * 微信支付
     */
    private void sendWxMesg() {
        ToastUtil.showShort("获取订单中...");

        // The request carries the stored login token as a Bearer header; order ids {12, 15} would
        // be sent as two "order_id[]" parameters followed by order_type.
        RequestParams requestParams = new RequestParams(HttpUrl.getUrl("pay/wechat_app_pay"));
        requestParams.addHeader("Authorization", "Bearer " + ShareData.getStringData("token"));
        for (int i = 0; i < order_id.length; i++) {
            requestParams.addBodyParameter("order_id[]", order_id[i]+"");
        }
        requestParams.addBodyParameter("order_type", order_type);
        Log.i("TTT",requestParams.toString());
        HttpUtil.http().get(requestParams, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String jsonData) {
                super.onSuccess(jsonData);
                JsonModel jsonModel = GsonUtil.GsonToBean(jsonData, new TypeToken<JsonModel<WXPayBean>>() {
                }.getType());
                Log.i("TTT",String.valueOf(jsonModel.getData()));

                // When the response has no data, nothing more happens here and the user stays on
                // the payment screen.
                if (jsonModel.hasData()) {
                    WXPayBean wxPayBean = (WXPayBean) jsonModel.getData();
                    // Every PayReq field is copied from the server's signed response; the
                    // timestamp is turned into a string because PayReq holds it as text.
                    PayReq req = new PayReq();
                    req.appId = wxPayBean.getAppid();
                    req.partnerId = wxPayBean.getPartnerid();
                    req.prepayId = wxPayBean.getPrepayid();
                    req.nonceStr = wxPayBean.getNoncestr();
                    req.timeStamp = wxPayBean.getTimestamp() + "";
                    req.packageValue = wxPayBean.getPackageX();
                    req.sign = wxPayBean.getSign();
                    // Carrying the order type in extData lets the code that receives the WeChat
                    // result choose the matching result page.
                    req.extData = order_type;          //微信支付自定义数据
                    // The WeChat result is not delivered here, so this screen is not finished; it
                    // is stored on the application object, where code handling that result can get
                    // it.
                    wxApi.sendReq(req);
                    BaseApplication.getInstance().setPayActivity(PayActivity.this);
                    // The web activity held by the application is closed as soon as the payment
                    // request has been sent, without waiting for the result.
                    BaseApplication.getInstance().getWebActivity().finish();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Log.i("TTT",ex.toString());
            }

        });
    }

    /**
     * 阿里支付
     */
    private void senAliMesg() {
        ToastUtil.showShort("获取订单中...");

        RequestParams requestParams = new RequestParams(HttpUrl.getUrl("pay/alipay"));
        requestParams.addHeader("Authorization", "Bearer " + ShareData.getStringData("token"));
        for (int i = 0; i < order_id.length; i++) {
            requestParams.addBodyParameter("order_id[]", order_id[i]+"");
        }
        requestParams.addBodyParameter("order_type", order_type);

        Log.i("TTT",requestParams.toString());
        HttpUtil.http().get(requestParams, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String jsonData) {
                super.onSuccess(jsonData);
                // Same request shape as the WeChat path, but the data is parsed as an AliPayBean
                // whose sign string is the whole order passed to the SDK.
                JsonModel jsonModel = GsonUtil.GsonToBean(jsonData, new TypeToken<JsonModel<AliPayBean>>() {
                }.getType());
                Log.i("TTT",String.valueOf(jsonModel.getData()));

                if (jsonModel.hasData()) {

                    // PayTask.pay blocks until the user leaves the Alipay flow, so it runs on a
                    // new thread and its result string reaches the UI only through mHandler.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(PayActivity.this);
                            String result = alipay.pay(((AliPayBean)jsonModel.getData()).getSign_str(), true);

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);

                        }
                    };
                    // The web activity is closed right after the thread starts, before any payment
                    // result exists.
                    new Thread(payRunnable).start();
                    BaseApplication.getInstance().getWebActivity().finish();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Log.i("TTT",ex.toString());
            }
        });
    }


    //退出dialog
    private void showExitDialog() {
        // Builds the "cancel payment?" dialog from the shared dialog_card layout; the cancel
        // button only dismisses it.
        final android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_card, null);
        AppCompatTextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
        AppCompatTextView dialogContent = dialogView.findViewById(R.id.dialog_content);
        Button esc = dialogView.findViewById(R.id.dialog_esc);
        Button conf = dialogView.findViewById(R.id.dialog_confir);
        dialogTitle.setText("提示");
        dialogContent.setText("确定要取消？");
        builder.setView(dialogView);
        final Dialog dialog = builder.create();
        esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Confirming builds the same intent as openResultPage(activity, order_type, false): "M"
        // opens "memberfail" with title 开卡失败, "C" opens "schoolfail", "E" opens "goldfail", and
        // any other type opens "payfail", each with code 4.
        conf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (order_type.equals("M")){
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("title","开卡失败");
                    intent.putExtra("code",4);
                    intent.putExtra("url","memberfail");
                    startActivity(intent);
                }else if (order_type.equals("C")){
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("title","支付失败");
                    intent.putExtra("code",4);
                    intent.putExtra("url","schoolfail");
                    startActivity(intent);
                }else if (order_type.equals("E")){
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("title","支付失败");
                    intent.putExtra("code",4);
                    intent.putExtra("url","goldfail");
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("title","支付失败");
                    intent.putExtra("code",4);
                    intent.putExtra("url","payfail");
                    startActivity(intent);
                }
                // finish() after starting the failure page, so confirming leaves the payment
                // screen.
                finish();
            }
        });

        dialog.show();
    }

}
