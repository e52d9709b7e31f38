// Stand-in for AMap search's PoiItemDetail (com.amap.api.services.poisearch), the detail of one
// point of interest; the app only names it in the PoiSearch listener it implements.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {
    public PoiItemDetail(LatLonPoint latLonPoint, String title, String snippet, String cityName) {
        super(latLonPoint, title, snippet, cityName);
    }
}
