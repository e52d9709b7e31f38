package com.jalvidor.base.common.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's location service under Robolectric: AMap's client is a real SDK that would start
 * its own threads and ask AMap's servers, so tests put this shadow in its place
 * (@Config(shadows = ShadowAMapLocationClient.class)). It keeps the listener the app registers
 * and counts the requests; a test then answers a request with {@link #deliver}, as the device
 * would with a fix or an error.
 */
@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {
    /**
     * Static, so every client shares one listener and one count. Nothing here resets them, so a
     * test should compare requests() before and after instead of expecting an absolute number.
     */
    private static AMapLocationListener listener;
    private static int starts;

    /**
     * Empty so the SDK's own constructor never runs.
     */
    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener l) {
        // Only the latest listener is kept; a second registration replaces the first.
        listener = l;
    }

    @Implementation
    protected void unRegisterLocationListener(AMapLocationListener l) {
        // Unregistering any other listener leaves the current one in place.
        if (listener == l) {
            listener = null;
        }
    }

    @Implementation
    protected void startLocation() {
        // Only counts; no location arrives until a test calls deliverFix or deliverError.
        starts++;
    }

    /**
     * Does not drop the listener, so a delivery still reaches it after the app stops locating.
     */
    @Implementation
    protected void stopLocation() {
    }

    @Implementation
    protected void onDestroy() {
    }

    /** How many times the app has asked for a location. */
    public static int requests() {
        return starts;
    }

    /** Answers the pending request with a fix at the given place. */
    public static void deliverFix(double latitude, double longitude, String province, String city, String district, String address) {
        AMapLocation location = new AMapLocation("lbs");
        // Error code 0 means no error.
        location.setErrorCode(0);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setProvince(province);
        location.setCity(city);
        location.setDistrict(district);
        location.setAddress(address);
        deliver(location);
    }

    /** Answers the pending request with an AMap error code (12: no location permission). */
    public static void deliverError(int errorCode) {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(errorCode);
        deliver(location);
    }

    private static void deliver(AMapLocation location) {
        // Nothing to answer once the listener is unregistered, or if none was ever set.
        if (listener == null) {
            throw new IllegalStateException("no location request pending");
        }
        // Runs the app's listener on the calling test thread before this returns.
        listener.onLocationChanged(location);
    }
}
