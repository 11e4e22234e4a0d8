/*
 * Drives SearchActivity through Robolectric against the shared test server and checks four things:
 * history kept in ShareData under "search_history", the popular keyword chips, the goods and
 * seller result tabs, and the no-result view. ShareData is seeded before any activity starts, so
 * the screen comes up with the school and history already in place. The helpers rows and
 * waitForResults find each result page by the tag a FragmentPagerAdapter gives it. tapFirst finds
 * a tab's fragment by class name, taps its first row and returns the WebActivity intent that the
 * tap started.
 */
package com.cn.dallevio.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;
import com.cn.dallevio.utils.ShareData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends AppTestSupport {

    @Test
    public void searchKeepsHistoryShowsPopularKeysResultsAndTheEmptyView() {
        // Location and school are saved before MainActivity starts, so its search box opens a
        // search screen already tied to school 1.
        locate(116.3105, 39.9929);
        ShareData.saveintData("school_id", 1);
        ShareData.saveStringData("school_name", "北京大学");
        // nine keywords searched before
        List<String> earlier = new ArrayList<>();
        // Nine entries, so one more search makes ten; the typed search after it then shows that
        // the list stays at ten with the newest word at index 9.
        for (int i = 1; i <= 9; i++) {
            earlier.add("旧" + i);
        }
        ShareData.saveDataList("search_history", earlier);
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.home_serch_et);
        final SearchActivity search = next(main, SearchActivity.class);

        // The history chips are counted without waiting, so they are built from ShareData as the
        // screen opens. The keyword chips come from a server reply and must be polled until all
        // six are there.
        assertEquals(9, ((ViewGroup) search.findViewById(R.id.history_flowlayout)).getChildCount());
        final ViewGroup keys = (ViewGroup) search.findViewById(R.id.key_flowlayout);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return keys.getChildCount() == 6;
            }
        });

        // a popular keyword: goods only; it becomes the tenth history entry
        TextView cola = (TextView) keys.getChildAt(0);
        // Tapping the chip searches for its text; "可乐" should give one goods row and no seller
        // rows.
        assertEquals("可乐", cola.getText().toString());
        cola.performClick();
        waitForResults(search, 1, 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_list_liner).getVisibility());
        // Index 9 is the tenth and last slot of the saved list.
        assertEquals("可乐", ShareData.getDataList("search_history").get(9));

        // typed: sellers only; history stays at ten, the newest in the last place
        ((EditText) search.findViewById(R.id.search_et)).setText("奶茶");
        // "奶茶" gives the opposite split: no goods and one seller.
        waitForResults(search, 0, 1);
        assertEquals("奶茶", ShareData.getDataList("search_history").get(9));
        // Ten chips show that the history layout is rebuilt from the capped list, not just
        // appended to.
        assertEquals(10, ((ViewGroup) search.findViewById(R.id.history_flowlayout)).getChildCount());

        ((EditText) search.findViewById(R.id.search_et)).setText("不存在");
        // A word with no match shows no_result and hides the whole results container; the saved
        // history still holds ten entries.
        waitFor(shown(search, R.id.no_result));
        assertEquals(View.GONE, search.findViewById(R.id.search_list_liner).getVisibility());
        assertEquals(10, ShareData.getDataList("search_history").size());

        ((EditText) search.findViewById(R.id.search_et)).setText("");
        // The box is emptied first, then clear_history empties both the saved list and the chip
        // layout and shows no_history.
        click(search, R.id.clear_history);
        assertTrue(ShareData.getDataList("search_history").isEmpty());
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.history_flowlayout)).getChildCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_history).getVisibility());
    }

    @Test
    public void typedWordIsKeptWholeAndAnAnswerForOlderTextIsDropped() throws Exception {
        ShareData.saveintData("school_id", 1);
        SearchActivity search = start(SearchActivity.class, null);
        EditText box = (EditText) search.findViewById(R.id.search_et);
        // typed a character at a time: the word goes into history, not each prefix
        box.setText("奶");
        // Each step waits for the word to be saved, so the check below sees the final state and
        // not a half-written list.
        waitFor(() -> ShareData.getDataList("search_history").contains("奶"));
        box.setText("奶茶");
        waitFor(() -> ShareData.getDataList("search_history").contains("奶茶"));
        // A one-element list proves that "奶" was replaced by the longer word rather than kept
        // beside it.
        assertEquals(Collections.singletonList("奶茶"), ShareData.getDataList("search_history"));

        // the answer for 可 comes in after the box already says 不存在
        box.setText("");
        // Both blocks hold the server's monitor, which this test uses to hold back the reply for
        // "可" until "不存在" is already in the box.
        synchronized (server) {
            box.setText("可");
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The pause gives the request for "可" time to reach the server before the text changes.
        Thread.sleep(500);
        synchronized (server) {
            box.setText("不存在");
            shadowOf(Looper.getMainLooper()).idle();
            // Right after the text changes, and before any reply, the results container must
            // already be gone.
            assertEquals(View.GONE, search.findViewById(R.id.search_list_liner).getVisibility());
        }
        // The late answer for "可" must not bring the results back; the screen ends on no_result
        // for "不存在".
        waitFor(shown(search, R.id.no_result));
    }

    /**
     * Condition for waitFor: true once the view with this id is visible.
     */
    private static Callable<Boolean> shown(final SearchActivity search, final int id) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return search.findViewById(id).getVisibility() == View.VISIBLE;
            }
        };
    }

    /** Waits until the goods and seller tabs the pager shows list the given numbers of rows. */
    private static void waitForResults(final SearchActivity search, final int goods, final int sellers) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(search, 0) == goods && rows(search, 1) == sellers;
            }
        });
    }

    /**
     * Returns -1 while the page's fragment or its view does not exist yet, so waitForResults keeps
     * waiting instead of failing. A hidden list counts as 0 rows. For example,
     * waitForResults(search, 1, 0) passes only when rows(search, 0) is 1 and rows(search, 1) is 0.
     */
    private static int rows(SearchActivity search, int tab) {
        // the page a FragmentPagerAdapter shows at this position
        Fragment shown = search.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_viewpager + ":" + tab);
        View page = shown == null ? null : shown.getView();
        if (page == null) {
            return -1;
        }
        RecyclerView list = (RecyclerView) page.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // The list is cast straight to RecyclerView, so the page layout must hold one under this
        // id.
        return list.getVisibility() == View.VISIBLE ? list.getAdapter().getItemCount() : 0;
    }


    @Test
    public void tappedResultOpensItsOwnPage() {
        ShareData.saveintData("school_id", 1);
        // Coordinates go straight into ShareData as strings because SearchActivity is started on
        // its own, without the main screen's location step.
        ShareData.saveStringData("longitude", "116.3105");
        ShareData.saveStringData("latitude", "39.9929");
        SearchActivity search = start(SearchActivity.class, null);

        ((EditText) search.findViewById(R.id.search_et)).setText("可乐");
        // The goods tab is the pager's current page right after the search, so its first row can
        // be tapped directly.
        Intent goods = tapFirst(search, "SearchGoodsFragment");
        assertEquals("goodshow", goods.getStringExtra("url"));
        assertEquals(1, goods.getIntExtra("goods_id", 0));

        ((EditText) search.findViewById(R.id.search_et)).setText("奶茶");
        ((ViewPager) search.findViewById(R.id.my_viewpager)).setCurrentItem(1, false);
        // The ViewPager is switched to the seller page at once, without animation, before its
        // first row is looked for.
        Intent seller = tapFirst(search, "SearchSellerFragment");
        assertEquals("shopshow", seller.getStringExtra("url"));
        assertEquals(7, seller.getIntExtra("business_id", 0));
    }

    /** Waits for the tab's first result row, taps it and returns the started WebActivity intent. */
    private static Intent tapFirst(final SearchActivity search, final String tab) {
        // A one-element array lets the anonymous Callable hand the found list back to this method.
        final RecyclerView[] list = new RecyclerView[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : search.getSupportFragmentManager().getFragments()) {
                    if (f.getClass().getSimpleName().equals(tab) && f.getView() != null) {
                        list[0] = (RecyclerView) f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
                        // A holder for position 0 exists only once the row has been laid out;
                        // tapping before that would meet a null holder.
                        if (list[0].findViewHolderForAdapterPosition(0) != null) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        list[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so a later call sees
        // only newer starts.
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
