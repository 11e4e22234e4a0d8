/*
 * Update check screen. Tapping the button downloads android/version.txt, reads it as an integer
 * and compares it with the installed versionCode. A higher server number opens a dialog whose
 * update button hands off to UpdateUtil. Otherwise a card dialog reports that the app is already
 * the latest version. A failed request or an unreadable body shows nothing.
 */
package com.cn.dallevio.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.dallevio.R;
import com.cn.dallevio.base.BaseActivity;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.utils.UpdateUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class UpdateActivity extends BaseActivity {

    private Toolbar mainToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        ButterKnife.bind(this);
        // The toolbar has no @Bind, so it is found by hand after ButterKnife.bind.
        mainToolbar = findViewById(R.id.mainToolbar);
        initData();
        initEvent();
        setWhiteStatusBar();
    }

    public void initData() {
        setToolbar(mainToolbar, "检查更新", 0);

    }

    /**
     * This field is declared after the methods but is filled by the ButterKnife.bind call in
     * onCreate like the others.
     */
    @Bind(R.id.findPassTextView)
    AppCompatTextView findPassTextView;

    public void initEvent() {
    }

    @OnClick(R.id.findPassTextView)
    public void onViewClicked() {
        checkVersion();
    }


    public void checkVersion() {
        // The local version is read once, before the request, and captured by the callback.
        final int localVersion = getVersionCode(activity);
        RequestParams params = HttpUtil.params(HttpUrl.getDownUrl("android/version.txt"));
        HttpUtil.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Integer.valueOf accepts only a bare integer. A body of "12" parses, but
                    // "12\n" or any other text throws, which is caught and printed with no dialog
                    // shown.
                    int serverVersion = Integer.valueOf(result);
                    // The comparison is strict. For example, local 11 against server 12 offers the
                    // update, while 12 against 12 reports up to date.
                    if (localVersion < serverVersion) {
                        ifUpdateDialog();
                    } else {
                        showAlernDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            // Errors and cancellation are ignored, so the user gets no feedback when the request
            // fails.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }

        });
    }

    public void showAlernDialog() {
        // Uses the support AlertDialog with a custom card layout and theme, unlike the framework
        // dialog in ifUpdateDialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_card, null);
        final AppCompatTextView dialog_title = view.findViewById(R.id.dialog_title);
        final AppCompatTextView dialog_content = view.findViewById(R.id.dialog_content);
        Button dialog_esc = view.findViewById(R.id.dialog_esc);
        Button dialog_confir = view.findViewById(R.id.dialog_confir);
        dialog_title.setText("" + "提示");
        dialog_content.setText("已是最新版本！");
        builder.setView(view);
        // The dialog is created before the listeners are set so both button handlers can capture
        // it. Each button only dismisses it.
        final Dialog dialog = builder.create();
        dialog_esc.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );
        dialog_confir.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );
        dialog.show();
    }


    public int getVersionCode(Context context) {
        // Stays 0 if the package lookup fails, so any positive server version would then offer an
        // update.
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;

    }

    private void ifUpdateDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setTitle("更新提示");
        TextView textView = new TextView(activity);
        // setPadding takes pixels, so the 20-pixel inset looks smaller on denser screens.
        textView.setPadding(20, 20, 20, 20);
        textView.setText("发现新版本，是否更新？");
        builder.setView(textView);

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The positive button's default behaviour closes the dialog, and the download or
                // install work is left to UpdateUtil.update.
                new UpdateUtil(activity).update();

            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

}
