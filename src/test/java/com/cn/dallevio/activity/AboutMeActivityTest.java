package com.cn.dallevio.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AboutMeActivityTest extends AppTestSupport {

    @Test
    public void threePagesOpenInWebScreen() {
        // as SetUpActivity opens it
        AboutMeActivity about = start(AboutMeActivity.class, new Intent(app, AboutMeActivity.class));
        // The three arrays are read by the same index, so their orders must match.
        int[] rows = {R.id.jianjie, R.id.lianxi, R.id.yonghu};
        String[] titles = {"简介", "联系我们", "会员协议"};
        String[] pages = {"hxsummary", "contact", "membership"};
        for (int i = 0; i < rows.length; i++) {
            click(about, rows[i]);
            // next fails the test unless the last activity started is WebActivity; each tap starts
            // a new one.
            WebActivity web = next(about, WebActivity.class);
            assertEquals(titles[i], text(web, R.id.titleTextView));
            assertEquals("http://127.0.0.1:8765/h5/" + pages[i],
                    shadowOf((WebView) web.findViewById(R.id.my_web)).getLastLoadedUrl());
        }
    }
}
