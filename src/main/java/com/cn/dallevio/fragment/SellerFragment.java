/*
 * Shows a seller listing: a banner child fragment on top, then a sticky header with a tab strip
 * over a ViewPager that holds one SellerTabFragment page per category fetched from the server.
 * onCreateView binds the views, adds the banner, starts the category request, sets up the sort
 * options and refresh listeners, and registers a receiver that toggles the sticky layout's
 * scrolling. onDestroyView then unregisters the receiver, removes the pages and unbinds the views,
 * in that order. mFragments is state shared by several paths: the category response fills it, and
 * refresh, the filter popup callback and teardown all read it. Until that response arrives, those
 * paths find it empty.
 */
package com.cn.dallevio.fragment;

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
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.dallevio.R;
import com.cn.dallevio.activity.LoginActivity;
import com.cn.dallevio.activity.WebActivity;
import com.cn.dallevio.adapter.TabFragmentAdapter;
import com.cn.dallevio.base.BaseApplication;
import com.cn.dallevio.base.BaseTitleFragment;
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
import com.cn.dallevio.view.StickyNavLayout1;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * The activity field used throughout is inherited, not declared here.
 */
public class SellerFragment extends BaseTitleFragment {
    /**
     * These package-visible fields are filled by SellerFragment$$ViewBinder inside
     * ButterKnife.bind and set to null again by ButterKnife.unbind in onDestroyView.
     */
    @Bind(R.id.wait_connnect)
    RelativeLayout waitConnnect;
    @Bind(R.id.home_refresh_bt)
    AppCompatTextView homeRefreshBt;
    @Bind(R.id.fail_connnect)
    RelativeLayout failConnnect;
    @Bind(R.id.top_banner)
    FrameLayout topBanner;
    @Bind(R.id.id_stickynavlayout_topview1)
    RelativeLayout idStickynavlayoutTopview;
    @Bind(R.id.home_select)
    AppCompatTextView homeSelect;
    @Bind(R.id.my_tab1)
    TabLayout myTab;
    @Bind(R.id.id_stickynavlayout_viewpager1)
    ViewPager mViewPager;
    @Bind(R.id.stickyNavLayout)
    StickyNavLayout1 stickyNavLayout;
    @Bind(R.id.mainLinearLayout)
    LinearLayoutCompat mainLinearLayout;
    @Bind(R.id.vip_card_bt)
    Button vipCardBt;
    @Bind(R.id.home_up_bt)
    Button homeUpBt;
    @Bind(R.id.homeView)
    FrameLayout homeView;
    @Bind(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @Bind(R.id.view_transparent)
    View viewTransparent;
    private MsgReceiver msgReceiver;
    public static int LOCATION_CODE = 1;
    /**
     * Holds the last category response, where position i matches tab i, title i and page i.
     */
    List<TabItemBean> list;
    double longitude = 0;
    double latitude = 0;
    // 标题名
    private List<String> mTitles = new ArrayList<>();
    // 对应的fragment
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Replaced with a new adapter on every successful category load.
     */
    private TabFragmentAdapter mAdapter;
    //选择弹框
    private SelectPopupWindow mPopupWindow = null;
    //第一二级分类选择排序
    private List<RequireBean> sortOptions = new ArrayList<>();
    private List<RequireBean> categoryOptions = new ArrayList<>();
    /**
     * Key for the school id in the arguments bundle, shared by newInstance and onCreate.
     */
    static String SCHOOLID = "school_id";
    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private int schoolId = 0;

    /**
     * The id goes into the arguments bundle rather than a field, so it is still there when the
     * system recreates the fragment; onCreate reads it back.
     */
    public static SellerFragment newInstance(int schoolId) {
        SellerFragment fragment = new SellerFragment();
        Bundle args = new Bundle();
        args.putInt(SCHOOLID, schoolId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            schoolId = getArguments().getInt(SCHOOLID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_sell, container, false);
        // Binding must come first, because initBanner targets the top_banner container and init
        // uses stickyNavLayout and swipeLayout, which are null until bound.
        ButterKnife.bind(this, view);
        initBanner();
        // Only starts an asynchronous request; the tabs and pages are built later in its callback.
        initData();
        init();
        //注册广播接收
        initReceiver();

        return view;
    }

    private void initData() {
        getTabName();
    }

    /**
     * The receiver is registered on the activity, so onDestroyView must unregister it. A new
     * receiver is created on each onCreateView, which keeps the register and unregister calls
     * paired.
     */
    private void initReceiver() {
        msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.main.RECEIVER1");
        activity.registerReceiver(msgReceiver, intentFilter);
    }


    /**
     * Reads the boolean extra "scrool", defaulting to true when it is absent, and passes it to the
     * sticky layout. It is registered only while the view exists, so stickyNavLayout is bound
     * whenever it runs.
     */
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean flag = intent.getBooleanExtra("scrool", true);
            stickyNavLayout.setNeedScroll(flag);
        }
    }

