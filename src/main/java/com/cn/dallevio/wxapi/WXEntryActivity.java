/*
 * Handles the result of a WeChat authorization. The SDK delivers the response to onResp, which
 * exchanges the returned one-time code for an access token and openid, then either logs in with
 * that openid or binds it to the signed-in account, depending on the state string echoed back.
 * onCreate, onNewIntent and onActivityResult all pass incoming intents to the same IWXAPI
 * instance, so api must already be created in onCreate. A successful login stores user_id and
 * token in ShareData, and binding reads those same keys to authorize its request.
 */
package com.cn.dallevio.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cn.dallevio.activity.ChangePhoneActivity;
import com.cn.dallevio.activity.MainActivity;
import com.cn.dallevio.base.BaseActivity;
import com.cn.dallevio.bean.JsonModel;
import com.cn.dallevio.bean.LoginBean;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.http.RequestCallBack;
import com.cn.dallevio.utils.GsonUtil;
import com.cn.dallevio.utils.ShareData;
import com.cn.dallevio.utils.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate; onActivityResult and onNewIntent dereference it, so they rely on
     * onCreate having run first.
     */
    private IWXAPI api;

    private String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token";
    /**
     * Queried by getUserInfo with an access token and openid.
     */
    private String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        try {
            // If the SDK does not handle the launching intent, the activity finishes at once; any
            // exception thrown by handleIntent is only printed and leaves the activity open.
            if(!api.handleIntent(getIntent(), this)){
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        api.handleIntent(data, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one rather than the intent
        // that first started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    /**
     * Copied from the auth response so the asynchronous token-exchange callback can still read it
     * after onResp has returned.
     */
    String state="";
    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // A successful response is treated as an authorization result and cast to
                // SendAuth.Resp to read its code and state.
                final String code = ((SendAuth.Resp) baseResp).code;

                SendAuth.Resp resp = ((SendAuth.Resp) baseResp);
                Log.i("qqq","baseResp---"+resp.state);
                state=resp.state;
                // Exchanges the code by POSTing the app id, app secret, code and grant_type
                // authorization_code.
                RequestParams requestParams = new RequestParams(accessTokenUrl);
                requestParams.addBodyParameter("appid", "YOUR_WECHAT_APP_ID");
                requestParams.addBodyParameter("secret", "YOUR_WECHAT_APP_SECRET");
                requestParams.addBodyParameter("code", code);
                requestParams.addBodyParameter("grant_type", "authorization_code");
                HttpUtil.http().post(requestParams, new RequestCallBack<String>(activity) {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        try {
                            // An empty body is skipped without a message; a body lacking
                            // access_token or openid makes getString throw, which the catch below
                            // turns into the failure toast.
                            if (!result.equals("")) {
                                JSONObject jsonObject = new JSONObject(result);
                                String access_token = jsonObject.getString("access_token");
                                String openid = jsonObject.getString("openid");
                                // Chooses the flow: state "wechat_sdk_demo_test" calls
                                // loginOther(openid, "", ""), and any other non-null state calls
                                // bindOther(openid, "", ""); a null state throws inside the try
                                // and ends in the failure toast.
                                if (state.equals("wechat_sdk_demo_test")) {
                                    loginOther(openid, "", "");//登录
                                } else {
                                    bindOther(openid,"","");//绑定
                                }

                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShort("微信授权失败，请重试");
                        }
                    }
                });
                // Runs as soon as the POST is queued, before its result arrives; the callbacks
                // later still call toast, startActivity and finish on this activity.
                finish();
                break;
            // Each non-OK code shows its own toast and closes the activity; the default case also
            // shows the numeric errCode.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtil.showShort("发送取消");
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtil.showShort("发送被拒绝");
                finish();
                break;
            default:
                ToastUtil.showShort("发送返回,errcode:" + baseResp.errCode);
                finish();
                break;
        }
    }

    /**
     * 绑定
     * @param wx_id
     * @param qq_id
     * @param wb_id
     */
    private void bindOther(String wx_id,String qq_id,String wb_id){
        // Authorizes with the stored token as a Bearer header plus the stored user_id. Only
        // non-empty ids are added, so a call with ("abc", "", "") sends wechat_id alone; a null id
        // would throw on equals.
        RequestParams params=new RequestParams(HttpUrl.getUrl("bind/other"));
        params.addHeader("Authorization","Bearer "+ShareData.getStringData("token"));
        params.addBodyParameter("user_id",""+ ShareData.getIntData("user_id"));
        if(!wx_id.equals("")){
            params.addBodyParameter("wechat_id",wx_id);
        }
        if(!qq_id.equals("")){
            params.addBodyParameter("qq_id",qq_id);
        }
        if(!wb_id.equals("")){
            params.addBodyParameter("weibo_id",wb_id);
        }


        HttpUtil.http().post(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(isSuccess(result)){
                    ToastUtil.showShort("绑定成功");
                    // Records locally that WeChat is now bound.
                    ShareData.saveBooleanData("wx_lock",true);
                    finish();
                }else {
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        // Only err_code 1004 gets a message; other codes leave the activity open
                        // with no feedback, and a body without err_code throws JSONException,
                        // which is only printed.
                        int err_code=jsonObject.getInt("err_code");
                        if(err_code==1004){
                            ToastUtil.showShort("账号已被绑定");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });

    }

    /**
     * 第三方登录
     * @param wx_id
     * @param qq_id
     * @param wb_id
     */
    private void loginOther(final String wx_id, final String qq_id, final String wb_id){
        // Unlike bindOther, sends all three ids even when empty and adds no Authorization header.
        RequestParams params=new RequestParams(HttpUrl.getUrl("other_login"));
        params.addBodyParameter("wechat_id",wx_id);
        params.addBodyParameter("qq_id",qq_id);
        params.addBodyParameter("weibo_id",wb_id);
        HttpUtil.http().post(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(isSuccess(result)){
                    ToastUtil.showShort("登录成功");
                    // Parses the body as JsonModel<LoginBean>; if it has no data, nothing more
                    // happens and the activity stays open.
                    JsonModel jsonModel = GsonUtil.GsonToBean(result, new TypeToken<JsonModel<LoginBean>>() {
                    }.getType());
                    if (jsonModel.hasData()) {
                        LoginBean loginBean = (LoginBean) jsonModel.getData();
                        // These are the keys bindOther reads later, so a login here enables a
                        // later bind.
                        ShareData.saveintData("user_id", loginBean.getUser_id());
                        ShareData.saveStringData("token", loginBean.getToken());
                        Intent intent1 = new Intent(activity, MainActivity.class);
                        // CLEAR_TOP clears any activities above an existing MainActivity in the
                        // task, so the user returns to it.
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                        finish();
                    }
                }else {
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        int err_code=jsonObject.getInt("err_code");
                        // Here 1004 routes to ChangePhoneActivity, passing isOther plus the three
                        // ids. Other codes are ignored.
                        if(err_code==1004){
                            ToastUtil.showShort("请注册手机号");
                            Intent intent = new Intent(activity, ChangePhoneActivity.class);
                            intent.putExtra("isOther",true);
                            intent.putExtra("wechat_id", wx_id); //ID
                            intent.putExtra("qq_id", qq_id); //ID
                            intent.putExtra("weibo_id", wb_id); //ID
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Log.i("TAG", ex.toString());
            }
        });
    }

    /**
     * Sends a GET with the token and openid, then parses openid, nickname, headimgurl and sex into
     * locals only. An empty body is skipped, and a missing field throws inside the try and is only
     * printed.
     */
    private void getUserInfo(String access_token, String openId) {
        RequestParams requestParams = new RequestParams(userInfoUrl);
        requestParams.addBodyParameter("access_token", access_token);
        requestParams.addBodyParameter("openid", openId);

        HttpUtil.http().get(requestParams, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                try {
                    Log.i("ddd", "userinfo--" + result);
                    if (!result.equals("")) {
                        JSONObject jsonObject = new JSONObject(result);
                        String openId = jsonObject.getString("openid");
                        String nickname = jsonObject.getString("nickname");
                        String headimgurl = jsonObject.getString("headimgurl");
                        int sex = jsonObject.getInt("sex");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Requests sent from WeChat to this app are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }
}
