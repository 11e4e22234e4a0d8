/*
 * Robolectric tests of the fourth main tab. One logs in, earns coins by signing in, opens the tab
 * and checks the user info shown and the pages its store and avatar start. The other detaches the
 * fragment before the server may answer and checks that the late answer logs no exception.
 */
package com.cn.dallevio.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;
import com.cn.dallevio.activity.CenterActivity;
import com.cn.dallevio.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends AppTestSupport {

    @Test
    public void mineShowsUserInfoAndOpensItsPages() {
        int userId = logIn("13711040301");
        call("GET", "report/signed", "user_id=" + userId);   // 5 coins
        final MainActivity main = start(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.tab_rg)).getChildAt(3).performClick();
        // The user info arrives from the server after the tab opens, so the nickname is polled.
        // The expected nickname ends with the last four digits of the number logged in.
        waitFor(() -> text(main, R.id.nicknameTextView).equals("用户0301"));
        // The 5 coins come from the sign-in report call, and nothing has been saved yet, so the
        // total is 0.00.
        assertEquals("5个", text(main, R.id.user_goldnum));
        assertEquals("+0.00元", text(main, R.id.save_money));
        // A user who has just logged in is expected to see the ordinary panel and not the VIP one.
        assertEquals(View.VISIBLE, main.findViewById(R.id.normal_liner).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.vip_liner1).getVisibility());

        click(main, R.id.storeTextView);
        // getNextStartedActivity removes the intent it returns, so the call after the avatar click
        // sees only that click's intent.
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals("金币商城", shop.getStringExtra("title"));
        assertEquals("goldlist", shop.getStringExtra("url"));
        click(main, R.id.avatarImageView);
        assertEquals(CenterActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userInfoComingAfterTheViewIsGoneIsLeftAlone() {
        logIn("13711040302");
        // The fragment is detached while the server is held, so its view is gone before the user
        // info can come back.
        synchronized (server) { // the server answers once this block ends
            MainActivity main = start(MainActivity.class, null);
            Fragment mine = SellerFragmentTest.fragment(main, MineFragment.class);
            main.getSupportFragmentManager().beginTransaction().detach(mine).commitNow();
        }
        // A log line under the fragment's tag is the sign that the late answer was handled. The
        // loop then fails on any such line that mentions an exception, using the line itself as
        // the failure message.
        waitFor(() -> !ShadowLog.getLogsForTag("MineFragment").isEmpty());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MineFragment")) {
            assertFalse(item.msg, item.msg.contains("Exception"));
        }
    }
}
