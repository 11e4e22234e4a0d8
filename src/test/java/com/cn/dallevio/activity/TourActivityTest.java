/*
 * Checks that TourActivity shows a connection failure when the server cannot be reached and
 * recovers on the refresh button. After recovery it shows three tabs and a goods list whose row
 * opens the tour page in WebActivity. The server is stopped while the screen opens and is started
 * again in a finally block, so later steps and later tests have it back even if the wait fails.
 */
package com.cn.dallevio.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;
import com.cn.dallevio.adapter.TabFragmentAdapter;
import com.cn.dallevio.utils.ShareData;

import org.junit.Test;

import java.util.concurrent.Callable;

import fi.iki.elonen.NanoHTTPD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TourActivityTest extends AppTestSupport {

    @Test
    public void travelSaleRetriesAfterAFailureThenShowsTabsAndGoods() throws Exception {
        ShareData.saveintData("school_id", 1);
        final TourActivity tour;
        // the server is out of reach while the screen opens
        server.stop();
        // Opening with no server should end with fail_connnect visible.
        try {
            tour = start(TourActivity.class, new Intent(app, TourActivity.class));
            waitFor(shown(tour, R.id.fail_connnect));
        } finally {
            // The server is started again with NanoHTTPD's default read timeout, and true runs it
            // as a daemon.
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        }
        // While the failure view is shown, the content is hidden.
        assertEquals(View.GONE, tour.findViewById(R.id.content_liner).getVisibility());

        // Refresh loads again, now with the server up; the content comes back and the failure view
        // goes away.
        click(tour, R.id.home_refresh_bt);
        waitFor(shown(tour, R.id.content_liner));
        assertEquals(View.GONE, tour.findViewById(R.id.fail_connnect).getVisibility());
        TabLayout tabs = (TabLayout) tour.findViewById(R.id.my_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("周边游", tabs.getTabAt(0).getText().toString());

        ViewPager pager = (ViewPager) tour.findViewById(R.id.viewpager);
        // getItem(0) is expected to hand back the fragment the pager already shows, since its view
        // is used here.
        final RecyclerView goods = (RecyclerView) ((TabFragmentAdapter) pager.getAdapter()).getItem(0)
                .getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return goods.getAdapter().getItemCount() > 0;
            }
        });
        RecyclerView.Adapter adapter = goods.getAdapter();
        // A holder is created and bound directly instead of waiting for layout, so the click
        // listener set while binding sits on row.itemView.
        RecyclerView.ViewHolder row = adapter.createViewHolder(goods, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.performClick();
        Intent page = shadowOf(tour).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("tourmore", page.getStringExtra("url"));
        // The tour id taken from the first row must be a real, positive id.
        assertTrue(page.getIntExtra("tour_id", 0) > 0);
    }

    private static Callable<Boolean> shown(final TourActivity tour, final int id) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return tour.findViewById(id).getVisibility() == View.VISIBLE;
            }
        };
    }
}
