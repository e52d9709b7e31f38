// Stand-in for AMap search's RegeocodeAddress (com.amap.api.services.geocoder): the address found
// by a reverse geocode, with the points of interest around it.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
    private final List<PoiItem> pois = new ArrayList<>();

    public List<PoiItem> getPois() {
        return pois;
    }
}
