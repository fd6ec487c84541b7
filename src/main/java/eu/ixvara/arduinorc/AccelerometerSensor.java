/*
 * Passes each accelerometer reading on to an AccelerometerActivity as three whole numbers.
 * registerSensor subscribes this listener at the UI delay, and from then on every sensor change
 * calls onAccelerometerChange on that activity. Readings keep arriving until unregisterSensor is
 * called, so the two calls must be paired.
 */
package eu.ixvara.arduinorc;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer and hands each reading to an AccelerometerActivity.
 */
public class AccelerometerSensor implements SensorEventListener {

	private final AccelerometerActivity accelerometerActivity;
	private final SensorManager sensorManager;

	public AccelerometerSensor(Activity activity) {
		// The activity given must be an AccelerometerActivity, or this cast throws
		// ClassCastException.
		accelerometerActivity = (AccelerometerActivity) activity;
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
	}

	public void registerSensor() {
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
	}

	public void unregisterSensor() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Casting drops the fraction toward zero, so -4.9 on x arrives as -4 and any reading
		// between -1 and 1 arrives as 0.
		accelerometerActivity.onAccelerometerChange((int) event.values[0], (int) event.values[1],
				(int) event.values[2]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
