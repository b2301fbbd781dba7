/*
 * Stand-in for the Baidu location SDK's client: there is no positioning here. The position is a
 * setting (setLocation, for every client); start() and requestLocation() each post one delivery
 * of it to the main thread, which reaches the registered listeners if the client is still
 * started by then. With no position set, a location with no fix (kind 0, no coordinates) is
 * delivered. Without setIsNeedAddress(true) the address is left out.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static BDLocation location;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	/**
	 * The context is ignored here; the SDK's client uses it to bind to its location service.
	 */
	public LocationClient(Context context) {
	}

	/**
	 * Sets the position every client delivers from now on; null means no fix.
	 */
	public static synchronized void setLocation(BDLocation newLocation) {
		location = newLocation;
	}

	private static synchronized BDLocation currentLocation() {
		return location == null ? new BDLocation() : new BDLocation(location);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * The option's scan span is never used, so one fix is delivered per start, unlike the SDK,
	 * which keeps delivering fixes at that interval.
	 */
	public void start() {
		started = true;
		postDelivery();
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		if (started) {
			postDelivery();
		}
	}

	private void postDelivery() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation fix = currentLocation();
				if (!option.isNeedAddress) {
					fix.setAddrStr(null);
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}
}
