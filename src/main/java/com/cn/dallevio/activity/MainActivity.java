/*
 * Hosts the app's four-tab screen: a ViewPager of home, seller, find and mine fragments kept in
 * step with a RadioGroup, under a title bar hidden on the fourth tab. On creation it builds the
 * pages with the stored school id, reads the device location, asks a server for nearby
 * universities, and then saves the result or offers to switch school. A school change from that
 * prompt or from SchoolActivity goes through reFresh to the first three fragments. Location,
 * school name and id persist in ShareData, which later runs read first.
 */
package com.cn.dallevio.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.cn.dallevio.R;
import com.cn.dallevio.base.BaseActivity;
import com.cn.dallevio.bean.JsonModel;
import com.cn.dallevio.bean.LocationBean;
import com.cn.dallevio.fragment.FindFragment;
import com.cn.dallevio.fragment.HomeFragment;
import com.cn.dallevio.fragment.MineFragment;
import com.cn.dallevio.fragment.SellerFragment;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.http.RequestCallBack;
import com.cn.dallevio.utils.ExampleUtil;
import com.cn.dallevio.utils.GPSUtils;
import com.cn.dallevio.utils.GsonUtil;
import com.cn.dallevio.utils.ShareData;
import com.cn.dallevio.utils.ToastUtil;
import com.cn.dallevio.utils.UpdateUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class MainActivity extends BaseActivity {
    /**
     * Each fragment is created once in initData and kept here so reFresh, setCoin, setUser and
     * onRestart can call it directly; all of them assume initData has already run.
     */
    TabFragmentPagerAdapter adapter;   HomeFragment homeFragment;
    SellerFragment sellerFragment;
    FindFragment findFragment;
    MineFragment mineFragment;
    /**
     * List order is the tab index, matching the RadioGroup children: 0 home, 1 seller, 2 find, 3
     * mine. Both sync listeners rely on this equality.
     */
    List<Fragment> fgList;
    RadioGroup tabRg;
    ViewPager mainVp;
    @Bind(R.id.main_title)
    LinearLayoutCompat mainTitle;
    @Bind(R.id.school_tv)
    AppCompatTextView schoolTv;
    @Bind(R.id.home_serch_et)
    AppCompatEditText homeSerchEt;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTimeLong;
    //经度
    double longitude = 0.0;
    //纬度
    double latitude = 0.0;
    private static final int REQUESTCODE1 = 1;
    private MessageReceiver mMessageReceiver;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Static and public, so it is shared by every instance; set true in onResume and false in
     * onPause.
     */
    public static boolean isForeground = false;
    /**
     * Defaults to 1 and is replaced by the stored id when that is non-zero. Only initData passes
     * it to fragments; reFresh updates it without handing it on.
     */
    int schoolId = 1;
    public static int LOCATION_CODE = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry even though the layout has a search box, and pans the
        // window rather than resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_main);
        // Must run after setContentView, or the bound views are not found; initData and initEvent
        // rely on schoolTv and mainTitle being bound.
        ButterKnife.bind(this);
        mainVp = findViewById(R.id.main_vp);
        tabRg = findViewById(R.id.tab_rg);
        // initData reads school_id before initEvent's location lookup may save a new one. On a
        // first run both fragments are therefore built with the default id, until reFresh is
        // called.
        initData();
        initEvent();
        setStatusBar();
        new UpdateUtil(activity).checkVersion();
        // Paired with the unregister call in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerMessageReceiver();
        //如果设置了关闭推送，停止极光推送
        if(ShareData.getBooleanData("is_close_push")){
            JPushInterface.stopPush(getApplicationContext());
        }
        init();
    }

    /**
     * Builds the pager and syncs tabs in both directions: checking a radio button moves the pager,
     * and selecting a page checks its button. A stored school id of 0 means none was chosen, so
     * the default 1 is kept. The first tab is checked before the listener is attached, so that
     * check does not move the pager, which starts on page 0 anyway.
     */
    public void initData() {
        ((RadioButton) tabRg.getChildAt(0)).setChecked(true);
        if(ShareData.getIntData("school_id")!=0){
            schoolId = ShareData.getIntData("school_id");
        }
        fgList = new ArrayList<Fragment>();
        homeFragment = HomeFragment.newInstance(schoolId);
        sellerFragment = SellerFragment.newInstance(schoolId);
        findFragment = FindFragment.newInstance();
        mineFragment = MineFragment.newInstance();
        fgList.add(homeFragment);
        fgList.add(sellerFragment);
        fgList.add(findFragment);
        fgList.add(mineFragment);
        adapter = new MainActivity.TabFragmentPagerAdapter(getSupportFragmentManager(), fgList);
        mainVp.setAdapter(adapter);
        tabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked view id back to the button's child position. For example, the
                // fourth button gives 3, which hides the title and shows the mine page.
                int buttonIndex = group.indexOfChild(group.findViewById(checkedId));
                //点击“个人”时，不显示头部
                if(buttonIndex == 3){
                    mainTitle.setVisibility(View.GONE);
                }else {
                    mainTitle.setVisibility(View.VISIBLE);
                }
                // This fires onPageSelected, which checks the same, already checked button. That
                // check raises no further change, so the two listeners settle after one round.
                mainVp.setCurrentItem(buttonIndex, true);
            }
        });
        // With four pages, a limit of 3 keeps every fragment alive from any position, so switching
        // tabs never rebuilds one.
        mainVp.setOffscreenPageLimit(3);
        mainVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Handles swipes as well as tab clicks, keeping the title visibility and the
                // checked button in step with the page.
                if(position == 3){
                    mainTitle.setVisibility(View.GONE);
                }else {
                    mainTitle.setVisibility(View.VISIBLE);
                }
                ((RadioButton) tabRg.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ((RadioButton) tabRg.getChildAt(0)).setChecked(true);
    }
    /**
     * Stores a non-zero id, then asks the home, seller and find fragments to reload; an id of 0
     * leaves the field unchanged, and the mine fragment is not reloaded.
     */
    public void reFresh(int schoolId) {
        if (schoolId!=0)
        this.schoolId =schoolId;
        homeFragment.reFresh();
        sellerFragment.reFresh();
        findFragment.reFresh();
    }
    /**
     * Forwards to the mine fragment, which initData must already have created.
     */
    public void setCoin(int coin) {
        mineFragment.setCoinNum(coin);
    }
    public void setUser() {
       mineFragment.getUserInfo();
    }
    /**
     * Shows the saved school name, then tries to locate the device. Without either location
     * permission it requests both and stops; onRequestPermissionsResult calls back here once they
     * are granted. With permission it reads a position, saves it and looks up nearby universities.
     * If no position is found, it shows the failure label and falls back to the coordinates saved
     * on an earlier run.
     */
    public void initEvent() {
        if(ShareData.getIntData("school_id")!=0){
            schoolTv.setText(ShareData.getStringData("school_name"));
        }
        int fineLocationPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Requests only when neither permission is held, so coarse permission alone is enough to
        // attempt a fix.
        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED && coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_CODE);
        }else{
            Location location = GPSUtils.getInstance(activity).showLocation();
            if (location!=null){
                longitude =location.getLongitude();
                latitude =location.getLatitude();
                // Saved as strings so that a later run without a fix can reuse them in the
                // fallback below.
                ShareData.saveStringData("longitude", longitude + "");
                ShareData.saveStringData("latitude", latitude + "");
                getAdress(longitude + "", latitude + "");
            }else {
                ToastUtil.showShort("定位失败，请打开GPS定位开关！");
                schoolTv.setText("定位失败");
                // Only the longitude key is checked; the saved latitude is read alongside it.
                if(ShareData.getStringData("longitude")!=null){
                    getAdress(ShareData.getStringData("longitude"), ShareData.getStringData("latitude"));
                }
            }
        }
    }

    @OnClick({R.id.home_serch_et,R.id.school_liner})
    public void onViewClicked(View view) {
        // Reached through the bound click listeners on the search box and the school row.
        Intent intent;
        switch (view.getId()) {
            case R.id.home_serch_et:
                intent = new Intent(activity, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.school_liner:
                intent = new Intent(activity, SchoolActivity.class);
                // Passes the coordinates held in the fields. These stay 0.0 when this run got no
                // fix, even if saved coordinates were used for the lookup.
                intent.putExtra("longitude",longitude);
                intent.putExtra("latitude",latitude);
                intent.putExtra("school",schoolTv.getText().toString());
                // The result returns to onActivityResult under REQUESTCODE1.
                startActivityForResult(intent, REQUESTCODE1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE1:
                // The chosen school is read back from ShareData rather than from the returned
                // Intent, whose extras are not used.
                if (resultCode == RESULT_OK) {
                    if (ShareData.getStringData("school_name")!=null) {
                        schoolTv.setText(ShareData.getStringData("school_name"));
                        reFresh(ShareData.getIntData("school_id"));
                    }
                }
                break;

        }
    }

    @Override
    public void onReturn() {
        // Follows the same double-press rule as onKeyDown, but a second press within 1000 ms ends
        // the whole process instead of finishing the activity.
        if (System.currentTimeMillis() - exitTimeLong > 1000) {
            ToastUtil.showShort("再按一次返回桌面");
            exitTimeLong = System.currentTimeMillis();
        } else {
            System.exit(0);
        }
    }

    // 一秒内连按两次返回键时关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Example: presses at 5000 and 5600 ms. The first shows the hint and records 5000; the
        // second sees 600, which is not over 1000, and finishes. A second press at 6200 would show
        // the hint again.
        if (System.currentTimeMillis() - exitTimeLong > 1000) {
            ToastUtil.showShort("再按一次返回桌面");
            exitTimeLong = System.currentTimeMillis();
        } else {
            finish();
        }
        // Because super.onKeyDown is skipped for the back key, the default back behaviour never
        // starts; only the branch above acts.
        return false;
    }
    private void init(){
        JPushInterface.init(getApplicationContext());
    }

    @Override
    protected void onResume() {
        // Set before the superclass runs and cleared in onPause, so the flag is true only while
        // the activity is resumed.
        isForeground = true;
        super.onResume();
    }
    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    /**
     * Runs each time the user comes back to this activity after it was stopped, so the home cart
     * state and the find page are refreshed on every return.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("asdf","haha");
        homeFragment.checkCart();
        findFragment.reFresh();
    }

    @Override
    protected void onDestroy() {
        // Uses the same LocalBroadcastManager instance as registerMessageReceiver; onCreate always
        // registers mMessageReceiver before this runs.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }
    /**
     * Listens on the local broadcast bus for MESSAGE_RECEIVED_ACTION. It logs the message and,
     * when it is not empty, the extras, each on its own line labelled with its key name, such as
     * "message : hi". Any exception raised inside is caught and dropped.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {

                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                    setCostomMsg(showMsg.toString());

                }
            } catch (Exception e) {
            }
        }
    }
    private void setCostomMsg(String msg) {
        Log.i("JPush", msg);
    }
    /**
     * Serves pages straight from the shared fragment list, so its count and order are fgList's.
     */
    private class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> mFragmentList;
        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            mFragmentList=fragmentList;
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE tells the pager, on a data-set change, to remove and re-add every page
            // rather than keep them in place.
            return POSITION_NONE;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only the request made in initEvent, whose result arrays follow the requested
        // order: fine location, then coarse. When both are granted, initEvent runs again.
        if (requestCode == LOCATION_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Once both are granted, initEvent runs again and now takes the location branch.
                initEvent();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    || !ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // Reached when the rationale check is false for either permission, as after a
                // denial marked "don't ask again". The label shows the failure and a toast points
                // to the settings screen; otherwise nothing changes.
                schoolTv.setText("定位失败");
                ToastUtil.showShort("请前往设置界面打开权限");
            }

        }
    }
    /**
     * Sends the coordinates as body parameters of a GET to location/universities and parses the
     * reply into a JsonModel of LocationBean. With no stored school (id 0), it adopts the server's
     * current university and saves its name and id. With a school stored, a different name raises
     * showChangeDialog. A network error only shows a toast and leaves the label as it was.
     */
    private void getAdress(String longitude,String latitude) {
        RequestParams params = new RequestParams(HttpUrl.getUrl("location/universities"));
        params.addBodyParameter("longitude", longitude );
        params.addBodyParameter("latitude", latitude );
        HttpUtil.http().get(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A reply that fails this check changes nothing on screen.
                if (MainActivity.this.isSuccess(result)) {
                    JsonModel<LocationBean> mJsonModel = GsonUtil.GsonToBean(result, new TypeToken<JsonModel<LocationBean>>() {
                    }.getType());
                    if (mJsonModel.hasData()) {
                        LocationBean mLocationBean = mJsonModel.getData();
                        // An id of 0 means no school is saved yet, so the located name and id are
                        // stored without asking.
                        if(ShareData.getIntData("school_id")==0){
                            if(mLocationBean.getResultList().getCurrent().getName()==null){
                                schoolTv.setText("定位失败");
                            }else {
                                schoolTv.setText(mLocationBean.getResultList().getCurrent().getName());
                                ShareData.saveStringData("school_name", mLocationBean.getResultList().getCurrent().getName());
                                ShareData.saveintData("school_id", mLocationBean.getResultList().getCurrent().getId());
                            }
                        }else {
                            // A null name, or a name equal to the saved one, raises no prompt; the
                            // dialog appears only when the located school differs from the saved
                            // one.
                            if(mLocationBean.getResultList().getCurrent().getName()!=null
                                    && !mLocationBean.getResultList().getCurrent().getName().equals(ShareData.getStringData("school_name"))){
                                showChangeDialog(mLocationBean.getResultList().getCurrent().getId(),mLocationBean.getResultList().getCurrent().getName());

                            }
                        }
                    }else {
                        schoolTv.setText("定位失败");
                    }
                    }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtil.showShort("网络链接失败，获取位置信息失败");
            }
        });
    }
    /**
     * Builds a two-button dialog from dialog_card with its title hidden. Cancel only dismisses it;
     * confirm saves the name and id, updates the label and reloads the fragments through reFresh.
     * id and name are final because the click listeners capture them.
     */
    public void showChangeDialog(final int id,final String name){

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity, R.style.DialogTheme);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_card, null);
        final AppCompatTextView title = view.findViewById(R.id.dialog_title);
        final AppCompatTextView content = view.findViewById(R.id.dialog_content);
        Button esc = view.findViewById(R.id.dialog_esc);
        Button confir = view.findViewById(R.id.dialog_confir);
        title.setVisibility(View.GONE);
        content.setText("是否切换到您当前位置\n\n"+name);
        builder.setView(view);
        final Dialog dialog = builder.create();
        esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schoolTv.setText(name);
                ShareData.saveStringData("school_name", name);
                // Saving the id, not only passing it to reFresh, means the next launch's initData
                // builds the fragments with it.
                ShareData.saveintData("school_id", id);
                reFresh(id);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
