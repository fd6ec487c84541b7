/*
 * Callback for receiving accelerometer readings as three integer axis values.
 */
package eu.ixvara.arduinorc;

public interface AccelerometerActivity {
	public void onAccelerometerChange(int x, int y, int z);
}
