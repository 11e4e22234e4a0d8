/*
 * Covers the home tab of MainActivity: banners, the recommended goods strip, the goods tabs with
 * paging, the filter popup, pull to refresh, adding to the cart, check-in coins, and views that
 * are recreated. openHome seeds location and school 1 and then waits through loaded until the
 * first goods tab is filled; most tests build on it. Some tests hold the server's monitor to delay
 * replies and then detach and reattach fragments, to check that no part is loaded or registered
 * twice.
 */
package com.cn.dallevio.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;
import com.cn.dallevio.activity.LoginActivity;
import com.cn.dallevio.activity.MainActivity;
import com.cn.dallevio.activity.WebActivity;
import com.cn.dallevio.adapter.TabFragmentAdapter;
import com.cn.dallevio.utils.ShareData;
import com.cn.dallevio.view.StickyNavLayout;
import com.daimajia.slider.library.SliderLayout;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTestSupport {

    @Test
    public void homeShowsBannersGoodsTabsFilterAndRefresh() throws Exception {
        final MainActivity main = openHome();
        View home = main.findViewById(R.id.homeView);
        final SliderLayout slider = (SliderLayout) home.findViewById(R.id.slider);
        final RecyclerView recommend = (RecyclerView) home.findViewById(R.id.home_sell_frag)
                .findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Both the banner slider and the five recommended goods come from separate replies, so one
        // condition waits for both.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return slider.getCurrentSlider() != null && recommend.getAdapter().getItemCount() == 5;
            }
        });
        assertTrue(slider.getCurrentSlider().getUrl().contains("/banner_home_"));
        TabLayout tabs = (TabLayout) home.findViewById(R.id.my_tab);
        assertEquals(4, tabs.getTabCount());
        assertEquals("水果生鲜", tabs.getTabAt(3).getText().toString());

        // 零食饮料: five goods, then the last two at the end of the list
        ViewPager pager = (ViewPager) home.findViewById(R.id.id_stickynavlayout_viewpager);
        // Scrolling to position 5 and then one pixel further reaches the end of the list, which
        // loads the next page, the last two goods.
        RecyclerView snacks = list(pager, 0);
        snacks.scrollToPosition(5);
        snacks.scrollBy(0, 1);
        waitForRows(snacks, 7);
        assertEquals("[门店直营]德芙丝滑牛奶巧克力 252g", name(snacks, 6));

        // filter: 门店直营 日用百货 by price
        click(main, R.id.home_select);
        // The popup shown by the filter button is taken from the shadow application, and one chip
        // is picked in each of its three lists.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        chip(popup, R.id.my_recycle1, "价格");
        chip(popup, R.id.my_recycle3, "门店直营");
        chip(popup, R.id.my_recycle2, "日用百货");
        popup.getContentView().findViewById(R.id.require_confirm).performClick();
        // Confirming switches the pager to tab 1, the tab picked in the popup, and reloads it with
        // the chosen filters.
        assertEquals(1, pager.getCurrentItem());
        final RecyclerView daily = list(pager, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The condition checks both the count and the first name, because a list that is
                // still stale could already have three rows.
                return daily.getAdapter().getItemCount() == 3 && name(daily, 0).endsWith("舒肤佳香皂 115g×3块");
            }
        });
        assertTrue(name(daily, 1).endsWith("维达抽纸 3层120抽×6包"));

        // back to the top, then pull to refresh: the first tab and its first page
        snacks.scrollToPosition(0);
        // The list goes back to the top before home_up_bt, then a pull to refresh should return
        // the pager to tab 0 with only the first page of five goods.
        click(main, R.id.home_up_bt);
        pullToRefresh((SwipeRefreshLayout) home.findViewById(R.id.swipeLayout));
        assertEquals(0, pager.getCurrentItem());
        waitForRows(snacks, 5);

        row(snacks, 0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("goodshow", page.getStringExtra("url"));
        assertEquals(1, page.getIntExtra("goods_id", 0));
    }

    @Test
    public void addToCartChangesCartButtonAndOpensCart() throws Exception {
        logIn("13800060051");
        MainActivity main = openHome();
        final View cart = main.findViewById(R.id.my_cart);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The cart button's drawable is compared by constant state, since the same
                // resource loaded twice gives different Drawable objects.
                return sameDrawable(cart.getBackground(), R.drawable.float_btn_cart);
            }
        });
        RecyclerView snacks = list((ViewPager) main.findViewById(R.id.id_stickynavlayout_viewpager), 0);
        snacks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.add_goods_iv).performClick();
        waitForToast("加入购物车成功！");
        // A short idle lets the cart button's change take effect before its drawable is checked.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertTrue(sameDrawable(cart.getBackground(), R.drawable.float_btn_cart_have));
        // The server's cart is read directly; the goods added from row 1 has goods_id 2.
        String inCart = call("GET", "user/shop_card", "user_id=" + ShareData.getIntData("user_id") + "&university_id=1");
        assertEquals(2, JsonParser.parseString(inCart).getAsJsonObject().getAsJsonArray("data")
                .get(0).getAsJsonObject().get("goods_id").getAsInt());

        click(main, R.id.my_cart);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("shopcart", page.getStringExtra("url"));
    }

    @Test
    public void addToCartLoggedOutAsksToLogIn() {
        MainActivity main = openHome();
        RecyclerView snacks = list((ViewPager) main.findViewById(R.id.id_stickynavlayout_viewpager), 0);
        // With no one logged in, the add button shows a toast and opens LoginActivity instead of
        // adding.
        snacks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_goods_iv).performClick();
        waitForToast("请先登录");
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void checkInAddsCoinsAndMineShowsThem() throws Exception {
        logIn("13800060052");
        final MainActivity main = openHome();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "0个".equals(text(main, R.id.user_goldnum));
            }
        });
        // con04 checks in: the coin count goes from "0个" to "5个" and a dialog shows "+5 金币".
        click(main, R.id.con04);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "5个".equals(text(main, R.id.user_goldnum));
            }
        });
        TextView coins = null;
        // Every dialog shown so far is searched, and the last one that holds check_corn is kept.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.check_corn) != null) {
                coins = (TextView) d.findViewById(R.id.check_corn);
            }
        }
        assertEquals("+5 金币", coins.getText().toString());
        assertEquals(5, ShareData.getIntData("coin_num"));
    }

    @Test
    public void goodsTabKeepsItsGoodsWhenItsViewIsRecreated() {
        MainActivity main = openHome();
        ViewPager pager = (ViewPager) main.findViewById(R.id.id_stickynavlayout_viewpager);
        Fragment snacks = ((TabFragmentAdapter) pager.getAdapter()).getItem(0);
        // Detaching and attaching the tab fragment destroys and rebuilds its view while the
        // fragment object stays the same.
        snacks.getFragmentManager().beginTransaction().detach(snacks).commitNow();
        snacks.getFragmentManager().beginTransaction().attach(snacks).commitNow();
        // the five goods shown before, then the last two
        waitForRows(list(pager, 0), 7);
    }

    @Test
    public void homeLeftBeforeItsRepliesThenShownAgainHasEachPartOnce() {
        locate(116.3105, 39.9929);
        ShareData.saveintData("school_id", 1);
        ShareData.saveStringData("school_name", "北京大学");
        MainActivity main;
        HomeFragment home;
        FragmentManager fm;
        synchronized (server) {
            // replies held back: filter before the tabs came, then leave the screen
            main = start(MainActivity.class, null);
            // With replies held back, the filter is confirmed before any tabs exist and the home
            // fragment is detached before its data arrives.
            click(main, R.id.home_select);
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.require_confirm).performClick();
            home = SellerFragmentTest.fragment(main, HomeFragment.class);
            fm = main.getSupportFragmentManager();
            fm.beginTransaction().detach(home).commitNow();
        }
        // The held replies are answered while home is detached; attaching twice then has to show
        // each part only once.
        settle(1000);
        fm.beginTransaction().attach(home).commitNow();
        loaded(main);
        fm.beginTransaction().detach(home).commitNow();
        fm.beginTransaction().attach(home).commitNow();
        loaded(main);

        // Exactly one receiver for this action means a reattach does not register another.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("com.example.main.RECEIVER")).size());
        home.getView().findViewById(R.id.home_select).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // 3, 3 and 2 items in the popup's lists show that the filter data was not added again on
        // each reattach.
        assertEquals(3, ((RecyclerView) popup.findViewById(R.id.my_recycle1)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) popup.findViewById(R.id.my_recycle2)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) popup.findViewById(R.id.my_recycle3)).getAdapter().getItemCount());

        // the goods strip's own view made again
        Fragment strip = home.getChildFragmentManager().findFragmentById(R.id.home_sell_frag);
        // Rebuilding the strip's view must keep its five recommended goods.
        home.getChildFragmentManager().beginTransaction().detach(strip).commitNow();
        home.getChildFragmentManager().beginTransaction().attach(strip).commitNow();
        settle(1000);
        assertEquals(5, ((RecyclerView) strip.getView().findViewById(R.id.id_stickynavlayout_innerscrollview))
                .getAdapter().getItemCount());
    }

    @Test
    public void refreshSpinnerStopsAfterTheHeaderCameBackAndLeavingWhileItSpins() throws Exception {
        MainActivity main = openHome();
        HomeFragment home = SellerFragmentTest.fragment(main, HomeFragment.class);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.getView().findViewById(R.id.swipeLayout);
        // the header scrolled away and back: it reports 0 percent
        ((StickyNavLayout) home.getView().findViewById(R.id.stickyNavLayout)).setStickNavAndScrollToNav();
        home.getView().findViewById(R.id.home_up_bt).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        pullToRefresh(swipe);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // After a refresh from that state, the spinner must have stopped within two seconds.
        assertFalse(swipe.isRefreshing());

        // a refresh, then the screen left at once
        pullToRefresh(swipe);
        // The fragment is detached while the spinner still runs; idling afterwards lets the
        // pending refresh finish with the view gone.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    /** MainActivity at 北京大学 with the first goods tab loaded. */
    private MainActivity openHome() {
        // School 1 and its name are saved so the home screen loads that school's data.
        locate(116.3105, 39.9929);
        ShareData.saveintData("school_id", 1);
        ShareData.saveStringData("school_name", "北京大学");
        MainActivity main = start(MainActivity.class, null);
        loaded(main);
        return main;
    }

    /** Waits for the home's first goods tab. */
    private static void loaded(MainActivity main) {
        final ViewPager pager = (ViewPager) main.findViewById(R.id.id_stickynavlayout_viewpager);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is null until the tabs arrive; the first tab then counts 6 in its
                // adapter.
                return pager.getAdapter() != null && list(pager, 0).getAdapter().getItemCount() == 6;
            }
        });
    }

    private static RecyclerView list(ViewPager pager, int tab) {
        // getItem is used to fetch the tab's fragment from TabFragmentAdapter, whose view is then
        // read.
        Fragment f = ((TabFragmentAdapter) pager.getAdapter()).getItem(tab);
        return (RecyclerView) f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
    }

    private static String name(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).findViewById(R.id.goods_name)).getText().toString();
    }


    /**
     * A null background never matches; otherwise two drawables count as the same when they share a
     * constant state with the resource.
     */
    private boolean sameDrawable(Drawable drawable, int id) {
        return drawable != null && drawable.getConstantState() == app.getResources().getDrawable(id).getConstantState();
    }
}
