/*
 * Covers the update flow. Opening UpdateActivity and pressing its button shows the "更新提示" dialog.
 * Confirming it shows a download toast and later starts an install intent for the downloaded
 * package. A second test checks that MainActivity shows the same dialog as it starts.
 */
package com.cn.dallevio.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateActivityTest extends AppTestSupport {

    @Test
    public void newerVersionOffersUpdateAndInstallsDownload() throws Exception {
        // as SetUpActivity opens it
        final UpdateActivity update = start(UpdateActivity.class, new Intent(app, UpdateActivity.class));
        // This click starts the version check whose answer is the dialog.
        click(update, R.id.findPassTextView);
        AlertDialog dialog = updateDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button starts the download, announced by a toast.
        waitForToast("正在下载新版本");

        // peek leaves the intent queued until the download has finished and the install intent is
        // there; get then takes it.
        waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri apk = install.getData();
        // The downloaded file is read back and compared byte for byte, as UTF-8, with what the
        // server sends.
        assertEquals("stand-in package", new String(Files.readAllBytes(new File(apk.getPath()).toPath()), "UTF-8"));
    }

    @Test
    public void mainScreenChecksAtStart() {
        locate(116.3105, 39.9929);
        start(MainActivity.class, new Intent(app, MainActivity.class));
        // Only a location is set; the start-up check alone must raise the dialog.
        assertTrue(updateDialog().isShowing());
    }

    /** Waits for the "更新提示" dialog. */
    private static AlertDialog updateDialog() {
        // Polls until any AlertDialog has been shown, then checks by its title that it is the
        // update dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
        return dialog;
    }
}
