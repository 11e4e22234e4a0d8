/*
 * Builds an address for an in-app web page from the launching Intent and stored session values,
 * and loads it in a WebView. Page scripts get a bridge that opens native screens: school and
 * address pickers, login, payment, customer service, dialing, maps and image saving. init
 * assembles the URL and sets up the toolbar and status bar. initSetting then configures the
 * WebView, records whether the URL belongs to the app's server, loads it, and installs clients
 * that switch between the web frame and a failure view. Bridge calls that wait for a result
 * receive it in onActivityResult, which passes it back by running a page JavaScript function.
 */
package com.cn.dallevio.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.dallevio.R;
import com.cn.dallevio.base.BaseActivity;
import com.cn.dallevio.base.BaseApplication;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.utils.FileUtils;
import com.cn.dallevio.utils.ShareData;
import com.cn.dallevio.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class WebActivity extends BaseActivity {


    /**
     * Request code for the address picker opened by GotoAddress. It has the same value as
     * CALL_CODE, but CALL_CODE is only checked in onRequestPermissionsResult, so the two never
     * meet.
     */
    private static final int REQUESTCODE2 = 2;
    static String TAG = "WebActivity";
    @Bind(R.id.titleTextView)
    AppCompatTextView mTitleTextView;
    @Bind(R.id.mainToolbar)
    Toolbar mainToolbar;
    @Bind(R.id.my_web)
    WebView myWeb;
    @Bind(R.id.my_progress)
    ProgressBar myProgress;
    @Bind(R.id.web_frame)
    FrameLayout mWebFrame;
    @Bind(R.id.fail_connnect)
    RelativeLayout mFailConnnect;
    /**
     * isSuccess is set when a page finishes without an error and cleared on error. isError carries
     * an error reported during a load to that load's onPageFinished.
     */
    private boolean isSuccess = false;
    private boolean isError = false;
    // 当前页面是否来自本应用服务器；只有这样的页面能调用 jsObj
    private volatile boolean isOwnPage = false;
    String title = "";
    int code = 0;
    String url = "";
    int banner = 0;
    int school_id = 0;
    int goods_id = 0;
    int business_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // Both flags are reset because init also runs from the refresh button, and each rerun
        // should start from a clean load state.
        isSuccess = false;
        isError = false;
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // title and code are used later by setToolbar. code also chooses which status bar style is
        // applied.
        code = intent.getIntExtra("code", 0);
        banner = intent.getIntExtra("banner", 0);
        school_id = intent.getIntExtra("school_id", 0);
        // With banner 0 the url extra is a short page key, which HttpUrl.geth5Url turns into a
        // full address. Any other banner value means the extra is already a complete URL and is
        // used unchanged.
        if (banner == 0) {
            url = HttpUrl.geth5Url(intent.getStringExtra("url"));
        } else {
            url = intent.getStringExtra("url");
        }
        // The school_id extra only decides whether this step runs; the appended values come from
        // ShareData, not from the extra. With stored school 3, user 7 and token T, it adds
        // ?university_id=3&token=T&user_id=7.
        if (school_id != 0) {
            url = url + "?university_id=" + ShareData.getIntData("school_id")
                    + "&token=" + ShareData.getStringData("token") + "&user_id=" + ShareData.getIntData("user_id");
        }
        goods_id = intent.getIntExtra("goods_id", 0);
        if (goods_id != 0) {
            url = url + "?goods_id=" + goods_id
                    + "&token=" + ShareData.getStringData("token") + "&user_id=" + ShareData.getIntData("user_id")
                    + "&university_id=" + ShareData.getIntData("school_id");
        }
        // From here on the raw url extra is compared with fixed page keys, so it must be present.
        // Each matching key appends its own query with the stored token, user id and school id.
        // For example, banner 0 and key shopcart give geth5Url("shopcart") followed by
        // ?token=T&user_id=7&university_id=3.
        if (intent.getStringExtra("url").equals("shopcart")) {
            url = url + "?token=" + ShareData.getStringData("token") + "&user_id=" + ShareData.getIntData("user_id")
                    + "&university_id=" + ShareData.getIntData("school_id");
        }
        if (intent.getStringExtra("url").equals("hxmember")) {
            url = url + "?token=" + ShareData.getStringData("token") + "&user_id=" + ShareData.getIntData("user_id")
                    + "&university_id=" + ShareData.getIntData("school_id")
                    + "&university_name=" + ShareData.getStringData("school_name");
        }
        // A set business_id also adds the stored longitude and latitude strings alongside the
        // session values.
        business_id = intent.getIntExtra("business_id", 0);
        if (business_id != 0) {
            url = url + "?token=" + ShareData.getStringData("token") + "&user_id=" + ShareData.getIntData("user_id")
                    + "&business_id=" + business_id + "&longitude=" + ShareData.getStringData("longitude")
                    + "&latitude=" + ShareData.getStringData("latitude") + "&university_id=" + ShareData.getIntData("school_id");
        }
        // The activity_id extra is read fresh from the Intent and defaults to 0 when absent.
        if (intent.getStringExtra("url").equals("activegood") || intent.getStringExtra("url").equals("activemore")) {
            url = url + "?activity_id=" + getIntent().getIntExtra("activity_id", 0)
                    + "&user_id=" + ShareData.getIntData("user_id")
                    + "&university_id=" + ShareData.getIntData("school_id")
                    + "&token=" + ShareData.getStringData("token");
        }
        if (intent.getStringExtra("url").equals("myorder")) {
            // The order number goes into the path rather than the query. It defaults to 1, giving
            // a URL of the form .../1?token=T&user_id=7&university_id=3.
            int order = getIntent().getIntExtra("order", 1);
            url = url + "/" + order + "?token=" + ShareData.getStringData("token") + "&user_id=" + ShareData.getIntData("user_id")
                    + "&university_id=" + ShareData.getIntData("school_id");
        }
        if (intent.getStringExtra("url").equals("collect")) {
            url = url + "?token=" + ShareData.getStringData("token") + "&user_id=" + ShareData.getIntData("user_id")
                    + "&university_id=" + ShareData.getIntData("school_id");
        }
        if (intent.getStringExtra("url").equals("goldlist")) {
            url = url + "?token=" + ShareData.getStringData("token") + "&user_id=" + ShareData.getIntData("user_id")
                    + "&university_id=" + ShareData.getIntData("school_id");
        }
        if (intent.getStringExtra("url").equals("tourmore")) {
            // The tour_id extra is sent under the goods_id parameter name, and is 0 when missing.
            url = url + "?goods_id=" + getIntent().getIntExtra("tour_id", 0)
                    + "&token=" + ShareData.getStringData("token") + "&user_id=" + ShareData.getIntData("user_id")
                    + "&university_id=" + ShareData.getIntData("school_id");
        }
        if (intent.getStringExtra("url").equals("membershow")) {
            url = url + "?token=" + ShareData.getStringData("token") + "&user_id=" + ShareData.getIntData("user_id")
                    + "&university_id=" + ShareData.getIntData("school_id");
        }
        if (intent.getStringExtra("url").equals("toursign")) {
            url = url + "?token=" + ShareData.getStringData("token") + "&user_id=" + ShareData.getIntData("user_id")
                    + "&university_id=" + ShareData.getIntData("school_id");
        }
        if (intent.getStringExtra("url").equals("membermotion")) {
            url = url + "?token=" + ShareData.getStringData("token") + "&user_id=" + ShareData.getIntData("user_id")
                    + "&university_id=" + ShareData.getIntData("school_id");
        }
        // Keys named for success append status=20 and those named for failure append status=10,
        // each followed by the usual session parameters.
        if (intent.getStringExtra("url").equals("member") || intent.getStringExtra("url").equals("schoolsuccess")
                || intent.getStringExtra("url").equals("goldsuccess") || intent.getStringExtra("url").equals("paysuccess")) {
            url = url + "?status=20" + "&token=" + ShareData.getStringData("token") + "&user_id=" + ShareData.getIntData("user_id")
                    + "&university_id=" + ShareData.getIntData("school_id");
        }
        if (intent.getStringExtra("url").equals("memberfail") || intent.getStringExtra("url").equals("schoolfail")
                || intent.getStringExtra("url").equals("goldfail") || intent.getStringExtra("url").equals("payfail")) {
            url = url + "?status=10" + "&token=" + ShareData.getStringData("token") + "&user_id=" + ShareData.getIntData("user_id")
                    + "&university_id=" + ShareData.getIntData("school_id");
        }
        setToolbar(mainToolbar, title, code);
        // A code of 0 picks the white status bar; any other value uses the default one.
        if (code == 0) {
            setWhiteStatusBar();
        } else {
            setStatusBar();
        }
        initSetting();
        // The toolbar back arrow acts like the hardware back key in onKeyDown. It steps back
        // through the WebView history and closes the screen only when there is no history left.
        mainToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myWeb.canGoBack()) {
                    myWeb.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and never passed on to super. Every other key returns
        // false, reporting it unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myWeb.canGoBack()) {
                myWeb.goBack();
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    /**
     * Turns on JavaScript and DOM storage and disables caching, so each load fetches fresh
     * content. The bridge is registered under the name jsObj before loadUrl, so the first page can
     * already see it. isOwnPage is taken from the starting URL, comparing it with the prefix
     * HttpUrl.getUrl returns for an empty argument.
     */
    @SuppressLint("JavascriptInterface")
    private void initSetting() {
        WebSettings webSettings = myWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        myWeb.addJavascriptInterface(new jsObj(), "jsObj");
        isOwnPage = url.startsWith(HttpUrl.getUrl(""));
        myWeb.loadUrl(url);

        // 日志中隐藏 token
        Log.i(TAG, String.valueOf(url).replaceAll("token=[^&]*", "token=***"));
        // WebViewClient callbacks arrive on the UI thread, so they can switch view visibility
        // directly.
        myWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Rechecked on every navigation using the callback's url, which hides the field of
                // the same name. A page that leaves the app's server loses bridge access and
                // regains it on return.
                isOwnPage = url.startsWith(HttpUrl.getUrl(""));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // An error reported during this load has already set isError, which keeps the
                // failure view showing. The flag is then cleared so the next load is judged on its
                // own.
                if (!isError) {
                    isSuccess = true;
                    mWebFrame.setVisibility(View.VISIBLE);
                    mFailConnnect.setVisibility(View.GONE);
                }
                isError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isError = true;
                isSuccess = false;
                mWebFrame.setVisibility(View.GONE);
                mFailConnnect.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                isError = true;
                isSuccess = false;
                mWebFrame.setVisibility(View.GONE);
                mFailConnnect.setVisibility(View.VISIBLE);
            }
        });
        myWeb.setWebChromeClient(new WebChromeClient() {

            //处理javascript中的alert
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                //构建一个Builder来显示网页中的alert对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
                builder.setTitle("Alert");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击确定按钮之后，继续执行网页中的操作
                                result.confirm();
                            }
                        });
                // Back cannot dismiss the dialog, so the paused page script resumes only through
                // OK calling result.confirm. Returning true tells the WebView not to show its own
                // alert.
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }
        });
    }

    /**
     * Reruns init after a failed load. init re-reads the Intent, rebuilds the URL, reapplies the
     * settings, registers the bridge again and reloads the page.
     */
    @OnClick(R.id.home_refresh_bt)
    public void onViewClicked() {
        init();
    }

    /**
     * Page scripts call these methods as jsObj.Name(...). They run on a WebView background thread,
     * which is why isOwnPage is volatile and why view changes are posted to the UI thread.
     */
    public class jsObj {
        @JavascriptInterface
        public void SetTitle(final String content) {
            if (!isOwnPage) return;
            // Posting to the WebView moves the text change onto the UI thread, because views must
            // not be touched from the bridge thread.
            myWeb.post(new Runnable() {
                @Override
                public void run() {
                    mTitleTextView.setText(content);
                }
            });
        }

        @JavascriptInterface
        public void GPS() {
            if (!isOwnPage) return;
            Intent intent = new Intent(activity, SchoolActivity.class);
            // A missing stored coordinate is sent as 0; a present one is parsed as a double.
            intent.putExtra("longitude", ShareData.getStringData("longitude") == null ? 0 : Double.parseDouble(ShareData.getStringData("longitude")));
            intent.putExtra("latitude", ShareData.getStringData("latitude") == null ? 0 : Double.parseDouble(ShareData.getStringData("latitude")));
            intent.putExtra("school", ShareData.getStringData("school_name"));
            // The school chosen there comes back through onActivityResult with REQUESTCODE1.
            startActivityForResult(intent, REQUESTCODE1);
        }

        @JavascriptInterface
        public void GotoAddress() {
            if (!isOwnPage) return;
            Intent intent = new Intent(activity, ReceivingActivity.class);
            intent.putExtra("isweb", true);
            // The chosen address returns through onActivityResult with REQUESTCODE2.
            startActivityForResult(intent, REQUESTCODE2);
        }

        @JavascriptInterface
        public void GotoLogin() {
            if (!isOwnPage) return;
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void GotoPay(int[] order_id, String order_type, String money) {
            if (!isOwnPage) return;
            // The buffer only feeds the log line. Order ids 5 and 6 with type T and money 9.9 give
            // 5,6,;T;9.9. The Intent carries the raw values instead.
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < order_id.length; i++) {
                buffer.append(order_id[i] + ",");
            }
            buffer.append(";" + order_type + ";");
            buffer.append("" + money);
            Log.i(TAG, buffer.toString());
            // The activity is handed to BaseApplication before PayActivity starts, so it is
            // already registered while the payment screen runs.
            BaseApplication.getInstance().setWebActivity(WebActivity.this);
            Intent intent = new Intent(activity, PayActivity.class);
            intent.putExtra("money", money);
            intent.putExtra("order_id", order_id);
            intent.putExtra("order_type", order_type);
            startActivity(intent);
        }

        @JavascriptInterface
        public void GotoService() {
            if (!isOwnPage) return;
            Intent intent = new Intent(activity, KefuActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void GotoMain() {
            if (!isOwnPage) return;
            Intent intent = new Intent(activity, MainActivity.class);
            // CLEAR_TOP finishes any activities above an existing MainActivity in the task and
            // brings it forward. This screen is also finished explicitly.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        @JavascriptInterface
        public void GotoCall(String phone) {
            if (!isOwnPage) return;
            // The number is kept in phoneNum because, when the permission has to be requested,
            // dialing continues later in onRequestPermissionsResult.
            phoneNum = phone;
            if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CALL_PHONE}, CALL_CODE);
            } else {
                Intent intent = new Intent();
                // This action string is Intent.ACTION_DIAL, which opens the dialer with the number
                // filled in rather than placing the call.
                intent.setAction("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + phone));
                activity.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void GotoPoi(String place, String longitude, String latitude) {
            if (!isOwnPage) return;
            Log.i(TAG, place + "---" + longitude + "---" + latitude);
            // Tries two map apps in a fixed order by installed package name, and shows a toast
            // when neither is installed. The first gets a geocoder URI with longitude before
            // latitude; the second gets a navigation URI with named lat and lon parameters.
            // Intent.getIntent parses that string and throws URISyntaxException on bad syntax,
            // which is only printed.
            if (isAvilible(activity, "com.baidu.BaiduMap")) {//传入指定应用包名
                Intent intent = new Intent();
                intent.setData(Uri.parse("baidumap://map/geocoder?location=" + longitude + "," + latitude));
                startActivity(intent); //启动调用
            } else if (isAvilible(activity, "com.autonavi.minimap")) {
                try {
                    Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=" + "好象"
                            + "&poiname=" + place + "&lat=" + latitude + "&lon=" + longitude + "&dev=" + 0);
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showShort("您的设备上暂未安装地图应用。");
            }

        }

        @JavascriptInterface
        public void SavePic(String content) {
            if (!isOwnPage) return;
            Log.i(TAG, content);
            // An empty string shows a toast and downloads nothing. Any other value is treated as
            // the image address and passed to savePic.
            if (!content.equals("")) {
                savePic(content);
            } else {
                ToastUtil.showShort("服务器故障，请电话联系客服。");
            }
        }
    }

    //保存图片
    private void savePic(String content) {
        // Downloads the image with xUtils into the app's base directory under a timestamped name.
        // basePath stays null if FileUtils.getBasePath throws.
        RequestParams params = HttpUtil.params(content);
        String photoFileName = getPhotoFileName();
        String basePath = null;
        try {
            basePath = FileUtils.getBasePath(activity)  + "/" + photoFileName;
        } catch (IOException e) {
            e.printStackTrace();
        }
        params.setSaveFilePath(basePath);
        // With auto-resume off, each download starts over instead of continuing a partial file.
        params.setAutoResume(false);
        HttpUtil.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // A media-scan broadcast for the saved file makes it show up in the gallery, which
                // the toast points the user to.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(result));
                activity.sendBroadcast(intent);
                ToastUtil.showShort("保存成功,请到相册查看！");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("ppp", ex.toString());
                ToastUtil.showShort("保存失败，请电话联系客服。");
            }

            // The remaining ProgressCallback methods must be implemented but do nothing here.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

        });
    }

    //按当前时间生成图片文件名
    public String getPhotoFileName() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss", Locale.CHINA);
        // The name is 14 digits, year through second, followed by .jpg, so two saves within the
        // same second get the same name.
        return dateFormat.format(date) + ".jpg";
    }

    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        // Collects the name of every installed package and checks for an exact match; a null list
        // gives false.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);
    }

    /**
     * Matches the school picker opened by GPS in onActivityResult.
     */
    private static final int REQUESTCODE1 = 1;
    public static int CALL_CODE = 2;
    /**
     * Holds the last number passed to GotoCall until the permission result arrives.
     */
    String phoneNum = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback runs only when a school name is stored. JSONObject.quote makes the name a
        // valid JavaScript string literal even if it contains quotes, while the id goes in as a
        // number, for example Goaddress("A",3). Loading a javascript: URL runs that function in
        // the current page.
        if (requestCode == REQUESTCODE1 && resultCode == RESULT_OK && ShareData.getStringData("school_name") != null) {
            myWeb.post(new Runnable() {
                @Override
                public void run() {
                    String startJSCode = "javascript:" + "Goaddress(" + JSONObject.quote(ShareData.getStringData("school_name")) + "," + ShareData.getIntData("school_id") + ")";
                    Log.i(TAG, startJSCode);
                    myWeb.loadUrl(startJSCode);
                }
            });
        }
        // The address extra decides whether the callback runs. Showaddress receives, in order: the
        // quoted school address, the stored school id, the id extra (0 when absent) and the quoted
        // address.
        if (requestCode == REQUESTCODE2 && resultCode == RESULT_OK && data.getStringExtra("address") != null) {
            myWeb.post(new Runnable() {
                @Override
                public void run() {
                    String startJSCode = "javascript:" + "Showaddress(" + JSONObject.quote(data.getStringExtra("school_address")) + ","
                            + ShareData.getIntData("school_id") + "," + data.getIntExtra("id", 0)
                            + "," + JSONObject.quote(data.getStringExtra("address")) + ")";
                    Log.i(TAG, startJSCode);
                    myWeb.loadUrl(startJSCode);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the call permission request is handled. The single requested permission's result is
        // at index 0, and an empty array counts as a denial.
        if (requestCode == CALL_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + phoneNum));
                startActivity(intent);
            } else {
                // The toast appears only when no rationale should be shown, which includes a
                // permanent denial. The dialer opens either way.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.CALL_PHONE))
                    ToastUtil.showShort("您拒绝了权限申请");
                // 拨号界面不需要权限，拒绝后照样打开
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum)));
                return;
            }
        }
    }

}
