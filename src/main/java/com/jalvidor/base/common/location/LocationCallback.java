/*
 * Receives the result of a nearby search: the located position with its POIs, or a failure.
 */
package com.jalvidor.base.common.location;

import java.util.List;

public interface LocationCallback {
    public void onSuccess(LocationInfo info,List<PoiItem> poiItems);
    public void onFail();
}
