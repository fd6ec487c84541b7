/*
 * Checks GestureLogic's mapping from an integer tilt to a command key at the default sensitivity
 * point of 3. Each row holds x, y and the expected key, and a failure message names the
 * coordinates that failed. The preferences come from the Robolectric application, so the point is
 * the default unless one was stored.
 */
package eu.ixvara.arduinorc;

import static org.junit.Assert.assertEquals;

import eu.ixvara.arduinorc.settings.AppPreferences;
import eu.ixvara.arduinorc.settings.CommandKeys;
import eu.ixvara.arduinorc.settings.GestureLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureLogicTest {

	@Test
	public void eachTiltZoneGivesItsCommandAtTheDefaultPoint() {
		GestureLogic logic = new GestureLogic(new AppPreferences(RuntimeEnvironment.getApplication()));
		// A magnitude of 3 counts as past the point: 3,3 is back left while 2,3 is only back, and
		// 3,-2 is only left; negative x gives right and negative y gives front.
		Object[][] zones = {
				{ 1, 0, CommandKeys.getStopBtnKey() },
				{ -4, -5, CommandKeys.getGestureFrontRight() },
				{ 4, -5, CommandKeys.getGestureFrontLeft() },
				{ -3, 3, CommandKeys.getGestureBackRight() },
				{ 3, 3, CommandKeys.getGestureBackLeft() },
				{ 0, -3, CommandKeys.getGestureFront() },
				{ 2, 3, CommandKeys.getGestureBack() },
				{ -3, 2, CommandKeys.getGestureRight() },
				{ 3, -2, CommandKeys.getGestureLeft() },
				{ 0, 0, CommandKeys.getStopBtnKey() } };
		for (Object[] zone : zones) {
			assertEquals(zone[0] + "," + zone[1], zone[2], logic.coordinatesToCommand((Integer) zone[0], (Integer) zone[1]));
		}
	}
}
