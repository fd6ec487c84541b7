/*
 * Shows a dialog that displays the saved value for one preference key and saves the typed
 * replacement when OK is pressed. In single-character mode the field accepts at most one character
 * and any input, even empty, is saved. In UUID mode the text must match the hyphenated hex
 * pattern; otherwise a toast shows the rejected text and the stored value stays unchanged.
 */
package eu.ixvara.arduinorc.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.Toast;

public class ChangeValueDialog {

	/**
	 * Five groups of 8-4-4-4-12 hex digits joined by hyphens, the form UUID.fromString reads.
	 */
	private static final String UUIDPattern = "^([a-fA-F0-9]{8})"
			+ "(\\-)([a-fA-F0-9]{4}(\\-))([a-fA-F0-9]{4}(\\-))([a-fA-F0-9]{4}(\\-))([a-fA-F0-9]{12})$";

	/**
	 * btnKey is both the key read for the title and the key written on OK.
	 */
	public static void openChangeValueDialog(final Context context, final String btnKey, final AppPreferences pref, final boolean isUUIDFormat) {

		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		final String currentValue = pref.loadStrParameter(btnKey);
		alert.setTitle("Current value: " + currentValue);
		alert.setMessage("Set new value");

		// Set an EditText view to get user input
		final EditText input = new EditText(context);
		// Command keys hold one character, so typing stops after the first character.
		if (!isUUIDFormat)
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });

		alert.setView(input);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String newValue = input.getText().toString();
				// Short-circuit: the pattern check and its toast run only in UUID mode.
				if (!isUUIDFormat || isValidUUIDFormat(newValue, context)) {

					pref.saveStrParameter(btnKey, newValue);
					Toast.makeText(context, "Value changed to '" + newValue + "'!", Toast.LENGTH_SHORT).show();
				}

			}
		});

		// The listener does nothing; pressing the button just closes the dialog.
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		alert.show();
	}

	private static boolean isValidUUIDFormat(String UUID, Context context) {
		boolean valid = false;

		// Needs 8, 4, 4, 4 and 12 hex digits separated by hyphens; a missing hyphen or a letter
		// past f fails.
		if (!UUID.matches(UUIDPattern))
			Toast.makeText(context, "Invalid UUID!" + UUID, Toast.LENGTH_SHORT).show();
		else
			valid = true;

		return valid;
	}

}
