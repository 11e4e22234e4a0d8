/*
 * Lets the user either change the phone number on their account or bind a phone number to the
 * wechat_id, qq_id and weibo_id passed in by the caller; the boolean "isOther" intent extra picks
 * the mode. The get-code button checks the number with isMobileNO and posts it to the
 * "verification" endpoint, while a 60-second TimeCount locks that button. The confirm button is
 * enabled only while a code is typed and the number is valid. In bind mode it posts to
 * "bind/login" and stores the returned credentials; in change mode it asks for confirmation and
 * then posts to "user/change_phone". Server refusals and network errors appear in alernTV.
 */
package com.cn.dallevio.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cn.dallevio.R;
import com.cn.dallevio.base.BaseActivity;
import com.cn.dallevio.bean.JsonModel;
import com.cn.dallevio.bean.LoginBean;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.http.RequestCallBack;
import com.cn.dallevio.utils.GsonUtil;
import com.cn.dallevio.utils.ShareData;
import com.cn.dallevio.utils.ToastUtil;
import com.cn.dallevio.view.MyEditText;
import com.google.gson.reflect.TypeToken;

import org.xutils.http.RequestParams;

/**
 * Screen shared by two modes. All requests go through HttpUtil with a RequestCallBack bound to
 * activity, and their results update the views on this screen.
 */
public class ChangePhoneActivity extends BaseActivity {

    private Toolbar mainToolbar;
    private MyEditText mobileEditText;
    private AppCompatTextView getTextView;
    private MyEditText codeEditText;
    private AppCompatTextView confirmTextView;

    /**
     * One timer is created in initData and reused for every code request. Its ticks disable
     * getTextView, and its finish enables it again.
     */
    private TimeCount time;
    /**
     * Shows the last server message or connection failure. It is hidden again when a new code is
     * requested or a change is confirmed.
     */
    private TextView alernTV;

    /**
     * True means bind mode, false means change mode.
     */
    boolean isOther = false;
    /**
     * In bind mode these ids are overwritten by the intent extras, which are null when an extra is
     * absent, and they are sent unchanged to bind/login. In change mode they are never sent.
     */
    String wechat_id = "";
    String qq_id = "";
    String weibo_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        mainToolbar = findViewById(R.id.mainToolbar);
        mobileEditText = findViewById(R.id.mobileEditText);
        getTextView = findViewById(R.id.getTextView);
        codeEditText = findViewById(R.id.codeEditText);
        confirmTextView = findViewById(R.id.confirmTextView);
        alernTV = findViewById(R.id.alern_tv);

        // Read before initData() and initEvent(), because both branch on this flag to choose
        // titles, endpoints and timer timing.
        isOther = getIntent().getBooleanExtra("isOther", false);

        initData();
        initEvent();

