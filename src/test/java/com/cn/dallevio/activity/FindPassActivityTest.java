/*
 * Tests the two-step password reset opened with isChange set. A code checked by the server hides
 * the first step and shows the second. A new password is then saved and the screen closes.
 */
package com.cn.dallevio.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FindPassActivityTest extends AppTestSupport {

    @Test
    public void codeCheckThenNewPassword() {
        logIn("13800001901");
        // as SetUpActivity opens it
        final FindPassActivity pass = start(FindPassActivity.class,
                new Intent(app, FindPassActivity.class).putExtra("isChange", true));
        ((EditText) pass.findViewById(R.id.mobileEditText)).setText("13800001901");
        click(pass, R.id.getTextView);
        waitForToast("验证码已发送");

        ((EditText) pass.findViewById(R.id.codeEditText)).setText(server.lastCode("13800001901"));
        click(pass, R.id.findPassTextView);
        // The step switch waits on the server's answer, so it is polled rather than asserted at
        // once.
        waitFor(() -> pass.findViewById(R.id.secondStep).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pass.findViewById(R.id.firstStep).getVisibility());

        ((EditText) pass.findViewById(R.id.passwordEditText)).setText("abc12345");
        click(pass, R.id.allowTextView);
        waitForToast("密码修改成功！");
        assertTrue(pass.isFinishing());
    }
}
