/*
 * Tests changing the logged-in user's phone. A code is sent to the new number, the code the server
 * recorded is entered, and the change is confirmed in a dialog. Logging in with the new number
 * must then give back the same user id.
 */
package com.cn.dallevio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChangePhoneActivityTest extends AppTestSupport {

    @Test
    public void codeToNewPhoneThenConfirmChangesIt() {
        int userId = logIn("13800001801");
        // as SetUpActivity opens it
        ChangePhoneActivity change = start(ChangePhoneActivity.class, new Intent(app, ChangePhoneActivity.class));
        assertEquals("更换手机", text(change, R.id.confirmTextView));
        ((EditText) change.findViewById(R.id.mobileEditText)).setText("13800001802");
        click(change, R.id.getTextView);
        waitForToast("验证码已发送");

        ((EditText) change.findViewById(R.id.codeEditText)).setText(server.lastCode("13800001802"));
        click(change, R.id.confirmTextView);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认要更换手机号？", ((TextView) confirm.findViewById(R.id.dialog_content)).getText().toString());
        // dialog_confir is the confirm button. After it, the success toast shows and the screen
        // finishes.
        confirm.findViewById(R.id.dialog_confir).performClick();
        waitForToast("手机号更新成功！");
        assertTrue(change.isFinishing());
        // the new phone now logs in to the same account
        assertEquals(userId, logIn("13800001802"));
    }
}
