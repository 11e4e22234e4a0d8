/*
 * Runs as a process-wide singleton. onCreate stores the instance, starts xUtils, creates and
 * registers the WeChat API and creates the Tencent instance, so getInstance() returns null before
 * then. Screens swap data through its fields. Each setter replaces a whole list, and each getter
 * returns that same list object. So a reader sees whatever the last writer stored, and changes
 * such as RequireBean.setChecked are seen by every holder. It also keeps references to a
 * WebActivity and a PayActivity, which it never clears itself.
 */
package com.cn.dallevio.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

import com.cn.dallevio.activity.PayActivity;
import com.cn.dallevio.activity.WebActivity;
import com.cn.dallevio.bean.GoodsBean;
import com.cn.dallevio.bean.RequireBean;
import com.cn.dallevio.bean.SellerBean;
import com.cn.dallevio.bean.UserBean;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * The application: xUtils set-up, the WeChat and QQ entry points, and the state screens hand to
 * each other (filter lists, search results, the open web and pay screens).
 */
public class BaseApplication extends Application {
    // The same WeChat app id as PayActivity and WXEntryActivity use
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    // QQ 互联 app id (placeholder, like the WeChat one)
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Set once in onCreate; before that, getInstance() returns null.
     */
    private static BaseApplication instance;

    /**
     * Created and registered in onCreate; LoginActivity calls isWXAppInstalled and sendReq on it.
     */
    public IWXAPI api;          // 微信
    /**
     * Created in onCreate with QQ_APP_ID; LoginActivity calls login on it.
     */
    public Tencent mTencent;    // QQ

    // 筛选条件：HomeFragment 写商品的，SellerFragment 写商家的，SearchActivity 读
    private List<RequireBean> goodsSortOptions = new ArrayList<RequireBean>();
    private List<RequireBean> goodsCategoryOptions = new ArrayList<RequireBean>();
    private List<RequireBean> goodsTypeOptions = new ArrayList<RequireBean>();
    private List<RequireBean> sellerSortOptions = new ArrayList<RequireBean>();
    private List<RequireBean> sellerCategoryOptions = new ArrayList<RequireBean>();
    // 搜索结果：SearchActivity 写，SearchGoodsFragment / SearchSellerFragment 读
    private List<GoodsBean> goodsList = new ArrayList<GoodsBean>();
    private List<SellerBean> sellerList = new ArrayList<SellerBean>();

    private UserBean.UserInfoBean ufb;
    /**
     * Holds whatever the last setWebActivity call passed; nothing in this class resets it.
     */
    private WebActivity webActivity;
    /**
     * Holds the last value passed to setPayActivity until another call replaces it.
     */
    private PayActivity payActivity;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // xUtils must be set up before any request that HttpUtil sends.
        x.Ext.init(this);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        // The API is created and then registered with the same id before any screen calls sendReq.
        api.registerApp(WX_APP_ID);
        mTencent = Tencent.createInstance(QQ_APP_ID, this);
    }

    public void start(Activity activity, Class<?> cls) {
        // Uses the calling activity as the Context for the Intent.
        activity.startActivity(new Intent(activity, cls));
    }

    public void finish(Activity activity) {
        activity.finish();
    }

    public void setFullScreen(Activity activity) {
        // Sets FLAG_FULLSCREEN on the given activity's window.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Opens this app's page in the system settings, where denied permissions can be granted.
     */
    public void startApplicationSetting(Activity activity, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The data Uri is "package:" plus the given name; the settings screen shows the app with
        // that package.
        intent.setData(Uri.parse("package:" + packageName));
        activity.startActivity(intent);
    }

    // A null list is stored as an empty one, so the readers can always call size().
    private static <T> List<T> notNull(List<T> list) {
        // setGoodsList(null) stores a new empty ArrayList. A non-null list is stored as the same
        // object, not copied.
        return list == null ? new ArrayList<T>() : list;
    }

    public List<RequireBean> getGoodsSortOptions() {
        // Returns the stored list itself, so changes made by a caller show up for every other
        // reader.
        return goodsSortOptions;
    }

    public void setGoodsSortOptions(List<RequireBean> goodsSortOptions) {
        // Each list setter goes through notNull, so none of these getters returns null.
        this.goodsSortOptions = notNull(goodsSortOptions);
    }

    public List<RequireBean> getGoodsCategoryOptions() {
        return goodsCategoryOptions;
    }

    public void setGoodsCategoryOptions(List<RequireBean> goodsCategoryOptions) {
        this.goodsCategoryOptions = notNull(goodsCategoryOptions);
    }

    public List<RequireBean> getGoodsTypeOptions() {
        return goodsTypeOptions;
    }

    public void setGoodsTypeOptions(List<RequireBean> goodsTypeOptions) {
        this.goodsTypeOptions = notNull(goodsTypeOptions);
    }

    public List<RequireBean> getSellerSortOptions() {
        return sellerSortOptions;
    }

    public void setSellerSortOptions(List<RequireBean> sellerSortOptions) {
        this.sellerSortOptions = notNull(sellerSortOptions);
    }

    public List<RequireBean> getSellerCategoryOptions() {
        return sellerCategoryOptions;
    }

    public void setSellerCategoryOptions(List<RequireBean> sellerCategoryOptions) {
        this.sellerCategoryOptions = notNull(sellerCategoryOptions);
    }

    public List<GoodsBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsBean> goodsList) {
        // SearchGoodsFragment reads this after SearchActivity writes it; a null from the writer
        // becomes an empty list.
        this.goodsList = notNull(goodsList);
    }

    public List<SellerBean> getSellerList() {
        return sellerList;
    }

    public void setSellerList(List<SellerBean> sellerList) {
        this.sellerList = notNull(sellerList);
    }

    public void setUfb(UserBean.UserInfoBean ufb) {
        this.ufb = ufb;
    }

    public WebActivity getWebActivity() {
        return webActivity;
    }

    public void setWebActivity(WebActivity webActivity) {
        this.webActivity = webActivity;
    }

    // 微信支付结果回来时要关闭的收银台
    public PayActivity getPayActivity() {
        return payActivity;
    }

    public void setPayActivity(PayActivity payActivity) {
        this.payActivity = payActivity;
    }
}
