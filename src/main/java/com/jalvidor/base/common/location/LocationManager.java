/*
 * Wraps one AMap location client for one-shot location requests and builds nearby-place searches
 * on top of it. requestLocation creates the client and options on first use, keeps one listener
 * registered, and starts locating. searchNearby passes a listener whose success hook runs either a
 * reverse geocode around the position or a keyword POI search in the located city. It then
 * converts AMap POIs into the app's PoiItem before calling the LocationCallback. stopLocation and
 * onDestroy end requests and release the client.
 */
package com.jalvidor.base.common.location;

import android.text.TextUtils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地理位置信息获取类。
 * 单例
 */
public class LocationManager {
    public static final String TAG = "b";

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private AMapLocationListener locationListener;

    //单例
    private static LocationManager instance;

    //构造函数
    private LocationManager() {
    }

    /**
     * Created lazily on the first call, without locking.
     */
    public static LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    /**
     * 请求一次定位，结果通过监听器回调。
     */
    public void requestLocation(LocationListener listener) {
        // A null listener is ignored and nothing is started.
        if (listener == null) {
            return;
        }
        //初始化
        if (locationClient == null) {
            FLog.d(TAG, "LocationClient is null,will init");
            locationClient = new AMapLocationClient(ElnApplication.getInstance());
        }
        // The options are built once and kept even after onDestroy, so settings chosen here apply
        // to every later request.
        if (locationOption == null) {
            FLog.d(TAG, "LocationOption is null,will init");
            locationOption = new AMapLocationClientOption();
            //低功耗定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            //获取位置的文字信息
            locationOption.setNeedAddress(true);
            //true:单次定位
            locationOption.setOnceLocation(true);
            //true:主动刷新WiFi扫描
            locationOption.setWifiActiveScan(true);
            //设置定位超时时间
            locationOption.setHttpTimeOut(30000);
            //false:退出时不结束进程
            locationOption.setKillProcess(false);
            //设置是否允许模拟位置造假，true表示允许模拟
            locationOption.setMockEnable(false);
        }

        // The previous listener is removed first, so a result still pending from an earlier
        // request is not delivered to it.
        if (locationListener != null) {
            locationClient.unRegisterLocationListener(locationListener);
            FLog.d(TAG, "LocationClient unRegisterLocationListener");
        }
        locationListener = listener;
        locationClient.setLocationListener(locationListener);

        //设置定位参数
        locationClient.setLocationOption(locationOption);

        //启动定位，并获取定位数据
        locationClient.startLocation();
    }

    /**
     * 搜索附近
     */
    public void searchNearby(final LocationCallback callback) {
        // An empty keyword selects the reverse-geocode branch.
        searchNearby("", callback);
    }

