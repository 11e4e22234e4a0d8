package com.cn.dallevio.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;
import com.cn.dallevio.utils.ShareData;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends AppTestSupport {

    @Test
    public void tappedResultOpensItsOwnPage() {
        ShareData.saveintData("school_id", 1);
        ShareData.saveStringData("longitude", "116.3105");
        ShareData.saveStringData("latitude", "39.9929");
        SearchActivity search = start(SearchActivity.class, null);

        ((EditText) search.findViewById(R.id.search_et)).setText("可乐");
        Intent goods = tapFirst(search, "SearchGoodsFragment");
        assertEquals("goodshow", goods.getStringExtra("url"));
        assertEquals(1, goods.getIntExtra("goods_id", 0));

        ((EditText) search.findViewById(R.id.search_et)).setText("奶茶");
        ((ViewPager) search.findViewById(R.id.my_viewpager)).setCurrentItem(1, false);
        Intent seller = tapFirst(search, "SearchSellerFragment");
        assertEquals("shopshow", seller.getStringExtra("url"));
        assertEquals(7, seller.getIntExtra("business_id", 0));
    }

    /** Waits for the tab's first result row, taps it and returns the started WebActivity intent. */
    private static Intent tapFirst(final SearchActivity search, final String tab) {
        final RecyclerView[] list = new RecyclerView[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : search.getSupportFragmentManager().getFragments()) {
                    if (f.getClass().getSimpleName().equals(tab) && f.getView() != null) {
                        list[0] = (RecyclerView) f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
                        if (list[0].findViewHolderForAdapterPosition(0) != null) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        list[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
