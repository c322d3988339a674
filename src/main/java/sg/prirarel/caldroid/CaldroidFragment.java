/*
 * onCreate picks the month, and onCreateView builds the views and adapters, then draws through
 * refreshView. Every redraw passes through fillDates, which rebuilds the shared dates list that
 * the adapter, the click handlers and the grid height all read. The arrows and flings go through
 * changeMonth, which wraps the year, redraws and tells the listener. A one-shot layout listener
 * reports the grid's first real height.
 */
package sg.prirarel.caldroid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import sg.prirarel.R;

/**
 * A month calendar: title with the month and two arrows, the weekday row (Sunday first) and a grid
 * of date cells. Arguments: "month" (1 to 12), "year", "enableSwipe" (a sideways fling on the grid
 * turns the month) and "sixWeeksInCalendar" (always six rows; otherwise only the weeks the month
 * touches). Once the grid is laid out, its height in pixels goes out in the "sg.prirarel.myplan"
 * broadcast as the int extra "high", so the page holding the calendar can size its container.
 */
public class CaldroidFragment extends Fragment {
	/**
	 * Receivers register for this action to get the grid height sent from onGlobalLayout.
	 */
	public static final String ACTION_HIGH = "sg.prirarel.myplan";

	private int month;// 1-12
	private int year;
	private boolean enableSwipe = true;
	private boolean sixWeeksInCalendar = true;

	/**
	 * Keys are the local day as yyyy-MM-dd, so any time on that day finds the same entry; a second
	 * call for the same day replaces the earlier resource.
	 */
	private final HashMap<String, Integer> backgroundForDate = new HashMap<String, Integer>();
	private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Rebuilt by fillDates and always a whole number of weeks; adapter positions and click
	 * positions index this list.
	 */
	private final List<Date> dates = new ArrayList<Date>();

	private CaldroidListener caldroidListener;

	private TextView tv_month;
	private Button btn_left, btn_right;
	private GridView weekdayGrid, dateGrid;
	private DateGridAdapter dateAdapter;
	/**
	 * Height of one date cell in pixels, read from the cell layout; the grid is sized as rows
	 * times this.
	 */
	private int cellHeight;
	/**
	 * Set once the height broadcast has been sent, so later layouts send nothing.
	 */
	private boolean highSent = false;

	public void setCaldroidListener(CaldroidListener caldroidListener) {
		this.caldroidListener = caldroidListener;
	}

	/** The cell of date gets this background at the next refreshView (or when first shown). */
	public void setBackgroundResourceForDate(int backgroundRes, Date date) {
		backgroundForDate.put(dayFormat.format(date), backgroundRes);
	}

