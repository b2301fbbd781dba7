/*
 * Places one marker on a Baidu map at the lat/lon extras (0,0 when absent) and, unless onlyShow is
 * set, lets the user move it and edit the address before returning both. The latitude and
 * longitude fields are what submit sends back, so a caller whose user never taps the map gets its
 * own coordinates returned unchanged. The MapView's resume, pause and destroy calls are forwarded
 * from the activity lifecycle.
 */
package com.miterel.ui.shop.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.miterel.R;
import com.miterel.ui.shop.FinishOnClickListener;
import com.miterel.ui.shop.MapClickListener;

/**
 * @describe 地图标记店铺位置：传入 lat、lon、addr；onlyShow 只显示，否则点击地图选择位置，
 *           确定后返回 lat、lon、addr
 * 
 */
public class MapMarkerActivity extends Activity {

	private MapView mapView;
	private BaiduMap baiduMap;
	private EditText et_address;

	/**
	 * Current marker position; starts from the intent and is replaced by chooseLocation.
	 */
	private double latitude;
	private double longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 地图控件创建之前初始化
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map_marker);

		latitude = getIntent().getDoubleExtra("lat", 0);
		longitude = getIntent().getDoubleExtra("lon", 0);
		boolean onlyShow = getIntent().getBooleanExtra("onlyShow", false);

		findViewById(R.id.btn_back).setOnClickListener(new FinishOnClickListener(this));
		et_address = (EditText) findViewById(R.id.et_address);
		et_address.setText(getIntent().getStringExtra("addr"));
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		showMarker(new LatLng(latitude, longitude));

		View tv_sure = findViewById(R.id.tv_sure);
		// In show-only mode no map-click listener is installed and the confirm view is gone, so
		// the marker stays at the passed point and no result is set.
		if (onlyShow) {
			et_address.setEnabled(false);
			tv_sure.setVisibility(View.GONE);
		} else {
			baiduMap.setOnMapClickListener(new MapClickListener(this));
			tv_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submit();
				}
			});
		}
	}

	/**
	 * 选择地图上被点击的位置
	 */
	public void chooseLocation(LatLng latLng) {
		latitude = latLng.latitude;
		longitude = latLng.longitude;
		showMarker(latLng);
	}

	/**
	 * clear removes every overlay first, so the map holds at most one marker; the view is then
	 * centred on the point.
	 */
	private void showMarker(LatLng latLng) {
		baiduMap.clear();
		baiduMap.addOverlay(new MarkerOptions().position(latLng).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.merchants_location)));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
	}

	// 确定
	private void submit() {
		// The address is whatever the text field holds, trimmed; it is not derived from the
		// coordinates.
		setResult(RESULT_OK, new Intent().putExtra("lat", latitude)
				.putExtra("lon", longitude)
				.putExtra("addr", et_address.getText().toString().trim()));
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The MapView is released before the activity's own teardown runs.
		mapView.onDestroy();
		super.onDestroy();
	}

}
