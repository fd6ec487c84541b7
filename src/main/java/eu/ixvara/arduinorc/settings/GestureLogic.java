/*
 * Turns an x, y pair into a command key, using a threshold loaded from preferences. A value at or
 * past the threshold counts as a direction: negative y is front, positive y is back, negative x is
 * right and positive x is left. Diagonals are tested before single directions, and a pair that
 * matches nothing gives the stop key. The threshold is cached, so updatePoint must be called after
 * the preference changes.
 */
package eu.ixvara.arduinorc.settings;

public class GestureLogic {

	private AppPreferences pref;
	/**
	 * Read only in the constructor and by updatePoint.
	 */
	private int gestureSensitivePoint;

	public GestureLogic(AppPreferences pref) {
		this.pref = pref;
		updatePoint();
	}

	/**
	 * Convert x, y coordinates to an command
	 * */
	public String coordinatesToCommand(int x, int y) {

		// With p=3, (x=-4, y=-5) is both front and right, and the diagonal test wins, giving
		// GESTURE_FRONT_RIGHT. (0, 0) matches no branch, so it falls through to stop.
		String command = isCommandToStop(x, y) ? CommandKeys.getStopBtnKey()
															: isCommandToGoFront(x, y) && isCommandToTurnRight(x, y) ? CommandKeys.getGestureFrontRight()
															: isCommandToGoFront(x, y) && isCommandToTurnLeft(x, y) ? CommandKeys.getGestureFrontLeft()
															: isCommandToGoBack(x, y) && isCommandToTurnRight(x, y) ? CommandKeys.getGestureBackRight()
															: isCommandToGoBack(x, y) && isCommandToTurnLeft(x, y) ? CommandKeys.getGestureBackLeft()
															: isCommandToGoFront(x, y) ? CommandKeys.getGestureFront()
															: isCommandToGoBack(x, y) ? CommandKeys.getGestureBack()
															: isCommandToTurnRight(x, y) ? CommandKeys.getGestureRight()
															: isCommandToTurnLeft(x, y) ? CommandKeys.getGestureLeft() 
															: CommandKeys.getStopBtnKey();

		return command;
	}

	/* To go forward */
	private boolean isCommandToGoFront(int x, int y) {
		// Inclusive: with p=3, y=-3 already counts as front.
		return y <= -gestureSensitivePoint;
	}

	/* To stop */
	private boolean isCommandToStop(int x, int y) {
		// With p=3, this holds only for y from -2 to 2 and x equal to 1 or 2.
		return (gestureSensitivePoint > y && y > -gestureSensitivePoint)
				&& (gestureSensitivePoint > x && x > gestureSensitivePoint - 3);
	}

	/* To break or go backwards */
	private boolean isCommandToGoBack(int x, int y) {
		return y >= gestureSensitivePoint;
	}

	/* Turn right */
	private boolean isCommandToTurnRight(int x, int y) {

		// Negative x is right; with p=3, x=-3 qualifies.
		return x <= -gestureSensitivePoint;
	}

	/* Turn left */
	private boolean isCommandToTurnLeft(int x, int y) {
		return x >= gestureSensitivePoint;
	}

	/**
	 * Reloads the cached threshold; later calls to coordinatesToCommand use the new value.
	 */
	public void updatePoint() {
		gestureSensitivePoint = pref.loadIntParameter(CommandKeys
				.getSensitivePointKey());
	}

}
