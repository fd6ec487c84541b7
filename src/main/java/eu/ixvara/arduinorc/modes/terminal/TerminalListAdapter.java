/*
 * Feeds the terminal history list: row count and row text are read on each call from a shared
 * TerminalHistoryHolder, so new entries appear once the list is told to refresh. getView builds
 * each row from the row_item layout once, keeps its two TextViews in a ViewHolder stored as the
 * view's tag, and on recycled rows only resets the command and time text for the given position.
 */
package eu.ixvara.arduinorc.modes.terminal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import eu.ixvara.arduinorc.R;

public class TerminalListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	/**
	 * Held by reference, so every count and row value reflects the holder's contents at the moment
	 * of the call.
	 */
	private TerminalHistoryHolder historyHolder;

	public TerminalListAdapter(Context context, TerminalHistoryHolder historyHolder) {
		this.historyHolder = historyHolder;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return historyHolder.getHistorySize();
	}

	@Override
	public Object getItem(int position) {
		// Only the command text is returned; the timestamp is read separately in getView.
		return historyHolder.getCommand(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the ID; the holder only appends entries, so a position keeps
		// naming the same entry.
		return position;
	}

	/**
	 * Create a row of items in view history
	 * */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		/*
		 * Construct view list
		 */
		if (convertView == null) {
			// Inflated without a parent; the list attaches the returned view itself.
			convertView = layoutInflater.inflate(R.layout.row_item, null);

			holder = new ViewHolder();
			holder.commandView = (TextView) convertView.findViewById(R.id.command_field);
			holder.timeView = (TextView) convertView.findViewById(R.id.time_field);

			// The tag lets a recycled row reach its TextViews without another findViewById lookup.
			convertView.setTag(holder);
		} else {
			// A non-null convertView was built by the branch above, so its tag is a ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}

		/*
		 * Set values in row of elements
		 */
		if (holder.commandView != null) {
			String command = historyHolder.getCommand(position);
			// One position indexes both lists; the holder adds a command and its time together, so
			// the lists stay the same length.
			String time = historyHolder.getDateData(position);

			holder.commandView.setText(command);
			holder.timeView.setText(time);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView commandView;
		TextView timeView;
	}

}
