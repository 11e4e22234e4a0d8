/*
 * Checks JsonModel.hasData, ShareData defaults and round trips, and paging of the main screen's
 * first goods tab. hasData is expected to be false for null or empty-list data and true for a list
 * with items or for an object. ShareData returns defaults for unsaved keys, round-trips a string
 * list, and clears it when null is saved. The paging test scrolls the list and runs the main
 * looper in 50 ms frames, because row views exist only after a layout pass. The adapter count
 * always includes one footer row.
 */
package com.cn.dallevio;

import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.dallevio.activity.MainActivity;
import com.cn.dallevio.bean.GoodsBean;
import com.cn.dallevio.bean.JsonModel;
import com.cn.dallevio.bean.SearchBean;
import com.cn.dallevio.utils.GsonUtil;
import com.cn.dallevio.utils.ShareData;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules several jobs rest on: answers with or without data, saved values, search history, paging. */
public class RulesTest extends AppTestSupport {

    @Test
    public void answersHaveDataOnlyWhenNotNullOrEmpty() {
        Type goods = new TypeToken<JsonModel<List<GoodsBean>>>() {
        }.getType();
        JsonModel<List<GoodsBean>> none = GsonUtil.GsonToBean("{\"err_code\":0,\"msg\":\"暂无\",\"data\":null}", goods);
        assertFalse(none.hasData());
        JsonModel<List<GoodsBean>> empty = GsonUtil.GsonToBean("{\"err_code\":0,\"msg\":\"成功\",\"data\":[]}", goods);
        // An empty array counts as having no data, just like null.
        assertFalse(empty.hasData());
        JsonModel<List<GoodsBean>> one = GsonUtil.GsonToBean(
                "{\"err_code\":0,\"msg\":\"成功\",\"data\":[{\"goods_id\":3,\"goods_name\":\"冰红茶\"}]}", goods);
        assertTrue(one.hasData());
        assertEquals(3, one.getData().get(0).getGoods_id());
        JsonModel<SearchBean> object = GsonUtil.GsonToBean(
                "{\"err_code\":0,\"msg\":\"成功\",\"data\":{\"list\":{\"goods\":[],\"business\":[]}}}",
                new TypeToken<JsonModel<SearchBean>>() {
                }.getType());
        // An object counts as data even though its inner lists are empty.
        assertTrue(object.hasData());
    }

    @Test
    public void savedValuesHaveDefaults() {
        // Each test starts with nothing saved, so these are the defaults for unsaved keys.
        assertNull(ShareData.getStringData("token"));
        assertEquals(0, ShareData.getIntData("school_id"));
        assertFalse(ShareData.getBooleanData("is_close_push"));
        assertTrue(ShareData.getIsFirst());
        ShareData.saveIsFirst(false);
        assertFalse(ShareData.getIsFirst());

        List<String> list = ShareData.getDataList("search_history");
        assertTrue(list.isEmpty());
        list.add("可乐");
        ShareData.saveDataList("search_history", list);
        assertEquals(Arrays.asList("可乐"), ShareData.getDataList("search_history"));
        // Saving null clears the list; a later read returns an empty list, not null.
        ShareData.saveDataList("search_history", null);
        assertTrue(ShareData.getDataList("search_history").isEmpty());
    }

    @Test
    public void goodsListPagesToTheEnd() {
        // A school is saved before MainActivity starts.
        ShareData.saveintData("school_id", 1);
        ShareData.saveStringData("school_name", "北京大学");
        MainActivity main = start(MainActivity.class, null);
        final ViewPager tabs = (ViewPager) main.findViewById(R.id.id_stickynavlayout_viewpager);
        // Waits until the pager has an adapter and its first fragment has built its view, since
        // the list is looked up inside that view.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                PagerAdapter a = tabs.getAdapter();
                return a != null && a.getCount() > 0 && ((FragmentPagerAdapter) a).getItem(0).getView() != null;
            }
        });
        // 第一个分类是零食饮料：7 件商品，每页 5 件
        final RecyclerView list = (RecyclerView) ((FragmentPagerAdapter) tabs.getAdapter()).getItem(0).getView()
                .findViewById(R.id.id_stickynavlayout_innerscrollview);
        // The first page gives 5 goods plus the footer, which is 6 items.
        waitForRows(list, 5);
        // Showing the footer at position 5 makes the list ask for the next page.
        scrollTo(list, 5);
        waitForRows(list, 7);
        scrollTo(list, 6);
        assertTrue(text(list, 5).contains("旺仔牛奶"));
        assertTrue(text(list, 6).contains("德芙"));
        // 第三页没有数据：列表底部显示“没有更多了”
        scrollTo(list, 7);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shownRow(list, 7).findViewById(R.id.end_viewstub).getVisibility() == View.VISIBLE;
            }
        });
        // 7 goods plus the footer: the empty page added no rows.
        assertEquals(8, list.getAdapter().getItemCount());
    }

    /** A user's swipe to the given row; the frame after it lays the list out. */
    private static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        frame();
    }

    private static void frame() {
        // Advances the main looper's clock by 50 ms and runs the tasks that fall due, including
        // the layout pass.
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
    }

    private static String text(RecyclerView list, int position) {
        return ((TextView) shownRow(list, position).findViewById(R.id.goods_name)).getText().toString();
    }

    /** The row shown at the position, once the list has been laid out after its last change. */
    private static View shownRow(final RecyclerView list, final int position) {
        // Each check runs a frame first, so a list changed by a server answer gets laid out before
        // the lookup.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                frame();
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
