/*
 * Tests locating the school on the main screen and leaving by the back key. locate is given
 * longitude, then latitude. On a first start with nothing saved, the nearest school is taken and
 * its id and name are saved. A later start elsewhere keeps showing the saved school and offers a
 * switch dialog, whose confirm saves the new school. With no location set, a failure toast and
 * failure text show and no school id is saved.
 */
package com.cn.dallevio.activity;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;
import com.cn.dallevio.utils.ShareData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestSupport {

    @Test
    public void locatesSchoolSavesItAndOffersSwitch() {
        // 北京大学: no school saved yet, the nearest one is taken
        locate(116.3105, 39.9929);
        final MainActivity main = start(MainActivity.class, null);
        waitForSchool(main, "北京大学");
        // In this data, 北京大学 is school 1 and 清华大学 is school 2.
        assertEquals(1, ShareData.getIntData("school_id"));
        assertEquals("北京大学", ShareData.getStringData("school_name"));

        // later at 清华大学: the saved school is shown and a switch is offered
        locate(116.3264, 40.0035);
        final MainActivity again = start(MainActivity.class, null);
        // The saved school shows at once, before the new position is resolved.
        assertEquals("北京大学", text(again, R.id.school_tv));
        // The switch dialog appears only after locating, so the test polls until switchDialog
        // finds it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return switchDialog() != null;
            }
        });
        Dialog dialog = switchDialog();
        // The content is the question, a blank line, then the school at the current position.
        assertEquals("是否切换到您当前位置\n\n清华大学",
                ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.dialog_confir).performClick();
        assertEquals("清华大学", text(again, R.id.school_tv));
        assertEquals(2, ShareData.getIntData("school_id"));
        assertEquals("清华大学", ShareData.getStringData("school_name"));
    }

    @Test
    public void noLocationShowsFailure() {
        MainActivity main = start(MainActivity.class, null);
        waitForToast("定位失败，请打开GPS定位开关！");
        assertEquals("定位失败", text(main, R.id.school_tv));
        // school_id stays 0: nothing was saved.
        assertEquals(0, ShareData.getIntData("school_id"));
    }

    @Test
    public void onlyTheBackKeyTwiceLeaves() {
        MainActivity main = start(MainActivity.class, null);
        // Volume presses must not count towards leaving.
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(main.isFinishing());
        // The first back press keeps the screen. The second one finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /** The showing school switch dialog (the update dialog shows at start too). */
    private static Dialog switchDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.dialog_content) != null) {
                return d;
            }
        }
        return null;
    }

    private static void waitForSchool(final MainActivity main, final String name) {
        // Polls until school_tv reads name.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return name.equals(text(main, R.id.school_tv));
            }
        });
    }
}
