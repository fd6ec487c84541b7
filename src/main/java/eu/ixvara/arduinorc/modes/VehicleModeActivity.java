/*
 * Runs a vehicle-control screen with three modes: stop, autonomous, and an RC mode steered by
 * tilting the device. In RC mode, accelerometer readings flow from AccelerometerSensor into
 * onAccelerometerChange. informDevice then mirrors them on two seek bars and maps them through
 * GestureLogic to a preference key, and the command stored under that key is sent. A
 * GestureCommandThread repeats the current command every 100 ms and is replaced whenever the
 * command changes; stop and autonomous end that loop and send their own command once.
 */
package eu.ixvara.arduinorc.modes;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import eu.ixvara.arduinorc.AccelerometerActivity;
import eu.ixvara.arduinorc.AccelerometerSensor;
import eu.ixvara.arduinorc.R;
import eu.ixvara.arduinorc.VerticalSeekBar;
import eu.ixvara.arduinorc.settings.AppPreferences;
import eu.ixvara.arduinorc.settings.ArduinoRCActivityManager;
import eu.ixvara.arduinorc.settings.ChangeSensitivePointDialog;
import eu.ixvara.arduinorc.settings.ChangeValueListActivity;
import eu.ixvara.arduinorc.settings.CommandKeys;
import eu.ixvara.arduinorc.settings.GestureLogic;
import eu.ixvara.btconnection.BTMessenger;
import eu.ixvara.btconnection.BluetoothChatService;
import eu.ixvara.btconnection.LocateDeviceActivity;

/***
 * <code>VehicleModeActivity</code> Activity that implements an RC Car mode UI and logic
 * using the accelerometer sensors of the device
 *
 */
