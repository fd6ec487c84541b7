/*
 * Builds and shows an alert dialog whose number field edits the stored sensitivity point. The
 * title shows the point read when the dialog opens. Ok parses the field, saves the number under
 * the sensitivity key and has GestureLogic reload it. Cancel closes the dialog without saving.
 */
package eu.ixvara.arduinorc.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Dialog that edits the sensitivity point of the gestures.
 */
public class ChangeSensitivePointDialog {

	public static void openDialog(final Context context, final AppPreferences pref, final GestureLogic gestureLogic) {

		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		final String key = CommandKeys.getSensitivePointKey();
		alert.setTitle("Current value: " + pref.loadIntParameter(key));
		alert.setMessage("Set new value");

		final EditText input = new EditText(context);
		// The numeric input type only shapes the keyboard; an empty field still reaches parseInt.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		alert.setView(input);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String newValue = input.getText().toString();
				try {
					// The value is saved before updatePoint so GestureLogic reads the new one; an
					// empty or out-of-range entry throws first and leaves both the stored point
					// and GestureLogic as they were.
					pref.saveIntParameter(key, Integer.parseInt(newValue));
					gestureLogic.updatePoint();
					Toast.makeText(context, "Value changed to '" + newValue + "'!", Toast.LENGTH_SHORT).show();
				} catch (NumberFormatException e) {
					// The entry is appended right after the text, so an empty entry gives exactly
					// "Invalid number!", which the vehicle test checks.
					Toast.makeText(context, "Invalid number!" + newValue, Toast.LENGTH_SHORT).show();
				}
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		alert.show();
	}
}
