package com.cn.dallevio.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

/**
 * Last known position from the system's location providers.
 */
public class GPSUtils {
    private static GPSUtils instance;
    private Context mContext;

    private GPSUtils(Context context) {
        // The application context is kept, so no Activity is held by the singleton.
        mContext = context.getApplicationContext();
    }

    public static GPSUtils getInstance(Context context) {
        if (instance == null) {
            instance = new GPSUtils(context);
        } else {
            // keeps the current application's context (a new one per test run)
            instance.mContext = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * The newest last known location over the enabled providers, or null when none has one.
     * Callers check the location permission first.
     */
    @SuppressLint("MissingPermission")
    public Location showLocation() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        // Only enabled providers are listed, so a disabled GPS is skipped.
        List<String> providers = lm.getProviders(true);
        for (String provider : providers) {
            Location location;
            try {
                location = lm.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                // 只有粗略定位权限时，gps 不可用
                continue;
            }
            // The newest fix by time wins, whatever its accuracy.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        // This is null when every provider has no fix or is denied.
        return best;
    }
}