    public void searchNearby(final String keyword, final LocationCallback callback) {
        // Goes through requestLocation, so it replaces whatever listener an earlier request
        // registered.
        requestLocation(new LocationListener("SearchNearByListener") {

            @Override
            public void onLocationSuccess(final LocationInfo info) {
                if(TextUtils.isEmpty(keyword))
                {
                    //无关键字时按当前坐标逆地理编码，获取周边POI
                    LatLonPoint latLonPoint = new LatLonPoint(info.getLatitude(),info.getLongitude());
                    // Queries within a radius of 3000 around the point, with coordinates in AMap's
                    // own system.
                    RegeocodeQuery query = new RegeocodeQuery(latLonPoint,3000,GeocodeSearch.AMAP);
                    GeocodeSearch search = new GeocodeSearch(ElnApplication.getInstance());
                    search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
                            RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();//poi的信息可以在这里拿到
                            if (callback != null) {
                                // Code 0 with an address counts as success. Any other code, or a
                                // missing address, calls onFail.
                                if (code == 0 && regeocodeAddress != null) {
                                    //解析
                                    List<com.amap.api.services.core.PoiItem> poiItems = regeocodeAddress.getPois();
                                    List<PoiItem> poiItemList = new ArrayList<>();
                                    // Each AMap POI becomes a PoiItem with its title and its
                                    // snippet as subtitle. Coordinates are copied only when the
                                    // POI has a point; otherwise the PoiItem's default coordinates
                                    // stay.
                                    for (com.amap.api.services.core.PoiItem amapItem : poiItems) {
                                        PoiItem item = new PoiItem();
                                        //（RegeocodeQuery）这个里面的poi没有城市

                                        item.setCity(info.getCity());

                                        LatLonPoint latLon = amapItem.getLatLonPoint();
                                        if (latLon != null) {
                                            item.setLatitude(latLon.getLatitude());
                                            item.setLongitude(latLon.getLongitude());
                                        }
                                        item.setTitle(amapItem.getTitle());
                                        item.setSubTitle(amapItem.getSnippet());
                                        poiItemList.add(item);
                                    }
                                    //回调
                                    callback.onSuccess(info, poiItemList);

                                } else {
                                    callback.onFail();
                                }
                            }
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                        }
                    });
                    search.getFromLocationAsyn(query);//发起异步逆地理编码请求

                }else{
                    // The keyword search is limited to the located city's code, with an empty type
                    // filter; only the first page of up to 20 results is requested.
                    PoiSearch.Query query = new PoiSearch.Query(keyword,"",info.getCityCode());
                    query.setPageSize(20);
                    query.setPageNum(0);
                    PoiSearch search = new PoiSearch(ElnApplication.getInstance(),query);
                    search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                        @Override
                        public void onPoiSearched(PoiResult poiResult, int code) {
                            if (callback != null) {
                                // Only code 0 counts as success. The city here comes from each POI
                                // itself, unlike the reverse-geocode branch.
                                if (code == 0) {

                                    List<com.amap.api.services.core.PoiItem> poiItems = poiResult.getPois();
                                    List<PoiItem> poiItemList = new ArrayList<>();
                                    for (com.amap.api.services.core.PoiItem amapItem : poiItems) {
                                        PoiItem item = new PoiItem();
                                        item.setCity(amapItem.getCityName());

                                        LatLonPoint latLon = amapItem.getLatLonPoint();
                                        if (latLon != null) {
                                            item.setLatitude(latLon.getLatitude());
                                            item.setLongitude(latLon.getLongitude());
                                        }
                                        item.setTitle(amapItem.getTitle());
                                        item.setSubTitle(amapItem.getSnippet());
                                        poiItemList.add(item);

                                    }
                                    //回调
                                    callback.onSuccess(info, poiItemList);

                                } else {
                                    callback.onFail();
                                }
                            }
                        }

                        @Override
                        public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

                        }
                    });
                    search.searchPOIAsyn();
                }

            }

            @Override
            public void onLocationFail(int errorCode) {

                //12 缺少定位权限
                if (errorCode == 12) {
                    ToastUtil.showToast(ElnApplication.getInstance(), ElnApplication.getInstance().getString(R.string.location_fail_authority) + "(" + errorCode + ")");
                } else {
                    ToastUtil.showToast(ElnApplication.getInstance(), ElnApplication.getInstance().getString(R.string.location_fail_wait) + "(" + errorCode + ")");
                }

                //回调
                if (callback != null) {
                    callback.onFail();
                }


            }
        });

    }

    /**
     * Unregistering and clearing the listener stops the next requestLocation from unregistering it
     * again; the client itself is kept for reuse.
     */
    public void stopLocation() {
        if (locationClient != null) {


            FLog.d(TAG, "stopLocation");
            if (locationListener != null) {
                locationClient.unRegisterLocationListener(locationListener);
                locationListener = null;
            }
            locationClient.stopLocation();
        }
    }

    /**
     * Destroys and drops the client so the next requestLocation builds a new one. locationOption
     * and locationListener are kept, so that request first unregisters the old listener from the
     * new client.
     */
    public void onDestroy() {
        if (locationClient != null) {

            FLog.d(TAG, "onDestroy");
            locationClient.onDestroy();
        }

        locationClient = null;
    }


}
