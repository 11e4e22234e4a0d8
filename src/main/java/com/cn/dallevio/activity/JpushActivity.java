/*
 * Shows the content of a push notification. The alert string from the intent extras is parsed as
 * JSON: a non-empty url field loads in a JavaScript-enabled WebView, while an empty url, a missing
 * url field or non-JSON text is shown as plain text. initSetting runs first, so the WebView has
 * its client and the Android JavaScript bridge before any page loads; initData removes that bridge
 * for URLs outside the app's server.
 */
package com.cn.dallevio.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cn.dallevio.R;
import com.cn.dallevio.base.BaseActivity;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.utils.WebAppInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushActivity extends BaseActivity {

    @Bind(R.id.mainToolbar)
    Toolbar mainToolbar;
    @Bind(R.id.my_web)
    WebView myWeb;
    @Bind(R.id.my_text)
    TextView myText;
    @Bind(R.id.titleTextView)
    AppCompatTextView titleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpush);
        // ButterKnife.bind fills all four @Bind fields through JpushActivity$$ViewBinder, so they
        // are set from here on.
        ButterKnife.bind(this);
        mainToolbar = findViewById(R.id.mainToolbar);
        setToolbar(mainToolbar, "活动", 0);
        initSetting();
        initData();
setWhiteStatusBar();
    }

    private void initSetting() {
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        myWeb.setWebViewClient(new WebViewClient());
        myWeb.getSettings().setJavaScriptEnabled(true);
        myWeb.addJavascriptInterface(new WebAppInterface(activity), "Android");
    }

    private void initData() {
        if (getIntent() != null) {

            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                extras.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                String alert = extras.getString("cn.jpush.android.ALERT");

                Log.i("AAAAA",alert);
                try {
                    // getString throws JSONException when alert isn't a JSON object or has no url
                    // field; the catch block then shows the raw alert as text.
                    JSONObject object=new JSONObject(alert);
                    if (!object.getString("url").equals("")){
                        // 只有本应用服务器上的页面能用 Android 接口
                        if (!object.getString("url").startsWith(HttpUrl.getUrl(""))) {
                            myWeb.removeJavascriptInterface("Android");
                        }
                        myWeb.setVisibility(View.VISIBLE);
                        myText.setVisibility(View.GONE);
                        myWeb.loadUrl(object.getString("url"));
                    }else {
                        myWeb.setVisibility(View.GONE);
                        myText.setVisibility(View.VISIBLE);
                        myText.setText(alert);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    myWeb.setVisibility(View.GONE);
                    myText.setVisibility(View.VISIBLE);
                    myText.setText(alert);
                }
            }
        }
    }
}
