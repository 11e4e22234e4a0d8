/*
 * Tests the pay path from the web cart. The page's jsObj bridge calls GotoPay, which opens
 * PayActivity with the amount. Back asks to cancel, and the dialog's cancel button keeps the
 * cashier open. A failed Alipay attempt finishes both screens and starts a WebActivity on the
 * payfail page. That page loads a URL with a single query mark carrying status 10 and a token.
 */
package com.cn.dallevio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayActivityTest extends AppTestSupport {

    @Test
    public void webOrderPaidWithAlipayUnpaidShowsFailurePage() {
        logIn("13711040501");
        Intent intent = new Intent(app, WebActivity.class);
        intent.putExtra("title", "购物车");
        intent.putExtra("code", 0);
        intent.putExtra("url", "shopcart");
        WebActivity web = start(WebActivity.class, intent);
        WebView webView = (WebView) web.findViewById(R.id.my_web);
        ((WebActivity.jsObj) shadowOf(webView).getJavascriptInterface("jsObj"))
                .GotoPay(new int[]{3, 4}, "G", "25.00");
        final PayActivity pay = next(web, PayActivity.class);
        // The amount is shown with 元 appended.
        assertEquals("25.00元", text(pay, R.id.pay_money));

        // back asks first; "cancel" in the dialog keeps the cashier
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要取消？", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // dialog_esc is the cancel button: the dialog closes and the cashier stays.
        dialog.findViewById(R.id.dialog_esc).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(pay.isFinishing());

        click(pay, R.id.pay_money_btn);   // Alipay is the default
        // The payment reports failure, and both the cashier and the cart page close.
        waitForToast("支付失败");
        assertTrue(pay.isFinishing());
        assertTrue(web.isFinishing());
        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("payfail", result.getStringExtra("url"));
        assertEquals("支付失败", result.getStringExtra("title"));
        // Starts the failure page from the returned intent to read the URL it loads.
        String failPage = shadowOf((WebView) start(WebActivity.class, result).findViewById(R.id.my_web)).getLastLoadedUrl();
        // Equal first and last indexes of '?' mean there is at most one. The contains check below
        // needs exactly one.
        assertEquals(failPage.indexOf('?'), failPage.lastIndexOf('?'));
        assertTrue(failPage.contains("/h5/payfail?status=10&token="));
    }
}
