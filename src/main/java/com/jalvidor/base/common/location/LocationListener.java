/*
 * Adapts AMap location updates into LocationInfo. Subclasses implement the success and failure
 * hooks, and onLocationChanged picks one of them from the AMap error code.
 */
package com.jalvidor.base.common.location;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.jalvidor.lib.log.FLog;

/**
 * 位置信息监听器
 */

public abstract class LocationListener implements AMapLocationListener {

    public static final String TAG = "e";
    public abstract void onLocationSuccess(LocationInfo info);

    public abstract void onLocationFail(int errorCode);

    private String locationName;

    /**
     * The name only labels log lines; an empty or null name throws NullPointerException, after it
     * has been stored.
     */
    public LocationListener(String name) {
        this.locationName = name;
        if (TextUtils.isEmpty(name)) {
            throw new NullPointerException("name must not be null");
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        FLog.d(TAG, "onLocationChanged, name=" + locationName);
        if (aMapLocation != null) {
            int errorCode = aMapLocation.getErrorCode();
            // Error code 0 is success; fields are copied one by one, with the road going into
            // street.
            if (errorCode == 0) {
                //定位成功回调信息，设置相关消息
                FLog.d(TAG, "Location Success, name=" + locationName);
                LocationInfo info = new LocationInfo();
                info.setLatitude(aMapLocation.getLatitude());
                info.setLongitude(aMapLocation.getLongitude());
                info.setProvince(aMapLocation.getProvince());
                info.setCity(aMapLocation.getCity());
                info.setDistrict(aMapLocation.getDistrict());
                info.setStreet(aMapLocation.getRoad());
                info.setAddress(aMapLocation.getAddress());
                info.setCountry(aMapLocation.getCountry());
                info.setCityCode(aMapLocation.getCityCode());
                FLog.d(TAG,info.toString());

                onLocationSuccess(info);
            } else {
                FLog.d(TAG, "Location Fail But AMapLocation Not Null, error code=" + errorCode + " name=" + locationName);
                onLocationFail(errorCode);
            }
        } else {
            //定位失败
            FLog.d(TAG, "Location Fail, name=" + locationName);
            // A null location is reported as code 13, so subclasses always receive a code.
            int errorCode = 13;
            onLocationFail(errorCode);
        }

    }
}