	/** Redraws title and date cells for the current month. */
	public void refreshView() {
		// Before onCreateView the views are null, so an earlier call draws nothing; onCreateView
		// draws later with whatever month and backgrounds are set by then.
		if (dateGrid == null) {
			return;
		}
		tv_month.setText(year + "年" + month + "月");
		fillDates();
		// The grid is as high as its rows, also where its parent gives it no height limit.
		ViewGroup.LayoutParams lp = dateGrid.getLayoutParams();
		// Six weeks give 42 / 7 = 6 rows; with a 120 px cell the grid is 720 px high.
		lp.height = dates.size() / 7 * cellHeight;
		dateGrid.setLayoutParams(lp);
		dateAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so one is added to match the 1 to 12 range.
		month = cal.get(Calendar.MONTH) + 1;
		year = cal.get(Calendar.YEAR);
		Bundle args = getArguments();
		if (args != null) {
			// Missing keys keep today's month and year, and both flags default to true.
			month = args.getInt("month", month);
			year = args.getInt("year", year);
			enableSwipe = args.getBoolean("enableSwipe", true);
			sixWeeksInCalendar = args.getBoolean("sixWeeksInCalendar", true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.calendar_view, container, false);
		tv_month = (TextView) view.findViewById(R.id.calendar_month_year_textview);
		btn_left = (Button) view.findViewById(R.id.calendar_left_arrow);
		btn_right = (Button) view.findViewById(R.id.calendar_right_arrow);
		weekdayGrid = (GridView) view.findViewById(R.id.weekday_gridview);
		dateGrid = (GridView) view.findViewById(R.id.calendar_gridview);

		// The cell is inflated with the grid as parent but not attached, only to read the height
		// its layout declares.
		cellHeight = inflater.inflate(R.layout.date_cell, dateGrid, false).getLayoutParams().height;
		weekdayGrid.setAdapter(new WeekdayArrayAdapter(getActivity()));
		dateAdapter = new DateGridAdapter();
		dateGrid.setAdapter(dateAdapter);
		// Adapter and views are all set by now, so this first refresh fills the grid.
		refreshView();
		setListeners();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A listener set before the fragment is attached hears this after the views exist.
		if (caldroidListener != null) {
			caldroidListener.onCaldroidViewCreated();
		}
	}

	private void setListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeMonth(-1);
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeMonth(1);
			}
		});
		dateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (caldroidListener != null) {
					// position indexes the same dates list the adapter shows, so the date always
					// matches the tapped cell.
					caldroidListener.onSelectDate(dates.get(position), view);
				}
			}
		});
		dateGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (caldroidListener != null) {
					caldroidListener.onLongClickDate(dates.get(position), view);
				}
				// Returning true consumes the long press, so a click is not also delivered for it.
				return true;
			}
		});
		if (enableSwipe) {
			final GestureDetector detector = new GestureDetector(getActivity(),
					new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
							// e1 can be null when the detector did not see the down event; such a
							// fling is ignored.
							if (e1 == null) {
								return false;
							}
							float dx = e2.getX() - e1.getX();
							float dy = e2.getY() - e1.getY();
							// Only a mainly sideways fling over a quarter of the grid turns the month.
							if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > dateGrid.getWidth() / 4) {
								// A leftward fling shows the next month: with a 720 px wide grid,
								// dx -200 and dy 40 pass both tests (200 > 40 and 200 > 180), so
								// step is +1.
								changeMonth(dx < 0 ? 1 : -1);
								return true;
							}
							return false;
						}
					});
			dateGrid.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					detector.onTouchEvent(event);
					// Returning false leaves the touch to the grid, so taps, long presses and
					// scrolling still work.
					return false;
				}
			});
		}
		dateGrid.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// A height of 0 means the grid is not laid out yet; a null activity means
						// the fragment is detached and there is nothing to broadcast through.
						if (highSent || dateGrid.getHeight() == 0 || getActivity() == null) {
							return;
						}
						highSent = true;
						// Removing the listener stops it from running again on every later layout.
						dateGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						Intent intent = new Intent(ACTION_HIGH);
						intent.putExtra("high", dateGrid.getHeight());
						getActivity().sendBroadcast(intent);
					}
				});
	}

	private void changeMonth(int step) {
		// step is only +1 or -1, so one wrap is enough: month 12 plus 1 becomes 1 of the next
		// year, and month 1 minus 1 becomes 12 of the year before.
		month += step;
		if (month > 12) {
			month = 1;
			year++;
		} else if (month < 1) {
			month = 12;
			year--;
		}
		// Redrawing comes before the callback, so the listener already sees the new month on
		// screen.
		refreshView();
		if (caldroidListener != null) {
			caldroidListener.onChangeMonth(month, year);
		}
	}

	/** Dates from the Sunday on or before the 1st to the end of the last week shown, at midnight. */
	private void fillDates() {
		dates.clear();
		Calendar cal = Calendar.getInstance();
		// clear drops the time fields, so every date is at midnight, and the background keys and
		// the listener's dates line up with whole days.
		cal.clear();
		cal.set(year, month - 1, 1);
		// Calendar.SUNDAY is 1, so lead is 0 to 6: the number of days shown from the previous
		// month.
		int lead = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int cells = lead + cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// A 31-day month starting on Wednesday has lead 3, so 34 cells round up to (34 + 6) / 7 *
		// 7 = 35, which is five rows; six-week mode always gives 42.
		cells = sixWeeksInCalendar ? 42 : (cells + 6) / 7 * 7;
		// Stepping back lead days lets Calendar roll over into the previous month or year.
		cal.add(Calendar.DATE, -lead);
		for (int i = 0; i < cells; i++) {
			dates.add(cal.getTime());
			cal.add(Calendar.DATE, 1);
		}
	}

	private class DateGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dates.size();
		}

		@Override
		public Object getItem(int position) {
			return dates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.date_cell, parent, false);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.calendar_tv);
			Calendar cal = Calendar.getInstance();
			cal.setTime(dates.get(position));
			tv.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
			// Days of the weeks around the month are shown grey.
			tv.setTextColor(getResources().getColor(
					cal.get(Calendar.MONTH) + 1 == month ? R.color.black : R.color.blue_btn_gray));
			// The same formatter as setBackgroundResourceForDate, so the keys match.
			Integer res = backgroundForDate.get(dayFormat.format(dates.get(position)));
			if (res != null) {
				convertView.setBackgroundResource(res);
			} else {
				// A recycled cell may still carry another date's background, so cells without an
				// entry are reset to white.
				convertView.setBackgroundColor(getResources().getColor(R.color.white));
			}
			return convertView;
		}
	}
}
