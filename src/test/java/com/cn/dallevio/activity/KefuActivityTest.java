/*
 * Tests the customer service screen. The service phone arrives from the server into ShareData
 * under connect_phone, and both the screen's dial button and the answer screen's call button use
 * it. The FAQ list holds 17 entries, and the first opens AnswerActivity. A long press on the code
 * image saves it and broadcasts a media scan for the saved file.
 */
package com.cn.dallevio.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ListView;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;
import com.cn.dallevio.utils.ShareData;

import org.junit.Test;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KefuActivityTest extends AppTestSupport {

    @Test
    public void faqAnswerCallAndSaveWechatCode() {
        // as the Mine tab opens it
        KefuActivity kefu = start(KefuActivity.class, new Intent(app, KefuActivity.class));
        // The dial checks below depend on this number having been stored first.
        waitFor(() -> "400-800-1234".equals(ShareData.getStringData("connect_phone")));

        ListView faq = kefu.findViewById(R.id.kefu_listview);
        assertEquals(17, faq.getAdapter().getCount());
        // A click on row 0 opens that question's answer screen.
        faq.performItemClick(faq.getAdapter().getView(0, null, faq), 0, 0);
        AnswerActivity answer = next(kefu, AnswerActivity.class);
        assertEquals("Q：好象有货的经营理念是什么？", text(answer, R.id.question_tv));
        assertTrue(text(answer, R.id.answer_tv).startsWith("A：好象有货的核心理念是"));

        click(kefu, R.id.kefu_call);
        Intent dial = shadowOf(kefu).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call
        // itself.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:400-800-1234"), dial.getData());

        // the dialer needs no call permission: a denial still opens it
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        click(answer, R.id.answer_call);
        // Delivers a denial for the CALL_CODE request.
        answer.onRequestPermissionsResult(AnswerActivity.CALL_CODE, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Uri.parse("tel:400-800-1234"), shadowOf(answer).getNextStartedActivity().getData());

        kefu.findViewById(R.id.kefu_code_iv).performLongClick();
        waitForToast("保存成功,请到相册查看！");
        // The last broadcast is the scan for the saved image. A nonzero file length shows the
        // picture was actually written.
        List<Intent> scans = shadowOf(app).getBroadcastIntents();
        Intent scan = scans.get(scans.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).length() > 0);
    }
}
