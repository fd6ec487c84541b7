/*
 * Runs the controller-mode screen, sending user-configured command strings over Bluetooth through
 * a BTMessenger built in onStart. Four arrow buttons repeat their command while held: onTouch
 * looks up the command in AppPreferences, and checkButtonState starts a ContinuousCommandThread
 * that sends every 100 ms until a shared volatile flag is cleared on release. Six other buttons
 * send their command once through a OneClickCommandThread that shows the value briefly. The
 * options menu opens ChangeValueListActivity for this mode; the sensitivity and axis items only
 * show a toast here.
 */
package eu.ixvara.arduinorc.modes;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import eu.ixvara.arduinorc.R;
import eu.ixvara.arduinorc.settings.AppPreferences;
import eu.ixvara.arduinorc.settings.ArduinoRCActivityManager;
import eu.ixvara.arduinorc.settings.ChangeValueListActivity;
import eu.ixvara.arduinorc.settings.CommandKeys;
import eu.ixvara.btconnection.BTMessenger;
import eu.ixvara.btconnection.BluetoothChatService;
import eu.ixvara.btconnection.LocateDeviceActivity;

/***
 * <code>ControllerModeActivity</code> Activity provides controller mode user interface  
 *
 */
public class ControllerModeActivity extends Activity implements View.OnClickListener,
View.OnTouchListener {

	private BluetoothChatService mChatService ;
	private BTMessenger messenger;
	private TextView valueIndicator;
	/**
	 * Read by the background loop in ContinuousCommandThread and cleared on ACTION_UP or
	 * ACTION_CANCEL. While it is true, the loop keeps sending.
	 */
	private volatile boolean isPressed = false;
	/**
	 * Recreated in onStart together with messenger; the click and touch handlers read every
	 * command through it.
	 */
	private AppPreferences pref;
	
	/**
	 * Intent extra key under which the mode's string resource id is passed to
	 * ChangeValueListActivity.
	 */
	private static final String MODE = "mode";
	
	private Button upArrow;
	private Button downArrow;
	private Button leftArrow;
	private Button rightArrow;
	private Button upBtn;
	private Button downBtn;
	private Button leftBtn;
	private Button rightBtn;
	private Button selectBtn;
	private Button startBtn;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.controller_mode);

		ArduinoRCActivityManager.addActivityToStack(this);
		
		// Instantiate label that shows feedback to the user
		valueIndicator = (TextView) findViewById(R.id.value_label);
		
		// Instantiate control Buttons and add touch listener
		upArrow = (Button) findViewById(R.id.up_arrow);
		downArrow = (Button) findViewById(R.id.down_arrow);
		leftArrow = (Button) findViewById(R.id.left_arrow);
		rightArrow = (Button) findViewById(R.id.right_arrow);
		// The arrows also get a click listener, but onClick has no case for their ids, so only the
		// touch path sends for them.
		upArrow.setOnClickListener(ControllerModeActivity.this);
		downArrow.setOnClickListener(ControllerModeActivity.this);
		leftArrow.setOnClickListener(ControllerModeActivity.this);
		rightArrow.setOnClickListener(ControllerModeActivity.this);
		upArrow.setOnTouchListener(this);
		downArrow.setOnTouchListener(this);
		leftArrow.setOnTouchListener(this);
		rightArrow.setOnTouchListener(this);
		
		
		// Instantiate control Buttons and add click listener
		upBtn = (Button) findViewById(R.id.up_btn);
		downBtn = (Button) findViewById(R.id.down_btn);
		leftBtn = (Button) findViewById(R.id.left_btn);
		rightBtn = (Button) findViewById(R.id.right_btn);
		upBtn.setOnClickListener(ControllerModeActivity.this);
		downBtn.setOnClickListener(ControllerModeActivity.this);
		leftBtn.setOnClickListener(ControllerModeActivity.this);
		rightBtn.setOnClickListener(ControllerModeActivity.this);
		
		selectBtn = (Button) findViewById(R.id.select_btn);
		selectBtn.setOnClickListener(ControllerModeActivity.this);
		startBtn = (Button) findViewById(R.id.start_btn);
		startBtn.setOnClickListener(ControllerModeActivity.this);
	
	}
	
	
	
	@Override
	public void onStart() {
		
		super.onStart();
		pref = new AppPreferences(this);
		// Taken from LocateDeviceActivity's static holder each time the screen starts, and a new
		// BTMessenger is wrapped around it.
		mChatService = LocateDeviceActivity.getChatService();
		messenger = new BTMessenger(mChatService);
	}
	
	@Override
	public void onClick(View v) {
		
		String value = null;
		// Each button reads its command from preferences at click time, so a changed preference
		// applies on the next press without restarting. Ids not listed here, such as the arrows,
		// send nothing.
		switch(v.getId()){
		case R.id.up_btn:
				value = pref.loadStrParameter(CommandKeys.getUpBtnKey());
				new OneClickCommandThread(value).execute();
			break;
		case R.id.down_btn:
			value = pref.loadStrParameter(CommandKeys.getDownBtnKey());
			new OneClickCommandThread(value).execute();
			break;
		case R.id.left_btn:
			value = pref.loadStrParameter(CommandKeys.getLeftBtnKey());
			new OneClickCommandThread(value).execute();
			break;
		case R.id.right_btn:
			value = pref.loadStrParameter(CommandKeys.getRightBtnKey());
			new OneClickCommandThread(value).execute();
			break;
		case R.id.start_btn:
			value = pref.loadStrParameter(CommandKeys.getStartBtnKey());
			new OneClickCommandThread(value).execute();
			break;
		case R.id.select_btn:
			value = pref.loadStrParameter(CommandKeys.getSelectBtnKey());
			new OneClickCommandThread(value).execute();
			break;
			
		}
	}
	
	private void sendCommand(String input){
		// Called from background AsyncTask threads, not the UI thread.
		messenger.sendMessage(input, this);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent m) {
		
		// The command is looked up on every motion event, including moves, and passed on with the
		// event.
		switch(v.getId()){
		
		case R.id.up_arrow:
			checkButtonState(m, pref.loadStrParameter(CommandKeys.getUpArrowKey()));
			break;
		case R.id.down_arrow:
			checkButtonState(m, pref.loadStrParameter(CommandKeys.getDownArrowKey()));
			break;
		case R.id.left_arrow:
			checkButtonState(m, pref.loadStrParameter(CommandKeys.getLeftArrowKey()));
			break;
		case R.id.right_arrow:
			checkButtonState(m, pref.loadStrParameter(CommandKeys.getRightArrowKey()));
			break;
			
		
		}
		// Returning false leaves the event unconsumed, so the Button still handles it itself, for
		// example to show its pressed state.
		return false;
	}
	
	/***
	 * 
	 * @param m - The motion event
	 * @param value - The value to send
	 */
	private void checkButtonState(MotionEvent m, String value){
		// The label text is refreshed on every event, but it is only made visible on ACTION_DOWN.
		valueIndicator.setText(value);
		switch (m.getAction()){
		
		case MotionEvent.ACTION_DOWN:
			// One flag is shared by all four arrows, so a further ACTION_DOWN while the flag is
			// still set starts no extra loop.
			if(!isPressed){
				isPressed = true;
				new ContinuousCommandThread(value).execute();
				valueIndicator.setVisibility(View.VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP: 
		case MotionEvent.ACTION_CANCEL:
			valueIndicator.setVisibility(View.GONE);
			// Clearing the flag ends the background loop at its next check after the current
			// sleep; a send already under way still completes.
			isPressed = false;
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
	    switch (item.getItemId()) {
	    case R.id.set_commands_menu:
	    	Intent i = new Intent(this, ChangeValueListActivity.class);
	    	// Passes the string resource id, an int, so the receiving screen can tell which mode
	    	// opened it.
	    	i.putExtra(MODE ,R.string.controller_id);
	    	startActivity(i);
	    	break;
	    case R.id.change_sensitivity:
	    	showNotApplicableMessage();
	    	break;
	    case R.id.switch_axis:
	    	showNotApplicableMessage();
	    	break;
	    // Unhandled items return false so the framework can process them.
	    default:
	    	result = false;
	    }
	    return result;
	}
	
	private void showNotApplicableMessage(){
		Toast.makeText(ControllerModeActivity.this, "Not applicable field for this mode.",Toast.LENGTH_LONG).show();

	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(ArduinoRCActivityManager.isApplicationSentToBackground(this)){
			ArduinoRCActivityManager.killAll();
		}
	}
	
	private class ContinuousCommandThread extends AsyncTask<Void, Void, Void>{
		
		private final String value;
		
		private ContinuousCommandThread(String value){
			this.value = value;
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			// The loop rechecks the shared flag each round, so holding an arrow for one second
			// sends its command about ten times.
			while(isPressed){
				sendCommand(value);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
	}
	
	private class OneClickCommandThread extends AsyncTask<Void, Void, Void>{
		
		private final String value;
		private OneClickCommandThread(String value){
			this.value = value;
		}
		
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the send, so touching the label here is allowed.
			valueIndicator.setVisibility(View.VISIBLE);
			valueIndicator.setText(value);
		};
		
		@Override
		protected Void doInBackground(Void... arg0) {
			sendCommand(value);
			try {
				// Keeps the label visible for about 300 ms after the send, until onPostExecute
				// hides it.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// INVISIBLE keeps the label's layout space, unlike the GONE used when an arrow is
			// released.
			valueIndicator.setVisibility(View.INVISIBLE);
		};
		
	}

}