public class VehicleModeActivity extends Activity implements
		AccelerometerActivity, View.OnClickListener {

	private AppPreferences pref;
	private VerticalSeekBar vBar;
	private SeekBar hBar;
	private TextView textViewX;
	private TextView textViewY;
	private TextView commandSentView;
	private TextView currentModeTextView;
	/**
	 * Loaded from preferences in onCreate and toggled from the options menu; when true, readings
	 * are passed to informDevice as (-y, x).
	 */
	private boolean areAxisSwitched;
	/**
	 * Gates accelerometer input: readings are ignored unless RC mode has been turned on.
	 */
	private boolean areBarsEnabled = false;
	
	private static final String MODE = "mode";

	private AccelerometerSensor sensor;
	private BluetoothChatService mChatService;
	private BTMessenger messenger;
	private GestureLogic gestureLogic;

	private Button stopBtn;
	private Button autoModeBtn;
	private Button rcModeBtn;

	/**
	 * Read by the running GestureCommandThread on every round and written by informDevice on the
	 * UI thread.
	 */
	private String gestureCommandToSent = "";
	/**
	 * Holds the last command handed to the loop; it starts empty, so the first reading whose
	 * command differs from the empty string starts a loop.
	 */
	private String previousSentCommand = "";
	private GestureCommandThread gestureThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_mode);

		ArduinoRCActivityManager.addActivityToStack(this);
		// Instantiate X and Y
		textViewX = (TextView) findViewById(R.id.xval);
		textViewY = (TextView) findViewById(R.id.yval);

		commandSentView = (TextView) findViewById(R.id.command_sent);
		currentModeTextView = (TextView) findViewById(R.id.current_mode);
		currentModeTextView.setText(R.string.stop_mode);

		// Instantiate buttons
		stopBtn = (Button) findViewById(R.id.stop_btn);
		stopBtn.setOnClickListener(VehicleModeActivity.this);

		autoModeBtn = (Button) findViewById(R.id.autonomous_btn);
		autoModeBtn.setOnClickListener(VehicleModeActivity.this);

		rcModeBtn = (Button) findViewById(R.id.rc_mode_btn);
		rcModeBtn.setOnClickListener(VehicleModeActivity.this);

		pref = new AppPreferences(this);
		gestureLogic = new GestureLogic(pref);
		mChatService = LocateDeviceActivity.getChatService();
		messenger = new BTMessenger(mChatService);

		areAxisSwitched = pref.loadBooleanParameterAxisSwitch(CommandKeys
				.getSwitchAxisKey());

		vBar = (VerticalSeekBar) findViewById(R.id.seekBar2);
		hBar = (SeekBar) findViewById(R.id.seekBar1);

		// Disable SeekBar
		disableRCMode();

		// Instantiate Accelerometer sensor and the gesture thread
		sensor = new AccelerometerSensor(this);
		// Created but not executed, so the stop() calls in onPause and onClick have an instance to
		// act on before any loop has run.
		gestureThread = new GestureCommandThread();

	}

	private void enableRCMode() {
		vBar.setEnabled(true);
		vBar.setVisibility(View.VISIBLE);
		hBar.setEnabled(true);
		hBar.setVisibility(View.VISIBLE);
		areBarsEnabled = true;

		// disableRCMode leaves the command label alone; OneClickCommandThread shows it and hides
		// it again after its send.
		commandSentView.setVisibility(View.VISIBLE);
		textViewX.setVisibility(View.VISIBLE);
		textViewY.setVisibility(View.VISIBLE);

	}

	private void disableRCMode() {
		vBar.setEnabled(false);
		vBar.setVisibility(View.GONE);
		hBar.setEnabled(false);
		hBar.setVisibility(View.GONE);
		areBarsEnabled = false;

		textViewX.setVisibility(View.GONE);
		textViewY.setVisibility(View.GONE);
	}

	private void initSeekbars() {
		int initSize = vBar.getMax() / 2;
		vBar.setProgress(initSize);
		initSize = hBar.getMax() / 2;
		hBar.setProgress(initSize);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensor.registerSensor();

	}

	@Override
	protected void onPause() {
		super.onPause();
		sensor.unregisterSensor();
		// Stopping the loop here means no command repeats while paused. A new loop starts only at
		// the next command change in informDevice or at an RC-mode button press.
		gestureThread.stop();
		if (ArduinoRCActivityManager.isApplicationSentToBackground(this)) {
			ArduinoRCActivityManager.killAll();
		}

	}

	/***
	 * Method that set's the width of the horizontal SeekBar
	 * 
	 * @param x - The x axis value
	 */
	public void setProgressToHBar(int x) {
		// Scales the reading by 6 around 50 with the sign flipped: x = 0 gives 50, x = 5 gives 20,
		// and x = -5 gives 80.
		hBar.setProgress(-x * 6 + 50);
	}

	/***
	 * Method that set's the width of the vertical SeekBar
	 * 
	 * @param y - The y axis  value
	 */
	public void setProgressToVBar(int y) {
		// Uses the same mapping as the horizontal bar, so y = 3 gives 32.
		vBar.setProgress(-y * 6 + 50);
	}

	/***
	 * Method that generates the command to be send to the Arduino board
	 * and restarts the sending thread when the command changes
	 * 
	 * @param x - The x axis  value
	 * @param y - The y axis  value
	 */
	public void informDevice(int x, int y) {
		textViewX.setText("X axis" + "\t\t" + x);
		textViewY.setText("Y axis" + "\t\t" + y);
		setProgressToHBar(x);
		setProgressToVBar(y);
		
		// The gesture key names a preference, and the command actually sent is the string stored
		// under it.
		String gestureKey = gestureLogic.coordinatesToCommand(x, y);
		String command = pref.loadStrParameter(gestureKey);
		commandSentView.setText(command);
		// Only a change of command restarts the loop; while the tilt keeps mapping to the same
		// command, the running thread keeps repeating it.
		if (!previousSentCommand.equals(command)) {
			// The old thread exits at its next flag check, though a send already under way still
			// completes.
			gestureThread.stop();
			previousSentCommand = command;
			gestureCommandToSent = command;
			gestureThread = new GestureCommandThread();
			gestureThread.execute();
		}
		
	}

	@Override
	public void onAccelerometerChange(int x, int y, int z) {
		if (areBarsEnabled) {
			// With axes switched, a reading of x = 2, y = 4 is handled as x = -4, y = 2.
			if (areAxisSwitched) {
				informDevice(-y, x);
			} else {
				informDevice(x, y);

			}
		}
	}

	private class GestureCommandThread extends AsyncTask<Void, Void, Void> {

		private volatile boolean isManualModeActive;

		private GestureCommandThread() {
			isManualModeActive = true;
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			while (isManualModeActive) {
				// Reads the shared field on each round rather than a copy, so it sends whatever
				// informDevice last wrote.
				sendGestureCommand(gestureCommandToSent);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		protected void stop() {
			isManualModeActive = false;
		}
	}

	private class OneClickCommandThread extends AsyncTask<Void, Void, Void> {

		private final String value;

		private OneClickCommandThread(String value) {
			this.value = value;
		}

		@Override
		protected void onPreExecute() {
			commandSentView.setVisibility(View.VISIBLE);
			commandSentView.setText(value);
		};

		@Override
		protected Void doInBackground(Void... arg0) {
			messenger.sendMessage(value, VehicleModeActivity.this);
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			commandSentView.setVisibility(View.GONE);
		};

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rc_mode_btn:
			// The bars are centred and enabled first so the next accelerometer reading is
			// processed. The new loop at once resends the last gesture command, which is empty on
			// the first visit.
			initSeekbars();
			enableRCMode();
			currentModeTextView.setText(R.string.rc_mode);
			gestureThread.stop();
			gestureThread = new GestureCommandThread();
			gestureThread.execute();
			break;
		case R.id.autonomous_btn:
			// The loop is stopped before the one-shot command is sent, so the gesture loop stops
			// repeating its command.
			gestureThread.stop();
			disableRCMode();
			String autoCommand = pref.loadStrParameter(CommandKeys
					.getAutoBtnKey());
			new OneClickCommandThread(autoCommand).execute();
			currentModeTextView.setText(R.string.auto_mode);
			break;
		case R.id.stop_btn:
			gestureThread.stop();
			disableRCMode();
			String stopCommand = pref.loadStrParameter(CommandKeys
					.getStopBtnKey());
			new OneClickCommandThread(stopCommand).execute();
			currentModeTextView.setText(R.string.stop_mode);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.option_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == R.id.set_commands_menu) {
			Intent i = new Intent(this, ChangeValueListActivity.class);
			// Passes this mode's string resource id so the command list that opens belongs to
			// vehicle mode.
			i.putExtra(MODE, R.string.vehicle_id);
			startActivity(i);
		} else if (item.getItemId() == R.id.switch_axis) {
			// Takes effect on the next reading, since onAccelerometerChange checks the field each
			// time, and is saved so that onCreate restores it.
			areAxisSwitched = !areAxisSwitched;
			pref.saveBooleanParameter(CommandKeys.getSwitchAxisKey(),
					areAxisSwitched);
			Toast.makeText(VehicleModeActivity.this, "Axises have been switched!",
					Toast.LENGTH_SHORT).show();
		} else if (item.getItemId() == R.id.change_sensitivity) {
			ChangeSensitivePointDialog.openDialog(this, pref, gestureLogic);
		} else {
			result = false;
		}

		return result;
	}

	/***
	 * This Method sends the gesture command to the Arduino
	 * using a Bluetooth connection
	 * 
	 * @param input - the command to send
	 */
	private void sendGestureCommand(String input) {
		messenger.sendMessage(input, this);
	}

}
