/*
 * Robolectric tests of the second main tab, the sellers list. The tests cover the banner and
 * category tabs, paging on scroll, the filter popup and opening a seller. They also cover
 * recreating the fragment's view, filtering or detaching before the categories arrive, and
 * pull-to-refresh after paging. Each test puts a location and a school in ShareData before
 * MainActivity starts; openSellers does this for the shorter tests. The helpers reach the pager's
 * page fragments through TabFragmentAdapter. Every page's list is found by the same view id inside
 * that page's view, so a page must have created its view before list is called. The fragment
 * helper is package-visible and is also used by MineFragmentTest.
 */
package com.cn.dallevio.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;
import com.cn.dallevio.activity.MainActivity;
import com.cn.dallevio.activity.WebActivity;
import com.cn.dallevio.adapter.TabFragmentAdapter;
import com.cn.dallevio.utils.ShareData;
import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SellerFragmentTest extends AppTestSupport {

    @Test
    public void sellersTabShowsPagedSellersFiltersAndOpensASeller() {
        // Location and school are stored before the activity starts, as in openSellers, so the tab
        // opens for this school.
        locate(116.3105, 39.9929);
        ShareData.saveintData("school_id", 1);
        ShareData.saveStringData("school_name", "北京大学");
        final MainActivity main = start(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.tab_rg)).getChildAt(1).performClick();
        final View seller = fragment(main, SellerFragment.class).getView();

        final SliderLayout slider = (SliderLayout) seller.findViewById(R.id.slider);
        final TabLayout tabs = (TabLayout) seller.findViewById(R.id.my_tab1);
        // The category tabs and the banner both come from the server, so the test waits until four
        // tabs and a current slide exist.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getTabCount() == 4 && slider.getCurrentSlider() != null;
            }
        });
        assertTrue(slider.getCurrentSlider().getUrl().contains("banner_seller_"));
        assertEquals("美食", tabs.getTabAt(0).getText().toString());

        // 美食: five sellers, then the sixth when the list is scrolled to its end
        final ViewPager pager = (ViewPager) seller.findViewById(R.id.id_stickynavlayout_viewpager1);
        // The first page, 美食, matches tab 0 above.
        final RecyclerView food = list(pager, 0);
        waitForRows(food, 5);
        assertEquals("海底捞火锅(中关村店)", name(food, 0));
        // After jumping to position 5, scrolling one pixel gives the list a scroll with a nonzero
        // step at its end. The page beyond the first five is expected to load only then.
        food.scrollToPosition(5);
        food.scrollBy(0, 1);
        waitForRows(food, 6);
        assertEquals("沙县小吃", name(food, 5));

        // filter: distance within 饮品甜点; 瑞幸 is nearer than 一点点
        seller.findViewById(R.id.home_select).performClick();
        // Idling the main looper lets the popup be shown before the shadow is asked for the latest
        // popup window.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Each chip call picks a choice by its text, one in each of the popup's two lists, before
        // confirm applies both.
        chip(popup, R.id.my_recycle1, "距离");
        chip(popup, R.id.my_recycle2, "饮品甜点");
        popup.getContentView().findViewById(R.id.require_confirm).performClick();
        // Confirming moves the pager to page 1, the 饮品甜点 category chosen above.
        assertEquals(1, pager.getCurrentItem());
        final RecyclerView drinks = list(pager, 1);
        // With distance chosen, 瑞幸 is expected first among the three drink sellers.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return drinks.getAdapter().getItemCount() == 3 && name(drinks, 0).startsWith("瑞幸");
            }
        });

        // Clicking the first row opens the seller's page in WebActivity. The extras carry the page
        // key and that seller's id, 8.
        row(drinks, 0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("shopshow", page.getStringExtra("url"));
        assertEquals(8, page.getIntExtra("business_id", 0));
    }

    @Test
    public void sellersTabWorksAgainWhenItsViewIsRecreated() {
        // The test detaches and reattaches the fragment, so its view is destroyed and created
        // again while the fragment instance stays the same.
        MainActivity main = openSellers();
        SellerFragment seller = fragment(main, SellerFragment.class);
        // The first list is awaited before the detach, so the categories and pages already exist
        // when the view is recreated.
        firstList(seller.getView());
        FragmentManager fm = main.getSupportFragmentManager();
        fm.beginTransaction().detach(seller).commitNow();
        fm.beginTransaction().attach(seller).commitNow();
        View view = seller.getView();

        // a list's scroll message goes to the new layout alone
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("com.example.main.RECEIVER1")).size());
        // the pages show in the new pager, as this fragment's own
        waitForRows(firstList(view), 5);
        ViewPager pager = (ViewPager) view.findViewById(R.id.id_stickynavlayout_viewpager1);
        // The page fragments are expected to hang under the sellers fragment as its child
        // fragments, not under the activity.
        assertSame(seller, ((TabFragmentAdapter) pager.getAdapter()).getItem(0).getParentFragment());
        // the filter offers each choice once
        view.findViewById(R.id.home_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // The expected counts are 2 sort choices and 3 categories. A larger count would mean the
        // choices were added again when the view was recreated.
        assertEquals(2, ((RecyclerView) popup.findViewById(R.id.my_recycle1)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) popup.findViewById(R.id.my_recycle2)).getAdapter().getItemCount());
    }

    @Test
    public void filteringOrLeavingBeforeTheCategoriesArriveDoesNotCrash() {
        // Everything inside this block happens before any answer arrives. The popup is opened with
        // no categories loaded yet, a sort is picked and confirmed, and the fragment is detached.
        // The main looper is then idled for two seconds of its clock.
        synchronized (server) { // the server answers once this block ends
            MainActivity main = openSellers();
            SellerFragment seller = fragment(main, SellerFragment.class);
            seller.getView().findViewById(R.id.home_select).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            chip(popup, R.id.my_recycle1, "距离");
            popup.getContentView().findViewById(R.id.require_confirm).performClick();
            main.getSupportFragmentManager().beginTransaction().detach(seller).commitNow();
            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        }
        // the categories come after the page has gone
        settle(2000);
    }

    @Test
    public void pullToRefreshAfterAScrollReloadsTheSellers() throws Exception {
        MainActivity main = openSellers();
        View seller = fragment(main, SellerFragment.class).getView();
        RecyclerView food = firstList(seller);
        // The test first grows the list to 6 rows by paging.
        waitForRows(food, 5);
        food.scrollToPosition(5);
        food.scrollBy(0, 1);
        waitForRows(food, 6);

        food.scrollToPosition(0);
        View sticky = seller.findViewById(R.id.stickyNavLayout);
        // The sticky layout is scrolled down 10 pixels and back to 0 with the list at its top, the
        // state before the pull.
        sticky.scrollTo(0, 10);
        sticky.scrollTo(0, 0);
        pullToRefresh((SwipeRefreshLayout) seller.findViewById(R.id.swipeLayout));
        // A refresh is expected to replace the list with the first page again: the count goes from
        // 6 back to 5, not up from 6.
        waitForRows(food, 5);
    }

    /** MainActivity at 北京大学 on the sellers tab. */
    private MainActivity openSellers() {
        locate(116.3105, 39.9929);
        ShareData.saveintData("school_id", 1);
        ShareData.saveStringData("school_name", "北京大学");
        MainActivity main = start(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.tab_rg)).getChildAt(1).performClick();
        return main;
    }

    /** The first tab's list, once the categories have come and its page is shown. */
    private static RecyclerView firstList(View seller) {
        final ViewPager pager = (ViewPager) seller.findViewById(R.id.id_stickynavlayout_viewpager1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is null until the categories arrive. A page fragment's view is null
                // until the page is shown. Either way list would fail, so both are awaited.
                return pager.getAdapter() != null && ((TabFragmentAdapter) pager.getAdapter()).getItem(0).getView() != null;
            }
        });
        return list(pager, 0);
    }

    /**
     * Searches only the fragments of the activity's own fragment manager and returns the first
     * instance of cls among them. It throws AssertionError when none is found, so a missing tab
     * fails the test with the class name.
     */
    static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    private static RecyclerView list(ViewPager pager, int tab) {
        // The page's view must already exist; with a null view this throws NullPointerException,
        // which is why firstList waits for it.
        Fragment f = ((TabFragmentAdapter) pager.getAdapter()).getItem(tab);
        return (RecyclerView) f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
    }

    private static String name(RecyclerView rv, int position) {
        // Reads the seller name from the row view that row returns for this position.
        return ((TextView) row(rv, position).findViewById(R.id.seller_name)).getText().toString();
    }
}
