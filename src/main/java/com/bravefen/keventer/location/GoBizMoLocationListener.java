/*
 * Abstract one-shot location request that tries GPS first, can fall back to the network provider,
 * and reports the outcome through the subclass's getLocation. setLocationManager must be called
 * before init, which registers this listener and starts a timer thread for the chosen provider. A
 * fix in onLocationChanged or a provider outage in onStatusChanged ends the request. Otherwise the
 * timer runs a cancel task that either switches from GPS to network or reports a failure with -1
 * coordinates. The mode and status fields are shared by the provider callbacks and the timer
 * threads, and they decide which of these paths acts.
 */
package com.bravefen.keventer.location;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

public abstract class GoBizMoLocationListener implements LocationListener {
	/**
	 * Receives either status true with the coordinates and Location, or status false with -1
	 * latitude and longitude.
	 */
	public abstract void getLocation(GBZLocationListenerCallback callback);

	private LocationManager locationManager;
	private long initiatedTime;

	/**
	 * A timeout of IGNORE_UPDATES means that provider is never requested.
	 */
	private long gpsProviderTimeout = -1;
	private long networkProviderTimeout = -1;

	public final static long IGNORE_UPDATES = -1;
	private int currentMode;
	private final int MODE_GPS = 1;
	private final int MODE_NETWORK = 2;

