/*
 * Runs each job of the app from its screens under Robolectric. The default adapter is given one
 * bonded device, and connect() pairs with it through LocateDeviceActivity as a user would. The
 * shadow socket's output sink then receives every byte the app writes, so each test checks the
 * exact letters a screen sends. Sends and connects finish on other threads, so waitFor polls while
 * idling the main looper, and read waits until enough bytes have arrived. Preferences saved at the
 * start of a test decide which letters the screens send.
 */
package eu.ixvara.arduinorc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import eu.ixvara.arduinorc.modes.ControllerModeActivity;
import eu.ixvara.arduinorc.modes.FaderModeActivity;
import eu.ixvara.arduinorc.modes.VehicleModeActivity;
import eu.ixvara.arduinorc.modes.terminal.TerminalModeActivity;
import eu.ixvara.arduinorc.settings.AppPreferences;
import eu.ixvara.arduinorc.settings.ChangeValueListActivity;
import eu.ixvara.arduinorc.settings.CommandKeys;
import eu.ixvara.arduinorc.settings.ConnectionCheck;
import eu.ixvara.btconnection.LocateDeviceActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * Each job of the app run from its screens, with Robolectric's Bluetooth socket as the board.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

	private Context context;
	private AppPreferences pref;
	private BluetoothDevice device;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		pref = new AppPreferences(context);
		// One bonded device with a fixed address and name; every test that connects taps row 0,
		// which is this device.
		device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(device).setName("HC-05");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
	}

	@Test
	public void launcherOpensEachModeThroughTheManifest() {
		// The launch intent comes from the manifest, so this checks which activity is declared as
		// the launcher.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(SelectModeActivity.class.getName(), launch.getComponent().getClassName());
		SelectModeActivity start = Robolectric.setupActivity(SelectModeActivity.class);
		int[] buttons = { R.id.controller_btn, R.id.vehicle_btn, R.id.fader_btn, R.id.terminal_btn };
		Class<?>[] modes = { ControllerModeActivity.class, VehicleModeActivity.class, FaderModeActivity.class,
				TerminalModeActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			// Each click must start an intent that the package manager resolves to the expected
			// mode, which checks both the button wiring and the manifest entries.
			start.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(start).getNextStartedActivity();
			assertEquals(modes[i].getName(),
					context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		}
	}

	@Test
	public void controllerSendsPadCommandsRepeatsHeldArrowsAndOpensItsSettings() throws Exception {
		// The letters are saved before the screen opens, so the screen sends them.
		pref.saveStrParameter(CommandKeys.getUpBtnKey(), "t");
		pref.saveStrParameter(CommandKeys.getUpArrowKey(), "u");
		InputStream board = connect();
		ControllerModeActivity controller = Robolectric.setupActivity(ControllerModeActivity.class);

		controller.findViewById(R.id.up_btn).performClick();
		assertEquals("t", read(board, 1));
		View label = controller.findViewById(R.id.value_label);
		// The test waits for the value label to be invisible before it touches the arrow.
		waitFor(() -> label.getVisibility() == View.INVISIBLE);

		View arrow = controller.findViewById(R.id.up_arrow);
		arrow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Holding the arrow for one second repeats its letter; the allowed count of 6 to 12
		// absorbs timing jitter.
		Thread.sleep(1000);
		arrow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// This pause lets sends already under way arrive before the held letters are counted.
		Thread.sleep(300);
		String held = read(board, board.available());
		assertTrue(held, held.matches("u{6,12}"));
		arrow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// A cancel must stop the repeat just as a release does: after the letters sent so far are
		// drained, nothing may arrive in the next 300 ms.
		arrow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		Thread.sleep(300);
		board.skip(board.available());
		Thread.sleep(300);
		assertEquals("a cancelled touch stops the repeat", 0, board.available());

		shadowOf(controller).clickMenuItem(R.id.set_commands_menu);
		ChangeValueListActivity list = Robolectric
				.buildActivity(ChangeValueListActivity.class, shadowOf(controller).getNextStartedActivity()).setup().get();
		// Each settings row reads "NAME:= value", here showing the arrow letter saved above.
		assertEquals("UP ARROW:= u", list.getListAdapter().getItem(0));
		// Both items concern tilt control, and the controller answers each with the same toast
		// instead.
		for (int item : new int[] { R.id.change_sensitivity, R.id.switch_axis }) {
			ShadowToast.reset();
			shadowOf(controller).clickMenuItem(item);
			assertEquals("Not applicable field for this mode.", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void vehicleSendsButtonsAndRepeatsTheGestureOfEachTilt() throws Exception {
		pref.saveStrParameter(CommandKeys.getStopBtnKey(), "s");
		pref.saveStrParameter(CommandKeys.getAutoBtnKey(), "a");
		pref.saveStrParameter(CommandKeys.getGestureFront(), "f");
		pref.saveStrParameter(CommandKeys.getGestureBack(), "b");
		// The accelerometer is added before the screen is built, so its registration finds a
		// sensor to listen to.
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		InputStream board = connect();
		ActivityController<VehicleModeActivity> screen = Robolectric.buildActivity(VehicleModeActivity.class).setup();
		VehicleModeActivity vehicle = screen.get();

		vehicle.findViewById(R.id.stop_btn).performClick();
		assertEquals("s", read(board, 1));
		vehicle.findViewById(R.id.autonomous_btn).performClick();
		assertEquals("a", read(board, 1));

		// RC mode is entered before any tilt is sent.
		vehicle.findViewById(R.id.rc_mode_btn).performClick();
		// x 0, y -5 lies in the front zone at the default point 3; GestureLogicTest maps 0,-3 to
		// front.
		tilt(sensors, accelerometer, 0, -5);
		// The letter must arrive twice in a row, which shows that it repeats and skips any letters
		// still queued from the buttons or an earlier tilt.
		awaitRepeated(board, "f");

		// The switch is saved as true, and afterwards a tilt of x 5, y 0 must give the back
		// command.
		shadowOf(vehicle).clickMenuItem(R.id.switch_axis);
		assertTrue(pref.loadBooleanParameterAxisSwitch(CommandKeys.getSwitchAxisKey()));
		tilt(sensors, accelerometer, 5, 0);
		awaitRepeated(board, "b");

		// At point 6, a tilt of -5 no longer leaves the stop zone, so the stop letter repeats.
		setSensitivity(vehicle, "6");
		assertEquals(6, pref.loadIntParameter(CommandKeys.getSensitivePointKey()));
		tilt(sensors, accelerometer, -5, 0);
		awaitRepeated(board, "s");

		// An empty entry fails to parse, so the toast is exactly "Invalid number!" and the stored
		// point stays 6.
		setSensitivity(vehicle, "");
		assertEquals("Invalid number!", ShadowToast.getTextOfLatestToast());
		assertEquals(6, pref.loadIntParameter(CommandKeys.getSensitivePointKey()));
		screen.pause();
	}

	@Test
	public void faderSendsTheTensDigit() throws Exception {
		InputStream board = connect();
		FaderModeActivity fader = Robolectric.setupActivity(FaderModeActivity.class);
		((SeekBar) fader.findViewById(R.id.fader)).setProgress(57);
		assertEquals("5", read(board, 1));
	}

	@Test
	public void terminalSendsEachCharacterAndListsItWithItsTime() throws Exception {
		InputStream board = connect();
		TerminalModeActivity terminal = Robolectric.setupActivity(TerminalModeActivity.class);
		((EditText) terminal.findViewById(R.id.input_field)).setText("ab c");
		long start = System.currentTimeMillis();
		terminal.findViewById(R.id.send_button).performClick();
		// The click must return within 300 ms, so the writing cannot block the main thread.
		assertTrue("the send button keeps the screen free", System.currentTimeMillis() - start < 300);
		assertEquals("abc", read(board, 3));

		ListView history = terminal.findViewById(R.id.history_list);
		waitFor(() -> history.getAdapter().getCount() == 3);
		View row = history.getAdapter().getView(2, null, history);
		assertEquals("c", ((TextView) row.findViewById(R.id.command_field)).getText().toString());
		// The time reads h:mm:ss with a single-digit hour padded by a space, for example "
		// 9:05:03" or "21:05:03".
		assertTrue(((TextView) row.findViewById(R.id.time_field)).getText().toString().matches("[ \\d]\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void settingsRowEditsItsKeyToOneCharacter() {
		// The extra selects the vehicle mode's keys, and row 1 of that list is the Android button.
		Intent intent = new Intent(context, ChangeValueListActivity.class).putExtra("mode", R.string.vehicle_id);
		ChangeValueListActivity list = Robolectric.buildActivity(ChangeValueListActivity.class, intent).setup().get();
		shadowOf(list.getListView()).performItemClick(1);
		// Only the first character of "xyz" is kept.
		answerDialog("xyz");
		// Focus is handed back as it would be after the dialog closes, and only then must the row
		// show the new value.
		list.onWindowFocusChanged(true);
		assertEquals("ANDROID BUTTON:= x", list.getListAdapter().getItem(1));
	}

	@Test
	public void connectionScreenListsPairedDeviceAndConnects() {
		LocateDeviceActivity locate = Robolectric.setupActivity(LocateDeviceActivity.class);
		assertEquals("HC-05\n00:11:22:33:44:55", locate.getListAdapter().getItem(0));
		shadowOf(locate.getListView()).performItemClick(0);
		// The screen finishes only after a successful connect.
		waitFor(locate::isFinishing);
		assertEquals("Connected to HC-05", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedConnectionIsReportedAndASendOpensTheConnectionScreen() throws Exception {
		// The test relies on the shadow device returning this same socket when the app connects,
		// so the connect exception set here reaches the app.
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(null);
		shadowOf(socket).setConnectException(new IOException("refused"));
		socket.close();
		LocateDeviceActivity locate = Robolectric.setupActivity(LocateDeviceActivity.class);
		shadowOf(locate.getListView()).performItemClick(0);
		waitFor(() -> "Connection failed!".equals(ShadowToast.getTextOfLatestToast()));
		// A failed connect leaves the screen open for another try.
		assertFalse(locate.isFinishing());

		ControllerModeActivity controller = Robolectric.setupActivity(ControllerModeActivity.class);
		// With no connection, the button starts LocateDeviceActivity instead of sending; the start
		// may come after the click returns, hence the wait.
		controller.findViewById(R.id.start_btn).performClick();
		waitFor(() -> shadowOf(controller).peekNextStartedActivity() != null);
		assertEquals(LocateDeviceActivity.class.getName(),
				shadowOf(controller).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void uuidIsCheckedBeforeItIsSavedAndUsed() {
		LocateDeviceActivity locate = Robolectric.setupActivity(LocateDeviceActivity.class);
		// Each entry is malformed in a different way: a non-hex first digit, two groups missing,
		// and dashes missing between the first groups.
		for (String invalid : new String[] { "g0001101-0000-1000-8000-00805F9B34FB", "00001101-0000-1000-8000",
				"00001101000010008000-00805F9B34FB" }) {
			locate.findViewById(R.id.uuid_btn).performClick();
			answerDialog(invalid);
			// A refused entry shows the message followed by the entry, and the stored UUID stays
			// at the serial port default.
			assertEquals("Invalid UUID!" + invalid, ShadowToast.getTextOfLatestToast());
			assertEquals("00001101-0000-1000-8000-00805F9B34FB", pref.loadStrParameter("UUID"));
		}
		locate.findViewById(R.id.uuid_btn).performClick();
		// Lowercase hex is accepted and stored exactly as typed.
		answerDialog("00001101-0000-1000-8000-00805f9b34fc");
		assertEquals("00001101-0000-1000-8000-00805f9b34fc", pref.loadStrParameter("UUID"));
		shadowOf(locate.getListView()).performItemClick(0);
		// The tap connects with the newly stored UUID, and the screen finishes as before.
		waitFor(locate::isFinishing);
	}

	@Test
	public void pausingFinishesEveryScreenOnlyWhenAnotherAppIsOnTop() {
		ActivityController<SelectModeActivity> start = Robolectric.buildActivity(SelectModeActivity.class).setup();
		FaderModeActivity fader = Robolectric.setupActivity(FaderModeActivity.class);

		// With one of the app's own activities on top, pausing counts as moving within the app and
		// finishes nothing.
		setTopActivity(new ComponentName(context, FaderModeActivity.class));
		start.pause();
		assertFalse(start.get().isFinishing());

		start.resume();
		// With another package on top, pausing finishes every registered screen, the fader screen
		// included.
		setTopActivity(new ComponentName("com.example.other", "com.example.other.Home"));
		start.pause();
		assertTrue(start.get().isFinishing());
		assertTrue(fader.isFinishing());
	}

	@Test
	public void internetIsOnWhenMobileOrWifiIsUp() {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both networks down gives false; either one connected or connecting gives true.
		setNetwork(connectivity, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
		setNetwork(connectivity, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
		assertFalse(ConnectionCheck.isInternetOn(context));
		setNetwork(connectivity, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
		assertTrue(ConnectionCheck.isInternetOn(context));
		setNetwork(connectivity, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
		setNetwork(connectivity, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTING);
		assertTrue(ConnectionCheck.isInternetOn(context));
		setNetwork(connectivity, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
		// A missing mobile entry must not stop a connected wifi from counting.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertTrue(ConnectionCheck.isInternetOn(context));
	}

	/** Connects through the connection screen as a user does; returns what reaches the board. */
	private InputStream connect() throws IOException {
		LocateDeviceActivity locate = Robolectric.setupActivity(LocateDeviceActivity.class);
		shadowOf(locate.getListView()).performItemClick(0);
		waitFor(locate::isFinishing);
		// This asks the shadow for the socket of the bonded device again; its output sink holds
		// every byte the app has written since connecting.
		return shadowOf(device.createRfcommSocketToServiceRecord(null)).getOutputStreamSink();
	}

	/**
	 * Polls the condition and runs pending main-looper work between checks, because callbacks such
	 * as onPostExecute and toasts run only when the looper is idled; fails after five seconds.
	 */
	private static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static String read(InputStream board, int count) throws IOException {
		waitFor(() -> available(board) >= count);
		byte[] bytes = new byte[count];
		// Reads only once the wait above has seen at least count bytes, and returns them as text.
		board.read(bytes, 0, count);
		return new String(bytes);
	}

	private static int available(InputStream board) {
		try {
			return board.available();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Reads until the board has received the command twice in a row. */
	private static void awaitRepeated(InputStream board, String command) throws IOException {
		String last = "";
		// For command "f" and incoming "s", "f", "f": it reads "s", then "f" with last "s", then
		// "f" with last "f", and stops.
		String current = read(board, 1);
		while (!(last.equals(command) && current.equals(command))) {
			last = current;
			current = read(board, 1);
		}
	}

	private static void tilt(SensorManager sensors, Sensor accelerometer, int x, int y) {
		// z is fixed at 9 and the timestamp at 1 in every tilt; only x and y vary.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { x, y, 9 }).setTimestamp(1).build());
	}

	private static void setSensitivity(VehicleModeActivity vehicle, String value) {
		shadowOf(vehicle).clickMenuItem(R.id.change_sensitivity);
		answerDialog(value);
	}

	private static void answerDialog(String value) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void setTopActivity(ComponentName top) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	private static void setNetwork(ConnectivityManager connectivity, int type, NetworkInfo.State state) {
		// Maps the coarse state to the matching detailed state; any state other than connected or
		// connecting counts as disconnected.
		NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
				: state == NetworkInfo.State.CONNECTING ? NetworkInfo.DetailedState.CONNECTING
				: NetworkInfo.DetailedState.DISCONNECTED;
		shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(detailed, type, 0, true, state));
	}
}
