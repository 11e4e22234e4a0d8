/*
 * Tests the two launch paths, chosen by the first-run flag in ShareData. On a first run, a guide
 * pager with a five-second skip counter shows, and the button on its last page clears the flag and
 * opens MainActivity. On later runs, a splash image shows and then MainActivity opens once. A
 * third test denies storage permission and checks that the denial leads to the app's system
 * settings page.
 */
package com.cn.dallevio.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;
import com.cn.dallevio.utils.ShareData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoadActivityTest extends AppTestSupport {

    @Test
    public void firstRunShowsGuideAndEnterOpensMain() {
        LoadActivity load = start(LoadActivity.class, null);
        assertEquals(View.VISIBLE, load.findViewById(R.id.index_liner).getVisibility());
        assertEquals("5S 跳过", text(load, R.id.load_time));
        // a swipe to the last page
        ((ViewPager) load.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        // The enter button is visible on the last page, index 2.
        assertEquals(View.VISIBLE, load.findViewById(R.id.load_login).getVisibility());
        click(load, R.id.load_login);
        assertFalse(ShareData.getIsFirst());
        next(load, MainActivity.class);
        assertTrue(load.isFinishing());
    }

    @Test
    public void laterRunShowsSplashThenMainOnce() {
        // Clearing the flag before the activity is built selects the splash path.
        ShareData.saveIsFirst(false);
        // Built through a controller so the same instance can be paused and resumed.
        ActivityController<LoadActivity> controller = Robolectric.buildActivity(LoadActivity.class).setup();
        LoadActivity load = controller.get();
        assertEquals(View.VISIBLE, load.findViewById(R.id.mainImageView).getVisibility());
        assertEquals(View.GONE, load.findViewById(R.id.index_liner).getVisibility());
        // the screen goes off and on during the splash
        controller.pause().resume();
        // Advances the main looper 1.1 s, long enough for the splash to hand over.
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        next(load, MainActivity.class);
        assertTrue(load.isFinishing());
        // No second start is queued after the first.
        assertNull(shadowOf(load).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionOpensAppSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoadActivity load = start(LoadActivity.class, null);
        // Answers with the permissions the screen actually asked for, using request code 0.
        String[] asked = shadowOf(load).getLastRequestedPermission().requestedPermissions;
        load.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(load).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings URI names this app's package.
        assertEquals("package:com.cn.dallevio", settings.getDataString());
    }
}
