/*
 * Opens the Find tab of MainActivity and checks its activity list: the row texts, and that each
 * row opens WebActivity with its own page name and activity_id. It then opens VipGiftActivity from
 * the new_vip button and checks one row of its list the same way. A second test detaches the Find
 * fragment after its view was made and gives pending replies time to arrive, so they land within
 * that test.
 */
package com.cn.dallevio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;
import com.cn.dallevio.activity.MainActivity;
import com.cn.dallevio.activity.VipGiftActivity;
import com.cn.dallevio.activity.WebActivity;
import com.cn.dallevio.utils.ShareData;

import org.junit.Test;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FindFragmentTest extends AppTestSupport {

    @Test
    public void findTabAndVipGiftListActivitiesThatOpenTheirPages() {
        locate(116.3105, 39.9929);
        ShareData.saveintData("school_id", 1);
        ShareData.saveStringData("school_name", "北京大学");
        MainActivity main = start(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.tab_rg)).getChildAt(2).performClick();
        // Tab index 2 of tab_rg opens FindFragment; SellerFragmentTest.fragment then fetches it
        // from the activity.
        View find = SellerFragmentTest.fragment(main, FindFragment.class).getView();

        RecyclerView list = activities(find);
        // a goods-like activity (type 1) and a plain one
        View goods = row(list, 0);
        // Row 0 is the goods-like activity, with a name and a saved-price label.
        assertEquals("一点点奶茶 买一送一", text(goods, R.id.goods_name));
        assertEquals("已省9.90元", text(goods, R.id.save_price));
        goods.performClick();
        assertPage(main, "activegood", 1);
        View plain = row(list, 1);
        // Row 1 is a plain activity showing only its closing date.
        assertEquals("有效期截止:2030-09-30", text(plain, R.id.goods_time));
        plain.performClick();
        assertPage(main, "activemore", 2);

        find.findViewById(R.id.new_vip).performClick();
        VipGiftActivity gift = next(main, VipGiftActivity.class);
        // The gift screen uses the same list layout; its row at index 3 should open activity 4.
        row(activities(gift.findViewById(R.id.bottom_list)), 3).performClick();
        assertPage(gift, "activemore", 4);
    }

    @Test
    public void findLeftRightAfterItsViewWasMade() {
        MainActivity main = start(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.tab_rg)).getChildAt(2).performClick();
        // Detaching destroys the fragment's view while replies may still be coming in; idling two
        // seconds lets them arrive after that.
        FindFragment find = SellerFragmentTest.fragment(main, FindFragment.class);
        main.getSupportFragmentManager().beginTransaction().detach(find).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // the main screen's replies land within this test, not in the next one's set-up
        settle(1500);
    }

    private static RecyclerView activities(View parent) {
        // The list must hold exactly four rows before it is used, both on the Find tab and on the
        // gift screen.
        final RecyclerView list = (RecyclerView) parent.findViewById(R.id.id_stickynavlayout_innerscrollview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 4;
            }
        });
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started intent and checks its target, page name and activity_id.
     */
    private static void assertPage(Activity from, String url, int activityId) {
        Intent page = shadowOf(from).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("url"));
        assertEquals(activityId, page.getIntExtra("activity_id", 0));
    }
}