	private int currentStatus;
	private final int STATUS_PENDING = 1;
	private final int STATUS_DONE = 2;

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			Log.d("LOG", "Got location");
			currentStatus = STATUS_DONE;
			GBZLocationListenerCallback callback = new GBZLocationListenerCallback();
			callback.setInitTime(initiatedTime);
			callback.setStatus(true);
			callback.setLatitude(location.getLatitude());
			callback.setLongitude(location.getLongitude());
			callback.setLocation(location);
			getLocation(callback);
			// Runs the active provider's cancel task at once so updates stop. Because the status
			// is already done, the task only removes updates and marks itself executed, so the
			// later timer call does nothing.
			if (currentMode == MODE_GPS) {
				cancelGPSLocationUpdateTask.run();
			} else {
				cancelNetworkLocationUpdateTask.run();
			}
		} else {
			// For timeout thread.sleep to stop
			if (currentMode == MODE_GPS) {
				cancelGPSLocationUpdateTask.run();
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Any provider outage ends a pending request with a failure of -1 latitude and
		// longitude, and marks it done.
		if (currentStatus == STATUS_PENDING && (status == LocationProvider.OUT_OF_SERVICE
				|| status == LocationProvider.TEMPORARILY_UNAVAILABLE)) {
			locationManager.removeUpdates(this);
			currentStatus = STATUS_DONE;
			GBZLocationListenerCallback callback = new GBZLocationListenerCallback();
			callback.setInitTime(initiatedTime);
			callback.setStatus(false);
			callback.setLatitude(-1);
			callback.setLongitude(-1);
			getLocation(callback);
		}

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/*
	 * Helper functions
	 */

	public void setLocationManager(LocationManager locationManager) {
		this.locationManager = locationManager;
	}

	/**
	 * 
	 * @param gpsProviderTimeout
	 *            Timeout millisecond for GPS provider or
	 *            GoBizMoLocationListener.IGNORE_UPDATES
	 * @param networkProviderTimeout
	 *            Timeout millisecond for Network provider or
	 *            GoBizMoLocationListener.IGNORE_UPDATES
	 */
	@SuppressLint("MissingPermission")
	public void init(long gpsProviderTimeout, long networkProviderTimeout) {
		initiatedTime = System.currentTimeMillis();
		this.gpsProviderTimeout = gpsProviderTimeout;
		this.networkProviderTimeout = networkProviderTimeout;
		// Without a location manager, init only records the times, and nothing is requested or
		// reported.
		if (locationManager != null) {
			// GPS wins when both timeouts are set, and network is then reached only through the
			// GPS cancel task. Example: init(4000, 4000) waits up to 4000 ms for GPS and then up
			// to another 4000 ms for network, so a failure comes after about 8000 ms.
			if (this.gpsProviderTimeout != IGNORE_UPDATES) {
				currentMode = MODE_GPS;
				currentStatus = STATUS_PENDING;
				// Zero minimum time and distance ask the provider for updates as often as it can
				// deliver them.
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 0L,
						0.0F, this);
				// After the GPS timeout, this timer runs the GPS cancel task, which does nothing
				// if a fix has already arrived.
				new Thread() {
					@Override
					public void run() {
						try {
							Log.d("LOG", "Thread");
							Thread.sleep(GoBizMoLocationListener.this.gpsProviderTimeout);
							cancelGPSLocationUpdateTask.run();
						} catch (Exception e) {
						}
					}
				}.start();
			} else if (this.networkProviderTimeout != IGNORE_UPDATES) {
				currentMode = MODE_NETWORK;
				currentStatus = STATUS_PENDING;
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0L,
						0.0F, this);
				new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(GoBizMoLocationListener.this.networkProviderTimeout);
							cancelNetworkLocationUpdateTask.run();
						} catch (Exception e) {
						}
					}
				}.start();
			}
		}
	}

	private Runnable cancelGPSLocationUpdateTask = new Runnable() {
		// Makes only the task's first run act, whether that run comes from a fix or from the
		// timer.
		boolean executed = false;

		@Override
		public void run() {
			if (!executed) {
				try {
					locationManager.removeUpdates(GoBizMoLocationListener.this);
					if (currentStatus != STATUS_DONE) {
						if (networkProviderTimeout != IGNORE_UPDATES) {
							Log.d("LOG", "GPS failed going for Network");
							currentMode = MODE_NETWORK;
							// This requestLocationUpdates overload needs a Looper on the calling
							// thread, so the timer thread prepares one here to receive network
							// callbacks.
							Looper.prepare();
							final Looper looper = Looper.myLooper();
							locationManager.requestLocationUpdates(
									LocationManager.NETWORK_PROVIDER,
									0L, 0.0F,
									GoBizMoLocationListener.this);
							// Start the network timeout before the looper blocks this thread
							new Thread() {
								@Override
								public void run() {
									try {
										Thread.sleep(networkProviderTimeout);
										cancelNetworkLocationUpdateTask.run();
									} catch (Exception e) {
									} finally {
										looper.quit();
									}
								}
							}.start();
							// Blocks this thread to pump network callbacks until the network
							// timeout quits the looper, so executed is only set after the loop ends.
							Looper.loop();
						} else if (currentStatus == STATUS_PENDING) {
							// With no network fallback configured, a GPS request that is still
							// pending ends in a failure callback.
							Log.d("LOG", "STATUS_PENDING");
							currentStatus = STATUS_DONE;
							GBZLocationListenerCallback callback = new GBZLocationListenerCallback();
							callback.setInitTime(initiatedTime);
							callback.setStatus(false);
							callback.setLatitude(-1);
							callback.setLongitude(-1);
							getLocation(callback);
						}
					}
				} catch (Exception e) {
				}
				executed = true;
			}
		}
	};

	private Runnable cancelNetworkLocationUpdateTask = new Runnable() {
		boolean executed = false;

		@Override
		public void run() {
			if (!executed) {
				try {
					locationManager.removeUpdates(GoBizMoLocationListener.this);
					// The status check stops a failure from being reported after a fix or an
					// outage has already ended the request.
					if (currentStatus == STATUS_PENDING) {
						currentStatus = STATUS_DONE;
						GBZLocationListenerCallback callback = new GBZLocationListenerCallback();
						callback.setInitTime(initiatedTime);
						callback.setStatus(false);
						callback.setLatitude(-1);
						callback.setLongitude(-1);
						getLocation(callback);
						Log.d("TAG", "Nothing Available");
					}
				} catch (Exception e) {
				}
				executed = true;
			}
		}
	};
}
