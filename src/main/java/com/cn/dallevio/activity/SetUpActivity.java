/*
 * Settings screen that shows the push switch, a bind-or-change phone label and the cache size, and
 * handles the rows for phone, password, cache clearing, update check, about and logout. onCreate
 * inflates the layout, binds views, then runs initData to restore saved state before initEvent
 * attaches the switch listener, so restoring the switch does not touch push or the stored flag.
 * The cache path found in initEvent is shared with the clear-cache row. Logout clears the stored
 * session and returns result code 3 to the caller.
 */
package com.cn.dallevio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.cn.dallevio.R;
import com.cn.dallevio.base.BaseActivity;
import com.cn.dallevio.utils.FileSizeUtil;
import com.cn.dallevio.utils.FileUtils;
import com.cn.dallevio.utils.ShareData;
import com.cn.dallevio.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

public class SetUpActivity extends BaseActivity {

    @Bind(R.id.phoneLiner)
    LinearLayoutCompat phoneLiner;
    @Bind(R.id.changePasswordLiner)
    LinearLayoutCompat changePasswordLiner;
    @Bind(R.id.pushSW)
    Switch pushSW;
    @Bind(R.id.huancunTV)
    AppCompatTextView huancunTV;
    @Bind(R.id.clearLiner)
    LinearLayoutCompat clearLiner;
    @Bind(R.id.checkUpdateLiner)
    LinearLayoutCompat checkUpdateLiner;
    @Bind(R.id.aboutUsLiner)
    LinearLayoutCompat aboutUsLiner;
    @Bind(R.id.exitLiner)
    LinearLayoutCompat exitLiner;
    @Bind(R.id.mainScrollView)
    NestedScrollView mainScrollView;
    private Toolbar mainToolbar;
    @Bind(R.id.phone_mess)
    AppCompatTextView phoneMess;
    /**
     * Set by initEvent; stays null if reading the cache size throws, and clearLiner then passes
     * null to new File.
     */
    String filepath;//缓存路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        // mainToolbar has no @Bind, so it is looked up by hand after binding. huancunTV is fetched
        // again by the same id, which yields the view binding already stored.
        ButterKnife.bind(this);
        mainToolbar = findViewById(R.id.mainToolbar);
        huancunTV = findViewById(R.id.huancunTV);
        initData();
        // initData must run first: its setChecked happens while pushSW has no listener, so showing
        // the saved state does not call stopPush or resumePush.
        initEvent();
        setWhiteStatusBar();
    }

    public void initData() {
        setToolbar(mainToolbar, "设置", 0);
        // The stored flag is inverted. true means push is off, so the switch shows its negation.
        if (ShareData.getBooleanData("is_close_push")) {
            pushSW.setChecked(false);
        } else {
            pushSW.setChecked(true);
        }
        // A user_id of 0, which the exit row writes, shows the bind-phone text. Any other id shows
        // the change-phone text.
        if (ShareData.getIntData("user_id") != 0) {
            phoneMess.setText("更换手机");

        } else {
            phoneMess.setText("绑定手机");
        }

    }

    public void initEvent() {
        // If the size lookup throws, the label keeps its layout text and filepath may stay null.
        try {
            //缓存
            filepath = FileUtils.getBasePath(activity);
            // The second argument picks the size unit, and the text gets a "M" suffix to match
            // it.
            double cacheSize = FileSizeUtil.getFileOrFilesSize(filepath, FileSizeUtil.SIZETYPE_MB);
            // The double is appended as is, so a size of 2.5 shows as "2.5M".
            huancunTV.setText(cacheSize + "M");
        } catch (IOException e) {
            e.printStackTrace();
        }

        pushSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The order is mirrored: turning on saves the flag before resuming push, and
                // turning off stops push before saving the flag.
                if (isChecked) {
                    ShareData.saveBooleanData("is_close_push", false);
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    // 禁止推送
                    JPushInterface.stopPush(getApplicationContext());
                    ShareData.saveBooleanData("is_close_push", true);
                }
            }
        });

    }


    /**
     * huancunTV is listed here but matches no case in the switch, so its taps do nothing.
     */
    @OnClick({R.id.aboutUsLiner, R.id.checkUpdateLiner, R.id.exitLiner, R.id.phoneLiner, R.id.clearLiner, R.id.changePasswordLiner, R.id.huancunTV})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.phoneLiner:
                startActivity(new Intent(this, ChangePhoneActivity.class));
                break;
            case R.id.changePasswordLiner:
                intent = new Intent(this, FindPassActivity.class);
                intent.putExtra("isChange", true);
                startActivity(intent);
                break;
            case R.id.clearLiner:
                // Files under the cache path are removed but directories are kept. The label is
                // set to zero rather than measured again.
                deleteFile(new File(filepath));
                huancunTV.setText("0.0M");
                ToastUtil.showShort("清除缓存成功");
                break;

            case R.id.checkUpdateLiner:
                startActivity(new Intent(this, UpdateActivity.class));
                break;
            case R.id.aboutUsLiner:
                startActivity(new Intent(this, AboutMeActivity.class));
                break;
            case R.id.exitLiner:
                // Logout resets user_id to 0, the value initData reads as no user, and clears the
                // token.
                ShareData.saveintData("user_id", 0);
                ShareData.saveStringData("token", null);

                // The caller that started this screen must check for result code 3 to react to the
                // logout.
                setResult(3);
                finish();
                break;
        }
    }

    /**
     * 递归删除文件和文件夹
     *
     * @param file 要删除的根目录
     */
    private void deleteFile(File file) {
        // Walks the tree depth first and deletes only regular files, so the directory structure,
        // including the root, survives. A path that does not exist is ignored.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
        } else if (file.exists()) {
            file.delete();
        }
    }

}
