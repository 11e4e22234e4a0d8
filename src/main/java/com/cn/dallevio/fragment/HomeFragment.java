/*
 * Builds the home screen and keeps it in step with the server. onCreateView binds the views, puts
 * a banner and a recommended-goods list into child containers, sets fixed sort and type filter
 * options, asks the server for the category list and checks the cart. When the category reply
 * arrives, getTabName rebuilds mTitles, mFragments, the tabs and the pager. The page reloads in
 * pull-to-refresh, the filter callback and reFresh reach pages only after that reply has filled
 * mFragments. A broadcast turns scrolling of the sticky layout on or off, and clicks open login,
 * web pages, the tour screen or the daily sign-in.
 */
package com.cn.dallevio.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.dallevio.R;
import com.cn.dallevio.activity.LoginActivity;
import com.cn.dallevio.activity.MainActivity;
import com.cn.dallevio.activity.TourActivity;
import com.cn.dallevio.activity.WebActivity;
import com.cn.dallevio.adapter.TabFragmentAdapter;
import com.cn.dallevio.base.BaseApplication;
import com.cn.dallevio.base.BaseTitleFragment;
import com.cn.dallevio.bean.CoinBean;
import com.cn.dallevio.bean.JsonModel;
import com.cn.dallevio.bean.RequireBean;
import com.cn.dallevio.bean.TabItemBean;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.http.RequestCallBack;
import com.cn.dallevio.utils.FragmentUtil;
import com.cn.dallevio.utils.GsonUtil;
import com.cn.dallevio.utils.ShareData;
import com.cn.dallevio.utils.ToastUtil;
import com.cn.dallevio.view.SelectPopupWindow;
import com.cn.dallevio.view.StickyNavLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class HomeFragment extends BaseTitleFragment {
    @Bind(R.id.wait_connnect)
    RelativeLayout waitConnnect;
    @Bind(R.id.fail_connnect)
    RelativeLayout failConnnect;
    @Bind(R.id.home_refresh_bt)
    AppCompatTextView homeRefreshBt;
    @Bind(R.id.top_banner)
    FrameLayout topBanner;
    @Bind(R.id.my_tab)
    TabLayout myTab;
    @Bind(R.id.id_stickynavlayout_viewpager)
    ViewPager mViewPager;
    @Bind(R.id.home_sell_frag)
    FrameLayout homeSellFrag;
    @Bind(R.id.my_cart)
    Button myCart;//购物车按钮
    @Bind(R.id.vip_card_bt)
    Button vipCardBt;
    private TabFragmentAdapter mAdapter;
    /**
     * Stays 0 when the fragment was made without arguments; reFresh may replace it with the stored
     * school id.
     */
    private int schoolId=0;
    @Bind(R.id.home_up_bt)
    Button homeUpBt;
    @Bind(R.id.homeView)
    FrameLayout homeView;
    @Bind(R.id.stickyNavLayout)
    StickyNavLayout stickyNavLayout;
    /**
     * Last category list from the server; entry i matches entry i of mTitles and of mFragments.
     */
    List<TabItemBean> list;
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Bundle key shared by newInstance and onCreate.
     */
    static String SCHOOLID="school_id";
    @Bind(R.id.home_select)
    AppCompatTextView homeSelect;
    @Bind(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    /**
     * Created on the first filter click and reused after that.
     */
    private SelectPopupWindow mPopupWindow = null;
    @Bind(R.id.view_transparent)
    View viewTransparent;
    private MsgReceiver msgReceiver;
    /**
     * Carries the delayed hiding of the refresh spinner; onDestroyView removes anything still
     * pending on it.
     */
    private Handler handler = new Handler();
    //筛选条件
    private List<RequireBean> sortOptions = new ArrayList<>();
    /**
     * Filled from tabs 1..n-1 on each tab load, cleared first so a repeated load replaces it.
     */
    private List<RequireBean> categoryOptions = new ArrayList<>();//一级菜单
    /**
     * Type filter options with ids 1 and 2, filled in init and handed to the popup.
     */
    private List<RequireBean> typeOptions = new ArrayList<>();
    /**
     * Puts schoolId into the arguments Bundle, which Android keeps when it recreates the fragment,
     * so onCreate can read it back.
     */
    public static HomeFragment newInstance(int schoolId){
        HomeFragment fragment=new HomeFragment();
        Bundle bundle=new Bundle();
        bundle.putInt(SCHOOLID,schoolId);
        fragment.setArguments(bundle);
        return  fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            schoolId=getArguments().getInt(SCHOOLID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding must come first, because init, the receiver and the reply handlers use
        // stickyNavLayout, swipeLayout, myTab, mViewPager and myCart.
        ButterKnife.bind(this, view);
        initBanner();
        initData();
        // init only starts the category request; the tabs appear later, when getTabName handles
        // the reply.
        init();//弹窗筛选条件
        // The receiver is registered on the activity and unregistered in onDestroyView.
        initReceiver();//滑动广播  实现子fragment滑动到头时父布局才能滑动
        checkCart();//检查购物车有没有商品
        return view;
    }
    private void initBanner() {
        // Places a TopBannerFragment into the top_banner container as a child of this fragment.
        FragmentUtil.setChildFragment(this, TopBannerFragment.newInstance(1), R.id.top_banner);
    }
    private void initReceiver() {
        msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this exact action reach MsgReceiver, so a sender must use the same
        // string.
        intentFilter.addAction("com.example.main.RECEIVER");
        activity.registerReceiver(msgReceiver, intentFilter);
    }

    private void initData(){

        // Reads schoolId at call time, so after reFresh updates it the next call builds the list
        // for the new school. Both refresh paths and reFresh call this to replace the recommended
        // goods.
        FragmentUtil.setChildFragment(this, HorizontalFragment.newInstance(schoolId), R.id.home_sell_frag);
    }

    private void init(){
        // Asynchronous: it returns before any tab exists, so nothing after it in init can rely on
        // mFragments.
        getTabName();
        // Clearing before adding keeps the list at three entries if init runs again for a new
        // view. The same list object is passed to BaseApplication here and to the popup later.
        RequireBean bean = new RequireBean(1, "销量", false);
        RequireBean bean2 = new RequireBean(2, "价格", false);
        RequireBean bean3 = new RequireBean(3, "省钱", false);
        sortOptions.clear();
        sortOptions.add(bean);
        sortOptions.add(bean2);
        sortOptions.add(bean3);
        BaseApplication.getInstance().setGoodsSortOptions(sortOptions);
        RequireBean bean4 = new RequireBean(1, "门店直营", false);
        RequireBean bean5 = new RequireBean(2, "总仓包邮", false);
        typeOptions.clear();
        typeOptions.add(bean4);
        typeOptions.add(bean5);
        BaseApplication.getInstance().setGoodsTypeOptions(typeOptions);
        //当页面滑动到stickyNavLayout粘滞时设置浮动按钮显示
        stickyNavLayout.setOnStickStateChangeListener(new StickyNavLayout.OnStickStateChangeListener() {
            @Override
            public void isStick(boolean isStick) {
                if (isStick){
                    //当页面滑动到stickyNavLayout粘滞时显示
                    homeUpBt.setVisibility(View.VISIBLE);
                }else{
                    //当页面滑动到stickyNavLayout非粘滞时隐藏
                    homeUpBt.setVisibility(View.GONE);
                }
            }
            @Override
            public void scrollPercent(float percent) {
                // The float is compared exactly. Only a reported 0 enables pull-to-refresh; any
                // other value, for example 0.01, disables it and drops the listener.
                if (percent == 0) {
                    swipeLayout.setEnabled(true);
                    // A fresh listener is installed on every zero report, with the same body as
                    // the one set at the end of init.
                    swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            //重新获取数据
                            initData();
                            mViewPager.setCurrentItem(0);
                            // Every page goes back to its first index and reloads. The cast holds
                            // because getTabName only puts TabFragment instances in mFragments.
                            // With no tabs loaded yet, the loop does nothing.
                            for (int i = 0; i < mFragments.size(); i++) {
                                ((TabFragment) mFragments.get(i)).setIndex(0);
                                ((TabFragment) mFragments.get(i)).getGoodsList();
                            }
                            // The spinner is hidden after a fixed 1500 ms, not when the goods
                            // arrive. Posting through the field handler lets onDestroyView cancel
                            // it.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    swipeLayout.setRefreshing(false);
                                }
                            },1500);
                        }
                    });
                } else {
                    swipeLayout.setEnabled(false);
                    swipeLayout.setOnRefreshListener(null);
                }
            }
        });
        // Set here so pull-to-refresh works before the first scroll callback; scrollPercent may
        // later replace or remove it.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //重新获取数据
                initData();
                mViewPager.setCurrentItem(0);
                for (int i = 0; i < mFragments.size(); i++) {
                    ((TabFragment) mFragments.get(i)).setIndex(0);
                    ((TabFragment) mFragments.get(i)).getGoodsList();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                },1500);
            }
        });
    }

    //筛选结果回调
    private SelectPopupWindow.SelectCategory selectCategory = new SelectPopupWindow.SelectCategory() {
        @Override
        public void selectCategory(List<Integer> selectItem, int type, int tabPosition) {
            // Example: selectItem [2, 3] sets isPrice and isSave and leaves isSale false;
            // selectItem [1, 1] just sets isSale twice.
            boolean isSale = false;
            boolean isPrice = false;
            boolean isSave = false;
            // Codes 1, 2 and 3 match the ids in sortOptions: sales, price, savings. Other codes
            // are ignored. An empty selection leaves all three flags false.
            if (selectItem.size() > 0) {
                for (int i = 0; i < selectItem.size(); i++) {
                    if (selectItem.get(i) == 1) {
                        isSale = true;
                    } else if (selectItem.get(i) == 2) {
                        isPrice = true;
                    }else if(selectItem.get(i)==3){
                        isSave=true;
                    }
                }
            }
            // -1 means no type was chosen and is passed on as type 0.
            if(type==-1){
                type=0;
            }
            // -1 for the tab position falls back to the first tab. Both branches reset paging to
            // index 0 before reloading. Before the tabs have loaded there is nothing to filter.
            if (mFragments.isEmpty()) {
                return;
            }
            // tabPosition must lie in 0..mFragments.size()-1, or get throws. Example: tabPosition
            // 2, type -1 and selection [1] show page 2 with sale true, price and save false and
            // type 0, then reload it. Only the chosen page gets the new filter; the other pages
            // keep theirs.
            if(tabPosition==-1){
                mViewPager.setCurrentItem(0);
                ((TabFragment) mFragments.get(0)).setIndex(0);
                ((TabFragment) mFragments.get(0)).setSale(isSale);
                ((TabFragment) mFragments.get(0)).setPrice(isPrice);
                ((TabFragment) mFragments.get(0)).setSave(isSave);
                ((TabFragment) mFragments.get(0)).setType(type);
                ((TabFragment) mFragments.get(0)).getGoodsList();
            }else{
                mViewPager.setCurrentItem(tabPosition);
                ((TabFragment) mFragments.get(tabPosition)).setIndex(0);
                ((TabFragment) mFragments.get(tabPosition)).setSale(isSale);
                ((TabFragment) mFragments.get(tabPosition)).setPrice(isPrice);
                ((TabFragment) mFragments.get(tabPosition)).setSave(isSave);
                ((TabFragment) mFragments.get(tabPosition)).setType(type);
                ((TabFragment) mFragments.get(tabPosition)).getGoodsList();
            }
        }
    };
    /**
     * Unregistering, clearing the handler and unbinding follow super. Unbinding nulls the bound
     * fields, so replies that arrive later find swipeLayout or myCart null and stop. A recreated
     * view runs onCreateView again, which registers a new receiver.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity.unregisterReceiver(msgReceiver);
        handler.removeCallbacksAndMessages(null);
        ButterKnife.unbind(this);
    }

    /**
     * The view binder installs the listeners for the ids in this list. home_refresh_bt is listed
     * but has no case below, so its clicks leave the switch with no action.
     */
    @OnClick({R.id.home_refresh_bt, R.id.go_vipcard, R.id.my_cart, R.id.vip_card_bt,R.id.home_select,R.id.home_up_bt,R.id.con01,R.id.con02,R.id.con03,R.id.con04})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.go_vipcard:
                // A null token counts as logged out: the user is sent to LoginActivity and nothing
                // else opens. go_vipcard and vip_card_bt build the same intent.
                if (ShareData.getStringData("token")==null){
                    ToastUtil.showShort("请先登录");
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                intent = new Intent(activity, WebActivity.class);
                intent.putExtra("title", "会员卡");
                intent.putExtra("code", 0);
                intent.putExtra("url", "hxmember");
                startActivity(intent);
                break;
            case R.id.my_cart:
                if (ShareData.getStringData("token")==null){
                    ToastUtil.showShort("请先登录");
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                intent = new Intent(activity, WebActivity.class);
                intent.putExtra("title", "购物车");
                intent.putExtra("code", 0);
                intent.putExtra("url", "shopcart");
                startActivity(intent);
                break;
            case R.id.vip_card_bt:
                if (ShareData.getStringData("token")==null){
                    ToastUtil.showShort("请先登录");
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                intent = new Intent(activity, WebActivity.class);
                intent.putExtra("title", "会员卡");
                intent.putExtra("code", 0);
                intent.putExtra("url", "hxmember");
                startActivity(intent);
                break;
            case R.id.home_select:
                stickyNavLayout.setStickNavAndScrollToNav();//筛选时设置滑动到顶部
                // The popup is created once and reused. It keeps the list instances it received
                // here, so later additions to categoryOptions are seen through the same reference.
                if (mPopupWindow == null) {
                    // Built on first use with the three option lists; the popup reports the user's
                    // choice to selectCategory.
                    mPopupWindow = new SelectPopupWindow(activity, selectCategory, sortOptions,typeOptions,categoryOptions);
                }
                mPopupWindow.showAsDropDown(homeSelect, -5, 0);
                // PopupDismissListener hides this translucent overlay again when the popup closes.
                viewTransparent.setVisibility(View.VISIBLE);
                // Each open installs a new listener in place of the previous one, so only one
                // listener hides the overlay.
                mPopupWindow.setOnDismissListener(new PopupDismissListener());
                break;
            case R.id.home_up_bt:
                //点击浮动按钮时滑动到顶部
                stickyNavLayout.scrollTo(0,0);
                break;
            case R.id.con04://签到
                // Sign-in treats a user_id of 0 as logged out, unlike the token check used by the
                // other buttons, and passes the stored id to checkIn.
                if (ShareData.getIntData("user_id")==0){
                    ToastUtil.showShort("请登录");
                    startActivity(new Intent(activity, LoginActivity.class));
                }else {
                    checkIn(ShareData.getIntData("user_id"));
                }
                break;
            case R.id.con01://驾考
                intent = new Intent(activity, WebActivity.class);
                intent.putExtra("title", "叮叮驾考");
                intent.putExtra("code", 0);
                intent.putExtra("url", "bycarmore");
                // school_id is fixed at 1 here and for con03; it is not taken from the schoolId
                // field.
                intent.putExtra("school_id",1);
                startActivity(intent);
                break;
            case R.id.con02://旅游
                intent = new Intent(activity, TourActivity.class);
                startActivity(intent);
                break;
            case R.id.con03://留学
                intent = new Intent(activity, WebActivity.class);
                intent.putExtra("title", "出国留学");
                intent.putExtra("code", 0);
                intent.putExtra("url", "studying");
                intent.putExtra("school_id",1);
                startActivity(intent);
                break;
        }
    }
    //签到
    public void checkIn(int id){
        // Sends the user id as a body parameter on a GET, with the stored token as a bearer
        // header. A successful reply adds its coin amount to the stored coin_num, shows the new
        // total in MainActivity and shows a dialog for 1500 ms. Otherwise the server's message is
        // shown as a toast.
        RequestParams params = new RequestParams(HttpUrl.getUrl("report/signed"));
        params.addHeader("Authorization", "Bearer " + ShareData.getStringData("token"));
        params.addBodyParameter("user_id",id+"");
        HttpUtil.http().get(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
                if (isSuccess(string)){
                    JsonModel<CoinBean> coinBeanJsonModel=GsonUtil.GsonToBean(string, new TypeToken<JsonModel<CoinBean>>() {}.getType());
                    // Example: a stored coin_num of 10 and a reply coin of 5 saves 15, and the
                    // next line reads that 15 back for MainActivity.
                    ShareData.saveintData("coin_num",ShareData.getIntData("coin_num")+coinBeanJsonModel.getData().getCoin());
                    ((MainActivity)getActivity()).setCoin(ShareData.getIntData("coin_num"));
                    final Dialog dialog =showCheckDialog(coinBeanJsonModel.getData().getCoin());
                    // Uses a new Handler, not the field, so onDestroyView does not cancel this
                    // dismiss.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    },1500);
                }else {
                    ToastUtil.showShort(getMess(string));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Log.i("uuu",ex.toString());
                ToastUtil.showShort("网络链接失败");
            }
        });
    }
    /**
     * The dialog is already showing when it is returned; the caller keeps it so it can dismiss it.
     * Example: a coin of 5 shows "+5" followed by the coin label.
     */
    public Dialog showCheckDialog(int coin){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.DialogTheme);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_check, null);
        TextView checkCoin=view.findViewById(R.id.check_corn);
        checkCoin.setText("+"+coin+" 金币");
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
    /**
     * Fetches the category list with no headers or parameters. A successful reply with data
     * rebuilds the tabs, pages and filter categories. A failed or empty reply leaves the old tabs
     * in place and only stops the refresh spinner.
     */
    public void getTabName(){
        RequestParams params = new RequestParams(HttpUrl.getUrl("goods/home_category"));
        HttpUtil.http().get(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // The view may be gone by the time the reply arrives; its fields are then null.
                if (swipeLayout == null) {
                    return;
                }
                // Stops the spinner on every reply that gets this far, whether or not it reports
                // success.
                swipeLayout.setRefreshing(false);
                if (isSuccess(s)){
                    JsonModel<List<TabItemBean>> model=GsonUtil.GsonToBean(s,new TypeToken<JsonModel<List<TabItemBean>>>(){}.getType());
                    if (model.hasData()){
                        list=model.getData();
                            // Titles, fragments and tabs are cleared before rebuilding so that a
                            // reload replaces them instead of appending. Pages left from an earlier
                            // view or a restored state are removed too, or the pager would show
                            // them in place of the new ones.
                            mTitles.clear();
                            mFragments.clear();
                            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                            // Only TabFragment children are removed; the banner and
                            // recommended-goods fragments in the same child manager stay.
                            // commitNowAllowingStateLoss finishes the removal before the new
                            // adapter is set, and it still runs after state has been saved.
                            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                                if (fragment instanceof TabFragment) {
                                    transaction.remove(fragment);
                                }
                            }
                            transaction.commitNowAllowingStateLoss();
                            myTab.removeAllTabs();
                            myTab.setTabMode(TabLayout.MODE_SCROLLABLE);
                            // Tabs and titles keep the server's order, so position i stays aligned
                            // with list and mFragments.
                            for (int i = 0; i < list.size(); i++) {
                                myTab.addTab(myTab.newTab().setText(list.get(i).getName()));
                                mTitles.add(list.get(i).getName());
                            }
                            for (int i = 0; i < list.size(); i++) {
                                // One page per category, in the same order, built with that
                                // category's server id.
                                mFragments.add(TabFragment.newInstance(list.get(i).getId(),0,false,false,false,0));
                            }
                            // Uses the child fragment manager, so the pages belong to this fragment.
                            mAdapter = new TabFragmentAdapter(getChildFragmentManager(), mFragments, mTitles);
                            mViewPager.setAdapter(mAdapter);
                            mViewPager.setCurrentItem(0);//显示当前页面
                            myTab.setupWithViewPager(mViewPager);//绑定显示页面
                            // The limit equals the page count, so with n pages every page stays
                            // loaded off screen instead of only its neighbours.
                            mViewPager.setOffscreenPageLimit(mFragments.size());//预加载页面个数
                            // Index 0 is skipped, so tab 0 is never offered in the filter.
                            // categoryOptions gets the positions 1..n-1 as ids, while beanList gets
                            // the server ids.
                            categoryOptions.clear();
                            for (int i = 1; i < list.size(); i++) {
                                categoryOptions.add(new RequireBean(i, list.get(i).getName(), false));
                            }
                        //筛选适配
                        List<RequireBean> beanList=new ArrayList<RequireBean>();
                        // A new list is built on each reply and passed to BaseApplication, while
                        // categoryOptions is refilled in place.
                        for (int i=1;i<list.size();i++){
                            beanList.add(new RequireBean(list.get(i).getId(),list.get(i).getName(),false));
                        }
                        BaseApplication.getInstance().setGoodsCategoryOptions(beanList);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Same guard as in onSuccess: after onDestroyView the field is null, so nothing is
                // touched.
                if (swipeLayout == null) {
                    return;
                }
                swipeLayout.setRefreshing(false);
            }
        });
    }
    /**
     * Asks the server for the cart of the stored user and school, then switches the cart button
     * between its empty and filled backgrounds. An error reply, or one that does not report
     * success, leaves the background as it was.
     */
    public void checkCart(){
        RequestParams params=new RequestParams(HttpUrl.getUrl("user/shop_card"));
        params.addHeader("Authorization", "Bearer " + ShareData.getStringData("token"));
        params.addBodyParameter("user_id",""+ShareData.getIntData("user_id"));
        // The school comes from ShareData, not from the schoolId field.
        params.addBodyParameter("university_id",""+ShareData.getIntData("school_id"));
        HttpUtil.http().get(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.i("asd",s.toString());
                if (myCart == null) {
                    return;
                }
                if (isSuccess(s)){
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        // Only a data value that reads exactly [] counts as empty; any other
                        // content, including an object, shows the filled icon. A reply with no
                        // data key throws JSONException, which is printed and leaves the icon
                        // unchanged.
                        if (jsonObject.getString("data").equals("[]")){
                            myCart.setBackground(activity.getResources().getDrawable(R.drawable.float_btn_cart));
                        }else{
                            myCart.setBackground(activity.getResources().getDrawable(R.drawable.float_btn_cart_have));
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
     * Needs the views bound, because it touches mViewPager without a null check. A stored
     * school_id of 0 leaves schoolId unchanged, so initData rebuilds for the current school.
     */
    public void reFresh(){
        // 切换学校后用保存的 school_id 重建推荐商品
        if (ShareData.getIntData("school_id") != 0) {
            schoolId = ShareData.getIntData("school_id");
        }
        initData();
        mViewPager.setCurrentItem(0);
        for (int i = 0; i < mFragments.size(); i++) {
            ((TabFragment) mFragments.get(i)).setIndex(0);
            ((TabFragment) mFragments.get(i)).getGoodsList();
        }
    }


    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha)
    {
        // Changes the alpha of the whole activity window, not only this fragment's view.
        Window window=activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        window.setAttributes(lp);
    }
    /**
     * 弹窗popupwindow关闭时隐藏半透明遮罩
     *
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener
    {
        @Override
        public void onDismiss()
        {
            // Pairs with the overlay shown in the home_select case.
            viewTransparent.setVisibility(View.GONE);
        }
    }
    public class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as true, so only an explicit false under the key scrool stops
            // the sticky layout from scrolling. A receiver registered this way is called on the
            // main thread, so touching the view here is allowed.
            boolean isScroll = intent.getBooleanExtra("scrool", true);
            stickyNavLayout.setNeedScroll(isScroll);//当子fragment滑动到顶部时父布局才能滑动
        }
    }
}
