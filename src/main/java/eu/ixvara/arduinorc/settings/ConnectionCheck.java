package eu.ixvara.arduinorc.settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionCheck {
	
	/**
	 * The result is true when the mobile or the Wi-Fi network is connected or connecting, otherwise
	 * false.
	 */
	public static final boolean isInternetOn(Context context) {
		boolean result = false;
		ConnectivityManager connec = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTED
				|| state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTING
				|| state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTING
				|| state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTED) {

			result = true;
		} else if (state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.DISCONNECTED
				|| state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.DISCONNECTED) {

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
