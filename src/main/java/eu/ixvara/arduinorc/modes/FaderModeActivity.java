/*
 * Turns seek bar movement into single-digit command strings sent over Bluetooth. Each progress
 * change computes a value, shows it in a rotating label, and starts a SlideCommandThread that
 * sends it through a BTMessenger built in onCreate from LocateDeviceActivity's chat service.
 */
package eu.ixvara.arduinorc.modes;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import eu.ixvara.arduinorc.R;
import eu.ixvara.arduinorc.settings.ArduinoRCActivityManager;
import eu.ixvara.btconnection.BTMessenger;
import eu.ixvara.btconnection.BluetoothChatService;
import eu.ixvara.btconnection.LocateDeviceActivity;

/**
 * <code>FaderModeActivity</code> Activity that provides a slide bar for the user
 *  and let him/her control values passing into a RX buffer of an Arduino
 *
 */
public class FaderModeActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

	private SeekBar fader;
	private TextView currentValue;
	private BluetoothChatService mChatService;
	private BTMessenger messenger;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fader_mode);

		ArduinoRCActivityManager.addActivityToStack(this);

		// Instantiate Seekbar and a put an listener
		fader = (SeekBar) findViewById(R.id.fader);
		fader.setOnSeekBarChangeListener(FaderModeActivity.this);

		// instantiate label
		currentValue = (TextView) findViewById(R.id.current_value);
		RotateAnimation rotate = (RotateAnimation)AnimationUtils.loadAnimation(FaderModeActivity.this, R.animator.rotate);
		currentValue.setAnimation(rotate);
		
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		
		// The chat service is fetched once here, whereas controller mode fetches it again in every
		// onStart.
		mChatService = LocateDeviceActivity.getChatService();
		messenger = new BTMessenger(mChatService);

	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean arg2) {
		// Integer division buckets progress into steps of ten: progress 57 gives 5, and progress
		// 100 gives 10, which the check below drops, so 10 is never shown or sent.
		int progressDisplayValue = progress / 10;
		if(progressDisplayValue!=10){
			String value = String.valueOf(progressDisplayValue);
			currentValue.setText(value);
			// A new task is started for every progress change, even when the digit stays the same,
			// so moving from 50 to 51 sends 5 twice.
			new SlideCommandThread(value).execute();
		}
	}

	private class SlideCommandThread extends AsyncTask<Void, Void, Void>{
		
		private final String value;
		
		private SlideCommandThread(String value){
			this.value = value;
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			messenger.sendMessage(value, FaderModeActivity.this);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		
	}


	
	/**
	 * Touch start and stop need no action, because all sending happens in onProgressChanged.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Asks the shared manager whether the app left the foreground and, if so, calls killAll.
		if(ArduinoRCActivityManager.isApplicationSentToBackground(this)){
			ArduinoRCActivityManager.killAll();
		}
	}

}
