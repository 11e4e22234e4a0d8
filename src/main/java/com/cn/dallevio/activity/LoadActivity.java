/*
 * Shows a launch screen that first makes sure location and storage permissions are granted. It
 * then runs either a three-page image guide or a short splash before moving to MainActivity.
 * onCreate binds the views and fills the permission list, and each onResume runs checkPermissions
 * until the check passes. A denial opens the app settings screen, and the check repeats when the
 * user returns. The first-run flag from ShareData picks the branch: the guide wires a ViewPager
 * whose scroll callback restarts a five-second Handler countdown that advances pages, while the
 * skip and enter buttons clear the flag and leave.
 */
package com.cn.dallevio.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cn.dallevio.R;
import com.cn.dallevio.adapter.GuideAdapter;
import com.cn.dallevio.base.BaseActivity;
import com.cn.dallevio.base.BaseApplication;
import com.cn.dallevio.base.BaseCountTime;
import com.cn.dallevio.utils.ShareData;

import java.util.ArrayList;
import java.util.List;

public class LoadActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    AppCompatImageView mainImageView;
    ViewPager mViewPager;
    ImageButton loadLogin;
    RelativeLayout indexLiner;
    AppCompatTextView loadTime;
    //定义一个集合来存储所有的图片资源id
    List<Integer> list;
    //创建适配器对象
    private GuideAdapter guideAdt;

    /**
     * Page the guide is on, written by onPageScrolled; comparing it with list.size() - 1 decides
     * between advancing a page and leaving.
     */
    int index = 0;

    //主线程，处理倒计时消息
    Handler mHandler;
    //倒计时时间
    int timeNum = 5;
    //倒计时
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself before anything else, so it ticks once a second, and in
            // the finished branch removeCallbacks cancels that fresh post. Example: from timeNum 5
            // the label reads 4S down to 0S over five ticks, and the sixth tick, about six seconds
            // after the start, advances the page or leaves.
            mHandler.postDelayed(mRunnable, 1000);
            if (timeNum > 0) {
                timeNum--;
                loadTime.setText(timeNum + "S 跳过");
            } else {
                mHandler.removeCallbacks(mRunnable);
                // Nulling the handler lets the next onPageScrolled, caused by the page change
                // below, build a new Handler and restart the countdown for that page.
                mHandler = null;
                if (index < list.size() - 1) {
                    mViewPager.setCurrentItem(index + 1);
                } else {
                    // Clears the first-run flag that checkPermissions reads, then starts
                    // MainActivity and finishes this activity through BaseApplication.
                    ShareData.saveIsFirst(false);
                    BaseApplication.getInstance().start(activity, MainActivity.class);
                    BaseApplication.getInstance().finish(activity);
                }
            }
        }
    };

    /**
     * Time of the last back press in milliseconds, used by the double-press exit in onReturn.
     */
    private long exitTimeLong;
    private boolean needPermissionCheck;
    private String[] permissions;

    /**
     * Called from onCreate, so both fields and the permission array are set before the first
     * onResume reads them; needPermissionCheck starts true so that resume runs the check.
     */
    public void initData() {
        exitTimeLong = 0;
        needPermissionCheck = true;
        if (Build.VERSION.SDK_INT >= 26) {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,};

        } else {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,};
        }
    }

    public void initEvent() {
        mainImageView.setVisibility(View.GONE);
        indexLiner.setVisibility(View.VISIBLE);
        //实例化需要绑定适配器的数据
        list = new ArrayList<>();
        list.add(R.mipmap.index_1);
        list.add(R.mipmap.index_2);
        list.add(R.mipmap.index_3);
        //实例化适配器
        guideAdt = new GuideAdapter(getSupportFragmentManager(), list);
        //给ViewPager绑定适配器
        mViewPager.setAdapter(guideAdt);
        // Only onPageScrolled is used, and it fires repeatedly while a page moves. Each call
        // resets the countdown to 5, so a swipe restarts the timer instead of letting it run out
        // mid-page.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                index = position;
                timeNum = 5;
                loadTime.setText(timeNum + "S 跳过");
                Log.i("vv", "" + position);
                // The enter button appears only on the adapter's last page; with the three images
                // added above, that is position 2.
                if (position == guideAdt.getCount() - 1) {
                    loadLogin.setVisibility(View.VISIBLE);
                } else {
                    loadLogin.setVisibility(View.GONE);
                }
                // A Handler exists only while a countdown runs. This starts one on the first
                // scroll callback, or after the runnable ended the previous one, and never stacks
                // two.
                if (mHandler == null) {
                    mHandler = new Handler();
                    mHandler.postDelayed(mRunnable, 1000);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        loadLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareData.saveIsFirst(false);
                BaseApplication.getInstance().start(activity, MainActivity.class);
                BaseApplication.getInstance().finish(activity);
            }
        });

        loadTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip moves one page ahead until the last page, where it takes the same exit as
                // the enter button.
                if (index < list.size() - 1) {
                    mViewPager.setCurrentItem(index + 1);
                } else {
                    ShareData.saveIsFirst(false);
                    BaseApplication.getInstance().start(activity, MainActivity.class);
                    BaseApplication.getInstance().finish(activity);
                }
            }
        });
    }

    /**
     * 从权限settings返回
     */
    @Override
    public void onResume() {
        super.onResume();
        // needPermissionCheck stays true until the permissions are found or come back granted. Each
        // return from the settings screen therefore re-runs the check, and later resumes skip it.
        if (needPermissionCheck) {
            checkPermissions(permissions);
        }
    }

    @Override
    public void onReturn() {
        // Example: a press at t=5000 ms only records the time. A second press at 5600 falls within
        // 1000 ms and ends the process, while one at 6200 records a new time instead. Because
        // exitTimeLong starts at 0, the first press always only records.
        if (System.currentTimeMillis() - exitTimeLong > 1000) {
            exitTimeLong = System.currentTimeMillis();
        } else {
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mHandler is null here if the countdown ended on a page or never started.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_base_load);
        mainImageView = findViewById(R.id.mainImageView);
        indexLiner = findViewById(R.id.index_liner);
        mViewPager = findViewById(R.id.viewPager);
        loadLogin = findViewById(R.id.load_login);
        loadTime = findViewById(R.id.load_time);
        BaseApplication.getInstance().setFullScreen(activity);
        initData();
    }

    private void checkPermissions(final String... permissions) {
        // Any missing permission leads to one request with code 0, answered in
        // onRequestPermissionsResult. An empty list means all are granted, so the check is turned
        // off and the first-run flag chooses between the guide and the splash.
        List<String> needRequestPermissionList = findPermissions(permissions);
        if (null != needRequestPermissionList
                && needRequestPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, needRequestPermissionList.toArray(
                    new String[needRequestPermissionList.size()]), 0);
        } else {
            needPermissionCheck = false;
            if (!ShareData.getIsFirst()){
                indexLiner.setVisibility(View.GONE);
                mainImageView.setVisibility(View.VISIBLE);
                startMain();
            } else {
                initEvent();
            }
        }
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty result array (an interrupted request) counts as a denial.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取权限集中需要申请权限的列表、
     */
    private List<String> findPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<String>();
        for (String perm : permissions) {
            // A permission is requested again when it is not granted, or when the platform reports
            // that a rationale should be shown.
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                needRequestPermissionList.add(perm);
            }
        }
        return needRequestPermissionList;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // If any permission is denied, the app settings screen is opened. needPermissionCheck stays true
        // so the check repeats in onResume after the user comes back.
        if (requestCode == -1 || verifyPermissions(grantResults)) {
            // Same branch as the all-granted case in checkPermissions, so the outcome matches
            // whichever route confirms the permissions.
            needPermissionCheck = false;
            if (!ShareData.getIsFirst()){
                indexLiner.setVisibility(View.GONE);
                mainImageView.setVisibility(View.VISIBLE);
                startMain();
            } else {
                initEvent();
            }
        } else {
            needPermissionCheck = true;
            BaseApplication.getInstance().startApplicationSetting(activity, getPackageName());
        }
    }

    private void startMain() {
        // Runs BaseCountTime with 1000 and 1000; when its onFinish fires, it opens MainActivity
        // and finishes this activity. The first-run flag is left unchanged on this path.
        new BaseCountTime(1000, 1000) {
            @Override
            public void onFinish() {
                super.onFinish();
                BaseApplication.getInstance().start(activity, MainActivity.class);
                BaseApplication.getInstance().finish(activity);
            }
        }.start();
    }
}
