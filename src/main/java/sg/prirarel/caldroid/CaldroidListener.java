package sg.prirarel.caldroid;

import android.view.View;

import java.util.Date;

/**
 * Events of CaldroidFragment. Dates are given at midnight of the day the cell shows.
 */
public abstract class CaldroidListener {

	/** A date cell was tapped; view is that cell. */
	public abstract void onSelectDate(Date date, View view);

	/** A date cell was held. */
	public void onLongClickDate(Date date, View view) {
	}

	/** The shown month changed; month counts from 1. */
	public void onChangeMonth(int month, int year) {
	}

	/** The calendar's views exist. */
	public void onCaldroidViewCreated() {
	}
}
