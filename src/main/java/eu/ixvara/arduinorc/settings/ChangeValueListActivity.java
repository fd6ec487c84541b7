/*
 * Lists every command key of one mode as "key:= saved value" rows, and opens the single-character
 * edit dialog for the key that was clicked. The intent's "mode" extra picks the controller or the
 * vehicle key set. Rows are rebuilt from preferences whenever the window regains focus, which
 * happens when the dialog closes, so a saved change shows at once.
 */
package eu.ixvara.arduinorc.settings;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import eu.ixvara.arduinorc.R;

import java.util.ArrayList;
import java.util.List;

public class ChangeValueListActivity extends ListActivity {
	/**
	 * Intent extra name; its value is compared with the R.string.controller_id resource ID.
	 */
	private static final String MODE = "mode";

	private AppPreferences pref;
	private ArrayAdapter<String> adapter;
	private String[] keyValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_value_list);
		ArduinoRCActivityManager.addActivityToStack(this);

		// Any other value, including the default 0 when the extra is missing, selects the vehicle
		// keys.
		int mode = getIntent().getIntExtra(MODE, 0);

		if (mode == R.string.controller_id) {
			keyValues = CommandKeys.getControllerModeKeys();
		} else {
			keyValues = CommandKeys.getVehicleModeKeys();
		}

		pref = new AppPreferences(this);
		updateList();
	}

	/**
	 * Fill the list with content
	 * */
	private void fillList(List<String> content) {
		// A new adapter replaces the old one on every refresh instead of updating it.
		adapter = new ArrayAdapter<String>(this, R.layout.listview_style, content);
		setListAdapter(adapter);
	}

	/**
	 * @return listView to show
	 * */
	private List<String> getRowContent() {
		List<String> rowsContent = new ArrayList<String>();

		for (String key : keyValues) {

			// For example, key STOP BUTTON with saved value x gives the row "STOP BUTTON:= x".
			rowsContent.add(key + ":= " + pref.loadStrParameter(key));
		}
		return rowsContent;
	}

	/**
	 * Update list values
	 * */
	private void updateList() {
		List<String> content = getRowContent();
		fillList(content);
	}

	/**
	 * Row click listener 
	 * */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Rows are built in keyValues order, so the clicked position indexes the array directly.
		String key = keyValues[position];
		// false selects one-character input without UUID checking.
		ChangeValueDialog.openChangeValueDialog(this, key, pref, false);

	}

	/**
	 * On gains focus listener
	 * */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus returns after the edit dialog is dismissed, so the rebuilt rows show the newly
		// saved value. This also runs when the window first gains focus.
		if (hasFocus) {
			updateList();
		}
	}

}
