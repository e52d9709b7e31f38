// Stand-in for AMap search's GeocodeSearch (com.amap.api.services.geocoder). The real class asks
// AMap's web service; no such service is reachable here, so every reverse geocode reports the
// network error code to the listener, on the main thread, with a result that holds no address.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GeocodeSearch {
    /** Coordinate system of AMap (GCJ-02) points. */
    public static final String AMAP = "autonavi";

    /** Result code for a search that could not reach the service. */
    private static final int CODE_NETWORK_ERROR = 27;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The query's point, radius and coordinate type are never read here. AMap's
                // GeocodeSearch sends them to its service and returns an address with its nearby
                // points of interest.
                target.onRegeocodeSearched(new RegeocodeResult(query, null), CODE_NETWORK_ERROR);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }
}
