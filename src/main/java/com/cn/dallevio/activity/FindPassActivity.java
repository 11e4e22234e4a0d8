/*
 * Runs a two-step password reset. The user enters a phone number and asks for an SMS code, the
 * server checks the code, and only when that check succeeds is the first step's layout hidden and
 * the second shown so a new password can be posted. Text watchers on the three inputs switch the
 * step buttons between enabled and disabled looks, and a 60-second TimeCount locks the code button
 * between requests. The isChange intent extra picks the toolbar title and switches the code
 * request to a variant that also sends the stored user id. Each request shows server failures and
 * connection errors in alernTV (step one) or alernTV1 (step two).
 */
package com.cn.dallevio.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cn.dallevio.R;
import com.cn.dallevio.base.BaseActivity;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.http.RequestCallBack;
import com.cn.dallevio.utils.ShareData;
import com.cn.dallevio.utils.ToastUtil;
import com.cn.dallevio.view.MyEditText;

import org.xutils.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindPassActivity extends BaseActivity {

    private Toolbar mainToolbar;
    private MyEditText mobileEditText;
    private AppCompatTextView getTextView;
    private MyEditText codeEditText;
    private MyEditText passwordEditText;
    private AppCompatTextView findPassTextView;
    private AppCompatTextView allowTextView;
    /**
     * firstStep and secondStep are shown one at a time; checkCode swaps them when the server
     * accepts the code.
     */
    private LinearLayoutCompat firstStep;
    private LinearLayoutCompat secondStep;
    private CheckBox cbDisplayPassword;
    /**
     * alernTV carries errors from requesting and checking the code; alernTV1 carries errors from
     * submitting the new password.
     */
    private TextView alernTV;
    private TextView alernTV1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_find_pass);

        mainToolbar = findViewById(R.id.mainToolbar);
        mobileEditText = findViewById(R.id.mobileEditText);
        getTextView = findViewById(R.id.getTextView);
        codeEditText = findViewById(R.id.codeEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        findPassTextView = findViewById(R.id.findPassTextView);
        allowTextView = findViewById(R.id.allowTextView);
        firstStep = findViewById(R.id.firstStep);
        secondStep = findViewById(R.id.secondStep);
        cbDisplayPassword = findViewById(R.id.cbDisplayPassword);
        alernTV = findViewById(R.id.alern_tv);
        alernTV1 = findViewById(R.id.alern_tv1);

        // initData creates the timer that the code button handler and onDestroy use, so it has to
        // run before any listener can fire.
        initData();
        initEvent();
setWhiteStatusBar();
    }

    public void initData() {
        exitTimeLong=0;
        if (getIntent().getBooleanExtra("isChange", false)) {
            setToolbar(mainToolbar, "修改密码", 0);
        } else {
            setToolbar(mainToolbar, "忘记密码", 0);
        }
        // 60000 ms in total with a tick every 1000 ms; onTick turns the remaining milliseconds
        // into whole seconds by integer division, so 42500 ms shows as 42.
        time = new TimeCount(60000, 1000);
    }

    public void initEvent() {
        mobileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // A non-empty number only restyles the code button. Clearing the number also
                // disables the find button, because step one can't go on without a number.
                if (editable.toString().length() > 0) {

                    getTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_code_pre));

                } else {

                    getTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_code_normal));
                    findPassTextView.setEnabled(false);
                    findPassTextView.setClickable(false);
                    // setBackground exists only from API 16, so on older devices only the enabled
                    // and clickable state changes here.
                    if (Build.VERSION.SDK_INT >= 16){
                        findPassTextView.setBackground(getResources().getDrawable(R.drawable.bg_login_noclick));
                    }

                }
            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The second-step button is usable while the password holds at least one
                // character; no length or format rule is checked.
                if (editable.toString().length() > 0) {
                    allowTextView.setEnabled(true);
                    allowTextView.setClickable(true);
                    if (Build.VERSION.SDK_INT >= 16){
                        allowTextView.setBackground(getResources().getDrawable(R.drawable.bg_login_button));
                    }
                }else {
                    allowTextView.setEnabled(false);
                    allowTextView.setClickable(false);
                    if (Build.VERSION.SDK_INT >= 16){
                        allowTextView.setBackground(getResources().getDrawable(R.drawable.bg_login_noclick));
                    }
                }
            }
        });

        getTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alernTV.setVisibility(View.INVISIBLE);
                String mobile = mobileEditText.getText().toString().trim();

                // With isChange the timer starts only after the server accepts the request (see
                // getChangeCode). Otherwise it starts before the request is sent, so the button
                // locks even when sending fails.
                if (isMobileNO(mobile)) {
                    if(getIntent().getBooleanExtra("isChange", false)){
                        getChangeCode(mobile);
                    }else {
                        time.start();
                        getCode(mobile);
                    }

                } else {
                    ToastUtil.showShort("请输入正确的电话号码");
                }

            }
        });

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Needs both a non-empty code and a valid number. This runs only when the code
                // text changes, so fixing the number afterwards doesn't enable the button until
                // the code is edited again.
                if (editable.toString().length() > 0 && isMobileNO(mobileEditText.getText().toString().trim()) ) {
                    findPassTextView.setEnabled(true);
                    findPassTextView.setClickable(true);
                    if (Build.VERSION.SDK_INT >= 16){
                        findPassTextView.setBackground(getResources().getDrawable(R.drawable.bg_login_button));
                    }
                }else {
                    findPassTextView.setEnabled(false);
                    findPassTextView.setClickable(false);
                    if (Build.VERSION.SDK_INT >= 16){
                        findPassTextView.setBackground(getResources().getDrawable(R.drawable.bg_login_noclick));
                    }
                }
            }
        });
        findPassTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty test uses the untrimmed text, so a code of only spaces passes here and
                // reaches checkCode as an empty string after trim.
                if (codeEditText.getText().toString().equals("")){

                    ToastUtil.showShort("验证码不能为空");
                }else {
                    alernTV.setVisibility(View.INVISIBLE);
                    checkCode(mobileEditText.getText().toString().trim(),codeEditText.getText().toString().trim() );
                }
            }
        });

        allowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alernTV1.setVisibility(View.INVISIBLE);
                // The password is sent untrimmed, so surrounding spaces become part of it; an
                // empty field sends nothing and shows no message.
                if (!passwordEditText.getText().toString().equals("")){
                   sendPassWord(mobileEditText.getText().toString().trim(),passwordEditText.getText().toString() );
                }

            }
        });

        cbDisplayPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // Swapping between the visible-password and password variants shows or masks
                    // the characters without clearing the text.
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    private void sendPassWord(String mobile, String password) {
        // Posts tel and password to the forget endpoint. Success closes the activity; any other
        // response puts the server message in the step-two alert and in a toast.
        RequestParams params=new RequestParams(HttpUrl.getUrl("forget"));
        params.addBodyParameter("tel",mobile);
        params.addBodyParameter("password",password);

        HttpUtil.http().post(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                if(isSuccess(s)){
                    ToastUtil.showShort("密码修改成功！");
                    finish();
                }else {
                    alernTV1.setVisibility(View.VISIBLE);
                    alernTV1.setText(getMess(s));
                    ToastUtil.showShort(getMess(s));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                alernTV1.setVisibility(View.VISIBLE);
                alernTV1.setText(R.string.connect_fail);
                Log.i("TAG",throwable.toString());
            }
        });
    }

    private void checkCode(String mobile,String code) {
        // Posts the number and the trimmed code. Only a successful response hides firstStep and
        // reveals the password form in secondStep.
        RequestParams params=new RequestParams(HttpUrl.getUrl("verification_check"));
        params.addBodyParameter("tel",mobile);
        params.addBodyParameter("verification_code",code);

        HttpUtil.http().post(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                if(isSuccess(s)){
                    firstStep.setVisibility(View.GONE);
                    secondStep.setVisibility(View.VISIBLE);
                }else {
                    alernTV.setVisibility(View.VISIBLE);
                    alernTV.setText(getMess(s));
                    ToastUtil.showShort(getMess(s));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                alernTV.setVisibility(View.VISIBLE);
                alernTV.setText(R.string.connect_fail);
                Log.i("TAG",throwable.toString());
            }
        });
    }

    /**
     * Accepts exactly 11 digits whose first three are 130-139, 145/147/149, 150-153 or 155-159,
     * 170/171/173/175-178, or 180-189. So 13812345678 matches, 14612345678 fails because 14 allows
     * only 5, 7 or 9 next, and 1381234567 fails with ten digits.
     */
    public static boolean isMobileNO(String mobile) {
        // A null or empty string returns false before the regex runs.
        if (TextUtils.isEmpty(mobile))
            return false;
        Pattern p = Pattern
                .compile("^((13[0-9])|(14[579])|(15[0-35-9])|(18[0-9])|(17[0135678]))\\d{8}$");
        Matcher m = p.matcher(mobile);

        return m.matches();
    }

    /**
     * Requests a code with tel and isLogin=1. The countdown was already started by the click
     * handler, so this callback only reports the outcome.
     */
    private void getCode(String mobile) {
        RequestParams params=new RequestParams(HttpUrl.getUrl("verification"));
        params.addBodyParameter("tel",mobile);
        params.addBodyParameter("isLogin","1");
        HttpUtil.http().post(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if(isSuccess(s)){
                    ToastUtil.showShort("验证码已发送");
                }else {
                    alernTV.setVisibility(View.VISIBLE);
                    alernTV.setText(getMess(s));
                    ToastUtil.showShort(getMess(s));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                alernTV.setVisibility(View.VISIBLE);
                alernTV.setText(R.string.connect_fail);
                Log.i("TAG",throwable.toString());
            }
        });

    }

    /**
     * The same request as getCode plus is_change=1 and user_id, read from ShareData and turned
     * into a string. Here the countdown starts only on success, and a failure shows the message in
     * alernTV without a toast.
     */
    private void getChangeCode(String mobile) {
        RequestParams params=new RequestParams(HttpUrl.getUrl("verification"));
        params.addBodyParameter("tel",mobile);
        params.addBodyParameter("isLogin","1");
        params.addBodyParameter("is_change","1");
        params.addBodyParameter("user_id",""+ShareData.getIntData("user_id"));
        HttpUtil.http().post(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if(isSuccess(s)){
                    time.start();
                    ToastUtil.showShort("验证码已发送");
                }else {
                    alernTV.setVisibility(View.VISIBLE);
                    alernTV.setText(getMess(s));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                alernTV.setVisibility(View.VISIBLE);
                alernTV.setText(R.string.connect_fail);
                Log.i("TAG",throwable.toString());
            }
        });

    }

    @Override
    public void onReturn() {
        finish();
    }

    //  计时器部分
    private long exitTimeLong;
    private TimeCount time;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel stops further ticks; calling onFinish directly then resets the code button's text
        // and enabled state.
        time.cancel();
        time.onFinish();
    }

    /**
     * An inner class so its callbacks can reach getTextView. While it runs, every tick keeps the
     * code button disabled, and onFinish makes it usable again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            getTextView.setText("重新获取");
            getTextView.setEnabled(true);
            getTextView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            getTextView.setEnabled(false);
            getTextView.setClickable(false);
            getTextView.setText(millisUntilFinished / 1000 + "S 后可重新发送");
        }
    }
}
