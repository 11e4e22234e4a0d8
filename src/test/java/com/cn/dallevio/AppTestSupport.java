package com.cn.dallevio;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.dallevio.server.StubServer;
import com.cn.dallevio.utils.ShareData;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the job tests: the stand-in server, granted permissions, a last known location
 * near a seed school, and waiting for the app's server calls to come back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected StubServer server;
    protected Application app;

    @Before
    public void setUpApp() {
        // Runs before each test, so the server is up before any activity makes calls.
        server = StubServer.startDefault();
        app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        // Granted up front so screens need no permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
    }

    /** Gives the device a last known location. */
    protected void locate(double longitude, double latitude) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setTime(System.currentTimeMillis());
        // The provider is enabled and given this fix, so last-known-location reads return this
        // point.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Runs the main looper until the condition holds (server answers arrive on it). */
    protected static void waitFor(Callable<Boolean> condition) {
        // A 10 s budget. Each round idles the main looper, then sleeps 20 ms so replies from other
        // threads can arrive.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    // fail throws an AssertionError, an Error that the catch (Exception) below
                    // does not wrap.
                    fail("condition not reached in time");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Exceptions thrown by the condition become test failures.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for the given time so the server's replies come in. */
    protected static void settle(long millis) {
        final long end = System.currentTimeMillis() + millis;
        // Keeps idling the looper, unlike a plain sleep, so callbacks posted meanwhile run.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Checks only the latest toast. A matching toast followed by another never
                // matches.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // setup() runs create, start, postCreate, resume and visible in order.
        return controller.setup().get();
    }

    /** The activity the given one started last, built and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue, so each started screen can be
        // fetched once.
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return start(cls, intent);
    }

    /**
     * Back to the screen that opened another one, as Android goes back: it was paused and stopped
     * with its state saved, then restarts, gets the other screen's result and resumes.
     */
    protected static void backTo(ActivityController<? extends Activity> controller, Intent request,
                                 int resultCode, Intent data) {
        // Order matters: the result is delivered after restart and before resume, as on a device.
        controller.pause().stop().saveInstanceState(new Bundle()).restart();
        shadowOf(controller.get()).receiveResult(request, resultCode, data);
        controller.resume();
        // Runs the work the resumed screen posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the phone in through the server (code, then bind/login) and saves user_id and token as LoginActivity does. */
    protected int logIn(String tel) {
        // Has the server issue a code. Its reply is ignored; the code comes from server.lastCode.
        call("POST", "verification", "tel=" + tel + "&isLogin=1");
        try {
            JSONObject data = new JSONObject(call("POST", "bind/login",
                    "tel=" + tel + "&verification_code=" + server.lastCode(tel))).getJSONObject("data");
            // Saved under the keys the app reads, so call() and the app send this token from now
            // on.
            ShareData.saveintData("user_id", data.getInt("user_id"));
            ShareData.saveStringData("token", data.getString("token"));
            return data.getInt("user_id");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** One server call with the saved token; form is the query of a GET or the body of a POST. */
    protected static String call(String method, String path, String form) {
        try {
            boolean get = method.equals("GET");
            // The form is appended unencoded, so callers pass values already fit for a query.
            URL url = new URL("http://127.0.0.1:8765/" + path + (get ? "?" + form : ""));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod(method);
            // No Authorization header until a token is saved.
            if (ShareData.getStringData("token") != null) {
                c.setRequestProperty("Authorization", "Bearer " + ShareData.getStringData("token"));
            }
            if (!get) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = c.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // A status of 400 or more throws here and fails the test.
            InputStream in = c.getInputStream();
            // The \A delimiter reads the whole stream as one token. An empty body gives hasNext
            // false, hence "".
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            in.close();
            return body;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the list holds the given rows plus its footer row. */
    protected static void waitForRows(final RecyclerView rv, final int rows) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The +1 is the footer row, so rows counts data items only.
                return rv.getAdapter().getItemCount() == rows + 1;
            }
        });
    }

    /** The row view the list's adapter makes for the given position. */
    protected static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        // A freshly bound view, not the one on screen, so this works before any layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Taps the filter popup's choice with the given text in the given list. */
    protected static void chip(PopupWindow popup, int listId, String text) {
        RecyclerView rv = (RecyclerView) popup.getContentView().findViewById(listId);
        // Searches only rows already laid out in the popup.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = (TextView) rv.getChildAt(i).findViewById(R.id.require_tv);
            if (text.equals(tv.getText().toString())) {
                tv.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no chip " + text);
    }

    /**
     * A finger drawn down the page; the spinner then calls the page's refresh listener when its
     * animation ends, which Robolectric never reports to the view, so this makes that call.
     */
    protected static void pullToRefresh(SwipeRefreshLayout view) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Steps of 50 px down to 1000 px, all at one event time, drag well past the refresh
        // distance.
        for (int y = 50; y <= 1000; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1000, 0));
        assertTrue(view.isRefreshing());
        // A private field read by reflection. If the support library renames it, this throws
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }
}
