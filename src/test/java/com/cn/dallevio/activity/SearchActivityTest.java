package com.cn.dallevio.activity;

import android.support.v4.app.Fragment;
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
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchActivityTest extends AppTestSupport {

    @Test
    public void searchKeepsHistoryShowsPopularKeysResultsAndTheEmptyView() {
        locate(116.3105, 39.9929);
        ShareData.saveintData("school_id", 1);
        ShareData.saveStringData("school_name", "北京大学");
        // nine keywords searched before
        List<String> earlier = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            earlier.add("旧" + i);
        }
        ShareData.saveDataList("search_history", earlier);
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.home_serch_et);
        final SearchActivity search = next(main, SearchActivity.class);

        assertEquals(9, ((ViewGroup) search.findViewById(R.id.history_flowlayout)).getChildCount());
        final ViewGroup keys = (ViewGroup) search.findViewById(R.id.key_flowlayout);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return keys.getChildCount() == 6;
            }
        });

        // a popular keyword: goods only; it becomes the tenth history entry
        TextView cola = (TextView) keys.getChildAt(0);
        assertEquals("可乐", cola.getText().toString());
        cola.performClick();
        waitForResults(search, 1, 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_list_liner).getVisibility());
        assertEquals("可乐", ShareData.getDataList("search_history").get(9));

        // typed: sellers only; history stays at ten, the newest in the last place
        ((EditText) search.findViewById(R.id.search_et)).setText("奶茶");
        waitForResults(search, 0, 1);
        assertEquals("奶茶", ShareData.getDataList("search_history").get(9));
        assertEquals(10, ((ViewGroup) search.findViewById(R.id.history_flowlayout)).getChildCount());

        ((EditText) search.findViewById(R.id.search_et)).setText("不存在");
        waitFor(shown(search, R.id.no_result));
        assertEquals(View.GONE, search.findViewById(R.id.search_list_liner).getVisibility());
        assertEquals(10, ShareData.getDataList("search_history").size());

        ((EditText) search.findViewById(R.id.search_et)).setText("");
        click(search, R.id.clear_history);
        assertTrue(ShareData.getDataList("search_history").isEmpty());
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.history_flowlayout)).getChildCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_history).getVisibility());
    }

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

    private static int rows(SearchActivity search, int tab) {
        // the page a FragmentPagerAdapter shows at this position
        Fragment shown = search.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_viewpager + ":" + tab);
        View page = shown == null ? null : shown.getView();
        if (page == null) {
            return -1;
        }
        RecyclerView list = (RecyclerView) page.findViewById(R.id.id_stickynavlayout_innerscrollview);
        return list.getVisibility() == View.VISIBLE ? list.getAdapter().getItemCount() : 0;
    }
}
