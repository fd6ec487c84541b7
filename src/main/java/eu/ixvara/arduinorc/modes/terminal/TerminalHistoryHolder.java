package eu.ixvara.arduinorc.modes.terminal;

import android.text.format.Time;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps sent commands and their send times in two parallel lists, so index i in one matches index
 * i in the other.
 */
public class TerminalHistoryHolder {
	private final List<String> commandHistory;
	private final List<String> timeStamps;

	public TerminalHistoryHolder() {
		commandHistory = new ArrayList<String>();
		timeStamps = new ArrayList<String>();
	}

	/**
	 * Add command to history
	 * */
	public void addCommand(final String command) {
		commandHistory.add(command);
		// The timestamp is added right after the command so both lists stay the same length and
		// getDateData(i) pairs with getCommand(i).
		addTime();
	}

	/**
	 * Add timestamp info
	 * */
	private void addTime() {
		Time now = new Time();
		now.setToNow();
		// Uses a 24-hour clock with the hour padded by a space, for example " 9:05:07".
		timeStamps.add(now.format("%k:%M:%S"));
	}

	/**
	 * @return size of command history
	 * */
	public int getHistorySize() {
		return commandHistory.size();
	}

	/**
	 * @param position
	 * @return command in position
	 * */
	public String getCommand(int position) {
		return commandHistory.get(position);
	}

	/**
	 * @param position
	 * @return time stamp
	 * */
	public String getDateData(int position) {
		return timeStamps.get(position);
	}

}
