/*
 * Phone state listener that writes the mobile data connection state into a given TextView as an
 * Offline, Connecting or Online status line, and logs each change.
 */
package com.bravefen.keventer.listeners;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TextView;

public class SalesLiteCustomPhoneStateListener extends PhoneStateListener {
	TextView statusView;
	Context context;

	public SalesLiteCustomPhoneStateListener(Context context, TextView view){
		this.context=context;
		this.statusView=view;
	}

	@Override
	public void onDataConnectionStateChanged(int state,int netType) {
		super.onDataConnectionStateChanged(state, netType);

		Log.e("Status", "entered into Connectvity state change listener");
		// Any other state, such as a suspended connection, falls through the switch and leaves the
		// status text as it was.
		switch (state) {
		case TelephonyManager.DATA_DISCONNECTED:
			statusView.setText("Status : Offline");
			Log.e("Status", "Disconnected");
			break;
		case TelephonyManager.DATA_CONNECTING:
			statusView.setText("Status : Connecting");
			Log.e("Status", "Connecting");
			break;
		case TelephonyManager.DATA_CONNECTED:
			statusView.setText("Status : Online");
			Log.e("Status", "Connected");
			break;
		}
	}
}
