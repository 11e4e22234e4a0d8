/*
 * Shows one question and answer passed in through the intent extras. It also offers a button that
 * opens the dialer with the support number stored under connect_phone. A tap checks for that
 * number first, then for CALL_PHONE. When the permission is missing it is requested, and
 * onRequestPermissionsResult opens the dialer on both grant and denial.
 */
package com.cn.dallevio.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cn.dallevio.R;
import com.cn.dallevio.base.BaseActivity;
import com.cn.dallevio.utils.ShareData;
import com.cn.dallevio.utils.ToastUtil;

public class AnswerActivity extends BaseActivity
{
    Toolbar mainToolbar;
    AppCompatTextView answerTV;
    AppCompatImageView callIV;
    AppCompatTextView questionTV;
    /**
     * Request code for the CALL_PHONE prompt, matched in onRequestPermissionsResult.
     */
    public static int CALL_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        mainToolbar = findViewById(R.id.mainToolbar);
        questionTV = findViewById(R.id.question_tv);
        answerTV = findViewById(R.id.answer_tv);
        callIV = findViewById(R.id.answer_call);
        initData();
        initEvent();

        this.setStatusBar();

    }

    public void initData()
    {
        setToolbar(mainToolbar, "常见问题", 1);
        Intent intent = getIntent();
        String question = intent.getStringExtra("question");
        String answer = intent.getStringExtra("answer");

        // A missing extra is null, and string concatenation prints it, so the screen would read
        // "Q：null".
        questionTV.setText("Q：" + question);
        answerTV.setText("A：" + answer);

    }

    public void initEvent()
    {
        callIV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // Only null counts as no number; an empty stored string still goes ahead and dials
                // "tel:" alone.
                if (ShareData.getStringData("connect_phone") == null)
                {
                    ToastUtil.showShort("客服忙，请稍后重试！");

                }
                else
                {
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                    {
                        // The dialer is not opened here; that waits for onRequestPermissionsResult
                        // with CALL_CODE.
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, CALL_CODE);

                    }
                    else
                    {
                        Intent intent = new Intent();
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call; CALL_PHONE is asked first, and a denial still dials.
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + ShareData.getStringData("connect_phone")));
                        activity.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if (requestCode == CALL_CODE)
        {   // 这里的requestCode就是申请时设置的requestCode
            // The number is read again at result time, so a change made while the prompt was open
            // is the one dialled.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + ShareData.getStringData("connect_phone")));
                startActivity(intent);
            }
            else
            {
                // After a denial, a false rationale check usually means the user chose not to be
                // asked again, so only then is the refusal toasted.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE))
                {   // 没有获取到权限，做特殊处理
                    ToastUtil.showShort("您拒绝了权限申请");
                }
                // 拨号界面不需要权限，拒绝后照样打开
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ShareData.getStringData("connect_phone"))));
            }
        }
    }
}
