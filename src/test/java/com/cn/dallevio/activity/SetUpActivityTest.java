/*
 * Logs in, writes a cache file of known size and then works through SetUpActivity's controls in
 * one run: the push switch, clearing the cache, each link to another screen, and finally logout.
 * The order matters, because logout finishes the activity and so must come last.
 */
package com.cn.dallevio.activity;

import android.app.Activity;
import android.content.Intent;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;
import com.cn.dallevio.utils.FileUtils;
import com.cn.dallevio.utils.ShareData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetUpActivityTest extends AppTestSupport {

    @Test
    public void pushCacheLinksAndLogOut() throws Exception {
        logIn("13800001701");
        // 3 × 512 × 1024 = 1,572,864 bytes, which is 1.5 × 1024 × 1024, so the size label should
        // read "1.5M".
        File cached = new File(FileUtils.getBasePath(app), "cached.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 512 * 1024]);
        }
        // as the Mine tab opens it
        SetUpActivity setUp = start(SetUpActivity.class, new Intent(app, SetUpActivity.class));
        assertEquals("1.5M", text(setUp, R.id.huancunTV));
        assertEquals("更换手机", text(setUp, R.id.phone_mess));

        // Each click flips is_close_push, so two clicks bring it back to false.
        click(setUp, R.id.pushSW);
        assertTrue(ShareData.getBooleanData("is_close_push"));
        click(setUp, R.id.pushSW);
        assertFalse(ShareData.getBooleanData("is_close_push"));

        click(setUp, R.id.clearLiner);
        // After clearing, the label reads "0.0M", a toast confirms it and the written file is
        // gone.
        assertEquals("0.0M", text(setUp, R.id.huancunTV));
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        assertEquals(ChangePhoneActivity.class.getName(), opened(setUp, R.id.phoneLiner).getComponent().getClassName());
        Intent pass = opened(setUp, R.id.changePasswordLiner);
        assertEquals(FindPassActivity.class.getName(), pass.getComponent().getClassName());
        assertTrue(pass.getBooleanExtra("isChange", false));
        assertEquals(UpdateActivity.class.getName(), opened(setUp, R.id.checkUpdateLiner).getComponent().getClassName());
        assertEquals(AboutMeActivity.class.getName(), opened(setUp, R.id.aboutUsLiner).getComponent().getClassName());

        // Logout clears the user id and the token, sets result code 3 for the caller and finishes
        // the screen.
        click(setUp, R.id.exitLiner);
        assertEquals(0, ShareData.getIntData("user_id"));
        assertNull(ShareData.getStringData("token"));
        assertEquals(3, shadowOf(setUp).getResultCode());
        assertTrue(setUp.isFinishing());
    }

    /**
     * Clicks the view and takes the next started intent off the queue, so each call sees only the
     * intent its own click produced.
     */
    private static Intent opened(Activity activity, int id) {
        click(activity, id);
        return shadowOf(activity).getNextStartedActivity();
    }
}