        setWhiteStatusBar();

    }

    /**
     * Sets the toolbar title and confirm label for the current mode and creates the countdown
     * timer, so it must run before any click can reach time.start().
     */
    public void initData() {

        if (isOther) {
            setToolbar(mainToolbar, "绑定手机", 0);
            wechat_id = getIntent().getStringExtra("wechat_id");
            qq_id = getIntent().getStringExtra("qq_id");
            weibo_id = getIntent().getStringExtra("weibo_id");
            confirmTextView.setText("绑定手机");
        } else {

            setToolbar(mainToolbar, "更换手机", 0);
            confirmTextView.setText("更换手机");
        }
        // Total 60000 ms with a tick every 1000 ms, so the label counts down roughly from 59 to 0
        // before onFinish runs.
        time = new TimeCount(60000, 1000);
    }

    public void initEvent() {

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

                // Any text in the number field only changes the get-code background. The click
                // handler still validates the number. Editing the number never enables confirm;
                // only the code watcher below does that, so after the number is cleared, the code
                // must be edited again to re-enable confirm.
                if (s.toString().length() > 0) {
                    getTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_code_pre));
                } else {
                    getTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_code_normal));

                    confirmTextView.setEnabled(false);
                    confirmTextView.setClickable(false);

                    // setBackground needs API 16. On older devices only the enabled and clickable
                    // state changes, and the drawable stays as it was.
                    if (Build.VERSION.SDK_INT >= 16) {
                        confirmTextView.setBackground(getResources().getDrawable(R.drawable.bg_login_noclick));
                    }
                }
            }
        });

        //获取验证码
        getTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alernTV.setVisibility(View.INVISIBLE);
                String phone = mobileEditText.getText().toString().trim();

                // In bind mode the timer starts before the request and keeps running even if
                // sending fails; in change mode it starts only after the server reports success,
                // in getChangeCode.
                if (isMobileNO(phone)) {//电话号码合格
                    if (isOther) {
                        //开始计时
                        time.start();
                        getCode(phone);
                    } else {
                        getChangeCode(phone);
                    }
                } else {
                    ToastUtil.showShort("请输入正确的电话号码");
                }
            }
        });


        //验证码
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                //电话号码
                if (s.toString().length() > 0 && isMobileNO(mobileEditText.getText().toString().trim())) {

                    confirmTextView.setEnabled(true);
                    confirmTextView.setClickable(true);

                    if (Build.VERSION.SDK_INT >= 16) {
                        confirmTextView.setBackground(getResources().getDrawable(R.drawable.bg_login_button));
                    }
                } else {
                    confirmTextView.setEnabled(false);
                    confirmTextView.setClickable(false);

                    if (Build.VERSION.SDK_INT >= 16) {
                        confirmTextView.setBackground(getResources().getDrawable(R.drawable.bg_login_noclick));
                    }
                }
            }
        });


        //更换手机号
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Bind mode sends straight away, with no empty-code check and no dialog. Change
                // mode rejects an empty code, checked on the untrimmed text, before asking for
                // confirmation.
                if (isOther) {
                    bindOther(mobileEditText.getText().toString().trim(), codeEditText.getText().toString().trim());
                } else {

                    if (codeEditText.getText().toString().equals("")) {
                        ToastUtil.showShort("验证码不能为空");
                    } else {
                        showConfirmCardDialog(activity, "更换手机", "确认要更换手机号？");
                    }
                }
            }
        });
    }

    /**
     * Builds a two-button dialog from the dialog_card layout. Cancel only dismisses it. Confirm
     * dismisses it, clears the error line and submits the change through checkCode.
     */
    public void showConfirmCardDialog(Context context, String title, String content) {

        AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.DialogTheme);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_card, null);
        AppCompatTextView titleTV = dialogView.findViewById(R.id.dialog_title);
        AppCompatTextView subTV = dialogView.findViewById(R.id.dialog_content);
        Button escBtn = dialogView.findViewById(R.id.dialog_esc);
        Button confirmBtn = dialogView.findViewById(R.id.dialog_confir);

        titleTV.setText(title);
        subTV.setText(content);

        builder.setView(dialogView);
        final Dialog dialog = builder.create();

        escBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                alernTV.setVisibility(View.INVISIBLE);
                // The number and code are read when confirm is clicked, not when the dialog
                // opened, so any edits made in between are the ones sent.
                checkCode(mobileEditText.getText().toString().trim(), codeEditText.getText().toString().trim());
            }
        });

        dialog.show();

    }

    /**
     * Posts the new number and code with the stored user id and a bearer token taken from
     * ShareData. On success the screen closes. On a server refusal the server's message goes to
     * alernTV and a toast. On a network error a generic failure text is shown and the exception is
     * logged.
     */
    private void checkCode(String phone, String code) {

        RequestParams params = new RequestParams(HttpUrl.getUrl("user/change_phone"));
        params.addBodyParameter("tel", phone);
        params.addBodyParameter("verification_code", code);
        // The stored int is turned into a string by concatenation.
        params.addBodyParameter("user_id", ShareData.getIntData("user_id") + "");
        params.addHeader("Authorization", "Bearer " + ShareData.getStringData("token"));
        HttpUtil.http().post(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                if (isSuccess(result)) {

                    ToastUtil.showShort("手机号更新成功！");
                    finish();
                } else {

                    alernTV.setVisibility(View.VISIBLE);
                    alernTV.setText(getMess(result));
                    ToastUtil.showShort(getMess(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                alernTV.setVisibility(View.VISIBLE);
                alernTV.setText(R.string.connect_fail);

                Log.i("TAG", ex.toString());
            }
        });

    }

    /**
     * Posts the number, code and the three third-party ids to bind/login without an Authorization
     * header. On success the response is parsed as JsonModel<LoginBean>. If it carries data, the
     * returned user id and token replace the stored ones and the user is sent to MainActivity. If
     * it carries no data, only the success toast appears and the screen stays open.
     */
    private void bindOther(String phone, String code) {

        RequestParams params = new RequestParams(HttpUrl.getUrl("bind/login"));
        params.addBodyParameter("tel", phone);
        params.addBodyParameter("verification_code", code);
        params.addBodyParameter("wechat_id", wechat_id);
        params.addBodyParameter("qq_id", qq_id);
        params.addBodyParameter("weibo_id", weibo_id);
        HttpUtil.http().post(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                if (isSuccess(result)) {

                    ToastUtil.showShort("手机号绑定成功！");

                    JsonModel<LoginBean> jsonModel = GsonUtil.GsonToBean(result, new TypeToken<JsonModel<LoginBean>>() {
                    }.getType());

                    if (jsonModel.hasData()) {

                        LoginBean bean = jsonModel.getData();

                        // These are the same ShareData keys that checkCode reads for user_id and
                        // the Authorization header.
                        ShareData.saveintData("user_id", bean.getUser_id());
                        ShareData.saveStringData("token", bean.getToken());

                        Intent intent = new Intent(ChangePhoneActivity.this.activity, MainActivity.class);
                        // With CLEAR_TOP, if MainActivity is already in the task, the activities
                        // above it are removed and that instance is brought to the front instead
                        // of a new one being stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                } else {

                    alernTV.setVisibility(View.VISIBLE);
                    alernTV.setText(getMess(result));
                    ToastUtil.showShort(getMess(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                alernTV.setVisibility(View.VISIBLE);
                alernTV.setText(R.string.connect_fail);
                Log.i("TAG", ex.toString());
            }
        });
    }

    /**
     * 验证手机号码
     */
    public static boolean isMobileNO(String mobiles) {
        // Called both before requesting a code and on every edit of the code field. It is static
        // because it uses no activity state.
        if (TextUtils.isEmpty(mobiles))
            return false;
        // Accepts exactly 11 digits: a listed 3-digit prefix plus 8 more. For example, 13812345678
        // passes and 14612345678 fails.
        String telRegex = "^((13[0-9])|(14[579])|(15[0-35-9])|(18[0-9])|(17[0135678]))\\d{8}$";
        return mobiles.matches(telRegex);
    }

    /**
     * Requests a code for bind mode. The timer was already started by the click handler, so a
     * refusal or network error shows a message while the button stays locked until the countdown
     * ends.
     */
    private void getCode(String phone) {

        RequestParams params = new RequestParams(HttpUrl.getUrl("verification"));
        params.addBodyParameter("tel", phone);
        // isLogin is "1" for the bind flow and "0" in getChangeCode for the phone-change flow; the two
        // methods otherwise send the same request.
        params.addBodyParameter("isLogin", "1");
        HttpUtil.http().post(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (isSuccess(result)) {
                    ToastUtil.showShort("验证码已发送");
                } else {

                    alernTV.setVisibility(View.VISIBLE);
                    alernTV.setText(getMess(result));
                    ToastUtil.showShort(getMess(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                alernTV.setVisibility(View.VISIBLE);
                alernTV.setText(R.string.connect_fail);

                Log.i("TAG", ex.toString());
            }
        });
    }

    /**
     * Requests a code for change mode. The countdown starts only when the server reports success,
     * so a failed send leaves the button usable at once.
     */
    private void getChangeCode(String phone) {

        RequestParams params = new RequestParams(HttpUrl.getUrl("verification"));
        params.addBodyParameter("tel", phone);
        params.addBodyParameter("isLogin", "0");
        HttpUtil.http().post(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (isSuccess(result)) {
                    //开始计时
                    time.start();
                    ToastUtil.showShort("验证码已发送");

                } else {

                    alernTV.setVisibility(View.VISIBLE);
                    alernTV.setText(getMess(result));
                    ToastUtil.showShort(getMess(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                alernTV.setVisibility(View.VISIBLE);
                alernTV.setText(R.string.connect_fail);

                Log.i("TAG", ex.toString());
            }
        });
    }

    /**
     * Closes the screen without sending anything.
     */
    @Override
    public void onReturn() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel() stops further ticks but does not call onFinish, so it is called by hand to
        // restore the button's label and enabled state.
        time.cancel();
        time.onFinish();
    }

    /*计时器*/
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // Runs when the countdown ends naturally or when onDestroy calls it. It makes the
            // get-code button clickable again with a retry label.
            getTextView.setText("重新获取");
            getTextView.setEnabled(true);
            getTextView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            getTextView.setEnabled(false);
            getTextView.setClickable(false);

            // Integer division drops the fraction. For example, 59400 ms left shows "59S", and 999
            // ms left shows "0S".
            getTextView.setText(millisUntilFinished / 1000 + "S 后可重新发送");
        }
    }

}
