/*
 * Lists the paired devices of the default Bluetooth adapter as rows of name and address, and
 * stores the serial port UUID when no UUID is set yet. A tapped row connects the shared
 * BluetoothChatService in an AsyncTask. The screen finishes on success and stays open with a toast
 * on failure. The UUID button edits the stored UUID through ChangeValueDialog. Rows and devices
 * are built in the same order, so a row position indexes its device.
 */
package eu.ixvara.btconnection;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import eu.ixvara.arduinorc.R;
import eu.ixvara.arduinorc.settings.AppPreferences;
import eu.ixvara.arduinorc.settings.ArduinoRCActivityManager;
import eu.ixvara.arduinorc.settings.ChangeValueDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Lists the paired Bluetooth devices and connects to the one the user taps.
 */
public class LocateDeviceActivity extends ListActivity implements View.OnClickListener {

	private static final String UUID_KEY = "UUID";
	/**
	 * The serial port profile UUID, used until the user sets another one.
	 */
	private static final String SERIAL_PORT_UUID = "00001101-0000-1000-8000-00805F9B34FB";

	/**
	 * Static so that every screen shares one connection through getChatService; it is created on
	 * first use and never replaced.
	 */
	private static BluetoothChatService mChatService;

	private AppPreferences pref;
	private List<BluetoothDevice> devices;

	/**
	 * @return the one chat service shared by every screen
	 * */
	public static synchronized BluetoothChatService getChatService() {
		// The method is synchronized, so two first callers cannot create two services.
		if (mChatService == null) {
			mChatService = new BluetoothChatService();
		}
		return mChatService;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locate_device);
		ArduinoRCActivityManager.addActivityToStack(this);

		pref = new AppPreferences(this);
		// An unset key loads as empty, so the first opening stores the serial port UUID, and
		// ConnectThread always finds a value to parse.
		if (pref.loadStrParameter(UUID_KEY).equals("")) {
			pref.saveStrParameter(UUID_KEY, SERIAL_PORT_UUID);
		}
		findViewById(R.id.uuid_btn).setOnClickListener(this);

		// The bonded set is copied into a list so that each device keeps the position of its row.
		devices = new ArrayList<BluetoothDevice>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
		List<String> rowsContent = new ArrayList<String>();
		for (BluetoothDevice device : devices) {
			// A row reads name, newline, address, for example "HC-05\n00:11:22:33:44:55" in the
			// tests.
			rowsContent.add(device.getName() + "\n" + device.getAddress());
		}
		setListAdapter(new ArrayAdapter<String>(this, R.layout.listview_style, rowsContent));
	}

	/**
	 * Change UUID button listener
	 * */
	@Override
	public void onClick(View v) {
		ChangeValueDialog.openChangeValueDialog(this, UUID_KEY, pref, true);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Each tap starts a new task; connect drops any earlier link before opening the new one.
		new ConnectThread(devices.get(position)).execute();
	}

	/**
	 * Connects to the device off the UI thread and finishes once connected
	 * */
	private class ConnectThread extends AsyncTask<Void, Void, Boolean> {

		private final BluetoothDevice device;
		private final UUID uuid;

		private ConnectThread(BluetoothDevice device) {
			this.device = device;
			// The UUID is read on the UI thread when the task is created, so it is the one stored
			// at the moment of the tap; fromString throws IllegalArgumentException on a malformed
			// string.
			this.uuid = UUID.fromString(pref.loadStrParameter(UUID_KEY));
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {
				// The blocking socket connect runs here, off the UI thread.
				getChatService().connect(device, uuid);
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean connected) {
			if (connected) {
				Toast.makeText(LocateDeviceActivity.this, "Connected to " + device.getName(), Toast.LENGTH_SHORT).show();
				// Finishing returns to the screen that opened this one; the tests wait for this to
				// know the link is up.
				finish();
			} else {
				Toast.makeText(LocateDeviceActivity.this, "Connection failed!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
