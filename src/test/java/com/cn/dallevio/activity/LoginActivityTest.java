/*
 * Tests login started from the Mine tab of a logged-out main screen. A QQ account that no user
 * owns brings a prompt and a ChangePhoneActivity start flagged isOther with the QQ id. Logging in
 * by phone and code then finishes with result code 2 and stores a user_id. Once that result is
 * handed back to MainActivity through its controller, the Mine tab shows the new user's default
 * nickname.
 */
package com.cn.dallevio.activity;

import android.content.Intent;
import android.widget.EditText;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;
import com.cn.dallevio.utils.ShareData;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestSupport {

    @Test
    public void unknownQqAsksForPhoneThenPhoneLoginRefreshesMine() {
        // The controller keeps hold of the main activity so the login result can be delivered to
        // it later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        assertEquals("请登录", text(main, R.id.nicknameTextView));
        click(main, R.id.mineLinearLayout);
        // This intent serves twice: it launches login and it routes the result back.
        Intent loginIntent = shadowOf(main).getNextStartedActivity();
        final LoginActivity login = start(LoginActivity.class, loginIntent);

        // a QQ account no user has yet: bind a phone
        Tencent.setAccount("qq-tuser-new");
        try {
            click(login, R.id.qqLogin);
            waitForToast("请注册手机号");
        } finally {
            // Cleared so later tests see no QQ account.
            Tencent.setAccount(null);
        }
        Intent bind = shadowOf(login).getNextStartedActivity();
        assertEquals(ChangePhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getBooleanExtra("isOther", false));
        assertEquals("qq-tuser-new", bind.getStringExtra("qq_id"));

        // phone and code
        final String tel = "13711040201";
        ((EditText) login.findViewById(R.id.mobileEditText)).setText(tel);
        click(login, R.id.getTextView);
        waitForToast("验证码已发送");
        ((EditText) login.findViewById(R.id.codeEditText)).setText(server.lastCode(tel));
        click(login, R.id.loginTextView);
        waitFor(login::isFinishing);
        // Result code 2 is what the main screen is handed below.
        assertEquals(2, shadowOf(login).getResultCode());
        assertTrue(ShareData.getIntData("user_id") > 0);

        // Delivers result code 2 with no data to MainActivity for loginIntent.
        backTo(controller, loginIntent, 2, null);
        waitFor(() -> text(main, R.id.nicknameTextView).equals("用户0201"));
    }
}
