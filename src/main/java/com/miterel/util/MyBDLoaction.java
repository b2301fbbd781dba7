/*
 * Runs one-shot location fixes through a shared static location client and stores the results in
 * KYPreferences. startBDLocation saves the preferences and context in static fields, creates and
 * configures the client on first use, starts it and asks for a fix. The registered
 * MLocationListener then writes the address, region and coordinates to the preferences, may send
 * an auto-login request with them, and stops the client. The listener reads the static pref and
 * cxt, so fixes must be started through startBDLocation, not by calling getBDLocationInstance
 * alone.
 */
package com.miterel.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;

import java.text.DecimalFormat;

public class MyBDLoaction {
    public String mLatitude = "";
    public String mLongitude = "";
    public static LocationClient mLocClient;

    private static KYPreferences pref;
    private static Context cxt;

    /**
     * The client is created once; the listener is registered and init options are applied only at
     * creation.
     */
    public static LocationClient getBDLocationInstance(Context myContext) {
        if (mLocClient == null) {
            mLocClient = new LocationClient(myContext);
            mLocClient.registerLocationListener(new MLocationListener());
            init();
        }
        return mLocClient;
    }

    public static void startBDLocation(Context context, KYPreferences preferences) {
        pref = preferences;
        cxt = context;
        mLocClient = getBDLocationInstance(context);
        if (!mLocClient.isStarted()) {
            mLocClient.start();
        }
        mLocClient.requestLocation();
    }

    public static void stopBDLocation() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    /**
     * Sets options on mLocClient, so it must run after the client is assigned, as
     * getBDLocationInstance does.
     */
    public static void init() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("gcj02"); // 设置返回的坐标类型
        option.setProdName("com.miterel"); // 设置产品线名称
        option.setScanSpan(100); // 设置发起定位请求的间隔时间
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
    }

    static class MLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // The address is stored only when the fix has one and it is non-empty.
                if(location.hasAddr()) {
                    String address = location.getAddrStr();
                    KYUtils.LogError("address = " + address);
                    if(!TextUtils.isEmpty(address))
                        pref.setAddress(address);
                }

                String province = location.getProvince();
                String city = location.getCity();
                String district = location.getDistrict();

                KYUtils.LogError("province = " + province);
                KYUtils.LogError("city = " + city);
                KYUtils.LogError("district = " + district);

                // The region is saved only when the province is non-empty; city and district are
                // then written even if empty.
                if(!TextUtils.isEmpty(province)) {
                    pref.setProvince(province);
                    pref.setCity(city);
                    pref.setDistrict(district);
                }

                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                StringBuffer sb = new StringBuffer(256);
                String mLatitude = "";
                String mLongitude = "";
                DecimalFormat df = new DecimalFormat("0.000000");
                String lat = df.format(latitude);
                String lon = df.format(longitude);
                // Coordinates are formatted to six decimals. If either becomes 0.000000, "0" is
                // sent for both and the stored coordinates are left unchanged.
                if (lat.equals("0.000000") || lon.equals("0.000000")) {
                    mLatitude = "0";
                    mLongitude = "0";
                } else {
                    mLatitude = lat;
                    mLongitude = lon;
                    pref.setLatitude(mLatitude);
                    pref.setLongitude(mLongitude);
                }
                // 自动登录
                if (pref.getAntoLogin() && pref.getUserUid() > 0) {
                    new NetWorkTask().execute(cxt, 5, pref.getUserUid(), mLatitude,
                            mLongitude, province, city, district);
                }

                KYUtils.LogError("latitude: " + mLatitude);
                KYUtils.LogError("longitude: " + mLongitude);
                sb.append(lat);
                sb.append(",");
                sb.append(lon);
                // Stops the client after the first fix is handled, which ends the periodic
                // scanning set in init.
                stopBDLocation();
            }
        }
    }

}
