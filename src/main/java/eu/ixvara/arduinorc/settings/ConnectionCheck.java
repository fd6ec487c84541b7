package eu.ixvara.arduinorc.settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionCheck {
	
	/**
	 * Network types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI. The result is true
	 * when either is connected or connecting, otherwise false.
	 */
	public static final boolean isInternetOn(Context context) {
		boolean result = false;
		ConnectivityManager connec = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (state(connec, 0) == NetworkInfo.State.CONNECTED
				|| state(connec, 0) == NetworkInfo.State.CONNECTING
				|| state(connec, 1) == NetworkInfo.State.CONNECTING
				|| state(connec, 1) == NetworkInfo.State.CONNECTED) {

			result = true;
		} else if (state(connec, 0) == NetworkInfo.State.DISCONNECTED
				|| state(connec, 1) == NetworkInfo.State.DISCONNECTED) {

			result = false;
		}
		return result;
	}

	/**
	 * A device without that radio, such as a Wi-Fi-only tablet, has no network info for the type;
	 * its state is then UNKNOWN.
	 */
	private static NetworkInfo.State state(ConnectivityManager connec, int type) {
		NetworkInfo info = connec.getNetworkInfo(type);
		return info == null ? NetworkInfo.State.UNKNOWN : info.getState();
	}

}
