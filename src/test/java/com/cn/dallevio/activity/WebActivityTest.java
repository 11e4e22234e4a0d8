/*
 * Tests WebActivity in two ways. First, the address it loads for an app page is built from
 * ShareData. Second, its "jsObj" JavaScript bridge works: it sets the title from a background
 * thread, opens login, service and address screens, and sends a picked address back to the page. A
 * second test checks that the bridge does nothing for a page outside the app, either from a banner
 * or after the app's own page moves away.
 */
package com.cn.dallevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;
import com.cn.dallevio.utils.ShareData;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends AppTestSupport {

    @Test
    public void memberPageAddressAndBridgeCalls() throws Exception {
        int userId = logIn("13711040101");
        ShareData.saveintData("school_id", 1);
        ShareData.saveStringData("school_name", "北京大学");
        // as MineFragment opens the member card page
        Intent intent = new Intent(app, WebActivity.class);
        // Extras set the way the member card entry sets them: a title, code 0 and the page name
        // "hxmember".
        intent.putExtra("title", "会员卡");
        intent.putExtra("code", 0);
        intent.putExtra("url", "hxmember");
        WebActivity web = start(WebActivity.class, intent);
        WebView webView = (WebView) web.findViewById(R.id.my_web);
        // The address is the local server's h5 path plus the page name, followed by token,
        // user_id, university_id and university_name, in that order.
        assertEquals("http://127.0.0.1:8765/h5/hxmember?token=" + ShareData.getStringData("token")
                        + "&user_id=" + userId + "&university_id=1&university_name=北京大学",
                shadowOf(webView).getLastLoadedUrl());
        assertEquals("会员卡", text(web, R.id.titleTextView));

        // The bridge object is looked up by the name it was registered under in the WebView.
        final WebActivity.jsObj bridge = (WebActivity.jsObj) shadowOf(webView).getJavascriptInterface("jsObj");
        // the page calls the bridge on its own thread, as a WebView does; views are touched on the UI thread
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // An exception thrown on another thread would not fail the test, so it is caught and
        // checked after join.
        final Throwable[] thrown = new Throwable[1];
        Thread page = new Thread(() -> {
            try {
                bridge.SetTitle("开通会员");
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        page.start();
        page.join();
        // The title change is posted to the UI thread and only shows up after the main looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(thrown[0]);
        assertEquals("开通会员", text(web, R.id.titleTextView));
        bridge.GotoLogin();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // the page asks for an address; the picked one goes back to the page
        bridge.GotoAddress();
        // GotoAddress opens ReceivingActivity with isweb set, meaning the pick is meant for the
        // page.
        Intent pick = shadowOf(web).getNextStartedActivity();
        assertEquals(ReceivingActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("isweb", false));
        Intent picked = new Intent().putExtra("address", "3号楼201").putExtra("id", 7)
                .putExtra("school_address", "北京大学");
        // The picked address comes back as an activity result, as if ReceivingActivity had
        // finished with it.
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        // Arguments traced: school name "北京大学", school_id 1 from ShareData, address id 7, then the
        // address "3号楼201", all handed to Showaddress through a javascript: URL.
        assertEquals("javascript:Showaddress(\"北京大学\",1,7,\"3号楼201\")", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void bridgeAnswersOnlyTheAppsOwnPages() {
        // a banner may point anywhere; its page gets no bridge
        Intent banner = new Intent(app, WebActivity.class).putExtra("title", "活动").putExtra("banner", 1)
                .putExtra("url", "https://www.example.com/sale");
        // The banner extra with an outside address gives a page that must not reach the app
        // through the bridge.
        WebActivity outside = start(WebActivity.class, banner);
        WebView outsideView = (WebView) outside.findViewById(R.id.my_web);
        ((WebActivity.jsObj) shadowOf(outsideView).getJavascriptInterface("jsObj")).GotoService();
        // No activity was started, so GotoService was ignored.
        assertNull(shadowOf(outside).getNextStartedActivity());

        // the app's own page may, until it goes on to a page elsewhere
        WebActivity own = start(WebActivity.class, new Intent(app, WebActivity.class).putExtra("url", "shopcart"));
        WebView ownView = (WebView) own.findViewById(R.id.my_web);
        WebActivity.jsObj bridge = (WebActivity.jsObj) shadowOf(ownView).getJavascriptInterface("jsObj");
        bridge.GotoService();
        assertEquals(KefuActivity.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());
        // onPageStarted with an outside address stands for a link followed from the app's page;
        // after it the same bridge must do nothing.
        shadowOf(ownView).getWebViewClient().onPageStarted(ownView, "https://www.example.com/sale", null);
        bridge.GotoService();
        assertNull(shadowOf(own).getNextStartedActivity());
    }
}
