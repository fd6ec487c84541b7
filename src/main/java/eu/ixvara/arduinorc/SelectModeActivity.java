/*
 * Shows the mode-selection screen, where each of four buttons launches one control activity by its
 * implicit action string and an ad banner loads at startup. The activity registers itself with
 * ArduinoRCActivityManager on creation. On every pause it asks that manager whether the app went
 * to the background and, if so, calls killAll.
 */
package eu.ixvara.arduinorc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import eu.ixvara.arduinorc.settings.ArduinoRCActivityManager;

/***
 * <code>SelectModeActivity</code> Activity provides UI for the user and let him/ her
 * choose the connection mode with the Arduino board 
 *
 */
public class SelectModeActivity extends Activity implements View.OnClickListener {
	
	private Button controllerMode;
	private Button vehicleMode;
	private Button faderMode;
	private Button terminalMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set the view
		setContentView(R.layout.select_mode);

		// Added to the manager's stack, which every mode activity shown here also joins in its
		// onCreate.
		ArduinoRCActivityManager.addActivityToStack(this);
		
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
				
		vehicleMode = (Button) findViewById(R.id.vehicle_btn);
		vehicleMode.setOnClickListener(SelectModeActivity.this);
		
		faderMode = (Button) findViewById(R.id.fader_btn);
		faderMode.setOnClickListener(SelectModeActivity.this);
		
		controllerMode = (Button) findViewById(R.id.controller_btn);
		controllerMode.setOnClickListener(SelectModeActivity.this);
		
		terminalMode = (Button) findViewById(R.id.terminal_btn);
		terminalMode.setOnClickListener(SelectModeActivity.this);

		
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// This runs on every pause, including when a mode activity opens on top of this screen, so
		// the manager's check decides whether killAll is called.
		if(ArduinoRCActivityManager.isApplicationSentToBackground(this)){
			ArduinoRCActivityManager.killAll();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		Intent i;
		// These are implicit intents by action name, so the target activities must declare
		// matching actions for startActivity to resolve them. Clicks from any other view fall
		// through to default and do nothing.
		switch (v.getId()) {
		case R.id.fader_btn:
			i = new Intent("eu.ixvara.arduinorc.FaderModeActivity");
			startActivity(i);
			break;
		case R.id.vehicle_btn:
			i = new Intent("eu.ixvara.arduinorc.VehicleModeActivity");
			startActivity(i);
			break;
		case R.id.controller_btn:
			i = new Intent("eu.ixvara.arduinorc.ControllerModeActivity");
			startActivity(i);
			break;
		case R.id.terminal_btn:
			i = new Intent("eu.ixvara.arduinorc.TerminalModeActivity");
			startActivity(i);
			break;
		default:
			break;
		}
	}
	
}
