/*
 * Robolectric test of the app's handling of push broadcasts sent as JPush would. The push helper
 * broadcasts an intent with the app package as category and one extra, then idles the main looper.
 * An opened notification with plain text should start JpushActivity showing the text. Alert text
 * holding a JSON url should show a WebView loading that url, with the "Android" interface only for
 * the page on the local test server. A custom message arriving while MainActivity is started
 * should appear in the JPush log.
 */
package com.cn.dallevio.receiver;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;
import com.cn.dallevio.activity.JpushActivity;
import com.cn.dallevio.activity.MainActivity;
import com.cn.dallevio.utils.ShareData;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushReceiverTest extends AppTestSupport {

    /** The broadcast JPush sends to the app's receiver. */
    private void push(String action, String extra, String value) {
        Intent intent = new Intent(action);
        intent.addCategory("com.cn.dallevio");
        intent.putExtra(extra, value);
        app.sendBroadcast(intent);
        // Idling runs the receiver, and what it posts to the main looper, before the caller reads
        // the started activity or the logs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationsOpenJpushActivityAndMessagesReachMainActivity() {
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.ALERT", "今晚八点会员日");
        // The intent the receiver started is taken from the application's shadow and used to
        // launch the activity.
        JpushActivity text = start(JpushActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("今晚八点会员日", ((TextView) text.findViewById(R.id.my_text)).getText().toString());
        assertEquals(View.GONE, text.findViewById(R.id.my_web).getVisibility());

        String url = "http://127.0.0.1:8765/h5/activity?id=1";
        // This time the alert text is a JSON object with a url rather than plain text.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.ALERT", "{\"url\":\"" + url + "\"}");
        JpushActivity page = start(JpushActivity.class, shadowOf(app).getNextStartedActivity());
        WebView web = (WebView) page.findViewById(R.id.my_web);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.my_text).getVisibility());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("Android") != null);
        // a page elsewhere loads without the app's interface
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.ALERT", "{\"url\":\"https://www.example.com/sale\"}");
        WebView other = (WebView) start(JpushActivity.class, shadowOf(app).getNextStartedActivity()).findViewById(R.id.my_web);
        assertEquals(null, shadowOf(other).getJavascriptInterface("Android"));

        // a custom message while MainActivity is in front
        locate(116.3105, 39.9929);
        ShareData.saveintData("school_id", 1);
        ShareData.saveStringData("school_name", "北京大学");
        start(MainActivity.class, null);
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "cn.jpush.android.MESSAGE", "新活动上线");
        // Every log line under the JPush tag is scanned, so shown stays false unless one holds the
        // message. The assertion then fails.
        boolean shown = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush")) {
            shown |= item.msg.contains("message : 新活动上线");
        }
        assertTrue(shown);
    }
}
