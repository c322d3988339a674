/*
 * Builds the seven header cells of a weekday grid: each position inflates the single-cell calendar
 * layout and writes a fixed character into its text view, starting with 日 at position 0 and ending
 * with 六 at position 6.
 */
package sg.prirarel.caldroid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import sg.prirarel.R;

public class WeekdayArrayAdapter extends BaseAdapter {

	private LayoutInflater minflater;

	private Context context;

	public WeekdayArrayAdapter(Context context) {
		this.context = context;

		// Cache the LayoutInflate to avoid asking for a new one each time.
		minflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// Fixed at seven, so the grid asks for exactly positions 0 to 6.
		return 7;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		 // A new cell is inflated on every call instead of reusing convertView.
		 convertView = minflater.inflate(R.layout.gridview_one_calendar, null);

		TextView tv = (TextView) convertView.findViewById(R.id.grid_one_cal_tv);

		// A position above 6 matches no case and keeps the layout's default text.
		switch(position){
		case 0:
			tv.setText("日");
			break;
		case 1:
			tv.setText("一");
			break;
		case 2:
			tv.setText("二");
			break;
		case 3:
			tv.setText("三");
			break;
		case 4:
			tv.setText("四");
			break;
		case 5:
			tv.setText("五");
			break;
		case 6:
			tv.setText("六");
			break;
		}

		return convertView;
	}

}
