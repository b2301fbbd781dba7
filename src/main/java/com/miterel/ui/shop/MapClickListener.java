/*
 * Passes plain map taps to the marker activity's chooseLocation; taps on points of interest return
 * false and do nothing here.
 */
package com.miterel.ui.shop;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.miterel.ui.shop.open.MapMarkerActivity;

/**
 * 地图点击时选择被点击的位置
 */
public class MapClickListener implements BaiduMap.OnMapClickListener {
    final MapMarkerActivity activity;

    public MapClickListener(MapMarkerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        activity.chooseLocation(latLng);
    }

}
