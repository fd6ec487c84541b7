/*
 * Keeps a process-wide list of the activities that register themselves, and killAll finishes and
 * forgets all of them. isApplicationSentToBackground reads the running-task list to tell whether
 * another package has come to the front. The tests pause a screen with either package on top and
 * expect every registered screen to be finished only when the package on top is another one.
 */
package eu.ixvara.arduinorc.settings;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens of the app so that all of them can be finished together once the app leaves
 * the foreground.
 */
public class ArduinoRCActivityManager {

	/**
	 * The list is static, so entries stay until killAll clears them; no method removes a single
	 * entry.
	 */
	private static final List<Activity> activityStack = new ArrayList<Activity>();

	public static void addActivityToStack(Activity activity) {
		activityStack.add(activity);
	}

	public static void killAll() {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
	}

	/**
	 * @return true once the top activity of the running task belongs to another package
	 * */
	public static boolean isApplicationSentToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the foremost task is requested; when the list is empty, the app counts as still in
		// the foreground.
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			return !topActivity.getPackageName().equals(context.getPackageName());
		}
		return false;
	}
}
