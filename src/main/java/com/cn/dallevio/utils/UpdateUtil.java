/*
 * checkVersion compares the installed version code with the integer in android/version.txt and
 * shows a dialog only when the server's is higher. Choosing update there calls update, which
 * downloads the package into the folder from getBasePath and hands the saved file to the system
 * installer. mContext serves the dialog, the toasts and the install intent, so it must be a
 * context able to show an AlertDialog, which needs an activity.
 */
package com.cn.dallevio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Version check at start (the same check as UpdateActivity) and the download and install of the
 * new package.
 */
public class UpdateUtil {
    // 安装包，和 version.txt 在同一下载目录
    private static final String APK_NAME = "dallevio.apk";
    private Context mContext;

    public UpdateUtil(Context context) {
        mContext = context;
    }

    /**
     * Asks the server for the newest version code (android/version.txt, a plain integer) and offers
     * the update only when it is higher than the installed one; otherwise nothing is shown.
     */
    public void checkVersion() {
        // Read before the request; it is 0 if the package lookup fails, so any positive server
        // value then offers the update.
        final int localVersion = getVersionCode(mContext);
        RequestParams params = HttpUtil.params(HttpUrl.getDownUrl("android/version.txt"));
        HttpUtil.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Any text that is not just an integer, a trailing newline included, throws
                    // here and is caught below, so no dialog appears.
                    int serverVision = Integer.valueOf(result);
                    // Installed 12 and server 13 offers the update; a server value of 12 or lower
                    // shows nothing.
                    if (localVersion < serverVision) {
                        ifUpdateDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, so the check stays silent.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Downloads the package into the app folder and opens it with the system installer.
     */
    public void update() {
        String path;
        try {
            // The same path is used for every download.
            path = FileUtils.getBasePath(mContext) + "/" + APK_NAME;
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showShort("下载失败");
            return;
        }
        RequestParams params = HttpUtil.params(HttpUrl.getDownUrl("android/" + APK_NAME));
        params.setSaveFilePath(path);
        // With resume off, the download starts from the beginning instead of continuing a partial
        // file at this path.
        params.setAutoResume(false);
        ToastUtil.showShort("正在下载新版本");
        HttpUtil.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // result is the file saved at path.
                install(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showShort("下载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package MIME type lets the system installer take the file.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Allows starting the installer from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private void ifUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("更新提示");
        TextView textView = new TextView(mContext);
        // Padding is in pixels, not dp.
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
                // Starts the download; the dialog closes on its own when the button is pressed.
                update();
            }
        });
        builder.create().show();
    }

    // 0 when the package is not found
    private int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // The manifest's version code, compared with the server's integer in checkVersion.
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
