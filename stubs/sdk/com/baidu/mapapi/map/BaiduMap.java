/*
 * Stand-in for the Baidu map SDK: the map behind a MapView. Nothing is drawn; the map keeps its
 * centre, zoom and overlays in memory and passes taps to its click listener. A test taps the map
 * with click (a place) or clickPoi (a point of interest).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapClickListener {

		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi mapPoi);
	}

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private OnMapClickListener onMapClickListener;
	private LatLng center;
	private float zoom;

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = new Overlay(options);
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
	}

	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			center = update.target;
		}
		if (update.zoom > 0) {
			zoom = update.zoom;
		}
	}

	public LatLng getCenter() {
		return center;
	}

	public float getZoom() {
		return zoom;
	}

	public void click(LatLng latLng) {
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(latLng);
		}
	}

	public boolean clickPoi(MapPoi mapPoi) {
		return onMapClickListener != null && onMapClickListener.onMapPoiClick(mapPoi);
	}
}
