package com.cn.dallevio.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SellerFragmentTest extends AppTestSupport {

    @Test
    public void sellersTabShowsPagedSellersFiltersAndOpensASeller() {
        locate(116.3105, 39.9929);
        ShareData.saveintData("school_id", 1);
        ShareData.saveStringData("school_name", "北京大学");
        final MainActivity main = start(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.tab_rg)).getChildAt(1).performClick();
        final View seller = fragment(main, SellerFragment.class).getView();

        final SliderLayout slider = (SliderLayout) seller.findViewById(R.id.slider);
        final TabLayout tabs = (TabLayout) seller.findViewById(R.id.my_tab1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getTabCount() == 4 && slider.getCurrentSlider() != null;
            }
        });
        assertTrue(slider.getCurrentSlider().getUrl().contains("banner_seller_"));
        assertEquals("美食", tabs.getTabAt(0).getText().toString());

        // 美食: five sellers, then the sixth when the list is scrolled to its end
        final ViewPager pager = (ViewPager) seller.findViewById(R.id.id_stickynavlayout_viewpager1);
        final RecyclerView food = list(pager, 0);
        waitForRows(food, 5);
        assertEquals("海底捞火锅(中关村店)", name(food, 0));
        food.scrollToPosition(5);
        food.scrollBy(0, 1);
        waitForRows(food, 6);
        assertEquals("沙县小吃", name(food, 5));

        // filter: distance within 饮品甜点; 瑞幸 is nearer than 一点点
        seller.findViewById(R.id.home_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        chip(popup, R.id.my_recycle1, "距离");
        chip(popup, R.id.my_recycle2, "饮品甜点");
        popup.getContentView().findViewById(R.id.require_confirm).performClick();
        assertEquals(1, pager.getCurrentItem());
        final RecyclerView drinks = list(pager, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return drinks.getAdapter().getItemCount() == 3 && name(drinks, 0).startsWith("瑞幸");
            }
        });

        row(drinks, 0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("shopshow", page.getStringExtra("url"));
        assertEquals(8, page.getIntExtra("business_id", 0));
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    private static RecyclerView list(ViewPager pager, int tab) {
        Fragment f = ((TabFragmentAdapter) pager.getAdapter()).getItem(tab);
        return (RecyclerView) f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
    }

    private static String name(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).findViewById(R.id.seller_name)).getText().toString();
    }
}
