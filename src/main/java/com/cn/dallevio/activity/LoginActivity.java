/*
 * The phone path runs in two steps: getTextView checks the number, starts the 60-second countdown
 * and posts to "verification", then loginTextView checks the number and code and posts to
 * "bind/login". The QQ and Weibo authorizations return through qqListener and SelfWbAuthListener,
 * which pass the third-party id into loginOther. loginOther either logs in or, on err_code 1004,
 * opens ChangePhoneActivity with the ids. Both server login paths end in saveLogin.
 * onActivityResult must forward every result to both SDKs, or their listeners never fire, and
 * onDestroy stops the countdown.
 */
package com.cn.dallevio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cn.dallevio.R;
import com.cn.dallevio.base.BaseActivity;
import com.cn.dallevio.base.BaseApplication;
import com.cn.dallevio.base.BaseCountTime;
import com.cn.dallevio.base.BaseUiListener;
import com.cn.dallevio.bean.JsonModel;
import com.cn.dallevio.bean.LoginBean;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.http.RequestCallBack;
import com.cn.dallevio.utils.GsonUtil;
import com.cn.dallevio.utils.ShareData;
import com.cn.dallevio.utils.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 登录：手机号 + 验证码，或微信 / QQ / 微博。登录成功保存 user_id 和 token，返回结果 2。
 */
public class LoginActivity extends BaseActivity {

    private Toolbar mainToolbar;
    private AppCompatEditText mobileEditText;
    private AppCompatEditText codeEditText;
    private AppCompatTextView getTextView;
    private AppCompatTextView loginTextView;

    /**
     * Counts down 60000 ms in 1000 ms steps, locking the resend button for a minute. It is built
     * once in onCreate, restarted on each valid click and cancelled in onDestroy.
     */
    private BaseCountTime time;
    /**
     * Kept as a field because the handler that authorize() runs on must be the same one that later
     * gets authorizeCallBack in onActivityResult.
     */
    private SsoHandler mSsoHandler;
    /**
     * The same listener object goes to mTencent.login and to both Tencent result handlers, so
     * every QQ reply reaches doComplete, onCancel or onError here.
     */
    private BaseUiListener qqListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mainToolbar = findViewById(R.id.mainToolbar);
        mobileEditText = findViewById(R.id.mobileEditText);
        codeEditText = findViewById(R.id.codeEditText);
        getTextView = findViewById(R.id.getTextView);
        loginTextView = findViewById(R.id.loginTextView);
        setToolbar(mainToolbar, "登录", 0);
        setWhiteStatusBar();

        // The label uses integer division, so it truncates: 45999 ms left gives 45999 / 1000 = 45
        // and shows "45S 后可重新发送".
        time = new BaseCountTime(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling on every tick keeps the button locked, because start() itself does not
                // disable it.
                getTextView.setEnabled(false);
                getTextView.setText(millisUntilFinished / 1000 + "S 后可重新发送");
            }

