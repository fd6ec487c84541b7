package eu.ixvara.arduinorc.modes.terminal;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import eu.ixvara.arduinorc.R;
import eu.ixvara.arduinorc.settings.ArduinoRCActivityManager;
import eu.ixvara.btconnection.BTMessenger;
import eu.ixvara.btconnection.BluetoothChatService;
import eu.ixvara.btconnection.LocateDeviceActivity;

/**
 * Terminal screen. Each typed character is sent to the Bluetooth device as its own command and
 * logged in the history list.
 */
public class TerminalModeActivity extends Activity implements View.OnClickListener {

	private Button sendBtn;

	private TerminalHistoryHolder historyHolder;
	private TerminalListAdapter adapter;
	private EditText inputView;
	private ListView historyListView;

	// Bluetooth
	private BTMessenger messenger;
	private BluetoothChatService mChatService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terminal_mode);
		ArduinoRCActivityManager.addActivityToStack(this);

		// Add a banner ad
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		sendBtn = (Button) findViewById(R.id.send_button);
		sendBtn.setOnClickListener(this);

		inputView = (EditText) findViewById(R.id.input_field);
		historyListView = (ListView) findViewById(R.id.history_list);

		historyHolder = new TerminalHistoryHolder();

		adapter = new TerminalListAdapter(this, historyHolder);
		historyListView.setAdapter(adapter);

	}

	/**
	 * Send button listener
	 * */
	@Override
	public void onClick(View v) {
		String input = inputView.getText().toString();
		if (!input.equals("")) {
			inputView.setText("");

			// The lookahead splits between every character but not before the first, so "ab c"
			// gives "a", "b", " ", "c" with no leading empty string.
			String[] commands = input.split("(?!^)");
			for (String command : commands) {
				// Whitespace-only pieces are dropped, so "ab c" sends three commands.
				if (!command.trim().equals("")) {
					new SendCommandThread().execute(command);
				}
			}
		}
	}

	/**
	 * On activity start
	 * */
	@Override
	public void onStart() {
		super.onStart();

		// Locate chat service
		mChatService = LocateDeviceActivity.getChatService();
		messenger = new BTMessenger(mChatService);
	}

	/**
	 * Send a character command
	 * 
	 * @param command
	 *          , which is the one to sent
	 * */
	private void sendCommand(String command) {

		messenger.sendMessage(command, this);

	}

	/**
	 * On pause
	 * */
	@Override
	public void onPause() {
		super.onPause();
		// Closes every stacked activity only when the whole app goes to the background, not when
		// switching between its screens.
		if (ArduinoRCActivityManager.isApplicationSentToBackground(this)) {
			ArduinoRCActivityManager.killAll();
		}
	}

	/**
	 * Class that handles sending commands as a separate thread
	 * */
	private class SendCommandThread extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Only the first parameter is sent; onClick always executes with exactly one command.
			String command = params[0];
			sendCommand(command);
			try {
				// Waits 100 ms after each send. The serial executor runs these tasks one after
				// another, so the characters go out 100 ms apart without blocking the UI thread.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return command;
		}

		/**
		 * Update the history
		 * */
		protected void onPostExecute(String newCommand) {
			historyHolder.addCommand(newCommand);
			adapter.notifyDataSetChanged();
			// Scrolls to the newest row.
			historyListView.setSelection(adapter.getCount() - 1);
		}
	}

}
