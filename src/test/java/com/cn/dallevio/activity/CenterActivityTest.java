/*
 * Tests the profile screen opened from the avatar on the main screen. A nickname change is checked
 * on screen and in the server's user record. A QQ bind is refused when another user already holds
 * that QQ id, and the switch stays off. Tencent.setAccount sets the account the QQ step yields and
 * is cleared in finally so later tests do not inherit it. The second test checks the
 * eight-character limit on nicknames, and that an album pick with no row leaves the screen open.
 */
package com.cn.dallevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CenterActivityTest extends AppTestSupport {

    @Test
    public void renameAndQqBoundElsewhere() {
        // another user already has this QQ account
        int other = logIn("13711040401");
        // Binds the QQ id to the first user directly through the server, so the second user's bind
        // clashes with it.
        call("POST", "bind/other", "user_id=" + other + "&qq_id=qq-tuser-taken");
        int userId = logIn("13711040402");
        final MainActivity main = start(MainActivity.class, null);
        // The default nickname here is 用户 followed by the phone's last four digits: 0402 for
        // 13711040402.
        waitFor(() -> text(main, R.id.nicknameTextView).equals("用户0402"));
        click(main, R.id.avatarImageView);
        CenterActivity center = next(main, CenterActivity.class);
        assertEquals("用户0402", text(center, R.id.nicknameTV));

        click(center, R.id.nicknameLiner);
        ((EditText) center.findViewById(R.id.user_name_et)).setText("小明");
        click(center, R.id.user_yes_btn);
        waitForToast("修改成功");
        assertEquals("小明", text(center, R.id.nicknameTV));
        // Confirms the rename reached the server, not just the view.
        assertTrue(call("GET", "user/get_info/" + userId, "").contains("\"name\":\"小明\""));

        Tencent.setAccount("qq-tuser-taken");
        try {
            center.findViewById(R.id.qqSW).performClick();
            waitForToast("账号已被绑定");
        } finally {
            Tencent.setAccount(null);
        }
        // After the refused bind, the switch is back off.
        assertFalse(((SwitchCompat) center.findViewById(R.id.qqSW)).isChecked());
    }

    @Test
    public void nicknameOverEightCharactersIsRefused() {
        CenterActivity center = start(CenterActivity.class, null);
        click(center, R.id.nicknameLiner);
        ((EditText) center.findViewById(R.id.user_name_et)).setText("一二三四五六七八九");
        click(center, R.id.user_yes_btn);
        assertEquals("昵称长度不能超过8个字", ShadowToast.getTextOfLatestToast());
        // No one is logged in here, so the name keeps its unset text.
        assertEquals("未设置", text(center, R.id.nicknameTV));

        // an album pick whose provider has no row changes nothing
        Robolectric.setupContentProvider(AdviseActivityTest.Gallery.class, "com.cn.dallevio.test.gallery");
        // Calls onActivityResult directly with request code 0 and the provider's "empty" URI,
        // whose query has no row.
        center.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.cn.dallevio.test.gallery/empty")));
        assertFalse(center.isFinishing());
    }
}