            @Override
            public void onFinish() {
                // The base onFinish is empty, so only the label reset and re-enable take effect.
                super.onFinish();
                getTextView.setText("重新获取");
                getTextView.setEnabled(true);
            }
        };
        mSsoHandler = new SsoHandler(activity);
        qqListener = new BaseUiListener() {
            @Override
            public void doComplete(Object values) {
                super.doComplete(values);
                try {
                    // The response is cast to JSONObject and only its openid is sent, in the qq_id
                    // slot. A reply without openid throws JSONException, which is only printed.
                    loginOther("", ((JSONObject) values).getString("openid"), "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                ToastUtil.showShort("取消授权");
            }

            @Override
            public void onError(UiError uiError) {
                super.onError(uiError);
                ToastUtil.showShort("授权失败");
            }
        };
        initEvent();
    }

    /**
     * Runs last in onCreate because the listeners use time, mSsoHandler and qqListener, which must
     * already exist.
     */
    private void initEvent() {
        //手机号码
        mobileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the background changes here: any non-empty text, valid or not, shows
                // bg_code_pre. The button's enabled state is set only by the countdown.
                getTextView.setBackgroundResource(s.length() > 0 ? R.drawable.bg_code_pre : R.drawable.bg_code_normal);
            }
        });

        //获取验证码
        getTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mobileEditText.getText().toString().trim();
                // The countdown starts before the request is sent, so the button stays locked for
                // the full 60 s whatever the server replies.
                if (ChangePhoneActivity.isMobileNO(phone)) {
                    time.start();
                    getCode(phone);
                } else {
                    ToastUtil.showShort("请输入正确的电话号码");
                }
            }
        });

        //登录
        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mobileEditText.getText().toString().trim();
                String code = codeEditText.getText().toString().trim();
                // The checks run in order, so a bad number is reported first and the code is
                // checked only once the number passes; each click shows one toast at most.
                if (!ChangePhoneActivity.isMobileNO(phone)) {
                    ToastUtil.showShort("请输入正确的电话号码");
                } else if (code.equals("")) {
                    ToastUtil.showShort("验证码不能为空");
                } else {
                    login(phone, code);
                }
            }
        });

        //微信登录：结果由 WXEntryActivity 处理（state "wechat_sdk_demo_test" = 登录）
        findViewById(R.id.weixinLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // api is created and registered in BaseApplication.onCreate. Without the client
                // installed, no request is sent.
                if (BaseApplication.getInstance().api.isWXAppInstalled()) {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    BaseApplication.getInstance().api.sendReq(req);
                } else {
                    ToastUtil.showShort("您还未安装微信客户端");
                }
            }
        });

        //QQ登录
        findViewById(R.id.qqLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the "all" scope; the outcome comes back through onActivityResult to
                // qqListener.
                BaseApplication.getInstance().mTencent.login(activity, "all", qqListener);
            }
        });

        //微博登录
        findViewById(R.id.weiboLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh listener is made per click; its callbacks arrive after
                // mSsoHandler.authorizeCallBack is called.
                mSsoHandler.authorize(new SelfWbAuthListener());
            }
        });

        //忘记密码
        findViewById(R.id.forgetTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FindPassActivity.class);
                // Passing false tells FindPassActivity it was opened from login.
                intent.putExtra("isChange", false);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts tel with isLogin "1". On success it shows a toast; otherwise it shows the server's
     * msg. On a network error it shows connect_fail while the countdown keeps running.
     */
    private void getCode(String phone) {
        RequestParams params = new RequestParams(HttpUrl.getUrl("verification"));
        params.addBodyParameter("tel", phone);
        params.addBodyParameter("isLogin", "1");
        HttpUtil.http().post(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (isSuccess(result)) {
                    ToastUtil.showShort("验证码已发送");
                } else {
                    ToastUtil.showShort(getMess(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtil.showShort(activity.getString(R.string.connect_fail));
            }
        });
    }

    /**
     * Posts tel and verification_code. Only a successful reply reaches saveLogin; any other reply
     * just shows its msg.
     */
    private void login(String phone, String code) {
        RequestParams params = new RequestParams(HttpUrl.getUrl("bind/login"));
        params.addBodyParameter("tel", phone);
        params.addBodyParameter("verification_code", code);
        HttpUtil.http().post(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (isSuccess(result)) {
                    saveLogin(result);
                } else {
                    ToastUtil.showShort(getMess(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtil.showShort(activity.getString(R.string.connect_fail));
            }
        });
    }

    /**
     * 第三方登录（与 WXEntryActivity.loginOther 相同）；1004 = 该账号还没有绑定手机，去绑定
     */
    private void loginOther(final String wx_id, final String qq_id, final String wb_id) {
        // Callers in this class fill exactly one id: QQ passes qq_id and Weibo passes weibo_id.
        // The other two go out as empty strings.
        RequestParams params = new RequestParams(HttpUrl.getUrl("other_login"));
        params.addBodyParameter("wechat_id", wx_id);
        params.addBodyParameter("qq_id", qq_id);
        params.addBodyParameter("weibo_id", wb_id);
        HttpUtil.http().post(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (isSuccess(result)) {
                    saveLogin(result);
                    // The return keeps a successful reply out of the err_code branch below.
                    return;
                }
                try {
                    // If the reply is not JSON or lacks err_code, the JSONException is printed and
                    // no toast appears.
                    if (new JSONObject(result).getInt("err_code") == 1004) {
                        ToastUtil.showShort("请注册手机号");
                        Intent intent = new Intent(activity, ChangePhoneActivity.class);
                        // The flag and all three ids are passed on so ChangePhoneActivity can bind
                        // the phone to this third-party account.
                        intent.putExtra("isOther", true);
                        intent.putExtra("wechat_id", wx_id);
                        intent.putExtra("qq_id", qq_id);
                        intent.putExtra("weibo_id", wb_id);
                        startActivity(intent);
                    } else {
                        ToastUtil.showShort(getMess(result));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtil.showShort(activity.getString(R.string.connect_fail));
            }
        });
    }

    /**
     * 保存 user_id 和 token（同 ChangePhoneActivity），返回结果 2 让“我的”刷新
     */
    private void saveLogin(String result) {
        // The toast appears before parsing, so it shows even when the reply carries no data.
        ToastUtil.showShort("登录成功");
        JsonModel<LoginBean> jsonModel = GsonUtil.GsonToBean(result, new TypeToken<JsonModel<LoginBean>>() {
        }.getType());
        // When data is null, nothing is stored and the screen stays open.
        if (jsonModel.hasData()) {
            ShareData.saveintData("user_id", jsonModel.getData().getUser_id());
            ShareData.saveStringData("token", jsonModel.getData().getToken());
            // Result code 2 tells the caller the user is now logged in; finish() returns to it.
            setResult(2);
            finish();
        }
    }

    /**
     * Handles Weibo authorization. On success, loginOther runs on the UI thread, since it shows
     * toasts and starts a request. A token whose session is not valid is dropped without a
     * message.
     */
    private class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (token.isSessionValid()) {
                        loginOther("", "", token.getUid());
                    }
                }
            });
        }

        @Override
        public void cancel() {
            ToastUtil.showShort("取消授权");
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            ToastUtil.showShort(errorMessage.getErrorMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //QQ登录回调
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        if (requestCode == Constants.REQUEST_API) {
            if (resultCode == Constants.REQUEST_LOGIN) {
                Tencent.handleResultData(data, qqListener);
            }
        }
        //微博登录回调
        mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views after the screen is gone.
        time.cancel();
    }
}