    /**
     * Places TopBannerFragment, created with argument 2, into the top_banner container as a child
     * of this fragment.
     */
    private void initBanner() {
        FragmentUtil.setChildFragment(this, TopBannerFragment.newInstance(2), R.id.top_banner);
    }


    /**
     * The sort ids 1 and 2 are the values selectCategory checks to set the price and distance
     * flags.
     */
    private void init() {
        //第一级分类选择排序
        RequireBean bean1 = new RequireBean(1, "价格", false);
        RequireBean bean2 = new RequireBean(2, "距离", false);
        // Cleared before adding, so a second onCreateView leaves two entries rather than four.
        sortOptions.clear();
        sortOptions.add(bean1);
        sortOptions.add(bean2);
        BaseApplication.getInstance().setSellerSortOptions(sortOptions);


        // homeUpBt, the scroll-to-top button, is visible only while the header is stuck.
        stickyNavLayout.setOnStickStateChangeListener(new StickyNavLayout1.OnStickStateChangeListener() {
            @Override
            public void isStick(boolean isSticky) {
                if (isSticky) {
                    homeUpBt.setVisibility(View.VISIBLE);
                } else {
                    homeUpBt.setVisibility(View.GONE);
                }
            }

            @Override
            public void scrollPercent(float percent) {
                // 只有滚动到顶部时才允许下拉刷新
                if (percent == 0) {
                    // Pull to refresh is allowed only when percent is exactly 0. Any other value
                    // disables the layout and removes its listener, so every return to the top
                    // installs a fresh listener.
                    swipeLayout.setEnabled(true);
                    // This listener replaces the one set further down; like it, a refresh selects
                    // the first tab and reloads every list from page 0.
                    swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            reFresh();
                        }
                    });
                } else {
                    swipeLayout.setEnabled(false);
                    swipeLayout.setOnRefreshListener(null);
                }
                // Each scroll callback posts its own 1.5 s stop of the spinner, so a burst of
                // scroll events queues one runnable per event.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The view may have been destroyed (and unbound) in the meantime.
                        if (swipeLayout != null) {
                            swipeLayout.setRefreshing(false);
                        }
                    }
                }, 1500);
            }
        });

        // This listener handles refreshes until the first scroll callback at percent 0 swaps in
        // its own.
        swipeLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    /**
                     * 下拉获取刷新页面数据
                     */
                    @Override
                    public void onRefresh() {
                        // With no categories loaded yet the loop runs zero times, and only the
                        // page jump happens.
                        mViewPager.setCurrentItem(0);
                        for (int i = 0; i < mFragments.size(); i++) {
                            ((SellerTabFragment) (mFragments.get(i))).setIndex(0);
                            ((SellerTabFragment) (mFragments.get(i))).getSellerList();
                        }
                        // The spinner stops after 1.5 s whether or not the pages' requests have
                        // finished; the null check covers a view destroyed in between.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (swipeLayout != null) {
                                    swipeLayout.setRefreshing(false);
                                }
                            }
                        }, 1500); // 1.5秒后结束刷新
                    }
                }
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initReceiver; each view lifecycle registers and
        // unregisters exactly one receiver.
        activity.unregisterReceiver(msgReceiver);
        // The pages go with this view; the next view loads its own.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : mFragments) {
            transaction.remove(fragment);
        }
        // Committing now, even after state has been saved, removes the pages at once, before
        // unbind nulls the views that hold them. mFragments keeps the removed instances until the
        // next category load clears it.
        transaction.commitNowAllowingStateLoss();
        // Unbinding comes last because the steps above still read bound state; after it, pending
        // callbacks find swipeLayout null and return early.
        ButterKnife.unbind(this);
    }


    /**
     * Called by the popup with the chosen sort ids in integerList and the chosen category position
     * in secondIndex, or -1 for all.
     */
    private SelectPopupWindow.SelectCategory selectCategory = new SelectPopupWindow.SelectCategory() {

        @Override
        public void selectCategory(List<Integer> integerList, int type, int secondIndex) {
            // Until the categories have loaded there is no tab to filter.
            if (mFragments.isEmpty()) {
                return;
            }
            // Example: integerList [2] gives isPrice false and isDistance true, while [1, 2] sets
            // both; any other value is ignored.
            boolean isPrice = false;
            boolean isDistance = false;
            if (integerList.size() > 0) {
                for (int i = 0; i < integerList.size(); i++) {
                    if (integerList.get(i) == 1) {
                        isPrice = true;
                    } else if (integerList.get(i) == 2) {
                        isDistance = true;
                    }
                }
            }
            // -1 maps to page 0. Any other secondIndex is used directly as a page position, so it
            // must be below mFragments.size(); for instance, 3 selects and reloads page 3.
            if (secondIndex == -1) {//全部
                mViewPager.setCurrentItem(0);
                ((SellerTabFragment) (mFragments.get(0))).setIndex(0);
                ((SellerTabFragment) (mFragments.get(0))).setPrice(isPrice);
                ((SellerTabFragment) (mFragments.get(0))).setDistance(isDistance);
                ((SellerTabFragment) (mFragments.get(0))).getSellerList();
            } else {
                mViewPager.setCurrentItem(secondIndex);
                ((SellerTabFragment) (mFragments.get(secondIndex))).setIndex(0);
                ((SellerTabFragment) (mFragments.get(secondIndex))).setPrice(isPrice);
                ((SellerTabFragment) (mFragments.get(secondIndex))).setDistance(isDistance);
                ((SellerTabFragment) (mFragments.get(secondIndex))).getSellerList();

            }
        }
    };

    /**
     * One handler serves every clickable view and dispatches on view id; the binder wraps it in a
     * debouncing listener.
     */
    @OnClick({R.id.home_refresh_bt, R.id.home_select, R.id.home_up_bt, R.id.vip_card_bt, R.id.go_vipcard
            , R.id.con01, R.id.con02, R.id.con03, R.id.con04})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            // Each con case that opens a page starts WebActivity with a title, code 0, a url key
            // and school_id 1, not the schoolId field.
            case R.id.con01:
                Intent intent1 = new Intent(activity, WebActivity.class);
                intent1.putExtra("title", "叮叮驾考");
                intent1.putExtra("code", 0);
                intent1.putExtra("url", "bycarmore");
                intent1.putExtra("school_id", 1);
                startActivity(intent1);
                break;
            case R.id.con02:
                Intent intent01 = new Intent(activity, WebActivity.class);
                intent01.putExtra("title", "旅行特卖");
                intent01.putExtra("code", 0);
                intent01.putExtra("url", "tourmore");
                intent01.putExtra("school_id", 1);
                startActivity(intent01);
                break;
            case R.id.con03:
                Intent intent2 = new Intent(activity, WebActivity.class);
                intent2.putExtra("title", "出国留学");
                intent2.putExtra("code", 0);
                intent2.putExtra("url", "studying");
                intent2.putExtra("school_id", 1);
                startActivity(intent2);
                break;
            case R.id.con04:
                // A user_id of 0 counts as not logged in; for a logged-in user this case does
                // nothing further.
                if (ShareData.getIntData("user_id") == 0) {
                    ToastUtil.showShort("请登录");
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.home_select:
                stickyNavLayout.scrollTo(0, 1000000);
                // The popup is built once and then reused. It holds references to sortOptions and
                // categoryOptions, so later additions to those lists are visible to it.
                if (mPopupWindow == null) {
                    // Built on first use and then reused. It is given selectCategory as its
                    // callback, sortOptions, null, and categoryOptions.
                    mPopupWindow = new SelectPopupWindow(activity, selectCategory,
                            sortOptions, null, categoryOptions);
                }
                // Opens below homeSelect, offset -5 px horizontally and 0 vertically.
                mPopupWindow.showAsDropDown(homeSelect, -5, 0);
                // The overlay shows while the popup is open, and PopupDismissListener hides it
                // again.
                viewTransparent.setVisibility(View.VISIBLE);
                // A new dismiss listener is set on every open and replaces the previous one.
                mPopupWindow.setOnDismissListener(new PopupDismissListener());
                break;
            case R.id.home_up_bt:
                stickyNavLayout.scrollTo(0, 0);
                break;
            case R.id.vip_card_bt://商家会员卡页面
                // Only a null token counts as logged out; any other value opens the member card
                // page.
                if (ShareData.getStringData("token") == null) {
                    ToastUtil.showShort("请先登录");
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("title", "会员卡");
                    intent.putExtra("code", 0);
                    intent.putExtra("url", "hxmember");
                    startActivity(intent);
                }
                break;
            case R.id.go_vipcard://商家会员卡页面
                // Behaves the same as the vip_card_bt case.
                if (ShareData.getStringData("token") == null) {
                    ToastUtil.showShort("请先登录");
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("title", "会员卡");
                    intent.putExtra("code", 0);
                    intent.putExtra("url", "hxmember");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Hides the overlay shown when the popup opened.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            viewTransparent.setVisibility(View.GONE);
        }
    }

    /**
     * 获取商家分类信息
     */
    private void getTabName() {
        // HttpUrl resolves the full address from the relative path business/category.
        RequestParams params = new RequestParams(HttpUrl.getUrl("business/category"));
        HttpUtil.http().get(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String json) {
                // The base callback handles the response first; the checks here follow it.
                super.onSuccess(json);
                // The views are unbound once this fragment's view is destroyed; the next view
                // asks for the categories again.
                if (swipeLayout == null) {
                    return;
                }
                // The spinner is stopped on success and on error alike.
                swipeLayout.setRefreshing(false);
                // Only a response that isSuccess accepts and that hasData reports as non-empty
                // rebuilds the tabs; otherwise the current tabs stay as they are.
                if (isSuccess(json)) {
                    JsonModel<List<TabItemBean>> model
                            = GsonUtil.GsonToBean(
                            json, new TypeToken<JsonModel<List<TabItemBean>>>() {
                            }.getType());
                    //如果有data数据
                    if (model.hasData()) {
                        list = model.getData();
                        // The titles, fragments, second-level choices and tabs are cleared before
                        // rebuilding so that repeated loads do not duplicate them.
                        mTitles.clear();
                        mFragments.clear();
                        categoryOptions.clear();
                        myTab.removeAllTabs();
                        // Scrollable mode lets any number of categories fit the strip.
                        myTab.setTabMode(TabLayout.MODE_SCROLLABLE);
                        for (int i = 0; i < list.size(); i++) {
                            myTab.addTab(myTab.newTab().setText(list.get(i).getName()));
                            mTitles.add(list.get(i).getName());
                        }

                        for (int i = 0; i < list.size(); i++) {
                            // Each page gets its category id, index 0 and both sort flags false,
                            // in response order, so page i shows category i.
                            mFragments.add(SellerTabFragment.newInstance(list.get(i).getId(), 0, false, false));
                        }

                        // The child fragment manager is used, so the pages belong to this fragment.
                        mAdapter = new TabFragmentAdapter(getChildFragmentManager(),
                                mFragments, mTitles);
                        // The adapter is backed by mFragments and mTitles, which were just filled.
                        mViewPager.setAdapter(mAdapter);
                        mViewPager.setCurrentItem(0);
                        myTab.setupWithViewPager(mViewPager);
                        // An offscreen limit equal to the page count keeps every page alive once
                        // created.
                        mViewPager.setOffscreenPageLimit(mFragments.size());

                        //二级分类
                        for (int j = 1; j < list.size(); j++) {
                            categoryOptions.add(new RequireBean(j,
                                    list.get(j).getName(), false));
                        }
                        BaseApplication.getInstance().setSellerCategoryOptions(categoryOptions);

                        List<RequireBean> requireList = new ArrayList<>();
                        // This second list stores server ids instead of positions. It replaces the
                        // position list just stored, but the popup still holds categoryOptions.
                        for (int k = 1; k < list.size(); k++) {
                            requireList.add(new RequireBean(list.get(k).getId(),
                                    list.get(k).getName(), false));
                        }
                        BaseApplication.getInstance().setSellerCategoryOptions(requireList);

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                // Nothing is retried, and the current tabs remain.
                super.onError(ex, b);
                if (swipeLayout == null) {
                    return;
                }
                swipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Called from outside and on a pull to refresh: it jumps to the first tab and reloads every tab
     * from page 0. It does nothing until the tabs have loaded.
     */
    public void reFresh() {
        // Each entry is cast to SellerTabFragment, which holds because getTabName adds only those.
        mViewPager.setCurrentItem(0);
        for (int i = 0; i < mFragments.size(); i++) {
            ((SellerTabFragment) (mFragments.get(i))).setIndex(0);
            ((SellerTabFragment) (mFragments.get(i))).getSellerList();
        }
    }
}
